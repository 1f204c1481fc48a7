/*
 * Acts as the app's entry activity, deciding on each creation whether to finish at once or to
 * become the engine's single main activity. The full setup registers three broadcast receivers and
 * retries pending file transfers. It then routes to a notification action, the home screen, or the
 * registration flow. Engine registration events then move the user between login success, login
 * failure and a full sign-out reset. Static fields (firstLogin, fromPush, actionHandled, the
 * arguments bundle and the weak instance) outlive any single activity and are shared with other
 * screens, and onDestroy undoes only the setup that onCreate actually did.
 */
package com.zalrebex.zangi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zalrebex.zangi.core.events.ZangiRegistrationEventArgs;
import com.zalrebex.zangi.core.model.contact.Profile;
import com.zalrebex.zangi.core.model.sms.MsgNotification;
import com.zalrebex.zangi.core.model.sms.ZangiMessage;
import com.zalrebex.zangi.core.services.impl.AppHttpServices;
import com.zalrebex.zangi.core.services.impl.ProfileHelper;
import com.zalrebex.zangi.core.utils.AppConstants;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.utils.PushConstants;
import com.zalrebex.zangi.core.utils.UserUtils;
import com.zalrebex.zangi.navigation.NavigationType;
import com.zalrebex.zangi.screens.BaseScreen;
import com.zalrebex.zangi.screens.CallingFragmentActivity;
import com.zalrebex.zangi.screens.HomeActivity;
import com.zalrebex.zangi.screens.PlaybackManager;
import com.zalrebex.zangi.screens.cache.ImageMemoryCache;
import com.zalrebex.zangi.screens.cache.ImageMemoryCacheProvider;
import com.zalrebex.zangi.screens.register.RegistrationActivity;
import com.zalrebex.zangi.screens.register.RegistrationActivity.RegistrationStep;
import com.zalrebex.zangi.screens.sms.ChatViewPagerFragment;
import com.zalrebex.zangi.utils.ScreenUtils;
import com.brilliant.connect.com.bd.R;
import com.crashlytics.android.Crashlytics;
import com.google.a.a.a.a.a.a_2;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainZangiActivity extends AbstractZangiActivity {
    /**
     * Log tag used by every Logger call in this class.
     */
    private static String TAG = MainZangiActivity.class.getCanonicalName();

    /**
     * Set true whenever the registration screen is opened from onCreate, handleAction, the
     * REGISTRATION_NOK reset or sign-out; actionRegistrationEvent reads it to choose between
     * loginFailed and a full reset, and onResume skips reshowing home while it is true.
     */
    public static boolean firstLogin;
    /**
     * Set when a missed-call or default notification action finds a call activity still alive;
     * onResume then shows home once that call activity is gone and clears the flag, so the
     * deferred home screen appears only once.
     */
    private static boolean fromPush;

    /**
     * Codes read from the "action" int extra in handleAction; ACTION_SHOW_CHAT_SCREEN and
     * ACTION_SHOW_HOME1_SCREEN have no case there and take the default branch, as does a bundle
     * without the key (ACTION_NONE).
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_RESTORE_LAST_STATE = 1;
    public static final int ACTION_SHOW_AVSCREEN = 2;
    public static final int ACTION_SHOW_CONTSHARE_SCREEN = 3;
    public static final int ACTION_SHOW_SMS = 4;
    public static final int ACTION_SHOW_CHAT_SCREEN = 5;
    public static final int ACTION_SHOW_HOME1_SCREEN = 6;
    public static final int ACTION_SHOW_MISSED_CALL = 7;
    /**
     * Guards loginSuccess so the registered flag and the fromLogin argument are written once per
     * session; the call-screen and SMS actions also set it, and only the REGISTRATION_NOK reset
     * and sign-out set it back to false.
     */
    public static boolean actionHandled;

    /**
     * Request code matched in onActivityResult, where a result for it is only logged.
     */
    private static final int RC_SPLASH = 0;
    /**
     * Process-wide bundle read by other screens for the current tab position, the fromLogin flag
     * and the dummy user number; being static, it survives recreate() and new activity instances,
     * and setArguments replaces it wholesale.
     */
    private static Bundle arguments = new Bundle();

    public static Bundle getArguments() {
        return arguments;
    }

    public static void setArguments(Bundle arguments) {
        MainZangiActivity.arguments = arguments;
    }

    private BroadcastReceiver mRingToneStateReceiver;
    private BroadcastReceiver mLoginSuccessReceiver;
    private BroadcastReceiver mRemoveFromCacheReceiver;

    /**
     * Weak so that the static handle never keeps a destroyed activity in memory; getInstance
     * yields null after setInstance(null) in onDestroy or once the activity is collected.
     */
    private static WeakReference<MainZangiActivity> thisWeak = new WeakReference<>(null);

    /**
     * Both accessors are static synchronized, so they share the class lock and a reader never sees
     * a half-replaced reference.
     */
    public static synchronized MainZangiActivity getInstance() {
        return thisWeak.get();
    }

    public synchronized static void setInstance(MainZangiActivity ht) {
        thisWeak = new WeakReference<>(ht);
    }

    public MainZangiActivity() {
        Logger.info(TAG, "MainAppActivity Constructor!!!!!");
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "MAIN onCreate!!!!!");
        // Clears the restart-required flag on every creation that finds it set, before any other
        // setup.
        if (EngineProvider.getInstance().getConfigurationService().getBoolean(AppConstants.APP_RESTART_REQUIRED, false)) {
            EngineProvider.getInstance().getConfigurationService().putBoolean(AppConstants.APP_RESTART_REQUIRED, false, true);
        }

        // Crash-report user tagging runs before super.onCreate and is wrapped so any exception
        // here cannot abort activity creation.
        try {
            boolean availableCrashytis = Crashlytics.getInstance() != null;
            if (availableCrashytis) {
                final Profile userProfile = EngineProvider.getInstance().getProfileService().getUserProfile();
                String UserInfo = "unregistered user";
                if (userProfile != null) {
                    // Falls back to the literal "unknown user" only when the profile has no
                    // number.
                    UserInfo = ProfileHelper.getDisplayName(userProfile, userProfile.getNumber() != null ? userProfile.getNumber() : "unknown user");
                }

                Crashlytics.setUserName(UserInfo);
                String number = "unknown number";
                // With no profile, userProfile is null and getNumber throws, which is caught here
                // so number keeps "unknown number".
                try {
                    number = userProfile.getNumber();
                } catch (Exception ex) {
                    a_2.a(ex);
                }
                Crashlytics.setUserIdentifier(number);
            }
        } catch (Exception e) {
            a_2.a(e);
        }

        super.onCreate(savedInstanceState);
        // Full setup runs only while no HomeActivity instance exists; otherwise this instance
        // finishes at once in the else branch.
        if (HomeActivity.getInstance() == null) {
            // Another instance already registered with the engine means this one is a duplicate
            // launch, so it finishes without touching receivers or the static instance.
            if (getEngine().getMainActivity() != null) {
                this.finish();
                return;
            }

            // Stored sizes are rewritten only when the real height changed: on first run the
            // stored height is 0, so a real height of 1920 differs and all four keys are written;
            // the key strings must match exactly what readers elsewhere use.
            int screenInfo[] = ScreenUtils.getRealScreenSize(this);
            int oldHeight = getConfigurationService().getInt("SCREEN_REAL_HEIGHTcom.beint.zangi.core.c.b", 0);
            if (oldHeight != screenInfo[1]) {
                int winSize[] = ScreenUtils.getScreenSize(this);
                getConfigurationService().putInt("SCREEN_WIDHT.com.beint.zangi.core.c.b", winSize[0]);
                getConfigurationService().putInt("SCREEN_HEIGHT.com.beint.zangi.core.c.b", winSize[1]);
                getConfigurationService().putInt("SCREEN_REAL_WIDHTcom.beint.zangi.core.c.b", screenInfo[0]);
                getConfigurationService().putInt("SCREEN_REAL_HEIGHTcom.beint.zangi.core.c.b", screenInfo[1]);
            }
            // Registers this activity with the engine; onDestroy clears the slot only if it still
            // holds this instance.
            getEngine().setMainActivity(this);

            // Evicts the image cached under the broadcast's "msgId" extra, doing nothing when no
            // cache has been created yet.
            mRemoveFromCacheReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String msgId = intent.getStringExtra("msgId");
                    Logger.debug(TAG, "CACHE_onReceive msgId = " + msgId);
                    ImageMemoryCache imageMemoryCache = ImageMemoryCacheProvider.getCache();
                    if (imageMemoryCache != null) {
                        imageMemoryCache.remove(msgId);
                        Logger.debug(TAG, "CACHE_onReceive removeFromCache msgId = " + msgId);
                    }
                }
            };
            registerReceiver(mRemoveFromCacheReceiver, new IntentFilter("com.brilliant.connect.com.bd.REMOVE_FROM_CACHE_RECEIVER"));

            // Pending uploads and downloads are retried on every full creation, before routing to
            // any screen.
            resendFiles();
            Bundle bundle = getIntent().getExtras();
            // Hardware volume keys adjust the ringer stream while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_RING);
            mRingToneStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    getSoundService().onRingerModeChanged();
                }
            };

            mLoginSuccessReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    getEngine().handleLogin();
                }
            };

            registerReceiver(mRingToneStateReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
            registerReceiver(mLoginSuccessReceiver, new IntentFilter("com.brilliant.connect.com.bd.Login"));

            // Routing priority: a notification bundle carrying "action" wins, then an already
            // running engine goes straight to home, and only otherwise is the engine started.
            if (bundle != null && bundle.get("action") != null) {//from Notification
                handleAction(bundle);
            } else if (getEngine().isStarted()) {//engine running
                Logger.notice(TAG, "!!!!!!!!!!!!ENGINE STARTED");
                showHomeScreen();
            } else {
                // The "continue" flag is read before the engine starts; true means a stored
                // session, so home is shown without registration.
                boolean isAutologin = getConfigurationService().getBoolean("continue", false);
                getEngine().start(getApplicationContext().getAssets());

                if (isAutologin) {
                    Logger.notice(TAG, "!!!!!!!!!!!!AUTOLOGIN STATE");
                    showHomeScreen();
                } else {
                    Logger.notice(TAG, "!!!!!!!!!!!!CONTINUE STATE" + getConfigurationService().getString(PushConstants.GCM_REGISTRATION_ID, "!!!!!NO GCM REG ID"));
                    startRegistrationScreen(RegistrationStep.ENTER_USER_ID);
                    // Marks this as a first login so a later REGISTRATION_NOK goes to loginFailed
                    // rather than the full reset.
                    firstLogin = true;
                }
            }

            // Only an instance that completed full setup becomes reachable through getInstance.
            setInstance(this);
        } else {
            this.finish();
        }
    }

    /**
     * Each pending file message is retried in its own direction: incoming ones are downloaded
     * again and outgoing ones uploaded again; an empty list does nothing.
     */
    private void resendFiles() {
        List<ZangiMessage> smsHistoryList = ZangiEngine.getInstance().getStorageService().getPendingFileMessages();
        if (smsHistoryList.size() > 0) {
            for (int i = 0, size = smsHistoryList.size(); i < size; i++) {
                ZangiMessage zMsgHistory = smsHistoryList.get(i);
                if (zMsgHistory.isIncoming()) {
                    EngineProvider.getInstance().getMessagingService().retryDownload(zMsgHistory);
                } else {
                    EngineProvider.getInstance().getMessagingService().retryUpload(zMsgHistory);
                }
            }
        }
    }

    private void startRegistrationScreen(RegistrationStep regStep) {
        Intent registrationIntent = new Intent(this, RegistrationActivity.class);
        registrationIntent.putExtra("BUNDLE_REGISTRATION_ENUM_KEY", regStep);
        // Request code 4854 is matched in onActivityResult, which acts on the registration result
        // only when it asks for the home screen.
        startActivityForResult(registrationIntent, 4854);
    }

    /**
     * Ignored while the app is in the background or HomeActivity exists. A registered user sees
     * home only after passing all registration pages and otherwise stays on the current screen,
     * while an unregistered user is sent to registration.
     */
    private void connectFailed() {
        Logger.warn(TAG, "Connection failed!!!!!" + HomeActivity.getInstance());
        boolean isApp = ZangiApplication.isAppInBackground();
        if (isApp || HomeActivity.getInstance() != null) {
            return;
        }
        boolean isRegistered = getConfigurationService().getBoolean("isRegistred", false);
        if (isRegistered) {
            boolean isPassedAllRegistrationPageCounter = getConfigurationService().getBoolean("isPassedAllRegistrationPages", false);
            if (isPassedAllRegistrationPageCounter) {
                showHomeScreen();
            }
            Logger.notice(TAG, "SHOW HOME CONNECTION FAILED!!!!!");
            return;
        }
        startRegistrationScreen(RegistrationStep.ENTER_USER_ID);
    }


    /**
     * Returns before any state change when the app is in the background. Otherwise the first
     * success of a session marks the user registered and sets fromLogin in arguments, and every
     * success notifies the playback manager and sends the login-success broadcast.
     */
    private void loginSuccess() {
        Logger.info(TAG, "!!!!!loginSuccess");
        boolean isApp = ZangiApplication.isAppInBackground();
        if (isApp) {
            return;
        }

        if (!actionHandled) {
            getConfigurationService().putBoolean("isRegistred", true, true);
            getArguments().putBoolean("com.brilliant.connect.com.bd.fromLogin", true);
            MainZangiActivity.actionHandled = true;
        }
        PlaybackManager.INSTANCE.onLoginSuccess();
        sendBroadcast(new Intent("com.brilliant.connect.com.bd.LOGIN_SUCCESS"));
    }

    /**
     * Unregistering and marking logged out happen at once, while the toast and registration screen
     * are posted to the calling thread's Looper and so run after the current message finishes.
     */
    private void loginFailed() {
        getEngine().unregister();
        getConfigurationService().putBoolean(AppConstants.IS_LOGGED_IN, false, true);
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
                Logger.warn(TAG, "Login failed!!!!!");
                startRegistrationScreen(RegistrationStep.ENTER_USER_ID);
            }
        });
    }

    /**
     * Dispatches engine registration events; no caller appears in this class.
     */
    @SuppressWarnings("unused")
    public void actionRegistrationEvent(ZangiRegistrationEventArgs event) {
        switch (event.getEventType()) {
            case CONNECTION_NOK:
                connectFailed();
                break;
            case REGISTRATION_NOK:
                // A failure during first login is a wrong entry, handled by loginFailed; a failure
                // for an already used account wipes the stored session instead.
                if (firstLogin) {
                    loginFailed();
                } else {
                    String userName = UserUtils.getUsername("");
                    getConfigurationService().getString(PushConstants.GCM_REGISTRATION_ID, "");
                    // Clearing removes every stored setting, which is why the username was read
                    // beforehand and is written back right after.
                    getConfigurationService().clear();
                    getConfigurationService().putString("LAST_IDENTITY_USERNAME.com.beint.zangi.core.c.b", userName, true);
                    EngineProvider.getInstance().unregister();
                    // Logout is a network call, so it runs on the app executor off the main
                    // thread, and any exception is only logged.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                AppHttpServices.getInstance().logout();
                            } catch (Exception e) {
                                Logger.error(TAG, "Error" + e.getMessage());
                            }
                            return null;
                        }
                    }.executeOnExecutor(ZangiApplication.getMainExecutor(), new Void[0]);
                    getConfigurationService().putBoolean("isRegistred", false, true);
                    getConfigurationService().putBoolean("GETTING_STARTED_IS_ENDED", true, true);
                    // Resetting both flags makes the next failure take the loginFailed path and
                    // the next success write the registered state again.
                    firstLogin = true;
                    actionHandled = false;
                    Logger.notice("MAIN", "!!!!!!!!!!!! REGISTRATION NOT OK");
                    Toast.makeText(getApplicationContext(), R.string.number_or_password_invalid, Toast.LENGTH_LONG).show();
                    startRegistrationScreen(RegistrationStep.ENTER_USER_ID);
                    getConfigurationService().putBoolean(AppConstants.IS_LOGGED_IN, false, true);
                }
                break;
            case REGISTRATION_OK:
                loginSuccess();
                // Written even when loginSuccess returned early because the app was in the
                // background.
                getConfigurationService().putBoolean("isRegistred", true, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen id at index 0 of the screen service, compared against the home and chat pager
        // class names.
        String fragmentNameFromStack = getScreenService().getScreenId(0);
        Logger.info(TAG, "!!!!!MAIN ON RESUME" + fragmentNameFromStack);
        String fragmentName = HomeActivity.class.getCanonicalName();
        String chatViewPagerFragmentName = ChatViewPagerFragment.class.getCanonicalName();

        // Returning to home or the chat pager resets the tab position to 0 and reshows home,
        // except during a first login.
        if ((fragmentName.equals(fragmentNameFromStack) || chatViewPagerFragmentName.equals(fragmentNameFromStack)) && !firstLogin) {
            getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
            showHomeScreen();
            Logger.info(TAG, "!!!!!Show home screen ");
        }

        // Completes the deferred home navigation started by a missed-call or default action that
        // found a call in progress.
        if (fromPush && CallingFragmentActivity.getInstance() == null) {
            showHomeScreen();
            fromPush = false;
            Logger.info(TAG, "!!!!!Main resumed after push" + CallingFragmentActivity.getInstance());

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "MAIN NEW INTENT!!!!!" + intent);
        // Only logs; intent handling goes on whether or not the engine runs.
        if (!EngineProvider.getInstance().isStarted()) {
            Logger.info(TAG, "Engine was stopped!!!!!");
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // An explicit HomeActivity target shows home. Any other extras go to handleAction,
            // where a bundle without "action" falls into the default branch and opens home on tab
            // 1.
            Class<?> fragmentName = (Class<?>) intent.getSerializableExtra("com.brilliant.connect.com.bd.FragmentName");
            if (fragmentName != null && fragmentName.equals(HomeActivity.class)) {
                showHomeScreen();
                Logger.notice(TAG, "FROM BUNDLE !!!!!");
            } else {
                handleAction(extras);
            }
        } else if (intent != null && intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            String fragmentNameFromStack = getScreenService().getScreenId(0);
            if (fragmentNameFromStack != null && !HomeActivity.class.getCanonicalName().equals(fragmentNameFromStack)) {
                getScreenService().show(fragmentNameFromStack);
            } else {
                showHomeScreen();
                Logger.notice(TAG, "FROM BUNDLE 2222222!!!!!");
            }
        } else {
            showHomeScreen();
            Logger.notice(TAG, "FROM BUNDLE 3333333333!!!!!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");

        // Only successful results are handled; a cancelled registration leaves the current screen
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_SPLASH:
                    Logger.debug(TAG, "Result from splash screen");
                    break;
                case 4854:
                    if (data.hasExtra("BUNDLE_REGISTRATION_FINISH_RESULT_KEY")) {
                        NavigationType navigationTypeValue = (NavigationType) data.getSerializableExtra("BUNDLE_REGISTRATION_FINISH_RESULT_KEY");
                        Logger.debug(TAG, "onActivityResult() ActivityNavigation = " + navigationTypeValue.name());
                        // Only SHOW_HOME_SCREEN triggers navigation; any other navigation type is
                        // ignored.
                        switch (navigationTypeValue) {
                            case SHOW_HOME_SCREEN:
                                ((EngineProvider) EngineProvider.getInstance()).getActivityNavigator().open(HomeActivity.class);
                                break;
                        }
                    }
                    break;
            }
        }
    }

    private void handleAction(Bundle bundle) {
        Logger.info(TAG, "!!!!!Bundle" + bundle);
        // A missing "action" key yields ACTION_NONE, which takes the default branch.
        int action = bundle.getInt("action", ACTION_NONE);
        String id = null;
        String fragmentNameFromStack;
        switch (action) {
            // Restore order: an active call screen wins, then the stored screen at index 0. Only
            // when no screen is stored can a setup splash reopen registration, and then the
            // "screen-id" extra is tried with home as fallback.
            case ACTION_RESTORE_LAST_STATE:
                id = bundle.getString("screen-id");
                fragmentNameFromStack = getScreenService().getScreenId(0);
                Logger.debug(TAG, "!!!!!ACTION_RESTORE_LAST_STATE" + fragmentNameFromStack);

                // break here leaves the whole switch, skipping the screen-id fallback below.
                if (CallingFragmentActivity.getInstance() != null) {
                    getScreenService().showCallScreen();
                    break;
                }

                if (fragmentNameFromStack != null) {
                    getScreenService().show(fragmentNameFromStack);
                    break;
                } else {
                    switch (BaseScreen.getCurrentScreenType()) {
                        case SETUPSPLASH_T:
                            startRegistrationScreen(RegistrationStep.ENTER_USER_ID);
                            firstLogin = true;
                            break;
                        default:
                            break;
                    }
                }
                Logger.info(TAG, "!!!!!Screen id=" + id);
                // show returns false when the id cannot be shown, including a null id when the
                // extra is absent, and home is shown instead.
                if (!getScreenService().show(id)) {
                    Logger.notice(TAG, "SHOW HOME DEFAULT STATE!!!!!");
                    showHomeScreen();
                }
                break;
            case ACTION_SHOW_AVSCREEN:
                Logger.debug(TAG, "Main.ACTION_SHOW_AVSCREEN");
                getScreenService().showCallScreen();
                MainZangiActivity.actionHandled = true;
                break;
            case ACTION_SHOW_SMS:
                MsgNotification msg = bundle.getParcelable(AppConstants.MSG_NOTIFICATION);
                // Without a notification parcel nothing opens, yet the action still counts as
                // handled.
                if (msg != null) {
                    PlaybackManager.INSTANCE.openConversation(msg.getConversationId(), null, msg.getGroupId(), msg.getSenderNumber(), msg.getSenderName(), null);
                }
                Logger.info(TAG, "Run from notification!!!!!");
                MainZangiActivity.actionHandled = true;
                break;
            case ACTION_SHOW_MISSED_CALL:
                Logger.info(TAG, "Missed notification!!!!!" + CallingFragmentActivity.getInstance());
                // A live call takes priority: the call screen is shown and fromPush defers home to
                // onResume; returning skips the badge and tab changes.
                if (CallingFragmentActivity.getInstance() != null) {
                    getScreenService().showCallScreen();
                    fromPush = true;
                    return;
                }
                ZangiApplication.getContext().sendBroadcast(new Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"));
                // Tab 1 is selected for the home screen, and the badge broadcast is sent before
                // it.
                arguments.putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 1);
                showHomeScreen();
                break;
            case ACTION_SHOW_CONTSHARE_SCREEN:
                // Tab 2 is selected for the home screen.
                arguments.putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);
                showHomeScreen();
                break;
            // Same behaviour as ACTION_SHOW_MISSED_CALL, so unknown codes and a missing action
            // open home on tab 1 unless a call is active.
            default:
                Logger.info(TAG, "MainZangiActivity handleAction default: case");
                Logger.info(TAG, "Missed notification!!!!!" + CallingFragmentActivity.getInstance());
                if (CallingFragmentActivity.getInstance() != null) {
                    getScreenService().showCallScreen();
                    fromPush = true;
                    return;
                }
                ZangiApplication.getContext().sendBroadcast(new Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"));
                arguments.putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 1);
                showHomeScreen();
                break;
        }
    }


    /**
     * A dummy user never reaches home; a blocking alert is shown whose only button signs out.
     */
    private void showHomeScreen() {
        boolean isDummy = getConfigurationService().getBoolean("IS_DUMMY_USER.com.beint.zangi.core.c.b", false);
        if (isDummy) {
            showAlertWithMessage(R.string.dummy_force_verify);
        } else {
            getScreenService().show(HomeActivity.class);
        }
    }

    /**
     * Show Alert Dialog with message
     *
     * @param messageId - alert message
     */
    protected void showAlertWithMessage(int messageId) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this, R.style.AppDialogTheme);
        ab.setTitle(R.string.titel_zangi);
        ab.setMessage(messageId);
        // Not cancelable, and the key listener below consumes every key, so back cannot dismiss it
        // and the verify button is the only way out.
        ab.setCancelable(false);
        ab.setPositiveButton(R.string.verify_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                signOutClickHandler();
            }
        });
        AlertDialog ad = ab.create();
        ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.debug(TAG, "DUMMY AlertDialog onKey keyCode = " + keyCode);
                // Returning true marks every key event as consumed.
                return true;
            }
        });
        ad.show();
    }

    /**
     * Values to keep are read before the settings are cleared, then written back afterwards. The
     * language is set to "en" only when a push registration id was stored.
     */
    private void signOutClickHandler() {
        final String dummyNumber = getConfigurationService().getString("IDENTITY_PHONE_NUMBER.com.beint.zangi.core.c.b", null);
        ZangiMainApplication.callFacebookLogout(this);
        getConfigurationService().putBoolean(AppConstants.USE_FACEBOOK_ACCOUNT, false);
        final String username = UserUtils.getUsername("");
        final String currency = getConfigurationService().getString(AppConstants.PREF_SELECTED_CURRENCY, "default");
        final String username2 = getConfigurationService().getString(PushConstants.GCM_REGISTRATION_ID, "");
        final String last_identity_username = getConfigurationService().getString(PushConstants.GCM_REGISTRATION_ID, null);
        final int seconds = getConfigurationService().getInt(AppConstants.TIME_IN_SECONDS, 0);
        // Arguments are cleared before the dummy number is put back near the end, so that value
        // survives into the recreated activity.
        getArguments().clear();
        getConfigurationService().clear();
        getConfigurationService().putString("LAST_IDENTITY_USERNAME.com.beint.zangi.core.c.b", username, true);
        getConfigurationService().putInt(AppConstants.TIME_IN_SECONDS, seconds);
        getConfigurationService().putString(AppConstants.PREF_SELECTED_CURRENCY, currency);
        if (last_identity_username != null) {
            getConfigurationService().putString("LOCALIZATION_LANGUAGE", "en");
        }
        Logger.error(TAG, "AsyncTaskAsyncTask start");
        // Push-token unregistration and logout run on the app executor with errors only logged; a
        // separate thread below also calls both, with engine unregistration between them.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Logger.error(TAG, "AppHTTPServicesAppHTTPServices");
                    AppHttpServices.getInstance().unregisterPushToken(username2, false);
                    AppHttpServices.getInstance().logout();
                } catch (Exception e) {
                    Logger.error(TAG, "Error" + e.getMessage());
                }
                return null;
            }
        }.executeOnExecutor(ZangiApplication.getMainExecutor(), new Void[0]);

        getConfigurationService().putBoolean("isRegistred", false, true);
        getConfigurationService().putBoolean("GETTING_STARTED_IS_ENDED", true, true);
        // Clearing "continue" makes the recreated onCreate take the registration path instead of
        // auto-login.
        getConfigurationService().putBoolean("continue", false, true);
        firstLogin = true;
        actionHandled = false;
        getArguments().putBoolean("com.brilliant.connect.com.bd.fromLogin", false);
        // Matters because onCreate finishes any new instance while HomeActivity.getInstance() is
        // non-null.
        if (HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().finish();
        }
        ((EngineProvider) EngineProvider.getInstance()).reset();
        Thread t = new Thread(new Runnable() {

            public void run() {
                AppHttpServices.getInstance().unregisterPushToken(username2, false);
                EngineProvider.getInstance().unregister();
                AppHttpServices.getInstance().logout();
            }

        });
        t.start();
        getArguments().putString("DUMMY_USER_NUMBER.com.beint.zangi.core.c.b", dummyNumber);
        // recreate destroys this instance, whose onDestroy releases the engine's main-activity
        // slot, so the new onCreate passes the duplicate check and runs full setup with firstLogin
        // set.
        recreate();
    }

    @Override
    protected void onDestroy() {
        // A duplicate finished early in onCreate never became the main activity, so it must not
        // clear the slot held by the live instance.
        if (this == getEngine().getMainActivity()) {
            EngineProvider.getInstance().setMainActivity(null);
        }
        // receivers are only registered when onCreate went through the full setup
        if (mRemoveFromCacheReceiver != null) {
            unregisterReceiver(mRemoveFromCacheReceiver);
        }
        if (mRingToneStateReceiver != null) {
            unregisterReceiver(mRingToneStateReceiver);
        }
        if (mLoginSuccessReceiver != null) {
            unregisterReceiver(mLoginSuccessReceiver);
        }
        Logger.info(TAG, "!!!!! onDestroy");
        // Clears the static handle so getInstance returns null once this activity is destroyed.
        setInstance(null);
        super.onDestroy();
    }
}
