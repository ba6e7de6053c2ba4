/*
 * Exercises LBUtil's LiaoBei login, shares and app opening against a package installed with
 * DDUtilTest.install, reading requests from the application's started intents. Answers are fed in
 * by building CXEntryActivity with lb_ extras, and the resulting script calls are read through
 * ScriptBridge.
 */
package com.obdedex.catfocus.utils;

import static com.obdedex.catfocus.ScriptBridge.calls;
import static com.obdedex.catfocus.ScriptBridge.response;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.launch.topcmm.liaobeilaunch.LiaoBeiEngine;
import com.obdedex.catfocus.ScriptBridge;
import com.obdedex.catfocus.cxapi.CXEntryActivity;

import java.io.File;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;

/** LiaoBei: answers come through CXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class LBUtilTest {
    private static final String LB = LiaoBeiEngine.LB_PACKAGE;
    /**
     * Started intents are read from the application rather than from an activity, which is where
     * LBUtil's requests appear.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private static void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ScriptBridge.clear();
    }

    private Intent sent() {
        // Every request must target the LiaoBei package; the intent is returned for content
        // checks.
        Intent req = app.getNextStartedActivity();
        assertEquals(LB, req.getPackage());
        return req;
    }

    private static void answer(String type, int code) {
        // Every answer carries the token t0k, but only a login answer passes it to the script, as
        // the share check shows.
        assertTrue(Robolectric.buildActivity(CXEntryActivity.class, new Intent().putExtra("lb_type", type)
                .putExtra("lb_result_code", code).putExtra("lb_token_code", "t0k")).setup().get().isFinishing());
    }

    @Test
    public void loginAnswersTheScriptWithTheTokenThenReturnsToTheGame() {
        start();
        // Checked before installing, so the same run sees the check go from false to true.
        assertFalse(LBUtil.isLiaobeiInstalled());
        DDUtilTest.install(LB);
        assertTrue(LBUtil.isLiaobeiInstalled());

        LBUtil.loginLiaobei();
        assertEquals("authorize", sent().getStringExtra("lb_type"));
        answer("authorize", 0);
        assertEquals(Arrays.asList(response("lb", "login", 0, "t0k")), calls());
        // After a login answer, AppActivity is brought back to the front with only that flag set.
        Intent back = app.getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, back.getFlags());
    }

    @Test
    public void sharesSendTheirContentAndTheAnswerReachesTheScript() throws Exception {
        DDUtilTest.install(LB);
        start();
        LBUtil.shareText("hi");
        assertEquals("hi", sent().getStringExtra("lb_text"));

        LBUtil.shareUrl("https://x.invalid", "D", "T");
        Intent link = sent();
        assertEquals("https://x.invalid", link.getStringExtra("lb_url"));
        assertEquals("D", link.getStringExtra("lb_desc"));
        assertEquals("T", link.getStringExtra("lb_title"));
        assertTrue(link.getByteArrayExtra("lb_thumb").length > 0);

        DDUtilTest.picture();
        LBUtil.sharePic("shot.png");
        // sharePic copies the picture into lbsharepic on external storage and sends that copy's
        // file URI.
        File copy = new File(Environment.getExternalStorageDirectory(), "lbsharepic/shot.png");
        assertEquals(Uri.fromFile(copy), sent().getParcelableExtra("lb_image"));
        // The copy decodes to the 8-pixel width that picture wrote, so it holds the real image.
        assertEquals(8, BitmapFactory.decodeFile(copy.getPath()).getWidth());

        LBUtil.openApp();
        assertEquals(LB, app.getNextStartedActivity().getComponent().getPackageName());

        answer("share", -1);
        // A share answer with code -1 reaches the script with no message.
        assertEquals(Arrays.asList(response("lb", "share", -1, null)), calls());
    }

    @Test
    public void aMissingPictureReportsFailureAndSendsNothing() {
        DDUtilTest.install(LB);
        start();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
        LBUtil.sharePic("none.png");
        assertEquals(Arrays.asList(response("lb", "share", -100, null)), calls());
        // No request is started when the picture cannot be read.
        assertNull(app.getNextStartedActivity());
    }
}
