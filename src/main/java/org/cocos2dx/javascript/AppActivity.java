/*
 * Keeps a static reference to the running activity so that static helpers can reach it, starts the
 * SDK helpers when the activity is created, and hands activity results to ImgUtil. The web view
 * and its image sit in the engine's frame layout, and removeWebView detaches and releases both.
 * OPTION holds text left by a push notification until the script reads it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridatec.sdk.ATAuthUtil;
import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.utils.DDUtil;
import com.obdedex.catfocus.utils.ImgUtil;
import com.obdedex.catfocus.utils.LBUtil;
import com.obdedex.catfocus.utils.LocationManager;
import com.obdedex.catfocus.utils.MostOneUtil;
import com.obdedex.catfocus.utils.PermissionUtils;
import com.obdedex.catfocus.utils.WeixinUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hosts the engine view and, over it, at most one web view with its loading image.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate and never cleared; setOrientation dereferences it, so it must run after the
     * first onCreate.
     */
    private static AppActivity appActivity;

    /**
     * Left by a push notification for the script, e.g. "?option=<extra>".
     */
    private static String OPTION = "";

    public WebView webView;
    public ImageView imageView;

    public static AppActivity getAppActivity() {
        return appActivity;
    }

    public static void setOPTION(String option) {
        OPTION = option;
    }

    public static String getOPTION() {
        return OPTION;
    }

    public static void setOrientation(final int orientation) {
        // Posted to the UI thread, so it may be called from any thread.
        appActivity.runOnUiThread(new Runnable() {
            public void run() {
                appActivity.setRequestedOrientation(orientation);
            }
        });
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public void removeWebView() {
        if (webView != null) {
            mFrameLayout.removeView(webView);
            // The web view is destroyed as well as detached, and its field is nulled, so the next
            // web view starts fresh and a second call does nothing.
            webView.destroy();
            webView = null;
        }
        if (imageView != null) {
            mFrameLayout.removeView(imageView);
            imageView = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;

        // Only the DingTalk setup depends on a flag; every other helper starts on each creation of
        // the activity.
        if (Global.DINGTALK_SDK) {
            DDUtil.getInstance().initDD();
        }
        LBUtil.getInstance().initLB();
        MostOneUtil.getInstance().initMostOne();
        ATAuthUtil.getInstance().init();
        LocationManager.getInstance().init();
        WeixinUtil.initWeixin();
        PermissionUtils.getInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImgUtil.onImgUtilActivityResult(requestCode, resultCode, data);
    }
}
