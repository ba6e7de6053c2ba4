/*
 * Checks the LocationManager helpers that the script calls: fixes are fed through Robolectric's
 * shadow of the system location service, time moves by idling the main looper, and each answer is
 * read back from the calls that ScriptBridge records. Before every test the static client is
 * cleared, the activity is built, single mode is chosen and the recorded calls are emptied. The
 * same failure event is expected when there is no client and when a single-mode search gives up.
 */
package com.obdedex.catfocus.utils;

import static android.provider.Settings.Secure.*;
import static com.obdedex.catfocus.ScriptBridge.*;
import static com.obdedex.catfocus.utils.LocationManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import java.time.Duration;
import java.util.*;

import org.cocos2dx.javascript.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    /**
     * The failure event the script gets: code -100 with no message, under the same
     * "location"/"locationtude" pair that a successful single fix uses.
     */
    private static final String FAIL = response("location", "locationtude", -100, null);

    @Before
    public void start() throws Exception {
        // Nulls the static client before the activity is built, so any client present afterwards
        // comes from this test's own setup.
        noClient();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Single mode is the default for each test; reportsAFixOnceThenSerially switches to serial
        // itself after its first part.
        setSerial(false);
        clear();
    }

    private static void noClient() throws Exception {
        java.lang.reflect.Field f = LocationManager.class.getDeclaredField("locationManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs whatever the main looper has due within the next ms milliseconds and returns every call
     * recorded since the last clear(), not only the new ones. That is why later checks count
     * totals, e.g. 2 reports before stopLocation still give size 2 after 3 more seconds.
     */
    private static List<String> after(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return calls();
    }

    private static void fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix goes to the shadow of the system location service, which hands it to any
        // listener and keeps it as the last known location.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(location);
    }

    @Test
    public void reportsAFixOnceThenSerially() {
        // The fix exists before startLocation, so the single-mode answer within 3 s carries
        // "lat,lng" as its message: 31.5 and 121.25 give "31.5,121.25".
        fix("network", 31.5, 121.25);
        startLocation();
        assertEquals(Arrays.asList(response("location", "locationtude", 0, "31.5,121.25")), after(3000));

        // Clears the calls so the serial checks below count only calls made after this point.
        clear();
        fix("gps", 30.25, 120.5);
        setSerial(true);
        startLocation();
        List<String> serial = after(1000);
        assertEquals(2, serial.size());
        // Within 1 s serial mode sends two identical "locationdesc" events whose message starts
        // "30.25,120.5," followed by a word character; neither may contain "null".
        assertTrue(serial.get(1), serial.get(1).matches(".*\"locationdesc\",\"code\":0,\"msg\":\"30.25,120.5,\\w.*")
                && serial.get(0).equals(serial.get(1)) && !serial.get(1).contains("null"));
        stopLocation();
        // Three more seconds after stopLocation leave the total at 2, so no report arrives after
        // the stop.
        assertEquals(2, after(3000).size());
    }

    @Test
    public void singleModeGivesUpOnTheFifthMissAndARestartCountsAfresh() {
        // With no fix, the first 3 s of single mode produce nothing.
        startLocation();
        assertEquals(0, after(3000).size());
        // The restart comes 3 s in. The failure then shows up only between 3 and 4 s after it, 7 s
        // after the first start, so the restart begins its count again.
        startLocation();
        assertEquals(0, after(3000).size());
        assertEquals(Arrays.asList(FAIL), after(1000));
        // After giving up, the search sends nothing more.
        assertEquals(1, after(3000).size());

        setSerial(true);
        startLocation();
        // Serial mode with no fix adds nothing in 10 s; the one call is the earlier failure, so
        // serial mode does not report that failure event.
        assertEquals(1, after(10000).size());
    }

    @Test
    public void answersMinus100BeforeInitAndFollowsTheLocationMode() throws Exception {
        noClient();
        startLocation();
        stopLocation();
        // With no client, both startLocation and stopLocation answer with the failure event at
        // once, with no need to idle the looper.
        assertEquals(Arrays.asList(FAIL, FAIL), calls());

        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // isSystemOpen reads Settings.Secure.LOCATION_MODE: OFF gives false, HIGH_ACCURACY gives
        // true.
        putInt(cr, LOCATION_MODE, LOCATION_MODE_OFF);
        assertFalse(isSystemOpen());
        putInt(cr, LOCATION_MODE, LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(isSystemOpen());
    }
}
