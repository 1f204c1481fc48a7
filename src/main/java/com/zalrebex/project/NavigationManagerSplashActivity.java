/*
 * Routes a notification-launched intent to the right screen. Each time the activity resumes, it
 * reads the integer action extra and dispatches on it: to the contact-sharing tab, to a chat, or
 * to the missed-call tab. onNewIntent stores the newer intent so the next onResume routes that one
 * instead. Navigation goes through the Engine's screen service, and the tab position is written
 * both to its shared arguments bundle and to the intent extras. Each branch first checks which
 * screens already exist (CallingFragmentActivity, ConversationManager, HomeActivity). The contact
 * and missed-call branches only log when a calling activity instance exists.
 */
package com.zalrebex.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrebex.project.core.model.sms.MsgNotification;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.enums.ActivityNavigation;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.HomeActivity;
import com.zalrebex.project.screens.phone.ScreenVideoCall;
import com.zalrebex.project.screens.sms.ConversationView;

public class NavigationManagerSplashActivity extends Activity {

    private static final String TAG = NavigationManagerSplashActivity.class.getCanonicalName();
    private static final long delayTime = 1000;

    /**
     * Values of the action extra that handleAction switches on. A sender must put one of these
     * integers under Constants.ZANGI_ACTION; any other value matches no case and nothing is shown.
     */
    public static final int ACTION_SHOW_SMS = 4;
    public static final int ACTION_SHOW_CONTSHARE_SCREEN = 3;
    public static final int ACTION_SHOW_MISSED_CALL = 7;

    /**
     * Opens HomeActivity on the given tab through showFragmentFromSplash, copying the action and
     * the missed-call display number from the current intent's extras. Its only caller reaches it
     * after handleAction has found a non-null bundle on that same intent.
     */
    private void showHomeScreen(int currentPosition) {
        // The same key carries the tab position in the service's shared arguments and in the
        // intent extra built below.
        Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", currentPosition);
        Intent tabIntent = new Intent(Constants.CURRENT_TAB);
        tabIntent.putExtra("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", currentPosition);
        tabIntent.putExtra(Constants.ZANGI_ACTION, getIntent().getExtras().getInt(Constants.ZANGI_ACTION));
        tabIntent.putExtra(Constants.MISSED_CALL_DISPLAY_NUMBER, getIntent().getExtras().getString(Constants.MISSED_CALL_DISPLAY_NUMBER));
        Engine.getInstance().getScreenService().showFragmentFromSplash(HomeActivity.class, tabIntent, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "!!!!!onCreate");
        super.onCreate(savedInstanceState);
        // Only sets the layout; routing waits for onResume so that it also runs for intents
        // delivered through onNewIntent.
        setContentView(R.layout.main);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i(TAG, "!!!!!onDestroy");
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Without setIntent, getIntent() would keep returning the first intent and onResume would
    	// route its old action again.
    	setIntent(intent);
    	Log.i(TAG, "!!!!!onNewIntent");
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "!!!!!onResume");
        // Routing happens in onResume; the action extra is removed once handled so a later resume
        // does not run it again. onNewIntent replaces the intent, so a later intent is routed here.
        handleAction(getIntent());
        getIntent().removeExtra(Constants.ZANGI_ACTION);
	}

    /**
     * Does nothing when there are no extras or no action value. Checking with get first tells a
     * missing key apart from a stored int, since getInt would return 0 for both.
     */
    private void handleAction(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.get(Constants.ZANGI_ACTION) != null) {
            Log.i(TAG, "Action=" + bundle.getInt(Constants.ZANGI_ACTION));
            switch (bundle.getInt(Constants.ZANGI_ACTION)) {
                // Runs only when no calling activity exists. It copies the current extras, marks
                // navigation type SHOW_CONTACT on tab 2, opens HomeActivity through showFragment,
                // then hides the join notification.
                case ACTION_SHOW_CONTSHARE_SCREEN:
                    //First check calling activity
                    if (CallingFragmentActivity.getInstance() == null) {
                        Bundle b = getIntent().getExtras();
                        b.putSerializable("com.brilliant.connect.com.bd.NAVIGATION_TYPE", ActivityNavigation.SHOW_CONTACT);
                        b.putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);
                        Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);
                        Intent tabIntent = new Intent(Constants.CURRENT_TAB);
                        tabIntent.putExtras(b);

                        Engine.getInstance().getScreenService().showFragment(HomeActivity.class, tabIntent, null, false);
                        Engine.getInstance().hideJoinNotification();
                    } else {
                        Log.i(TAG, "has calling activity");
                    }
                    break;
                // data holds the chat JID from the parcelled MsgNotification, or stays empty when
                // none was sent. It is read only by the video-call branch below.
                case ACTION_SHOW_SMS:
                    String data = "";
                    MsgNotification mn = bundle.getParcelable(Constants.NOTIFY_UNREAD_MSG);
                    if (mn != null) {
                        data = mn.getJid();
                    }
                    // Clears the recent-calls notification only when the sender set this flag; it
                    // defaults to false.
                    boolean hideCallLogNotiff = getIntent().getBooleanExtra(Constants.HIDE_CALL_NOTIFICATION, false);
                    if (hideCallLogNotiff) {
                        Engine.getInstance().hideRecentNotif();
                    }
                    Bundle args = null;
                    final ConversationManager manager = ConversationManager.INSTANCE;
                    // Four exclusive routes are tried in order. First, a live conversation
                    // activity with the app in the foreground opens the chat directly. Second,
                    // during a video call that cannot use picture-in-picture, a broadcast asks the
                    // call screen to show the chat. Third, if HomeActivity exists, it is handled
                    // there. Otherwise, HomeActivity starts from the splash on tab 0.
                    if (manager.getActivity() != null && manager.getActivity().get() != null && !Engine.getInstance().isBackGroundMode()){
                        manager.openConversationWithIntent(intent, null, null);
                        Log.i(TAG, "!!!!!Start from calling chat");
                    } else if (CallingFragmentActivity.getInstance() != null && ScreenVideoCall.Companion.getFromVideo() && !CallingFragmentActivity.getInstance().canHandlePipMode()){
                        Log.i(TAG, "!!!!!Start for video");
                        sendBroadcast( new Intent(Constants.SHOW_CHAT_IN_VIDEO_CALL).putExtra("com.brilliant.connect.com.bd.c_jid", data).putExtra("show", true));
                    } else if (HomeActivity.getInstance() != null) {
                        args = getIntent().getExtras();
                        // ConversationView is shown only when no conversation activity reference
                        // is registered. If a reference exists but its activity is gone or the app
                        // is in background mode, this branch only logs.
                        if (manager.getActivity() == null) {
                            Engine.getInstance().getScreenService().showFragment(ConversationView.class, args);
                            Log.i(TAG, "!!!!!Start home 1");
                        }
                        Log.i(TAG, "!!!!!Start home");
                    } else {
                        args = getIntent().getExtras();
                        args.putSerializable("com.brilliant.connect.com.bd.NAVIGATION_TYPE", ActivityNavigation.SHOW_CHAT);
                        Log.i(TAG, "!!!!!Start direct");
                        // Tab 0 is written to both the shared arguments and the extras, as in
                        // showHomeScreen, together with navigation type SHOW_CHAT.
                        Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
                        Intent tabIntent = new Intent(Constants.CURRENT_TAB);
                        args.putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
                        tabIntent.putExtras(args);
                        Engine.getInstance().getScreenService().showFragmentFromSplash(HomeActivity.class, tabIntent, null);
                    }
                    break;
                // Skipped while a calling activity exists. Otherwise it stores a configuration
                // flag that the missed-call notification was opened from the splash, shows tab 2
                // and broadcasts a badge refresh.
                case ACTION_SHOW_MISSED_CALL:
                    //First check calling activity
                    if (CallingFragmentActivity.getInstance() == null) {
                        ZangiConfigurationService.INSTANCE.putBoolean("MISSED_NOTIF_OPENED_FROM_SPLASH_SCREEN", true);
                        showHomeScreen(2);
                        // The badge broadcast is sent through the application's context rather
                        // than this activity's, with no package set on the intent.
                        MainApplication.Companion.getMainContext().sendBroadcast(new Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"));
                    } else {
                        Log.i(TAG,"has calling activity");
                    }
                    break;
            }
        }
    }
}
