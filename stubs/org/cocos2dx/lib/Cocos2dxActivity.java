// Stand-in for the Cocos2d-x engine's activity: lays the engine view into a FrameLayout; no engine runs.
package org.cocos2dx.lib;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(new Cocos2dxGLSurfaceView(this));
        setContentView(mFrameLayout);
    }
}
