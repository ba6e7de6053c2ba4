/*
 * Reads the last sticky battery broadcast and formats its charging status and charge percentage as
 * one string, or returns an empty string when no such broadcast is available.
 */
package com.obdedex.catfocus.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Locale;

import org.cocos2dx.javascript.ThisApplication;

public class BatteryUtil {

    //获取电池当前状态
    public static String getBatteryInfo(){
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver only fetches the current sticky ACTION_BATTERY_CHANGED
        // intent, so nothing stays registered and nothing needs unregistering.
        Intent batteryIntent = ThisApplication.getAppContext().registerReceiver(null, filter);
        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Float division keeps the fraction: status 2, level 45 and scale 100 give 45.0 and
            // the string "2-45.00". Locale.CHINA keeps '.' as the decimal separator.
            float batteryPct = (float) level / scale * 100.0F;
            return String.format(Locale.CHINA, "%d-%.2f", status, batteryPct);
        }

        return "";
    }

}
