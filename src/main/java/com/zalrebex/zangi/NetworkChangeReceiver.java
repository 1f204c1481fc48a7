/*
 * For every broadcast it receives, waits two seconds on a Handler and then sends two Google
 * heartbeat broadcasts through the received context.
 */
package com.zalrebex.zangi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zalrebex.zangi.core.utils.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private static final String TAG = NetworkChangeReceiver.class.getCanonicalName();

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// The Handler is bound to the thread that runs onReceive, and the 2000 ms delay runs after
		// onReceive has already returned.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				context.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
				context.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
				Logger.d(TAG, "GCM HeartBeat sent");
			}
		}, 2000);
	}
}
