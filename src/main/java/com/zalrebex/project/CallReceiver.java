/*
 * Keeps in-app voice and video calls in step with the phone's cellular calls. Each broadcast this
 * receiver gets registers a call-state listener with TelephonyManager, first unregistering the
 * listener that an earlier receive stored in a static field, so callbacks are not duplicated
 * across receiver instances. On ringing or off-hook the listener broadcasts the caller's number
 * inside the app's package. It then looks up an active AVSession: with none it sends a
 * CALL_RECIVER broadcast, otherwise it holds, hangs up or resumes that session.
 */
package com.zalrebex.project;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.zalrebex.project.core.services.impl.RegistrationService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.signal.ZangiInviteSession;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiPredicate;

public class CallReceiver extends WakefulBroadcastReceiver  {

    private static final String TAG = CallReceiver.class.getCanonicalName();
    /**
     * Static so it outlives a receiver instance. It is set on ringing or off-hook only while an
     * app call is active, cleared on idle only when a session still exists, and read on off-hook
     * to decide whether to hold.
     */
    public static boolean mWasRinging = false;

    private TelephonyManager mTelephonyManager;
    private Context mContext;
    private Intent mIntent;
    /**
     * Last listener handed to TelephonyManager; the next onReceive uses it to unregister that
     * listener before registering its own.
     */
    private static PhoneStateListener sRegisteredListener;

    public CallReceiver() {

    }

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // When this returns, nothing below runs: no number broadcast and no hold, hang-up or
            // resume.
            if(RegistrationService.INSTANCE.isTimeReachedInBackground()){
                return;
            }

            Log.i(TAG, "INCOMING_CALL_NUMBER ==== " + incomingNumber);
            Log.i(TAG, "CALL_STATE==== " + state);

            if(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING){
                // Null or short numbers become the placeholder: "1234" gives "no_cli", while
                // "12345" is sent as is.
                String number = (incomingNumber == null || incomingNumber.length()<=4) ? "no_cli" : incomingNumber;

                Log.i(TAG, "INCOMING_CALL_NUMBER_SEND_BR ==== " + incomingNumber);
                    // Runs on each ringing and each off-hook callback, so an answered incoming
                    // call sends the number twice.
                    sendBroadcastWithCallNumber(number);
                }



            // A null result is treated below as no app call in progress.
            AVSession mAVSession = AVSession.Companion.getSession(new ZangiPredicate<AVSession>() {
                @Override
                public boolean apply(AVSession param) {
                    return param != null && param.isCallActive();
                }
            });

            Log.i(TAG, "CALL_STATE_OFFHOOK -> START");
            switch (state) {
                case (TelephonyManager.CALL_STATE_RINGING): {
                    Log.i(TAG, "CALL_STATE_OFFHOOK -> CALL_STATE_RINGING");
                    if (mAVSession == null) {
                        Intent incomingcall = new Intent("com.brilliant.connect.com.bd.CALL_RECIVER");
                        MainApplication.Companion.getMainContext().sendBroadcast(incomingcall);
                    }else {
                        // Ringing during an app call holds nothing yet; the flag defers the hold
                        // to the off-hook step.
                        mWasRinging = true;
                    }
                    break;
                }
                case (TelephonyManager.CALL_STATE_OFFHOOK): {
                    if (mAVSession == null) {
                        Intent offhook = new Intent("com.brilliant.connect.com.bd.CALL_RECIVER");
                        Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession == null");
                        MainApplication.Companion.getMainContext().sendBroadcast(offhook);
                    } else {
                        if (mAVSession.getState() == ZangiInviteSession.InviteState.IN_CALL) {
                            Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession.getState() == ZangiInviteSession.InviteState.IN_CALL");
                            // Holds only when the app call is not already on local hold and the
                            // flag is set; an off-hook with the flag clear leaves the app call
                            // running.
                            if (!mAVSession.isLocalHold() && mWasRinging) {
                                Log.i(TAG, "CALL_STATE_OFFHOOK -> !mAVSession.isLocalHeld() && mWasRinging");
                                mAVSession.holdCall();
                            }
                        } else {
                            Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession.getState() != ZangiInviteSession.InviteState.IN_CALL");
                            // An app call not yet in the IN_CALL state is ended rather than held.
                            mAVSession.hangUpCall();
                        }
                        Log.i(TAG, "CALL_STATE_OFFHOOK -> FINISH");
                        mWasRinging = true;
                    }
                    break;

                }
                case (TelephonyManager.CALL_STATE_IDLE): {
                    Log.i(TAG, "CALL_STATE_OFFHOOK -> CALL_STATE_IDLE");
                    if (mAVSession != null) {
                        // Only a hold placed from this side is undone when the cellular call ends.
                        if (mAVSession.isLocalHold()) {
                            mAVSession.resumeCall();
                        }
                        mWasRinging = false;
                    }
                    break;
                }
                default: {
                    Log.i(TAG, "CALL_STATE_OFFHOOK -> default");
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "CALL_STATE_OFFHOOK -> onReceive");
        mContext = context;
        mIntent = intent;
        try {
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                if (sRegisteredListener != null) {
                    // LISTEN_NONE removes the earlier registration; without it each broadcast
                    // would add another listener and every state change would be handled several
                    // times.
                    mTelephonyManager.listen(sRegisteredListener, PhoneStateListener.LISTEN_NONE);
                }
                mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                sRegisteredListener = phoneStateListener;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't create TelephonyManager, error = " + e.getLocalizedMessage());
        }
    }

    public void sendBroadcastWithCallNumber(String incomingNumber) {
        Intent intent = new Intent("com.brilliant.connect.com.bd.CALLING_PHONE_NUMBER_FOR_LOGIN");
        intent.putExtra("com.brilliant.connect.com.bd.PHONE_NUMBER_FOR_LOGIN", incomingNumber);
        Context mainContext = MainApplication.Companion.getMainContext();
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(mainContext.getPackageName());
        mainContext.sendBroadcast(intent);
    }
}
