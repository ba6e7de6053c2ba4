/*
 * Handles DingTalk share SDK intents. The api object is built from DD_APP_ID when the activity is
 * created, and both the first intent and later intents are passed to it. Each response is sent to
 * the script side under channel "dd", and then the activity finishes.
 */
package com.obdedex.catfocus.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.obdedex.catfocus.Global;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    private IDDShareApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = DDShareApiFactory.createDDShareApi(getApplicationContext(),
                Global.DD_APP_ID,
                false);
        Intent intent = getIntent();
        api.handleIntent(intent, this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent and not the one that started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.mErrCode;
        if (resp.getType() == 100 && resp instanceof SendAuth.Resp) {
            Global.responseToJS("dd","login",errCode, errCode == 0 ? ((SendAuth.Resp) resp).code : resp.mErrStr);

        } else {
            Global.responseToJS("dd","share",errCode, resp.mErrStr);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
