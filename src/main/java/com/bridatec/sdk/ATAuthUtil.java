/*
 * Drives one-tap phone-number login for the JS side. init builds the auth helper and its token
 * listener; prepareLogin pre-fetches the login page; getToken either opens the page at once or
 * queues the request until the pre-fetch ends. Page work runs on AppActivity's UI thread, and
 * results go back through Global.responseToJS under "atauth" and "getToken", with 0 and the token
 * on success. The class lock guards the hand-off of the queue flag between getToken and the
 * pre-fetch callbacks.
 */
package com.bridatec.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdedex.catfocus.Global;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import org.cocos2dx.javascript.AppActivity;

/**
 * Singleton around the phone-number auth helper. init must run before prepareLogin or getToken, or
 * the helper is null. isAccelerating is set while the page is being pre-fetched, shouldLogin while
 * a request waits for that, and isLogining from a request that opens the page until it closes.
 */
public class ATAuthUtil {
    private boolean isAccelerating;
    private boolean isLogining;

    private boolean shouldLogin;

    private PhoneNumberAuthHelper mAlicomAuthHelper;

    private static ATAuthUtil atAuthUtil;

    /**
     * Created lazily on first call; every static entry point and callback goes through it, so they
     * all share one set of flags and one helper.
     */
    public static ATAuthUtil getInstance() {
        if (atAuthUtil == null) {
            atAuthUtil = new ATAuthUtil();
        }
        return atAuthUtil;
    }

    /**
     * Sets isAccelerating before posting, so a getToken that arrives before the posted work runs
     * is queued rather than opening the page at once. Each way the pre-fetch can end does the same
     * thing: clear the flag and open any queued request.
     */
    public static void prepareLogin() {
        getInstance().isAccelerating = true;
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PhoneNumberAuthHelper phoneNumberAuthHelper = getInstance().mAlicomAuthHelper;
                // Without a usable environment the pre-fetch is skipped; this already runs on the
                // UI thread, so a queued request opens directly instead of being posted.
                boolean checkEnvAvailable = phoneNumberAuthHelper.checkEnvAvailable();
                if (!checkEnvAvailable) {
                    synchronized (ATAuthUtil.class) {
                        getInstance().isAccelerating = false;
                        if (getInstance().shouldLogin) {
                            getInstance().showLogin();
                        }
                    }
                    return;
                }
                // Pre-fetch with a 5000 timeout; each callback posts showLogin to the UI thread,
                // where every other call of it runs.
                getInstance().mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
                    @Override
                    public void onTokenSuccess(String accessCode) {
                        synchronized (ATAuthUtil.class) {
                            getInstance().isAccelerating = false;
                            if (getInstance().shouldLogin) {
                                AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        getInstance().showLogin();
                                    }
                                });
                            }
                        }
                    }

                    // A failed pre-fetch still opens a queued page; getLoginToken then reports its
                    // own success or failure through the token listener.
                    @Override
                    public void onTokenFailed(String vendor, String ret) {
                        synchronized (ATAuthUtil.class) {
                            getInstance().isAccelerating = false;
                            if (getInstance().shouldLogin) {
                                AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        getInstance().showLogin();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Ignored while a page is open or already queued, so repeated calls show only one page. While
     * pre-fetching, the request is only queued and the pre-fetch callback opens it. Synchronized
     * with the end of the pre-fetch, so a request is never queued after the callback has looked.
     */
    public static synchronized void getToken() {
        if (getInstance().isLogining || getInstance().shouldLogin) {
            return;
        }

        if (!getInstance().isAccelerating) {
            // Set before posting, so a second call before showLogin runs is ignored.
            getInstance().isLogining = true;
            AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ATAuthUtil.getInstance().showLogin();
                }
            });

        } else {
            getInstance().shouldLogin = true;
        }
    }

    /**
     * Clears the queue flag and marks the page open, then rebuilds the page's UI config from the
     * activity's requested orientation and calls getLoginToken with a 5000 timeout; the outcome
     * arrives at the listener set in init. Previously registered XML and view configs are removed
     * first.
     */
    private void showLogin() {
        shouldLogin = false;
        isLogining = true;

        int requestedOrientation = AppActivity.getAppActivity().getRequestedOrientation();
        // Only these three orientation constants count as landscape; any other value, such as
        // unspecified or sensor, gets the portrait layout with the slogan shown.
        boolean isLandscape = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder().setStatusBarHidden(true).setLogoImgPath("icon").setSwitchAccHidden(true).setPrivacyState(true).setCheckboxHidden(true).setProtocolGravity(Gravity.CENTER_HORIZONTAL).setPrivacyBefore("点击一键登录即表示您已阅读并同意").setPrivacyEnd("并使用本机号码登录").setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》").setScreenOrientation(requestedOrientation);
        // Landscape moves the logo, number field and login button by fixed offsets and hides the
        // slogan.
        if (isLandscape) {
            builder = builder.setLogoOffsetY(30).setSloganHidden(true).setNumFieldOffsetY(120).setLogBtnOffsetY(166);
        }

        mAlicomAuthHelper.setAuthUIConfig(builder.create());
        mAlicomAuthHelper.getLoginToken(AppActivity.getAppActivity(), 5000);
    }

    /**
     * Must run before prepareLogin or getToken. The same listener is given to getInstance and
     * setAuthListener, and both of its callbacks move to the UI thread before touching the page or
     * the flags.
     */
    public void init() {
        TokenResultListener mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parsed result with code 600001 gets no action here; any other parsed
                        // code closes the page, clears isLogining so a later getToken is accepted,
                        // and sends the token to JS with status 0.
                        if (tokenRet == null) {
                            Global.responseToJS("atauth", "getToken", Global.ERROR_CODE_UNKNOWN, "获取号码token无效");
                        } else if ("600001".equals(tokenRet.getCode())) {

                        } else {
                            //关闭登录界面并将token返回给JS
                            mAlicomAuthHelper.quitLoginPage();
                            isLogining = false;
                            Global.responseToJS("atauth", "getToken", 0, tokenRet.getToken());
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                // Any failure closes the page and clears isLogining before reporting, so getToken
                // works again; the message is the parsed result's msg, or a fixed text when the
                // result can't be parsed.
                AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //关闭登录界面，并上报
                        mAlicomAuthHelper.quitLoginPage();
                        isLogining = false;
                        if (tokenRet == null) {
                            Global.responseToJS("atauth", "getToken", Global.ERROR_CODE_UNKNOWN, "获取号码token失败");
                        } else {
                            Global.responseToJS("atauth", "getToken", Global.ERROR_CODE_UNKNOWN, tokenRet.getMsg());
                        }
                    }
                });
            }
        };

        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(AppActivity.getAppActivity(), mTokenListener);
        mAlicomAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
        mAlicomAuthHelper.setAuthListener(mTokenListener);
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject userInfo) {
                System.out.println("OnUIControlClick:code=" + code + ", jsonObj=" + (userInfo == null ? "" : userInfo.toJSONString()));
            }
        });
    }
}
