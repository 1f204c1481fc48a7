/*
 * Hosts the call screen. It reads the call state from MainZangiActivity's shared arguments and
 * shows the matching call fragment in R.id.main_layout_general. It then swaps that fragment as UI
 * events for the current session arrive through an app-local broadcast. The call starts from the
 * session id in the launching intent: it is placed at once when connected, or otherwise begins as
 * a fake call that waits for registration. One-shot ImageController timers enforce the waits for
 * connection checks, the call result, missing audio and delayed closing. Every fragment swap first
 * stores the new fragment in currentUIProccessor and currentFragment, so later events and
 * connection updates reach whatever is on screen.
 */
package com.zalrebex.zangi.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalrebex.zangi.EngineProvider;
import com.zalrebex.zangi.MainZangiActivity;
import com.zalrebex.zangi.ZangiApplication;
import com.zalrebex.zangi.ZangiEngine;
import com.zalrebex.zangi.call.CallAudioState;
import com.zalrebex.zangi.core.utils.AppEvents;
import com.zalrebex.zangi.core.utils.FileSizeFormatter;
import com.zalrebex.zangi.core.utils.ImageController;
import com.zalrebex.zangi.core.utils.IntentKeys;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.utils.RuntimePermissions;
import com.zalrebex.zangi.core.events.CallErrorReason;
import com.zalrebex.zangi.core.events.ZangiRegistrationEventArgs;
import com.zalrebex.zangi.core.events.ZangiUIEventArgs;
import com.zalrebex.zangi.core.signal.AVSession;
import com.zalrebex.zangi.core.signal.ZangiAVSessionUI;
import com.zalrebex.zangi.core.wrapper.StatisticListener;
import com.zalrebex.zangi.core.wrapper.ZangiWrapper;
import com.zalrebex.zangi.screens.phone.AnsweringCallFragment;
import com.zalrebex.zangi.screens.phone.BusyCallFragment;
import com.zalrebex.zangi.screens.phone.InCallFragment;
import com.zalrebex.zangi.screens.phone.IncomingCallFragment;
import com.zalrebex.zangi.screens.phone.OutgoingCallFragment;
import com.zalrebex.zangi.screens.phone.PhoneCallState;
import com.zalrebex.zangi.screens.phone.UnavailableCallFragment;
import com.zalrebex.zangi.screens.phone.listeners.InCallListener;
import com.zalrebex.zangi.screens.phone.listeners.UIProcessor;
import com.zalrebex.zangi.screens.phone.listeners.VideoCallProcessor;
import com.zalrebex.zangi.screens.phone.listeners.VideoConnectionListener;
import com.zalrebex.zangi.screens.sms.AppModeNotifierActivity;
import com.zalrebex.zangi.screens.sms.ConversationView;
import com.brilliant.connect.com.bd.R;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Receives engine statistics, in-call switches, video connection phrases and video media updates,
 * and routes each to the fragment currently shown.
 */
public class CallingFragmentActivity extends AppModeNotifierActivity implements StatisticListener, InCallListener, VideoConnectionListener, VideoCallProcessor {

    private static String TAG = CallingFragmentActivity.class.getCanonicalName();
    /**
     * Held weakly so the static slot never keeps a destroyed activity in memory; getInstance
     * returns null after onDestroy clears it or after collection, so every caller has to check for
     * null.
     */
    private static WeakReference<CallingFragmentActivity> thisWeak = new WeakReference<CallingFragmentActivity>(null);

    /**
     * Both accessors are synchronized on the class, so a read never sees a half-swapped reference
     * while onCreate or onDestroy replaces it.
     */
    public static synchronized CallingFragmentActivity getInstance() {
        return thisWeak.get();
    }

    public static synchronized void setInstance(CallingFragmentActivity inst) {
        thisWeak = new WeakReference<CallingFragmentActivity>(inst);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so UI events for the call are handled
     * for the whole life of the activity, including while paused.
     */
    private UiEventReceiver uiBroadcastReceiver;

    boolean m_calledLooperAlready = false;

    /**
     * These three always refer to the fragment last put into R.id.main_layout_general;
     * currentVideoCallProcessor is non-null only while a PhoneCallState is the active screen.
     */
    protected UIProcessor currentUIProccessor = null;
    protected BaseScreen currentFragment = null;
    protected VideoCallProcessor currentVideoCallProcessor = null;
    /**
     * Each Handler binds to the looper of the thread that constructs the activity, which is the
     * main thread, so posted runnables run there after the current callback returns.
     */
    private Handler inCallHandler = new Handler();
    private Handler videoCallHandler = new Handler();
    /**
     * Armed by terminating events; its task runs closeCall after SUICIDE_TIME or
     * SUICIDE_LONG_TIME.
     */
    private ImageController mTimerSuicide;
    private TimerTask mTimerTaskSuicide = null;
    /**
     * Created once in onCreate, registered directly for the system screen-off broadcast, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mScreenOffReceiver;

    /**
     * Armed by lost-registration events in actionRegistrationEvent; a null check there keeps
     * repeated events from pushing the deadline back.
     */
    private ImageController mTimerSuicideNotCon = null;
    private TimerTask mTimerTaskSuicideNotCon = null;

    /**
     * When set through setOpenChat, closeActivity finishes without moving the task to the back.
     */
    private boolean openChat = false;

    /**
     * Fires after the signalling service's first check phase and only marks the screen as
     * disconnected; REGISTRATION_OK cancels it first if registration succeeds in time.
     */
    private ImageController messageTimer;
    private TimerTask messageTimeTask = null;
    private static final long REGISTRATION_WAITING_TIMEOUT = 12000;
    /**
     * Fires after the second check phase and closes the fake call if registration has not
     * succeeded by then.
     */
    private ImageController mRegistrationTimer;
    private TimerTask mRegistrationTimerTask = null;
    /**
     * Created in onCreate but registered only between onResume and onPause, like
     * closeConnectingReciver and profileBroadcastReceiver.
     */
    private BroadcastReceiver connectionStateChanged;

    /**
     * Armed on CONNECTED when the session has no audio yet, and cancelled by the AUDIO event.
     */
    private ImageController audioTimer;
    private TimerTask audioTimerTask = null;

    /**
     * Armed by sendCall; if it fires before RESULT_CALL or BUSY, it starts callResultMessageTimer
     * for the second stage of the wait.
     */
    private ImageController callResultTimer;
    private TimerTask callResultTimerTask = null;

    private ImageController callResultMessageTimer;
    private TimerTask callResultMessageTimerTask = null;

    /**
     * Written by terminateSession from the session UI, set to -1 when there is none, and read by
     * closeActivity to decide on the rate prompt; closeCall keeps that order.
     */
    private long callDuration = 0;

    private BroadcastReceiver profileBroadcastReceiver;

    /**
     * Delays passed to ImageController.schedule: the short one follows terminating events, the
     * long one follows CLOSE_CALL_RESULT, and the not-connected one follows lost registration.
     */
    public static final int SUICIDE_TIME = 100;
    public static final int SUICIDE_LONG_TIME = 500;
    public static final int SUICIDE_NOT_CONNECTED_TIME = 25000;

    /**
     * Values of IntentKeys.CALL_STATE in the shared arguments; prepareNewCallState maps each to a
     * fragment, and a missing key reads as 0, the incoming state.
     */
    public static final int STATE_INCOMING = 0;
    public static final int STATE_OUTGOING = 1;
    public static final int STATE_INCALL = 2;
    public static final int STATE_VIDEOCALL = 3;

    /**
     * The audio timer is scheduled with the sum of both, 12000 + 1500 = 13500.
     */
    public static final long AUDIO_WAITING_MESSAGE_TIMEOUT = 1500;
    public static final long AUDIO_WAITING_TIMEOUT = 12000;

    /**
     * The two call result stages run back to back, so onCallResultTimeout fires 7000 + 5000 =
     * 12000 after sendCall unless a result event cancels them.
     */
    public static final long CALL_RESULT_WAITING_TIMEOUT = 7000;
    public static final long CALL_RESULT_MESSAGE_WAITING_TIMEOUT = 5000;

    /**
     * Static and shared with other screens; set true when video media updates arrive and reset on
     * close and destroy.
     */
    public static boolean chatScreenButtonsState = false;

    /**
     * Captured once in onCreate from the engine's background flag; closeActivity uses it to send
     * the task back when the call screen was raised from the background.
     */
    private boolean mStartedFromBackground;

    /**
     * Stays -1 until prepareNewCallState reads the shared arguments; onStart and onStop compare it
     * with STATE_INCOMING.
     */
    private int currentState = -1;

    /**
     * When set before launch, onCreate uses it in place of the launching intent, and the
     * BECOME_BACKGROUND handler starts it again to bring the screen back.
     */
    public static Intent intent;

    /**
     * Set only by createCallIfBundleExist from the intent's session id; sendCall and the
     * RESULT_CALL handler work on it.
     */
    private AVSession mAVSession;
    /**
     * Stored by UiEventReceiver only for events that match the current session id;
     * terminateSession reads the session id and duration from it.
     */
    private ZangiAVSessionUI mAVSessionUI;
    private BroadcastReceiver closeConnectingReciver;

    public boolean userIntaracted = false;
    public final boolean isVideoCallEnable = IntentKeys.VIDEO_CALL_ENABLED;
    private ConversationView conversationView;

    private boolean isRateShareInvite = IntentKeys.RATE_SHARE_INVITE_ENABLED;

    /**
     * Private accessors for the session UI; UiEventReceiver is a nested class and reaches them
     * through the activity reference.
     */
    private void setAVSessionUI(ZangiAVSessionUI sessionUI) {
        mAVSessionUI = sessionUI;
    }

    private ZangiAVSessionUI getAVSessionUI() {
        return mAVSessionUI;
    }

    /**
     * Volume keys only stop the ringtone and are consumed while it rings, so volume works normally
     * otherwise; back is always consumed, so this screen never closes through the back key and
     * only closes the open chat view.
     */
    @Override
    public boolean processKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return stopRingTone();

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return stopRingTone();
            case KeyEvent.KEYCODE_BACK:
                if (getChatFragment() != null) {
                    getChatFragment().closeConversation(true);
                }
                return true;
        }

        return false;
    }

    /**
     * The launching intent is replaced before any other step, so every later getIntent call,
     * including the posted createCallIfBundleExist, sees the static intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (intent != null) {
            setIntent(intent);
        }

        // Title removal and the lock screen flags are applied before super.onCreate and
        // setContentView, because a window feature can't be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the call screen turn the display on, show over and dismiss the keyguard,
        // stay awake, and ignore cheek presses while the phone is held to the ear.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in_call, R.anim.fade_out_short);
        // Published before any receivers or posted work are set up, so code reaching the activity
        // through getInstance finds it from this point on.
        setInstance(this);
        Logger.d(TAG, "PING-PONG onCreate");
        // Passed as a weak reference, so the wrapper doesn't keep this activity alive after it is
        // destroyed.
        ZangiWrapper.setStatisticListener(new WeakReference<StatisticListener>(this));
        setContentView(R.layout.base_fragment_activity);

        // From Lollipop the bars become transparent and the layout extends under them; KitKat gets
        // the same look through translucent bar flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The toolbar shadow is hidden only where transparent bars are drawn, and layout_top is
        // hidden on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View shadow = findViewById(R.id.toolbar_shadow);
            if (shadow != null) {
                shadow.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.layout_top).setVisibility(View.GONE);
        // Read before prepareNewCallState runs, so it records whether the app was in the
        // background when the call screen opened.
        mStartedFromBackground = getEngine().isInBackground();
        // Chooses the first fragment from the shared arguments; in the outgoing state with no
        // current session it calls finish and returns, though the rest of onCreate still runs.
        prepareNewCallState();

        // The receiver holds the activity only weakly, and the filter accepts just the UI event
        // action.
        uiBroadcastReceiver = new UiEventReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brilliant.connect.com.bd.ACTION_UI_EVENT");
        Logger.d(TAG, "PING-PONG onCreate registerReceiver");
        registerAppReceiver(uiBroadcastReceiver, intentFilter);

        // Starting the call is posted to the main thread. It therefore runs after onCreate
        // returns, and fragment callbacks can run before mAVSession is assigned.
        inCallHandler.post(new Runnable() {
            @Override
            public void run() {
                createCallIfBundleExist(getIntent());
            }
        });

        // Turning the screen off silences the ringtone, just as the volume keys do.
        if (mScreenOffReceiver == null) {
            mScreenOffReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.d(TAG, "mScreenOffReceiver");
                    if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        stopRingTone();
                    }
                }
            };
        }

        // Any "close connecting" broadcast shows the connected state with animation;
        // connectionStatus is true, but no reconnect follows because result is true.
        if (closeConnectingReciver == null) {
            closeConnectingReciver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    connectionStatusChanged(true, true, true);
                }
            };
        }

        // The "result" extra defaults to true when absent; passing FALSE as the last argument
        // means a disconnected report only updates the UI and never triggers a reconnect here.
        if (connectionStateChanged == null) {
            connectionStateChanged = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Boolean connected = intent.getBooleanExtra("result", true);
                    connectionStatusChanged(connected, true, Boolean.FALSE);
                }
            };
        }
        // Runtime permissions are requested with code 1001, and the result callback does nothing.
        RuntimePermissions.requestPermissions(CallingFragmentActivity.this, 1001, true, (isGranted, isNeedOpenSetting) -> {
        });
        // Registered without registerAppReceiver because screen-off is a system broadcast that
        // must reach the app from outside.
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        initProfileReceiver();

        // When the app goes to the background during a started session that is still ringing, the
        // call screen is started again so it stays visible; the lambda returns Unit because the
        // subscription API is Kotlin.
        AppEvents.Companion.subscribe(this, AppEvents.EventType.BECOME_BACKGROUND, event -> {
            if (AVSession.getCurrentSession() != null) {
                if (AVSession.getCurrentSession().isStarted() && ZangiEngine.getInstance().getSoundService().isRinging()) {
                    startActivity(CallingFragmentActivity.intent);
                }
            }

            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Handles a second launch while the screen is open: the intent is used only when its session
     * id resolves to a live session, and then the fragment is rebuilt from the shared arguments
     * before the call is started from this intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getExtras() != null && intent.getExtras().getString("com.brilliant.connect.com.bd.AV_SESSION_ID") != null) {
            AVSession session = AVSession.getSession(intent.getExtras().getString("com.brilliant.connect.com.bd.AV_SESSION_ID"));
            // An unknown or already released session leaves the current screen untouched.
            if (session == null) {
                return;
            }

            prepareNewCallState();

            createCallIfBundleExist(intent);
            Logger.d(TAG, "PING-PONG onNewIntent");
        }
    }

    /**
     * Reads IntentKeys.CALL_STATE and shows the matching fragment, updating the current fragment
     * fields; values outside the four states show nothing. For example, 2 gives an InCallFragment.
     */
    private void prepareNewCallState() {

        currentState = MainZangiActivity.getArguments().getInt(IntentKeys.CALL_STATE, 0);
        switch (currentState) {
            case STATE_INCOMING:
                // popBackStackImmediate returns true only when a back stack entry named "INCOMING"
                // exists; the tag lookup also covers an incoming fragment added by replace without
                // a back stack entry, so an incoming screen is never stacked twice.
                if (!getSupportFragmentManager().popBackStackImmediate("INCOMING", 0) && getSupportFragmentManager().findFragmentByTag("INCOMING") == null) {
                    IncomingCallFragment incomingCallFragment = new IncomingCallFragment();
                    currentUIProccessor = incomingCallFragment;
                    currentFragment = incomingCallFragment;
                    // commitAllowingStateLoss lets the swap go ahead even after state was saved,
                    // and executePendingTransactions applies it at once so the fragment is
                    // attached before any event reaches it.
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, incomingCallFragment, "INCOMING").commitAllowingStateLoss();
                    getSupportFragmentManager().executePendingTransactions();
                }
                break;
            case STATE_OUTGOING:
                OutgoingCallFragment fragment = new OutgoingCallFragment();
                currentUIProccessor = fragment;
                currentFragment = fragment;
                // The outgoing fragment needs the session's call info, so a missing session ends
                // the activity before the transaction.
                AVSession session = getCurrentAvSession();
                if (session == null) {
                    finish();
                    return;
                }
                fragment.setCallInfo(session.getCallInfo());
                getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, fragment).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                // Requests the remote user's profile in the background so the outgoing screen can
                // show it once the profile broadcast arrives.
                getUserProfileIfnotContact(session.getRemoteNumber());
                break;
            case STATE_INCALL:
                InCallFragment inCallFragment = (InCallFragment) Fragment.instantiate(this, InCallFragment.class.getName());
                currentUIProccessor = inCallFragment;
                currentFragment = inCallFragment;
                getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, inCallFragment).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case STATE_VIDEOCALL:
                // The video screen is built only when video calls are enabled; otherwise the state
                // maps to no fragment at all.
                if (isVideoCallEnable) {
                    PhoneCallState phoneCallState = (PhoneCallState) Fragment.instantiate(this, PhoneCallState.class.getName());
                    currentUIProccessor = phoneCallState;
                    currentFragment = phoneCallState;
                    currentVideoCallProcessor = phoneCallState;
                    // Uses commit rather than commitAllowingStateLoss, unlike the other swaps in
                    // this class.
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, phoneCallState).commit();
                    getSupportFragmentManager().executePendingTransactions();
                }
                break;
        }
    }

    /**
     * Runs on the application executor, so number formatting and the profile request stay off the
     * calling thread; it is static and captures no activity.
     */
    private static void getUserProfileIfnotContact(final String userNumber) {
        ZangiApplication.getAppExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The number is formatted against the default country code, and a null result
                // means it couldn't be formatted, so no profile is requested.
                String phoneNumber = FileSizeFormatter.formatNumber(userNumber, FileSizeFormatter.getDefaultCountryCode(), true);
                if (phoneNumber != null) {
                    EngineProvider.getInstance().getContactService().requestUserProfile(phoneNumber);
                }
            }
        });
    }

    /**
     * Starts the call for the session id in the intent extras, either for real or as a fake call
     * placeholder. Without extras or a session id it does nothing. Because it can run both from
     * the post in onCreate and from onNewIntent, it skips sessions that are already started.
     */
    private void createCallIfBundleExist(Intent intent) {
        Bundle b = intent.getExtras();
        if (b == null) {
            return;
        }
        String idSession = b.getString("com.brilliant.connect.com.bd.AV_SESSION_ID");
        if (idSession != null) {
            mAVSession = AVSession.getSession(idSession);
            // A missing or already started session means nothing is left to do, which keeps a
            // second call from being placed.
            if (mAVSession == null || mAVSession.isStarted()) {
                return;
            }
            // With the connection service up, the real call goes out at once with type 0, and no
            // check timers are armed.
            if (EngineProvider.getInstance().getConnectionService().isConnected()) {
                sendCall(0);
                return;
            }

            // Without a connection the session becomes a fake call that holds the screen until
            // registration either succeeds or runs out of time.
            mAVSession.createFakeCall();

            // If signalling is still connected, the screen shows disconnected only after the first
            // check phase; if not, it shows disconnected at once and asks for a reconnect through
            // connectionStatusChanged.
            if (getSignallingService().isConnected()) {
                messageTimer = new ImageController("Message Timer");
                messageTimeTask = getMessageTimerTask();
                messageTimer.schedule(messageTimeTask, getSignallingService().getFirstCheckPhaseActualDuration());
                Logger.d(TAG, "CHECK_PHASE getFirstCheckPhaseActualDuration() = " + getSignallingService().getFirstCheckPhaseActualDuration());
            } else {
                connectionStatusChanged(false, false, true);
            }

            // The registration timer always runs next; when REGISTRATION_OK arrives first, it
            // cancels this timer and sends the real call in actionRegistrationEvent.
            mRegistrationTimer = new ImageController("Registration timer");
            mRegistrationTimerTask = getRegistrationTimerTask();
            mRegistrationTimer.schedule(mRegistrationTimerTask, getSignallingService().getSecondCheckPhaseActualDuration());
            Logger.d(TAG, "CHECK_PHASE getSecondCheckPhaseActualDuration() = " + getSignallingService().getSecondCheckPhaseActualDuration());

            Logger.d(TAG, "PING-PONG FakeCallCreated");
        }
    }

    public boolean isStartedFromBackground() {
        return mStartedFromBackground;
    }

    /**
     * Returns true only when something was ringing and has now been stopped, so processKeyDown
     * consumes the volume key just in that case.
     */
    private boolean stopRingTone() {
        if (EngineProvider.getInstance().getSoundService().isRinging()) {
            EngineProvider.getInstance().getSoundService().stopRinging();
            return true;
        }

        return false;
    }

    /**
     * Clears the static instance, cancels every pending timer that could call back into a
     * destroyed activity, drops the receivers registered for the whole lifetime, and tells the
     * engine provider the call screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the instance right after super.onDestroy means getInstance returns null from
        // here on.
        setInstance(null);
        Logger.d(TAG, "PING-PONG onDestroy");
        chatScreenButtonsState = false;

        // Each timer is cleared in the same way: the task is cancelled, then the ImageController
        // is cancelled, purged and nulled.
        if (mTimerTaskSuicide != null) {
            mTimerTaskSuicide.cancel();
            mTimerTaskSuicide = null;
        }
        if (mTimerSuicide != null) {
            mTimerSuicide.cancel();
            mTimerSuicide.purge();
            mTimerSuicide = null;
        }
        if (mTimerTaskSuicideNotCon != null) {
            mTimerTaskSuicideNotCon.cancel();
            mTimerTaskSuicideNotCon = null;
        }
        if (mTimerSuicideNotCon != null) {
            mTimerSuicideNotCon.cancel();
            mTimerSuicideNotCon.purge();
            mTimerSuicideNotCon = null;
        }
        if (mScreenOffReceiver != null) {
            unregisterReceiver(mScreenOffReceiver);
            mScreenOffReceiver = null;
        }
        if (messageTimeTask != null) {
            messageTimeTask.cancel();
            messageTimeTask = null;
        }
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer.purge();
            messageTimer = null;
        }
        if (mRegistrationTimerTask != null) {
            mRegistrationTimerTask.cancel();
            mRegistrationTimerTask = null;
        }
        if (mRegistrationTimer != null) {
            mRegistrationTimer.cancel();
            mRegistrationTimer.purge();
            mRegistrationTimer = null;
        }
        // For the call result and message timers only the timer reference is checked, because
        // sendCall and the call result task always assign a timer together with its task.
        if (callResultTimer != null) {
            callResultTimer.cancel();
            callResultTimer.purge();
            callResultTimer = null;
            callResultTimerTask.cancel();
            callResultTimerTask = null;
        }
        if (callResultMessageTimer != null) {
            callResultMessageTimer.cancel();
            callResultMessageTimer.purge();
            callResultMessageTimer = null;
            callResultMessageTimerTask.cancel();
            callResultMessageTimerTask = null;
        }

        // Pairs with the registration in onCreate; the receivers paired with onResume are dropped
        // in onPause instead.
        unregisterReceiver(uiBroadcastReceiver);
        AppEvents.Companion.unsubscribe(this);
        long currentTime = System.currentTimeMillis();
        Logger.d(TAG, "!!!!!On destroy time = " + currentTime);

        ((EngineProvider) EngineProvider.getInstance()).onCallScreenClosed();

        Logger.d(TAG, "PING-PONG onDestroy sInstance=null");

        Logger.d(TAG, "!!!!!Destroy finished = " + (System.currentTimeMillis() - currentTime));
    }

    /**
     * Handles a media update phrase. "true" (any case) switches to the video screen; any other
     * phrase while video is shown switches back to the in-call screen if local video is off. The
     * phrase is then forwarded to whatever video processor is current at the end.
     */
    @Override
    public void processVideoCall(final String phrase) {

        Logger.d(TAG, "PING-PONG processVideoCall MEDIA_UPDATED");
        chatScreenButtonsState = true;
        // PhoneCallState.isVideoCallShown keeps the switch from running twice when the same media
        // update repeats.
        if ("true".equalsIgnoreCase(phrase)) {
            if (!PhoneCallState.isVideoCallShown) {
                // The fragment swap is posted, not done inline, so it runs after this event
                // handler returns; until then currentVideoCallProcessor still holds its earlier
                // value.
                if (!(currentUIProccessor instanceof PhoneCallState)) {
                    videoCallHandler.post(new VideoCallRunnable(this));
                }
                // In the background, or before the video fragment exists, the call screen is
                // raised through the screen service unless the session has video suppressed; a
                // null mAVSession counts as not suppressed.
                if (ZangiApplication.isAppInBackground() || !(currentUIProccessor instanceof PhoneCallState)) {
                    if (mAVSession == null || !mAVSession.isVideoSuppressed()) {
                        MainZangiActivity.getArguments().putInt(IntentKeys.CALL_STATE, STATE_VIDEOCALL);
                        Logger.d(TAG, "PING-PONG processVideoCall showCallScreen !!!!!");
                        ((EngineProvider) EngineProvider.getInstance()).getScreenService().showCallScreen();
                    }
                }
            }
        } else if (PhoneCallState.isVideoCallShown) {
            // For example, after "false" while video is shown and local video is off, this branch
            // shows InCallFragment and nulls currentVideoCallProcessor, so the forward at the end
            // is skipped.
            if (AVSession.getCurrentSession() != null && !AVSession.getCurrentSession().isLocalVideoOn()) {
                Logger.d(TAG, "PING-PONG processVideoCall SCREEN IN CALL !!!!!");
                MainZangiActivity.getArguments().putInt(IntentKeys.CALL_STATE, STATE_INCALL);
                InCallFragment inCallFru = (InCallFragment) Fragment.instantiate(this, InCallFragment.class.getName());
                currentUIProccessor = inCallFru;
                currentFragment = inCallFru;
                currentVideoCallProcessor = null;
                // Leaving video turns the speaker off in both the sound service and the session,
                // so audio returns to the earpiece.
                AudioManager audioManager = ZangiApplication.getAudioManager();
                if (audioManager.isSpeakerphoneOn()) {
                    ZangiEngine.getInstance().getSoundService().disableSpeaker();
                    AVSession session = AVSession.getCurrentSession();
                    if (session != null) {
                        session.setSpeakerOn(false);
                    }
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, inCallFru).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        // Forwards the phrase only while a video processor is current, which is never the case
        // right after the switch back to the in-call screen.
        if (currentVideoCallProcessor != null) {
            currentVideoCallProcessor.processVideoCall(phrase);
        }
    }

    /**
     * Posted by processVideoCall; it holds the activity weakly so a queued swap doesn't keep a
     * destroyed activity alive and does nothing once it is gone.
     */
    private static final class VideoCallRunnable implements Runnable {

        private final WeakReference<CallingFragmentActivity> activityRef;

        public VideoCallRunnable(CallingFragmentActivity activity) {
            activityRef = new WeakReference<CallingFragmentActivity>(activity);
        }

        /**
         * Any exception from the fragment transaction is logged rather than raised, since it would
         * otherwise surface in the main looper.
         */
        public void run() {
            try {
                CallingFragmentActivity activity = this.activityRef.get();
                if (activity == null) {
                    return;
                }
                PhoneCallState phoneCallState = new PhoneCallState();
                activity.currentUIProccessor = phoneCallState;
                activity.currentFragment = phoneCallState;
                activity.currentVideoCallProcessor = phoneCallState;
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, phoneCallState).commitAllowingStateLoss();
                activity.getSupportFragmentManager().executePendingTransactions();
            } catch (Exception ex) {
                Logger.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Posted by processInCall to move to the connected screen. The stored call preference chooses
     * between the video screen and InCallFragment, and speakerCheck decides whether a speaker left
     * on is turned off.
     */
    private static final class InCallRunnable implements Runnable {

        private final WeakReference<CallingFragmentActivity> activityRef;
        private boolean speakerCheck;

        public InCallRunnable(CallingFragmentActivity activity, boolean speakerCheck) {
            activityRef = new WeakReference<CallingFragmentActivity>(activity);
            this.speakerCheck = speakerCheck;
        }

        public void run() {
            try {
                CallingFragmentActivity activity = this.activityRef.get();
                if (activity == null) {
                    return;
                }
                // The VIDEO_CALL_PREFERRED flag lives in the private IntentKeys.CALL_PREFERENCES
                // file and defaults to false, so the audio path is taken when it has never been
                // written.
                SharedPreferences sharedPreferences = activity.getSharedPreferences(IntentKeys.CALL_PREFERENCES, activity.MODE_PRIVATE);
                boolean isVideoCall = sharedPreferences.getBoolean(IntentKeys.VIDEO_CALL_PREFERRED, false);
                // The video path writes both shared arguments and then runs
                // processVideoCall("true"), which posts a VideoCallRunnable of its own to do the
                // swap.
                if (isVideoCall) {
                    MainZangiActivity.getArguments().putBoolean(IntentKeys.IS_VIDEO_CALL, true);
                    MainZangiActivity.getArguments().putInt(IntentKeys.CALL_STATE, STATE_VIDEOCALL);
                    activity.processVideoCall("true");
                    chatScreenButtonsState = true;
                } else {
                    MainZangiActivity.getArguments().putInt(IntentKeys.CALL_STATE, STATE_INCALL);
                    MainZangiActivity.getArguments().putBoolean(IntentKeys.IS_VIDEO_CALL, false);
                    InCallFragment inCallFru = new InCallFragment();
                    activity.currentUIProccessor = inCallFru;
                    activity.currentFragment = inCallFru;
                    AudioManager audioManager = ZangiApplication.getAudioManager();
                    // The speaker is turned off only when the caller asked for the check; the
                    // CONNECTED event passes false, so a speaker chosen before the answer stays
                    // on.
                    if (speakerCheck && audioManager.isSpeakerphoneOn()) {
                        ZangiEngine.getInstance().getSoundService().disableSpeaker();
                        AVSession session = AVSession.getCurrentSession();
                        if (session != null) {
                            session.setSpeakerOn(false);
                        }
                    }
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, inCallFru).commitAllowingStateLoss();
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
            } catch (Exception ex) {
                Logger.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Video connection phrases are dropped unless a video screen is current.
     */
    @Override
    public void processVideoCallConnection(String phrase) {
        if (currentVideoCallProcessor != null) {
            currentVideoCallProcessor.processVideoCallConnection(phrase);
        }
    }

    /**
     * The switch is posted instead of run inline, so it happens after the current event has been
     * dispatched to the old fragment.
     */
    @Override
    public void processInCall(boolean speakerCheck) {
        inCallHandler.post(new InCallRunnable(this, speakerCheck));
    }

    /**
     * Shows a fresh outgoing screen without checking for a session, unlike the outgoing case of
     * prepareNewCallState.
     */
    public void processOutgoingCall() {
        OutgoingCallFragment outgoing = new OutgoingCallFragment();
        currentUIProccessor = outgoing;
        currentFragment = outgoing;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, outgoing).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The conversation view is set from outside through setChatFragment; processKeyDown closes it
     * on back when present.
     */
    public ConversationView getChatFragment() {
        return conversationView;
    }

    public void setChatFragment(ConversationView conversationView) {
        this.conversationView = conversationView;
    }

    /**
     * Video statistics are accepted and ignored.
     */
    @Override
    public void updateStatistic(int EVIDEODPHYT, int EVIDEODPHYR, double EVIDEOBFT, double EVIDEOBFR, double EVIDEOCPT, int AAVTBH, int AAVRBH) {

    }

    /**
     * Only the first value is kept, stored in configuration under "BC_COUNT"; the other two are
     * only received.
     */
    @Override
    public void updateBCStatistic(int EKPAL, int EDKPT, int EDNACKT) {
        Logger.d("statisticsBCHandler","CallingFragmentActivity");
        getConfigurationService().putInt("BC_COUNT", EKPAL);
    }

    /**
     * Static receiver holding the activity weakly. It filters UI events down to the current
     * session, stores that session's UI, reacts to the event type by swapping fragments or arming
     * timers, and then passes the event to the current UI processor.
     */
    private static class UiEventReceiver extends BroadcastReceiver {

        private final WeakReference<CallingFragmentActivity> activityRef;

        public UiEventReceiver(CallingFragmentActivity activity) {
            activityRef = new WeakReference<CallingFragmentActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive");

            // Events that arrive after the activity has been collected are dropped.
            final CallingFragmentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if ("com.brilliant.connect.com.bd.ACTION_UI_EVENT".equals(intent.getAction())) {

                ZangiUIEventArgs args = intent.getParcelableExtra(ZangiUIEventArgs.EXTRA_KEY);
                Logger.e(TAG, "event args");
                // An event without parsed args, a session id or a session UI is ignored before
                // anything in the activity changes.
                if (args == null) {
                    Logger.e(TAG, "Invalid event args");
                    return;
                }

                String sessionId = args.getSessionId();
                if (sessionId == null) {
                    Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive sessionId=" + sessionId);
                    return;
                }

                ZangiAVSessionUI sessionUI = args.getSessionUI();
                if (sessionUI == null) {
                    Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive sessionUI is null");
                    return;
                }

                Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive sessionId=" + sessionId);
                // Events for any session other than the one stored in the shared arguments are
                // dropped. The session UI is stored only after this check passes.
                String currentSessionId = MainZangiActivity.getArguments().getString("com.brilliant.connect.com.bd.AV_SESSION_ID");
                Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive currentSessionId=" + currentSessionId);

                if (currentSessionId == null || !currentSessionId.equals(sessionId)) {
                    Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive NOT EQUALS");
                    return;
                }
                // Stored before the switch so terminateSession, run later by the close timer, sees
                // this event's session.
                activity.setAVSessionUI(sessionUI);

                Logger.d(TAG, "EventType = " + args.getEventType());

                // Cases that swap fragments replace currentUIProccessor first, so the dispatch
                // after the switch reaches the new fragment; cases without a swap send the event
                // to the fragment already shown.
                switch (args.getEventType()) {
                    // Closing is delayed by SUICIDE_TIME instead of done inline, so the final
                    // event can still reach the current fragment before closeCall runs.
                    case TERMWAIT:
                    case TERMINATED:
                        Logger.d(TAG, "!!!!!Terminated call");
                        activity.mTimerTaskSuicide = activity.getTimerTaskSuicide();
                        activity.mTimerSuicide = new ImageController("outgoing call suicide timer");
                        activity.mTimerSuicide.schedule(activity.mTimerTaskSuicide, SUICIDE_TIME);
                        break;
                    // A busy answer ends the wait for a call result, so both result timers are
                    // cancelled and can't report a timeout over the busy screen.
                    case BUSY:
                        Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive BUSY sessionId=" + sessionId);
                        BusyCallFragment busyCallFragment = new BusyCallFragment();
                        busyCallFragment.setSessionUI(sessionUI);
                        activity.currentUIProccessor = busyCallFragment;
                        activity.currentFragment = busyCallFragment;
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, busyCallFragment).commitAllowingStateLoss();
                        activity.getSupportFragmentManager().executePendingTransactions();
                        if (activity.callResultTimer != null) {
                            activity.callResultTimer.cancel();
                            activity.callResultTimer.purge();
                            activity.callResultTimer = null;
                            activity.callResultTimerTask.cancel();
                            activity.callResultTimerTask = null;
                        }
                        if (activity.callResultMessageTimer != null) {
                            activity.callResultMessageTimer.cancel();
                            activity.callResultMessageTimer.purge();
                            activity.callResultMessageTimer = null;
                            activity.callResultMessageTimerTask.cancel();
                            activity.callResultMessageTimerTask = null;
                        }
                        break;
                    // Incomplete addresses use the busy screen but leave the result timers
                    // running.
                    case INCOMPLETEADDRESS:
                        BusyCallFragment busyCallFragment2 = new BusyCallFragment();
                        busyCallFragment2.setSessionUI(sessionUI);
                        activity.currentUIProccessor = busyCallFragment2;
                        activity.currentFragment = busyCallFragment2;
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, busyCallFragment2).commitAllowingStateLoss();
                        activity.getSupportFragmentManager().executePendingTransactions();
                        break;
                    // A failure changes the screen only when the session UI asks for it; otherwise
                    // only the dispatch after the switch sees the event.
                    case FAILED:
                        if (sessionUI.shouldShowFailedScreen()) {
                            BusyCallFragment busyCallFragment3 = new BusyCallFragment();
                            busyCallFragment3.setSessionUI(sessionUI);
                            activity.currentUIProccessor = busyCallFragment3;
                            activity.currentFragment = busyCallFragment3;
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, busyCallFragment3).commitAllowingStateLoss();
                            activity.getSupportFragmentManager().executePendingTransactions();
                        }
                        break;
                    // When the session UI asks to close on timeout, the close timer is armed and
                    // the case breaks; the fall-through below applies only otherwise.
                    case REQUEST_TIME_OUT:
                        if (sessionUI.shouldCloseOnTimeout()) {
                            activity.mTimerTaskSuicide = activity.getTimerTaskSuicide();
                            activity.mTimerSuicide = new ImageController("outgoing call suicide timer");
                            activity.mTimerSuicide.schedule(activity.mTimerTaskSuicide, SUICIDE_TIME);
                            break;
                        }
                        // otherwise shown like an unavailable call
                    case UNAVAILABLE:
                        // The unavailable screen has no error reason set here; NOT_FOUND uses the
                        // same fragment with CallErrorReason.NOT_FOUND.
                        UnavailableCallFragment unaviableCallFragment = new UnavailableCallFragment();
                        unaviableCallFragment.setSessionUI(sessionUI);
                        activity.currentUIProccessor = unaviableCallFragment;
                        activity.currentFragment = unaviableCallFragment;
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, unaviableCallFragment).commitAllowingStateLoss();
                        activity.getSupportFragmentManager().executePendingTransactions();
                        break;
                    // Missing audio ends the call the same way as termination, after SUICIDE_TIME.
                    case NO_AUDIO:
                        Logger.d(TAG, "!!!!!Terminated call");
                        activity.mTimerTaskSuicide = activity.getTimerTaskSuicide();
                        activity.mTimerSuicide = new ImageController("outgoing call suicide timer");
                        activity.mTimerSuicide.schedule(activity.mTimerTaskSuicide, SUICIDE_TIME);
                        break;
                    // Audio arriving cancels the missing-audio timer; the task also checks
                    // hasAudio itself, so a late run still does nothing.
                    case AUDIO:
                        if (activity.audioTimer != null) {
                            activity.audioTimer.cancel();
                            activity.audioTimer.purge();
                            activity.audioTimer = null;
                            activity.audioTimerTask.cancel();
                            activity.audioTimerTask = null;
                        }
                        break;
                    // Both answering cases show AnsweringCallFragment with the session UI; the
                    // incoming one only adds a log line.
                    case CLOSE_ANSWERING_OUTGOING:
                        AnsweringCallFragment answeringCallFragment = new AnsweringCallFragment();
                        answeringCallFragment.setSessionUI(sessionUI);
                        activity.currentUIProccessor = answeringCallFragment;
                        activity.currentFragment = answeringCallFragment;
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, answeringCallFragment).commitAllowingStateLoss();
                        activity.getSupportFragmentManager().executePendingTransactions();
                        break;
                    case CLOSE_ANSWERING_INCOMING:
                        Logger.d(TAG, "!!!!!Terminated call");
                        AnsweringCallFragment answeringCallFragment2 = new AnsweringCallFragment();
                        answeringCallFragment2.setSessionUI(sessionUI);
                        activity.currentUIProccessor = answeringCallFragment2;
                        activity.currentFragment = answeringCallFragment2;
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, answeringCallFragment2).commitAllowingStateLoss();
                        activity.getSupportFragmentManager().executePendingTransactions();
                        break;
                    case NOT_FOUND:
                        UnavailableCallFragment unavailableCallFragment = new UnavailableCallFragment();
                        Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive NOT_FOUND");
                        unavailableCallFragment.setSessionUI(sessionUI);
                        unavailableCallFragment.setErrorReason(CallErrorReason.NOT_FOUND);
                        activity.currentUIProccessor = unavailableCallFragment;
                        activity.currentFragment = unavailableCallFragment;
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, unavailableCallFragment).commitAllowingStateLoss();
                        activity.getSupportFragmentManager().executePendingTransactions();
                        break;
                    // Audio must appear within 13500 of connecting, or the audio timer reports an
                    // audio timeout to the session.
                    case CONNECTED:
                        if (!sessionUI.hasAudio()) {
                            activity.audioTimer = new ImageController("Audio Timer");
                            activity.audioTimerTask = activity.getAudioTimerTask();
                            activity.audioTimer.schedule(activity.audioTimerTask, AUDIO_WAITING_TIMEOUT + AUDIO_WAITING_MESSAGE_TIMEOUT);
                        }
                        activity.processInCall(false);
                        break;
                    // Like the incoming case of prepareNewCallState, this reuses an existing
                    // incoming screen instead of stacking a new one.
                    case INCOMING:
                        Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive INCOMING");
                        boolean popBackStackImmediate = false;
                        // popBackStackImmediate throws IllegalStateException when called after
                        // state was saved; the exception is logged and the tag check below still
                        // runs.
                        try {
                            popBackStackImmediate = activity.getSupportFragmentManager().popBackStackImmediate("INCOMING", 0);
                        } catch (IllegalStateException ex) {
                            Logger.e(TAG, ex.getMessage());
                        }

                        if (!popBackStackImmediate && activity.getSupportFragmentManager().findFragmentByTag("INCOMING") == null) {
                            IncomingCallFragment incomingCallFragment = new IncomingCallFragment();
                            activity.currentUIProccessor = incomingCallFragment;
                            activity.currentFragment = incomingCallFragment;
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_general, incomingCallFragment, "INCOMING").commitAllowingStateLoss();
                            activity.getSupportFragmentManager().executePendingTransactions();
                        }
                        // Call audio is marked inactive while the call only rings, and the
                        // caller's profile is requested so the incoming screen can be updated
                        // later.
                        CallAudioState.setActive(false);

                        CallingFragmentActivity.getUserProfileIfnotContact(sessionUI.getRemoteNumber());
                        break;
                    // Media updates and poor connection reports are handled only when video calls
                    // are enabled.
                    case MEDIA_UPDATED:
                        if (IntentKeys.VIDEO_CALL_ENABLED) {
                            Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive MEDIA_UPDATED ");
                            String phrase = args.getPhrase();
                            Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive MEDIA_UPDATED phrase = " + phrase);
                            activity.processVideoCall(phrase);
                        }
                        break;
                    case POOR_CONNECTION:
                        if (IntentKeys.VIDEO_CALL_ENABLED) {
                            String phrase = args.getPhrase();
                            activity.processVideoCallConnection(phrase);
                            Logger.d(TAG, "PING-PONG OnRtmpEvent onReceive POOR_CONNECTION phrase = " + phrase);
                        }
                        break;
                    // A call result cancels both stages of the result wait, shows connected with
                    // animation, and hands the result to the session if one was started here.
                    case RESULT_CALL:
                        Logger.d(TAG, "RESULT_CALL");
                        if (activity.callResultTimer != null) {
                            activity.callResultTimer.cancel();
                            activity.callResultTimer.purge();
                            activity.callResultTimer = null;
                            activity.callResultTimerTask.cancel();
                            activity.callResultTimerTask = null;
                        }
                        if (activity.callResultMessageTimer != null) {
                            activity.callResultMessageTimer.cancel();
                            activity.callResultMessageTimer.purge();
                            activity.callResultMessageTimer = null;
                            activity.callResultMessageTimerTask.cancel();
                            activity.callResultMessageTimerTask = null;
                        }
                        activity.connectionStatusChanged(true, true, true);
                        if (activity.mAVSession != null) {
                            activity.mAVSession.onCallResult();

                        }
                        break;
                    // The longer delay gives the result screen time before closeCall runs.
                    case CLOSE_CALL_RESULT:
                        Logger.d(TAG, "!!!!!Terminated call");
                        activity.mTimerTaskSuicide = activity.getTimerTaskSuicide();
                        activity.mTimerSuicide = new ImageController("outgoing call suicide timer");
                        activity.mTimerSuicide.schedule(activity.mTimerTaskSuicide, SUICIDE_LONG_TIME);
                        break;
                    default:
                        break;
                }

                // Each event reaches the current processor after the swap has been executed, so a
                // new fragment is already attached when it gets the event that created it.
                if (activity.currentUIProccessor != null) {
                    Logger.e(TAG, "currentInviteProcessor processInviteEvent(args) called");
                    activity.currentUIProccessor.processUIEvent(args);
                }
            }
        }
    }

    /**
     * Records that the user interacted with the call screen before calling the inherited
     * userIsOnline.
     */
    public void setUserInterated() {
        userIntaracted = true;
        userIsOnline();
    }

    /**
     * Reacts to registration state. Success clears every connection wait and places the real call
     * if a fake call is waiting. Any listed failure or transition arms a single close timer of
     * SUICIDE_NOT_CONNECTED_TIME. Event types not listed are ignored.
     */
    public void actionRegistrationEvent(ZangiRegistrationEventArgs args) {
        switch (args.getEventType()) {
            case REGISTRATION_OK:
                Logger.i(TAG, " REGISTRATION_OK");
                // Success shows connected at once, then cancels the not-connected close timer, the
                // message timer and the registration timer, so none of them can end or dim the
                // screen afterwards.
                connectionStatusChanged(true, true, true);
                if (mTimerTaskSuicideNotCon != null) {
                    mTimerTaskSuicideNotCon.cancel();
                    mTimerTaskSuicideNotCon = null;
                }
                if (mTimerSuicideNotCon != null) {
                    mTimerSuicideNotCon.cancel();
                    mTimerSuicideNotCon.purge();
                    mTimerSuicideNotCon = null;
                }
                if (messageTimeTask != null) {
                    messageTimeTask.cancel();
                    messageTimeTask = null;
                }
                if (messageTimer != null) {
                    messageTimer.cancel();
                    messageTimer.purge();
                    messageTimer = null;
                }
                if (mRegistrationTimer != null) {
                    mRegistrationTimer.cancel();
                    mRegistrationTimer.purge();
                    mRegistrationTimer = null;
                }
                if (mRegistrationTimerTask != null) {
                    mRegistrationTimerTask.cancel();
                    mRegistrationTimerTask = null;
                }
                // Only a session still in fake call mode is placed now; a call already sent by
                // createCallIfBundleExist is not sent again.
                if (mAVSession != null && mAVSession.isFakeCall()) {
                    sendCall(0);
                }
                break;

            case CONNECTION_NOK:
            case REGISTRATION_NOK:
            case UNREGISTRATION_NOK:
            case UNREGISTRATION_INPROGRESS:
            case REGISTRATION_INPROGRESS:
            case UNREGISTRATION_OK:
                Logger.d(TAG, " REGISTRATION_NOK");
                // The timer is armed only if none is pending, so a run of failures closes the call
                // 25000 after the first one, not after the last.
                if (mTimerTaskSuicideNotCon == null) {
                    Logger.d(TAG, "init mTimerTaskSuicideNotCon");
                    mTimerTaskSuicideNotCon = getTimerTaskSuicide();
                    mTimerSuicideNotCon = new ImageController("REGISTRATION_NOK suicide timer");
                    mTimerSuicideNotCon.schedule(mTimerTaskSuicideNotCon, SUICIDE_NOT_CONNECTED_TIME);
                }
                break;
        }
    }

    /**
     * Shows connection state on the current call fragment and, when disconnected with
     * connectionStatus true, asks signalling to reconnect. Timer tasks call it off the main
     * thread, so the UI update is posted.
     */
    private void connectionStatusChanged(final boolean result, final boolean animate, final boolean connectionStatus) {
        final boolean connected = result;
        // The reconnect request runs on the calling thread before the UI update is queued; a
        // connected result never triggers one.
        if (!connected && connectionStatus) {
            getSignallingService().reconnect();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Only the incoming, outgoing and in-call fragments show connection state; the
                // busy, unavailable, answering and video screens are left as they are.
                if (currentFragment instanceof IncomingCallFragment) {
                    IncomingCallFragment fragment = (IncomingCallFragment) currentFragment;
                    fragment.setConnectionStatus(connected, animate);

                } else if (currentFragment instanceof OutgoingCallFragment) {
                    OutgoingCallFragment fragment = (OutgoingCallFragment) currentFragment;
                    fragment.setConnectionStatus(connected, animate);
                } else if (currentFragment instanceof InCallFragment) {
                    InCallFragment fragment = (InCallFragment) currentFragment;
                    fragment.setConnectionStatus(connected, animate);
                }
            }
        });
    }

    /**
     * Requires mAVSession to be set; both callers check this first. Right after the call request,
     * the 7000 wait for a call result starts.
     */
    private void sendCall(int type) {
        Logger.d(TAG, "CHECK_PHASE sendCall() = ");
        mAVSession.makeCall(type);
        callResultTimer = new ImageController("Call Result Timer");
        callResultTimerTask = getCallResultTimerTask();
        callResultTimer.schedule(callResultTimerTask, CALL_RESULT_WAITING_TIMEOUT);
    }

    /**
     * The first stage of the result wait: if a current session still exists, the screen shows
     * disconnected, signalling reconnects, and the 5000 second stage begins.
     */
    private TimerTask getCallResultTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                AVSession session = getCurrentAvSession();
                if (session != null) {
                    connectionStatusChanged(false, false, true);
                    Logger.d(TAG, "CHECK_PHASE getCallResultTimerTask()");
                    callResultMessageTimer = new ImageController("Call Result Message Timer");
                    callResultMessageTimerTask = getCallResultMessageTimerTask();
                    callResultMessageTimer.schedule(callResultMessageTimerTask, CALL_RESULT_MESSAGE_WAITING_TIMEOUT);
                }
            }
        };
    }

    /**
     * Sends a signalling ping only while a current session exists and the signalling service is
     * available.
     */
    private TimerTask getPingSenderTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                AVSession session = getCurrentAvSession();
                if (session != null && getSignallingService() != null) {
                    Logger.d(TAG, "CHECK_PHASE getPingSenderTimerTask");
                    getSignallingService().sendPing();
                }
            }
        };
    }

    /**
     * The second stage: if the session still exists, it is told the result wait timed out, which
     * makes 12000 in all after sendCall.
     */
    private TimerTask getCallResultMessageTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                AVSession session = getCurrentAvSession();
                Logger.d(TAG, "CHECK_PHASE getCallResultMessageTimerTask()");
                if (session != null) {
                    session.onCallResultTimeout();
                }
            }
        };
    }

    /**
     * Reports an audio timeout only when the session still has no audio at the time the task runs.
     */
    private TimerTask getAudioTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                AVSession session = getCurrentAvSession();
                if (session != null && !session.hasAudio()) {
                    session.onAudioTimeout();

                }
            }
        };
    }

    /**
     * Shared by every close timer; each run ends in closeCall.
     */
    private TimerTask getTimerTaskSuicide() {
        return new TimerTask() {
            @Override
            public void run() {
                closeCall();
            }
        };
    }

    /**
     * Only updates the UI to disconnected and asks for a reconnect; it does not close anything.
     */
    private TimerTask getMessageTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Logger.d(TAG, "PING-PONG getMessageTimerTask()()");
                connectionStatusChanged(false, false, true);
            }
        };
    }

    /**
     * Ends the registration wait by closing the fake call; closing the activity is left to later
     * events.
     */
    private TimerTask getRegistrationTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Logger.d(TAG, "PING-PONG getRegistrationTimerTask()");
                closeFakeCall();
            }
        };
    }

    /**
     * Ends the call and the screen. Every timer is cancelled first so none fires on a finishing
     * activity; then in-call sound mode is switched off, the session is ended, and the activity is
     * closed.
     */
    public void closeCall() {
        Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall()");
        Logger.d(TAG, "!!!!!Finish time = " + System.currentTimeMillis());

        if (mTimerTaskSuicide != null) {
            mTimerTaskSuicide.cancel();
            mTimerTaskSuicide = null;
        }
        if (mTimerSuicide != null) {
            mTimerSuicide.cancel();
            mTimerSuicide.purge();
            mTimerSuicide = null;
        }
        if (mTimerTaskSuicideNotCon != null) {
            mTimerTaskSuicideNotCon.cancel();
            mTimerTaskSuicideNotCon = null;
        }
        if (mTimerSuicideNotCon != null) {
            mTimerSuicideNotCon.cancel();
            mTimerSuicideNotCon.purge();
            mTimerSuicideNotCon = null;
        }
        if (messageTimeTask != null) {
            messageTimeTask.cancel();
            messageTimeTask = null;
        }
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer.purge();
            messageTimer = null;
        }
        if (mRegistrationTimerTask != null) {
            mRegistrationTimerTask.cancel();
            mRegistrationTimerTask = null;
        }
        if (mRegistrationTimer != null) {
            mRegistrationTimer.cancel();
            mRegistrationTimer.purge();
            mRegistrationTimer = null;
        }
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer.purge();
            audioTimer = null;
            audioTimerTask.cancel();
            audioTimerTask = null;
        }
        if (callResultTimer != null) {
            callResultTimer.cancel();
            callResultTimer.purge();
            callResultTimer = null;
            callResultTimerTask.cancel();
            callResultTimerTask = null;
        }
        if (callResultMessageTimer != null) {
            callResultMessageTimer.cancel();
            callResultMessageTimer.purge();
            callResultMessageTimer = null;
            callResultMessageTimerTask.cancel();
            callResultMessageTimerTask = null;
        }

        // Leaving in-call mode only when it is on avoids a needless sound service change.
        if (EngineProvider.getInstance().getSoundService().isInCallMode()) {
            EngineProvider.getInstance().getSoundService().setInCallMode(false);
        }
        // terminateSession must run before closeActivity, because it sets callDuration, which
        // closeActivity reads for the rate prompt.
        terminateSession();
        closeActivity();
    }

    /**
     * Stops the two connection check timers and closes the current session only while it is still
     * a fake call, so a real call placed after REGISTRATION_OK is not touched.
     */
    public void closeFakeCall() {
        Logger.d(TAG, "PING-PONG closeFakeCall()");
        Logger.d(TAG, "!!!!!Finish time = " + System.currentTimeMillis());

        if (messageTimeTask != null) {
            messageTimeTask.cancel();
            messageTimeTask = null;
        }
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer.purge();
            messageTimer = null;
        }
        if (mRegistrationTimerTask != null) {
            mRegistrationTimerTask.cancel();
            mRegistrationTimerTask = null;
        }
        if (mRegistrationTimer != null) {
            mRegistrationTimer.cancel();
            mRegistrationTimer.purge();
            mRegistrationTimer = null;
        }
        if (getCurrentAvSession() != null && getCurrentAvSession().isFakeCall()) {
            getCurrentAvSession().closeFakeCall();
        }
    }

    /**
     * Resets the shared call flags, finishes the activity, and after a long enough call may open
     * the rate prompt.
     */
    protected void closeActivity() {
        Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() closeCallingActivity()");
        CallAudioState.setActive(false);
        EngineProvider.getInstance().getConfigurationService().putBoolean("CALL_OUT_ACTION", false);
        chatScreenButtonsState = false;
        PhoneCallState.isVideoCallShown = false;
        // A call screen raised from the background sends the task back before finishing, unless
        // the user chose to open chat from the call.
        if (isStartedFromBackground() && !openChat) {
            moveTaskToBack(true);
        }

        finish();
        Logger.d(TAG, "!!!!!Activity finish");
        Logger.d(TAG, "closeActivity() Call_Duration = " + callDuration);
        if (isRateShareInvite) {
            // The prompt needs callDuration of at least 300000; a closed session without a session
            // UI left -1, which never qualifies.
            if (callDuration >= 300000) {
                int rateVlue = Integer.valueOf(EngineProvider.getInstance().getStorageService().getString(IntentKeys.RATE_VALUE, "0"));
                long rateTime = Long.parseLong(EngineProvider.getInstance().getStorageService().getString(IntentKeys.RATE_TIME, "0"));
                long difTime = System.currentTimeMillis() - rateTime;
                // DE is 86400000, one day in milliseconds, matching System.currentTimeMillis.
                long DE = 86400000;
                // For example, a stored rate value of 1 with a rate time two days back gives
                // difTime above DE and opens the prompt; with nothing stored both read "0", so
                // difTime is the whole current epoch time and the prompt opens.
                if (rateVlue >= 0 && rateVlue <= 2 && difTime >= DE) {
                    startActivity(new Intent(this, RateShareInviteActivity.class));
                    Logger.d(TAG, "startActivity()  RateShareInviteActivity");
                }
            }
        }
    }

    /**
     * Ends the session named by the stored session UI and records its duration. Without a session
     * UI the duration becomes -1 and nothing is ended; a session already released is skipped.
     */
    protected void terminateSession() {
        Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() terminateSession()");

        ZangiAVSessionUI session = getAVSessionUI();
        if (session == null) {
            callDuration = -1;
            Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() terminateSession() sessionUI Is Null");
            return;
        }
        String sessionId = session.getSessionId();
        callDuration = session.getDuration();
        Logger.d(TAG, "Call_Duration = " + callDuration);
        Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() terminateSession() Session ID= " + sessionId);

        // This local variable shadows the field, so the field keeps its reference after the
        // release.
        AVSession mAVSession = AVSession.getSession(sessionId);
        if (mAVSession == null) {
            Logger.d(TAG, "Session is already closed");
            return;
        }
        // Unanswered calls and fake calls are hung up before release; an answered real call is
        // only released here.
        if (!mAVSession.isAnswered()) {
            Logger.d(TAG, "!!!!!RTMP_CALL_EVENT_TYPE_CANCELED");
            mAVSession.hangUp();
            Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() closeCall " + sessionId);
        }
        if (mAVSession.isFakeCall()) {
            mAVSession.hangUp();
        }
        AVSession.releaseSession(mAVSession);
        Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() releaseSession " + sessionId);
    }

    /**
     * Closes the fake call of the session named in the shared arguments; without a current session
     * it only logs.
     */
    protected void terminateFakeSession() {
        Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() terminateSession()");

        AVSession fVolteSession = getCurrentAvSession();
        if (fVolteSession == null) {
            Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() terminateSession() Session Is Null");
            return;
        }
        String sessionId = fVolteSession.getSessionId();
        Logger.d(TAG, "PING-PONG OnRtmpEvent closeCall() terminateSession() Session ID= " + sessionId);

        AVSession.getSession(sessionId).closeFakeCall();

    }

    /**
     * These three receivers stay registered only while the activity is in the foreground, and
     * onPause drops them in the same set.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerAppReceiver(profileBroadcastReceiver, new IntentFilter("com.brilliant.connect.com.bd.PROFILE_PICTURE_INTENT"));
        registerAppReceiver(closeConnectingReciver, new IntentFilter("close connecting"));
        registerAppReceiver(connectionStateChanged, new IntentFilter("connection_state_changed"));

    }

    /**
     * From Android 13 the receiver is registered as not exported, so it gets only broadcasts sent
     * from inside the app; older versions register it without a flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Refreshes the current call fragment when a profile picture broadcast names the current
     * session's user; other numbers, a missing number or no session are ignored.
     */
    private void initProfileReceiver() {
        profileBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String number = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER");
                AVSession abstractSession = getCurrentAvSession();
                if (abstractSession != null) {
                    String sessionNumber = abstractSession.getUserNumber();
                    if (number != null && number.equals(sessionNumber)) {
                        // The incoming screen refreshes its user info, while the outgoing and
                        // in-call screens reload only the picture; other screens ignore it.
                        if (currentFragment instanceof IncomingCallFragment) {
                            ((IncomingCallFragment) currentFragment).updateUserInfo("");
                        } else if (currentFragment instanceof OutgoingCallFragment) {
                            OutgoingCallFragment callFragment = (OutgoingCallFragment) currentFragment;
                            callFragment.updateProfilePicture();
                        } else if (currentFragment instanceof InCallFragment) {
                            InCallFragment callFragment = (InCallFragment) currentFragment;
                            callFragment.updateProfilePicture();
                        }
                    }
                }
            }
        };
    }

    /**
     * Pairs with onResume, so each receiver is unregistered once for each time it was registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(profileBroadcastReceiver);
        unregisterReceiver(closeConnectingReciver);
        unregisterReceiver(connectionStateChanged);

    }

    /**
     * Resolves the session from the id in the shared arguments, not from mAVSession; returns null
     * when no id is stored or the id has no live session.
     */
    protected AVSession getCurrentAvSession() {
        String sessionId = MainZangiActivity.getArguments().getString("com.brilliant.connect.com.bd.AV_SESSION_ID");
        AVSession session = null;
        if (sessionId != null) {
            session = AVSession.getSession(sessionId);
        }
        return session;
    }

    /**
     * Read only by closeActivity.
     */
    @Override
    public void setOpenChat(boolean openChat) {
        this.openChat = openChat;
    }

    /**
     * inst is raised only while the screen shows an incoming call, and onStop lowers it under the
     * same condition.
     */
    @Override
    protected void onStart() {
        if (currentState == STATE_INCOMING) {
            inst++;
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (currentState == STATE_INCOMING) {
            inst--;
        }
        super.onStop();
    }


}
