package com.obdedex.catfocus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.shadows.ShadowLog;

/** What reached the script: the engine stand-in logs each bridge call under its tag. */
public final class ScriptBridge {

    /** Runs the main looper, waits for the GL queue to drain, then lists the bridge calls so far. */
    public static List<String> calls() {
        shadowOf(Looper.getMainLooper()).idle();
        // twice: an event on the GL thread may itself queue the answer (ImgUtil's results, Global.responseToJS)
        for (int pass = 0; pass < 2; pass++) {
            CountDownLatch drained = new CountDownLatch(1);
            Cocos2dxGLSurfaceView.getInstance().queueEvent(drained::countDown);
            try {
                drained.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The BridgeSdkResponse call as the script sees it, e.g. response("dd", "share", -100, null). */
    public static String response(String channel, String function, int code, String msg) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("channel", channel).put("function", function).put("code", code);
            if (msg != null && !msg.isEmpty()) {
                param.put("msg", msg);
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return "executeGlobalFunction BridgeSdkResponse " + param;
    }

    public static void clear() {
        calls();
        ShadowLog.clear();
    }
}
