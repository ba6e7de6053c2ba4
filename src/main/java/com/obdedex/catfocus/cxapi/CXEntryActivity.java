/*
 * Receives results from the LiaoBei handler base activity and reports them to the script side
 * under channel "lb". After each result it brings AppActivity forward and closes itself. The
 * handler is registered before the base onCreate and unregistered after the base onDestroy.
 */
package com.obdedex.catfocus.cxapi;

import android.content.Intent;
import android.os.Bundle;

import com.obdedex.catfocus.Global;
import com.launch.topcmm.liaobeilaunch.ILiaoBeiEventHandler;
import com.launch.topcmm.liaobeilaunch.LbEntity.BaseLiaoBeiEntity;
import com.launch.topcmm.liaobeilaunch.LbEntity.LiaoBeiForwardEntity;
import com.launch.topcmm.liaobeilaunch.LbEntity.LiaoBeiLaunchEntity;
import com.launch.topcmm.liaobeilaunch.LiaoBeiHandlerActivity;

import org.cocos2dx.javascript.AppActivity;

public class CXEntryActivity extends LiaoBeiHandlerActivity implements ILiaoBeiEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerEventHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterEventHandler(this);
    }

    @Override
    public void rsp(BaseLiaoBeiEntity rsp) {
        if (rsp instanceof LiaoBeiForwardEntity) {
            //转发
            Global.responseToJS("lb","share",rsp.getResultCode(), "");

        } else if (rsp instanceof LiaoBeiLaunchEntity) {
            //拉起
            Global.responseToJS("lb","login",rsp.getResultCode(), ((LiaoBeiLaunchEntity) rsp).getTokenCode());
        }

        // This always runs after the branch, returns to AppActivity with
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT, and then finishes this activity.
        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setClass(this, AppActivity.class);
        startActivity(intent);
        finish();
    }
}
