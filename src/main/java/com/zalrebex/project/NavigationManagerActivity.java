/*
 * Routes a tap on a notification to the right screen, then closes itself as soon as it resumes. In
 * onCreate it checks whether HomeActivity, CallingFragmentActivity or a conversation activity
 * exists. If none does, a posted task restarts the app through NavigationManagerSplashActivity
 * with the notification's extras, except for message notifications, which are routed like the
 * rest. handleAction switches on the action code: messages open a chat or the home screen, contact
 * sharing and missed calls show tab 2, and the home action shows HomeActivity. The chosen tab
 * travels both through the Engine's screen-service arguments and as an intent extra.
 */
package com.zalrebex.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalrebex.project.core.model.sms.MsgNotification;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.enums.ActivityNavigation;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.ContactInfoActivity;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.GroupMembersActivity;
import com.zalrebex.project.screens.HomeActivity;
import com.zalrebex.project.screens.phone.ScreenVideoCall;
import com.zalrebex.project.screens.settings.passCode.UnLockAppActivity;
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity;
import com.zalrebex.project.services.PassCodeController;

public class NavigationManagerActivity extends Activity {
    private static final String TAG = NavigationManagerActivity.class.getCanonicalName();

    /**
     * Action codes read from the Constants.ZANGI_ACTION extra; handleAction acts only on 3, 4, 7
     * and 8, and any other code passes through it with no effect.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_RESTORE_LAST_STATE = 1;  // show last active
    public static final int ACTION_SHOW_AVSCREEN = 2;  // show active av call
    public static final int ACTION_SHOW_CONTSHARE_SCREEN = 3;  // show contact screen
    public static final int ACTION_SHOW_SMS = 4; // show sms
    public static final int ACTION_SHOW_MISSED_CALL = 7; // show missed call
    public static final int ACTION_SHOW_HOME_PAGE = 8; // show home page

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "!!!!!onCreate");
        super.onCreate(savedInstanceState);

        // When none of these screens exists, the app is started through the splash activity
        // instead, except for message notifications.
        if (
                HomeActivity.getInstance() == null &&
                        CallingFragmentActivity.getInstance() == null &&
                        ConversationManager.INSTANCE.getActivity() == null
        ) {
            // Posting defers the work until onCreate has returned, on the thread that created the
            // Handler.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = getIntent().getExtras();

                    Activity activity = NavigationManagerActivity.this;
                    Intent appActivityIntent = new Intent(activity, NavigationManagerSplashActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the splash in a fresh task, dropping any
                    // activities left in the old one, and the notification's extras go along.
                    appActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    appActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    appActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    if (bundle != null) {
                        appActivityIntent.putExtras(bundle);
                        // getInt returns 0 (ACTION_NONE) when the key is absent, so such intents
                        // go to the splash.
                        int actionType = bundle.getInt(Constants.ZANGI_ACTION);
                        if (actionType == ACTION_SHOW_SMS) {
                            // Message notifications skip the splash and are routed directly, even
                            // though none of the checked screens exists.
                            handleAction(getIntent());
                            return;
                        }
                    }
                    startActivity(appActivityIntent);
                }
            });
        } else {
            handleAction(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "!!!!!onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "!!!!!onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "!!!!!onNewIntent");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The activity finishes as soon as it resumes, so it does not stay on screen after
        // routing.
        finishAfterTransition();
    }

    private void handleAction(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Bundle.get gives null for a missing key, so an intent without an action code returns
        // here instead of being read as 0.
        if (bundle == null || (bundle != null && bundle.get(Constants.ZANGI_ACTION) == null)) {
            return;
        }

        Log.i(TAG, "Action=" + bundle.getInt(Constants.ZANGI_ACTION));

        String jid = "";
        Intent newIntent;
        int actionType = bundle.getInt(Constants.ZANGI_ACTION);

        switch (actionType) {
            case ACTION_SHOW_SMS:
                // jid stays empty when the notification parcel is missing, and the later checks
                // then run with the empty id.
                MsgNotification msgNotification = bundle.getParcelable(Constants.NOTIFY_UNREAD_MSG);
                if (msgNotification != null) {
                    jid = msgNotification.getJid();
                }
                if(msgNotification != null && msgNotification.isGroup()) {
                    Engine.getInstance().removeJidFromMaps(jid);
                }

                if(getIntent().getBooleanExtra(Constants.HIDE_CALL_NOTIFICATION, false)){
                    Engine.getInstance().hideRecentNotif();
                }

                // The chat is shown over the video call by broadcast only when a call screen
                // exists, it came from video, it cannot use picture-in-picture and no passcode is
                // set; otherwise the route goes through navigate.
                if (CallingFragmentActivity.getInstance() != null && ScreenVideoCall.Companion.getFromVideo() && !CallingFragmentActivity.getInstance().canHandlePipMode() && !PassCodeController.INSTANCE.passCodeIsEnable()) {
                    Log.i(TAG, "!!!!!Start for video");
                    newIntent = new Intent(Constants.SHOW_CHAT_IN_VIDEO_CALL);
                    newIntent.putExtra("com.brilliant.connect.com.bd.c_jid", jid);
                    newIntent.putExtra("show", true);
                    sendBroadcast(newIntent);
                } else {
                    ConversationManager.INSTANCE.setOpenWithNotification(true);
                    Bundle smsBundle = getIntent().getExtras();
                    Log.i(TAG, "!!!!!Start direct");
                    // Tab 0 is written both to the screen service's shared arguments and to the
                    // bundle that travels with the intent.
                    Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
                    newIntent = new Intent(Constants.CURRENT_TAB);
                    smsBundle.putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
                    navigate(newIntent, smsBundle, jid);
                }
                break;
            case ACTION_SHOW_CONTSHARE_SCREEN:
                // Contact sharing is ignored while a call screen exists.
                if (CallingFragmentActivity.getInstance() != null) {
                    Log.i(TAG, "has calling activity");
                    break;
                }
                Bundle contShareObj = getIntent().getExtras();
                contShareObj.putSerializable("com.brilliant.connect.com.bd.NAVIGATION_TYPE", ActivityNavigation.SHOW_CONTACT);
                // Tab 2 is set with the SHOW_CONTACT navigation type, then the join notification
                // is hidden.
                contShareObj.putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);

                Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);

                newIntent = new Intent(Constants.CURRENT_TAB);
                newIntent.putExtras(contShareObj);
                Engine.getInstance().getScreenService().showFragment(HomeActivity.class, newIntent, null, false);
                Engine.getInstance().hideJoinNotification();
                break;
            case ACTION_SHOW_MISSED_CALL:
                // During a call the missed-call tab is still shown, but the stored flag is not
                // reset and no badge broadcast is sent.
                if (CallingFragmentActivity.getInstance() != null) {
                    showHomeScreen(2);
                    Log.i(TAG, "has calling activity");
                    break;
                }

                // Stores false under MISSED_NOTIF_OPENED_FROM_SPLASH_SCREEN before showing tab 2
                // and sending the badge broadcast.
                ZangiConfigurationService.INSTANCE.putBoolean("MISSED_NOTIF_OPENED_FROM_SPLASH_SCREEN", false);
                showHomeScreen(2);
                MainApplication.Companion.getMainContext().sendBroadcast(new Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"));
                break;
            case ACTION_SHOW_HOME_PAGE:
                Engine.getInstance().removeMsgnotificationMapFromSDK_M();
                Engine.getInstance().getScreenService().showFragment(HomeActivity.class);
                break;
        }
    }

    /**
     * Finishes each open contact info, location picker, gallery and group members screen. Both the
     * reference and the activity it holds are null-checked, because either can be absent.
     */
    private void clearActivitiesForNewConversation() {
        if (ConversationManager.INSTANCE.getContactInfoActivity() != null && ConversationManager.INSTANCE.getContactInfoActivity().get() != null) {
            ConversationManager.INSTANCE.getContactInfoActivity().get().finish();
        }
        if (ConversationManager.INSTANCE.getMapLocationPickerActivity() != null && ConversationManager.INSTANCE.getMapLocationPickerActivity().get() != null) {
            ConversationManager.INSTANCE.getMapLocationPickerActivity().get().finish();
        }
        if (ConversationManager.INSTANCE.getGalleryActivity() != null && ConversationManager.INSTANCE.getGalleryActivity().get() != null) {
            ConversationManager.INSTANCE.getGalleryActivity().get().finish();
        }
        if (ConversationManager.INSTANCE.getGroupMembersActivity() != null && ConversationManager.INSTANCE.getGroupMembersActivity().get() != null) {
            ConversationManager.INSTANCE.getGroupMembersActivity().get().finish();
        }
    }

    /**
     * Decides between opening the conversation directly and showing HomeActivity with a
     * NAVIGATION_TYPE; whether the jid's conversation is visible comes from PassCodeController.
     */
    private void navigate(Intent newIntent, Bundle smsBundle, String jid) {
        Log.i(ConversationManager.INSTANCE.getTAG(), "navigate   " + HomeActivity.getInstance());

        if (HomeActivity.getInstance() != null) {
            // With a passcode on or the unlock screen present, a visible conversation opens inside
            // HomeActivity's drawer layout. A hidden one shows the home screen unless the unlock
            // screen exists, in which case nothing is shown here.
            if (PassCodeController.INSTANCE.passCodeIsEnable() || UnLockAppActivity.Companion.getInstance() != null) {
                if (PassCodeController.INSTANCE.conversationIsVisible(jid)) {
                    ConversationManager.INSTANCE.openConversationWithBundle(smsBundle, HomeActivity.getInstance(), R.id.drawer_layout);
                } else {
                    if (UnLockAppActivity.Companion.getInstance() == null) {
                        smsBundle.putSerializable("com.brilliant.connect.com.bd.NAVIGATION_TYPE", ActivityNavigation.SHOW_HOME_SCREEN);
                        newIntent.putExtras(smsBundle);
                        Engine.getInstance().getScreenService().showFragment(HomeActivity.class, newIntent, null, false);
                    }
                }
                // During a call, the passcode handling for calls is also triggered.
                if (CallingFragmentActivity.getInstance() != null) {
                    PassCodeController.INSTANCE.toWorkPassCodeInCallCase();
                }
            } else {
                // Without a passcode, the navigation type alone picks the screen: SHOW_CHAT for a
                // visible conversation, SHOW_HOME_SCREEN otherwise.
                if (PassCodeController.INSTANCE.conversationIsVisible(jid)) {
                    smsBundle.putSerializable("com.brilliant.connect.com.bd.NAVIGATION_TYPE", ActivityNavigation.SHOW_CHAT);
                } else {
                    smsBundle.putSerializable("com.brilliant.connect.com.bd.NAVIGATION_TYPE", ActivityNavigation.SHOW_HOME_SCREEN);
                }
                newIntent.putExtras(smsBundle);
                Engine.getInstance().getScreenService().showFragment(HomeActivity.class, newIntent, null, false);
            }
        } else {
            // With no HomeActivity, a visible conversation opens with no host activity or
            // container, and a hidden one goes through HomeActivity with SHOW_HOME_SCREEN.
            if (!PassCodeController.INSTANCE.conversationIsVisible(jid)) {
                smsBundle.putSerializable("com.brilliant.connect.com.bd.NAVIGATION_TYPE", ActivityNavigation.SHOW_HOME_SCREEN);
                newIntent.putExtras(smsBundle);
                Engine.getInstance().getScreenService().showFragment(HomeActivity.class, newIntent, null, false);
            } else {
                ConversationManager.INSTANCE.openConversationWithBundle(smsBundle, null, null);
            }
        }
    }

    /**
     * Shows the given tab, copying the action code and missed-call number from the launching
     * intent. It relies on that intent having extras, which handleAction has already checked.
     */
    private void showHomeScreen(int position) {
        Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", position);

        Intent newIntent = new Intent(Constants.CURRENT_TAB);
        newIntent.putExtra("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", position);
        newIntent.putExtra(Constants.ZANGI_ACTION, getIntent().getExtras().getInt(Constants.ZANGI_ACTION));
        newIntent.putExtra(Constants.MISSED_CALL_DISPLAY_NUMBER, getIntent().getExtras().getString(Constants.MISSED_CALL_DISPLAY_NUMBER));
        // An existing HomeActivity gets the intent through missedCallChecker instead of a new
        // fragment; for example, showHomeScreen(2) puts tab 2 in the shared arguments and in the
        // intent alike.
        if(HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().missedCallChecker(newIntent);
        } else {
            Engine.getInstance().getScreenService().showFragment(HomeActivity.class, newIntent, null, false);
        }
    }
}
