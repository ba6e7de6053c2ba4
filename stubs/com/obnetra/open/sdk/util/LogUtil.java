// Stand-in for the Mostone open SDK: logging through android.util.Log (debug only when debugEnabled).
package com.obnetra.open.sdk.util;

import android.util.Log;

public class LogUtil {
    public static boolean debugEnabled;

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d("MOSTONE SHARE", msg);
        }
    }
}
