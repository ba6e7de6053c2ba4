// Stand-in for the Qiyu customer-service SDK: init only records the app key; no service is reached.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static String appKey;

    public static boolean init(Context context, String key, YSFOptions options) {
        appKey = key;
        return true;
    }

    public static boolean isInit() {
        return appKey != null;
    }
}
