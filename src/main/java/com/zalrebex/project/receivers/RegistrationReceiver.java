package com.zalrebex.project.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrebex.project.core.events.EventArgs;
import com.zalrebex.project.core.events.RegistrationEventArgs;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.managers.SignalingManager;

/**
 * Receives registration-changed broadcasts for NativeService and hands the embedded
 * RegistrationEventArgs to SignalingManager, the same path the signalling callback takes.
 */
public class RegistrationReceiver extends BroadcastReceiver {
    private static final String TAG = RegistrationReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        RegistrationEventArgs args = intent.getParcelableExtra(EventArgs.EXTRA_EMBEDDED);
        if (args == null) {
            Log.e(TAG, "Invalid event args");
            return;
        }
        SignalingManager.INSTANCE.actionRegistrationEvent(args);
    }
}
