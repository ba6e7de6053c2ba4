/*
 * setAlias stores a random sequence number for its request. deleteAlias reuses that number, then
 * resets it to 0 so that later calls do nothing until setAlias runs again.
 */
package com.obdedex.catfocus.jpush;

import cn.jpush.android.api.JPushInterface;

import java.util.Random;

import org.cocos2dx.javascript.ThisApplication;

public class JPushUtil {
    private static int sequence = 0;

    public static void setAlias(String alias) {
        Random random = new Random();
        sequence = random.nextInt();
        JPushInterface.setAlias(ThisApplication.getAppContext(), sequence, alias);
    }

    public static void deleteAlias() {
        if (sequence != 0) {
            JPushInterface.deleteAlias(ThisApplication.getAppContext(), sequence);
            sequence = 0;
        }
    }
}
