// Stand-in for the Mostone open SDK: the activity the Mostone app answers to (extra "res", a JSON string);
// passes the answer to the shared handler and finishes.
package com.obnetra.open.sdk;

import android.app.Activity;
import android.os.Bundle;

public class MostoneEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MConfigure.handler.handleIntent(getIntent(), this);
        finish();
    }
}
