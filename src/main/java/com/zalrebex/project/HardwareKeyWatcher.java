package com.zalrebex.project;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the user leaves the activity with the home or the recent-apps key: the system says so
 * by closing its dialogs with the reason "homekey" or "recentapps".
 */
public class HardwareKeyWatcher {
    private static final String REASON = "reason";
    private static final String REASON_HOME = "homekey";
    private static final String REASON_RECENTS = "recentapps";

    public interface OnHardwareKeysPressedListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    private final Activity activity;
    private OnHardwareKeysPressedListener listener;
    private BroadcastReceiver receiver;

    public HardwareKeyWatcher(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setOnHardwareKeysPressedListenerListener(OnHardwareKeysPressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(REASON);
                if (listener == null || reason == null) {
                    return;
                }
                if (REASON_HOME.equals(reason)) {
                    listener.onHomePressed();
                } else if (REASON_RECENTS.equals(reason)) {
                    listener.onRecentAppsPressed();
                }
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
    }

    public void stopWatch() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
