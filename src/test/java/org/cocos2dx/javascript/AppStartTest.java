/*
 * Starts the application and its main activity as a launch would. ThisApplication.onCreate fills
 * Global with the device id, package and version, and also compares the stored native version with
 * the current one. When they differ it deletes the hot-update files (project.manifest and src/)
 * from the writable path, keeps other files, and stores the new version. The first test follows
 * the launch intent into AppActivity, opens a page and turns the device to show that the activity,
 * engine view and page all survive the change.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.ScriptBridge;
import com.obdedex.catfocus.utils.LBUtil;
import com.obdedex.catfocus.utils.WebViewUtil;
import com.obdedex.catfocus.utils.WeixinUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start (ThisApplication from the manifest, then AppActivity from its launcher intent); README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheAppAndShowsTheMainScreen() {
        // Routes Robolectric's log to standard output so the start's logging shows in the test
        // output.
        ShadowLog.stream = System.out;
        ThisApplication app = (ThisApplication) RuntimeEnvironment.getApplication();
        // Robolectric's device has no id until one is set; the start reads it again
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Runs onCreate again after the id is set, so Global picks up the new ANDROID_ID.
        app.onCreate();
        System.out.println("start: udid=" + Global.udid + " package=" + Global.packageName + " version=" + Global.versionName);
        assertEquals("9774d56d682e549c", Global.udid);
        assertEquals("com.obdedex.catfocus", Global.packageName);
        assertEquals("1.0.0", Global.versionName);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        AppActivity activity = controller.get();
        // The static accessor returns the activity just built.
        assertSame(activity, AppActivity.getAppActivity());
        FrameLayout frame = activity.getFrameLayout();
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // the helpers whose init only the activity calls are up
        assertNotNull(WeixinUtil.getApiObject());
        // No liaobei package is installed here, so the check, which only works after the
        // activity's init, returns false.
        assertFalse(LBUtil.isLiaobeiInstalled());

        WebViewUtil.openWebViewWithUrl("https://example.invalid/", "close", "pay", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "", false);
        // Reads the calls without checking them; the final line prints them.
        ScriptBridge.calls();
        // Three children: the engine view, the loading image and the page.
        assertEquals(3, frame.getChildCount());
        // The orientation argument becomes the activity's requested orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // the device turns: the same activity keeps the engine view and the page
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange returns the same instance, so the activity handles the turn itself
        // and is not recreated.
        assertSame(activity, controller.configurationChange(turned).get());
        assertNotNull(activity.webView);
        assertEquals(3, frame.getChildCount());
        // removeWebView takes away both the page and the loading image and nulls the field.
        activity.removeWebView();
        assertEquals(1, frame.getChildCount());
        assertNull(activity.webView);

        System.out.println("main screen: " + activity.getComponentName().flattenToShortString() + " reached the script: " + ScriptBridge.calls());
    }

    @Test
    public void wipesOldHotUpdateFilesWhenTheNativeVersionChanges() throws Exception {
        ThisApplication app = (ThisApplication) RuntimeEnvironment.getApplication();
        File root = new File(Cocos2dxHelper.getCocos2dxWritablePath());
        File manifest = new File(root, "project.manifest");
        File script = new File(root, "src/main.js");
        File kept = new File(root, "user.dat");
        script.getParentFile().mkdirs();
        for (File file : new File[]{manifest, script, kept}) {
            assertTrue(file.createNewFile());
        }
        // A stored version of "0.9" differs from the app's "1.0.0", which triggers the wipe.
        app.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE).edit().putString("last_native_version", "0.9").commit();

        app.onCreate();

        assertFalse(manifest.exists());
        // The whole src directory is deleted, not only main.js, while user.dat is kept.
        assertFalse(script.getParentFile().exists());
        System.out.println("start after version 0.9: project.manifest and src/ wiped, " + kept.getName() + " kept");
        assertTrue(kept.exists());
        // The current version is stored, so the next start compares against "1.0.0".
        assertEquals("1.0.0", app.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE).getString("last_native_version", ""));

        // same version again: nothing is wiped
        assertTrue(manifest.createNewFile());
        // Same stored and current version, so the new manifest survives.
        app.onCreate();
        assertTrue(manifest.exists());
    }
}
