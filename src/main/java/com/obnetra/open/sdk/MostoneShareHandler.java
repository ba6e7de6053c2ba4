/*
 * Sends share and auth requests to a separate app through a VIEW-intent deep link and relays its
 * replies to the caller's listener. share and auth store the listener, check the SDK context, then
 * ask the server for the current config version. A matching cached version reuses app data from
 * CacheStore; otherwise the app info is fetched with a signed request. Both paths end in
 * dispatchRequest, which checks that the target app is installed and that the package name matches
 * before building the intent. Replies arrive through handleIntent, and each listener field is
 * cleared after it gets one result.
 */
package com.obnetra.open.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obnetra.open.sdk.api.AppInfoRequest;
import com.obnetra.open.sdk.api.AppInfoResult;
import com.obnetra.open.sdk.api.TimestampRequest;
import com.obnetra.open.sdk.api.TimestampResult;
import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.media.MImageData;
import com.obnetra.open.sdk.media.MWebData;
import com.obnetra.open.sdk.media.MWebData.WebType;
import com.obnetra.open.sdk.model.BaseMReq;
import com.obnetra.open.sdk.model.BeanMAuth.Req;
import com.obnetra.open.sdk.model.BeanMAuth.Resp;
import com.obnetra.open.sdk.model.BeanMDInfo.AndroidBean;
import com.obnetra.open.sdk.model.BeanMDInfo.IosBean;
import com.obnetra.open.sdk.model.BeanMResp;
import com.obnetra.open.sdk.net.http.HttpCallback;
import com.obnetra.open.sdk.net.http.HttpExecutor;
import com.obnetra.open.sdk.util.AppUtil;
import com.obnetra.open.sdk.util.CacheStore;
import com.obnetra.open.sdk.util.JsonUtil;
import com.obnetra.open.sdk.util.LogUtil;
import com.obnetra.open.sdk.util.SignUtil;
import com.obnetra.open.sdk.util.StringUtil;
import com.obnetra.share.sdk.ui.MLifeWebActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MostoneShareHandler implements ShareAuthApi {
    /**
     * Set by auth and cleared after one result; notifyFailure falls back to it only when no share
     * listener is held.
     */
    private MAuthListener authListener;
    /**
     * Set by share; notifyFailure checks it first, so a pending share wins over a pending auth.
     */
    private MShareListener shareListener;

    /**
     * Builds a JSON payload of app icon, name, SDK version, package and app key, then adds the
     * share-type fields. It opens the share deep link with the URL-encoded JSON as its p
     * parameter. Any exception, including no activity to handle the intent, is logged and reported
     * through notifyFailure.
     */
    private void launchShare(Context context, ShareRequest req, String appName, String icon, IosBean iosBean, AndroidBean androidBean, String appKey) {
        try {
            String packageName = AppUtil.getPackageName(context);
            Intent intent = new Intent("android.intent.action.VIEW");
            JSONObject params = new JSONObject();
            params.put("ai", icon);
            params.put("an", appName);
            params.put("sv", "1.4");
            params.put("ap", packageName);
            params.put("ak", appKey);
            if (req.data instanceof MWebData) {
                MWebData shareData = (MWebData) req.data;
                // A web share without webType or title is logged and dropped before any intent
                // starts, and the listener is not called.
                if (shareData.webType == null) {
                    LogUtil.error("MOSTONE SHARE(默往分享)", "未设置分享子类型,请设置分享子类型webType");
                    return;
                } else if (StringUtil.isEmpty(shareData.title)) {
                    LogUtil.error("MOSTONE SHARE(默往分享)", "标题不能为空,未设置分享标题withTitle方法,请设置withTitle");
                    return;
                } else {
                    fillWebShareParams(iosBean, androidBean, intent, params, shareData);
                }
            } else if (req.data instanceof MImageData) {
                MImageData imageData = (MImageData) req.data;
                // Image shares use st 101. Raw bytes go into the img_data intent extra rather than
                // the JSON, and the URL is used only when no bytes are set.
                params.put("st", 101);
                if (imageData.imgByte != null) {
                    intent.putExtra("img_data", imageData.imgByte);
                } else if (imageData.imageUrl != null) {
                    params.put("mi", imageData.imageUrl);
                }
            }
            intent.setData(Uri.parse(String.format("mostone://life.com/share?p=%s", URLEncoder.encode(params.toString(), "UTF-8"))));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error("MOSTONE SHARE(默往分享)", "默往打开失败,请检查app是否安装");
            e.printStackTrace();
            notifyFailure();
        }
    }

    // Uses the cached app data when the config version matches, otherwise fetches it again.
    private void checkVersion(final Context context, final BaseMReq req, final int typeRequest) {
        final String appKey = CacheStore.getInstance().getString("ak");
        // A failed request is logged and reported through notifyFailure; a bad JSON body is only
        // printed.
        TimestampRequest request = new TimestampRequest("/ts", "ak=" + appKey + "&os=android&sv=1.4", new HttpCallback<TimestampResult>() {
            @Override
            public void onFailure(int code, String errMsg) {
                LogUtil.error("MOSTONE SHARE(默往分享)", String.format("请求失败---错误码:%s----%s", code, errMsg));
                notifyFailure();
            }

            @Override
            public void onSuccess(TimestampResult result) {
                try {
                    JSONObject resObj = new JSONObject(result.body);
                    // ts is passed on to fetchAppInfo, which signs the app info request with it.
                    long ts = resObj.getLong("ts");
                    int cv = resObj.getInt("cv");
                    // The cache key pairs the app key with the server's config version. A key k1
                    // with cv 3 matches only a cached value of k1:3; any change to either part
                    // refetches.
                    String appKeyCv = appKey + ":" + cv;
                    String cachedAppKeyCv = CacheStore.getInstance().getString("cv");
                    if (appKeyCv.equals(cachedAppKeyCv)) {
                        loadAppData(context, req, typeRequest);
                    } else {
                        fetchAppInfo(context, req, ts, typeRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        HttpExecutor.getInstance().execute(request);
    }

    private void fetchAppInfo(final Context context, final BaseMReq req, long ts, final int typeRequest) {
        String appKey = CacheStore.getInstance().getString("ak");
        // The signature covers ak, os, sv and ts in this fixed order and is lowercased. The query
        // that is sent carries the same values in a different order, plus the sign.
        String sign = SignUtil.sign("ak=" + appKey + "&os=android&sv=1.4&ts=" + ts).toLowerCase();
        AppInfoRequest request = new AppInfoRequest("/appInfo", "ts=" + ts + "&ak=" + appKey + "&os=android&sign=" + sign + "&sv=1.4", new HttpCallback<AppInfoResult>() {
            @Override
            public void onFailure(int code, String errMsg) {
                LogUtil.error("MOSTONE SHARE(默往分享)", String.format("请求失败---错误码%s----%s", code, errMsg));
                notifyFailure();
            }

            @Override
            public void onSuccess(AppInfoResult result) {
                // The fetched values go straight to dispatchRequest without passing through
                // loadAppData.
                dispatchRequest(context, req, result.appName, result.appIcon, result.iosBean, result.androidBean, typeRequest);
            }
        });
        HttpExecutor.getInstance().execute(request);
    }

    /**
     * Routes a resolved request. If the target app is not installed, it opens MLifeWebActivity
     * instead. If it is installed, the app name must be non-empty and the configured Android
     * package must equal this app's package. typeRequest 200 with a ShareRequest launches a share,
     * 201 with an auth Req launches auth, and any other pairing returns without a callback.
     */
    private void dispatchRequest(Context context, BaseMReq req, String appName, String icon, IosBean iosBean, AndroidBean androidBean, int typeRequest) {
        if (AppUtil.isMostoneInstalled(context)) {
            String errorMessage;
            if (TextUtils.isEmpty(appName)) {
                errorMessage = "数据不存在,请求异常";
            } else {
                if (LogUtil.debugEnabled) {
                    logConfig(appName, icon, iosBean, androidBean);
                }
                String currentPackageName = AppUtil.getPackageName(context);
                if (currentPackageName.equals(androidBean.getPacketName())) {
                    if (typeRequest == 200 && (req instanceof ShareRequest)) {
                        launchShare(context, (ShareRequest) req, appName, icon, iosBean, androidBean, CacheStore.getInstance().getString("ak"));
                        return;
                    } else if (typeRequest == 201 && (req instanceof Req)) {
                        launchAuth(context, (Req) req, appName, icon, CacheStore.getInstance().getString("ak"));
                        return;
                    } else {
                        return;
                    }
                }
                errorMessage = String.format("包名不一致,当前包名为'%1s',开放平台配置包名为'%2s',请检查包名", currentPackageName, androidBean.getPacketName());
            }
            // Empty app data and a package mismatch are only logged here; notifyFailure is not
            // called, so the listener stays set.
            LogUtil.error("MOSTONE SHARE(默往分享)", errorMessage);
            return;
        }
        try {
            // Starting this activity throws if it is not declared in the manifest, and that
            // failure is reported through notifyFailure.
            context.startActivity(new Intent(context, MLifeWebActivity.class));
        } catch (Exception e) {
            LogUtil.error("MOSTONE SHARE(默往分享)", "无法跳转默往下载页面:MLifeWebActivity ,请检查AndroidManifest.xml是否配置");
            e.printStackTrace();
            notifyFailure();
        }
    }

    /**
     * Builds the same base payload as launchShare, adds the request's state and opens the auth
     * deep link. Failures go to notifyFailure.
     */
    private void launchAuth(Context context, Req req, String appName, String icon, String appKey) {
        try {
            String packageName = AppUtil.getPackageName(context);
            Intent intent = new Intent("android.intent.action.VIEW");
            JSONObject params = new JSONObject();
            params.put("ai", icon);
            params.put("an", appName);
            params.put("ak", appKey);
            params.put("sv", "1.4");
            params.put("ap", packageName);
            params.put("state", req.state);
            intent.setData(Uri.parse(String.format("mostone://life.com/auth?p=%s", URLEncoder.encode(params.toString(), "UTF-8"))));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error("MOSTONE SHARE(默往分享)", "默往打开失败,请检查app是否安装或更新默往app为最新版本");
            e.printStackTrace();
            notifyFailure();
        }
    }

    /**
     * Fills the web-share fields into params with st 100. APP and HTML5AndAPP add download URLs,
     * schemes and jump parameters from the configured beans. HTML5 and HTML5AndAPP add the web
     * link, so HTML5AndAPP carries both sets.
     */
    private void fillWebShareParams(IosBean iosBean, AndroidBean androidBean, Intent intent, JSONObject params, MWebData shareData) throws JSONException {
        params.put("mt", shareData.title);
        params.put("mc", shareData.content);
        params.put("st", 100);
        if (shareData.thumbData != null && shareData.thumbData.imgByte != null) {
            intent.putExtra("img_data", shareData.thumbData.imgByte);
        }
        if (shareData.thumbData != null && shareData.thumbData.imageUrl != null) {
            params.put("mi", shareData.thumbData.imageUrl);
        }
        params.put("ct", shareData.webType.getType());
        if (shareData.webType == WebType.APP || shareData.webType == WebType.HTML5AndAPP) {
            params.put("da", androidBean.getDownloadUrl());
            params.put("di", iosBean.getDownloadUrl());
            params.put("scheme", iosBean.getScheme());
            // The Android jump target joins the configured scheme and the share's androidJumpParam
            // with a question mark.
            params.put("ja", androidBean.getScheme() + "?" + shareData.androidJumpParam);
            params.put("ji", shareData.iOSJumpParam);
        }
        if (shareData.webType == WebType.HTML5 || shareData.webType == WebType.HTML5AndAPP) {
            params.put("web", shareData.webLink);
        }
    }

    /**
     * Logs the resolved config; it is called only when LogUtil.debugEnabled is set.
     */
    private void logConfig(String appName, String icon, IosBean iosBean, AndroidBean androidBean) {
        LogUtil.debug("当前开放平台配置信息:\n" + new StringBuffer().append("应用名:" + appName).append("\n应用icon:" + icon).append("\n-------------------").append("\nandroid配置信息------\n").append("包名:" + androidBean.getPacketName()).append("\n应用下载地址:" + androidBean.getDownloadUrl()).append("\n跳转scheme:" + androidBean.getScheme()).append("\n-------------------").append("\niOS配置信息-------\n").append("bundleId:" + iosBean.getBundleId()).append("\n应用下载地址:" + iosBean.getDownloadUrl()).append("\n跳转scheme:" + iosBean.getScheme()).toString());
    }

    /**
     * Reads every auth result field with the throwing getters. A missing key therefore aborts
     * before the listener is called, and handleIntent then reports failure.
     */
    private void handleAuthResult(JSONObject json) throws JSONException {
        Resp resp = new Resp();
        resp.resCode = json.getInt("code");
        resp.authCode = json.getString("authCode");
        resp.state = json.getString("state");
        resp.errCode = json.getInt("errCode");
        resp.errMsg = json.getString("errMsg");
        if (this.authListener != null) {
            this.authListener.onResult(resp);
        }
        this.authListener = null;
    }

    // Returns true when the SDK is not initialized or no context was given.
    private boolean checkContext(Context context) {
        if (MConfigure.getContext() == null) {
            LogUtil.error("MOSTONE SHARE(默往分享)", "无法获取到Application 请检查 MConfigure.init 初始化");
            return true;
        } else if (context != null) {
            return false;
        } else {
            LogUtil.error("MOSTONE SHARE(默往分享)", "activity is null");
            return true;
        }
    }

    private void loadAppData(Context context, BaseMReq req, int request) {
        // Reads the app data JSON cached under data. Any parse error or missing key calls
        // CacheStore.clear and prints the error without calling a listener.
        String appDataJson = CacheStore.getInstance().getString("data");
        try {
            JSONObject jsonObject = new JSONObject(appDataJson);
            IosBean iosBean = JsonUtil.parse(jsonObject.getJSONObject("ios"), IosBean.class);
            AndroidBean androidBean = JsonUtil.parse(jsonObject.getJSONObject("android"), AndroidBean.class);
            String appName = jsonObject.getString("appName");
            String appIcon = jsonObject.getString("icon");
            // The value is unused, but getInt throws when cv is missing, which sends incomplete
            // cached data to the catch.
            jsonObject.getInt("cv");
            dispatchRequest(context, req, appName, appIcon, iosBean, androidBean, request);
        } catch (Exception e) {
            CacheStore.getInstance().clear();
            e.printStackTrace();
        }
    }

    @Override
    public void notifyFailure() {
        // Reports code -3 to whichever listener is pending, share first, and clears it so it is
        // not called twice. With neither set it does nothing.
        if (this.shareListener != null) {
            BeanMResp mResp = new BeanMResp();
            mResp.resCode = -3;
            this.shareListener.onResult(mResp);
            this.shareListener = null;
        } else if (this.authListener != null) {
            Resp resp = new Resp();
            resp.resCode = -3;
            this.authListener.onResult(resp);
            this.authListener = null;
        }
    }

    @Override
    public void share(Activity activity, ShareRequest providerRequest, MShareListener shareListener) {
        this.shareListener = shareListener;
        // The listener is stored before the context check, so a failed check leaves it set without
        // any callback. The 200 marks the request as a share for dispatchRequest.
        if (!checkContext(activity)) {
            checkVersion(activity, providerRequest, 200);
        }
    }

    @Override
    public void auth(Context context, Req req, MAuthListener authListener) {
        this.authListener = authListener;
        // The 201 marks the request as auth for dispatchRequest.
        if (!checkContext(context)) {
            checkVersion(context, req, 201);
        }
    }

    @Override
    public void handleIntent(Intent intent, Activity activity) {
        if (intent == null || activity == null) {
            LogUtil.error("MOSTONE SHARE(默往分享)", "初始化 handleIntent 异常");
            notifyFailure();
            return;
        }
        // The reply is JSON under the res extra; a missing or malformed value throws into the
        // catch and is reported as a failure.
        String shareResultJson = intent.getStringExtra("res");
        try {
            JSONObject json = new JSONObject(shareResultJson);
            // Any reply whose srt is absent or not auth is treated as a share result, so a share
            // listener receives only the code.
            if (json.isNull("srt") || !json.getString("srt").equals("auth")) {
                BeanMResp resp = new BeanMResp();
                resp.resCode = json.getInt("code");
                if (this.shareListener != null) {
                    this.shareListener.onResult(resp);
                }
                this.shareListener = null;
                return;
            }
            handleAuthResult(json);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("MOSTONE SHARE(默往分享)", "解析分享结果失败");
            notifyFailure();
        }
    }
}
