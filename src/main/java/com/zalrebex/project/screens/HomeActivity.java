/*
 * Drives a four-page home screen (messages, recent, contacts, settings) with a tab bar, a toolbar,
 * a floating action button, unread and missed-call badges, a return-to-call bar with a running
 * timer, and an optional full-screen cover. onCreate builds the views, routes the launch intent
 * and registers app-wide observers; setupTabsWithBadge must run before any code that touches
 * viewPager or the adapter. The selected page is shared through the CURRENT_TAB_POSITION entry in
 * the screen service arguments, the static currentTabId and a saved preference. Receivers are
 * created and registered in onResume and unregistered in onPause; billing starts in onStart and is
 * disposed in onStop.
 */
package com.zalrebex.project.screens;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.AbstractZangiActivity;
import com.zalrebex.project.Engine;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.R;
import com.zalrebex.project.adapter.HomeActivityPagerAdapter;
import com.zalrebex.project.billing.utils.IabHelper;
import com.zalrebex.project.billing.utils.IabResult;
import com.zalrebex.project.billing.utils.Inventory;
import com.zalrebex.project.billing.utils.Purchase;
import com.zalrebex.project.billing.utils.SkuDetails;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.dataaccess.DBLoader;
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao;
import com.zalrebex.project.core.endtoend.services.CryptManager;
import com.zalrebex.project.core.events.RegistrationEventArgs;
import com.zalrebex.project.core.events.ZangiUIEventArgs;
import com.zalrebex.project.core.model.block.number.ZangiBlockNumber;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.BadgeManager;
import com.zalrebex.project.core.services.IZangiProfileService;
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.RegistrationService;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.signal.SignallingSession;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.ZangiTimer;
import com.zalrebex.project.enums.ActivityAction;
import com.zalrebex.project.enums.ActivityNavigation;
import com.zalrebex.project.extended.BadgeView;
import com.zalrebex.project.extended.ScrollingFABBehavior;
import com.zalrebex.project.interfaces.SetVisibilityListener;
import com.zalrebex.project.items.BlockListItem;
import com.zalrebex.project.managers.ContactsManagerHelper;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.screens.contacts.ContactInfoFragmentView;
import com.zalrebex.project.screens.contacts.ScreenTabContacts;
import com.zalrebex.project.screens.phone.ScreenDialerActivity;
import com.zalrebex.project.screens.recent.ScreenTabRecent;
import com.zalrebex.project.screens.settings.more.settings.ChooseLanguageFragment;
import com.zalrebex.project.screens.settings.more.settings.ScreenTabMore;
import com.zalrebex.project.screens.settings.more.settings.ServicesFragment;
import com.zalrebex.project.screens.settings.more.settings.VirtualNetworkFragment;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.sms.ScreenTabSMS;
import com.zalrebex.project.screens.sms.ScreenTabSMSDelegate;
import com.zalrebex.project.services.PassCodeController;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.DateTimeUtils;
import com.zalrebex.project.utils.FastDataTimeUtils;
import com.zalrebex.project.utils.ProjectUtils;
import com.zalrebex.project.utils.ProtectedAppHandler;
import com.zalrebex.project.utils.ProtectedAppHandlerKt;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class HomeActivity extends AppModeNotifierActivity implements SetVisibilityListener, ScreenTabSMSDelegate {

    private static final String TAG = HomeActivity.class.getCanonicalName();

    /**
     * Pages are read back by index through getFragmentByTabPosition and cast to that tab's
     * fragment type: 0 messages, 1 recent, 2 contacts, 3 more.
     */
    private HomeActivityPagerAdapter mTabsAdapter;

    private CoordinatorLayout rootLayout;

    /**
     * Public and static, so code outside this class can reach the tab bar. It is reassigned in
     * setupTabsWithBadge each time an instance is created, so it refers to the views of the most
     * recently created instance.
     */
    public static TabLayout tabLayout;

    private AppBarLayout appbarLayout;
    private AppBarLayout.Behavior behavior;

    private ViewPager viewPager;

    /**
     * Last selected tab index, static so it survives recreation within the same process.
     * onTabSelected updates it, onCreate hides the floating button when it is 3, onResume picks
     * the button icon from it and onStop persists it.
     */
    public static int currentTabId = 0;

    /**
     * Title computed by the last setBarTitleByTab call; connectionStatusChanged puts it back on
     * the action bar once the connection returns.
     */
    private String title;

    /**
     * Full-screen cover created lazily by getHideContentView, added at the end of onCreate and
     * removed by the UN_HIDE_CONTENT_HIDED_VIEW observer.
     */
    private FrameLayout hideContentView;

    private BadgeView settingsBadge;
    private BadgeView recentBadge;
    private BadgeView smsBadge;
    private Toolbar toolbar;
    private RelativeLayout extendBarContainer;
    private androidx.appcompat.app.ActionBar actionBar;
    private Button updateButton = null;

    private boolean isUpdateNeeded = false;

    private Handler handler = new Handler();
    /**
     * Extras of a contacts-app VIEW intent; when contacts permission was missing they are kept so
     * onRequestPermissionsResult can replay them through checkBundle after request 145 is granted.
     */
    private Bundle bundle;
    private BroadcastReceiver loginSuccess ;
    private BroadcastReceiver mTimeAndTimeZoneChangedReceiver;

    /**
     * Attached to the active call session in onResume. When the session reaches TERMINATED the
     * return-to-call bar is hidden; runOnUiThread makes the view change on the main thread
     * whichever thread sends the notification.
     */
    private Observer avSessionObserver = (observable, o) -> {
        AVSession sess = (AVSession) o;
        if (sess.getConnectionState() == SignallingSession.ConnectionState.TERMINATED) {
            runOnUiThread(HomeActivity.this::hideReturnToCall);
        }
    };


    private FloatingActionButton mFABButton;
    private  FloatingActionButton mFABButtonGroupCall;
    private View enabletNotification;
    private TextView returnToCallTimerTextView;
    /**
     * Call start time in SystemClock.elapsedRealtime milliseconds used by the in-call timer, or -1
     * when there is none. onDestroy saves it as TIMER_VALUE and onResume reads it back.
     */
    public static long startedTime = -1;
    private View returnToCall;
    private View returnToCallContainer;
    private BroadcastReceiver mMissedCallReceiver;

    /**
     * Timer and task behind the once-a-second return-to-call clock; startTimer replaces both and
     * clearTimer cancels both.
     */
    ZangiTimer mTimerInCall;
    TimerTask mTimerTaskInCall;
    /**
     * Whether the floating button may be shown at create time; cleared while the language chooser
     * opens and when the settings tab was the last selected one.
     */
    private boolean showFloatingBtn = true;
    /**
     * Set by loadTabPosition so the saved tab is restored only on the first qualifying onResume of
     * this instance.
     */
    private boolean isLoaded = false;
    /**
     * True when this onCreate opened the language chooser; it keeps the hide-content cover from
     * being added on top of it.
     */
    boolean fromChooseLanguage = false;


    public HomeActivity() {
        super();
    }

    /**
     * Weak so the static handle never keeps a destroyed activity alive; onCreate stores this
     * instance and onDestroy clears it, so getInstance returns null outside that span.
     */
    private static WeakReference<HomeActivity> thisWeak = new WeakReference<>(null);
    private AVSession avSession;

    /**
     * Synchronized together with setInstance so readers on other threads see the latest reference;
     * the result may be null.
     */
    public synchronized static HomeActivity getInstance() {
        return thisWeak.get();
    }

    public synchronized static void setInstance(HomeActivity homeActivity) {
        thisWeak = new WeakReference<HomeActivity>(homeActivity);
    }

    /**
     * Requires onCreate to have assigned mFABButton; unlike hideShowFABButton it does no null
     * check.
     */
    public void hideFABButton() {
        mFABButton.setVisibility(View.GONE);
    }

    /**
     * Null-safe variant that can be called before the layout exists; true shows the button, false
     * removes it from layout with GONE.
     */
    public void hideShowFABButton(boolean show) {
        if (mFABButton != null) {
            mFABButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** While the chat search is open the floating button is hidden, so it does not cover results. */
    @Override
    public void hideView(boolean hide) {
        hideShowFABButton(!hide);
    }

    public void hideShowGroupFABButton(boolean show) {
        Engine.getInstance().getScreenService().getArguments().getInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION",1);
    }

    /**
     * Returns true when the adapter holds a contacts fragment at position 2, whether or not that
     * page is on screen.
     */
    public boolean isContactTabVisible(){
        ScreenTabContacts fragment = (ScreenTabContacts) mTabsAdapter.getFragmentByTabPosition(2);
        return fragment != null;
    }


    /**
     * Picks a navigation target and opens it. A NAVIGATION_TYPE extra in the intent wins; without
     * one, one-shot flags in the screen service arguments are checked and removed together with
     * their id so they fire once.
     */
    private void SwitchScreenIfNeeded(Intent intent) {
        ActivityNavigation naviagation = null;
        Bundle b = intent.getExtras();
        String email = null;
        if (b != null && b.containsKey("com.brilliant.connect.com.bd.NAVIGATION_TYPE")) {
            naviagation = (ActivityNavigation) b.get("com.brilliant.connect.com.bd.NAVIGATION_TYPE");
        } else {
            // The virtual network flag is tested first; if both flags are set only it is handled
            // now and the services flag stays for a later call.
            if (Engine.getInstance().getScreenService().getArguments().getBoolean("IS_SHOW_VIRTUAL_NETWORK_VIEW",false))
            {
                email = Engine.getInstance().getScreenService().getArguments().getString("id",null);
                naviagation = ActivityNavigation.VIRTUAL_NETWORK_SIGN_IN;
                Engine.getInstance().getScreenService().getArguments().remove("IS_SHOW_VIRTUAL_NETWORK_VIEW");
                Engine.getInstance().getScreenService().getArguments().remove("id");
            } else if (Engine.getInstance().getScreenService().getArguments().getBoolean("IS_SHOW_SERVICES_VIEW",false)) {
                email = Engine.getInstance().getScreenService().getArguments().getString("id",null);
                naviagation = ActivityNavigation.SHOW_SERVICES_FRAGMENT;
                Engine.getInstance().getScreenService().getArguments().remove("IS_SHOW_SERVICES_VIEW");
                Engine.getInstance().getScreenService().getArguments().remove("id");
            }
        }
        if (naviagation != null) {
            // Unknown or unset navigation types fall through to default and do nothing.
            switch (naviagation) {
                case SHOW_CHAT:
                    // Passes the whole extras bundle on, so the conversation target is read from
                    // the same intent.
                    ConversationManager.INSTANCE.openConversationWithBundle(b, this, R.id.drawer_layout);
                    break;
                case SHOW_CONTACT:
                    ContactsManagerHelper.INSTANCE.setRecentInfo(false);
                    AbstractZangiActivity.startContactInfoACtivity(this, false);
                    break;
                case VIRTUAL_NETWORK_SIGN_IN:
                    // email is the id argument read above and may be null when no id was stored.
                    BaseScreen.getScreenService().showFragment(VirtualNetworkFragment.class, email);
                    break;
                case SHOW_SERVICES_FRAGMENT:
                    BaseScreen.getScreenService().showFragment(ServicesFragment.class, email);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes an intent by its action extra (default -1). Intents without extras are ignored. The
     * branches are tested in order and only the first match runs; the VIEW branch handles rows
     * opened from the system contacts app.
     */
    private void checkCalling(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            int action = intent.getIntExtra(Constants.ZANGI_ACTION, -1);
            // Finishes this screen in favour of the call screen only while a calling activity
            // exists and the action is not -1, 4, missed call or contact sharing; with action -1
            // the later branches are tried even during a call.
            if (CallingFragmentActivity.getInstance() != null && -1 != action && 4 != action && ActivityAction.ACTION_SHOW_MISSED_CALL.ordinal() != action && ActivityAction.ACTION_SHOW_CONTSHARE_SCREEN.ordinal() != action) {
                this.finish();
                getScreenService().showCallScreen();
            } else if (ActivityAction.ACTION_SHOW_MISSED_CALL.ordinal() == action) {
                Log.i(TAG, "!!!!!Missed notification");
                // Writes tab 1 into the shared arguments; on the onCreate path this happens before
                // setupTabsWithBadge, which reads the value as the first page.
                Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 1);
                backConversationView();
                // The badge broadcast reaches mMissedCallReceiver while it is registered, which
                // redraws the recent-tab badge.
                MainApplication.Companion.getMainContext().sendBroadcast(new Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"));
            } else if (ActivityAction.ACTION_SHOW_CONTSHARE_SCREEN.ordinal() == action) {
                // Contact sharing selects the contacts page (2) through the same shared argument.
                Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);
            } else if (intent.getAction() != null && intent.getAction().equals("android.intent.action.VIEW")) {
                bundle = intent.getExtras();
                // With the contactsPermissinon extra true the action runs now; otherwise contacts
                // permissions are requested under code 145 and checkBundle finishes the job when
                // they are granted.
                if (bundle.getBoolean("contactsPermissinon",false)) {
                    final String callNumber = intent.getStringExtra("callNumber");
                    final String email = intent.getStringExtra("email");
                    // The intent MIME type selects the action: the audio type starts a voice call,
                    // the video type a video call, the out type an outgoing call through
                    // CallHelper; other types do nothing.
                    if (intent.getType() != null && intent.getType().equals("vnd.android.cursor.item/vnd.com.zangi.audio")) {
                        // When the check returns true the call starts at once; otherwise the
                        // listener starts it only if the later result reports isGranted.
                        if (ZangiPermissionUtils.hasPermissionForRegistration(HomeActivity.this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, new ZangiPermissionUtils.OnPermissionResult() {
                            @Override
                            public void onResult(ArrayList<Pair<String, Boolean>> list, boolean isGranted) {
                                if (isGranted) {
                                    audioVideoCall(callNumber, email, false);
                                }
                            }
                        })) {
                            audioVideoCall(callNumber, email, false);
                        }
                    } else  if (intent.getType() != null && intent.getType().equals("vnd.android.cursor.item/vnd.com.zangi.video")) {
                        // Video needs camera and microphone, so the combined camera-and-audio
                        // request code is used.
                        if (ZangiPermissionUtils.hasPermissionForRegistration(HomeActivity.this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, new ZangiPermissionUtils.OnPermissionResult() {
                            @Override
                            public void onResult(ArrayList<Pair<String, Boolean>> list, boolean isGranted) {
                                if (isGranted) {
                                    audioVideoCall(callNumber, email, true);
                                }
                            }
                        })) {
                            audioVideoCall(callNumber, email, true);
                        }
                    } else  if (intent.getType() != null && intent.getType().equals("vnd.android.cursor.item/vnd.com.zangi.out")) {
                        if (ZangiPermissionUtils.hasPermissionForRegistration(HomeActivity.this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, new ZangiPermissionUtils.OnPermissionResult() {
                            @Override
                            public void onResult(ArrayList<Pair<String, Boolean>> list, boolean isGranted) {
                                if (isGranted) {
                                    // The block callback is empty; the outcome of the block check
                                    // is not used here.
                                    CallHelper.zangiOut(HomeActivity.this, callNumber, "", new ConversationView.blockNumberCallback() {
                                        @Override
                                        public void callback(boolean isBlock) {
                                        }
                                    });
                                }
                            }
                        })) {
                            CallHelper.zangiOut(HomeActivity.this, callNumber, "", new ConversationView.blockNumberCallback() {
                                @Override
                                public void callback(boolean isBlock) {
                                }
                            });
                        }
                    }
                } else {
                    // Request code 145 is matched in onRequestPermissionsResult, which replays the
                    // stored bundle.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CONTACTS",
                            "android.permission.WRITE_CONTACTS"}, 145);
                }
            }
        }
    }

    /**
     * Maps an app language code to a Locale: br gives pt_BR, pt gives pt_PT and any other code is
     * used as language only, e.g. de gives Locale("de"). currentLang must not be null.
     */
    private static Locale appLocale(String currentLang) {
        if (currentLang.equals("br"))
            return new Locale("pt", "BR");
        else if (currentLang.equals("pt"))
            return new Locale(currentLang, "PT");
        else
            return new Locale(currentLang);
    }

    /**
     * Language and passcode handling run before super.onCreate so the chosen locale is in the
     * resources before any view is inflated.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        // One-shot flag: cleared at once, so the language chooser opens only on the first create
        // after a language change.
        if (ZangiConfigurationService.INSTANCE.getBoolean(Constants.IS_LANGUAGE_CHANGE, false)) {
            ZangiConfigurationService.INSTANCE.putBoolean(Constants.IS_LANGUAGE_CHANGE, false, true);
            getScreenService().showFragment(ChooseLanguageFragment.class);
            String currentLang = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
            // The stored value default means follow the device language.
            if (currentLang.equals("default"))
                currentLang = Resources.getSystem().getConfiguration().locale.getLanguage();

            Locale myLocale = appLocale(currentLang);

            Resources re = getResources();
            DisplayMetrics dm = re.getDisplayMetrics();
            Configuration conf = re.getConfiguration();
            // Applies the locale and its layout direction to this activity's resources, so later
            // string lookups and right-to-left layout follow the chosen language.
            conf.locale = myLocale;
            conf.setLayoutDirection(myLocale);
            re.updateConfiguration(conf, dm);

            // While the language chooser covers the screen the floating button stays hidden and
            // the hide-content cover is skipped.
            this.showFloatingBtn = false;
            fromChooseLanguage = true;
        } else {
            fromChooseLanguage = false;
            // ACTIVITY_RECREATED is set just before recreate() by the theme observer and
            // onConfigurationChanged, so a theme-driven recreation skips the passcode once and
            // then clears the flag.
            if (!ZangiConfigurationService.INSTANCE.getBoolean("ACTIVITY_RECREATED", false)) {
                PassCodeController.INSTANCE.toWorkPassCode();
            } else {
                ZangiConfigurationService.INSTANCE.putBoolean("ACTIVITY_RECREATED", false, false);
            }
        }
        super.onCreate(savedInstanceState);
        // The home screen open is the app open: from now on the contacts manager loads the address book.
        ContactsManager.INSTANCE.setAppOpen(true);

        // For auto-login the database loads on the global executor, off the main thread.
        if (LoginManager.INSTANCE.getAutoLogin()) {
            MainApplication.Companion.getGlobalExecutor().execute(() -> {
                DBLoader.INSTANCE.loadDb();
            });
        }

        int apiVersion = Build.VERSION.SDK_INT;
        
        setContentView(R.layout.home_activity_lollipop);
        appbarLayout = (AppBarLayout) findViewById(R.id.layout_top);
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        // Context.getColor exists from API 23; older releases use the Resources method.
        if (apiVersion >= 23) {
            this.getWindow().setStatusBarColor(getColor(R.color.status_bar_color));
        } else {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        extendBarContainer =  (RelativeLayout) findViewById(R.id.container_extend_bar);
        mFABButton = (FloatingActionButton) findViewById(R.id.fabButton);
        mFABButtonGroupCall  = (FloatingActionButton) findViewById(R.id.group_call_button);
        mFABButtonGroupCall.setVisibility(View.GONE);
        mFABButton.setOnClickListener(fabClickLisnener);
        // The settings tab (3) never starts with the floating button, whatever showFloatingBtn
        // was.
        this.showFloatingBtn = showFloatingBtn && currentTabId != 3;
        if (showFloatingBtn) {
            mFABButton.setVisibility(View.VISIBLE);
        }
        returnToCall = findViewById(R.id.return_to_call_tv);
        returnToCallContainer = findViewById(R.id.return_to_call_tv_container);
        returnToCallTimerTextView = (TextView)findViewById(R.id.return_to_call_timer_tv);
        enabletNotification = findViewById(R.id.enablet_notification);
        // The notification banner serves two cases and the popup case wins when both apply. A
        // click in that case opens the autostart options and hides the banner only once the popup
        // is no longer required.
        if (ProtectedAppHandler.Companion.getInstance().getIsPopupRequired()) {
            enabletNotification.setVisibility(View.VISIBLE);

            enabletNotification.setOnClickListener(view -> {
                ProtectedAppHandler.Companion.getInstance().showAutostartOption(this);
                ProtectedAppHandlerKt.showXiaomiPermissionDialog(this);
                if (!ProtectedAppHandler.Companion.getInstance().getIsPopupRequired()) {
                    enabletNotification.setVisibility(View.GONE);
                }
            });
        } else if (ProtectedAppHandler.Companion.getInstance().getIsPushNotificationEnabledRequeired()) {
            enabletNotification.setVisibility(View.VISIBLE);

            enabletNotification.setOnClickListener(view -> {
                // A true result means the permission is already held and the banner goes at once;
                // otherwise the listener hides it after a grant.
                if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS, true, (list, isGranted) -> {
                    if (isGranted) {
                        enabletNotification.setVisibility(View.GONE);
                    }
                })) {
                    enabletNotification.setVisibility(View.GONE);
                }
            });
        }

        // Opens the call screen and hides the bar; the timer itself is not cleared here.
        returnToCallContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScreenService().showCallScreen();
                returnToCall.setVisibility(View.GONE);
                returnToCallTimerTextView.setVisibility(View.GONE);
            }
        });

        // Must precede setBarTitleByTab, which returns early while getSupportActionBar is null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        setBarTitleByTab(0);

        // Both calls may write CURRENT_TAB_POSITION, so they must run before setupTabsWithBadge
        // reads it to choose the first page.
        checkScreenWithIntent(getIntent());
        checkCalling(getIntent());
        setupTabsWithBadge();

        // Recalculates unread counts in BadgeManager; setMessagesBadge reads the total from there.
        notifyUnreadMessages();

        // Leaves IS_FROM_FIRST_LOGIN false in every case: showFreeMinutes returns early only when
        // auto-login is on and the flag is already false.
        showFreeMinutes();

        // After a start from the login screen without auto-login or on a first login, the contacts
        // page (2) is opened.
        if ((!LoginManager.INSTANCE.getAutoLogin() || ZangiConfigurationService.INSTANCE.getBoolean("IS_FROM_FIRST_LOGIN", false)) && Engine.getInstance().getScreenService().getArguments().getBoolean("com.brilliant.connect.com.bd.fromLogin",false)) {
            viewPager.setCurrentItem(2);
            // Below API 23 Play services availability is checked; any status other than 0
            // (ConnectionResult.SUCCESS) shows the library's error dialog with request code 69.
            if (apiVersion < 23) {
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (status != 0) {
                    GooglePlayServicesUtil.getErrorDialog(status, this, 69).show();
                }
            }
        }

        // These two calls use viewPager and the adapter, so they must stay after
        // setupTabsWithBadge.
        if (getIntent() != null) {
            SwitchScreenIfNeeded(getIntent());
        }

        if (getIntent() != null) {
            missedCallChecker(getIntent());
        }
        // From here getInstance returns this activity, which fabClickLisnener and the CRASH
        // observer rely on.
        setInstance(this);

        ProtectedAppHandler.Companion.getInstance().showAutostartOption(this);
        ProtectedAppHandlerKt.showXiaomiPermissionDialog(this);
        // Caches the stored keyboard height in a static field; 0 when nothing was stored.
        Constants.KEYBOARD_HEIGHT_INT = ZangiConfigurationService.INSTANCE.getInt(Constants.KEYBOARD_HEIGHT, 0);
        // Theme change: an explicit uiMode from the notification decides the night mode, and a
        // null one falls back to the stored DARK_MODE_ENABLE preference. ACTIVITY_RECREATED is set
        // so the new onCreate skips the passcode.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.RECREATE_HOME_BY_DARK_LIGHT_MODE_CHANGE, obj -> {
            // night mode: 2 = dark, 1 = light
            Integer uiMode = (Integer) obj;
            if (uiMode == null) {
                boolean isNightMode = ZangiConfigurationService.INSTANCE.getBoolean("DARK_MODE_ENABLE",false);
                if (isNightMode) {
                    getDelegate().setLocalNightMode(2);
                } else {
                    getDelegate().setLocalNightMode(1);
                }
            } else if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                getDelegate().setLocalNightMode(2);
            } else {
                getDelegate().setLocalNightMode(1);
            }
            ZangiConfigurationService.INSTANCE.putBoolean("ACTIVITY_RECREATED", true, false);
            recreate();
            return Unit.INSTANCE;
        });

        // Redraws the messages badge whenever unread counts change.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.CONVERSATION_BADGES_CHANGED, obj -> {
            setMessagesBadge();
            return Unit.INSTANCE;
        });

        // On return to the foreground a dialog warns when data saver mode is on.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.BECOME_FOREGROUND, obj -> {
            if (ProtectedAppHandler.Companion.getInstance().isDataSaverModeTurnOn()) {
                ProtectedAppHandlerKt.showDataSaverDialog(HomeActivity.this);
            }
            return Unit.INSTANCE;
        });

        // The cover is a single lazily built view, so removing hideContentView here takes away
        // exactly what onCreate added.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.UN_HIDE_CONTENT_HIDED_VIEW, obj -> {
            RelativeLayout rootView = findViewById(R.id.drawer_layout);
            rootView.removeView(hideContentView);
            return Unit.INSTANCE;
        });

        // Call state events: BUSY, TERMWAIT and TERMINATED hide the return-to-call bar; other
        // events, and intents without the embedded event, are ignored.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.ACTION_UI_EVENT, obj -> {
            Intent intent = (Intent) obj;
            ZangiUIEventArgs eArgs = (ZangiUIEventArgs) intent.getParcelableExtra(ZangiUIEventArgs.EXTRA_EMBEDDED);
            if (eArgs == null) {
                return Unit.INSTANCE;
            }
            switch (eArgs.getEventType()) {
                case BUSY:
                case TERMWAIT:
                case TERMINATED:
                    hideReturnToCall();
                    break;
                default:
                    break;
            }
            return Unit.INSTANCE;
        });
        // Each branch refreshes the cached calendars first and then posts a notification so open
        // conversation screens redraw dates, times or time zones.
        mTimeAndTimeZoneChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (action.equals("android.intent.action.DATE_CHANGED")) {
                    DateTimeUtils.updateCalendars();
                    NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPDATE_DATE_IN_CONVERSATION, null);
                }
                // Intent.ACTION_TIME_CHANGED, registered below, carries the action string
                // android.intent.action.TIME_SET, so this branch handles manual clock changes.
                if (action.equals("android.intent.action.TIME_SET")) {
                    DateTimeUtils.updateCalendars();
                    String currentLang = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
                    if (currentLang.equals("default"))
                        currentLang = Resources.getSystem().getConfiguration().locale.getLanguage();

                    // The fast date formatter is reset with a locale built from the chosen or
                    // device language code.
                    FastDataTimeUtils.INSTANCE.resetFastDate(new Locale(currentLang));
                    NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPDATE_TIME_IN_CONVERSATION, null);
                }
                if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    DateTimeUtils.updateCalendars();
                    NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPDATE_TME_ZONE, null);
                }
            }
        };
        IntentFilter intentFilterDateChanged = new IntentFilter();
        intentFilterDateChanged.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilterDateChanged.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilterDateChanged.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered once per create and unregistered in onDestroy, so it stays active while the
        // activity is in the background too.
        registerReceiver(mTimeAndTimeZoneChangedReceiver, intentFilterDateChanged);

        // Covers the screen when the passcode controller asks for it, unless the language chooser
        // was just opened.
        if (PassCodeController.INSTANCE.checkNeedToAddHideContentView() && !fromChooseLanguage) {
            RelativeLayout rootView = findViewById(R.id.drawer_layout);
            rootView.addView(getHideContentView());
        }
    }

    /**
     * Keeps the app language and theme in force across configuration changes. When the incoming
     * language already matches the app language, a pending color-mode change is applied and the
     * activity recreated; otherwise the app locale is put back into the resources. In both cases
     * the messages list is refreshed if its page is current.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        String currentLang = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        if (currentLang.equals("default"))
            currentLang = Resources.getSystem().getConfiguration().locale.getLanguage();

        // br maps to pt because a pt_BR configuration reports language pt; e.g. app language br
        // with a new pt-BR locale counts as a match.
        String systemLang = currentLang.equals("br") ? "pt" : currentLang;
        if (newConfig.locale.getLanguage().equals(systemLang)) {
            boolean needRecreate = false;
            // The color switch is only applied from Android 9 (P) and is one-shot:
            // CHANGE_APP_COLOR is cleared before use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ZangiConfigurationService.INSTANCE.getBoolean("CHANGE_APP_COLOR", false)) {
                ZangiConfigurationService.INSTANCE.putBoolean("CHANGE_APP_COLOR", false, true);
                // Any stored mode other than UI_MODE_NIGHT_YES, including the missing value -1,
                // becomes UI_MODE_NIGHT_NO.
                int nightMode = ZangiConfigurationService.INSTANCE.getInt("SYSTEM_COLOR_MODE", -1) != Configuration.UI_MODE_NIGHT_YES
                        ? Configuration.UI_MODE_NIGHT_NO : Configuration.UI_MODE_NIGHT_YES;
                // Replaces only the night bits: e.g. uiMode 0x21 (normal type, night yes) with
                // nightMode 0x10 becomes (0x21 & ~0x30) | 0x10 = 0x11.
                newConfig.uiMode = (newConfig.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | nightMode;
                createConfigurationContext(newConfig);
                needRecreate = true;
            }
            super.onConfigurationChanged(newConfig);
            // recreate runs after super has handled the change; ACTIVITY_RECREATED makes the next
            // onCreate skip the passcode.
            if (needRecreate) {
                ZangiConfigurationService.INSTANCE.putBoolean("ACTIVITY_RECREATED", true, false);
                recreate();
            }
        } else {
            // Language mismatch: the system locale changed under a chosen app language, so the app
            // locale is applied again before super sees the configuration.
            Locale myLocale = appLocale(currentLang);
            Resources re = getResources();
            DisplayMetrics dm = re.getDisplayMetrics();
            Configuration conf = re.getConfiguration();
            conf.locale = myLocale;
            conf.setLayoutDirection(myLocale);
            re.updateConfiguration(conf, dm);
            super.onConfigurationChanged(conf);
        }
        // Relies on setupTabsWithBadge having created viewPager in onCreate.
        if (viewPager.getCurrentItem() == 0) {
            ScreenTabSMS fragment = (ScreenTabSMS) mTabsAdapter.getFragmentByTabPosition(0);
            if (fragment != null) {
                fragment.updateItems();
            }
        }
    }

    /**
     * Billing is set up on every start and torn down in onStop; the stopped flag mirrors the one
     * set in onStop.
     */
    @Override
    protected void onStart() {
        initIab();
        ConversationManager.INSTANCE.setHomeActivityIsStoped(false);
        super.onStart();
    }

    /**
     * clearTimer writes -1 to TIMER_VALUE and the next steps overwrite it with startedTime, so a
     * running call's start survives until the next onResume. The time receiver and every
     * NotificationCenter observer of this activity are removed, and getInstance stops returning
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(ConversationManager.INSTANCE.getTAG(), "onDestroy HomeActivity");
        clearTimer();
        ZangiConfigurationService.INSTANCE.putLong("TIMER_VALUE", startedTime, true);
        unregisterReceiver(mTimeAndTimeZoneChangedReceiver);
        NotificationCenter.INSTANCE.removeObserver(this);
        setInstance(null);
    }

    /**
     * Debounced through the shared Constants.lastTime: a click within 1000 ms of the last accepted
     * one is dropped. E.g. accepted at 5000 ms, a click at 5600 is ignored and one at 6200 goes
     * through, because lastTime only moves on accepted clicks. The action depends on the current
     * page; page 3 has none.
     */
    View.OnClickListener fabClickLisnener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long before = SystemClock.elapsedRealtime();
            long finaly = before - Constants.lastTime;
            if (finaly < 1000 * 1) {
                return;
            } else {
                Constants.lastTime = SystemClock.elapsedRealtime();
            }

            Intent intent;
            switch (viewPager.getCurrentItem()) {
                case 0:
                    // Page 0 opens a new one-to-one conversation that is not a group call.
                    Conversation conversationItem = new Conversation();
                    conversationItem.setNew(true);
                    conversationItem.setGroup(false);
                    conversationItem.setGroupCall(false);
                    Constants.IS_FAB_BUTTON_SELECTED = true;
                    ConversationManager.INSTANCE.openConversation(conversationItem, HomeActivity.getInstance(), R.id.drawer_layout, null, false, false);
                    ScreenTabSMS fragment = (ScreenTabSMS) mTabsAdapter.getFragmentByTabPosition(0);
                    // If the messages list is still in selection mode, the normal toolbar is
                    // restored.
                    if (fragment != null && fragment.isAnySelectedItems()) {
                        setVisibilityToolbar();
                    }
                    break;
                case 1:
                    intent = new Intent(HomeActivity.this, ScreenDialerActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    AbstractZangiActivity.startAddContactActivity(HomeActivity.this, "", "", "", 2);
                    break;
            }
        }
    };

    View.OnClickListener fabGroupCallClickLisnener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Conversation conversationItem = new Conversation();
            conversationItem.setNew(true);
            conversationItem.setGroup(false);
            conversationItem.setGroupCall(true);
            ConversationManager.INSTANCE.openConversation(conversationItem, HomeActivity.getInstance(), R.id.drawer_layout, null, false, false);
        }
    };


    public int getItemPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Stores the current page for a later onResume or recreation, drops the receivers registered
     * in onResume, and clears the call session's observers, which include avSessionObserver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", viewPager.getCurrentItem());
        unRegisterBroadcastRecvs();
        if (avSession != null) {
            avSession.deleteObservers();
        }
        // Leaving while on the recent page counts the missed calls as seen.
        if (viewPager.getCurrentItem() == 1) {
            BadgeManager.INSTANCE.setMissedCallsCount(0);
            setMissedBadge();
        }
    }

    /**
     * Runs only after initIab's async setup succeeded. Queries details for the SKUs listed in
     * initIab; each found detail goes into skudLst for validatePurchase, and every owned SKU is
     * validated. Called from actionRegisterEvent on REGISTRATION_OK.
     */
    private void queryIab() throws IabHelper.IabAsyncInProgressException {
        if (iabHelper != null && iabStarted) {
            Log.i(TAG, "Iab setup successful");
            iabHelper.queryInventoryAsync(true, skus, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (result.isFailure()) {
                        Log.e(TAG, "Query inventory error: " + result);
                        return;
                    }
                    for (int i = 0; i < skus.size(); i++) {
                        SkuDetails zpoDetails = inventory.getSkuDetails((String) skus.get(i));
                        if (zpoDetails != null)
                            skudLst.add(zpoDetails);

                        // an owned product that was not consumed yet gets validated
                        if (inventory.hasPurchase((String) skus.get(i))) {
                            Purchase purchase = inventory.getPurchase((String) skus.get(i));
                            try {
                                validatePurchase(purchase, false);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "has not consumed prods");
                        }
                    }
                }
            });
        }
    }

    /**
     * Attaches price and currency from the matching SkuDetails (both null when no detail matched),
     * asks the server to validate the token, and on success shows a toast, requests a balance
     * update and consumes the purchase so the SKU can be bought again. A null result means the
     * request threw, and the purchase is left unconsumed.
     */
    private void validatePurchase(Purchase purchase, boolean silent) throws IabHelper.IabAsyncInProgressException {
        if (purchase != null) {
            SkuDetails skuDetails = null;
            for (int i = 0; i < skudLst.size(); i++) {
                if (purchase.getSku().equals(skudLst.get(i).getSku())) {
                    skuDetails = skudLst.get(i);
                    break;
                }
            }
            ServiceResult<Boolean> result = null;
            String price = null;
            String currency = null;
            if (skuDetails != null) {
                // Price in micros as text: 0.99 becomes 990000.
                price = String.valueOf(skuDetails.getPriceAmountMicros());
                currency = skuDetails.getPriceCurrencyCode();
            }
            String packageName = getPackageName();
            String productId = purchase.getSku();
            String purchaseToken = purchase.getToken();
            try {
                result = ZangiHTTPServices.getInstance().validatePurchase(packageName, productId, purchaseToken, price, currency);
            } catch (Exception e) {
                Log.e(TAG, "Error" + e.getMessage());
            }

            if (result != null) {
                if (result.isOk()) {
                    BaseScreen.showCustomToast(this, R.string.iab_purchase_earlier_purchase);
                    sendBroadcast(new Intent("com.brilliant.connect.com.bd.GET_BALANCE_REQUEST"));
                    iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                        }
                    });
                    Log.i(TAG, "purchase validated successfully");
                } else {
                    Log.i(TAG, "!!!! purchase NOT validated successfully");
                }
            } else {
                Log.i(TAG, "no connection");
            }
        }
    }

    /**
     * No fragment or no selected items means nothing to do; otherwise the fragment's
     * onItemLongClicked is called with null while its selection is still in place. Used when the
     * messages page is selected again and on back.
     */
    private void checkOpenExtendBarInSmsScreenOrNo() {
        ScreenTabSMS fragment = (ScreenTabSMS) mTabsAdapter.getFragmentByTabPosition(0);
        if (fragment == null) {
            return;
        }

        if (fragment.getSelectedItems().size() > 0) {
            fragment.onItemLongClicked(null);
        }
    }

    /**
     * Builds the four tabs in page order (messages, recent, contacts, settings), the pager and the
     * adapter, wires tab bar and pager in both directions and creates the badges. Called once from
     * onCreate; CURRENT_TAB_POSITION (default 0) picks the first page.
     */
    private void setupTabsWithBadge() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Indicator height 0 hides the default underline; the tabs use custom views.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_indicator_messages).setIcon(R.drawable.tab_messages));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_indicator_recent).setIcon(R.drawable.tab_recent));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_indicator_contacts).setIcon(R.drawable.tab_contacts_ind));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_indicator_proffile).setIcon(R.drawable.tab_proffile));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A scroll that ends exactly on a page (both offsets 0) with nothing selected
                // restores the normal toolbar. The delegate is set again on each scroll so a
                // re-created fragment still reports to this activity.
                ScreenTabSMS fragment = (ScreenTabSMS) mTabsAdapter.getFragmentByTabPosition(0);
                if (positionOffset == 0 && positionOffsetPixels == 0 && fragment != null && (fragment.getSelectedItems() == null || fragment.getSelectedItems().size() < 1)) {
                    setVisibilityToolbar();
                }
                if (fragment != null) {
                    fragment.setDelegate(HomeActivity.this);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Returning to the messages page rechecks its selection.
                if (position == 0) {
                    checkOpenExtendBarInSmsScreenOrNo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Page count comes from the tab bar, so adding a tab also adds a page.
        mTabsAdapter = new HomeActivityPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(mTabsAdapter);
        // A limit of 4 with 4 pages keeps every page fragment alive, so getFragmentByTabPosition
        // can reach the other tabs.
        viewPager.setOffscreenPageLimit(4);
        // Swipes move the tab bar; onTabSelected below moves the pager on taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        int currentTabPotition = Engine.getInstance().getScreenService().getArguments().getInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION",0);
        if (currentTabPotition == 1) {
            mFABButtonGroupCall.getVisibility();
        }
        viewPager.setCurrentItem(currentTabPotition);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab switch expands the app bar and resets the floating button, then sets
                // title, icon and page, and records the tab in currentTabId and the shared
                // arguments.
                expandToolbar();
                ScrollingFABBehavior.Companion.hideShow(mFABButton, -1);
                int pos = tab.getPosition();
                // The settings page touches contact-page state: the premium item is refreshed and
                // the contacts menu cleared; onTabUnselected rebuilds it with prepareMenu.
                if (pos == 3) {
                    ScreenTabContacts fragmentContacts = (ScreenTabContacts) mTabsAdapter.getFragmentByTabPosition(2);
                    if (fragmentContacts != null) {
                        fragmentContacts.setPremiumItemInGroupCallVisibility(fragmentContacts.isShowNeedPremiumItem());
                    }
                    // Exceptions from clearMenu are swallowed.
                    try {
                        fragmentContacts.clearMenu();
                    } catch (Exception ignored) {}
                } if (pos == 2) {
                    // Entering contacts asks for online statuses when the fragment needs them.
                    ScreenTabContacts fragmentContacts = (ScreenTabContacts) mTabsAdapter.getFragmentByTabPosition(2);
                    if (fragmentContacts != null) {
                        fragmentContacts.sendContactsOnlineStatusRequestIfNedded();
                    }
                }
                setBarTitleByTab(pos);
                setFABButtonByTab(pos);
                viewPager.setCurrentItem(tab.getPosition());
                currentTabId = pos;
                Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", pos);

                if (pos == 1) {
                    BadgeManager.INSTANCE.setMissedCallsCount(0);
                    setMissedBadge();
                }
                // Contacts load without a prompt when the registration contacts screen, an earlier
                // permission prompt or the privacy dialog already came up; otherwise a granted
                // permission loads them and a missing one shows the dialog keyed
                // Contacts_Asked_Permission, which records that the question was asked.
                boolean isContactsScreenOnRegistration = Constants.IS_CONTACTS_SCREEN_ON_REGISTRATION || ZangiConfigurationService.INSTANCE.getBoolean("Contacts_Asked_Permission",false) || ZangiConfigurationService.INSTANCE.getBoolean("SHOW_PRIVACY_POLICY_DIALOG", false);
                if (pos == 2) {
                    if (isContactsScreenOnRegistration) {
                        ContactsManager.INSTANCE.loadOrInportContacts();
                    } else {
                        // false: only checks, without asking the user.
                        if (ZangiPermissionUtils.hasPermission(HomeActivity.this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS_IN_REGISTRATION, false, null)) {
                            ContactsManager.INSTANCE.loadOrInportContacts();
                        } else {
                            showContactPermissionDialog("Contacts_Asked_Permission");
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Leaving messages during selection restores the toolbar; leaving settings
                // rebuilds the contacts menu cleared on entry; leaving recent clears any
                // missed-call count.
                if (pos == 0) {
                    ScreenTabSMS fragmentSms = (ScreenTabSMS) mTabsAdapter.getFragmentByTabPosition(0);
                    if (fragmentSms != null && fragmentSms.isAnySelectedItems()) {
                        setVisibilityToolbar();
                    }
                } else if (pos == 3) {
                    ScreenTabContacts fragmentContacts = (ScreenTabContacts) mTabsAdapter.getFragmentByTabPosition(2);
                    if (fragmentContacts != null) {
                        fragmentContacts.setPremiumItemInGroupCallVisibility(fragmentContacts.isShowNeedPremiumItem());
                        fragmentContacts.prepareMenu();
                    }
                }
                if (pos == 1) {
                    if (BadgeManager.INSTANCE.getMissedCallsCount() > 0) {
                        BadgeManager.INSTANCE.setMissedCallsCount(0);
                        setMissedBadge();
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        try {
            // A failed BadgeView leaves the field null; setMissedBadge and setMessagesBadge then
            // return early.
            recentBadge = new BadgeView(this, tabLayout, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            smsBadge = new BadgeView(this, tabLayout, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the unread total on the messages tab, e.g. 3 unread gives text 3, with a pop
     * animation: scale 0 to 1.2 over 300 ms then 1.2 to 1 over 150 ms, both around the badge
     * centre. A zero total hides the badge.
     */
    private void setMessagesBadge() {
        if (smsBadge == null)
            return;

        int messagesCount = BadgeManager.INSTANCE.getTotalUnreadMessages();
        if (messagesCount > 0) {
            smsBadge.setText(Integer.toString(messagesCount));
            ScaleAnimation show = new ScaleAnimation(0, 1.2f, 0, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            ScaleAnimation close = new ScaleAnimation(1.2f, 1, 1.2f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            show.setFillAfter(false);
            show.setDuration(300);
            close.setDuration(150);
            smsBadge.show(show, close);
        } else {
            smsBadge.hide();
        }

    }

    /**
     * When the intent's CURRENT_TAB_POSITION extra is 2 the recent page (1) opens. The extra is
     * removed from the activity's intent so a recreation does not repeat this, and
     * MISSED_NOTIFICATION is posted with the intent, after 2000 ms when launched via the splash
     * screen, else at once.
     */
    public void missedCallChecker(Intent intent) {
        int missedPosition = intent.getIntExtra("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
        if (missedPosition == 2) {
            viewPager.setCurrentItem(1);
            mTabsAdapter.notifyDataSetChanged();
            setFABButtonByTab(1);
            getIntent().removeExtra("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION");

            int timeToPost = 0;
            boolean ispDelayNeeded = ZangiConfigurationService.INSTANCE.getBoolean("MISSED_NOTIF_OPENED_FROM_SPLASH_SCREEN", false);
            if (ispDelayNeeded) {
                timeToPost = 2000;
            }

            // A Handler created here binds to the calling thread's looper, the main thread in
            // onCreate and onNewIntent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.MISSED_NOTIFICATION, intent);
                    ZangiConfigurationService.INSTANCE.putBoolean("MISSED_NOTIF_OPENED_FROM_SPLASH_SCREEN", false, true);
                }
            }, timeToPost);
        }
    }

    /**
     * Returns true after asking ConversationManager to navigate back from a visible conversation
     * screen; false leaves the back action to the caller.
     */
    public boolean backConversationView() {
        if (ConversationManager.INSTANCE.getConversationScreenRef() != null) {
            ConversationView fragment = ConversationManager.INSTANCE.getConversationScreenRef().get();

            if (fragment != null && fragment.isVisible()) {
                ConversationManager.INSTANCE.navigate(this, () -> {
                    fragment.onBack();
                    return null;
                });
                return true;
            }
        }
        return false;
    }

    private boolean canReplaceFromScreenTabContactsContactsList() {
        ConversationManager.INSTANCE.getIcShowContactListOnBackWithGroup();
        return false;
    }

    /**
     * Back order: a video player inside a visible conversation is closed first, then a
     * forward-message fragment over it; each of these consumes the press. Otherwise, on messages
     * or settings, the selection and conversation list are refreshed before the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (canReplaceFromScreenTabContactsContactsList()) {
            return;
        }

        if (ConversationManager.INSTANCE.getConversationScreenRef() != null) {
            ConversationView fragment = ConversationManager.INSTANCE.getConversationScreenRef().get();
            if (fragment != null && fragment.isVisible() && fragment.getYoutubeVideoPlayingMode()) {
                Fragment youtubeFragment = getSupportFragmentManager().findFragmentByTag("YoutubePlayerFragment");
                if (youtubeFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(youtubeFragment).commit();
                    return;
                }
            }
        }

        if (ConversationManager.INSTANCE.getConversationScreenRef() != null) {
            Fragment conversationScreen = ConversationManager.INSTANCE.getConversationScreenRef().get();
            if (conversationScreen != null && conversationScreen.isVisible()) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("ForwardMessageFragment");
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    return;
                }
            }
        }

        setSupportActionBar(toolbar);
      if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 3) {
            checkOpenExtendBarInSmsScreenOrNo();
            ScreenTabSMS fragment = (ScreenTabSMS) mTabsAdapter.getFragmentByTabPosition(0);
            if (fragment != null) {
                fragment.updateConversationAllListIfNeeded();
            }
        }
      setSupportActionBar(toolbar);
      super.onBackPressed();
    }

    /**
     * Restores the call timer, shows or hides the return-to-call bar, then restores badges, page,
     * title and receivers.
     */
    @Override
    protected void onResume() {
        super.onResume();
      setFABButtonByTab(currentTabId);
      RegistrationService.INSTANCE.setOnBackground(false);
      // startedTime is always taken from TIMER_VALUE first; only when that is -1 and a session is
      // active does the session start time fill it. E.g. with 120000 saved, the clock counts from
      // elapsedRealtime 120000.
      if ((startedTime = ZangiConfigurationService.INSTANCE.getLong("TIMER_VALUE", -1)) == -1 && AVSession.Companion.hasActiveSession()) {
          if (AVSession.Companion.getActiveSession()!=null){
              startedTime = AVSession.Companion.getActiveSession().getStartRelativeTime();

          }
      }

      if (startedTime != -1) {
          startTimer();
      } else {
          returnToCallTimerTextView.setText(R.string.timer_00_00_text);
      }
      // While a call is active, the return-to-call bar is shown and the method returns early.
      // Badges, tab restore and the connection title below are then skipped for this resume, but
      // the receivers are still registered so onPause can unregister them.
      if (AVSession.Companion.hasActiveSession() && returnToCall != null) {
          returnToCall.setVisibility(View.VISIBLE);
          returnToCallTimerTextView.setVisibility(View.VISIBLE);
          avSession = AVSession.Companion.getActiveSession();
          if (avSession!=null){
              avSession.addObserver(avSessionObserver);
          }

          initBroadcastRecvs();
          registerBroadcastRecvs();
          hideEnabletNotification();
          return;
      } else {
          // No active call: a bar left visible is hidden and its timer stopped.
          if (returnToCall != null && returnToCall.getVisibility() == View.VISIBLE) {
              returnToCall.setVisibility(View.GONE);
              returnToCallTimerTextView.setVisibility(View.GONE);
              clearTimer();
          }
          setMessagesBadge();
          setMissedBadge();
      }
      // Default 2 when the argument is missing. Until contacts have been sent to the server the
      // page saved under currentTabId is restored once per instance; afterwards the shared
      // argument decides.
      int position = Engine.getInstance().getScreenService().getArguments().getInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);
      if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
          if (!isLoaded) {
              int lastIndex = loadTabPosition();
              viewPager.setCurrentItem(lastIndex);
              setBarTitleByTab(lastIndex);
          }
      } else {
          viewPager.setCurrentItem(position);
          setBarTitleByTab(position);
      }
      // New receiver objects are created before registering, and onPause unregisters these same
      // objects.
      initBroadcastRecvs();
      registerBroadcastRecvs();
      Log.i("TAG", "Screen Home Resume!!!!!");
      // FROM_CALL_ACTIVITY is not cleared here, so the dialer opens on each resume while it stays
      // set.
      if (ZangiConfigurationService.INSTANCE.getBoolean("FROM_CALL_ACTIVITY", false)) {
          Intent intent = new Intent(this, ScreenDialerActivity.class);
          startActivity(intent);
      }
      // Sets the title for the current registration state; offline starts the 7-second waiting
      // check.
      this.connectionStatusChanged(SignalingService.INSTANCE.isRegistered());

        // Hides the banner once notification permission is held.
        if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS, true, (list, isGranted) -> {
            if (isGranted) {
                enabletNotification.setVisibility(View.GONE);
            }
        })) {
            enabletNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the return-to-call bar while any call session exists, hiding the notification banner;
     * with no sessions the bar goes and the timer stops. hideEnabletNotification then settles the
     * banner.
     */
    public void returnToCallSetVisibility() {
        if (AVSession.Companion.getSize() <= 0) {
            returnToCall.setVisibility(View.GONE);
            returnToCallTimerTextView.setVisibility(View.GONE);
            clearTimer();
        } else {
            if (enabletNotification.getVisibility() == View.VISIBLE) {
                enabletNotification.setVisibility(View.GONE);
            }
            returnToCall.setVisibility(View.VISIBLE);
            returnToCallTimerTextView.setVisibility(View.VISIBLE);
        }
        hideEnabletNotification();
    }

    /**
     * Marks the home screen stopped, persists the tab until contacts are sent to the server, and
     * disposes billing; a dispose refused because of an async operation is only logged.
     */
    @Override
    protected void onStop() {
        ConversationManager.INSTANCE.setHomeActivityIsStoped(true);

        try {
            if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
                saveTabPosition(currentTabId);
            }
            destroyIab();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * A fling with velocity -10000 makes the behavior open the app bar fully; collapseToolbar
     * flings +10000 to close it. Nothing happens without a behavior.
     */
    public void expandToolbar() {
        if (appbarLayout != null) {
            behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams()).getBehavior();
            if (behavior != null)
                behavior.onNestedFling(rootLayout, appbarLayout, null, 0, -10000, false);
        }
    }

    public void collapseToolbar() {
        if (appbarLayout != null) {
            behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams()).getBehavior();
            if (behavior != null)
                behavior.onNestedFling(rootLayout, appbarLayout, null, 0, 10000, true);
        }
    }

    /**
     * Handles a new intent delivered to the existing instance in a fixed order: missed call,
     * calling actions, navigation, then a notification for tab 0 moves to the chat page. -10
     * stands for no TAB_POSITION_WITH_NOTIFICATION extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        missedCallChecker(intent);

        Log.i(TAG, "!!!!!onNewIntent=" + intent);
        checkCalling(intent);
        SwitchScreenIfNeeded(intent);
      int tabPosition = intent.getIntExtra("com.brilliant.connect.com.bd.TAB_POSITION_WITH_NOTIFICATION", -10);
      if (tabPosition == 0) {
          checkScreenWithIntent(intent);
          scrollToChatScreen();
      }

    }

    /**
     * Only tab 0 is stored; any other value leaves the shared argument as it was.
     */
    private void checkScreenWithIntent(Intent intent) {
      if (intent != null) {
          int tabPosition = intent.getIntExtra("com.brilliant.connect.com.bd.TAB_POSITION_WITH_NOTIFICATION", -10);
          if (tabPosition == 0) {
              Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", tabPosition);
          }
      }
    }

    /**
     * Switches to the messages page, updating app bar, button, title and shared argument, and
     * clears any selection in the list.
     */
    public void scrollToChatScreen() {
        expandToolbar();
        ScrollingFABBehavior.Companion.hideShow(mFABButton, -1);
        setBarTitleByTab(0);
        setFABButtonByTab(0);
        viewPager.setCurrentItem(0);

        Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
        // Replaces the icon set by setFABButtonByTab(0) just above.
        mFABButton.setImageResource(R.drawable.ic_new_message);
        mFABButton.setVisibility(View.VISIBLE);

        ScreenTabSMS fragment = (ScreenTabSMS) mTabsAdapter.getFragmentByTabPosition(0);
        if (fragment != null && fragment.isAnySelectedItems()) {
            fragment.clearSelects();
            setVisibilityToolbar();
        }
    }

    public void scrollToContactScreen() {
        setBarTitleByTab(2);
        setFABButtonByTab(2);
        viewPager.setCurrentItem(2);
        Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);
    }

    /**
     * Maps 0 to 3 to the tab titles and any other index to the default title, storing it in title.
     * The toolbar keeps its current text while a contact info fragment is visible or the
     * waiting-for-network title is shown, so connectionStatusChanged can restore title later.
     */
    public void setBarTitleByTab(int index) {
        actionBar = getSupportActionBar();
        if (actionBar == null) return;
        switch (index) {
            case 0:
                title = getResources().getString(R.string.indicator_messages);
                break;
            case 1:
                title = getResources().getString(R.string.indicator_recent);
                break;
            case 2:
                title = getResources().getString(R.string.indicator_contacts);
                break;
            case 3:
                title = getResources().getString(R.string.indicator_settings);
                break;
            default:
                title = getResources().getString(R.string.titel_zangi);
                break;
        }
        ContactInfoFragmentView conatctInfo = (ContactInfoFragmentView) getSupportFragmentManager().findFragmentByTag(ContactInfoFragmentView.class.getCanonicalName());
        if ((conatctInfo == null || !conatctInfo.isVisible()) && !TextUtils.equals(actionBar.getTitle(), getResources().getString(R.string.waiting_network)))
            toolbar.setTitle(title);
    }

    /**
     * Hides the bar and stops the timer only if it is visible, then settles the banner.
     */
    public void hideReturnToCall() {
        if (returnToCall.getVisibility() == View.VISIBLE) {
            returnToCall.setVisibility(View.GONE);
            returnToCallTimerTextView.setVisibility(View.GONE);
            clearTimer();
        }
        hideEnabletNotification();
    }

    /**
     * The autostart banner shows only while the return-to-call bar is hidden. On Android 13
     * (TIRAMISU) and later it is also shown when push permission is still needed and the bar is
     * GONE; this second check only ever shows it.
     */
    public void hideEnabletNotification() {
        if (ProtectedAppHandler.Companion.getInstance().getIsPopupRequired() && returnToCall.getVisibility() != View.VISIBLE) {
            enabletNotification.setVisibility(View.VISIBLE);
        } else {
            enabletNotification.setVisibility(View.GONE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ProtectedAppHandler.Companion.getInstance().getIsPushNotificationEnabledRequeired() && returnToCall.getVisibility() == View.GONE) {
                enabletNotification.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ticks every 1000 ms from now, formatting elapsed time since startedTime as mm:ss. E.g.
     * 125000 ms gives minutes 2 and seconds 125 - 120 = 5, so 02:05; minutes are not capped, so
     * 3725000 ms gives 62:05.
     */
    private void startTimer() {
        if (mTimerInCall != null) {
            mTimerInCall.cancel();
        }
        if (mTimerTaskInCall != null) {
            mTimerTaskInCall.cancel();
        }
        mTimerInCall = new ZangiTimer("Timer In Call");
        mTimerTaskInCall = new TimerTask() {
            @Override
            public void run() {
                final String timerStr;
              // Runs on the timer thread; the text is set on the UI thread.
              long millis = android.os.SystemClock.elapsedRealtime() - startedTime;
              String tempTimer = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
              timerStr = tempTimer;
              runOnUiThread(() -> {
                  if (returnToCallTimerTextView != null) {
                      runOnUiThread(() ->{
                          // startedTime is read again on the UI thread; -1 shows 00:00.
                          if (startedTime != -1) {
                              returnToCallTimerTextView.setText(timerStr);
                          } else {
                              returnToCallTimerTextView.setText(R.string.timer_00_00_text);
                          }
                      });
                  }
              });
            }
        };
        // A new ZangiTimer is created on every start. Any earlier timer is cancelled at the start
        // of this method.
        mTimerInCall.purge();
        mTimerInCall.schedule(mTimerTaskInCall, 0, 1000);
    }

    /**
     * Stops ticking and writes -1 to TIMER_VALUE; the startedTime field itself is unchanged.
     */
    private void clearTimer() {
        if (mTimerInCall != null) {
            mTimerInCall.purge();
            mTimerInCall.cancel();
        }
        if (mTimerTaskInCall != null) {
            mTimerTaskInCall.cancel();
        }
        ZangiConfigurationService.INSTANCE.putLong("TIMER_VALUE",-1,true);
    }

    private void setSettingsBadge() {
        if (settingsBadge == null) return;
        settingsBadge.setText("1");
        ScaleAnimation show = new ScaleAnimation(0, 1.2f, 0, 1.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation close = new ScaleAnimation(1.2f, 1, 1.2f, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        show.setFillAfter(false);

        show.setDuration(300);
        close.setDuration(150);
        settingsBadge.show(show, close);
    }

    /**
     * Needs both the recent badge and the pager. A positive count shows with the same pop
     * animation as messages; zero hides it, reselects the page stored in CURRENT_TAB_POSITION,
     * resets the title and removes the recent-call notification on mainExecutor2, so every
     * zero-count call moves the pager to the stored page.
     */
    private void setMissedBadge() {
        if (recentBadge == null)
            return;
        int missedCallsCount = BadgeManager.INSTANCE.getMissedCallsCount();
        if (viewPager == null)
            return;
        if (missedCallsCount > 0) {
            recentBadge.setText(Integer.toString(missedCallsCount));
            ScaleAnimation show = new ScaleAnimation(0, 1.2f, 0, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            ScaleAnimation close = new ScaleAnimation(1.2f, 1, 1.2f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            show.setFillAfter(false);
            show.setDuration(300);
            close.setDuration(150);
            recentBadge.show(show, close);
        }
        if (missedCallsCount == 0) {
            recentBadge.hide();
            int currentTabPosition = Engine.getInstance().getScreenService().getArguments().getInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
            viewPager.setCurrentItem(currentTabPosition);
            setBarTitleByTab(currentTabPosition);
            MainApplication.Companion.getMainExecutor2().execute(() -> {
                getEngine().hideRecentNotif();
            });
        }
    }

    private boolean createBadgeAndUpdateButtonIfHasNewVersion() {
        com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(HomeActivity.this).getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    try {
                        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
                            if (rootLayout != null) {
                                HomeActivity.this.createUpdateButton(rootLayout);
                                settingsBadge = new BadgeView(HomeActivity.this, tabLayout, 3);
                                setSettingsBadge();
                                isUpdateNeeded = true;
                            }
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                });
        return isUpdateNeeded;
    }

    private void createNewContact() {
        Intent intent = new Intent("android.intent.action.INSERT");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra("finishActivityOnSaveCompleted", true);
        startActivity(intent);
    }

    private void createUpdateButton(ViewGroup root) {
        final int width = 188;
        final int height = 48;
        final int bottomMargin = 32;
        updateButton = new Button(this);
        updateButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_white));
        updateButton.setBackgroundResource(R.drawable.update_button_background_drawable_selector);
        updateButton.setText(getResources().getString(R.string.update_app_text).toUpperCase());
        updateButton.setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=com.brilliant.connect.com.bd"));
            HomeActivity.this.startActivity(intent);
        });
        CoordinatorLayout.LayoutParams updateButtonParams = new CoordinatorLayout.LayoutParams(ProjectUtils.dpToPx(width), ProjectUtils.dpToPx(height));
        updateButtonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        updateButtonParams.bottomMargin = ProjectUtils.dpToPx(bottomMargin);
        updateButton.setLayoutParams(updateButtonParams);
        if (currentTabId == 3) {
            updateButton.setVisibility(View.VISIBLE);
        } else {
            updateButton.setVisibility(View.GONE);
        }
        root.addView(updateButton);
    }

    private Fragment getCurrentConversationViewFragmentIfExists(List<Fragment> fragments) {
        Fragment fragment = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            fragment = fragments.get(i);
            if (fragment instanceof ConversationView) {
                break;
            }
        }
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    private FrameLayout getHideContentView() {
        // Built once and reused, so adding and removing always concern the same view; it fills the
        // parent with the background colour.
        if (hideContentView == null) {
            hideContentView = new FrameLayout(this);
            hideContentView.setBackgroundResource(R.color.background_color);
            hideContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // swallows all touches so the covered content can't be used
            hideContentView.setOnTouchListener((view, event) -> true);
            // An empty click listener makes the cover clickable as well.
            hideContentView.setOnClickListener(view -> {
            });
        }
        return hideContentView;
    }

    /**
     * Creates fresh receivers; registerBroadcastRecvs registers them and unRegisterBroadcastRecvs
     * needs these same instances, so the call order is init, register, unregister.
     */
    private void initBroadcastRecvs() {
        mMissedCallReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                setMissedBadge();
            }
        };
        loginSuccess = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // After a start from the login screen without auto-login or on a first login,
                // LOGIN_SUCCESS clears IS_FROM_FIRST_LOGIN.
                if (!LoginManager.INSTANCE.getAutoLogin() || ZangiConfigurationService.INSTANCE.getBoolean("IS_FROM_FIRST_LOGIN", false)) {
                    if (Engine.getInstance().getScreenService().getArguments().getBoolean("com.brilliant.connect.com.bd.fromLogin",false)){
                        ZangiConfigurationService.INSTANCE.putBoolean("IS_FROM_FIRST_LOGIN", false, true);
                    }
                }
            }
        };
    }

    /**
     * Called from onPause. unregisterReceiver throws IllegalArgumentException for a receiver that
     * is not registered, so onResume must have registered both. Only the connection observer is
     * removed here.
     */
    private void unRegisterBroadcastRecvs() {
        NotificationCenter.INSTANCE.removeObserver(this, NotificationCenter.NotificationType.CONNECTION_STATUS_CHANGED);
        unregisterReceiver(mMissedCallReceiver);
        unregisterReceiver(loginSuccess);
    }

    /**
     * Back key: a visible conversation is closed first; then the current page may consume the
     * press by clearing its selection or collapsing its search. Anything else goes to the base
     * class.
     */
    @Override
    public boolean processKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backConversationView()) {
                return true;
            }
            int position = viewPager.getCurrentItem();
            switch (position) {
                case 0:
                    ScreenTabSMS fragmentSMS = (ScreenTabSMS) mTabsAdapter.getFragmentByTabPosition(0);
                    if (fragmentSMS.isAnySelectedItems()) {
                        fragmentSMS.clearSelects();
                        fragmentSMS.updateAdapter();
                        setVisibilityToolbar();
                        return true;
                    }

                    if (fragmentSMS != null && fragmentSMS.isSearchViewExpanded()) {
                        if (fragmentSMS.collapseSearchView()) {
                            return true;
                        }
                    }
                    break;
                case 1:
                    ScreenTabRecent fragmentRecent = (ScreenTabRecent) mTabsAdapter.getFragmentByTabPosition(1);
                    if (fragmentRecent != null && fragmentRecent.isSearchViewExpanded()) {
                        if (fragmentRecent.collapseSearchView()) {
                            return true;
                        }
                    }
                    break;
                case 2:
                    ScreenTabContacts fragment = (ScreenTabContacts) mTabsAdapter.getFragmentByTabPosition(2);
                    if (fragment != null) {
                        fragment.setPremiumItemInGroupCallVisibility(fragment.isShowNeedPremiumItem());
                        if (fragment.isSearchViewExpanded() && fragment.collapseSearchView()) {
                            return true;
                        }
                    }
                    break;
                case 3:
                    ScreenTabMore phone = (ScreenTabMore) mTabsAdapter.getFragmentByTabPosition(3);
                    break;
            }
        }
        return super.processKeyDown(keyCode, event);
    }

    /**
     * Resets the SKU and detail lists, lists the four consumable products and starts the async
     * setup; iabStarted records success, and queryIab does nothing until it is true. Skipped when
     * purchases are disabled.
     */
    private void initIab() {
        if (!Constants.IS_GOOG_PLAY_PURCHASE_ENABLED)
            return;

        skus.clear();
        skudLst.clear();
        skus.add("zangi.inapp.consumable_0");
        skus.add("zangi.inapp.consumable_1");
        skus.add("zangi.inapp.consumable_2");
        skus.add("zangi.inapp.consumable_3");
        String str = Constants.G_A_K;
        iabHelper = new IabHelper(this, str);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "Problem setting up In-app Billing: " + result);
                    iabStarted = false;
                } else {
                    iabStarted = true;
                }
            }
        });
    }

    /**
     * Disposes only a helper whose setup succeeded; the helper reference is dropped either way.
     */
    private void destroyIab() throws IabHelper.IabAsyncInProgressException {
        if (!Constants.IS_GOOG_PLAY_PURCHASE_ENABLED)
            return;

        if (iabHelper != null) {
            if (iabStarted) {
                iabHelper.dispose();
                iabStarted = false;
            }
        }
        iabHelper = null;
    }

    /**
     * Marks the saved tab as restored; 2 when nothing was saved by saveTabPosition.
     */
    private int loadTabPosition() {
        isLoaded = true;
        return ZangiConfigurationService.INSTANCE.getInt("currentTabId", 2);
    }

    /**
     * Registers the observers and receivers for the resumed period. Registration events are handed
     * to mainExecutor2, so actionRegisterEvent runs off the notifying thread; CRASH finishes
     * whichever instance getInstance holds.
     */
    private void registerBroadcastRecvs() {
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.CONNECTION_STATUS_CHANGED, obj -> {
            this.connectionStatusChanged((Boolean) obj);
            return Unit.INSTANCE;
        });
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.CRASH, obj -> {
            if (getInstance() != null) {
                getInstance().finish();
            }
            return Unit.INSTANCE;
        });
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.REGISTRATION_EVENT, obj -> {
            final RegistrationEventArgs args = (RegistrationEventArgs) obj;
            MainApplication
                    .Companion
                    .getMainExecutor2()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            actionRegisterEvent(args);
                        }
                    });
            return Unit.INSTANCE;
        });
        registerReceiver(mMissedCallReceiver, new IntentFilter("com.brilliant.connect.com.bd.ScreenRecent.badge"));
        registerReceiver(loginSuccess, new IntentFilter("com.brilliant.connect.com.bd.LOGIN_SUCCESS"));
    }

    /**
     * Only REGISTRATION_OK does work: the title goes back on the UI thread, the user's profile is
     * synced, billing inventory is checked, blocked contacts are downloaded once (the flag is
     * cleared after starting) and the first-login flag is cleared after a login screen start.
     */
    public void actionRegisterEvent(RegistrationEventArgs args) {
        switch (args.getEventType()) {
            case REGISTRATION_OK:
                runOnUiThread(() -> {
                    HomeActivity.this.connectionStatusChanged(true);
                });
                checkMyProfile();
                try {
                    queryIab();
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }

                if (ContactsManagerHelper.INSTANCE.getDownloadBlockedContacts()) {
                    downloadBlockedContactsList();
                    ContactsManagerHelper.INSTANCE.setDownloadBlockedContacts(false);
                }

                if ((!LoginManager.INSTANCE.getAutoLogin() || ZangiConfigurationService.INSTANCE.getBoolean("IS_FROM_FIRST_LOGIN", false)) && Engine.getInstance().getScreenService().getArguments().getBoolean("com.brilliant.connect.com.bd.fromLogin", false)) {
                    ZangiConfigurationService.INSTANCE.putBoolean("IS_FROM_FIRST_LOGIN", false, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * isNetwork links the calls: a reconnect sets it true, so a delayed check from an earlier
     * disconnect leaves the title alone.
     */
    void connectionStatusChanged(Boolean connected) {
        if (connected) {
            isNetwork = true;
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        } else {
            isNetwork = false;
            // Show "waiting for network..." only if the connection
            // is still missing after 7 seconds
            MainApplication
                    .Companion
                    .getMainHandler()
                    .postDelayed(() -> {
                        if (isNetwork == false && actionBar != null) {
                            if (SignalingService.INSTANCE.isRegistered()) {
                                // Connection establish now
                                isNetwork = true;
                                actionBar.setTitle(title);
                            } else {
                                actionBar.setTitle(R.string.waiting_network);
                            }
                        }

                    }, 7000);
        }
    }

    /**
     * Leaves selection mode: the extended bar is hidden, the toolbar shown, and the app bar and
     * status bar return to their normal colours.
     */
    @Override
    public void setVisibilityToolbar() {
        extendBarContainer.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        if (appbarLayout != null) {
            appbarLayout.setBackgroundColor(getResources().getColor(R.color.app_main_color));
        }
        setStatusBarColor(R.color.status_bar_color);
    }

    /**
     * Enters selection mode: the extended bar is shown, optionally with a fade, and the status bar
     * turns gray; the toolbar itself is not hidden here.
     */
    @Override
    public void setVisibilityMenu(boolean isAnimated) {
        extendBarContainer.setVisibility(View.VISIBLE);
        if (isAnimated) {
            Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_swipe);
            extendBarContainer.startAnimation(animationFadeIn);
        }

        setStatusBarColor(R.color.status_bar_gray_color);
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to draw the status bar colour.
     */
    private void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, color));
    }

    private void notifyUnreadMessages() {
        BadgeManager.INSTANCE.calculateMessageBadges();
    }

    public void showFreeMinutes() {
        if (LoginManager.INSTANCE.getAutoLogin() && !ZangiConfigurationService.INSTANCE.getBoolean("IS_FROM_FIRST_LOGIN", false)) {
            return;
        }
      ZangiConfigurationService.INSTANCE.putBoolean("IS_FROM_FIRST_LOGIN", false, true);
    }

    /**
     * Read back by loadTabPosition under the same currentTabId key.
     */
    private void saveTabPosition(int position) {
        ZangiConfigurationService.INSTANCE.putInt("currentTabId", position, true);
    }

    /**
     * Follows the shared argument rather than the pager: hidden on settings (3), shown elsewhere,
     * default 0.
     */
    public void showFABButton() {
        int currentTabPotition = Engine.getInstance().getScreenService().getArguments().getInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION",0);
        if (currentTabPotition == 3) {
            mFABButton.setVisibility(View.GONE);
        } else {
            mFABButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One icon per page: new message, numpad, add contact; settings hides the button and any other
     * value is treated as messages.
     */
    public void setFABButtonByTab(int position) {
        switch (position) {
            case 0: {
                mFABButton.setImageResource(R.drawable.new_message_btn);
                mFABButton.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                mFABButton.setImageResource(R.drawable.numpad_btn);
                mFABButton.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                mFABButton.setImageResource(R.drawable.add_contact_btn);
                mFABButton.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                mFABButton.setVisibility(View.GONE);
                break;
            }
            default:
                mFABButton.setImageResource(R.drawable.new_message_btn);
                mFABButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the local block list with the server's. The request runs on the request executor;
     * on a null response or body nothing local changes, otherwise all local blocked numbers are
     * deleted and each returned number is stored again, with the contact identifier as extra field
     * when one is known. An IOException stops the loop, so numbers not yet re-added stay out of
     * the local list.
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadBlockedContactsList() {
        new AsyncTask<Void, Void, List<BlockListItem>>() {
            @Override
            protected List<BlockListItem> doInBackground(Void... params) {
                List<BlockListItem> blockedContacts = null;
                List<String> blockedList = null;
                ServiceResult<List<String>> deletedContacts = null;
                try {
                    blockedList = new ArrayList<String>();
                    blockedList.add("66666666");
                    // The request uses the fixed one-entry list built here and the get operation.
                    deletedContacts = ZangiHTTPServices.getInstance().getBlockContactsList(blockedList, "get", true);
                    if (deletedContacts == null || deletedContacts.getBody() == null) return blockedContacts;
                    BlockContactServiceImpl.getInstance().deletAllBlockedNumbers();
                    blockedContacts = new ArrayList<BlockListItem>();
                    for (int i = 0; i < deletedContacts.getBody().size(); i++) {
                        Contact contact  = null;
                        BlockListItem item = new BlockListItem();
                        ZangiBlockNumber blockNumber = new ZangiBlockNumber();
                        ContactNumber contactNumber = ContactNumberDao.INSTANCE.getContactNumber(deletedContacts.getBody().get(i), null);
                        if (contactNumber != null) {
                            contact = contactNumber.getFirstContact();
                        }
                        item.setContactNumber(deletedContacts.getBody().get(i));
                        BlockListItem resultItem = HomeActivity.this.getBlockedItem(contact, deletedContacts.getBody().get(i));
                        if (contact != null && !contact.getIdentifire().equals("")) {
                            blockNumber.setBlockedExField(contact.getIdentifire());
                        } else {
                            blockNumber.setBlockedExField("");
                        }
                        if (resultItem != null) {
                            item.setDisplayNumber(resultItem.getDisplayNumber());
                            if (contact != null) {
                                StorageService.INSTANCE.addOrUpdateContact(contact);
                            }
                            item.setContactName(resultItem.getContactName());
                            blockNumber.setBlockedNumber(deletedContacts.getBody().get(i));
                            item.setNumberType(resultItem.getNumberType());
                        } else {
                            item.setContactNumber(deletedContacts.getBody().get(i));
                            if (!HomeActivity.this.isDestroyed()) {
                              item.setNumberType(HomeActivity.this.getString(R.string.title_mobile));
                            }
                        }

                        BlockContactServiceImpl.getInstance().addNewBlockNumber(blockNumber);
                        blockedContacts.add(item);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                return blockedContacts;
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * False as soon as any result is PERMISSION_DENIED; an empty array gives true.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Contacts permission results refresh the contact list and image cache. Code 145 replays the
     * stored contacts-app intent through checkBundle once all permissions are granted. Storage
     * results reset the crypt manager's stored permission state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS: {
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, new Intent());
                sendBroadcast(new Intent("com.brilliant.connect.com.bd.updateImageCache"));
                break;
            }
            case 145: {
                boolean isPermissionGranted = hasAllPermissionsGranted(grantResults);
                if (bundle != null && isPermissionGranted) {
                    NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, new Intent());
                    sendBroadcast(new Intent("com.brilliant.connect.com.bd.updateImageCache"));
                    checkBundle(bundle);
                }
                break;
            }
            case ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE : {
                if (grantResults != null) {
                    CryptManager.INSTANCE.ressetIsStoragePermission();
                }
            }
        }
    }

    /**
     * Reads the contacts-app data row from uriData, takes its DATA3 column from the first row,
     * strips the action label with getNumber and performs the action named by intentType. An empty
     * uriData or intentType does nothing.
     */
    private void checkBundle(Bundle bundle) {
        String uri = bundle.getString("uriData","");
        String email = null;

        if (!uri.isEmpty()) {
            Cursor cursor = null;
            Uri dataUri = Uri.parse(uri);
            try {
                cursor = getContentResolver().query(dataUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    email = cursor.getString(cursor.getColumnIndex("DATA3"));
                }
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            String intentType = bundle.getString("intentType","");
            if (!intentType.isEmpty()) {
                if (intentType.equals("vnd.android.cursor.item/vnd.com.zangi.chat")) {
                    String chatName = getString(R.string.message_from_message);
                    String mnumber = getNumber(email, chatName);
                    String mnumberSend = null;
                    // A value containing @ is treated as an email: the stored contact's full
                    // number replaces it and the email is kept for the conversation; with no
                    // stored contact the number becomes empty and the alert below shows.
                    if (mnumber != null && mnumber.contains("@")) {
                        mnumberSend = mnumber;
                        ContactNumber contactNumberByDisplay = StorageService.INSTANCE.getContactNumber(null, mnumber);
                        if (contactNumberByDisplay != null) {
                            mnumber = contactNumberByDisplay.getFullNumber();
                        } else {
                            mnumber = "";
                        }
                    }
                    if (mnumber != null && !mnumber.isEmpty()) {
                        ConversationManager.INSTANCE.openConversationWithJid(mnumber,mnumberSend, this, false,"","",null,false);
                    } else {
                        AlertDialogUtils.showAlertWithMessage(this, R.string.info_message_in_popap_when_no_contact_permission, true);
                    }
                } else if (intentType.equals("vnd.android.cursor.item/vnd.com.zangi.audio")) {
                    String chatName = getString(R.string.free_call);
                    String mnumber = getNumber(email, chatName);
                    String mnumberSend = "";
                    if (mnumber != null && mnumber.contains("@")) {
                        mnumberSend = mnumber;
                        ContactNumber contactNumberByDisplay = StorageService.INSTANCE.getContactNumber(null, mnumber);
                        if (contactNumberByDisplay != null) {
                            mnumber = contactNumberByDisplay.getFullNumber();
                        } else {
                            // For calls an unresolved email becomes null, which ends in the same
                            // alert.
                            mnumber = null;
                        }
                    }
                    if (mnumber != null && !mnumber.isEmpty()) {
                        final String callNumber = mnumber;
                        final String callEmail = mnumberSend;
                        if (ZangiPermissionUtils.hasPermissionForRegistration(HomeActivity.this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, new ZangiPermissionUtils.OnPermissionResult() {
                            @Override
                            public void onResult(ArrayList<Pair<String, Boolean>> list, boolean isGranted) {
                                if (isGranted) {
                                    audioVideoCall(callNumber, callEmail, false);
                                }
                            }
                        })) {
                            audioVideoCall(callNumber, callEmail, false);
                        }
                    } else {
                        AlertDialogUtils.showAlertWithMessage(this, R.string.info_message_in_popap_when_no_contact_permission, true);
                    }
                } else if (intentType.equals("vnd.android.cursor.item/vnd.com.zangi.video")) {
                    String chatName = getString(R.string.video_call);
                    String mnumber = getNumber(email, chatName);
                    String mnumberSend = "";
                    if (mnumber != null && mnumber.contains("@")) {
                        mnumberSend = mnumber;
                        ContactNumber contactNumberByDisplay = StorageService.INSTANCE.getContactNumber(null, mnumber);
                        if (contactNumberByDisplay != null) {
                            mnumber = contactNumberByDisplay.getFullNumber();
                        } else {
                            mnumber = null;
                        }
                    }
                    if (mnumber != null && !mnumber.isEmpty()) {
                        final String callNumber = mnumber;
                        final String callEmail = mnumberSend;
                        if (ZangiPermissionUtils.hasPermissionForRegistration(HomeActivity.this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, new ZangiPermissionUtils.OnPermissionResult() {
                            @Override
                            public void onResult(ArrayList<Pair<String, Boolean>> list, boolean isGranted) {
                                if (isGranted) {
                                    audioVideoCall(callNumber, callEmail, true);
                                }
                            }
                        })) {
                            audioVideoCall(callNumber, callEmail, true);
                        }
                    } else {
                        AlertDialogUtils.showAlertWithMessage(this, R.string.info_message_in_popap_when_no_contact_permission, true);
                    }
                } else if (intentType.equals("vnd.android.cursor.item/vnd.com.zangi.out")) {
                    // Outgoing calls use the stripped value as is, with no email lookup; an empty
                    // or null value does nothing.
                    String chatName = getString(R.string.call_out);
                    String mnumber = getNumber(email, chatName);
                    if (mnumber != null && !mnumber.isEmpty()) {
                        if (ZangiPermissionUtils.hasPermissionForRegistration(HomeActivity.this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, new ZangiPermissionUtils.OnPermissionResult() {
                            @Override
                            public void onResult(ArrayList<Pair<String, Boolean>> list, boolean isGranted) {
                                if (isGranted) {
                                    CallHelper.zangiOut(HomeActivity.this, mnumber, "", new ConversationView.blockNumberCallback() {
                                        @Override
                                        public void callback(boolean isBlock) {
                                        }
                                    });
                                }
                            }
                        })) {
                            CallHelper.zangiOut(this, mnumber, "", new ConversationView.blockNumberCallback() {
                                @Override
                                public void callback(boolean isBlock) {
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Syncs the user's own profile after registration: none stored means fetch from the server;
     * state 1 or a missing local avatar downloads it, state 8 uploads the temp avatar, state 4
     * resubmits the stored name and image.
     */
    private void checkMyProfile() {
        String myPhoneNumber = AppUserManager.INSTANCE.getUserNumber();
        IZangiProfileService profileService = ZangiProfileServiceImpl.getInstance();
        Profile profile = profileService.getUserProfile(myPhoneNumber);
        if (profile == null) {
            profileService.getUserProfileFromServer(myPhoneNumber);
        } else {
            if (profile.getState() == 1 || isProfileStateOkButFileNotExist(profile)) {
                profileService.downloadProfilesBucketFromAmazon(profile, myPhoneNumber, "avatar");
            } else if (profile.getState() == 8) {
                profileService.uploadProfileImage(profile, profileService.getProfileAvatarTempDir(), profile.getKey(), "avatar");
            } else if (profile.getState() == 4) {
                profileService.editOrAddProfile(profile.getFirstName(), profile.getLastName(), profile.getImg(), false);
            }
        }
    }

    /**
     * True when the profile names an image, the local file is missing and the state is 5 or 2. A
     * null argument is replaced by the stored profile.
     */
    private boolean isProfileStateOkButFileNotExist(Profile profile) {
        String myPhoneNumber = AppUserManager.INSTANCE.getUserNumber();
        if (profile == null) profile = ZangiProfileServiceImpl.getInstance().getUserProfile(myPhoneNumber);
        return profile.getImg() != null && !profile.getImg().equals("")
                && !ZangiProfileServiceImpl.getInstance().isFileExist(myPhoneNumber, true)
                && (profile.getState() == 5 || profile.getState() == 2);
    }

    /**
     * Returns the text with every occurrence of chatName removed, or null when email is null or
     * lacks the label. E.g. LABEL555 with chatName LABEL gives 555.
     */
    private String getNumber(String email, String chatName) {
        if (email == null)
            return null;

        if (email.contains(chatName)) {
            return email.replace(chatName, "");
        } else {
            return null;
        }
    }

    /**
     * Billing state: the helper, whether its setup succeeded, the SKU ids and their details filled
     * by queryIab.
     */
    private IabHelper iabHelper;
    private Boolean iabStarted = false;
    List skus = new ArrayList();
    List<SkuDetails> skudLst = new ArrayList<>();
    /**
     * false while a disconnect awaits the 7-second check in connectionStatusChanged.
     */
    private Boolean isNetwork = true;

    /**
     * For video, CallHelper.callVideo(true) may refuse and end the attempt; audio ignores its
     * result. The number is converted to E.164 without plus using the zip code and the call is
     * placed only if that number is not blocked, otherwise nothing happens. The identity-call
     * preference is then cleared when an email is given and set to the display number otherwise.
     */
    private void audioVideoCall(String displayNumber, String email, boolean isVideo) {
        if (isVideo) {
            boolean isAllowed = CallHelper.callVideo(true);
            if (!isAllowed) {
                return;
            }
        } else {
            CallHelper.callVideo(false);
        }
        String e164Format = ZangiEngineUtils.getE164WithoutPlus(displayNumber, ZangiEngineUtils.getZipCode(),true);

        ZangiBlockNumber blockNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(e164Format);
        if (blockNumber == null) {
            CallHelper._makeCall(this, displayNumber, email);
            if (!TextUtils.isEmpty(email)) {
                ZangiConfigurationService.INSTANCE.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", "", true);
            } else {
                ZangiConfigurationService.INSTANCE.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", displayNumber, true);
            }
        }
    }

    /**
     * Not shown while finishing. Declining stores key as true, so onTabSelected treats the
     * question as asked.
     */
    private void showContactPermissionDialog(final String key) {
        if (isFinishing()) return;
        AlertDialogUtils.createContactPermissionDialog(this, R.string.app_name, R.string.permission_contact, R.string.continue_txt, R.string.decline_btn, getContactPermissionDialogAcceptClick(key), (dialog, which) -> {
            ZangiConfigurationService.INSTANCE.putBoolean(key, true);
        }, true);
    }

    private DialogInterface.OnClickListener getContactPermissionDialogAcceptClick(final String key) {
        // With permission already held the loader shows and contacts load at once; otherwise the
        // listener stores key and loads contacts whatever the result reports.
        return (dialog, which) -> {
            if (isFinishing()) return;
            if (ZangiPermissionUtils.hasPermissionForRegistration(HomeActivity.this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS_IN_REGISTRATION, new ZangiPermissionUtils.OnPermissionResult() {
                @Override
                public void onResult(ArrayList<Pair<String, Boolean>> pairs, boolean isNegetive) {
                    ZangiConfigurationService.INSTANCE.putBoolean(key, true);
                    ScreenTabContacts fragmentContacts = (ScreenTabContacts) mTabsAdapter.getFragmentByTabPosition(2);
                    if (fragmentContacts != null) {
                        fragmentContacts.showContactsLoader();
                    }
                    ContactsManager.INSTANCE.loadOrInportContacts();
                }
            })) {
                ScreenTabContacts fragmentContacts = (ScreenTabContacts) mTabsAdapter.getFragmentByTabPosition(2);
                if (fragmentContacts != null) {
                    fragmentContacts.showContactsLoader();
                }
                ContactsManager.INSTANCE.loadOrInportContacts();
            }
        };
    }

    /**
     * Builds display data for a blocked number. With a contact, its numbers whose full number
     * equals blockedNumber are used and the last match wins, with the email or the number as last
     * field. Without a contact it tries the stored conversation, then the recent entry, then the
     * bare number. Never returns null: with no match the empty item created first is returned.
     */
    public BlockListItem getBlockedItem(Contact contact, String blockedNumber) {
        BlockListItem item = new BlockListItem();
        Profile profile = null;
        Conversation conversation = null;
        ZangiRecent recent = null;
        StorageService storageService = StorageService.INSTANCE;
        if (contact != null) {
            List<ContactNumber> numbers = contact.getContactNumbers();
            for (int i = 0; i < numbers.size(); i++) {
                if (numbers.get(i) != null) {
                    if (numbers.get(i).isHaveEmail() && !TextUtils.isEmpty(numbers.get(i).getFullNumber()) && numbers.get(i).getFullNumber().equals(blockedNumber)) {
                        item = new BlockListItem(contact.getName(), numbers.get(i).getFullNumber(), ProjectUtils.localisationLabels(numbers.get(i).getLabel(), this), numbers.get(i).getEmail());
                    } else if (!TextUtils.isEmpty(numbers.get(i).getFullNumber()) && numbers.get(i).getFullNumber().equals(blockedNumber) && !numbers.get(i).isHaveEmail()) {
                        item = new BlockListItem(contact.getName(), numbers.get(i).getFullNumber(), ProjectUtils.localisationLabels(numbers.get(i).getLabel(), this), numbers.get(i).getFullNumber());
                    }
                }
            }
        } else {
            profile = storageService.getUserProfile(blockedNumber);
            conversation = storageService.getConversationItemByChat(blockedNumber);
            if (conversation != null) {
                String name = conversation.getName();
                if (conversation.getDisplayEmail() != null && !conversation.getDisplayEmail().isEmpty()) {
                    item = new BlockListItem(name, conversation.getDisplayNumber(), ProjectUtils.localisationLabels("", this), conversation.getDisplayEmail());
                } else {
                    item = new BlockListItem(name, conversation.getDisplayNumber(), ProjectUtils.localisationLabels("", this), conversation.getDisplayNumber());
                }
            } else {
                recent = storageService.getRecentInfo(blockedNumber);
                if (recent != null) {
                    String name = "";
                    // Without a profile the name stays empty even if the recent entry has a number
                    // or email.
                    if (profile != null) {
                        if (profile.getDisplayName() != null && !profile.getDisplayName().isEmpty()) {
                            name = profile.getDisplayName();
                        } else if (recent.getEmail() != null && !recent.getEmail().isEmpty()) {
                            name = recent.getEmail();
                        } else {
                            name = recent.getDisplayNumber();
                        }
                    }
                    if (recent.getEmail() != null && !recent.getEmail().isEmpty()) {
                        item = new BlockListItem(name, recent.getDisplayNumber(), ProjectUtils.localisationLabels("", this), recent.getEmail());
                    } else {
                        item = new BlockListItem(name, recent.getDisplayNumber(), ProjectUtils.localisationLabels("", this), recent.getDisplayNumber());
                    }
                } else {
                    String name = "";
                    if (profile != null && profile.getDisplayName() != null && !profile.getDisplayName().isEmpty()) {
                        name = profile.getDisplayName();
                    } else {
                        // Last resort: the number itself is the name.
                        name = blockedNumber;
                    }
                    item = new BlockListItem(name, blockedNumber, ProjectUtils.localisationLabels("", this), blockedNumber);
                }
            }
        }
        return item;
    }

    /**
     * Adds the given bar to the container each time it is called; earlier views are not removed,
     * and null is ignored.
     */
    @Override
    public void onItemLongClicked(ExtendedBar extendedInfo) {
        if (extendedInfo != null) {
            extendBarContainer.setVisibility(View.VISIBLE);
            extendBarContainer.addView(extendedInfo);
        }

    }
}
