// Stand-in for the Mostone open SDK: keeps the application and app key; holds the one shared handler.
package com.obnetra.open.sdk;

import android.app.Application;
import android.content.Context;

import com.obnetra.open.sdk.util.AppUtil;
import com.obnetra.open.sdk.util.CacheStore;

public class MConfigure {
    static final ShareAuthApi handler = new MostoneShareHandler();
    private static Application app;

    public static void init(Application application, String appKey) {
        app = application;
        CacheStore.getInstance().put("ak", appKey);
    }

    public static boolean isMOAppInstalled() {
        return app != null && AppUtil.isMostoneInstalled(app);
    }

    public static Context getContext() {
        return app;
    }
}
