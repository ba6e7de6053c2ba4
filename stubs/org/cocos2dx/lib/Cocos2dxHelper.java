// Stand-in for the Cocos2d-x engine helper: the writable path is the app's files folder, known before any activity.
package org.cocos2dx.lib;

import android.app.ActivityThread;

public class Cocos2dxHelper {
    public static String getCocos2dxWritablePath() {
        return ActivityThread.currentApplication().getFilesDir().getAbsolutePath();
    }
}
