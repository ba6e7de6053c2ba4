// Stand-in for the Mostone open SDK: the platform's /appInfo request; caches the body as "data" and
// "<ak>:<cv>" as "cv" in CacheStore.
package com.obnetra.open.sdk.api;

import com.obnetra.open.sdk.model.BeanMDInfo;
import com.obnetra.open.sdk.net.http.HttpCallback;
import com.obnetra.open.sdk.net.http.HttpRequest;
import com.obnetra.open.sdk.util.CacheStore;
import com.obnetra.open.sdk.util.JsonUtil;

import org.json.JSONObject;

public class AppInfoRequest extends HttpRequest<AppInfoResult> {
    public AppInfoRequest(String path, String query, HttpCallback<AppInfoResult> callback) {
        super(path, query, callback);
    }

    @Override
    protected AppInfoResult parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        AppInfoResult result = new AppInfoResult();
        result.appName = json.getString("appName");
        result.appIcon = json.getString("icon");
        result.iosBean = JsonUtil.parse(json.getJSONObject("ios"), BeanMDInfo.IosBean.class);
        result.androidBean = JsonUtil.parse(json.getJSONObject("android"), BeanMDInfo.AndroidBean.class);
        CacheStore store = CacheStore.getInstance();
        store.put("data", body);
        store.put("cv", store.getString("ak") + ":" + json.getInt("cv"));
        return result;
    }
}
