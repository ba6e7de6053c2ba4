/*
 * Shows one full-screen web page over the Cocos2d-x activity and sends its link clicks back to the
 * script engine. openWebViewWithUrl runs its setup on the UI thread. It adds a loading image and a
 * transparent WebView to the activity's frame layout and keeps both in fields of AppActivity; a
 * non-null webView field blocks any second open. MyWebViewClient checks each navigation: dismiss
 * schemes remove the view, pay schemes go to the script function BridgeOpenUrl, and any other
 * non-http URL is passed to BridgeHandleWebViewUrl on the GL thread while the caller waits on a
 * latch. evaluateJs runs script inside the open page.
 */
package com.obdedex.catfocus.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridatec.primal.tools.WebViewResizeAssist;

import java.io.File;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WebViewUtil {
    public static void openWebViewWithUrl(final String urlString, final String dismissScheme, final String payScheme, int orientation, final String loadingImgPath, boolean showHeader) {
        // This first check lets a caller on any thread skip the UI-thread post when a page is
        // already open, and in that case the orientation is left unchanged too.
        if (AppActivity.getAppActivity().webView != null){
            return;
        }

        AppActivity.setOrientation(orientation);

        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            public void run()
            {
                // Checked again here, where the field is stored, in case an earlier open got in
                // first.
                if (AppActivity.getAppActivity().webView != null) {
                    return;
                }
                // All cookies are cleared before each page is opened, so the page starts without
                // sessions from earlier pages.
                CookieManager.getInstance().removeAllCookie();

                ImageView loadingImage = new ImageView(AppActivity.getAppActivity());
                // The loading image is read from a file path and fills the frame. It is added
                // before the WebView, so the WebView added next sits above it, and it is kept in
                // AppActivity.imageView.
                Uri uri = Uri.fromFile(new File(loadingImgPath));
                loadingImage.setImageURI(uri);
                loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                loadingImage.setLayoutParams(layoutParams);
                AppActivity.getAppActivity().getFrameLayout().addView(loadingImage);
                AppActivity.getAppActivity().imageView = loadingImage;

                WebView webView = new WebView(AppActivity.getAppActivity());
                FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(webViewParams);
                AppActivity.getAppActivity().getFrameLayout().addView(webView);
                // Setting this field makes later calls to openWebViewWithUrl and the check above
                // return early, and it is how evaluateJs reaches the page.
                AppActivity.getAppActivity().webView = webView;

                //loading url
                webView.loadUrl(urlString);

                //setting up webview
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setBuiltInZoomControls(false);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                // Lets audio and video in the page start without a tap.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.requestFocus();

                //remove the searchBoxJavaBridge_ interface via reflection
                try {
                    // The interface is removed by name through reflection. Any failure, such as
                    // the method not being found, is only printed, and the setup carries on.
                    Class<?> cls = webView.getClass();
                    java.lang.reflect.Method method = cls.getMethod("removeJavascriptInterface", String.class);
                    if (method != null) {
                        method.invoke(webView, "searchBoxJavaBridge_");
                    }
                }
                catch (Exception e) {
                    System.out.println("WebViewUtil.run:" + e.toString());
                }

                // With a transparent background, the loading image behind the WebView stays
                // visible wherever the page paints nothing.
                webView.setBackgroundColor(Color.TRANSPARENT);

                //url handling
                MyWebViewClient myWebViewClient = new MyWebViewClient();
                // Both values are comma-separated scheme lists. A null one makes the split in
                // shouldOverrideUrlLoading throw, and that exception is caught there.
                myWebViewClient.dismissScheme = dismissScheme;
                myWebViewClient.payScheme = payScheme;
                webView.setWebViewClient(myWebViewClient);
                webView.setWebChromeClient(new WebChromeClient());
                WebViewResizeAssist.assist(webView);
            }
        });
    }

    public static void evaluateJs(final String js) {
        if (AppActivity.getAppActivity().webView == null) {
            return;
        }

        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The script runs as a javascript: URL on the UI thread. If the view was
                    // removed between the check above and this run, the exception from the null
                    // field is caught and printed.
                    AppActivity.getAppActivity().webView.loadUrl("javascript:" + js);
                }
                catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        });
    }

    static class MyWebViewClient extends WebViewClient {
        String dismissScheme;
        String payScheme;

        @Override
        public boolean shouldOverrideUrlLoading(WebView wview, final String urlString)
        {
            try {
                URI uri = URI.create(urlString);
                if (uri != null) {
                    String[] dismissSchemes = dismissScheme.split(",");
                    for (String scheme : dismissSchemes) {
                        // A URL with no scheme gives null here, and one that URI.create rejects
                        // throws earlier. Both exceptions are caught below, and the URL goes on to
                        // the non-http check.
                        if (uri.getScheme().equals(scheme)) {
                            AppActivity.getAppActivity().removeWebView();
                            return true;
                        }
                    }

                    String[] paySchemes = payScheme.split(",");
                    for (String scheme : paySchemes) {
                        if (uri.getScheme().equals(scheme)) {
                            // The script call is queued on the GL thread, and this method returns
                            // true without waiting for it.
                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.executeGlobalFunction("BridgeOpenUrl", urlString);
                                }
                            });
                            return true;
                        }
                    }
                }
            }
            catch (Exception e) {
                System.out.println("WebViewUtil.shouldOverrideUrlLoading:" + e.toString());
            }

            // Only URLs that do not start with http reach the script side; this prefix test also
            // lets https through.
            if (!urlString.startsWith("http")) {
                // ask the script side on the GL thread and wait for its answer
                final CountDownLatch latch = new CountDownLatch(1);
                final int[] result = {0};
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new BridgeHandleWebViewUrl(latch, result, urlString));

                try {
                    // Blocks this thread until BridgeHandleWebViewUrl counts down. If the wait is
                    // interrupted, the result stays 0 and the URL gets the default handling.
                    latch.await();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A result of 1 means the script side took the URL; any other value hands it to
                // the default handling.
                if (result[0] == 1) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(wview, urlString);
        }
    }

    /**
     * Runs on the GL thread. It calls the script function, writes the int result into the
     * one-element array shared with the waiting client, and then releases the latch. Because the
     * write comes before countDown, the waiting thread sees the value once await returns.
     */
    static class BridgeHandleWebViewUrl implements Runnable {
        private CountDownLatch mLatch;
        private int[] mResult;
        private final String mUrlString;

        BridgeHandleWebViewUrl(CountDownLatch latch, int[] result, String urlString) {
            mLatch = latch;
            mResult = result;
            mUrlString = urlString;
        }

        public void run() {
            int result = Cocos2dxJavascriptJavaBridge.executeGlobalFunction("BridgeHandleWebViewUrl", mUrlString);
            mResult[0] = result;
            mLatch.countDown();
        }
    }
}
