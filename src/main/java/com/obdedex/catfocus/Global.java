/*
 * Holds app-wide constants and mutable static state, plus helpers shared by the platform
 * callbacks. Bitmaps are shrunk with compressImage and JPEG-encoded with bmpToByteArray. Platform
 * results reach the Cocos2d-x script side through responseToJS or dispatchCustomEvent. Both queue
 * a Runnable on the GL surface view, so the bridge is called on that view's thread, not on the
 * caller's. responseToJS packs channel, function, code and an optional msg into one JSON string
 * passed to the global BridgeSdkResponse function.
 */
package com.obdedex.catfocus;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class Global {

    public static final String APP_NAME = "喵喵专注";

    public static final String ATAUTH_CODE = "YOUR_ATAUTH_CODE";

    public static final int ERROR_CODE_UNKNOWN = -100;

    public static final String LB_APP_ID = "YOUR_LB_APP_ID";
    public static final String LB_APP_SECRET = "YOUR_LB_APP_SECRET";

    public static final String MOSTONE_APP_ID = "YOUR_MOSTONE_APP_ID";
    public static final String MOSTONE_APP_SECRET = "YOUR_MOSTONE_APP_SECRET";

    public static final boolean QIYU_SDK = true;
    public static final String QY_APP_ID = "YOUR_QY_APP_ID";

    public static final String TENCENT_ADS_APP_ID = "YOUR_TENCENT_ADS_APP_ID";
    public static final String TENCENT_ADS_REWARDED_VIDEO_ID = "YOUR_TENCENT_ADS_REWARDED_VIDEO_ID";
    public static final String TOUTIAO_ADS_APP_ID = "YOUR_TOUTIAO_ADS_APP_ID";
    public static final String TOUTIAO_ADS_REWARDED_VIDEO_ID = "YOUR_TOUTIAO_ADS_REWARDED_VIDEO_ID";

    // define for login by weixin
    public static final String WEIXIN_LOGIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_LOGIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    /**
     * Each of the three lists holds one entry, built from the login ID or secret.
     */
    public static final ArrayList<String> WEIXIN_SHARE_APP_ID_LIST = new ArrayList<String>(Arrays.asList(WEIXIN_LOGIN_APP_ID));
    public static final ArrayList<String> WEIXIN_BIND_APP_ID_LIST = new ArrayList<String>(Arrays.asList(WEIXIN_LOGIN_APP_ID));
    public static final ArrayList<String> WEIXIN_BIND_APP_SECRET_LIST = new ArrayList<String>(Arrays.asList(WEIXIN_LOGIN_APP_SECRET));

    // 使能DD SDK
    public static final boolean DINGTALK_SDK = true;
    public static final String DD_APP_ID = "YOUR_DD_APP_ID";
    public static final String DD_APP_SECRET = "YOUR_DD_APP_SECRET";

    public static String getWeixinAppId() {
        return Global.WEIXIN_LOGIN_APP_ID;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * These start as empty strings; getVersionName returns whatever versionName holds when it is
     * called.
     */
    public static String packageName = "";
    public static String versionName = "";

    public static String WXLoginCode = "";

    /**
     * The reference is final but the HashMap contents can change, and HashMap is not synchronized.
     */
    public static final Map<String, String> transResultMap = new HashMap<String, String>();

    public static String udid = "";

    /**
     * The longer side becomes size and the other keeps the aspect ratio, truncated to int. For
     * example, 800x600 with size 200 gives 200x150, and 600x800 gives 150x200. A square image
     * takes the first branch.
     */
    public static Bitmap compressImage(Bitmap image, int size) {

        if (image.getWidth() >= image.getHeight())
            image = Bitmap.createScaledBitmap(image, size, (int)((double)size / image.getWidth() * image.getHeight()), true);
        else
            image = Bitmap.createScaledBitmap(image, (int)((double)size / image.getHeight() * image.getWidth()), size, true);
        return image;
    }  
    
    /**
     * Encodes as JPEG at quality 60. Recycling happens after compress, so the bytes are already in
     * the stream. A failed close is only printed, and the bytes are still returned.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, output);  
        if (needRecycle) {  
            bmp.recycle();  
        }  
          
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
          
        return result;  
    }

    public static void dispatchCustomEvent(final String event)
    {
        // The Runnable runs later on the GL view's queue, so this method returns before the event
        // is dispatched.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.dispatchCustomEvent(event);
            }
        });
    }

    public static void responseToJS(final String channel, final String function, final int code, final String msg)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                try
                {
                    JSONObject param = new JSONObject();
                    param.put("channel", channel);
                    param.put("function", function);
                    param.put("code", code);
                    // A null or empty msg leaves out the msg key, rather than sending an empty
                    // value.
                    if (msg != null && !msg.equals(""))
                        param.put("msg", msg);
                    Cocos2dxJavascriptJavaBridge.executeGlobalFunction("BridgeSdkResponse", param.toString());
                }
                catch(Exception e)
                {
                    System.out.println(e.toString());
                }
            }
        });

    }
}
