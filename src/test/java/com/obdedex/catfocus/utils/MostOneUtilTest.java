package com.obdedex.catfocus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.obdedex.catfocus.ScriptBridge;
import com.obnetra.open.sdk.MostoneEntryActivity;
import com.obnetra.open.sdk.util.AppUtil;
import com.obnetra.open.server.MostonePlatformServer;
import com.obnetra.share.sdk.ui.MLifeWebActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mostone login and share through MostoneShareHandler, against the open platform stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MostOneUtilTest {
    private static final String AK = MostOneUtil.getLoginAppId();
    private MostonePlatformServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; getPort() reads it back for the base URL.
        server = new MostonePlatformServer(0);
        addApp("CatFocus");
        server.start();
        System.setProperty("mostone.base.url", "http://127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Drops calls made during activity setup so each test sees only its own events.
        ScriptBridge.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mostone.base.url");
    }

    private void addApp(String name) {
        server.addApp(AK, name, "http://127.0.0.1/i.png", "com.obdedex.catfocus", "http://127.0.0.1/a.apk", "catfocus://open",
                "com.obdedex.ios", "http://127.0.0.1/ios", "catfocus");
    }

    private void installMostone() {
        PackageInfo info = new PackageInfo();
        // A package with this name makes Mostone count as installed; without it the download page
        // opens instead, as withoutMostoneTheDownloadPageOpens shows.
        info.packageName = AppUtil.MOSTONE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // The platform answers on a background thread, posted to the main looper: idle it until an activity is started.
    private Intent started() throws Exception {
        // Up to 500 rounds of 10 ms, about 5 s, before it fails. getNextStartedActivity consumes
        // each intent, so repeated calls return the requests one by one.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    private JSONObject link(Intent intent, String path) throws Exception {
        String uri = intent.getDataString();
        String head = "mostone://life.com/" + path + "?p=";
        assertTrue(uri, uri.startsWith(head));
        // Decodes everything after "?p=" as UTF-8 URL-encoded JSON; the assert before it fails
        // with the full URI when the path differs.
        return new JSONObject(URLDecoder.decode(uri.substring(head.length()), "UTF-8"));
    }

    private String answer(String res) {
        // Creating the entry activity with a "res" extra is how a Mostone reply is delivered. The
        // returned string holds all calls since the last clear, so checks use contains().
        Robolectric.buildActivity(MostoneEntryActivity.class, new Intent().putExtra("res", res)).create();
        return ScriptBridge.calls().toString();
    }

    @Test
    public void loginOpensMostoneAndItsAnswersReachTheScript() throws Exception {
        installMostone();
        MostOneUtil.loginMostOne();
        JSONObject p = link(started(), "auth");
        assertEquals("CatFocus", p.getString("an"));
        assertEquals(AK, p.getString("ak"));
        assertEquals("com.obdedex.catfocus", p.getString("ap"));
        // A reply with code 0 passes its authCode, "AC7", to the script as the login message with
        // code 0.
        String ok = answer("{\"srt\":\"auth\",\"code\":0,\"authCode\":\"AC7\",\"state\":\"\",\"errCode\":0,\"errMsg\":\"\"}");
        assertTrue(ok, ok.contains(ScriptBridge.response("mostone", "login", 0, "AC7")));

        MostOneUtil.loginMostOne();
        started();
        // Code -2 becomes a -100 login event carrying the cancel message.
        String cancel = answer("{\"srt\":\"auth\",\"code\":-2,\"authCode\":\"\",\"state\":\"\",\"errCode\":-2,\"errMsg\":\"\"}");
        assertTrue(cancel, cancel.contains(ScriptBridge.response("mostone", "login", -100, "用户取消")));

        MostOneUtil.loginMostOne();
        started();
        // A reply that is not valid JSON still reaches the script, as -100 with the
        // authorization-failure message.
        String bad = answer("{\"srt\":");
        assertTrue(bad, bad.contains(ScriptBridge.response("mostone", "login", -100, "授权失败")));
    }

    @Test
    public void shareUrlAndSharePicSendShareLinks() throws Exception {
        installMostone();
        MostOneUtil.shareUrl("https://game.example/join?room=7&u=2", "Join", "Come play");
        Intent intent = started();
        JSONObject p = link(intent, "share");
        assertEquals(100, p.getInt("st"));
        assertEquals("Join", p.getString("mt"));
        assertEquals("Come play", p.getString("mc"));
        assertEquals("catfocus://open?mostone_share_mark?room=7&u=2", p.getString("ja"));
        assertEquals("mostone_share_mark?room=7&u=2", p.getString("ji"));
        assertEquals("http://127.0.0.1/a.apk", p.getString("da"));
        assertTrue(intent.getByteArrayExtra("img_data").length > 0);
        String ok = answer("{\"code\":0}");
        assertTrue(ok, ok.contains(ScriptBridge.response("mostone", "share", 0, "")));

        // sharePic takes a file name relative to the Cocos writable path, so the 8x8 PNG is
        // written there first.
        File png = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MostOneUtil.sharePic("shot.png");
        intent = started();
        assertEquals(101, link(intent, "share").getInt("st"));
        assertTrue(intent.getByteArrayExtra("img_data").length > 0);
        String cancel = answer("{\"code\":-2}");
        assertTrue(cancel, cancel.contains(ScriptBridge.response("mostone", "share", -100, "用户取消")));
    }

    @Test
    public void appInfoIsCachedUntilTheConfigVersionChanges() throws Exception {
        installMostone();
        MostOneUtil.loginMostOne();
        started();
        // mark the cached app info: a second call with the same config version shows the mark
        SharedPreferences prefs = activity.getSharedPreferences("mostone_sdk", Context.MODE_PRIVATE);
        // After the first login the cached version key is the app id plus the config version 1.
        assertEquals(AK + ":1", prefs.getString("cv", null));
        // Renames the cached app info by hand. The next login shows "Cached", which proves it used
        // the cache and did not ask the platform again for app info.
        prefs.edit().putString("data", prefs.getString("data", null).replace("CatFocus", "Cached")).commit();
        MostOneUtil.loginMostOne();
        assertEquals("Cached", link(started(), "auth").getString("an"));

        addApp("Renamed");
        MostOneUtil.loginMostOne();
        assertEquals("Renamed", link(started(), "auth").getString("an"));
    }

    // The platform answers on a background thread: wait until the script has heard something.
    private String answered() throws Exception {
        // Polls up to about 5 s for the first recorded call, then clears, so the next wait starts
        // from nothing.
        for (int i = 0; i < 500 && ScriptBridge.calls().isEmpty(); i++) {
            Thread.sleep(10);
        }
        String calls = ScriptBridge.calls().toString();
        ScriptBridge.clear();
        return calls;
    }

    @Test
    public void failedPlatformRequestsReachTheScript() throws Exception {
        installMostone();
        // a platform that gives the timestamp but not the app info
        HttpServer tsOnly = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tsOnly.createContext("/ts", ex -> {
            byte[] body = "{\"ts\":1,\"cv\":1}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        tsOnly.start();
        System.setProperty("mostone.base.url", "http://127.0.0.1:" + tsOnly.getAddress().getPort());
        MostOneUtil.shareUrl("https://game.example/join?room=7", "Join", "Come play");
        // A share whose app-info request fails ends as exactly one -100 share event with the
        // share-failure message.
        assertEquals("[" + ScriptBridge.response("mostone", "share", -100, "分享失败") + "]", answered());
        // no platform at all: the timestamp request fails
        tsOnly.stop(0);
        // With nothing listening, login fails at the first request and the script gets one -100
        // authorization-failure event.
        MostOneUtil.loginMostOne();
        assertEquals("[" + ScriptBridge.response("mostone", "login", -100, "授权失败") + "]", answered());
    }

    @Test
    public void withoutMostoneTheDownloadPageOpens() throws Exception {
        MostOneUtil.loginMostOne();
        assertEquals(MLifeWebActivity.class.getName(), started().getComponent().getClassName());
    }
}
