/*
 * Acts as a short-lived trampoline that routes notification taps to the right screen. When the
 * home screen, the calling screen or a conversation screen already exists, onCreate routes at once
 * from the NAVIGATION_ACTION extra. Contact sharing and missed calls open home on tab 2. A message
 * opens the chat tab, or during a video call asks the call screen to show its chat button list.
 * With none of those screens present, the extras are forwarded to NavigationManagerSplashActivity,
 * which does the routing itself, and either way the activity finishes in onPostResume.
 */
package com.zalrebex.zangi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.zalrebex.zangi.navigation.NavigationType;
import com.zalrebex.zangi.core.utils.IntentKeys;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.model.sms.MsgNotification;
import com.zalrebex.zangi.screens.ActivityHolder;
import com.zalrebex.zangi.screens.CallingFragmentActivity;
import com.zalrebex.zangi.screens.ContactInfoActivity;
import com.zalrebex.zangi.screens.GroupMembersActivity;
import com.zalrebex.zangi.screens.HomeActivity;
import com.zalrebex.zangi.screens.phone.PhoneCallState;
import com.zalrebex.zangi.screens.sms.MapLocationPicker;
import com.zalrebex.zangi.screens.sms.gallery.ZangiFileGalleryActivity;

public class NavigationManagerActivity extends Activity {
	
	private static final String TAG = NavigationManagerActivity.class.getCanonicalName();
	
	/**
	 * These values are compared with the NAVIGATION_ACTION extra in handleAction. Only 3, 4 and 7
	 * have a case there, so 0, 1 and 2 lead to no navigation.
	 */
	public static final int ACTION_NONE = 0;
	
	public static final int ACTION_RESTORE_LAST_STATE = 1;
	
	public static final int ACTION_SHOW_AVSCREEN = 2;
	
	public static final int ACTION_SHOW_CONTSHARE_SCREEN = 3;
	
	public static final int ACTION_SHOW_SMS = 4;
	
	public static final int ACTION_SHOW_MISSED_CALL = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d (TAG, "!!!!!onCreate");
		super.onCreate(savedInstanceState);
		// If any of these screens exists the app UI is already up and routing can happen directly;
		// if none does, the splash activity is started to do it.
		if (HomeActivity.getInstance() != null || CallingFragmentActivity.getInstance() != null || ActivityHolder.INSTANCE.getConversationScreen() != null) {
			handleAction(getIntent());
		} else {
			// Posting defers the launch until after onCreate returns. NEW_TASK together with
			// CLEAR_TASK starts the splash in a fresh task and removes every existing activity
			// from that task; the extras, including the navigation action, are copied over
			// unchanged.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = getIntent().getExtras();
					Intent intent = new Intent(ZangiApplication.getContext(), NavigationManagerSplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtras(bundle);
					startActivity(intent);					
				}
			});
		}
	}
	
    private void handleAction(Intent intent) {
		Bundle bundle = intent.getExtras();
		// bundle.get is used as a presence check because getInt would return 0 for a missing key.
		if (bundle != null && bundle.get(IntentKeys.NAVIGATION_ACTION) != null) {
			Logger.d (TAG, "Action=" + bundle.getInt(IntentKeys.NAVIGATION_ACTION));
			switch(bundle.getInt(IntentKeys.NAVIGATION_ACTION)) {
			case ACTION_SHOW_CONTSHARE_SCREEN:
				Intent shareIntent;
				if(CallingFragmentActivity.getInstance() == null) {
					Bundle b = getIntent().getExtras();
					// The incoming extras are reused and extended, so the home screen also
					// receives the notification data alongside the navigation type.
					b.putSerializable("com.example.voip.NAVIGATION_TYPE", NavigationType.SHOW_CONTACT);
					// Tab 2 is written both to the intent extras and to the shared
					// MainZangiActivity arguments.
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
				// jid stays empty when the notification carries no MsgNotification, and that empty
				// value is what reaches the call-screen broadcast.
				MsgNotification msgNotify = bundle.getParcelable(IntentKeys.NOTIFIED_CONTACT_INFO);
				String jid = "";
				if (msgNotify != null) {
					jid = msgNotify.getJid();
				}
				// Message notifications are cleared only when FROM_MSG_NOTIFICATION marks the tap
				// as coming from a message notification.
				boolean fromWidget = getIntent().getBooleanExtra(IntentKeys.FROM_MSG_NOTIFICATION, false);
                if (fromWidget) {
                	((EngineProvider)EngineProvider.getInstance()).clearMessageNotifications();
                }
				// During a video call no chat screen is started; instead a broadcast asks the call
				// screen to show its in-call button list for this jid.
				if (CallingFragmentActivity.getInstance() != null && PhoneCallState.isVideoCall) {
					Logger.d (TAG, "!!!!!Start for video");
					sendBroadcast(new Intent(IntentKeys.ACTION_UPDATE_IN_CALL_BUTTONLIST).putExtra("com.example.voip.c_jid", jid).putExtra("show", true));
				} else {
					// Otherwise home opens on tab 0 with navigation type SHOW_CHAT, and tab 0 is
					// stored in both the extras and the shared arguments.
					Bundle b = getIntent().getExtras();
	        		b.putSerializable("com.example.voip.NAVIGATION_TYPE", NavigationType.SHOW_CHAT);
	        		Logger.d (TAG, "!!!!!Start direct");
					MainZangiActivity.getArguments().putInt("com.example.voip.CURRENT_TAB_POSITION", 0);
					Intent homeIntent = new Intent(IntentKeys.HOME_SCREEN);
					b.putInt("com.example.voip.CURRENT_TAB_POSITION", 0);
					homeIntent.putExtras(b);
					((EngineProvider) EngineProvider.getInstance()).getScreenService().show(HomeActivity.class, homeIntent, null, false);
				}
				break;
				
			case ACTION_SHOW_MISSED_CALL:
				// A missed-call tap opens tab 2 and broadcasts the recent-screen badge action, but
				// only when no call screen exists; otherwise it only logs.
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
	
	/**
	 * Finishes the contact info, map picker, file gallery and group members activities held by
	 * ActivityHolder. Each one is finished only when its holder entry and the activity that entry
	 * references are both non-null.
	 */
	private void clearActivitiesForNewConversation() {
		if (ActivityHolder.INSTANCE.getContactInfoActivity() != null && ActivityHolder.INSTANCE.getContactInfoActivity().get() != null) {
			((ContactInfoActivity)ActivityHolder.INSTANCE.getContactInfoActivity().get()).finish();
		}
		if (ActivityHolder.INSTANCE.getMapLocationPickerActivity() != null && ActivityHolder.INSTANCE.getMapLocationPickerActivity().get() != null) {
			((MapLocationPicker)ActivityHolder.INSTANCE.getMapLocationPickerActivity().get()).finish();
		}
		
		if (ActivityHolder.INSTANCE.getFileGalleryActivity() != null && ActivityHolder.INSTANCE.getFileGalleryActivity().get() != null) {
			((ZangiFileGalleryActivity)ActivityHolder.INSTANCE.getFileGalleryActivity().get()).finish();
		}
		
		if (ActivityHolder.INSTANCE.getGroupMembersActivity() != null && ActivityHolder.INSTANCE.getGroupMembersActivity().get() != null) {
			((GroupMembersActivity)ActivityHolder.INSTANCE.getGroupMembersActivity().get()).finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is neither stored with setIntent nor routed, so a tap delivered to an
		// existing instance is only logged.
		super.onNewIntent(intent);
		Logger.d (TAG, "!!!!!onNewIntent");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d (TAG, "!!!!!onResume");
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// An SDK above KITKAT_WATCH means API 21 or newer, where finishAfterTransition exists;
		// older versions fall back to finish. Either way the activity ends right after it resumes.
		boolean iVersion = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH;
		if (iVersion) finishAfterTransition();
		else finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d (TAG, "!!!!!onDestroy");
	}
	
	/**
	 * getExtras is non-null here because this method is reached only from handleAction, whose
	 * bundle came from getIntent and passed the null check. The current action value is passed on
	 * to home together with the tab position.
	 */
	private void showHomeScreen (int position) {
		MainZangiActivity.getArguments().putInt("com.example.voip.CURRENT_TAB_POSITION", position);
		Intent mainZangiIntent = new Intent(IntentKeys.HOME_SCREEN);
		mainZangiIntent.putExtra("com.example.voip.CURRENT_TAB_POSITION", position);
		mainZangiIntent.putExtra(IntentKeys.NAVIGATION_ACTION, getIntent().getExtras().getInt(IntentKeys.NAVIGATION_ACTION));
		((EngineProvider) EngineProvider.getInstance()).getScreenService().show(HomeActivity.class, mainZangiIntent, null, false);
	}
}
