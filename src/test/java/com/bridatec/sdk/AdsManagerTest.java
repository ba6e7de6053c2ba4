/*
 * Tests AdsManager's rewarded video on both platforms by showing ads and comparing the script
 * calls that each show produced, clearing ScriptBridge before each show. start resets AdsManager's
 * static singleton by reflection and initialises it again before building AppActivity. A show that
 * is not ready yields only the fail event. A shown ad yields the show event, the transaction's
 * reward answer and the dismiss event, in that order.
 */
package com.bridatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdedex.catfocus.ScriptBridge;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Rewarded video on both platforms: load, show, reward, and the ready and retry rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private static final String TT = "ad_toutiao", GDT = "ad_tencent";
    private static final List<String> FAIL = Collections.singletonList("dispatchCustomEvent ON_REWARDED_AD_FAIL");

    /** The app started with an earlier test's AdsManager (its loader holds that app); start it again. */
    private static ConnectivityManager start() throws Exception {
        Field instance = AdsManager.class.getDeclaredField("adsManager");
        instance.setAccessible(true);
        instance.set(null, null);
        AdsManager.initAd();
        Robolectric.buildActivity(AppActivity.class).setup();
        ScriptBridge.clear();
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static List<String> show(String platform, String transaction) {
        ScriptBridge.clear();
        AdsManager.startRewardedVideoAd("user1", transaction, platform);
        return ScriptBridge.calls();
    }

    private static void assertShown(String platform, String transaction) {
        assertEquals(Arrays.asList("dispatchCustomEvent ON_REWARDED_AD_SHOW", ScriptBridge.response("ad", "transaction", 0, transaction),
                "dispatchCustomEvent ON_REWARDED_AD_DISMISS"), show(platform, transaction));
    }

    @Test
    public void showsAdsWithTheRewardOnEachPlatform() throws Exception {
        start();
        AdsManager.loadRewardedAd();
        // Lets the first loads complete before any show.
        ScriptBridge.calls();
        for (String platform : new String[]{TT, GDT}) {
            assertShown(platform, platform + "-1");
            // the next ad was loaded when the first closed
            assertShown(platform, platform + "-2");
        }
    }

    @Test
    public void failsUntilReadyAndRetriesAFailedOrExpiredLoad() throws Exception {
        ConnectivityManager network = start();
        NetworkInfo online = network.getActiveNetworkInfo();
        // An unknown platform name fails even before any load.
        assertEquals(FAIL, show("ad_other", "t"));
        // With no active network the load fails; restoring the network afterwards lets the retry
        // started by the next show succeed.
        shadowOf(network).setActiveNetworkInfo(null);
        AdsManager.loadRewardedAd();
        ScriptBridge.calls();
        shadowOf(network).setActiveNetworkInfo(online);
        for (String platform : new String[]{TT, GDT}) {
            // the failed load is retried by the next try, which fails as the ad is loading
            assertEquals(FAIL, show(platform, "t"));
            assertShown(platform, "t1");
        }
        // Thirty minutes on the clock make the loaded GDT ad count as expired, so the next show
        // fails and starts a reload.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        assertEquals(FAIL, show(GDT, "t"));
        assertShown(GDT, "t2");
    }
}
