/*
 * Runs as a sticky Android service that owns the app's broadcast receivers and its sound setup.
 * onCreate registers the unread-message and missed-push receivers and hands raw sound resources to
 * the engine's sound services. onStartCommand lazily registers the registration, invite and
 * network receivers, passes any event carried in the start intent to the invite receiver, and
 * broadcasts that the service started. onDestroy unregisters all five receivers, and when the task
 * is removed an alarm is set to start the service again.
 */
package com.zalrebex.zangi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrebex.zangi.core.utils.IntentKeys;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.events.ZangiEventArgs;
import com.zalrebex.zangi.core.events.ZangiNetworkChangeEventArgs;
import com.zalrebex.zangi.receivers.InviteReceiver;
import com.zalrebex.zangi.receivers.MissedPushNotificationReceiver;
import com.zalrebex.zangi.receivers.NetworkReceiver;
import com.zalrebex.zangi.receivers.RegistrationReceiver;
import com.zalrebex.zangi.receivers.UnreadSmsReceiver;
import com.zalrebex.zangi.utils.ServiceHelper;
import com.brilliant.connect.com.bd.R;

public class NativeService extends ZangiNativeService {

    private static final String TAG = NativeService.class.getCanonicalName();
    /**
     * Action of the broadcast sent near the end of every onStartCommand, carrying the boolean
     * extra com.example.voip.started set to true.
     */
    public static final String ACTION_STATE_EVENT = NativeService.TAG + ".ACTION_STATE_EVENT";

    /**
     * The registration, invite and network receivers stay null until the first start command
     * creates them; the other two are created in onCreate. onDestroy unregisters each one and
     * resets it to null.
     */
    private InviteReceiver mInviteReceiver;
    private RegistrationReceiver mRegistrationReceiver;
    private UnreadSmsReceiver mUnreadSmsReceiver;
    private NetworkReceiver mNetworkReceiver;
    private MissedPushNotificationReceiver mMissedPushNotify;
    
    // Schedules a restart of this service once the task has been removed
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        
        Logger.d(TAG, "SVC-Taskremoved");
        
        Intent restartServiceIntent = new Intent(getApplicationContext(),NativeService.class);
        
        // FLAG_ONE_SHOT lets this pending intent fire only once, and request code 1001 is part of
        // what identifies it among the app's service pending intents.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1001, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device; the trigger is
        // given as an absolute point on that clock, and an alarm whose time has already passed is
        // delivered at once.
        alarmService.set(
            AlarmManager.ELAPSED_REALTIME,
            1000L,
            restartServicePendingIntent);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate()");
        mUnreadSmsReceiver = new UnreadSmsReceiver();
        // Registered in onCreate, so this receiver and the missed-push one live for the whole
        // service lifetime, unlike the receivers added in onStartCommand.
        registerReceiver(mUnreadSmsReceiver,new IntentFilter("com.example.voip.XMPP_NOTIFICATION_UNREAD_MSG"));
        
        mMissedPushNotify = new MissedPushNotificationReceiver();
        registerReceiver(mMissedPushNotify,new IntentFilter(IntentKeys.ACTION_MISSED_PUSH_NOTIFICATION));
        
        // The in-call ringtone goes to both the general sound service and the call sound service;
        // the delete, SMS and ring sounds go only to the general one.
        EngineProvider.getInstance().getSoundService().setDeleteSound(R.raw.delete);
        EngineProvider.getInstance().getSoundService().setSmsSound(R.raw.sms);
        EngineProvider.getInstance().getSoundService().setRingtone(R.raw.rington);
        EngineProvider.getInstance().getSoundService().setInCallRingtone(R.raw.in_call_ringtone);
        EngineProvider.getInstance().getCallSoundService().setInCallRingtone(R.raw.in_call_ringtone);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.info(TAG, "onStart()");
        // onStartCommand runs on every start request, so each receiver is created and registered
        // only while its field is null; this keeps the same receiver from being registered twice.
        if (mRegistrationReceiver == null) {
            Logger.info(TAG, "!!!!!Register receiver");
            mRegistrationReceiver = new RegistrationReceiver();
            registerReceiver(mRegistrationReceiver, new IntentFilter("com.example.voip.ACTION_REGISTRATION_CHANGED"));
        }

        if (mInviteReceiver == null) {
            Logger.info(TAG, "!!!!!Register Invite receiver");
            mInviteReceiver = new InviteReceiver(this);
            registerReceiver(mInviteReceiver, new IntentFilter("com.example.voip.ACTION_INVITE_EVENT"));
        }
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkReceiver();
            registerReceiver(mNetworkReceiver, new IntentFilter(ZangiNetworkChangeEventArgs.ACTION_NETWORK_CHANGED));
        }
        
        // With START_STICKY the system may call this again with a null intent, hence the null
        // check. mInviteReceiver cannot be null here because the block above has just created it
        // if needed.
        if (intent != null && intent.getParcelableExtra(ZangiEventArgs.EXTRA_EVENT_ARGS) != null) {
            mInviteReceiver.handleInviteEvent(intent, getApplicationContext());
        }
        
        Intent startedIntent = new Intent(ACTION_STATE_EVENT);
        startedIntent.putExtra("com.example.voip.started", true);
        sendBroadcast(startedIntent);
        // ServiceHelper.init runs on every start command, after the started broadcast has gone
        // out.
        ServiceHelper.init(ZangiApplication.getContext());

        // START_STICKY makes the system recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        // Receivers are removed before super.onDestroy so none of them stays registered to a
        // context that is being destroyed.
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Each field is nulled right after unregistering, so the service keeps no reference to a
     * receiver that is no longer registered.
     */
    private void unregisterReceivers() {
        safeUnregisterReceiver(mRegistrationReceiver);
        mRegistrationReceiver = null;
        safeUnregisterReceiver(mUnreadSmsReceiver);
        mUnreadSmsReceiver = null;
        safeUnregisterReceiver(mInviteReceiver);
        mInviteReceiver = null;
        safeUnregisterReceiver(mNetworkReceiver);
        mNetworkReceiver = null;
        safeUnregisterReceiver(mMissedPushNotify);
        mMissedPushNotify = null;
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, for example a lazy
     * receiver still null because onStartCommand never ran. Catching every exception lets the
     * remaining receivers still be unregistered.
     */
    private void safeUnregisterReceiver(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }
}
