// Stands in for the JPush SDK's result receiver: turns the SDK's result broadcast into callbacks.
// Broadcast: ACTION to the app's package; extras EXTRA_OPERATION (an OP_*), EXTRA_SEQUENCE, EXTRA_ALIAS, EXTRA_ERROR_CODE (0 = ok).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "operation";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String OP_TAG = "tag";
    public static final String OP_CHECK_TAG = "check_tag";
    public static final String OP_ALIAS = "alias";
    public static final String OP_MOBILE_NUMBER = "mobile_number";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = new JPushMessage(intent.getStringExtra(EXTRA_ALIAS),
                intent.getIntExtra(EXTRA_SEQUENCE, 0), intent.getIntExtra(EXTRA_ERROR_CODE, 0));
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if (OP_TAG.equals(operation)) {
            onTagOperatorResult(context, message);
        } else if (OP_CHECK_TAG.equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if (OP_ALIAS.equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if (OP_MOBILE_NUMBER.equals(operation)) {
            onMobileNumberOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
