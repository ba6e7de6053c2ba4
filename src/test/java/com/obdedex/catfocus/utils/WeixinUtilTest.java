/*
 * Tests WeixinUtil through the real WeChat open SDK against a fake "com.tencent.mm" package.
 * Requests are read back from started intents with the SDK's own Req classes. Answers are built as
 * WeChat would build them and sent with MMessageActV2.send into WXEntryActivity or
 * WXPayEntryActivity, each of which must finish after handling one. The field code is lowered
 * before each share answer, so every share carries its own error code, and getTransResult must
 * give back that code for the share's transaction.
 */
package com.obdedex.catfocus.utils;

import static com.obdedex.catfocus.utils.WeixinUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Bundle;

import com.obdedex.catfocus.*;
import com.obdedex.catfocus.wxapi.*;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.*;

import java.nio.file.*;
import java.util.*;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WeixinUtilTest {
    static final String ID = Global.WEIXIN_LOGIN_APP_ID;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts at 0 and is lowered before each share answer: the 8 shares in shares() get -1 to -8.
     */
    int code;

    void start(boolean weChat) {
        Robolectric.buildActivity(AppActivity.class).setup();
        ScriptBridge.clear();
        // Without WeChat, no package is installed, so the failure paths are taken.
        if (!weChat) return;
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        (wx.applicationInfo = new ApplicationInfo()).metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", ".Pay");
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    Bundle sent() {
        // Every outgoing request must target the WeChat package; its extras hold the serialized
        // request.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        return i.getExtras();
    }

    /** WeChat's answer as WeChat sends it. */
    void answer(Class<? extends Activity> entry, BaseResp resp, int err) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.launchMode = 0;
        // The error code is set before toBundle, so it goes into the response bundle.
        resp.errCode = err;
        resp.toBundle(args.bundle = new Bundle());
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Intent[] out = new Intent[1];
        // The wrapper calls itself WeChat and keeps the intent instead of starting it; send must
        // return true, so the arguments are accepted.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            public String getPackageName() { return "com.tencent.mm"; }
            public void startActivity(Intent intent) { out[0] = intent; }
        }, args));
        // The entry activity built from that intent must finish itself once it has handled the
        // answer.
        assertTrue(Robolectric.buildActivity(entry, out[0]).create().get().isFinishing());
    }

    @Test
    public void logsIn() {
        start(true);
        for (int err : new int[]{0, -2}) {
            redirectToWeixinLogin();
            // Login asks for the "snsapi_userinfo" scope.
            assertEquals("snsapi_userinfo", new SendAuth.Req(sent()).scope);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "c" + err;
            answer(WXEntryActivity.class, resp, err);
        }
        // The success gives "c0" and the cancel with -2 comes after it, yet the stored code stays
        // "c0", so the cancel does not overwrite it.
        assertEquals("c0", getWXLoginCode());
    }

    WXMediaMessage shared(boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent());
        // Scene 1 is the timeline and 0 a chat.
        assertEquals(timeline ? 1 : 0, req.scene); // timeline : chat
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The answer carries the request's transaction, so the result can be matched to that
        // share.
        resp.transaction = req.transaction;
        answer(WXEntryActivity.class, resp, --code);
        assertEquals("" + code, getTransResult(req.transaction));
        return req.message;
    }

    @Test
    public void shares() throws Exception {
        start(true);
        // sharePic takes a name relative to the Cocos writable path, so the icon is copied there
        // as "p.png".
        Files.copy(Paths.get("res/drawable/icon.png"), Paths.get(Cocos2dxHelper.getCocos2dxWritablePath(), "p.png"));
        for (boolean timeline : new boolean[]{false, true}) {
            shareText("hi", timeline, "t" + timeline);
            assertEquals("hi", ((WXTextObject) shared(timeline).mediaObject).text);
            sharePic("p.png", timeline);
            assertTrue(((WXImageObject) shared(timeline).mediaObject).imageData.length > 0);
            shareUrl("http://a", "T", "D", timeline, "u" + timeline);
            WXMediaMessage m = shared(timeline);
            assertEquals("http://aTD", ((WXWebpageObject) m.mediaObject).webpageUrl + m.title + m.description);
            // The icon path is passed as it is, and the thumbnail it produces must be present.
            shareUrlWithIcon("http://b", "T", "D", timeline, "i" + timeline, "res/drawable/icon.png");
            assertNotNull(shared(timeline).thumbData);
        }
    }

    @Test
    public void pays() {
        start(true);
        wxPay("pa", "pr", "Sign=WXPay", "no", "17", "si");
        PayReq req = new PayReq();
        req.fromBundle(sent());
        // The appId sent is ID and not the first argument "pa"; the prepay id "pr" is passed
        // through.
        assertEquals(ID + "pr", req.appId + req.prepayId);
        answer(WXPayEntryActivity.class, new PayResp(), -2);
        // The pay entry passes the -2 code to the script unchanged, with no message.
        assertEquals(List.of(ScriptBridge.response("wx", "pay", -2, null)), ScriptBridge.calls());
    }

    @Test
    public void failsWithoutWeChat() {
        start(false);
        // With activity checking on, starting an activity nothing resolves fails, as an app
        // without WeChat would see.
        shadowOf(app).checkActivities(true);
        assertEquals(0, isWXAppInstalled());
        shareText("hi", false, "t");
        wxPay("pa", "pr", "Sign=WXPay", "no", "17", "si");
        // Share and pay each answer -100 once, in call order.
        assertEquals(List.of(ScriptBridge.response("wx", "share", -100, null), ScriptBridge.response("wx", "pay", -100, null)), ScriptBridge.calls());
    }

    String sentId() {
        redirectToWeixinLogin();
        // Drops a fixed 23-character prefix of the request content, leaving the registered app id,
        // then appends the bind id and secret.
        return sent().getString("_mmessage_content").substring(23) + getBindAppId() + getBindAppSecret();
    }

    @Test
    public void registersIds() {
        start(true);
        Global.WEIXIN_SHARE_APP_ID_LIST.addAll(List.of("a", "b", "c"));
        // ID and "b" are excluded, so of the share ids only "a" and "c" may be registered; 30
        // rounds must hit both and nothing else.
        setExcludedWxID(ID + ",b");
        Set<String> used = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            registerShare();
            used.add(sentId().substring(0, 1));
        }
        assertEquals(Set.of("a", "c"), used);
        List<String> bind = Global.WEIXIN_BIND_APP_ID_LIST, secret = Global.WEIXIN_BIND_APP_SECRET_LIST;
        bind.add("d");
        secret.add("s");
        registerBind("d");
        // registerBind("d") registers "d" as the app id and bind id with the secret at the same
        // index, "s", giving "dds".
        assertEquals("dds", sentId());
        registerBind("x"); // falls back to entry 0
        // An id not in the bind list uses entry 0 of the lists: the login id as app and bind id,
        // with the login secret.
        assertEquals(ID + ID + getLoginAppSecret(), sentId());
        setExcludedWxID("a,c");
        bind.remove("d");
        secret.remove("s");
    }
}
