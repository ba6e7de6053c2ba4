/*
 * Receives WeChat's callbacks through WeixinUtil's API object, both on creation and on a
 * re-delivered intent, and closes itself after each answer.
 */
package com.obdedex.catfocus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.utils.WeixinUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat answers login and share: the login code goes to Global.WXLoginCode, a share result
 * (errCode as text) to Global.transResultMap under its transaction.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinUtil.getApiObject().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback, so a later read does not see
        // the first one.
        setIntent(intent);
        WeixinUtil.getApiObject().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // A failed or cancelled login leaves Global.WXLoginCode unchanged. Any response that
            // is not a login counts as a share and is stored even on error.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Global.WXLoginCode = ((SendAuth.Resp) resp).code;
            }
        } else {
            Global.transResultMap.put(resp.transaction, String.valueOf(resp.errCode));
        }
        finish();
    }
}
