// Stand-in for the one-click phone auth SDK: a ready SIM card stands for the carrier's number check,
// the login page is only its 600001 "page shown" answer, and every answer is posted to the main thread as a JSON string.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private Context context;
    private TokenResultListener tokenListener;
    private AuthUIConfig authUIConfig;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
            instance.tokenListener = listener;
        }
        instance.context = context;
        return instance;
    }

    // No carrier service is reached and no page is drawn: the secret and the UI clicks need nothing here.
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public boolean checkEnvAvailable() {
        return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final boolean available = checkEnvAvailable();
        final String vendor = telephony().getSimOperator();
        post(new Runnable() {
            public void run() {
                if (available) {
                    listener.onTokenSuccess(vendor);
                } else {
                    listener.onTokenFailed(vendor, result("600008", "SIM card not ready", null));
                }
            }
        });
    }

    // No views or XML layouts are registered in this stand-in, so there is nothing to remove.
    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public void getLoginToken(Context context, int timeout) {
        this.context = context;
        final boolean available = checkEnvAvailable();
        post(new Runnable() {
            public void run() {
                tokenListener.onTokenSuccess(result("600001", "login page shown", null));
                if (available) {
                    tokenListener.onTokenSuccess(result("600000", "success", UUID.randomUUID().toString()));
                } else {
                    tokenListener.onTokenFailed(result("600008", "SIM card not ready", null));
                }
            }
        });
    }

    // The page is not drawn here, so there is nothing to close.
    public void quitLoginPage() {
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String result(String code, String msg, String token) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("token", token);
        return json.toJSONString();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
