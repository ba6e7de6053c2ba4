/*
 * Wraps the WeChat open SDK for login, sharing and payment, all through one static IWXAPI that
 * each register method replaces. registerLogin, run by initWeixin, uses the login app id.
 * registerBind picks an id from the bind list and records its index for getBindAppId and
 * getBindAppSecret. registerShare uses a given or a random share id. The share and pay methods
 * build a request, send it with whichever API was registered last, and report only a send failure
 * to script through Global.responseToJS, so a register call must come before any of them.
 */
package com.obdedex.catfocus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Random;

import org.cocos2dx.javascript.ThisApplication;
import org.cocos2dx.lib.Cocos2dxHelper;

public class WeixinUtil {
    /**
     * Replaced by each register method and null until one of them runs, so every method that uses
     * it needs a registration first.
     */
    private static IWXAPI mApi;
    /**
     * Shared index into both bind lists, so the app id and secret returned stay paired; only
     * registerBind changes it.
     */
    private static int bindIdx = 0;

    public static IWXAPI getApiObject() {
        return mApi;
    }

    public static void initWeixin() {
        registerLogin();
    }

    public static void registerLogin() {
        mApi = WXAPIFactory.createWXAPI(ThisApplication.getAppContext(), Global.WEIXIN_LOGIN_APP_ID, false);
        // The login id is registered with WeChat here, while registerBind only creates the API and
        // makes no registerApp call.
        mApi.registerApp(Global.WEIXIN_LOGIN_APP_ID);
    }

    public static void registerBind(String appId) {
        // An unknown app id falls back to the first bind entry: bindIdx becomes 0 and the API is
        // created with list entry 0.
        int index = Global.WEIXIN_BIND_APP_ID_LIST.indexOf(appId);
        if (index >= 0) {
            bindIdx = index;
            mApi = WXAPIFactory.createWXAPI(ThisApplication.getAppContext(), appId, false);
        }
        else {
            bindIdx = 0;
            mApi = WXAPIFactory.createWXAPI(ThisApplication.getAppContext(), Global.WEIXIN_BIND_APP_ID_LIST.get(0), false);
        }
    }

    public static void registerShare() {
        Random random = new Random();
        // Chooses evenly among the current share ids. After setExcludedWxID the list holds at
        // least one id, so nextInt is never given zero after that call.
        int idx = random.nextInt(Global.WEIXIN_SHARE_APP_ID_LIST.size());
        String appId = Global.WEIXIN_SHARE_APP_ID_LIST.get(idx);
        mApi = WXAPIFactory.createWXAPI(ThisApplication.getAppContext(), appId, false);
        mApi.registerApp(appId);
    }

    public static void registerShare(String appId) {
        mApi = WXAPIFactory.createWXAPI(ThisApplication.getAppContext(), appId, false);
        mApi.registerApp(appId);
    }

    public static void setExcludedWxID(String idString) {
        // Removes each comma-separated id, and adds the login app id back if that empties the
        // list. Example: with the list [a, b] and the input "a,b", the list ends as [login id].
        String[] ids = idString.split(",");
        for (String id : ids) {
            Global.WEIXIN_SHARE_APP_ID_LIST.remove(id);
        }
        if (Global.WEIXIN_SHARE_APP_ID_LIST.isEmpty()) {
            Global.WEIXIN_SHARE_APP_ID_LIST.add(Global.WEIXIN_LOGIN_APP_ID);
        }
    }

    public static String getBindAppId() {
        return Global.WEIXIN_BIND_APP_ID_LIST.get(bindIdx);
    }

    public static String getBindAppSecret() {
        return Global.WEIXIN_BIND_APP_SECRET_LIST.get(bindIdx);
    }

    public static String getTransResult(String url) {
        // A URL with no entry yields an empty string instead of null.
        if (!Global.transResultMap.containsKey(url)) {
            return "";
        }
        else {
            return Global.transResultMap.get(url);
        }
    }

    public static int isWXAppInstalled() {
        return mApi.isWXAppInstalled() ? 1 : 0;
    }

    public static void redirectToWeixinLogin() {
        // Asks WeChat for authorization with the user-info scope. getWXLoginCode returns whatever
        // setWXLoginCode last stored in Global.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        mApi.sendReq(req);
    }

    public static String getWXLoginCode() {
        return Global.WXLoginCode;
    }

    public static void setWXLoginCode(String code) {
        Global.WXLoginCode = code;
    }


    public static void shareText(String text, boolean shared, String transaction) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        // When shared is true the message goes to the timeline scene, otherwise to a chat session;
        // every share method makes the same choice.
        req.scene = shared ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // Only a false return from sendReq is reported to script, with the unknown error code and
        // no data.
        boolean result = mApi.sendReq(req);
        if (!result) {
            Global.responseToJS("wx", "share", Global.ERROR_CODE_UNKNOWN, null);
        }
    }

    public static void sharePic(String url, boolean shared) {
        // The path is relative to the Cocos2d-x writable directory. If the file is missing,
        // nothing is sent and nothing is reported.
        File picFile = new File(Cocos2dxHelper.getCocos2dxWritablePath() + File.separator + url);
        if (picFile.exists()) {
            Bitmap image = BitmapFactory.decodeFile(Cocos2dxHelper.getCocos2dxWritablePath() + File.separator + url);

            WXImageObject imgObj = new WXImageObject(image);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The thumbnail is made from the decoded bitmap before recycle releases that bitmap.
            Bitmap thumb = Global.compressImage(image, 400);
            image.recycle();
            msg.thumbData = Global.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Unlike the other share methods, this one builds its own transaction id from "img"
            // plus the current time in milliseconds.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            req.scene = shared ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            boolean result = mApi.sendReq(req);
            if (!result) {
                Global.responseToJS("wx", "share", Global.ERROR_CODE_UNKNOWN, null);
            }
        }
    }

    public static void shareUrl(String url, String title, String description, boolean shared, String transaction) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is always the app's icon resource, whatever the page is.
        Bitmap thumb = BitmapFactory.decodeResource(ThisApplication.getAppContext().getResources(), R.drawable.icon);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = shared ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        boolean result = mApi.sendReq(req);
        if (!result) {
            Global.responseToJS("wx", "share", Global.ERROR_CODE_UNKNOWN, null);
        }
    }

    public static void shareUrlWithIcon(String url, String title, String description, boolean shared, String transaction, String icon) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // icon is used as a file path exactly as given, unlike sharePic, which resolves its path
        // against the writable directory.
        Bitmap thumb = BitmapFactory.decodeFile(icon);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = shared ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        boolean result = mApi.sendReq(req);
        if (!result) {
            Global.responseToJS("wx", "share", Global.ERROR_CODE_UNKNOWN, null);
        }
    }


    public static void wxPay(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        PayReq payReq = new PayReq();
        // The pay request always carries the login app id, whichever id mApi was last created
        // with.
        payReq.appId = Global.WEIXIN_LOGIN_APP_ID;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;

        boolean result = mApi.sendReq(payReq);
        if (!result) {
            Global.responseToJS("wx", "pay", Global.ERROR_CODE_UNKNOWN, null);
        }
    }

    public static void openApp() {
        mApi.openWXApp();
    }

    public static String getLoginAppId() {
        return Global.WEIXIN_LOGIN_APP_ID;
    }

    public static String getLoginAppSecret() {
        return Global.WEIXIN_LOGIN_APP_SECRET;
    }
}
