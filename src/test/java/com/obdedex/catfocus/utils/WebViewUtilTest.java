/*
 * Opens a page through WebViewUtil over the game view in AppActivity's frame and checks what
 * happens next. The engine view stays at index 0, a loading ImageView goes to index 1 and the
 * WebView to index 2, and a second open while a page is up changes nothing. The WebViewClient
 * routes URLs: a scheme in the pay list goes to BridgeOpenUrl and is consumed, another non-http
 * scheme goes to BridgeHandleWebViewUrl and is not consumed, and the close scheme removes the page
 * and image. A keyboard that hides more than a quarter of the screen shrinks the page height.
 */
package com.obdedex.catfocus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdedex.catfocus.ScriptBridge;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilTest {

    @Test
    public void opensThePageOverTheGameAndRoutesItsSchemes() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        FrameLayout frame = activity.getFrameLayout();
        // The arguments are the URL, the close scheme, the comma-separated pay schemes, the
        // requested orientation and the loading image path.
        WebViewUtil.openWebViewWithUrl("https://pay.example/page", "close", "wxpay,alipay", 1, "/sdcard/loading.png", false);
        WebView webView = activity.webView;
        assertTrue(frame.getChildAt(1) instanceof ImageView);
        assertSame(webView, frame.getChildAt(2));
        assertEquals("https://pay.example/page", shadowOf(webView).getLastLoadedUrl());

        // a second open while one is up changes nothing
        WebViewUtil.openWebViewWithUrl("https://other.example/", "close", "pay", 0, "", false);
        assertSame(webView, activity.webView);
        assertEquals(3, frame.getChildCount());

        WebViewUtil.evaluateJs("done()");
        assertEquals("javascript:done()", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // "alipay" is in the pay list, so the URL goes to BridgeOpenUrl and true stops the page
        // from loading it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipay://order?id=7"));
        // "weixin" is not in the list (only "wxpay" and "alipay" are), so the script gets
        // BridgeHandleWebViewUrl and false is returned.
        assertFalse(client.shouldOverrideUrlLoading(webView, "weixin://open"));
        // http(s) URLs load normally and reach the script not at all, which the count of two calls
        // confirms.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.example/next"));
        assertEquals(2, ScriptBridge.calls().size());
        assertEquals("executeGlobalFunction BridgeOpenUrl alipay://order?id=7", ScriptBridge.calls().get(0));
        assertEquals("executeGlobalFunction BridgeHandleWebViewUrl weixin://open", ScriptBridge.calls().get(1));

        // The close scheme is consumed and removes both the page and the loading image, leaving
        // only the engine view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "close://done"));
        assertNull(activity.webView);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void keyboardShrinksThePage() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        WebViewUtil.openWebViewWithUrl("https://example.invalid/", "close", "pay", 1, "", false);
        WebView webView = activity.webView;
        View root = webView.getRootView();
        // Read before the qualifiers change, so it stays the full-screen reference for the
        // threshold below.
        int rootHeight = root.getHeight();

        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // With no keyboard, the global-layout listener sets the page height to the full root
        // height.
        assertEquals(rootHeight, webView.getLayoutParams().height);

        // the keyboard takes the lower part of the screen: the visible frame ends well above the window's bottom
        RuntimeEnvironment.setQualifiers("+h100dp");
        Rect visible = new Rect();
        webView.getWindowVisibleDisplayFrame(visible);
        assertTrue(rootHeight - visible.bottom > rootHeight / 4);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Once more than a quarter of the root is hidden, the height becomes visible.bottom - 80;
        // for example, a visible bottom of 300 px gives 220 px.
        assertEquals(visible.bottom - 80, webView.getLayoutParams().height);
    }
}
