/*
 * Handles JPush broadcasts by comparing the intent action with fixed action strings. Only the
 * notification-opened action does more than print a log line. The whole body sits inside a try
 * block, so any exception is printed and not thrown out of onReceive.
 */
package com.obdedex.catfocus.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdedex.catfocus.Global;

import org.cocos2dx.javascript.AppActivity;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The bundle may be null. Only the notification-opened branch reads it, and it checks
            // for null first.
            Bundle bundle = intent.getExtras();

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                System.out.println("JPushReceiver.onReceive:ACTION_REGISTRATION_ID");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                System.out.println("JPushReceiver.onReceive:ACTION_MESSAGE_RECEIVED");
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                System.out.println("JPushReceiver.onReceive:ACTION_NOTIFICATION_RECEIVED");
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // Opening a notification starts AppActivity with all extras. When EXTRA is
                // present, it is stored as "?option=<extra>"; after the start, a running game's
                // script gets jpush/transition with code 0.
                System.out.println("JPushReceiver.onReceive:ACTION_NOTIFICATION_OPENED");
                Intent activityIntent = new Intent(context, AppActivity.class);
                String extra = null;
                if (bundle != null) {
                    activityIntent.putExtras(bundle);
                    extra = bundle.getString("cn.jpush.android.EXTRA");
                    if (extra != null) {
                        AppActivity.setOPTION("?option="+extra);
                    }
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity. FLAG_ACTIVITY_CLEAR_TOP reuses an existing AppActivity by clearing any
                // activities above it.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(activityIntent);
                if (extra != null) {
                    // This is queued on the GL surface view, so it runs after startActivity has
                    // been requested. It is sent only when EXTRA was found.
                    Global.responseToJS("jpush","transition",0, "");
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                System.out.println("JPushReceiver.onReceive:ACTION_RICHPUSH_CALLBACK");
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                System.out.println("JPushReceiver.onReceive:ACTION_CONNECTION_CHANGE");
            } else {
                System.out.println("JPushReceiver.onReceive:UNRECOGNISED_ACTION");
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
