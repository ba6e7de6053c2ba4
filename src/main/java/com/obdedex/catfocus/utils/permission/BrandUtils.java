/*
 * Reports the system as sys_miui when the ro.miui.ui.version.name system property is non-empty,
 * else sys_other, wrapped in a SystemInfo.
 */
package com.obdedex.catfocus.utils.permission;

import android.text.TextUtils;

public class BrandUtils {

    public static SystemInfo getSystemInfo() {
        return new SystemInfo(TextUtils.isEmpty(getProperty("ro.miui.ui.version.name")) ? "sys_other" : "sys_miui");
    }

    /**
     * Reads a hidden SystemProperties value by reflection; any failure returns null, which counts
     * as empty and so gives sys_other.
     */
    private static String getProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static class SystemInfo {
        private final String os;

        SystemInfo(String os) {
            this.os = os;
        }

        public String getOs() {
            return os;
        }
    }
}
