/*
 * Runs a sticky background service that, on each start command, registers broadcast receivers for
 * registration, invite and network-change events. It also hands an embedded invite event to the
 * invite receiver, broadcasts that it started, and refreshes the push token when push goes through
 * Google services. Receivers live in fields checked for null, so repeated start commands register
 * each one only once; onDestroy unregisters them and clears the fields. When the user removes the
 * app's task, a one-shot alarm is set to start the service again.
 */
package com.zalrebex.project;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zalrebex.project.core.events.EventArgs;
import com.zalrebex.project.core.events.ZangiNetworkChangeEventArgs;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.push.PushDistributeType;
import com.zalrebex.project.push.PushManager;
import com.zalrebex.project.receivers.InviteReceiver;
import com.zalrebex.project.receivers.NetworkReceiver;
import com.zalrebex.project.receivers.RegistrationReceiver;
import com.zalrebex.project.utils.DeviceTokenResolver;

public class NativeService extends ZangiNativeService {
    private static final String TAG = NativeService.class.getCanonicalName();
    private RegistrationReceiver mRegistrationReceiver = null;
    private NetworkReceiver mNetworkReceiver = null;
    private InviteReceiver mInviteReceiver = null;

    public static final String ACTION_STATE_EVENT = TAG + ".ACTION_STATE_EVENT";

	/*
     * (non-Javadoc)
	 *
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");

        unregisterReceivers();

        super.onDestroy();
	}

    private void unregisterReceivers() {
        // Each receiver is unregistered and then nulled, so a later onStartCommand on the same
        // instance would register a fresh one.
        safeUnregisterReceiver(mRegistrationReceiver);
        mRegistrationReceiver = null;

        safeUnregisterReceiver(mInviteReceiver);
        mInviteReceiver = null;

        safeUnregisterReceiver(mNetworkReceiver);
        mNetworkReceiver = null;
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStart()");

        if (mRegistrationReceiver == null) {
            Log.d(TAG, "!!!!!Register receiver");
            mRegistrationReceiver = new RegistrationReceiver();
            registerReceiver(mRegistrationReceiver, new IntentFilter("com.brilliant.connect.com.bd.ACTION_REGISTRATION_CHANGED"));
        }

        if (mInviteReceiver == null) {
            Log.d(TAG, "!!!!!Register Invite receiver");
            mInviteReceiver = new InviteReceiver(this);
            registerReceiver(mInviteReceiver, new IntentFilter("com.brilliant.connect.com.bd.ACTION_INVITE_EVENT"));

        }

        if (mNetworkReceiver == null){
            mNetworkReceiver = new NetworkReceiver();
            registerReceiver(mNetworkReceiver, new IntentFilter(ZangiNetworkChangeEventArgs.ACTION_NETWORK_CHANGE_EVENT));
        }

        // The intent is null when the system restarts the sticky service. The invite receiver
        // exists here because the block above created it if it was missing.
        if (intent != null && intent.getParcelableExtra(EventArgs.EXTRA_EMBEDDED) != null) {
            mInviteReceiver.handleInviteEvent(intent, getApplicationContext());
        }

        Intent i = new Intent(ACTION_STATE_EVENT);
        // Listeners for ACTION_STATE_EVENT learn the service is running; the flag is always true
        // here.
        i.putExtra("com.brilliant.connect.com.bd.started", true);
        sendBroadcast(i);

        if (PushManager.INSTANCE.getPushType() == PushDistributeType.GOOGLE_SERVICES) {
            DeviceTokenResolver.checkAndRegisterDeviceToken(MainApplication.Companion.getMainContext());
        }
        
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    private void safeUnregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Exceptions, such as the one thrown for a receiver that is not registered, are
            // swallowed so teardown continues with the next receiver.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // Ok
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        Log.i(TAG, "SVC-Taskremoved");
        Intent restartServiceIntent = new Intent(getApplicationContext(), NativeService.class);
        PendingIntent restartServicePendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "FLAG_IMMUTABLE 15");
            // From API 31 a PendingIntent must state its mutability; request code 1001 with
            // FLAG_ONE_SHOT makes this a single-use start of this service.
            restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1001, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        } else {
            restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1001, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot and may wake the device to deliver the
        // start.
        alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000L, restartServicePendingIntent);
    }
}
