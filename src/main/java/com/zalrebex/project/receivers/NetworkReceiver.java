package com.zalrebex.project.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrebex.project.core.events.ZangiNetworkChangeEventArgs;
import com.zalrebex.project.managers.SignalingManager;

/**
 * Receives network-change broadcasts for NativeService and hands the embedded
 * ZangiNetworkChangeEventArgs to SignalingManager, which checks it and tells the engine.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ZangiNetworkChangeEventArgs args = intent.getParcelableExtra(ZangiNetworkChangeEventArgs.EXTRA_EMBEDDED);
        SignalingManager.INSTANCE.actionNetworkChangeEventArgs(args);
    }
}
