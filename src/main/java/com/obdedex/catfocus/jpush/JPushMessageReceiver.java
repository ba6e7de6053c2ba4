/*
 * Extends the JPush message receiver to print a line to standard output for each operator-result
 * callback. Each override then calls the matching super method, so the base handling still runs
 * after the log.
 */
package com.obdedex.catfocus.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * The prefix in every log line reads onTagOperatorResult, so only the text after the colon tells
 * the four callbacks apart.
 */
public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {
	public JPushMessageReceiver() {
		super();
	}
	@Override
	public void onTagOperatorResult(final Context context,final JPushMessage message) {
		System.out.println("JPushMessageReceiver.onTagOperatorResult:onTagOperatorResult");
		super.onTagOperatorResult(context, message);
	} 
	@Override
	public void onCheckTagOperatorResult(final Context context,final JPushMessage message) {
		System.out.println("JPushMessageReceiver.onTagOperatorResult:onCheckTagOperatorResult");
		super.onCheckTagOperatorResult(context, message);
	}
	@Override
	public void onAliasOperatorResult(final Context context,final JPushMessage message) {
		System.out.println("JPushMessageReceiver.onTagOperatorResult:onAliasOperatorResult");
		super.onAliasOperatorResult(context, message);
	}
	@Override
	public void onMobileNumberOperatorResult(final Context context,final JPushMessage message) {
		System.out.println("JPushMessageReceiver.onTagOperatorResult:onMobileNumberOperatorResult");
		super.onMobileNumberOperatorResult(context, message);
	}
}
