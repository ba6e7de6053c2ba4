// Stand-in for the DingTalk share SDK: share request and answer.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
