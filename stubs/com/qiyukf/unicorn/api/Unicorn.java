// Stand-in for the Qiyu customer-service SDK (plain): init reaches no service and succeeds.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    public static boolean init(Context context, String key, YSFOptions options) {
        return true;
    }
}
