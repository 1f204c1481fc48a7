/*
 * Routes call audio among the earpiece, wired headset, speakerphone and Bluetooth SCO, and plays
 * the ringtone, busy, on-hold and call-end sounds. It also reacts to cellular call state so that a
 * VoIP call is held and later resumed around a cellular call. A lazily created singleton registers
 * itself as listener with the Bluetooth and headset utilities, and with TelephonyManager on a
 * dedicated looper thread; those telephony callbacks drive callStateRinging, callStateOffHook and
 * callStateIdle. The telephony callbacks and the public routing methods share a set of flags:
 * inCall, inGSMCall, afterGSMCall, the audioGoesBy* trio with its beforeGSMCall snapshot, and
 * bluetoothAudioConnected. routIncoming or routOutgoing sets inCall and requests audio focus, and
 * routTerminated later clears inCall and abandons that focus.
 */
package com.zalrebex.project.core.services.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.managers.DeviceManager;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.media.audio.ZangiBluetoothListener;
import com.zalrebex.project.core.media.audio.ZangiBluetoothObservable;
import com.zalrebex.project.core.media.audio.ZangiBluetoothUtils;
import com.zalrebex.project.core.media.audio.ZangiHeadsetListener;
import com.zalrebex.project.core.media.audio.ZangiHeadsetObservable;
import com.zalrebex.project.core.media.audio.ZangiHeadsetUtils;
import com.zalrebex.project.core.media.audio.ZangiMediaRoutingUtils;
import com.zalrebex.project.core.services.ZangiMediaRoutingService;
import com.zalrebex.project.core.signal.AVAudioSessionModeManager;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.signal.CallControlRoute;
import com.zalrebex.project.core.signal.ZangiInviteSession;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.SoundVibrateHelperUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.ZangiPredicate;
import com.zalrebex.project.core.utils.ZangiTimer;

import java.io.IOException;
import java.util.TimerTask;

import app.resources2.StringIds;

/**
 * Because one object implements all three listener interfaces, the constructor registers `this`
 * with each source, so Bluetooth, headset and focus events all update the same flags.
 */
public class ZangiMediaRoutingServiceImpl implements ZangiMediaRoutingService,
        ZangiBluetoothListener,
        ZangiHeadsetListener,
        AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = ZangiMediaRoutingServiceImpl.class.getCanonicalName();

    /**
     * An int resource id is appended directly to this base to form an android.resource URI for the
     * bundled tones.
     */
    private static final String BASE_TONE_URI = "android.resource://com.brilliant.connect.com.bd/";

    /**
     * ToneGenerator volume is relative on a 0 to 100 scale, so 100 plays the busy tone at the full
     * stream volume.
     */
    private static final int TONE_RELATIVE_VOLUME = 100;

    private static final int WAIT_BLUETOOTH_SCO = 700; //700ms

    private static final int WAIT_COUNT_DOWN_INTERVAL = 1000; // 1 second.
    private static final int WAIT_COUNT_DOWN_FUTURE = 10000; // 10 seconds.
    /**
     * startBusyTone schedules busyToneTimer with this delay, so a busy tone lasts at most 4000 ms
     * unless stopBusyTone runs first.
     */
    private static final int BUSY_TONE_DURATION = 4000; // 4 seconds.
    /**
     * resumeAfterGSMCall blocks for up to this long on the object's monitor before it re-applies
     * routing.
     */
    private static final int WAIT_AFTER_GSM_CALL = 5000; // 5 seconds.
    /**
     * routTerminated waits this long before tearing down Bluetooth SCO.
     */
    private static final int WAIT_CALL_ENDING = 1000; // 1 seconds.

    /**
     * startBusyTone creates this timer, and routeCallStart cancels and clears it, so a pending
     * busy-tone stop cannot fire after a new call has started.
     */
    private ZangiTimer suggestionTimer;

    /**
     * This field is non-null only between startBusyTone and stopBusyTone, and stopBusyTone uses a
     * non-null value as its sign that a tone is active.
     */
    private ToneGenerator busyRingbackPlayer;

    /**
     * initCallEndSound and initOnHoldSound fill the first two URIs once, and later calls are
     * ignored; initRingToneSound reassigns ringToneUri on every call; getInCallRingToneUri builds
     * inCallRingToneUri lazily.
     */
    private Uri callEndToneUri;
    private Uri onHoldRingToneUri;
    private Uri ringToneUri;
    private Uri inCallRingToneUri;
    private AudioManager audiomanager;
    /**
     * Only onAudioFocusChange updates this flag, and finalize reads it to decide whether to
     * abandon focus.
     */
    protected boolean haveAudioFocus;
    private ZangiBluetoothUtils bluetoothUtils;
    private ZangiHeadsetUtils headsetUtils;
    private ZangiMediaRoutingUtils routingUtils;
    private MediaPlayer onHoldPlayer;
    private MediaPlayer mMediaPlayerSound;
    private MediaPlayer callEndPlayer;
    /**
     * routeCallStart sets this flag; routTerminated clears it, and so does stopBusyTone when a
     * tone was playing.
     */
    private boolean inCall;
    private boolean headsetConnected;
    private boolean bluetoothHeadsetConnected;
    /**
     * This flag marks that cellular ringing or off-hook was seen during a VoIP call.
     * callStateOffHook reads it to tell an answered cellular call from other off-hook events, and
     * callStateIdle clears it.
     */
    private boolean mWasRinging;
    /**
     * resumeAfterGSMCall clears this flag and onScoAudioConnected sets it, so the branch that
     * restores the Bluetooth route after a cellular call runs once per resume.
     */
    private boolean routedToBluetoothAfterGSMCall = false;
    /**
     * callStateRinging and resumeAfterGSMCall set this flag so that onScoAudioConnected picks the
     * route from the beforeGSMCall snapshot instead of routing straight to Bluetooth.
     */
    private boolean afterGSMCall = false;

    private TelephonyManager telephonyManager;

    /**
     * After any call to setBluetoothOn, setHeadsetOn or setSpeakerPhoneOn that is not blocked by
     * inGSMCall, exactly one of these three flags is true; onScoAudioDisconnected clears only the
     * Bluetooth flag.
     */
    private boolean audioGoesByBluetooth = false;
    private boolean audioGoesByHeadset = false;
    private boolean audioGoesBySpeakerPhone = false;

    /**
     * callStateRinging copies the current route flags here so that resumeAfterGSMCall and
     * onScoAudioConnected can restore that route once the cellular call ends.
     */
    private boolean beforeGSMCallAudioGoesByBluetooth = false;
    private boolean beforeGSMCallAudioGoesByHeadset = false;
    private boolean beforeGSMCallAudioGoesBySpeakerPhone = false;

    /**
     * startOnHoldSound sets this flag even when a cellular call keeps the sound from playing, and
     * stopOnHoldSound clears it.
     */
    private boolean onHoldIsPlaying = false;
    private boolean beforeGSMOnHoldSoundWasPlaying = false;
    private boolean onHoldPlayingWasStoppedByGSMCall = false;

    /**
     * While this flag is true, setBluetoothOn, setHeadsetOn and setSpeakerPhoneOn do nothing, so
     * route changes cannot disturb an ongoing cellular call.
     */
    private boolean inGSMCall;

    /**
     * This flag tracks the actual SCO link as reported by onScoAudioConnected and
     * onScoAudioDisconnected, not the route that was requested.
     */
    private boolean bluetoothAudioConnected;

    /**
     * onScoAudioConnected captures the mode here just before switching to Bluetooth, and it is
     * restored when SCO stops; until then it holds 0, which is AudioManager.MODE_NORMAL.
     */
    private int previousMode;

    private Vibrator mVibrator;

    /**
     * getInstance fills this holder's field using a double-checked lock on the class object.
     */
    private static class InstanceHolder {
        private static ZangiMediaRoutingServiceImpl instance;
    }

    /**
     * The start ring methods set this flag to true and stopRingTone sets it to false; it also
     * starts out true.
     */
    private boolean isRinging = true;

    /**
     * The constructor needs the application context from MainApplication. It adds each listener
     * before calling start, so the first Bluetooth or headset events already reach this object.
     */
    public ZangiMediaRoutingServiceImpl() {
        bluetoothUtils = new ZangiBluetoothUtils(MainApplication.Companion.getMainContext());
        headsetUtils = new ZangiHeadsetUtils(MainApplication.Companion.getMainContext());
        routingUtils = new ZangiMediaRoutingUtils();
        audiomanager = SystemServiceManager.INSTANCE.getAudioManager();
        telephonyManager = (TelephonyManager) MainApplication.Companion.getMainContext().getSystemService(Context.TELEPHONY_SERVICE);
        bluetoothUtils.addBluetoothListener(this);
        bluetoothUtils.start();
        headsetUtils.addHeadsetListener(this);
        headsetUtils.start();
        // The telephony listener is registered on its own looper thread. PhoneStateListener and
        // the Handler executor bind to Looper.myLooper(), so Looper.prepare must run before either
        // is created, and Looper.loop then keeps the thread alive to deliver call-state callbacks.
        Thread thread = new Thread(() -> {
            Looper.prepare();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android S and later, the callback is registered only when READ_PHONE_STATE is
                // granted; without it no call-state events arrive, inGSMCall is never set and a
                // VoIP call is never held.
                if (ContextCompat.checkSelfPermission(MainApplication.Companion.getMainContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // The executor is Handler::post on this thread, and the three call states are
                    // mapped to the same handlers that the legacy PhoneStateListener uses.
                    telephonyManager.registerTelephonyCallback(new Handler(Looper.myLooper())::post, new CallStateListener() {
                        @Override
                        public void onCallStateChanged(int state) {
                            switch (state) {
                                case TelephonyManager.CALL_STATE_IDLE:
                                    callStateIdle();
                                    break;
                                case TelephonyManager.CALL_STATE_RINGING:
                                    callStateRinging();
                                    break;
                                case TelephonyManager.CALL_STATE_OFFHOOK:
                                    callStateOffHook();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            } else {
                // On versions before S, the legacy listener is created on this thread, so it
                // delivers its callbacks through this thread's looper.
                telephonyManager.listen(getPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
            }

            Looper.loop();
        });
        thread.start();

        mVibrator = (Vibrator) MainApplication.Companion.getMainContext().getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * inGSMCall is cleared before resumeAfterGSMCall runs, because the route setters called from
     * there return early while it is still true. Resuming happens only if the VoIP call is still
     * in progress.
     */
    private void callStateIdle() {
        Log.i(TAG, "TelephonyManager.CALL_STATE_IDLE");
        inGSMCall = false;
        if (inCall) {
            resumeAfterGSMCall();
            mWasRinging = false;
        }
    }

    /**
     * Outside a VoIP call, any off-hook counts as a cellular call. During a VoIP call, it counts
     * only if ringing was seen first. For example, a cellular call rings during a VoIP call and is
     * answered: mWasRinging is true, so inGSMCall becomes true and an IN_CALL session that is not
     * locally held is put on hold.
     */
    private void callStateOffHook() {
        Log.i(TAG, "TelephonyManager.CALL_STATE_OFFHOOK");

        if (!inCall) {
            inGSMCall = true;
            Log.i(TAG, "TelephonyManager inGSMCall !inCall true");
        } else {
            if (mWasRinging) {
                inGSMCall = true;
                Log.i(TAG, "TelephonyManager inGSMCall mWasRinging true");
            } else {
                inGSMCall = false;
                Log.i(TAG, "TelephonyManager inGSMCall false");
            }
            afterGSMCall = false;
            // The predicate accepts only non-null sessions that report an active call.
            AVSession mAVSession = AVSession.Companion.getSession(new ZangiPredicate<AVSession>() {
                @Override
                public boolean apply(AVSession type) {
                    return type != null && type.isCallActive();
                }
            });
            if (mAVSession != null) {
                Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession == null");
                // A session that is IN_CALL is held, but any other active session, such as one
                // still being set up, is hung up instead.
                if (mAVSession.getState() == ZangiInviteSession.InviteState.IN_CALL) {
                    Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession.getState() == ZangiInviteSession.InviteState.IN_CALL");
                    if (!mAVSession.isLocalHold() && mWasRinging) {
                        Log.i(TAG, "CALL_STATE_OFFHOOK -> !mAVSession.isLocalHeld() && mWasRinging");
                        mAVSession.holdCall();
                    }
                } else {
                    Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession.getState() != ZangiInviteSession.InviteState.IN_CALL");
                    mAVSession.hangUpCall();
                }
            }
            // This keeps the flag true until callStateIdle clears it, so a repeated off-hook
            // during the same cellular call is still treated as cellular.
            mWasRinging = true;
        }
    }

    /**
     * This runs only during a VoIP call. It snapshots the route and on-hold state before the
     * cellular call, then turns off the speaker and drops SCO so the VoIP route does not stay
     * active while the cellular call rings.
     */
    private void callStateRinging() {
        if (inCall) {
            Log.i(TAG, "TelephonyManager.CALL_STATE_RINGING");

            afterGSMCall = true;
            beforeGSMCallAudioGoesByBluetooth = audioGoesByBluetooth;
            beforeGSMCallAudioGoesBySpeakerPhone = audioGoesBySpeakerPhone;
            beforeGSMCallAudioGoesByHeadset = audioGoesByHeadset;
            beforeGSMOnHoldSoundWasPlaying = onHoldIsPlaying;

            audiomanager.setSpeakerphoneOn(false);

            if (bluetoothAudioConnected) {
                tryToStopBluetoothSco();
                Log.i(TAG, "Stop Bluetooth SCO");
            }
            mWasRinging = true;
        }
    }

    /**
     * The in-call ringtone URI is built on first use and cached after that.
     */
    private Uri getInCallRingToneUri() {
        if (inCallRingToneUri == null) {
            inCallRingToneUri = Uri.parse(BASE_TONE_URI + StringIds.in_call_ringtone);
        }
        return inCallRingToneUri;
    }

    /**
     * The first check skips locking once the instance exists, and the second check inside the lock
     * makes sure that threads racing on the first call construct only one instance.
     */
    public static ZangiMediaRoutingServiceImpl getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (ZangiMediaRoutingServiceImpl.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new ZangiMediaRoutingServiceImpl();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * This resumes the active session, then waits up to WAIT_AFTER_GSM_CALL ms before resetting
     * the speaker and SCO and choosing a route. Any exception from wait, including interruption,
     * is ignored, and the wait blocks the calling thread, which is the telephony looper thread.
     */
    private void resumeAfterGSMCall() {
        Log.i(TAG, "resumeAfterGSMCall");
        AVSession mAVSession = AVSession.Companion.getSession(new ZangiPredicate<AVSession>() {
            @Override
            public boolean apply(AVSession type) {
                return type != null && type.isCallActive();
            }
        });
        if (mAVSession != null) {
            mAVSession.resumeCall();
        }

        if (inCall) {
            synchronized (this) {
                try {
                    wait(WAIT_AFTER_GSM_CALL);
                } catch (Exception e) {
                }
            }
        }
        // The speaker and SCO are reset first so that the branch below starts from the earpiece
        // route.
        audiomanager.setSpeakerphoneOn(false);

        if (bluetoothAudioConnected) {
            BluetoothManager.INSTANCE.stopBluetooth();
        }

        Log.i(TAG, "Temporary start headset");

        // Setting this flag before the SCO start below makes onScoAudioConnected use the pre-call
        // snapshot when the link comes up.
        afterGSMCall = true;

        routedToBluetoothAfterGSMCall = false;

        // With a Bluetooth headset present, routing finishes asynchronously in
        // onScoAudioConnected. Otherwise the speaker is chosen if it was the route before, and the
        // headset route is used in every other case.
        if (bluetoothHeadsetConnected && inCall) {
            tryToStartBluetoothSco();
        } else if (beforeGSMCallAudioGoesBySpeakerPhone) {
            // The speaker switch is posted to the main handler, so afterGSMCall stays true until
            // that posted task runs.
            MainApplication.Companion.getMainHandler().post(() -> {
                setSpeakerPhoneOn();
                afterGSMCall = false;
            });
        } else if (beforeGSMCallAudioGoesByHeadset) {
            setHeadsetOn();
            afterGSMCall = false;
        } else {
            afterGSMCall = false;
            setHeadsetOn();
        }
    }

    /**
     * Audio focus is requested on STREAM_MUSIC, and the result is only logged, so the call goes
     * ahead even when focus is denied.
     */
    private void routeCallStart() {
        inCall = true;
        // Focus is requested with this object as listener, and routTerminated abandons it.
        int focus = audiomanager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i(TAG, "AUDIO FOCUS REQUEST GRANTED");
        }

        if (suggestionTimer != null) {
            suggestionTimer.cancel();
            suggestionTimer = null;
        }
    }

    /**
     * The phone-state permission check comes first: on S and later without it, the method returns
     * without vibrating. Otherwise it vibrates only while there is no cellular call, and any other
     * call state cancels vibration.
     */
    private void startVibration() {
        int callState = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(MainApplication.Companion.getMainContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            callState = telephonyManager.getCallStateForSubscription();
        } else {
            callState = telephonyManager.getCallState();
        }

        if (callState == TelephonyManager.CALL_STATE_IDLE) {

            if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_VIBRATE", true)) {
                // With pattern {0, 700, 1500} and repeat index 0, the device vibrates for 700 ms,
                // pauses for 1500 ms, and repeats that 2.2-second cycle until cancel is called.
                mVibrator.vibrate(new long[]{0, 700, 1500}, 0);
            }
        } else {
            mVibrator.cancel();
        }
    }

    /**
     * Stop Bluetooth SCO.
     */
    private synchronized void stopBluetoothFromTimer() {
        // This acts only when no call has started since the busy tone and a Bluetooth headset is
        // still connected.
        if (!inCall && bluetoothHeadsetConnected) {
            Log.i(TAG, "cant init end call sound");
            tryToStopBluetoothSco();
        }
    }

    /**
     * Try to start Bluetooth SCO.
     *
     */
    private void tryToStartBluetoothSco() {
        // The check and the start run while holding this object's monitor, the same lock the
        // synchronized methods use, so a second start is skipped once SCO is up.
        synchronized (this) {
            if (!bluetoothAudioConnected) {
                BluetoothManager.INSTANCE.startBluetooth();
            } else {
                return;
            }
        }
    }

    /**
     * Try to stop Bluetooth SCO.
     */
    private void tryToStopBluetoothSco() {
        // The mode is restored before SCO is stopped; if no mode was captured, this sets
        // MODE_NORMAL (0).
        setAudioManagerMode(previousMode);
        Log.i(TAG, "tryToStopBluetoothSco() bluetoothAudioConnected=" + bluetoothAudioConnected);
        if (bluetoothAudioConnected) {
            BluetoothManager.INSTANCE.stopBluetooth();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Focus is abandoned only if this object currently holds it.
        if (haveAudioFocus) {
            audiomanager.abandonAudioFocus(this);
        }
        super.finalize();
    }

    @Override
    public synchronized void initCallEndSound(int ringToneRes) {
        // Only the first resource id takes effect, because later calls find the URI already set.
        if (callEndToneUri == null) {
            callEndToneUri = Uri.parse(BASE_TONE_URI + ringToneRes);
        }
    }

    @Override
    public synchronized void initOnHoldSound(int onHoldSoundRes) {
        if (onHoldRingToneUri == null) {
            onHoldRingToneUri = Uri.parse(BASE_TONE_URI + onHoldSoundRes);
        }
    }

    /**
     * ZangiMediaRoutingService implementation
     */
    @Override
    public synchronized void initRingToneSound(int ringToneRes) {
        // When the boolean preference is true (the default) and the system default ringtone URI
        // exists, that URI is used. Otherwise the bundled tone is used, for example BASE_TONE_URI
        // followed by 5 for a resource id of 5.
        Uri uri = Settings.System.DEFAULT_RINGTONE_URI;
        if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND_TYPE", true) && uri != null) {
            ringToneUri = uri;
        } else {
            ringToneUri = Uri.parse(BASE_TONE_URI + ringToneRes);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a full gain sets the flag; every loss, whether transient, permanent or ducking,
        // clears it.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            haveAudioFocus = true;
        } else {
            haveAudioFocus = false;
        }
    }

    /**
     * ZangiBluetoothListener implementation
     */
    @Override
    public void onBluetoothHeadsetConnected() {
        Log.i(TAG, "onHeadsetConnected");
        bluetoothHeadsetConnected = true;
        // SCO is started only during a VoIP call and never during a cellular one.
        if (inCall && !inGSMCall) {
            tryToStartBluetoothSco();
        }
    }

    /**
     * ZangiBluetoothListener implementation
     */
    @Override
    public void onBluetoothHeadsetDisconnected() {
        Log.i(TAG, "onHeadsetDisconnected");
        bluetoothHeadsetConnected = false;

        // With an active session the mode captured before Bluetooth is restored; with none, the
        // mode returns to normal.
        if (AVSession.Companion.hasActiveSession()) {
            setAudioManagerMode(previousMode);
        } else {
            setAudioManagerMode(AudioManager.MODE_NORMAL);
        }
        BluetoothManager.INSTANCE.stopBluetooth();
    }


    /**
     * ZangiBluetoothListener implementation
     */
    @Override
    public void onScoAudioConnected() {
        // Example: in an ordinary VoIP call afterGSMCall is false, so the mode is captured and
        // audio goes to Bluetooth. After a cellular call, Bluetooth is chosen only if it was the
        // earlier route and has not yet been restored; otherwise the speaker or headset route is
        // chosen from the snapshot.
        Log.i(TAG, "onScoAudioConnected: inGSMCall = " + inGSMCall);
        Log.i(TAG, "onScoAudioConnected bluetoothAudioConnected=" + bluetoothAudioConnected);
        bluetoothAudioConnected = true;
        Log.i(TAG, "onScoAudioConnected bluetoothAudioConnected=" + bluetoothAudioConnected);
        // The link flag is still updated when there is no call, so a later call sees the real SCO
        // state.
        if (!inCall) {
            return;
        }

        if (!inGSMCall) {
            if ((inCall && !afterGSMCall) || (inCall && afterGSMCall && beforeGSMCallAudioGoesByBluetooth && !routedToBluetoothAfterGSMCall)) {
                previousMode = audiomanager.getMode();
                setBluetoothOn();
            } else if (beforeGSMCallAudioGoesBySpeakerPhone) {
                setSpeakerPhoneOn();
            } else {
                setHeadsetOn();
            }
        }

        // Both flags are reset here, even during a cellular call, so any later SCO reconnection
        // takes the ordinary Bluetooth branch.
        routedToBluetoothAfterGSMCall = true;
        afterGSMCall = false;
    }

    /**
     * ZangiBluetoothListener implementation
     */
    @Override
    public void onScoAudioDisconnected() {
        // Losing SCO sends headset notifications only during a VoIP call and only when the speaker
        // is not the chosen route; audioGoesByHeadset itself is not set here.
        Log.i(TAG, "onScoAudioDisconnected bluetoothAudioConnected=" + bluetoothAudioConnected);
        bluetoothAudioConnected = false;
        audioGoesByBluetooth = false;
        Log.i(TAG, "onScoAudioDisconnected bluetoothAudioConnected=" + bluetoothAudioConnected);

        if (inCall && !inGSMCall) {
            if (!isAudioGoesBySpeakerPhone()) {
                routingUtils.notifyAudioRoutedToHeadset();
            }
        }
    }

    /**
     * The session's chosen route is applied through the singleton before routeCallStart sets
     * inCall. A null session skips routing entirely, and the speaker route is also pushed into the
     * session itself.
     */
    @Override
    public void routIncoming(AVSession avSession) {
        Log.i(TAG, "routIncoming");
        if (avSession != null) {
            if (avSession.getCallControlRoute() == CallControlRoute.speaker) {
                avSession.setSpeakerphoneOn();
                getInstance().setSpeakerPhoneOn();
            } else if (avSession.getCallControlRoute() == CallControlRoute.headset) {
                getInstance().setHeadsetOn();
            } else if (avSession.getCallControlRoute() == CallControlRoute.bluetooth) {
                getInstance().setBluetoothOn();
            }
        }
        routeCallStart();
    }

    /**
     * This mirrors routIncoming: the session's route is applied before the call is marked as
     * started.
     */
    @Override
    public void routOutgoing(AVSession avSession) {
        if (avSession != null) {
            if (avSession.getCallControlRoute() == CallControlRoute.speaker) {
                avSession.setSpeakerphoneOn();
                getInstance().setSpeakerPhoneOn();
            } else if (avSession.getCallControlRoute() == CallControlRoute.headset) {
                getInstance().setHeadsetOn();
            } else if (avSession.getCallControlRoute() == CallControlRoute.bluetooth) {
                getInstance().setBluetoothOn();
            }
        }

        Log.i(TAG, "routOutgoing");

        routeCallStart();
    }

    /**
     * inCall is cleared first, so an SCO event that arrives during the one-second wait returns
     * early. After the wait, SCO is stopped, the route returns to the earpiece, the session's mode
     * is restored and focus is given up.
     */
    @Override
    public void routTerminated() {
        Log.i(TAG, "routTerminated");
        inCall = false;
        if (bluetoothHeadsetConnected) {
            synchronized (this) {
                try {
                    wait(WAIT_CALL_ENDING);
                } catch (Exception e) {
                }
            }
            tryToStopBluetoothSco();
        }

        setHeadsetOn();
        AVAudioSessionModeManager.INSTANCE.changeModeToPreviousMode();
        audiomanager.abandonAudioFocus(this);
    }

    @Override
    public void setBluetoothOn() {
        if (!inGSMCall) {
            Log.i(TAG, "setBluetoothOn");
            setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
            BluetoothManager.INSTANCE.startBluetooth();
            audioGoesByBluetooth = true;
            audioGoesByHeadset = false;
            audioGoesBySpeakerPhone = false;
            routingUtils.notifyAudioRoutedToBluetooth();
        }
    }

    @Override
    public Boolean setBluetoothOnWithStart() {
        if (!inGSMCall && bluetoothUtils.isBluetoothConnected()) {
            setBluetoothOn();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setHeadsetOn() {
        if (!inGSMCall) {
            Log.i(TAG, "setHeadsetOn");
            if (audiomanager.isSpeakerphoneOn()) {
                audiomanager.setSpeakerphoneOn(false);
            }
            if (audioGoesByBluetooth) {
                BluetoothManager.INSTANCE.stopBluetooth();
            }
            audioGoesByBluetooth = false;
            audioGoesByHeadset = true;
            audioGoesBySpeakerPhone = false;
            routingUtils.notifyAudioRoutedToHeadset();
        }
    }

    @Override
    public void setSpeakerPhoneOn() {
        if (!inGSMCall) {
            Log.i(TAG, "setSpeakerPhoneOn");
            if (audioGoesByBluetooth) {
                BluetoothManager.INSTANCE.stopBluetooth();
            }
            audiomanager.setSpeakerphoneOn(true);
            audioGoesByBluetooth = false;
            audioGoesByHeadset = false;
            audioGoesBySpeakerPhone = true;
            routingUtils.notifyAudioRoutedToSpeakerPhone();
        }
    }

    @Override
    public synchronized void startBusyTone() {
        Log.i(TAG, "startBusyTone");
        try {
            busyRingbackPlayer = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_RELATIVE_VOLUME);
            busyRingbackPlayer.startTone(ToneGenerator.TONE_SUP_BUSY);
        } catch (RuntimeException e) {
            Log.w(TAG, "Exception caught while creating local tone generator: " + e);
        }
        suggestionTimer = new ZangiTimer("Suggestion Timer");
        suggestionTimer.schedule(busyToneTimer(), BUSY_TONE_DURATION);
    }

    @Override
    public synchronized void startEndCallSound() {
        callEndPlayer = new MediaPlayer();
        try {
            callEndPlayer.setDataSource(MainApplication.Companion.getMainContext(), callEndToneUri);
            callEndPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            callEndPlayer.prepare();
            callEndPlayer.start();
            callEndPlayer = null;
        } catch (Exception e) {
            Log.i(TAG, "cant init end call sound");
        }
    }

    @Override
    public synchronized void startOnHoldSound() {
        onHoldIsPlaying = true;
        if (inGSMCall) {
            return;
        }
        if (onHoldPlayer == null) {
            onHoldPlayer = new MediaPlayer();
            try {
                onHoldPlayer.setDataSource(MainApplication.Companion.getMainContext(), onHoldRingToneUri);
                onHoldPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                onHoldPlayer.setLooping(true);
                onHoldPlayer.prepare();
                onHoldPlayer.start();
            } catch (IOException e) {
                Log.i(TAG, "cant start end call sound");
            }
        }
    }

    @Override
    public synchronized void startRingTone() {
        isRinging = true;
        if (audiomanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            startVibration();
        }
        mMediaPlayerSound = new MediaPlayer();
        try {
            Context _context = MainApplication.Companion.getMainContext();
            if (!SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND", true)) {
                return;
            }
            if (_context == null) {
                return;
            }
            final Context context = _context;
            // The one-element array holds the result of the synchronous permission check. The
            // callback sets the data source on its own if permission is granted later.
            final boolean[] hasPermission = {ZangiPermissionUtils.hasPermission(context, 1007, true, (requestCode, result) -> {
                if (result) {
                    try {
                        mMediaPlayerSound.setDataSource(context,
                                ringToneUri);
                    } catch (Exception e) {
                        Log.e(TAG, "ERROR MESSAGE = " + e.getMessage());
                    }
                }
            })};

            // The state defaults to idle when the phone-state permission is missing on S and
            // later, so the normal ringtone is chosen in that case.
            int callState = TelephonyManager.CALL_STATE_IDLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(MainApplication.Companion.getMainContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    callState = telephonyManager.getCallStateForSubscription();
                }
            } else {
                callState = telephonyManager.getCallState();
            }

            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:

                    // With no cellular call, the ring stream is used, or the voice-call stream
                    // when a Bluetooth headset is connected. During a cellular call, the in-call
                    // ringtone is used instead.
                    if (hasPermission[0]) {
                        mMediaPlayerSound.setDataSource(context, ringToneUri);
                    }
                    if (!bluetoothHeadsetConnected) {
                        mMediaPlayerSound.setAudioStreamType(AudioManager.STREAM_RING);
                    } else {
                        mMediaPlayerSound.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    }
                    break;
                default:
                    if (hasPermission[0]) {
                        mMediaPlayerSound.setDataSource(context, getInCallRingToneUri());
                    }
                    break;
            }

            if (!bluetoothHeadsetConnected) {
                setAudioManagerMode(AudioManager.MODE_RINGTONE);
            } else {
                setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
            }

            // Without the permission, a bundled tone is loaded as a fallback source.
            if (!hasPermission[0]) {
                Uri uri = Uri.parse("android.resource://com.zalrebex.project/raw/rington");
                mMediaPlayerSound.setDataSource(context, uri);
            }

            mMediaPlayerSound.setLooping(true);
            mMediaPlayerSound.prepare();
            mMediaPlayerSound.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public synchronized void startRingtoneSound() {
        isRinging = true;
        if (audiomanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            startVibration();
        }
        Context context = MainApplication.Companion.getMainContext();
        if (!DeviceManager.INSTANCE.isConnectionServiceAPI()) {
            audiomanager.requestAudioFocus(this, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN);
        }
        mMediaPlayerSound = new MediaPlayer();
        mMediaPlayerSound.setOnPreparedListener(mp -> mMediaPlayerSound.start());
        mMediaPlayerSound.setLooping(true);
        try {
            if (!SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND", true)) {
                return;
            }
            final boolean[] hasPermission = {ZangiPermissionUtils.hasPermission(context, 1007, true, (requestCode, result) -> {
                if (result) {
                    try {
                        mMediaPlayerSound.setDataSource(context,
                                ringToneUri);
                    } catch (Exception e) {
                        Log.e(TAG, "ERROR MESSAGE = " + e.getMessage());
                    }
                }
            })};

            int callState = TelephonyManager.CALL_STATE_IDLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(MainApplication.Companion.getMainContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    callState = telephonyManager.getCallStateForSubscription();
                }
            } else {
                callState = telephonyManager.getCallState();
            }
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:

                    if (hasPermission[0]) {
                        mMediaPlayerSound.setDataSource(context, ringToneUri);
                    }
                    if (!bluetoothHeadsetConnected) {
                        mMediaPlayerSound.setAudioStreamType(AudioManager.STREAM_RING);
                    } else {
                        mMediaPlayerSound.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    }
                    break;
                default:
                    if (hasPermission[0]) {
                        mMediaPlayerSound.setDataSource(context, getInCallRingToneUri());
                    }
                    break;
            }

            if (!bluetoothHeadsetConnected) {
                setAudioManagerMode(AudioManager.MODE_RINGTONE);
            } else {
                setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
            }

            if (!hasPermission[0]) {
                Uri uri = Uri.parse("android.resource://com.zalrebex.project/raw/rington");
                mMediaPlayerSound.setDataSource(context, uri);
            }
            mMediaPlayerSound.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            playNativeRingtone();
        }
    }

    /**
     * This replaces the current player with one playing the system default ringtone, and any
     * failure is ignored silently.
     */
    private void playNativeRingtone() {
        try {
            mMediaPlayerSound = new MediaPlayer();
            mMediaPlayerSound.setOnPreparedListener(mp -> mMediaPlayerSound.start());
            mMediaPlayerSound.setLooping(true);
            mMediaPlayerSound.setDataSource(MainApplication.Companion.getMainContext(), Settings.System.DEFAULT_RINGTONE_URI);
            mMediaPlayerSound.prepareAsync();
        } catch (Exception e1) {

        }
    }

    @Override
    public synchronized void stopBusyTone() {
        Log.i(TAG, "stopBusyTone");
        // inCall is cleared only when a busy tone was actually active.
        if (busyRingbackPlayer != null) {
            busyRingbackPlayer.stopTone();
            busyRingbackPlayer.release();
            busyRingbackPlayer = null;
            inCall = false;
        }
    }

    @Override
    public synchronized void stopEndCallSound() {
        if (callEndPlayer != null) {
            callEndPlayer.stop();
            callEndPlayer.release();
            callEndPlayer = null;
        }
    }

    @Override
    public synchronized void stopOnHoldSound() {
        if (onHoldPlayer != null) {
            onHoldPlayer.stop();
            onHoldPlayer.release();
            onHoldPlayer = null;
        }
        onHoldIsPlaying = false;
    }

    @Override
    public synchronized void stopRingTone() {
        // Vibration is cancelled only when a player existed, while isRinging is cleared in every
        // case.
        if (mMediaPlayerSound != null) {
            mMediaPlayerSound.stop();
            mMediaPlayerSound.release();
            mMediaPlayerSound = null;
            stopVibration();
        }
        isRinging = false;
    }

    @Override
    public ZangiMediaRoutingUtils getZangiMediaRoutingObservable() {
        return routingUtils;
    }

    /**
     * The task runs on the timer's thread. stopBusyTone clears inCall first, so the !inCall check
     * in stopBluetoothFromTimer passes whenever a busy tone was playing.
     */
    private TimerTask busyToneTimer() {
        return new TimerTask() {

            @Override
            public void run() {
                Log.i(TAG, "busyToneTimer run");
                stopBusyTone();
                stopBluetoothFromTimer();
            }
        };
    }

    /**
     * This listener must be created on the looper thread, because it delivers its callbacks
     * through that thread's looper.
     */
    private PhoneStateListener getPhoneStateListener() {
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        callStateIdle();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        callStateRinging();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        callStateOffHook();
                        break;
                    default:
                        break;
                }
            }
        };
        return phoneStateListener;
    }

    private void stopVibration() {
        mVibrator.cancel();
    }

    @Override
    public ZangiMediaRoutingType getCurrentRoutingType() {
        // The routing type is built from the flags here plus the live headset state from
        // headsetUtils, not from the headsetConnected field.
        return ZangiMediaRoutingType.getRoutingType(isAudioGoesByBluetooth(), isAudioGoesBySpeakerPhone(), isAudioGoesByHeadset(), headsetUtils.isHeadsetConnected());
    }

    @Override
    public ZangiBluetoothObservable getZangiBluetoothObservable() {
        return bluetoothUtils;
    }

    @Override
    public ZangiHeadsetObservable getZangiHeadsetObservable() {
        return headsetUtils;
    }

    @Override
    public boolean isAudioGoesByBluetooth() {
        return audioGoesByBluetooth;
    }

    @Override
    public boolean isAudioGoesByHeadset() {
        // This also returns true when AudioManager has neither SCO nor the speaker on. For
        // example, right after setBluetoothOn and before SCO connects, both this method and
        // isAudioGoesByBluetooth return true.
        return audioGoesByHeadset || (!audiomanager.isBluetoothScoOn() && !audiomanager.isSpeakerphoneOn());
    }

    @Override
    public boolean isAudioGoesBySpeakerPhone() {
        return audioGoesBySpeakerPhone;
    }

    public Boolean isBlutoothAvalaible() {
        return bluetoothUtils.isBluetoothConnected();
    }

    @Override
    public boolean isInCall() {
        return inCall;
    }

    @Override
    public boolean isInGSMCall() {
        return inGSMCall;
    }

    @Override
    public boolean isRinging() {
        return isRinging;
    }

    @Override
    public void onHeadsetConnected() {
        // The field is only stored here, and routing decisions query headsetUtils instead.
        headsetConnected = true;
    }

    @Override
    public void onHeadsetDisconnected() {
        headsetConnected = false;
    }

    /**
     * Modes go through AVAudioSessionModeManager, whose changeModeToPreviousMode is used by
     * routTerminated.
     */
    public void setAudioManagerMode(int mode) {
        AVAudioSessionModeManager.INSTANCE.setMode(mode);
    }

    /**
     * This lets callers set the cellular-call flag directly, which changes whether the route
     * setters act.
     */
    public void setInGSMCall(boolean inGSMCall) {
        this.inGSMCall = inGSMCall;
    }

    @Override
    public boolean start() {
        Log.i(TAG, "start");
        return true;
    }

    @Override
    public boolean stop() {
        Log.i(TAG, "stop");
        return true;
    }
}
