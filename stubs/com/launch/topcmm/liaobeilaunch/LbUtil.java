// Stand-in for the LiaoBei launch SDK: creates the engine that talks to the LiaoBei app.
package com.launch.topcmm.liaobeilaunch;

import android.content.Context;

public class LbUtil {
    public static class LiaoBeiAPICreator {
        public static LiaoBeiEngine createLiaoBeiEngine(Context context, String appId) {
            return new LiaoBeiEngine(context, appId);
        }
    }
}
