// Stand-in for the Mostone open SDK: share builder, handing the request to the shared handler.
package com.obnetra.open.sdk;

import android.app.Activity;

import com.obnetra.open.sdk.listener.MShareListener;

public class ShareAction {
    private final Activity activity;
    private final ShareRequest request = new ShareRequest();
    private MShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(Object media) {
        request.data = media;
        return this;
    }

    public ShareAction setCallBack(MShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        MConfigure.handler.share(activity, request, listener);
    }
}
