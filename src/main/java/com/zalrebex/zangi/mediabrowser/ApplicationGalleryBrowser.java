/*
 * Shows a chat's media messages full screen in a swipeable pager. The message list comes from one
 * of two places: the message store, looked up by jid, optionally reversed, with the start page
 * found by message id; or a serialized list and position passed in the intent. The list goes to
 * MediaBrowserAdapter. Each scroll refreshes the toolbar's sender and date and the bottom bar's
 * GIF save or delete state for the current page. The menu, the share icon and the bottom bar
 * forward, share, save or delete the current item, and deleted ids are returned as the result when
 * leaving. Two broadcast receivers are registered in onCreate and unregistered in onDestroy; they
 * swap in updated messages and pass transfer ids to the adapter.
 */
package com.zalrebex.zangi.mediabrowser;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.zangi.EngineProvider;
import com.zalrebex.zangi.core.giphy.GiphyResult;
import com.zalrebex.zangi.core.utils.FileTypeUtils;
import com.zalrebex.zangi.core.utils.IntentKeys;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.model.contact.Profile;
import com.zalrebex.zangi.core.model.contact.ZangiContact;
import com.zalrebex.zangi.core.model.sms.ZangiMessage;
import com.zalrebex.zangi.core.services.impl.ContactService;
import com.zalrebex.zangi.core.services.impl.ProfileService;
import com.zalrebex.zangi.mediabrowser.adapter.MediaBrowserAdapter;
import com.zalrebex.zangi.screens.playback.PlaybackManager;
import com.zalrebex.zangi.screens.images.ChatBackgroundHolder;
import com.zalrebex.zangi.screens.sms.AppModeNotifierActivity;
import com.zalrebex.zangi.screens.sms.ForwardScreen;
import com.zalrebex.zangi.utils.DensityUtils;
import com.brilliant.connect.com.bd.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The activity also serves as the bottom bar's delegate and as the share icon's click listener.
 */
public class ApplicationGalleryBrowser extends AppModeNotifierActivity implements View.OnClickListener, BottomBar.BottomBarDelegate {
	public static final String BUNDLE_MSG_JID = "message_jid";
	public static final String BUNDLE_MSG_ID = "message_id";
	/**
	 * When this extra is true, the list loaded from the store is reversed before the start message
	 * is searched for.
	 */
	public static final String isReverse_Order_Sort_Flag = "reverse_order";

	private static final String TAG = ApplicationGalleryBrowser.class
			.getCanonicalName();

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is
	 * between those two calls.
	 */
	static public ApplicationGalleryBrowser sInstance = null;
	/**
	 * Only the store-loading path of onCreate writes this, so the serialized path keeps whatever
	 * value an earlier instance left.
	 */
	static public boolean isReverseOrderSort;
	private final int REQUEST_FOR_GOOGLE_PLUS = 0;

	private MediaBrowserAdapter adapter;
	private ViewPager viewPager;
	private List<ZangiMessage> zangiFiles;
	/**
	 * Collects the ids of items removed with the left bottom-bar item; onBackPressed returns them
	 * under "result".
	 */
	private List<String> deletedMsgIds = new ArrayList<>();
	private String jid;
	private String userName;
	private ImageView imgShare;
	private TextView tvNameToolbar;
	private TextView tvDateToolbar;
	private BottomBar bottomBar;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_application_gallery_browser);
		sInstance = this;

		if (Build.VERSION.SDK_INT >= 21) {
			View view = findViewById(R.id.toolbar_shadow);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setShowHideAnimationEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("");

		int position = 0;

		if (!(getIntent().getBooleanExtra(IntentKeys.EXTRA_USE_SERIALIZED, false))) {
			jid = getIntent().getStringExtra(BUNDLE_MSG_JID);
			String messageId = getIntent().getStringExtra(BUNDLE_MSG_ID);

			zangiFiles = EngineProvider.getInstance().getMessageStore().getMessages(jid, false);
			isReverseOrderSort = getIntent().getBooleanExtra(isReverse_Order_Sort_Flag, false);

			if (isReverseOrderSort)
				Collections.reverse(zangiFiles);

			// The search is linear and runs after any reversal, so the index counts in the shown
			// order. For example, with 5 messages and the target at original index 1, reversal
			// puts it at position 3. If no id matches, position stays 0.
			for (int i = 0; i < zangiFiles.size(); i++) {
				if (zangiFiles.get(i).getMsgId().equals(messageId)) {
					position = i;
					break;
				}
			}
		} else {
			zangiFiles = (List<ZangiMessage>) getIntent().getExtras().getSerializable(IntentKeys.EXTRA_FILES);
			position = getIntent().getIntExtra(IntentKeys.EXTRA_POSITION, 0);
		}
		Logger.debug("====p ", "position: " + position);

		viewPager = (ViewPager) findViewById(R.id.pager);
		createBottomToolBar();

		adapter = new MediaBrowserAdapter(this, zangiFiles, viewPager, getSupportActionBar(), bottomBar);
		viewPager.setAdapter(adapter);

		// This runs before setCurrentItem, so the pager is still on its initial index. The call
		// also assigns imgShare, which the listener registration below depends on.
		ZangiMessage file = adapter.getMessageAt(viewPager.getCurrentItem());
		setContactInfoInToolbar(file);

		// ViewPager raises limits below 1 to its default of 1.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setDrawingCacheEnabled(false);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				ZangiMessage mes = adapter.getMessageAt(viewPager.getCurrentItem());
				setContactInfoInToolbar(mes);
				checkGifState(mes);
				adapter.onPageScrolled(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		viewPager.setCurrentItem(position);

		// Chooses which file to decode for a message's thumbnail; the choice depends on the
		// message type.
		ChatBackgroundHolder thumbLoader = new ChatBackgroundHolder(getBaseContext(), false, true) {
			@Override
			protected Bitmap loadBitmap(Object data) {
				Bitmap res = null;
				try {
					ZangiMessage msg = (ZangiMessage) data;

					String path = "";
					switch (msg.getMsgType()) {
						case THUMB_IMAGE:
						case THUMB_VIDEO: {
							Logger.debug(TAG, "is thumb");
							path = msg.getThumbPath();
							break;
						}
						case IMAGE:
						case VIDEO: {
							Logger.debug(TAG, "is file");
							// A message that is still sending, or whose local file is missing,
							// falls back to its thumbnail path.
							if (!msg.isInSendingProcess()) {
								path = msg.getFilePath();
								File file = new File(path);
								if (!file.exists()) {
									path = msg.getThumbPath();
								}
							} else {
								path = msg.getThumbPath();
							}
							break;
						}
					}
					Logger.debug("====p ", "path: " + path);

					res = FileTypeUtils.loadBitmap(path, 0);
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage(), e);
				}
				return res;
			}
		};

		// imgShare is only assigned inside setContactInfoInToolbar, so this line must come after
		// the call above.
		imgShare.setOnClickListener(this);
		adapter.setThumbLoader(thumbLoader);

		IntentFilter intentfilt = new IntentFilter();
		intentfilt.addAction("com.brilliant.connect.com.bd.XMPP_MESSAGES_REPLACE");
		intentfilt.addAction("com.brilliant.connect.com.bd.REMOVE_FROM_CACHE_RECEIVER");

		registerReceiver(updateImageReceiver, intentfilt);

		IntentFilter intentfilt2 = new IntentFilter();
		intentfilt2.addAction("com.brilliant.connect.com.bd.TRANSFER_ID_CREATED_RECEIVER");
		registerReceiver(trasferIdReceiver, intentfilt2);

		checkGifState(file);
	}

	@SuppressLint("ResourceAsColor")
	private void setContactInfoInToolbar(ZangiMessage mes) {

		// The views are looked up again on each call, and that happens on every scroll frame.
		tvNameToolbar = (TextView) findViewById(R.id.tv_name_toolbar);
		tvDateToolbar = (TextView) findViewById(R.id.tv_date_toolbar);
		imgShare = (ImageView) findViewById(R.id.img_share);

		String jid = mes.getFrom();
		// The name is resolved in this order: the contact's display name, then the profile's first
		// and last name, then "+" plus the jid. For a profile with first "Ann" and a null last
		// name, fullname is "Ann ", which is not " ", so the name becomes "Ann" after trimming.
		// With both names null, fullname equals " " and the jid form is used.
		ZangiContact zc = ContactService.getInstance().getContact(jid);
		String name;
		if (zc == null) {
			Profile p = ProfileService.getInstance().getProfile(jid);
			if (p == null) {
				name = "+" + jid;
			} else {
				String firstName = p.getFirstName() == null ? "" : p.getFirstName();
				String secondName = p.getLastName() == null ? "" : p.getLastName();
				String fullname = firstName.concat(" ").concat(secondName);
				if (fullname.equals(" ")) {
					name = "+" + jid;
				} else {
					name = firstName.concat(" ").concat(secondName).trim();
				}
			}
		} else {
			name = zc.getDisplayName();
		}

		Long messageDate = mes.getTime();

		// The time is treated as epoch milliseconds and formatted with the default locale and time
		// zone.
		java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy/MM/dd");
		Date dateRes = new Date(messageDate);
		String date = df.format(dateRes);

		tvDateToolbar.setText(date);
		tvNameToolbar.setText(name);

	}

	private void createBottomToolBar() {
		// The bar is built in code at 48dp, pinned to the bottom of the gallery layout. It has to
		// exist before the adapter is created and before checkGifState runs.
		bottomBar = new BottomBar(this);
		RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(48));
		rel_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.setLayoutParams(rel_btn);
		bottomBar.setRightImageResource(R.drawable.ic_forward_for_gif);
		bottomBar.setDelegate(this);
		RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.gallery_main_layout);
		parentLayout.addView(bottomBar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gallery_tool_bar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case, including the home case, falls through to the superclass call afterwards.
		switch (item.getItemId()) {
			case R.id.forward_button:
				forwardMessageFromPhotoBrowser(adapter.getMessageAt(viewPager.getCurrentItem()));
				break;
			case R.id.share_dutton:
				shareFromPhotoBrowser(adapter.getMessageAt(viewPager.getCurrentItem()));
				break;
			case android.R.id.home:
				onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public void forwardMessageFromPhotoBrowser(ZangiMessage message) {
		Intent intent = new Intent();
		intent.putExtra(IntentKeys.EXTRA_MESSAGE, message);
		intent.putExtra(IntentKeys.EXTRA_TITLE_RES, R.string.forward_title);
		getScreenService().openScreen(ForwardScreen.class, intent, null, false);
	}

	public void shareFromPhotoBrowser(ZangiMessage message) {
		File sourceFile = new File(message.getFilePath());
		// Nothing happens when the local file is absent.
		if (sourceFile.exists()) {
			Intent share = new Intent(Intent.ACTION_SEND);
			// Types other than video and image leave the intent's MIME type unset.
			if (message.getMsgType().equals(ZangiMessage.MessageType.VIDEO)) {
				share.setType("video/*");

			} else if (message.getMsgType().equals(ZangiMessage.MessageType.IMAGE)) {
				if (message.isGif()) {
					share.setType("image/gif/*");
					share.putExtra("id", message.getExtra());
				} else {
					share.setType("image/*");
				}
			}
			// On N and later, a FileProvider content URI is attached with a read grant. A plain
			// file URI is used if the provider throws or on older releases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					Uri uri = FileProvider.getUriForFile(getBaseContext(), "com.brilliant.connect.com.bd.provider", sourceFile);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} catch (Exception e) {
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceFile));
				}
			} else {
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceFile));
			}
			startActivity(Intent.createChooser(share, "Share images to.."));
		}
	}

	@Override
	public void onClick(View v) {
		shareFromPhotoBrowser(adapter.getMessageAt(viewPager.getCurrentItem()));
	}

	/**
	 * There are three bar states. A valid, saved GIF shows the delete icon and a dimmed "saved"
	 * title. A valid, unsaved GIF shows a "save" title and no left item. Anything else shows only
	 * the delete icon.
	 */
	private void checkGifState(ZangiMessage file) {
		if (file.isValidGif()) {
			if (EngineProvider.getInstance().getMessageStore().getSavedGif(file.getFileRemotePath()) != null) {
				bottomBar.setLeftImageResource(R.drawable.ic_delete_for_gif);
				bottomBar.setTitle(getResources().getString(R.string.saved));
				bottomBar.showLeftItem();
				bottomBar.showTitle();
				bottomBar.getTitleTextView().setTextColor(getResources().getColor(R.color.color_white_trans_40));

			} else {
				bottomBar.setTitle(getResources().getString(R.string.save));
				bottomBar.getTitleTextView().setTextColor(getResources().getColor(R.color.color_white));
				bottomBar.showTitle();
				bottomBar.hideLeftItem();
			}
		} else {
			bottomBar.setLeftImageResource(R.drawable.ic_delete_for_gif);
			bottomBar.showLeftItem();
			bottomBar.hideTitle();
		}
	}

	@Override
	public void onLeftItemClick() {
		// When the adapter reports no GIF result, the method returns before recording or deleting
		// anything.
		GiphyResult giphyResult = adapter.getGiphyResult();
		if (giphyResult == null){
			return;
		}
		ZangiMessage message = adapter.getMessageAt(viewPager.getCurrentItem());
		// The id is recorded before either branch runs, whichever branch then acts.
		deletedMsgIds.add(message.getMsgId());

		// A GIF is deleted through the GIF service and the bar is refreshed. Otherwise, only when
		// a player is current, the message leaves the adapter's id and message lists and storage,
		// and playback stops.
		if (message.isGif() && giphyResult != null) {
			Logger.info("GIPHY ", "ApplicationGalleryBrowser click ->  delete_gif");
			EngineProvider.getInstance().getGiphyService().deleteGif(giphyResult);
			checkGifState(message);
		} else if (PlaybackManager.getCurrentPlayer() != null) {
			adapter.getMessageIds().remove(message.getMsgId());
			adapter.getMessages().remove(message);
			getStorageService().deleteMessage(message.getMsgId());
			PlaybackManager.stop(true);

			int size = adapter.getMessageIds().size();
			// Removing the last item closes the screen, and onBackPressed then flags
			// IS_LAST_MESSAGE.
			if (size == 0) {
				onBackPressed();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRightItemClick() {
		Logger.info("GIPHY ", "ApplicationGalleryBrowser click ->  save gif");
		// The right icon is set to the forward drawable in createBottomToolBar, and tapping it
		// forwards the current message.
		forwardMessageFromPhotoBrowser(adapter.getMessageAt(viewPager.getCurrentItem()));
	}

	@Override
	public void onTitleClick() {
		GiphyResult giphyResult = adapter.getGiphyResult();
		if (giphyResult == null){
			return;
		}
		// After saving, re-checking the current message switches the bar to its "saved" state.
		EngineProvider.getInstance().getGiphyService().saveGif(giphyResult);
		checkGifState(adapter.getMessageAt(viewPager.getCurrentItem()));
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// The cast holds because the field is created as an ArrayList.
		returnIntent.putExtra("result", (ArrayList<String>)deletedMsgIds);
		if (adapter.getMessageIds().size() == 0) {
			returnIntent.putExtra("IS_LAST_MESSAGE", true);
		}
		setResult(RESULT_OK, returnIntent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		sInstance = null;
		super.onDestroy();
		unregisterReceiver(updateImageReceiver);
		unregisterReceiver(trasferIdReceiver);
	}

	private BroadcastReceiver updateImageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message id is read from "msgId", with "msgId2" as the fallback key when the
			// first is absent.
			String msgId = "msgId";
			if (intent.getStringExtra(msgId) == null)
				msgId = "msgId2";

			String mis = intent.getStringExtra(msgId);
			Logger.debug(TAG, "update received");
			if (mis != null) {
				// The fresh copy from storage replaces any list entry whose id equals its own id
				// or its rel id.
				ZangiMessage message = getStorageService().getMessageById(mis);
				String rel = message.getRel();
				for (ZangiMessage msg : zangiFiles) {
					if (msg.getMsgId().equals(rel) || msg.getMsgId().equals(message.getMsgId())) {
						// Replacing an element with set does not change the list's structure, so
						// the for-each keeps iterating. indexOf finds the first element equal to
						// msg.
						zangiFiles.set(zangiFiles.indexOf(msg), message);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private BroadcastReceiver trasferIdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgId = intent.getStringExtra("msgId");
			String relId = intent.getStringExtra("relId");
			int trId = intent.getIntExtra("trId", 0);
			// A missing "trId" extra reads as 0, so only positive transfer ids reach the adapter.
			if (trId > 0) {
				adapter.updateTransferId(msgId, relId, trId);
			}
		}
	};
}
