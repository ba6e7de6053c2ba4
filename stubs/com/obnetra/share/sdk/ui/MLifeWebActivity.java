// Stand-in for the Mostone share SDK: the page opened when the Mostone app is missing; shows the download
// address (the open platform's base, system property "mostone.base.url", plus "/download").
package com.obnetra.share.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MLifeWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(System.getProperty("mostone.base.url", "http://127.0.0.1:18766") + "/download");
        setContentView(text);
    }
}
