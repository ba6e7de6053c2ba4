// Stand-in for the Cocos2d-x script bridge: no script runs here, so each call is logged (tag below) and answered with 0.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int executeGlobalFunction(String function, String argument) {
        Log.i(TAG, "executeGlobalFunction " + function + " " + argument);
        return 0;
    }

    public static int dispatchCustomEvent(String event) {
        Log.i(TAG, "dispatchCustomEvent " + event);
        return 0;
    }
}
