// Stands in for the JPush SDK's API (a push server): keeps the alias on the device and answers
// each alias operation with the result broadcast that JPushMessageReceiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String PREFS = "cn.jpush.android";
    private static final String KEY_ALIAS = "alias";

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).commit();
        answer(context, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).commit();
        answer(context, sequence);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The answer carries the alias now kept: the new one after a set, none after a delete.
    private static void answer(Context context, int sequence) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OP_ALIAS)
                .putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence)
                .putExtra(JPushMessageReceiver.EXTRA_ALIAS, prefs(context).getString(KEY_ALIAS, null))
                .putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }
}
