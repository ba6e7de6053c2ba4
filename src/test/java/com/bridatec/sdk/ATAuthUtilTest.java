/*
 * Drives ATAuthUtil's one-click login on a Robolectric AppActivity with a chosen SIM state, then
 * reads what reached the script through ScriptBridge. start clears the log and the auth helper's
 * UI config, so a test can see whether getToken built its page, and how.
 */
package com.bridatec.sdk;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.obdedex.catfocus.ScriptBridge;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One-click phone login: prepareLogin, getToken and its queueing rules, as the script sees them. */
@RunWith(RobolectricTestRunner.class)
public class ATAuthUtilTest {

    /**
     * Setting the UI config to null lets a test check, with assertNull, that no login page has
     * been built yet.
     */
    private static PhoneNumberAuthHelper start(int simState) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(simState);
        ScriptBridge.clear();
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(activity, null);
        helper.setAuthUIConfig(null);
        return helper;
    }

    /** The one call that reached the script: atauth/getToken 0 with a token. */
    private static void assertOneToken(List<String> calls) {
        assertEquals(1, calls.size());
        // Pulls the 36-character hex-and-dash msg out of the call so the expected response can be
        // rebuilt around it. A call without such a msg is left unchanged, and the comparison then
        // fails.
        String token = calls.get(0).replaceAll(".*\"msg\":\"([-0-9a-f]{36})\".*", "$1");
        assertEquals(ScriptBridge.response("atauth", "getToken", 0, token), calls.get(0));
    }

    @Test
    public void getTokenReachesTheScriptOnceWhileItsPageIsOpen() {
        PhoneNumberAuthHelper helper = start(TelephonyManager.SIM_STATE_READY);
        ATAuthUtil.prepareLogin();
        // Runs the main looper and the GL queue so the prefetch finishes before getToken; it logs
        // nothing, as the single call counted below shows.
        ScriptBridge.calls();
        ATAuthUtil.getToken();
        // A second getToken while the first page is open is dropped, so only one call follows.
        ATAuthUtil.getToken();
        assertOneToken(ScriptBridge.calls());
        assertFalse(helper.getAuthUIConfig().sloganHidden);
        // the page closed with the answer: the next request is served
        ScriptBridge.clear();
        ATAuthUtil.getToken();
        assertOneToken(ScriptBridge.calls());
    }

    @Test
    public void getTokenWhilePreFetchingWaitsForItInTheLandscapeLayout() {
        PhoneNumberAuthHelper helper = start(TelephonyManager.SIM_STATE_READY);
        AppActivity.getAppActivity().setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        ATAuthUtil.prepareLogin();
        // Called before the prefetch has run, so the page is built only once the prefetch
        // completes, as the null config right after this call shows.
        ATAuthUtil.getToken();
        assertNull(helper.getAuthUIConfig());
        assertOneToken(ScriptBridge.calls());
        assertTrue(helper.getAuthUIConfig().sloganHidden);
        assertEquals(166, helper.getAuthUIConfig().logBtnOffsetY);
    }

    @Test
    public void withoutSimTheScriptGetsTheFailure() {
        start(TelephonyManager.SIM_STATE_ABSENT);
        ATAuthUtil.prepareLogin();
        ATAuthUtil.getToken();
        assertEquals(Collections.singletonList(ScriptBridge.response("atauth", "getToken", -100, "SIM card not ready")), ScriptBridge.calls());
    }
}
