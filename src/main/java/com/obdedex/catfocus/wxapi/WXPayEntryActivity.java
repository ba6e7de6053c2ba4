package com.obdedex.catfocus.wxapi;

import com.obdedex.catfocus.Global;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Where WeChat answers a payment: the errCode goes to the script as wx/pay.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Global.responseToJS("wx", "pay", resp.errCode, null);
        }
        finish();
    }
}
