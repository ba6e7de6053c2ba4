/*
 * Tests PermissionUtils as the script uses it. Requests go out as the platform's
 * permission-request activity, and the test answers them with receiveResult, giving names and
 * grant codes by position. Each outcome reaches the script as "dispatchCustomEvent
 * permission_<status>". Storage is checked and requested as a read/write pair, and location as a
 * fine/coarse pair. The rationale flag from the shadow package manager separates "denied" from
 * "denied_should_show". The singleton is nulled by reflection before each activity is built.
 */
package com.obdedex.catfocus.utils;

import static android.Manifest.permission.*;
import static com.obdedex.catfocus.ScriptBridge.*;
import static com.obdedex.catfocus.utils.PermissionUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * These match PackageManager.PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1).
     */
    private static final int Y = 0, N = -1;
    /**
     * The prefix of the request-permissions intent's extras; "NAMES" and "RESULTS" are appended to
     * it.
     */
    private static final String REQUEST_PERMISSIONS_EXTRA = "android.content.pm.extra.REQUEST_PERMISSIONS_";
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // Nulls the static singleton so the next access builds it for this test's activity and
        // finds that activity's fragment.
        java.lang.reflect.Field f = PermissionUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        clear();
    }

    /** The system's answer, by position; returns the event that reached the script. */
    private String answer(int... results) {
        Intent asking = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty results array is a cancel, and it is sent back with no names either.
        String[] asked = results.length == 0 ? new String[0] : asking.getStringArrayExtra(REQUEST_PERMISSIONS_EXTRA + "NAMES");
        shadowOf(activity).receiveResult(asking, Activity.RESULT_OK,
                new Intent().putExtra(REQUEST_PERMISSIONS_EXTRA + "NAMES", asked).putExtra(REQUEST_PERMISSIONS_EXTRA + "RESULTS", results));
        String event = calls().get(0);
        clear();
        // Each event reads "dispatchCustomEvent permission_<status>". Skipping 31 characters (20
        // for "dispatchCustomEvent " and 11 for "permission_") leaves only the status, such as
        // "granted".
        return event.substring(31);
    }

    private void rationale(String permission, boolean show) {
        // Sets the value shouldShowRequestPermissionRationale returns for this permission, which
        // decides between "denied" and "denied_should_show".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** The script calls from the GL thread; the first call finds the fragment that the activity set up. */
    @Test
    public void requestFromTheScriptsThreadReachesTheScript() throws Exception {
        FutureTask<Boolean> has = new FutureTask<>(() -> hasPermission(READ_EXTERNAL_STORAGE));
        FutureTask<Void> ask = new FutureTask<>(() -> requestPermission(CAMERA), null);
        // Both tasks run in order on the GL thread; get() waits at most 5 s, so a call that never
        // returns fails the test instead of hanging.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(has);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(ask);
        assertFalse(has.get(5, TimeUnit.SECONDS));
        ask.get(5, TimeUnit.SECONDS);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals("granted", answer(Y));
    }

    @Test
    public void checksAndRequestsStorageAndLocationAsPairs() {
        grant(READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        // Each check needs both permissions of its pair: READ alone fails without WRITE, and
        // COARSE is not held though FINE is.
        assertFalse(hasPermission(READ_EXTERNAL_STORAGE) || hasPermission(ACCESS_COARSE_LOCATION));
        requestPermission(ACCESS_FINE_LOCATION);
        // Requesting one location permission asks for both; a yes/no answer counts as "denied".
        assertEquals("denied", answer(Y, N));
        rationale(ACCESS_COARSE_LOCATION, true);
        requestPermission(ACCESS_COARSE_LOCATION);
        // The same answer with the rationale flag set on the denied permission gives
        // "denied_should_show".
        assertEquals("denied_should_show", answer(Y, N));

        grant(WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION);
        assertTrue(hasPermission(READ_EXTERNAL_STORAGE) && hasPermission(ACCESS_FINE_LOCATION));
        requestPermission(WRITE_EXTERNAL_STORAGE);
        // With both pairs held, a request answers "granted" at once and sends no system request.
        assertEquals("[dispatchCustomEvent permission_granted]", calls().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void requestAllCountsOnlyStorageAndACancelIsNoGrant() {
        // asked: read, write, camera, audio, fine, coarse, phone state
        String[] expected = {"granted", "denied", "granted", "denied_should_show", "denied"};
        // Only the first two positions, read and write, decide the result. Round 0 grants storage
        // and denies the rest, giving "granted". Round 2 denies audio with its rationale set and
        // still gives "granted". Round 3 denies write with its rationale set, giving
        // "denied_should_show". Round 4 is a cancel, giving "denied".
        int[][] answers = {{Y, Y, N, N, N, N, N}, {Y, N, Y, Y, Y, Y, Y}, {Y, Y, Y, N, Y, Y, Y}, {Y, N, Y, Y, Y, Y, Y}, {}};
        for (int i = 0; i < answers.length; i++) {
            rationale(RECORD_AUDIO, i == 2);
            rationale(WRITE_EXTERNAL_STORAGE, i == 3);
            requestAllPermissions();
            assertEquals("answer " + i, expected[i], answer(answers[i]));
        }
    }

    @Test
    public void opensTheMiuiEditorWhereOneResolvesElseAppDetails() {
        Intent editor = new Intent("miui.intent.action.APP_PERM_EDITOR");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(editor, new ResolveInfo());
        // The MIUI editor resolves here, but no MIUI version property is set yet, so the
        // app-details screen opens with the "package:" URI of the app.
        assertEquals("package:com.obdedex.catfocus", settings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // With the MIUI version property set and the editor resolvable, the editor opens with the
        // package in "extra_pkgname".
        assertEquals("com.obdedex.catfocus", settings(editor.getAction()).getStringExtra("extra_pkgname"));
        // Once the editor no longer resolves, it falls back to app details even on MIUI;
        // settings() asserts the action.
        shadowOf(activity.getPackageManager()).setResolveInfosForIntent(editor, new java.util.ArrayList<>());
        settings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    private Intent settings(String action) {
        gotoPermissionSettingView();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, sent.getAction());
        return sent;
    }
}
