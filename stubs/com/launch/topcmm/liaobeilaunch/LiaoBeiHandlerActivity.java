// Stand-in for the LiaoBei launch SDK: the activity the LiaoBei app answers to.
// Answer (the intent it is started with): "lb_type" ("authorize" -> LiaoBeiLaunchEntity, "share" ->
//   LiaoBeiForwardEntity, else no answer), int "lb_result_code", authorize: "lb_token_code".
package com.launch.topcmm.liaobeilaunch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LiaoBeiHandlerActivity extends Activity {
    private final List<ILiaoBeiEventHandler> handlers = new ArrayList<>();

    public void registerEventHandler(ILiaoBeiEventHandler handler) {
        handlers.add(handler);
    }

    public void unregisterEventHandler(ILiaoBeiEventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent == null ? null : intent.getStringExtra("lb_type");
        LbEntity.BaseLiaoBeiEntity entity;
        if ("authorize".equals(type)) {
            LbEntity.LiaoBeiLaunchEntity launch = new LbEntity.LiaoBeiLaunchEntity();
            launch.tokenCode = intent.getStringExtra("lb_token_code");
            entity = launch;
        } else if ("share".equals(type)) {
            entity = new LbEntity.LiaoBeiForwardEntity();
        } else {
            return;
        }
        entity.resultCode = intent.getIntExtra("lb_result_code", 0);
        for (ILiaoBeiEventHandler handler : new ArrayList<>(handlers)) {
            handler.rsp(entity);
        }
    }
}
