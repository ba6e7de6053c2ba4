// Stand-in for the Mostone open SDK: login entry, handing the request to the shared handler.
package com.obnetra.open.sdk;

import android.app.Activity;

import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.model.BeanMAuth;

public class MAuthApi {
    private final Activity activity;

    private MAuthApi(Activity activity) {
        this.activity = activity;
    }

    public static MAuthApi get(Activity activity) {
        return new MAuthApi(activity);
    }

    public void sendAuth(BeanMAuth.Req req, MAuthListener listener) {
        MConfigure.handler.auth(activity, req, listener);
    }
}
