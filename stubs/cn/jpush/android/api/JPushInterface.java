// Stands in for the JPush SDK's API (a push server): answers each alias operation with the
// result broadcast that JPushMessageReceiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        answer(context);
    }

    public static void deleteAlias(Context context, int sequence) {
        answer(context);
    }

    private static void answer(Context context) {
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName()));
    }
}
