/*
 * Checks the push receiver. An opened notification starts AppActivity with its extras and stores
 * the extra as the script's option. When the engine view exists, the script also gets a
 * jpush/transition answer. The results of setting and deleting an alias are checked through what
 * the message receiver prints to standard output.
 */
package com.obdedex.catfocus.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obdedex.catfocus.ScriptBridge;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Broadcasts an opened-notification intent to this package and idles the main looper so that
     * the receiver runs. It then returns the started intent for further checks.
     */
    private static Intent open(Application app, String extra) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra).putExtra("cn.jpush.android.ALERT", "hi"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hi", started.getStringExtra("cn.jpush.android.ALERT"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals("?option=" + extra, AppActivity.getOPTION());
        return started;
    }

    @Test
    public void openedNotificationStartsTheGameWithItsOption() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the game is closed: no engine view yet
        Field view = Cocos2dxGLSurfaceView.class.getDeclaredField("instance");
        view.setAccessible(true);
        view.set(null, null);
        assertEquals("{\"page\":\"cold\"}", open(app, "{\"page\":\"cold\"}").getStringExtra("cn.jpush.android.EXTRA"));

        Robolectric.buildActivity(AppActivity.class).setup();
        open(app, "{\"room\":7}");
        // With the engine view present, the first call to reach the script is the transition
        // answer with no message.
        assertEquals(ScriptBridge.response("jpush", "transition", 0, null), ScriptBridge.calls().get(0));
    }

    @Test
    public void aliasResultsReachTheMessageReceiver() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured with autoflush, because the test reads the alias results
        // from what is printed.
        System.setOut(new PrintStream(log, true));
        try {
            JPushUtil.setAlias("player-1");
            shadowOf(Looper.getMainLooper()).idle();
            JPushUtil.deleteAlias();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally, so a failing call cannot leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        String[] lines = log.toString().trim().split("\n");
        // Exactly two lines: the set and the delete each print one result, and nothing else is
        // printed between them.
        assertEquals(2, lines.length);
        for (String line : lines) {
            assertTrue(line.endsWith("JPushMessageReceiver.onTagOperatorResult:onAliasOperatorResult"));
        }
    }
}
