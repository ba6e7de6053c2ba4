/*
 * Wraps the DingTalk share SDK behind one lazily created instance, so that JS-facing static
 * methods can check installation, request login, share text, web pages or images, and open the
 * app. initDD must run before any static method that uses the api field, because that field stays
 * null until then. The share methods report only a failed send back to JS. A successful send
 * returns without any response from this class.
 */
package com.obdedex.catfocus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.R;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ThisApplication;
import org.cocos2dx.lib.Cocos2dxHelper;

public class DDUtil {

    /**
     * Created in initDD from the current activity and the login app id, and null before that call.
     */
    private IDDShareApi api;

    private static DDUtil instance;

    /**
     * Created on the first call, and every later call returns that same object.
     */
    public static DDUtil getInstance(){
        if(instance == null){
            instance = new DDUtil();
        }
        return instance;
    }

    public void initDD(){
        // The app id passed here comes from getLoginAppId, which getAppId also returns, so JS and
        // the SDK see the same id.
        api = DDShareApiFactory.createDDShareApi( AppActivity.getAppActivity(), getLoginAppId(), false);
    }

    public static boolean isDingTalkInstalled(){
        return getInstance().api.isDDAppInstalled();
    }

    public static boolean isDingTalkSupportOpenAPI(){
        return getInstance().api.isDDSupportAPI();
    }

    public static boolean isDingTalkSupportLogin(){
        return getInstance().api.isDDSupportAPI();
    }

    public static void loginDingTalk(){
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the sns_login scope. The return value of sendReq is not checked here, so a
        // failed login request produces no JS response.
        req.scope = "sns_login";
        getInstance().api.sendReq(req);
    }


    public static String getAppId(){
        return getLoginAppId();
    }

    public static void shareText(String text){
        DDTextMessage textObject = new DDTextMessage();
        textObject.mText = text;
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = textObject;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        // A false return means the SDK did not send the request, and only that case is reported
        // back under "dd"/"share".
        boolean rt = getInstance().api.sendReq(req);
        if(!rt){
            Global.responseToJS("dd", "share", Global.ERROR_CODE_UNKNOWN, "");
        }

    }

    public static void shareUrl(String url,String title,String desc){
        DDWebpageMessage webpageObject = new DDWebpageMessage();
        webpageObject.mUrl = url;
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webpageObject;
        mediaMessage.mTitle = title;
        // The thumbnail is always the app icon, passed through Global.compressImage before it is
        // attached.
        Bitmap thumb = BitmapFactory.decodeResource(ThisApplication.getAppContext().getResources(), R.drawable.icon);
        mediaMessage.setThumbImage(Global.compressImage(thumb, 100));
        mediaMessage.mContent = desc;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        boolean rt = getInstance().api.sendReq(req);
        if(!rt){
            Global.responseToJS("dd", "share", Global.ERROR_CODE_UNKNOWN, "");
        }
    }

    public static void sharePic(String url){
        // url is a path relative to the Cocos2d-x writable directory, joined with the platform
        // file separator.
        String picPath = Cocos2dxHelper.getCocos2dxWritablePath()+File.separator+url;
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that value goes straight into Global.bmpToByteArray.
        Bitmap pic = BitmapFactory.decodeFile(picPath);
        DDImageMessage imageObject = new DDImageMessage();
        imageObject.mImageData = Global.bmpToByteArray(pic, true);
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageObject;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        boolean rt = getInstance().api.sendReq(req);
        if(!rt){
            Global.responseToJS("dd", "share", Global.ERROR_CODE_UNKNOWN, "");
        }
    }

    public static void openApp(){
        // Like the share methods, this goes through the api field, so initDD must have run first.
        getInstance().api.openDDApp();
    }


    public static String getLoginAppId(){
        //Tag:填写你自己的APPID
        return "YOUR_DINGTALK_APP_ID";
    }

    public static String getLoginAppSecret(){
        //Tag:填写你自己的APPSecret
        return "YOUR_DINGTALK_APP_SECRET";
    }


}
