// Stand-in for the Mostone open SDK: string checks.
package com.obnetra.open.sdk.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
