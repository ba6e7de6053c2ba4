// Stand-in for the DingTalk share SDK: builds requests to the DingTalk app and reads its answers.
// Request: startActivity of Intent(ACTION_SEND), package "com.alibaba.android.rimet", FLAG_ACTIVITY_NEW_TASK, extras
//   "dd_app_id", "dd_caller" (caller package), int "dd_type" (100 login, 1 share); login: "dd_scope";
//   share: "dd_title", "dd_content", byte[] "dd_thumb", and "dd_text" | "dd_url" | byte[] "dd_image".
// Answer (read by handleIntent): int "dd_type" (100 = login -> SendAuth.Resp, else share), int "dd_err_code",
//   "dd_err_str", login: "dd_code". An intent without "dd_type" is no answer.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";
    public static final String ACTION_SEND = "com.android.dingtalk.share.ddsharemodule.SEND";

    /**
     * The checkSignature flag is ignored, so this stub checks no signature of the DingTalk app,
     * whereas the SDK uses the flag to ask for that check.
     */
    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IDDShareApi {
        private final Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isDDAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isDDSupportAPI() {
            return isDDAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isDDAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(ACTION_SEND).setPackage(DD_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("dd_app_id", appId).putExtra("dd_caller", context.getPackageName());
            if (req instanceof SendAuth.Req) {
                intent.putExtra("dd_type", SendAuth.TYPE).putExtra("dd_scope", ((SendAuth.Req) req).scope);
            } else {
                DDMediaMessage message = ((SendMessageToDD.Req) req).mMediaMessage;
                intent.putExtra("dd_type", SendMessageToDD.TYPE).putExtra("dd_title", message.mTitle)
                        .putExtra("dd_content", message.mContent).putExtra("dd_thumb", message.mThumbData);
                if (message.mMediaObject instanceof DDTextMessage) {
                    intent.putExtra("dd_text", ((DDTextMessage) message.mMediaObject).mText);
                } else if (message.mMediaObject instanceof DDWebpageMessage) {
                    intent.putExtra("dd_url", ((DDWebpageMessage) message.mMediaObject).mUrl);
                } else if (message.mMediaObject instanceof DDImageMessage) {
                    intent.putExtra("dd_image", ((DDImageMessage) message.mMediaObject).mImageData);
                }
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("dd_type")) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra("dd_type", 0) == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("dd_code");
                resp = auth;
            } else {
                resp = new SendMessageToDD.Resp();
            }
            resp.mErrCode = intent.getIntExtra("dd_err_code", 0);
            resp.mErrStr = intent.getStringExtra("dd_err_str");
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean openDDApp() {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(DD_PACKAGE);
            if (intent == null) {
                return false;
            }
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
    }
}
