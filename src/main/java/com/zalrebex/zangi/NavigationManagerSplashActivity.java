/*
 * Performs the routing for notification taps when the app UI was not running. It shows the main
 * layout, and on each resume it reads the NAVIGATION_ACTION extra of its current intent and opens
 * the matching screen. Contact sharing and missed calls open home on tab 2 when no call screen
 * exists. A message reuses an open foreground conversation, signals a running video call, opens a
 * conversation over an existing home screen, or else starts home on the chat tab. onNewIntent
 * replaces the stored intent, and onResume removes the action once handled, so each action runs
 * once.
 */
package com.zalrebex.zangi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrebex.zangi.navigation.NavigationType;
import com.zalrebex.zangi.core.utils.IntentKeys;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.model.sms.MsgNotification;
import com.zalrebex.zangi.screens.ActivityHolder;
import com.zalrebex.zangi.screens.CallingFragmentActivity;
import com.zalrebex.zangi.screens.HomeActivity;
import com.zalrebex.zangi.screens.phone.PhoneCallState;
import com.zalrebex.zangi.screens.sms.ConversationView;
import com.brilliant.connect.com.bd.R;

public class NavigationManagerSplashActivity extends Activity {
    
    private static final String TAG = NavigationManagerSplashActivity.class.getCanonicalName();
    
    /**
     * These are the same action values as in NavigationManagerActivity and are compared with the
     * NAVIGATION_ACTION extra.
     */
    public static final int ACTION_SHOW_CONTSHARE_SCREEN = 3;
    public static final int ACTION_SHOW_SMS = 4;
    public static final int ACTION_SHOW_MISSED_CALL = 7;
    
    private static final long delayTime = 1000l;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d (TAG, "!!!!!onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
    
    private void handleAction(Intent intent) {
        Bundle bundle = intent.getExtras();
        // After onResume removes the action extra, later resumes stop at this presence check and
        // do nothing.
        if (bundle != null && bundle.get(IntentKeys.NAVIGATION_ACTION) != null) {
            Logger.d (TAG, "Action=" + bundle.getInt(IntentKeys.NAVIGATION_ACTION));
            switch(bundle.getInt(IntentKeys.NAVIGATION_ACTION)) {
            case ACTION_SHOW_CONTSHARE_SCREEN:
                Intent shareIntent;
                if(CallingFragmentActivity.getInstance() == null) {
                    // The incoming extras are reused with SHOW_CONTACT and tab 2 added, and tab 2
                    // also goes into the shared MainZangiActivity arguments before home is shown
                    // and contact notifications are cleared.
                    Bundle b = getIntent().getExtras();
                    b.putSerializable("com.example.voip.NAVIGATION_TYPE", NavigationType.SHOW_CONTACT);
                    b.putInt("com.example.voip.CURRENT_TAB_POSITION", 2);
                    MainZangiActivity.getArguments().putInt("com.example.voip.CURRENT_TAB_POSITION", 2);
                    shareIntent = new Intent(IntentKeys.HOME_SCREEN);
                    shareIntent.putExtras(b);
                    ((EngineProvider) EngineProvider.getInstance()).getScreenService().show(HomeActivity.class, shareIntent, null, false);
                    ((EngineProvider) EngineProvider.getInstance()).clearContactNotifications();
                } else {
                    Logger.d (TAG, "has calling activity");
                }
                break;
                        
            case ACTION_SHOW_SMS:
                MsgNotification msgNotify = bundle.getParcelable(IntentKeys.NOTIFIED_CONTACT_INFO);
                String jid = "";
                if (msgNotify != null) {
                    jid = msgNotify.getJid();
                }
                boolean fromWidget = getIntent().getBooleanExtra(IntentKeys.FROM_MSG_NOTIFICATION, false);
                if (fromWidget) {
                    ((EngineProvider)EngineProvider.getInstance()).clearMessageNotifications();
                }
                
                // First choice: a conversation screen is still alive and the app is in the
                // foreground, so the intent is handed to ActivityHolder.openConversation instead
                // of starting a new screen.
                if (ActivityHolder.INSTANCE.getConversationScreen() != null && ActivityHolder.INSTANCE.getConversationScreen().get() != null && !EngineProvider.getInstance().isAppInBackground()) {
                    ActivityHolder.INSTANCE.openConversation(intent, null, null);
                    Logger.d (TAG, "!!!!!Start from calling chat");
                } else
                    if (CallingFragmentActivity.getInstance() != null && PhoneCallState.isVideoCall) {
                        Logger.d (TAG, "!!!!!Start for video");
                        sendBroadcast(new Intent(IntentKeys.ACTION_UPDATE_IN_CALL_BUTTONLIST).putExtra("com.example.voip.c_jid", jid).putExtra("show", true));
                    } else {
                        // When a home screen exists, a conversation is opened on top of it and
                        // home itself is not started again.
                        if (HomeActivity.getInstance() != null) {
                            Bundle b = getIntent().getExtras();
                            // No conversation is held, so a ConversationView is shown with the
                            // notification extras.
                            if (ActivityHolder.INSTANCE.getConversationScreen() == null) {
                                ((EngineProvider) EngineProvider.getInstance()).getScreenService().show(ConversationView.class, b);
                                Logger.d (TAG, "!!!!!Start home 1");
                            } else {
                                // Example: the current conversation is for jid A and the tap is
                                // for B. If the holder has no conversation for B, A is closed and
                                // a ConversationView for B is shown; if it already holds B,
                                // nothing is opened. A tap for A itself changes nothing.
                                if (!ActivityHolder.INSTANCE.getCurrentConversation().getJid().equals(jid)) {
                                    if (!ActivityHolder.INSTANCE.hasConversation(jid)) {
                                        ActivityHolder.INSTANCE.closeConversation();
                                        ((EngineProvider) EngineProvider.getInstance()).getScreenService().show(ConversationView.class, b);
                                    }
                                    Logger.d (TAG, "!!!!!Start home 2");
                                }
                            }
                            Logger.d (TAG, "!!!!!Start home");
                        } else {
                            // Cold path: home starts on tab 0 with navigation type SHOW_CHAT added
                            // to the incoming extras, and tab 0 is also stored in the shared
                            // arguments.
                            Bundle b = getIntent().getExtras();
                            b.putSerializable("com.example.voip.NAVIGATION_TYPE", NavigationType.SHOW_CHAT);
                            Logger.d (TAG, "!!!!!Start direct");
                            MainZangiActivity.getArguments().putInt("com.example.voip.CURRENT_TAB_POSITION", 0);
                            Intent homeIntent = new Intent(IntentKeys.HOME_SCREEN);
                            b.putInt("com.example.voip.CURRENT_TAB_POSITION", 0);
                            homeIntent.putExtras(b);
                            ((EngineProvider) EngineProvider.getInstance()).getScreenService().show(HomeActivity.class, homeIntent, null);
                        }
                }
                break;
                
            case ACTION_SHOW_MISSED_CALL:
                // A missed-call tap opens tab 2 and broadcasts the recent-screen badge action, but
                // only when no call screen exists.
                if (CallingFragmentActivity.getInstance() == null) {
                    showHomeScreen (2);
                    ZangiApplication.getContext().sendBroadcast(new Intent("com.example.voip.ScreenRecent.badge"));
                } else {
                    Logger.d (TAG, "has calling activity");
                }
                break;
            }
        }
    }   
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the next onResume route this new tap instead of the intent the activity
        // was first started with.
        setIntent(intent);
        Logger.d (TAG, "!!!!!onNewIntent");
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Logger.d (TAG, "!!!!!onResume");
        // Routing happens in onResume; the action extra is removed once handled so a later resume
        // does not run it again.
        handleAction (getIntent());
        getIntent().removeExtra(IntentKeys.NAVIGATION_ACTION);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d (TAG, "!!!!!onDestroy");
    }
    
    /**
     * getExtras is non-null because this method is reached only from handleAction, whose bundle
     * came from getIntent and was checked. It also runs before onResume removes the action extra,
     * so action 7 is still readable here.
     */
    private void showHomeScreen (int position) {
        MainZangiActivity.getArguments().putInt("com.example.voip.CURRENT_TAB_POSITION", position);
        Intent mainZangiIntent = new Intent(IntentKeys.HOME_SCREEN);
        mainZangiIntent.putExtra("com.example.voip.CURRENT_TAB_POSITION", position);
        mainZangiIntent.putExtra(IntentKeys.NAVIGATION_ACTION, getIntent().getExtras().getInt(IntentKeys.NAVIGATION_ACTION));
        ((EngineProvider) EngineProvider.getInstance()).getScreenService().show(HomeActivity.class, mainZangiIntent, null);
    }
    
}
