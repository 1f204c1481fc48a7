/*
 * Runs the app's main screen: four tabs (messages, recent, contacts, settings) in a pager with a
 * tab strip, badge counts, a floating action button whose action depends on the tab, and a toolbar
 * that can swap for an extended selection bar. The selected tab index lives in the shared
 * arguments bundle under the CURRENT_TAB_POSITION key. Intents, checkCalling, onPause and tab
 * selection write it, and setupTabsWithBadge, setMissedBadge and showFABButton read it. Broadcast
 * receivers are rebuilt and registered in onResume and unregistered in onPause. In-app billing is
 * set up in onStart, torn down in onStop, and after a successful registration any owned purchases
 * are validated with the server and consumed.
 */
package com.zalrebex.zangi.screens;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.zangi.AbstractZangiActivity;
import com.zalrebex.zangi.AppNavigator;
import com.zalrebex.zangi.EngineProvider;
import com.zalrebex.zangi.MainZangiActivity;
import com.zalrebex.zangi.NonSwipbleViewPager;
import com.zalrebex.zangi.ZangiApplication;
import com.zalrebex.zangi.ZangiMainApplication;
import com.zalrebex.zangi.adapter.HomeTabsAdapter;
import com.zalrebex.zangi.navigation.NavigationType;
import com.zalrebex.zangi.billing.utils.IabHelper;
import com.zalrebex.zangi.billing.utils.IabHelper.IabAsyncInProgressException;
import com.zalrebex.zangi.billing.utils.IabResult;
import com.zalrebex.zangi.billing.utils.Inventory;
import com.zalrebex.zangi.billing.utils.Purchase;
import com.zalrebex.zangi.billing.utils.SkuDetails;
import com.zalrebex.zangi.core.utils.ConfigKeys;
import com.zalrebex.zangi.core.utils.FileSizeFormatter;
import com.zalrebex.zangi.core.utils.IntentKeys;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.events.ZangiRegistrationEventArgs;
import com.zalrebex.zangi.core.events.ZangiUIEventArgs;
import com.zalrebex.zangi.core.model.contact.Profile;
import com.zalrebex.zangi.core.model.http.ServiceResult;
import com.zalrebex.zangi.core.model.sms.Conversation;
import com.zalrebex.zangi.core.services.ZangiProfileService;
import com.zalrebex.zangi.core.services.impl.ServerService;
import com.zalrebex.zangi.core.signal.AVSession;
import com.zalrebex.zangi.extended.BadgeView;
import com.zalrebex.zangi.extended.ScrollingFABBehavior;
import com.zalrebex.zangi.listeners.ToolbarVisibilityListener;
import com.zalrebex.zangi.screens.contacts.ContactInfoFragment;
import com.zalrebex.zangi.screens.contacts.ScreenTabContacts;
import com.zalrebex.zangi.screens.phone.ScreenDialerActivity;
import com.zalrebex.zangi.screens.recent.ScreenTabRecent;
import com.zalrebex.zangi.screens.settings.more.settings.ScreenTabSettings;
import com.zalrebex.zangi.screens.sms.AppModeNotifierActivity;
import com.zalrebex.zangi.screens.sms.ConversationView;
import com.zalrebex.zangi.screens.sms.ScreenTabSms;
import com.zalrebex.zangi.utils.DensityUtils;
import com.zalrebex.zangi.utils.EventBusManager;
import com.zalrebex.zangi.utils.UiTextView;
import com.brilliant.connect.com.bd.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppModeNotifierActivity implements ToolbarVisibilityListener, ScreenTabSms.OnItemLongClickedListener {

	/**
	 * Assigned in setupTabsWithBadge and readable from other classes through the static field. It
	 * is null until the first onCreate reaches that method.
	 */
	public static TabLayout tabLayout;
	private NonSwipbleViewPager viewPager;
	private ActionBar actionBar;
	/**
	 * Holds the title most recently chosen by setBarTitleByTab, even when that method returns
	 * before applying it. connectionStatusChanged puts this value back on the bar once the
	 * connection is up.
	 */
	private String title;
	private BadgeView recentBadge;
	private BadgeView smsBadge;
	private BroadcastReceiver mSMSReceiver;
	private BroadcastReceiver mMissedCallReceiver;
	private BroadcastReceiver connectionStateChanged;
	private BroadcastReceiver loginSuccess;
	private static final String TAG = HomeActivity.class.getCanonicalName();
	private HomeTabsAdapter mTabsAdapter;
	/**
	 * Starts as a standalone ScreenTabSms built in onCreate. The first onPageScrolled callback
	 * replaces it with the pager's tab-0 fragment. The back key, page settling and
	 * scrollToChatScreen use it to test and clear selection mode.
	 */
	private ScreenTabSms mSelectedListener;
	private Toolbar toolbar;
	private FloatingActionButton mFABButton;
	private RelativeLayout extendBarContainer;
	/**
	 * Bar that leads back to the call screen. onResume and returnToCallSetVisibility show it while
	 * a call session exists; tapping it or a call-ending UI event hides it.
	 */
	private View returnToCall;
	private Handler handler = new Handler();
	/**
	 * Created once by setEnableViewPagerSwipe so that handler.removeCallbacks can cancel the same
	 * instance it posted.
	 */
	private Runnable runnable = null;

	private AppBarLayout appbarLayout;
	private AppBarLayout.Behavior behavior;
	private CoordinatorLayout rootLayout;

	/**
	 * A weak reference lets static callers reach the live screen without keeping a destroyed
	 * activity in memory. setInstance(this) runs at the end of onCreate and setInstance(null) in
	 * onDestroy.
	 */
	private static WeakReference<HomeActivity> thisWeak = new WeakReference<HomeActivity>(null);

	 /**
	  * Returns null before onCreate finishes, after onDestroy, or once the activity has been
	  * garbage collected, so callers must check the result.
	  */
	 public static synchronized HomeActivity getInstance() {
	        return thisWeak.get();
	    }

	 public static synchronized void setInstance(HomeActivity home) {
		 thisWeak = new WeakReference<HomeActivity>(home);
	}

	private BroadcastReceiver callBroadcastResiver;
	 
	 	/**
	 	 * Back is handled in priority order. An active call reopens the call screen, an open
	 	 * conversation view is closed, and then the current tab may consume the key. Only if none
	 	 * of these applies does the superclass handle it.
	 	 */
	 	@Override
	    public boolean processKeyDown(int keyCode, KeyEvent event) {

	    	if(keyCode == KeyEvent.KEYCODE_BACK)
	    	{
	    		if (AVSession.hasActiveCall()) {
	    			getScreenService().showCallScreen();
	    			return true;
	    		}else if(backConversationView()){
					return true;
				}
	    		switch (viewPager.getCurrentItem())
	    		{
	    			// On the messages tab, leaving selection mode comes before closing search, so
	    			// a back press with both active only clears the selection.
	    			case 0:
						ScreenTabSms tabSms = (ScreenTabSms) mTabsAdapter.getFragment(0);
						if (mSelectedListener.isSelectionMode()) {
							mSelectedListener.clearSelection();
							setVisibilityToolbar();
							return true;
						}
						if (tabSms != null && tabSms.isSearchOpened()) {
							// Returns true only when the tab reports that it actually closed its
							// search; otherwise the key falls through to the superclass.
							if(tabSms.closeSearch())
								return true;
						}
	    			break;

	    			case 1:
						ScreenTabRecent tabRecent = (ScreenTabRecent)mTabsAdapter.getFragment(1);
						if(tabRecent != null && tabRecent.isSearchOpened())
							if(tabRecent.closeSearch())
								return true;
	    			break;

	    			case 2:
						ScreenTabContacts tabContact = (ScreenTabContacts)mTabsAdapter.getFragment(2);
						if(tabContact != null && tabContact.isSearchOpened())
							if(tabContact.closeSearch())
								return true;
	    			break;

	    			// The settings tab consumes nothing, so back goes straight to the superclass.
	    			case 3:
						ScreenTabSettings tabSettings = (ScreenTabSettings)mTabsAdapter.getFragment(3);
	    			break;

	    			default:
	    			break;
	    		}
	    	}
	    	return super.processKeyDown(keyCode, event);
	    }


	/**
	 * Returns true only if a conversation view is both held by the playback manager and visible,
	 * after closing it. A cleared reference or a hidden view gives false.
	 */
	public boolean backConversationView(){
		if(ActivityHolder.PlaybackManager.getConversationViewRef() != null){
			ConversationView conversation = (ConversationView) ActivityHolder.PlaybackManager.getConversationViewRef().get();
			if(conversation != null && conversation.isVisible()) {
				conversation.closeConversation();
				return true;
			}
		}
		return false;
	}

	@Override
	 public boolean onPrepareOptionsMenu(Menu menu) {
	    return super.onPrepareOptionsMenu(menu); 	  
	  }
	
	@Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For request code 1006, two broadcasts ask other screens to refresh the contact list and
		// image cache, whatever the grant results. Other codes get only the superclass handling.
		switch (requestCode){
			case 1006: {
				sendBroadcast(new Intent("com.brilliant.connect.com.bd.updateContactListUI"));
				sendBroadcast(new Intent("com.brilliant.connect.com.bd.updateImageCache"));
			}
		}
	}

	@Override
	@SuppressLint("RestrictedApi")
	protected void onCreate(Bundle savedInstanceState) {

		// The reset flag is cleared before super.onCreate, so it is consumed on the first home
		// start that sees it.
		if (EngineProvider.getInstance().getConfigurationService().getBoolean(IntentKeys.RESET_ON_HOME_START, false)) {
			EngineProvider.getInstance().getConfigurationService().putBoolean(IntentKeys.RESET_ON_HOME_START, false, true);
		}

		super.onCreate(savedInstanceState);
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
			}
		});

		// Derives the sticker row width as a quarter of the stored screen width, using integer
		// division. For example, 1080 gives 270 and 1081 also gives 270. A missing width gives 0.
		getConfigurationService().setInt("STICKER_ROW_WIDHT.com.beint.zangi.core.c.b", (int)((getConfigurationService().getInt("SCREEN_WIDHT.com.beint.zangi.core.c.b", 0)) / 4));
		
		if(getConfigurationService().getBoolean(IntentKeys.IS_FIRST_HOME_START, true)){
			getConfigurationService().putBoolean(IntentKeys.IS_FIRST_HOME_START, false, true);
		}
		// Each fresh home screen starts on the chat tab, so the not-chat flag is reset to false.
		getConfigurationService().putBoolean(IntentKeys.IS_NOT_CHAT_TAB, false, true);

		// The screen width is measured only when none is stored yet; later starts reuse the saved
		// value.
		if (getConfigurationService().getInt(ConfigKeys.SCREEN_WIDTH_KEY, 0) == 0){
			int screenW = DensityUtils.getScreenWidth(this);
			getConfigurationService().putInt(ConfigKeys.SCREEN_WIDTH_KEY, screenW, true);
		}
		// Only the Lollipop layout has the app bar and coordinator. On older versions appbarLayout
		// and rootLayout stay null, which collapseToolbar, expandToolbar and setVisibilityToolbar
		// check for.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setContentView(R.layout.home_activity_lollipop);
			appbarLayout = (AppBarLayout) findViewById(R.id.layout_top);
			rootLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
			// Context.getColor exists only from API 23, so older versions go through
			// Resources.getColor.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				getWindow().setStatusBarColor(getColor(R.color.status_bar_color));
			else
				getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
		}
		else{
			setContentView(R.layout.home_activity);
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		extendBarContainer=(RelativeLayout) findViewById(R.id.container_extend_bar);
		mSelectedListener = new ScreenTabSms();

		mFABButton = (FloatingActionButton) findViewById(R.id.fabButton);
		mFABButton.setOnClickListener(fabClickLisnener);
		returnToCall = findViewById(R.id.return_to_call_tv);
		returnToCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getScreenService().showCallScreen();
				returnToCall.setVisibility(View.GONE);
			}
		});

		setSupportActionBar(toolbar);
		getSupportActionBar().setShowHideAnimationEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		UiTextView.Companion.applyToolbarFont(toolbar);

		// Sets the title for tab 0 before the tabs exist. Tab selection later replaces it.
		setBarTitleByTab(0);

		// checkCalling must run before setupTabsWithBadge. It may write tab position 1 or 2 into
		// the shared arguments, and setupTabsWithBadge reads that value to choose the first page.
		checkCalling(getIntent());
		setupTabsWithBadge();
		notifyUnreadMessages();

		showFreeMinutes();
		// Runs after showFreeMinutes has already written IS_FROM_FIRST_LOGIN as false.
		if (!getConfigurationService().getBoolean("continue", false) || getConfigurationService().getBoolean("IS_FROM_FIRST_LOGIN", false)) {
			boolean gotoZangiSettings = MainZangiActivity.getArguments().getBoolean("com.brilliant.connect.com.bd.fromLogin", false);
			if(gotoZangiSettings){
				viewPager.setCurrentItem(2);
			}
			boolean gotoGooglePlayService = MainZangiActivity.getArguments().getBoolean("com.brilliant.connect.com.bd.fromLogin", false);
			// The availability check and error dialog run only below API 23 and only when the
			// fromLogin argument is true.
			if(gotoGooglePlayService && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
				int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
				if (result != ConnectionResult.SUCCESS) {
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, this, 69);
					dialog.show();
				}
			}

			// The continue flag is persisted only once signalling reports registration. The
			// isRegistred flag is set regardless.
			if (getSignallingService().isRegistered()) {
				getConfigurationService().putBoolean("continue", true, true);
			}
			getConfigurationService().putBoolean("isRegistred", true, true);
		}
		// This step and the missed-call check use viewPager and mTabsAdapter, so they must stay
		// after setupTabsWithBadge.
		if (getIntent().getExtras() != null) {
			SwitchScreenIfNeeded(getIntent().getExtras());
		}

		if(getIntent() != null){
			missedCallChecker(getIntent());
		}

		setInstance(this);

        EventBusManager.Companion.getInstance().register(this);
	}

	/**
	 * Opens a conversation or the contact info screen when the extras carry a NAVIGATION_TYPE
	 * value. A missing key, a null value or any other type leaves the current screen unchanged.
	 */
	private void SwitchScreenIfNeeded(Bundle extras) {
		if(extras!=null && extras.containsKey("com.brilliant.connect.com.bd.NAVIGATION_TYPE")){
			NavigationType navigationPoint = (NavigationType)extras.get("com.brilliant.connect.com.bd.NAVIGATION_TYPE");
			if (navigationPoint!=null){
				switch (navigationPoint) {
					case SHOW_CHAT:
						ActivityHolder.PlaybackManager.openConversationFromExtras(extras,this,Integer.valueOf(R.id.drawer_layout));
						break;
					case SHOW_CONTACT:
						AppNavigator.INSTANCE.setFromConversation(false);
						AbstractZangiActivity.startContactInfoACtivity(this,false);
						break;
				}
			}
		}
	}


	/**
	 * Adds the tabs in a fixed order: 0 messages, 1 recent, 2 contacts, 3 settings. Every position
	 * switch in this class relies on that order. The adapter's page count is taken from the tab
	 * count, so adding a tab also adds a page.
	 */
	private void setupTabsWithBadge() {
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setSelectedTabIndicatorHeight(0);
		tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_indicator_messages).setIcon(R.drawable.tab_messages));
		tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_indicator_recent).setIcon(R.drawable.tab_recent));
		tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_indicator_contacts).setIcon(R.drawable.tab_contacts_ind));
		tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_indicator_proffile).setIcon(R.drawable.tab_proffile));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		viewPager = (NonSwipbleViewPager) findViewById(R.id.pager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels)
				{
					// A zero offset in both fractions and pixels means the pager is resting on a
					// page. Any SMS selection is dropped and the normal toolbar is restored.
					if (positionOffset == 0 && positionOffsetPixels == 0)
					{
						mSelectedListener.clearSelection();
						setVisibilityToolbar();
					}
					// Re-attaches this activity as the long-click listener on each scroll
					// callback, so the messages fragment is wired up as soon as the adapter has
					// created it.
					ScreenTabSms tabSms = (ScreenTabSms) mTabsAdapter.getFragment(0);
					if(tabSms != null){
						tabSms.setOnItemLongClickedListener(HomeActivity.this);
						mSelectedListener = tabSms;
					}
				}

				public void onPageSelected(int arg0) {
				}

				public void onPageScrollStateChanged(int arg0) {
				}
			});

		mTabsAdapter = new HomeTabsAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

		viewPager.setAdapter(mTabsAdapter);
		// With four pages, a limit of 4 keeps every page alive off screen, so getFragment can
		// return any tab's fragment.
		viewPager.setOffscreenPageLimit(4);

		// Keeps the tab strip's selection in step with pager changes made in code, such as
		// setCurrentItem calls.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		Bundle b = MainZangiActivity.getArguments();
		// Starts on the tab saved in the shared arguments, or tab 0 when nothing is saved.
		int tabItem = b.getInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
		viewPager.setCurrentItem(tabItem);

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				expandToolbar();
				ScrollingFABBehavior.animateFab(mFABButton, -1);
				int position = tab.getPosition();
				setBarTitleByTab(position);
				setFABButtonByTab(position);
				viewPager.setCurrentItem(tab.getPosition());
				// Records the new tab so that onPause, showFABButton and setMissedBadge see the
				// same position.
				MainZangiActivity.getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", position);
				// Opening the recent tab counts missed calls as seen. The counter is zeroed before
				// the app icon and tab badges are redrawn from it.
				if (position == 1) {
					getConfigurationService().setInt(IntentKeys.MISSED_CALLS_COUNT, 0);
					ZangiMainApplication.setAppIconBadge(HomeActivity.this);
					setMissedBadge();
				}
				if(position ==2){
					getContactService().updateContactsIfNeeded();
				}
				if (position == 3){
					getConfigurationService().putBoolean(IntentKeys.IS_NOT_CHAT_TAB, true,true);
				}
				// After these checks the not-chat flag is true for tabs 1 to 3 and false only for
				// tab 0.
				if (position != 0) {
					getConfigurationService().putBoolean(IntentKeys.IS_NOT_CHAT_TAB, true, true);
				}else {
					getConfigurationService().putBoolean(IntentKeys.IS_NOT_CHAT_TAB, false, true);
				}
			}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
			    int position = tab.getPosition();
				// Leaving the messages tab while items are selected restores the normal toolbar in
				// place of the extended bar.
				if (position == 0 && mSelectedListener.isSelectionMode()){
                   setVisibilityToolbar();
                }
                // Leaving the recent tab with missed calls still counted also clears them. The
                // counter is reset only when it is above 0.
                if (position == 1  && getConfigurationService().getInt(IntentKeys.MISSED_CALLS_COUNT, 0) > 0) {
                    getConfigurationService().setInt(IntentKeys.MISSED_CALLS_COUNT, 0);
                    ZangiMainApplication.setAppIconBadge(HomeActivity.this);
                    setMissedBadge();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

			}
		});

        // A failing BadgeView constructor is logged and the badge stays null. setMessagesBadge and
        // setMissedBadge return early in that case.
        try {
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
	
	@Override
	protected void onStart() {
		// Billing setup runs on every start and is torn down in onStop, so each visible period
		// gets its own helper.
		initIab();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		try {
			destroyIab();
		} catch (IabAsyncInProgressException e) {
            e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The event bus registration made at the end of onCreate is undone here, and the static
        // instance is cleared.
        EventBusManager.Companion.getInstance().unregister(this);
        setInstance(null);
	}
	
	@Override
	public void onBackPressed() {
		// Restores the default status bar colour and re-attaches the toolbar as the action bar
		// before the normal back handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
		}
		setSupportActionBar(toolbar);
	    super.onBackPressed();  
	}
	
	
	/**
	 * Disposes the helper only if its setup completed. The field is nulled in every enabled case,
	 * which makes queryIab return early until the next initIab.
	 */
	private void destroyIab() throws IabAsyncInProgressException {
		if(!IntentKeys.IAB_ENABLED){
			return;
		}
		if(iabHelper != null){
			if(iabStarted){
				iabHelper.dispose();
				iabStarted = false;
			}
		}
		iabHelper = null;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(intent != null){
			// Runs the same intent checks as onCreate for an activity that is already running: tab
			// redirect, call state and navigation target.
			missedCallChecker(intent);
		}
		Logger.debug(TAG, "!!!!!onNewIntent=" + intent);

		checkCalling(intent);

		SwitchScreenIfNeeded(intent.getExtras());
	}

	/**
	 * Only REGISTRATION_OK is handled. The work is posted to the UI thread because it updates the
	 * toolbar title.
	 */
	public void actionRegisterEvent(ZangiRegistrationEventArgs event) {
		runOnUiThread(
				() -> {
					switch (event.getEventType()) {
						case REGISTRATION_OK:
							connectionStatusChanged(true);
							getContactService().syncContacts();
							// Looks up the user's own profile. If none is cached, the profile is
							// loaded; a cached one may instead get its avatar downloaded.
							String profileId = FileSizeFormatter.getUserNumber("");
							ZangiProfileService profileService = EngineProvider.getInstance().getProfileService();
							Profile profile = profileService.getProfile(profileId);
							if (profile == null) {
								profileService.loadProfile(profileId);
							} else {
								// State 1 always downloads the avatar. States 5 and 2 download it
								// only when the avatar is not already loaded; other states do
								// nothing.
								if (profile.getState() == 1) {
									profileService.downloadAvatar(profile, profileId, "avatar");
								} else if (!profileService.isAvatarLoaded(profileId, true)) {
									if (profile.getState() == 5 || profile.getState() == 2) {
										profileService.downloadAvatar(profile, profileId, "avatar");
									}
								}
							}
							// Billing inventory is queried only after registration succeeds. Any
							// exception from the query is logged and does not stop the event
							// handling.
							try {
								queryIab();
							} catch (Exception e) {
								Logger.error(TAG, e.getMessage());
							}
							break;
					}
				});
	}

	/**
	 * Builds new receiver objects on each call. onResume calls this just before
	 * registerBroadcastRecvs, and onPause unregisters the same objects.
	 */
	private void initBroadcastRecvs() {
		connectionStateChanged = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A connection-state broadcast without a result extra counts as connected.
				Boolean connected = intent.getBooleanExtra("result", true);
				connectionStatusChanged(connected);
			}
		};

		mMissedCallReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				setMissedBadge();
			}
		};

		mSMSReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				setMessagesBadge();
			}
		};

		loginSuccess = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// After a login broadcast, when the fromLogin argument is true, continue is set
				// and first-login is cleared. This makes the onCreate first-login block skip on
				// later starts.
				if (!getConfigurationService().getBoolean("continue", false) || getConfigurationService().getBoolean("IS_FROM_FIRST_LOGIN", false)) {
					boolean gotoZangiSettings = MainZangiActivity.getArguments().getBoolean("com.brilliant.connect.com.bd.fromLogin", false);
					if(gotoZangiSettings){
						getConfigurationService().putBoolean("continue", true, true);
						getConfigurationService().putBoolean("IS_FROM_FIRST_LOGIN", false, true);
					}
				}
			}
		};

		callBroadcastResiver = new BroadcastReceiver() {
		    
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.brilliant.connect.com.bd.ACTION_UI_EVENT".equals(action)) {
		            ZangiUIEventArgs data = (ZangiUIEventArgs) intent.getParcelableExtra(ZangiUIEventArgs.EXTRA_UI_EVENT);
		            if (data != null) {
		            	switch (data.getEventType()) {
						case TERMWAIT:
		    			case TERMINATED:
		    				// When a call ends or is waiting to end while the return-to-call bar
		    				// shows, the call screen is reopened and the bar is hidden.
		    				if (returnToCall.getVisibility() == View.VISIBLE) {
								getScreenService().showCallScreen();
		    					returnToCall.setVisibility(View.GONE);
		    				}
		    				break;
		    			default:
		    				break;
		    			}
		            }
		        }
			}
		};
	}

	/**
	 * Five receivers are registered, one action each: SMS badge, recent badge, connection state,
	 * login success and call UI events.
	 */
	private void registerBroadcastRecvs() {
		IntentFilter filter1 = new IntentFilter("com.brilliant.connect.com.bd.ScreenTabSms.badge");
		registerReceiver(mSMSReceiver, filter1);

		IntentFilter filter2 = new IntentFilter("com.brilliant.connect.com.bd.ScreenRecent.badge");
		registerReceiver(mMissedCallReceiver, filter2);

		IntentFilter filter3 = new IntentFilter("connection_state_changed");
		registerReceiver(connectionStateChanged, filter3);

		IntentFilter filter4 = new IntentFilter("com.brilliant.connect.com.bd.LOGIN_SUCCESS");
		registerReceiver(loginSuccess, filter4);

		IntentFilter filter5 = new IntentFilter("com.brilliant.connect.com.bd.ACTION_UI_EVENT");
		registerReceiver(callBroadcastResiver, filter5);
	}

	private void unRegisterBroadcastRecvs() {
		unregisterReceiver(mSMSReceiver);
		unregisterReceiver(mMissedCallReceiver);
		unregisterReceiver(connectionStateChanged);
		unregisterReceiver(loginSuccess);
		unregisterReceiver(callBroadcastResiver);
	}

	/**
	 * Clears the first-login flag whenever the first-login condition holds. Nothing else is shown.
	 */
	public void showFreeMinutes() {
		if (!getConfigurationService().getBoolean("continue", false) || getConfigurationService().getBoolean("IS_FROM_FIRST_LOGIN", false)) {
			getConfigurationService().putBoolean("IS_FROM_FIRST_LOGIN", false, true);
		}
	}

	/**
	 * Triggers the SMS badge receiver, which refreshes the unread count once receivers are
	 * registered.
	 */
	private void notifyUnreadMessages() {
		sendBroadcast(new Intent("com.brilliant.connect.com.bd.ScreenTabSms.badge"));
	}

	/**
	 * Reads the call termination reason extra, defaulting to -1. If the calling activity is alive
	 * and the reason is neither -1 nor 4, this screen finishes and the call screen opens. Reason 7
	 * stores tab 1 and refreshes the recent badge, and reason 3 stores tab 2.
	 */
	private void checkCalling(Intent intent) {
		if(intent != null && intent.getExtras() != null) {
			int reason = intent.getIntExtra(IntentKeys.CALL_TERMINATION_REASON, -1);
			boolean isAvActive = CallingFragmentActivity.getInstance() != null && reason != -1 && reason != 4;
			if (isAvActive) {
				finish();
				getScreenService().showCallScreen();
			} else if (7 == reason) {
				Logger.debug(TAG, "!!!!!Missed notification");
				MainZangiActivity.getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 1);
				backConversationView();
				ZangiApplication.getContext().sendBroadcast(new Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"));
			}else if(3 == reason){
				MainZangiActivity.getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 2);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the visible tab so the next resume or start can restore it.
		MainZangiActivity.getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", viewPager.getCurrentItem());
		// Unregisters here to match the registration in onResume, so receivers never outlive the
		// visible state.
		unRegisterBroadcastRecvs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The return-to-call bar is only shown here; returnToCallSetVisibility and the call-end
		// receiver hide it.
		if (AVSession.hasActiveCall() && returnToCall != null ) {
			returnToCall.setVisibility(View.VISIBLE);
		}
		setMessagesBadge();
		setMissedBadge();
		
		ZangiMainApplication.setAppIconBadge(this);

		initBroadcastRecvs();
		registerBroadcastRecvs();
		Logger.debug("TAG", "Screen Home Resume!!!!!");

		// When the FROM_CALL_ACTIVITY flag is set, every resume opens the dialer.
		if (getConfigurationService().getBoolean("FROM_CALL_ACTIVITY",false)) {
			startActivity(new Intent(this, ScreenDialerActivity.class));
		}

		// Syncs the toolbar title with the current signalling state. Only CONNECTED counts as
		// online; the other listed states start the delayed waiting-network check.
		switch (getSignallingService().getConnectionState()) {
		case CONNECTED:
				connectionStatusChanged(true);
				break;
		case TERMINATING:
		case CONNECTING:
		case TERMINATED:
		case NONE:
				connectionStatusChanged(false);
				break;
		default:
			break;
		}
	}

	/**
	 * An intent asking for tab position 2 switches the pager to item 1. The extra is then removed
	 * from the activity's own intent so a later pass does not repeat the switch.
	 */
	private void missedCallChecker(Intent intent) {
		int tabPosition = intent.getIntExtra("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION" , 0);
		if(tabPosition == 2){
			viewPager.setCurrentItem(1);
			mTabsAdapter.notifyDataSetChanged();
			getIntent().removeExtra("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION");
		}
	}

	/**
	 * Skips everything when the badge could not be created. Otherwise the unread count comes from
	 * storage; any positive value is shown with an animation, and 0 or less hides the badge.
	 */
	private void setMessagesBadge() {
		if(smsBadge == null){
			return;
		}
		int unreadCount = getStorageService().getUnreadMessagesCount();
		if (unreadCount > 0) {
			smsBadge.setText(Integer.toString(unreadCount));
			// The badge first grows from 0 to 1.2 times its size over 300 ms, then settles from
			// 1.2 to 1 over 150 ms. Both scales are around its centre.
			ScaleAnimation hide = new ScaleAnimation(0, (float) 1.2, 0, (float) 1.2, Animation.RELATIVE_TO_SELF,	0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ScaleAnimation show = new ScaleAnimation((float) 1.2, 1, (float) 1.2, 1, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			hide.setFillAfter(false);
			hide.setDuration(300);
			show.setDuration(150);
			smsBadge.show(hide, show);
		} else {
			smsBadge.hide();
		}
	}

	private void setMissedBadge() {
		if(recentBadge == null){
			return;
		}
		// The missed-call count is read from configuration, the same key that tab selection resets
		// to 0.
		int unreadCount = getConfigurationService().getInt(IntentKeys.MISSED_CALLS_COUNT, 0);
		if(viewPager == null){
			return;
		}
		if (unreadCount > 0) {
			recentBadge.setText(Integer.toString(unreadCount));
			ScaleAnimation hide = new ScaleAnimation(0, (float) 1.2, 0, (float) 1.2, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ScaleAnimation show = new ScaleAnimation((float) 1.2, 1, (float) 1.2, 1, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			hide.setFillAfter(false);
			hide.setDuration(300);
			show.setDuration(150);
			recentBadge.show(hide, show);
		}
		// A zero count also moves the pager back to the saved tab and clears missed-call
		// notifications. This runs on every refresh with nothing missed, including the ones from
		// onResume and tab selection.
		if (unreadCount == 0) {
			recentBadge.hide();
			viewPager.setCurrentItem(MainZangiActivity.getArguments().getInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0));
			getEngine().clearMissedCallNotifications();

		}
	}


	public void hideFABButton() {
		mFABButton.setVisibility(View.GONE);
	}


	/**
	 * Visibility follows the saved tab position, not the pager. The button stays hidden on tab 3.
	 */
	public void showFABButton() {
		int tabItem = MainZangiActivity.getArguments().getInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
		if(tabItem == 3){
			mFABButton.setVisibility(View.GONE);
		}else{
			mFABButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tab 0 opens a new one-to-one conversation, tab 1 the dialer, and tab 2 the add-contact
	 * screen with empty fields. Tab 3 has no action.
	 */
	View.OnClickListener fabClickLisnener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (viewPager.getCurrentItem()) {
				case 0:
					Conversation conversation = new Conversation();
					conversation.setNew(true);
					conversation.setGroup(false);
					ActivityHolder.PlaybackManager.openConversation(conversation,HomeActivity.getInstance(),Integer.valueOf(R.id.drawer_layout),null,false);
					break;
				case 1:
					startActivity(new Intent(HomeActivity.this, ScreenDialerActivity.class));
					break;
				case 2:
					AbstractZangiActivity.startAddContactActivity(HomeActivity.this, "", "");
					break;
			}
		}
	};

	/**
	 * Picks the button icon per tab. It hides the button only on tab 3, and any index outside 0 to
	 * 3 gets the add-contact icon.
	 */
	public void setFABButtonByTab(int tabItem) {
		switch (tabItem) {
			case 0:
				mFABButton.setImageResource(R.drawable.new_message_btn);
				mFABButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				mFABButton.setImageResource(R.drawable.numpad_btn);
				mFABButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				mFABButton.setImageResource(R.drawable.add_contact_btn);
				mFABButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				mFABButton.setVisibility(View.GONE);
				break;
			default:
				mFABButton.setImageResource(R.drawable.add_contact_btn);
				mFABButton.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Loads the typeface from assets on each call and applies it to every TextView directly inside
	 * the toolbar, which includes the title view once a title is set.
	 */
	private void changeToolbarFont(){
		Typeface mToolbarTypeface = Typeface.createFromAsset(getAssets(),"helvetica-normal.ttf");
		for(int i=0 ; i<toolbar.getChildCount() ; i++){
			View views = toolbar.getChildAt(i);
			if(views instanceof TextView){
				TextView textview = (TextView) views;
				textview.setTypeface(mToolbarTypeface);
			}
		}
	}
	
	/**
	 * Always updates the title field. The visible toolbar keeps its title while the contact info
	 * fragment is visible or while the bar shows the waiting-network text.
	 */
	public void setBarTitleByTab(int tabItem) {
		actionBar = getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		switch (tabItem) {
		case 0:
			title =  getResources().getString(R.string.indicator_messages);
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
		FragmentManager fm = getSupportFragmentManager();
		ContactInfoFragment contactInfoFragment = (ContactInfoFragment)fm.findFragmentByTag(ContactInfoFragment.class.getCanonicalName());
		if(contactInfoFragment != null && contactInfoFragment.isVisible()){
			return;
		}
		if(actionBar.getTitle() == getResources().getString(R.string.waiting_network)){
			return;
		}
		changeToolbarFont();
		toolbar.setTitle(title);
	}
	
	/**
	 * Collapses the app bar by feeding its behavior a downward fling of 10000 marked as consumed.
	 * This only works on Lollipop layouts, where appbarLayout exists.
	 */
	public void collapseToolbar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if(appbarLayout != null){
				behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams())
						.getBehavior();
				if (behavior != null) {
					behavior.onNestedFling(rootLayout, appbarLayout, null, 0, 10000, true);
				}
			}
		}
	}
	
	/**
	 * Expands the app bar with an upward fling of -10000 marked as not consumed. Tab selection and
	 * scrollToChatScreen call it so each tab starts with the full toolbar.
	 */
	public void expandToolbar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if(appbarLayout != null){
				behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams())
						.getBehavior();
				if (behavior != null) {
					behavior.onNestedFling(rootLayout, appbarLayout, null, 0, -10000, false);
				}
			}
		}
	}

	private IabHelper iabHelper;
	/**
	 * Set from the asynchronous setup callback. Until that callback reports success, queryIab does
	 * nothing.
	 */
	private Boolean iabStarted = false;

	private void initIab() {
		if(!IntentKeys.IAB_ENABLED){
			return;
		}
		// Both lists are cleared first because onStart can run many times, and appending again
		// would duplicate the SKU list and the cached details.
		skus.clear();
		skudLst.clear();
		skus.add("zangi.inapp.consumable_0");
		skus.add("zangi.inapp.consumable_1");
		skus.add("zangi.inapp.consumable_2");
		skus.add("zangi.inapp.consumable_3");
		String key = IntentKeys.IAB_PUBLIC_KEY;
		iabHelper = new IabHelper(this, key);
		// Setup finishes asynchronously, so a registration event that arrives earlier finds
		// iabStarted false and skips the inventory query.
		iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Logger.error(TAG, "Problem setting up In-app Billing: " + result);
					iabStarted = false;
				} else {
					iabStarted = true;
				}
			}
		});
	}

	List skus = new ArrayList();
	List<SkuDetails> skudLst = new ArrayList<SkuDetails>();

	/**
	 * Requires a helper whose setup succeeded. The query result arrives in a callback that fills
	 * skudLst and validates every owned purchase found.
	 */
	private void queryIab() throws IabAsyncInProgressException {

		if (iabHelper == null) {
			return;
		}

		if (!iabStarted) {
			return;
		}

		if (this == null){
            return;
        }

		Logger.debug(TAG, "Iab setup successful");
		iabHelper.queryInventoryAsync(true, skus, null, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				if (result.isFailure()) {
					Logger.error(TAG, "Query inventory error: " + result);
					return;
				}
				// Details for each SKU are cached before its purchase is checked, so
				// validatePurchase can find the price for that same SKU.
				for (int i = 0; i < skus.size(); i++) {
					SkuDetails skudtls = inv.getSkuDetails((String) skus.get(i));
					if (skudtls != null) skudLst.add(skudtls);

					// an owned purchase that was never consumed
					if (inv.hasPurchase((String) skus.get(i))) {
						Purchase purch = inv.getPurchase((String) skus.get(i));

						try {
							validatePurchase(purch, false);
						} catch (IabAsyncInProgressException e) {
                            e.printStackTrace();
						}
						Logger.debug(TAG, "has not consumed prods");
					}
				}

			}
		});

	}

	/**
	 * Returns at once for a null purchase. Price and currency come from the cached details with
	 * the matching SKU and stay null when none match. The server call runs synchronously in this
	 * method.
	 */
	private void validatePurchase(Purchase purch, boolean error) throws IabAsyncInProgressException {
		if (purch == null) {
			return;
		}
		SkuDetails skudetails = null;
		for (int i = 0; i < skudLst.size(); i++) {
			if (purch.getSku().equals(skudLst.get(i).getSku())) {
				skudetails = skudLst.get(i);
				break;
			}
		}

		String priceValue = null;
		String priceCurrency = null;

		if (skudetails != null) {
			priceValue = String.valueOf(skudetails.getPriceValue());
			priceCurrency = skudetails.getPriceCurrency();
		}

		String packagename = getPackageName();
		String sku = purch.getSku();
		String token = purch.getToken();
		ServiceResult<Boolean> result = null;
		try {
			// A thrown exception leaves result null, which the branch below logs as no connection.
			result = ServerService.getInstance().validateInAppPurchase(packagename, sku, token, priceValue, priceCurrency);
		} catch (Exception e) {
			Logger.error(TAG, "Error" + e.getMessage());
		}
		// Only after the server accepts the purchase does this show a toast, request a balance
		// refresh and consume the purchase. A rejected or failed call leaves the purchase owned,
		// so the next query tries again.
		if (result != null && result.isOk()) {
			BaseScreen.showToast(this, R.string.iab_purchase_earlier_purchase);

			Intent intent = new Intent("com.brilliant.connect.com.bd.GET_BALANCE_REQUEST");
			sendBroadcast(intent);
			iabHelper.consumeAsync(purch, new IabHelper.ConsumeFinishedListener() {

				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result) {

				}
			});
			Logger.debug(TAG, "purchase validated successfully");
		} else {
			if (result != null) {
				Logger.debug(TAG, "!!!! purchase NOT validated successfully");
			} else {
				Logger.debug(TAG, "no connection");
			}
		}

	}

	/**
	 * Shows the extended selection bar with a fade animation and sets the status bar colour to
	 * match.
	 */
	@Override
	public void setVisibilityMenu()
	{
		Animation joinAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_swipe);
		extendBarContainer.setVisibility(View.VISIBLE);
		extendBarContainer.startAnimation(joinAnim);

		setStatusBarColor("#003B4D");
	}

	/**
	 * Restores normal mode: the extended bar is hidden, the toolbar shown, and on Lollipop layouts
	 * the app bar gets the main colour back.
	 */
	@Override
	public void setVisibilityToolbar()
	{
		extendBarContainer.setVisibility(View.GONE);
		toolbar.setVisibility(View.VISIBLE);

		if(appbarLayout != null){
			appbarLayout.setBackgroundColor(getResources().getColor(R.color.app_main_color));
		}

		setStatusBarColor("#003B4D");
	}

	private void setStatusBarColor(String color) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Finally change the color
			Window window = this.getWindow();
			// The window must draw system bar backgrounds for setStatusBarColor to take effect.
			// Color.parseColor throws on a malformed string.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor(color));
		}
	}
	/**
	 * Shows the return-to-call bar while at least one call session exists; a count of 0 or less
	 * hides it.
	 */
	public void returnToCallSetVisibility(){
		if(AVSession.getActiveSessionsCount()<=0){
			returnToCall.setVisibility(View.GONE);
		}
		else{
			returnToCall.setVisibility(View.VISIBLE);
		}
	}


	
	/**
	 * Shared between connectionStatusChanged and its delayed task. A reconnect before the delay
	 * ends sets it true, and the task then leaves the title alone.
	 */
	private Boolean isNetwork = true; 
	void connectionStatusChanged(Boolean isConnected)
	{
		Logger.debug(TAG, "connectionStatusChanged -> START");

		if(isConnected)
		{
			Logger.debug(TAG, "connectionStatusChanged -> isConnected == true, title = " + title);
			isNetwork = true;
			if(actionBar != null) {
				Logger.debug(TAG, "connectionStatusChanged -> setTitlel isConnected == true");
				changeToolbarFont();
				actionBar.setTitle(title);
			}
		}
		else
		{
			Logger.debug(TAG, "connectionStatusChanged -> isConnected == false");
			// For example, a drop at 0 s followed by a reconnect at 3 s sets isNetwork true again,
			// so the check at 7 s does nothing. If still down, the signalling state is read again:
			// CONNECTED restores the title and the other listed states show the waiting-network
			// text.
			isNetwork = false;
			// show the waiting title only if the connection is still down after the delay
			ZangiMainApplication.getMainHandler().postDelayed( () -> {
						Logger.debug(TAG, "connectionStatusChanged -> async task start");
						if(!isNetwork)
						{
							Logger.debug(TAG, "connectionStatusChanged -> !this.isNetwork isConnected == false");
							if(actionBar != null)
							{
								switch (getSignallingService().getConnectionState()) {
									case CONNECTED:
										isNetwork = true;
										changeToolbarFont();
										actionBar.setTitle(title);
										break;
									case TERMINATING:
									case CONNECTING:
									case TERMINATED:
									case NONE:
										actionBar.setTitle(R.string.waiting_network);
										break;
									default:
										break;
								}
							}
						}
					}, 7000);
			}
		Logger.debug(TAG, "connectionStatusChanged -> FINISH");
		}
	
	/**
	 * Passing false schedules the coordinator to hide 100 ms later. Passing true cancels any
	 * pending hide and shows it at once, so a quick false then true within 100 ms leaves it
	 * visible.
	 */
	public void setEnableViewPagerSwipe(Boolean b)
	{
		if(runnable == null)
			runnable = () -> findViewById(R.id.coordinator).setVisibility(View.GONE);
		viewPager.enableScrollLeftRight(b);
		if(b)
		{
			handler.removeCallbacks(runnable);
			findViewById(R.id.coordinator).setVisibility(View.VISIBLE);
		}
		else
		{
			handler.postDelayed(runnable, 100);
		}
		
	}
	
	
	/**
	 * Moves to the chat tab and resets the toolbar, FAB, saved tab position and not-chat flag, the
	 * same way a tab 0 selection does. Any SMS selection is cleared as well.
	 */
	public void scrollToChatScreen()
	{
		viewPager.scrollTo(0, 0);
		expandToolbar();
		ScrollingFABBehavior.animateFab(mFABButton, -1);
		setBarTitleByTab(0);
		setFABButtonByTab(0);
		viewPager.setCurrentItem(0);
		MainZangiActivity.getArguments().putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 0);
		getConfigurationService().putBoolean(IntentKeys.IS_NOT_CHAT_TAB, false, true);
		mFABButton.setImageResource(R.drawable.add_contact_btn);
		mFABButton.setVisibility(View.VISIBLE);
		if (mSelectedListener.isSelectionMode()) {
			mSelectedListener.clearSelection();
			setVisibilityToolbar();
		}
	}

	/**
	 * A null bar is ignored. Otherwise the bar is added to the extended container and the
	 * container shown. setVisibilityToolbar later hides the container.
	 */
	@Override
	public void onItemLongClicked(ExtendedBar bar) {
		if(bar!=null)
		{
			extendBarContainer.setVisibility(View.VISIBLE);
			extendBarContainer.addView(bar);
		}
	}
}
