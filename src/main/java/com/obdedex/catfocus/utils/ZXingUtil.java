package com.obdedex.catfocus.utils;

import android.util.DisplayMetrics;

import org.cocos2dx.javascript.ThisApplication;

/**
 * Keeps the display metrics that the QR scanner sizes itself by.
 */
public class ZXingUtil {
    private static DisplayMetrics displayMetrics;

    public static void initZXing() {
        displayMetrics = ThisApplication.getAppContext().getResources().getDisplayMetrics();
    }
}
