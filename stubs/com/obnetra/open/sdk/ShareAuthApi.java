// Stand-in for the Mostone open SDK: the interface MostoneShareHandler implements.
package com.obnetra.open.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.model.BeanMAuth;

public interface ShareAuthApi {
    void notifyFailure();

    void share(Activity activity, ShareRequest request, MShareListener listener);

    void auth(Context context, BeanMAuth.Req req, MAuthListener listener);

    void handleIntent(Intent intent, Activity activity);
}
