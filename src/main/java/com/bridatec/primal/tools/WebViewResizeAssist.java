/*
 * Keeps a WebView's height fitted to the visible part of its window. assist registers a
 * global-layout listener; when the visible frame's bottom changes, the listener sets the view's
 * FrameLayout height and requests a layout. The listener holds the instance, so nothing else needs
 * to keep it.
 */
package com.bridatec.primal.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebViewResizeAssist {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * The view must sit in a FrameLayout, since its layout params are cast to
     * FrameLayout.LayoutParams.
     */
    private WebViewResizeAssist(WebView webView) {
        mChildOfContent = webView;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void assist(WebView webView) {
        new WebViewResizeAssist(webView);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // More than a quarter of the root hidden counts as covered: root 1920 and bottom 1000
            // give a difference of 920 > 480, so height becomes 1000 - 80 = 920; otherwise the
            // full root height is restored.
            if (heightDifference > (rootViewHeight / 4)) {
                frameLayoutParams.height = rootViewHeight - heightDifference - 80;
            } else {
                frameLayoutParams.height = rootViewHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The frame's bottom rather than its height, so space above the frame's top still counts
        // as usable.
        return r.bottom;
    }
}
