/*
 * Exercises DDUtil's DingTalk login, shares and app opening against a package installed into
 * Robolectric's package manager, reading each request from the activity's started intents. Answers
 * are fed in by building DDShareActivity with an intent that carries dd_ extras, and the script
 * calls they cause are read through ScriptBridge. install and picture are also used by LBUtilTest.
 */
package com.obdedex.catfocus.utils;

import static com.obdedex.catfocus.ScriptBridge.calls;
import static com.obdedex.catfocus.ScriptBridge.response;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.obdedex.catfocus.ScriptBridge;
import com.obdedex.catfocus.ddshare.DDShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** DingTalk: answers come through DDShareActivity. */
@RunWith(RobolectricTestRunner.class)
public class DDUtilTest {
    private static final String DD = DDShareApiFactory.DD_PACKAGE;

    /**
     * Installs the package and gives it a main launcher activity named pkg.Main, so that a launch
     * intent for the package resolves.
     */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** An 8x6 picture at the writable path. */
    static void picture() throws Exception {
        // Written under Cocos2dxHelper's writable path, where sharePic looks up a relative name
        // such as shot.png.
        try (FileOutputStream out = new FileOutputStream(new File(Cocos2dxHelper.getCocos2dxWritablePath(), "shot.png"))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private AppActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Clearing after setup drops whatever the activity's startup sent to the script.
        ScriptBridge.clear();
    }

    private Intent sent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void answer(Intent intent) {
        // Building with setup runs onCreate on the answer intent, and the activity must be
        // finishing afterwards.
        assertTrue(Robolectric.buildActivity(DDShareActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void loginAnswersTheScriptWithTheCode() {
        install(DD);
        start();
        assertTrue(DDUtil.isDingTalkInstalled() && DDUtil.isDingTalkSupportOpenAPI() && DDUtil.isDingTalkSupportLogin());

        DDUtil.loginDingTalk();
        Intent req = sent();
        assertEquals(DD, req.getPackage());
        assertEquals("sns_login", req.getStringExtra("dd_scope"));

        answer(new Intent().putExtra("dd_type", SendAuth.TYPE).putExtra("dd_code", "c0de"));
        // A failed login reports the error code and error string in place of a code.
        answer(new Intent().putExtra("dd_type", SendAuth.TYPE).putExtra("dd_err_code", -2).putExtra("dd_err_str", "canceled"));
        // Each answer becomes its own call, in order: success with the code, then -2 with the
        // error text.
        assertEquals(Arrays.asList(response("dd", "login", 0, "c0de"), response("dd", "login", -2, "canceled")), calls());
    }

    @Test
    public void sharesSendTheirContentAndTheAnswerReachesTheScript() throws Exception {
        install(DD);
        start();
        DDUtil.shareText("hi");
        assertEquals("hi", sent().getStringExtra("dd_text"));

        DDUtil.shareUrl("https://x.invalid", "T", "D");
        Intent link = sent();
        assertEquals("https://x.invalid", link.getStringExtra("dd_url"));
        assertEquals("T", link.getStringExtra("dd_title"));
        assertEquals("D", link.getStringExtra("dd_content"));
        // The link share carries a thumbnail even though the call passes none.
        assertTrue(link.getByteArrayExtra("dd_thumb").length > 0);

        picture();
        DDUtil.sharePic("shot.png");
        byte[] image = sent().getByteArrayExtra("dd_image");
        // The picture is sent as image bytes that decode back to the 8-pixel width written by
        // picture.
        assertEquals(8, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());

        DDUtil.openApp();
        assertEquals(DD, sent().getComponent().getPackageName());

        answer(new Intent().putExtra("dd_type", SendMessageToDD.TYPE).putExtra("dd_err_code", -3).putExtra("dd_err_str", "failed"));
        // Only the share answer reaches the script; the sends above add no calls.
        assertEquals(Arrays.asList(response("dd", "share", -3, "failed")), calls());
    }

    @Test
    public void withoutDingTalkChecksSayFalseAndEverySendFails() throws Exception {
        start();
        picture();
        assertFalse(DDUtil.isDingTalkInstalled() || DDUtil.isDingTalkSupportOpenAPI() || DDUtil.isDingTalkSupportLogin());
        DDUtil.shareText("hi");
        DDUtil.shareUrl("https://x.invalid", "T", "D");
        DDUtil.sharePic("shot.png");
        DDUtil.loginDingTalk();
        DDUtil.openApp();
        // None of the five calls started an intent.
        assertNull(sent());
        String fail = response("dd", "share", -100, null);
        // The three shares each fail with -100 and no message; login and openApp add no call to
        // the script.
        assertEquals(Arrays.asList(fail, fail, fail), calls());
    }
}
