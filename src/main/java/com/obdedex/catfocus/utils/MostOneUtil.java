/*
 * Connects script code to an open SDK for login and for sharing a web link or a picture. Every
 * result goes to JS through Global.responseToJS under "mostone", with code 0 on success and the
 * unknown error code otherwise. Login and both share calls run on the current AppActivity. Both
 * shares report through the single listener held by the lazily created instance. initMostOne
 * registers the app id with the SDK configuration.
 */
package com.obdedex.catfocus.utils;

import android.graphics.BitmapFactory;

import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.R;
import com.obnetra.open.sdk.MAuthApi;
import com.obnetra.open.sdk.MConfigure;
import com.obnetra.open.sdk.ShareAction;
import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.media.MImageData;
import com.obnetra.open.sdk.media.MWebData;
import com.obnetra.open.sdk.model.BeanMAuth;
import com.obnetra.open.sdk.model.BeanMResp;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ThisApplication;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MostOneUtil {
    private static MostOneUtil instance;

    public static MostOneUtil getInstance() {
        if (instance == null) {
            instance = new MostOneUtil();
        }
        return instance;
    }

    private MShareListener mShareListener = new MShareListener() {
        @Override
        public void onResult(BeanMResp msg) {
            // Maps the SDK result code: -2 means the user cancelled, -3 means the share failed,
            // and 0 means success with an empty message. Any other code sends nothing to JS.
            switch (msg.resCode) {
                case -2:
                    Global.responseToJS("mostone", "share", Global.ERROR_CODE_UNKNOWN, "用户取消");
                    break;
                case -3:
                    Global.responseToJS("mostone", "share", Global.ERROR_CODE_UNKNOWN, "分享失败");
                    break;
                case 0:
                    Global.responseToJS("mostone", "share", 0, "");
                    break;
            }
        }
    };

    public static boolean isMostOneInstalled() {
        return MConfigure.isMOAppInstalled();
    }

    public static void loginMostOne() {
        BeanMAuth.Req req = new BeanMAuth.Req();
        MAuthApi api = MAuthApi.get(AppActivity.getAppActivity());
        api.sendAuth(req, new MAuthListener() {
            @Override
            public void onResult(BeanMAuth.Resp resp) {
                // On success the response's auth code is the payload. Every other code sends an
                // error, with a message for user cancel (-2) and for authorization failure (-3).
                switch (resp.resCode) {
                    case 0:
                        Global.responseToJS("mostone", "login", 0, resp.authCode);
                        break;
                    case -2:
                        Global.responseToJS("mostone", "login", Global.ERROR_CODE_UNKNOWN, "用户取消");
                        break;
                    case -3:
                        Global.responseToJS("mostone", "login", Global.ERROR_CODE_UNKNOWN, "授权失败");
                        break;
                    default:
                        Global.responseToJS("mostone", "login", Global.ERROR_CODE_UNKNOWN, "");
                        break;
                }
            }
        });
    }

    public static String getAppId() {
        return getLoginAppId();
    }


    /**
     * Parameters here are ordered url, title, desc. The other util's shareUrl puts desc before
     * title.
     */
    public static void shareUrl(String url, String title, String desc) {
        MWebData webData = new MWebData();

        webData.title = title;
        webData.content = desc;
        webData.thumbData = new MImageData(AppActivity.getAppActivity(),
                BitmapFactory.decodeResource(ThisApplication.getAppContext().getResources(),
                        R.drawable.icon)
        );

        String[] tmp = url.split("\\?");
        String jumpParam = "";
        if (tmp.length == 2){
            jumpParam = "mostone_share_mark?" + tmp[1];
        }

        webData.androidJumpParam = jumpParam;
        webData.iOSJumpParam = jumpParam;

        webData.webType = MWebData.WebType.APP;

        new ShareAction(AppActivity.getAppActivity())
                .withMedia(webData)
                .setCallBack(getInstance().mShareListener)
                .share();
    }

    public static void sharePic(String imgName) {

        // The image is read straight from the Cocos writable directory and handed to the SDK, with
        // no copy to external storage.
        MImageData imageData = new MImageData(AppActivity.getAppActivity(),
                BitmapFactory.decodeFile(Cocos2dxHelper.getCocos2dxWritablePath() + File.separator + imgName)
        );

        new ShareAction(AppActivity.getAppActivity())
                .withMedia(imageData)
                .setCallBack(getInstance().mShareListener)
                .share();
    }

    public void initMostOne() {
        MConfigure.init(AppActivity.getAppActivity().getApplication(), getLoginAppId());
    }

    public static String getLoginAppId() {
        return Global.MOSTONE_APP_ID;
    }

    public static String getLoginAppSecret() {
        return Global.MOSTONE_APP_SECRET;
    }
}
