/*
 * Shows a preview of one sticker pack, whose id is read from configuration. It fetches the pack's
 * details from a server on a background executor, then shows a buy button, a download button or a
 * status label depending on whether the pack is free, purchased or already downloaded. Buying
 * opens a dialog that either debits the account balance through a server call or prepares a
 * payment SMS, with the choice made by a location lookup. A successful purchase is broadcast and
 * starts the download at once. Receivers and an observer set up in onResume refresh the preview
 * image or re-fetch details when a download finishes or fails, or when a payment text arrives.
 * groupId and languageCode are set in onCreateView and used by every later task and receiver.
 */
package com.zalrebex.project.screens.stikers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.ServiceResultEnum;
import com.zalrebex.project.core.model.http.StickerListItem;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.model.sticker.DownloadingItem;
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ZProgressBar;

import kotlin.Unit;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class StickersBucketPreviewFragment extends BaseScreen {
	/**
	 * Also passed to setScreenId in the constructor, so it doubles as this screen's identifier.
	 */
	private static String TAG = StickersBucketPreviewFragment.class.getCanonicalName();
	private TextView bucDescription;
	
	/**
	 * Pack id read from configuration with a default of 0. It serves as the bucket key, the
	 * request id and the prefix of the on-disk folder names.
	 */
	private int groupId;

	private TextView buyBucketButton;
	private TextView downloadBucketButton;
	private TextView bucPrewName;
	private ImageView bucPrewImage;
	private ImageView bucketAvatarImage;
	private ZProgressBar loadingProgressBar;
	private StickerListItem currentItem;
	private LinearLayout progressLayout;
	private TextView bucPrice;
	private TextView bucPurchasedState;

	/**
	 * The three task handles are kept only so onPause can cancel whichever requests are still
	 * running.
	 */
	private AsyncTask downloadTask;
	private AsyncTask checkCountryTask;
	private AsyncTask buyTask;

	/**
	 * Either the saved language choice or one derived from the device locale; re-fetches reuse it.
	 */
	private String languageCode;
	/**
	 * Suffix appended to the group id to form folder names: for instance group 12 with a density
	 * name "xhdpi" gives STICKERS_DIR + "12xhdpi".
	 */
	private String densityName;

	private BroadcastReceiver stickerDownloadReciver;
	private BroadcastReceiver stickerFailedReceiver;
	private BroadcastReceiver updateTabHostReciver;
	private BroadcastReceiver incomingSmsListener;

	public StickersBucketPreviewFragment() {
		super();
		setScreenType(SCREEN_TYPE.STICKERS_PREVIEW);
		setScreenId(TAG);
		// Uses the application context because the fragment has no activity attached while it is
		// being constructed.
		densityName = ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext());
	}

	/**
	 * Replaces both buttons with the status label; callers set the label's text themselves.
	 */
	private void hideButtons() {
		buyBucketButton.setVisibility(View.GONE);
		downloadBucketButton.setVisibility(View.GONE);
		bucPurchasedState.setVisibility(View.VISIBLE);
	}

	private void showBuyButton() {
		buyBucketButton.setVisibility(View.VISIBLE);
		downloadBucketButton.setVisibility(View.GONE);
		bucPurchasedState.setVisibility(View.GONE);
	}

	private void showDownloadButton() {
		buyBucketButton.setVisibility(View.GONE);
		downloadBucketButton.setVisibility(View.VISIBLE);
		bucPurchasedState.setVisibility(View.GONE);
	}

	/**
	 * Binds the views, resolves the pack id and language, and starts the details request. It then
	 * shows the preview and avatar images from disk, or asks the sticker service to download any
	 * that are missing; a downloaded preview is picked up later by stickerDownloadReciver.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflater.inflate(LayoutIds.stickers_bucket_preview_fragment, container, false);
		buyBucketButton = res.findViewById(ResourceIds.buy_stickers_button);
		downloadBucketButton = res.findViewById(ResourceIds.download_stickers_button);
		bucPrewImage = res.findViewById(ResourceIds.buc_prew_image);
		bucPrewName = res.findViewById(ResourceIds.bucet_name);
		bucketAvatarImage = res.findViewById(ResourceIds.bucket_avatar_id);
		bucDescription = res.findViewById(ResourceIds.buc_description);
		bucPrice = res.findViewById(ResourceIds.bucet_price);
		bucPurchasedState = res.findViewById(ResourceIds.bucket_purchased_state);
		progressLayout = res.findViewById(ResourceIds.progress_layout);
		loadingProgressBar = res.findViewById(ResourceIds.loading_progress_id);
		groupId = ZangiConfigurationService.INSTANCE.getInt(Constants.STICKERS_GROUP_ID, 0);

		// "default" marks that no language was saved, in which case the device locale is mapped
		// through checkLocaleLanguage instead.
		String savedLanguageCode = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
		if (!savedLanguageCode.equals("default")) {
			languageCode = savedLanguageCode;
		} else {
			languageCode = ZangiEngineUtils.checkLocaleLanguage(Locale.getDefault().getLanguage());
		}

		// executeOnExecutor runs onPreExecute synchronously on this thread, so progress is shown
		// and active downloads are checked before the images below are handled.
		downloadList(String.valueOf(groupId), languageCode);

		File previewFile = new File(PathManager.INSTANCE.getSTICKERS_DIR() + groupId + densityName + "/preview.jpg");
		if (previewFile.exists()) {
			Bitmap prewImage = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
			// A file that exists but cannot be decoded makes decodeFile return null, and it is
			// then downloaded again rather than shown.
			if (prewImage == null) {
				ZangiStickerServiceImpl.getInstance().downloadSingleSticker(groupId + densityName, "preview.jpg", "");
			} else {
				bucPrewImage.setImageBitmap(prewImage);
			}
		} else {
			ZangiStickerServiceImpl.getInstance().downloadSingleSticker(groupId + densityName, "preview.jpg", "");
		}

		// Downloaded packs keep their avatar at a different path than packs that are only
		// previewed, so the lookup depends on the bucket's downloaded flag.
		Bucket currentBucket = ZangiStickerServiceImpl.getInstance().getBucketByKey(groupId);
		if (currentBucket != null && currentBucket.isDownloaded()) {
			File avatarImage = new File(ZangiStickerServiceImpl.getInstance().getDownloadedBucketAvatarPath("" + groupId));
			if (avatarImage.exists()) {
				Bitmap avatarBitmap = BitmapFactory.decodeFile(avatarImage.getAbsolutePath());
				bucketAvatarImage.setImageBitmap(avatarBitmap);
			}
		} else {
			File avatarImage = new File(ZangiStickerServiceImpl.getInstance().getBucketAvatarPath("" + groupId));
			if (avatarImage.exists()) {
				Bitmap avatarBitmap = BitmapFactory.decodeFile(avatarImage.getAbsolutePath());
				bucketAvatarImage.setImageBitmap(avatarBitmap);
			} else {
				// This request builds the folder name from the activity's density rather than from
				// the cached densityName.
				ZangiStickerServiceImpl.getInstance().downloadSingleSticker(groupId + ZangiFileUtils.getDensityName(getActivity()), "avatar.png", "");
			}
		}
		return res;
	}

	/**
	 * Fetches the pack details in the background. On success it fills the views; on failure, if
	 * the fragment is still attached, it shows a connection error and navigates back. Once onPause
	 * cancels the task, onPostExecute no longer runs.
	 */
	private void downloadList(final String groupId, final String langCode) {
		downloadTask = new AsyncTask<Void, Void, ServiceResult<StickerListItem>>() {

			@Override
			protected void onPreExecute() {
				progressLayout.setVisibility(View.VISIBLE);
				// Called here and again after the views are filled, because viewcontentfiller
				// re-enables the download button and hides progress; the second call restores the
				// busy state if this pack is still downloading.
				checkItemDownloading();
			}

			@Override
			protected ServiceResult<StickerListItem> doInBackground(Void... params) {
				ZangiHTTPServices httpService = ZangiHTTPServices.getInstance();
				return httpService.getStickerPackage(groupId, langCode, false, "android");
			}

			@Override
			protected void onPostExecute(ServiceResult<StickerListItem> res) {
				super.onPostExecute(res);
				if (res != null && res.getBody() != null) {
					currentItem = res.getBody();
					viewcontentfiller(currentItem);
					checkItemDownloading();
				} else {
					// The response may arrive after the fragment has been detached, so the
					// activity is checked before alerting and navigating back.
					if (getActivity() != null) {
						showCustomAlert(StringResourceIds.not_connected_system_error);
						getActivity().onBackPressed();
					}
				}
			}

		}.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
	}

	/**
	 * Chooses the visible control. A free pack shows the download button, or "downloaded" if its
	 * bucket is already downloaded. A paid, purchased pack shows "downloaded" or the download
	 * button the same way. A paid pack not yet purchased shows the buy button.
	 */
	private void viewcontentfiller(final StickerListItem item) {
		bucPrewName.setText(item.getName());
		bucDescription.setText(item.getDesc());
		progressLayout.setVisibility(View.GONE);
		downloadBucketButton.setEnabled(true);
		if (item.getFree()) {
			bucPrice.setText(StringResourceIds.free_title);
			// The bucket is looked up by the package id from the response, not by the configured
			// groupId.
			Bucket currentBucket = ZangiStickerServiceImpl.getInstance().getBucketByKey(item.getStickerPackageId());
			if (currentBucket != null && currentBucket.isDownloaded()) {
				hideButtons();
				bucPurchasedState.setText(StringResourceIds.downloaded_title);
			} else {
				showDownloadButton();
			}
		} else {
			bucPrice.setText(item.getPrice());
			if (item.getPurchased()) {
				Bucket currentBucket = ZangiStickerServiceImpl.getInstance().getBucketByKey(item.getStickerPackageId());
				if (currentBucket != null && currentBucket.isDownloaded()) {
					bucPurchasedState.setText(StringResourceIds.downloaded_title);
					hideButtons();
				} else {
					bucPurchasedState.setText(StringResourceIds.purchased_title);
					showDownloadButton();
				}
			} else {
				showBuyButton();
			}
		}

		// Listeners are attached each time details arrive, and each new one replaces the previous
		// listener on the same button.
		buyBucketButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With SMS purchase enabled the balance dialog opens directly. Otherwise a
				// location lookup decides between the SMS-and-balance dialog and the balance-only
				// one.
				if (Constants.IS_STICKER_SMS_PURCHASE_ENABLED) {
					showAlertForOnlyBalancePayment();
				} else {
					progressLayout.setVisibility(View.VISIBLE);
					checkCountry();
				}
			}
		});
		downloadBucketButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadStickerBucket();
			}
		});
	}

	/**
	 * Runs on every onResume, so fresh receiver objects are created and registered each time the
	 * screen returns to the foreground.
	 */
	private void initBroadcastReceiver() {
		stickerDownloadReciver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				boolean isComplite = intent.getBooleanExtra("download_complite", false);
				if (isComplite) {
					String fileName = intent.getStringExtra("fileName");
					// Only a completed download of the preview image is handled here; other
					// single-file downloads such as the avatar are ignored.
					if (fileName.equals("preview.jpg")) {
						File previewFile = new File(PathManager.INSTANCE.getSTICKERS_DIR() + groupId + densityName + "/preview.jpg");
						if (previewFile.exists()) {
							Bitmap prewImage = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
							// The spinner is hidden only when the preview file actually exists on
							// disk.
							loadingProgressBar.setVisibility(View.GONE);
							bucPrewImage.setImageBitmap(prewImage);
						}
					}
				}
			}
		};
		registerBroadcast(stickerDownloadReciver, new IntentFilter(Constants.DOWNLOAD_SINGL_STICKER));
		updateTabHostReciver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean isComplite = intent.getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false);
				if (isComplite) {
					downloadList(String.valueOf(groupId), languageCode);
				}
			}
		};
		// Re-fetches the details when a bucket download completes, so the view switches to the
		// downloaded state; the lambda must return Unit to satisfy the observer's function type.
		NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.STICKER_BUCKET_IS_READY, data -> {
			boolean isComplete = ((Intent) data).getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false);
			if (isComplete) {
				downloadList(String.valueOf(groupId), languageCode);
			}
			return Unit.INSTANCE;
		});

		// On a failed download of this pack, the busy state is cleared and the download button
		// comes back so the user can retry.
		stickerFailedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (currentItem != null) {
					// This local groupId shadows the field and holds the failed bucket's id, which
					// is 0 if the extra is missing.
					int groupId = intent.getIntExtra(Constants.DOWNLOADED_BUCKET_ID, 0);
					if (groupId == currentItem.getStickerPackageId()) {
						progressLayout.setVisibility(View.GONE);
						downloadBucketButton.setEnabled(true);
						showDownloadButton();
					}
				}
			}

		};
		registerBroadcast(stickerFailedReceiver, new IntentFilter(Constants.STICKER_BUCKET_IS_FAILED));
		// Purchase state comes from the server, so when a text containing "payment"
		// (case-insensitive) arrives, the details are fetched again to pick up an SMS purchase.
		incomingSmsListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String message = intent
						.getStringExtra("com.brilliant.connect.com.bd.generic_sms_text");

				if (message != null && message.toLowerCase().contains("payment")) {
					downloadList(String.valueOf(groupId), languageCode);
				}

			}
		};
		registerBroadcast(incomingSmsListener, new IntentFilter("com.brilliant.connect.com.bd.generic_sms_receiver"));
	}

	/**
	 * Disables downloading and shows progress if any queued download belongs to this pack. It
	 * never re-enables anything, and an empty list leaves the views unchanged.
	 */
	private void checkItemDownloading() {
		ArrayList<DownloadingItem> downloadingList = ZangiStickerServiceImpl.getInstance().getDownloadingItems();
		if (downloadingList.size() > 0) {
			for (int i = 0; i < downloadingList.size(); i++) {
				if (downloadingList.get(i) != null && downloadingList.get(i).getGroupId() == groupId) {
					downloadBucketButton.setEnabled(false);
					progressLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Looks up the user's location and chooses the purchase dialog. An IOException is swallowed
	 * and returns null, which is then reported as a connection error.
	 */
	private void checkCountry() {
		checkCountryTask = new AsyncTask<Void, Void, ServiceResult<Map<String, String>>>() {

			@Override
			protected ServiceResult<Map<String, String>> doInBackground(Void... voids) {
				try {
					return ZangiHTTPServices.getInstance().getLocation(false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}


			@Override
			protected void onPostExecute(ServiceResult<Map<String, String>> serviceResult) {
				super.onPostExecute(serviceResult);
				if (serviceResult != null && serviceResult.getStatus() == ServiceResultEnum.SUCCESS) {
					Map<String, String> res = serviceResult.getBody();
					String country = res.get("countryCode");
					if (country != null) {
						Country currentCountry = CommonStorageServiceImpl.INSTANCE.getCountryByISO(country);
						String localCode = ZangiEngineUtils.getZipCode(null);
						// The SMS option appears only when both the located country's code is 374
						// and the local zip code is "374". A located code of 374 with a different
						// zip code falls back to balance-only.
						if (currentCountry.getCode() == 374 && localCode.equals("374")) {
							showAlertForSMSAndBalancePayment();
						} else {
							showAlertForOnlyBalancePayment();
						}
					}
				} else {
					showCustomAlert(StringResourceIds.not_connected_system_error);
				}
				// Runs on every path, including a successful response without "countryCode", which
				// closes the progress without opening any dialog.
				progressLayout.setVisibility(View.GONE);
				downloadBucketButton.setEnabled(true);
			}

		}.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
	}

	/**
	 * Sent through the application context. Requires currentItem, so it is only reached after the
	 * details have loaded.
	 */
	private void broadcastPurchasedEvent() {
		Intent intent = new Intent(Constants.STICKER_BUCKET_PURCHASED);
		intent.putExtra(Constants.PURCHASED_BUCKET_ID, currentItem.getStickerPackageId());
		MainApplication.Companion.getMainContext().sendBroadcast(intent);
	}

	/**
	 * Writes a bucket record, updating the existing one or saving a new one. It is marked not
	 * downloaded and shown, and its path is groupId + densityName + groupId, for example
	 * "12xhdpi12". The pack's zip is then requested from the groupId + densityName folder. The
	 * result arrives through the bucket-ready notification or the failure broadcast.
	 */
	private void downloadStickerBucket() {
		Bucket currentBucket = ZangiStickerServiceImpl.getInstance().getBucketByKey(groupId);
		if (currentBucket != null) {
			currentBucket.setDownloaded(false);
			currentBucket.setForInfoOnly(true);
			currentBucket.setFake(false);
			currentBucket.setKey(groupId);
			currentBucket.setShow(true);
			currentBucket.setTitle(currentItem.getName());
			// Requires currentItem to be non-null, which holds because the download button only
			// gets its listener after the details have loaded.
			currentBucket.setPath(groupId + densityName + groupId);
			ZangiStickerServiceImpl.getInstance().saveBucketWithAllData(currentBucket);
		} else {
			currentBucket = new Bucket();
			currentBucket.setDownloaded(false);
			currentBucket.setForInfoOnly(true);
			currentBucket.setFake(false);
			currentBucket.setKey(groupId);
			currentBucket.setShow(true);
			currentBucket.setTitle(currentItem.getName());
			currentBucket.setPath(groupId + densityName + groupId);
			ZangiStickerServiceImpl.getInstance().saveBucket(currentBucket);
		}
		// Set after the record has been saved through either branch.
		currentBucket.setStickerSeen(false);
		downloadBucketButton.setEnabled(false);
		progressLayout.setVisibility(View.VISIBLE);
		ZangiStickerServiceImpl.getInstance().loadStickersBucket(groupId + densityName, groupId + ".zip", "", groupId, getActivity(), null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Pairs with the registrations in onResume. cancel(true) interrupts running requests, so their
	 * onPostExecute callbacks no longer touch the views.
	 */
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(stickerDownloadReciver);
		getActivity().unregisterReceiver(stickerFailedReceiver);
		getActivity().unregisterReceiver(incomingSmsListener);
		if (checkCountryTask != null) {
			checkCountryTask.cancel(true);
		}
		if (buyTask != null) {
			buyTask.cancel(true);
		}
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initBroadcastReceiver();
	}

	/**
	 * Opens the SMS composer addressed to a fixed number, with a body made of a fixed prefix, "+",
	 * the stored identity, a space and the package id. It is sent to the default SMS app when one
	 * exists. Nothing happens if no identity is stored, and a failure to start the activity is
	 * only logged.
	 */
	protected void sendStickerPaymentSMS() {
		String identity = ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);
		String packageId = String.valueOf(currentItem.getStickerPackageId());
		if (identity != null && packageId != null) {
			identity = "+" + identity + " ";
			final String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(getActivity());
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + Uri.encode("1003")));
			sendIntent.putExtra("sms_body", "Zangi " + identity + packageId);
			if (defaultSmsApp != null) {
				sendIntent.setPackage(defaultSmsApp);
			}
			try {
				startActivity(sendIntent);
			} catch (Exception exception) {
				Log.i(TAG, exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Asks the server to pay for the pack from the account balance. A true body broadcasts the
	 * purchase and starts the download; false offers a way to get credit; a failed request shows a
	 * connection error.
	 */
	private void tryToBuyList(final String groupId) {
		buyTask = new AsyncTask<Void, Void, ServiceResult<Boolean>>() {

			@Override
			protected ServiceResult<Boolean> doInBackground(Void... params) {
				ZangiHTTPServices httpService = ZangiHTTPServices.getInstance();
				return httpService.buyStickerFromBalance(groupId, false);
			}

			@Override
			protected void onPostExecute(ServiceResult<Boolean> res) {
				super.onPostExecute(res);
				if (res != null && res.getStatus() == ServiceResultEnum.SUCCESS) {
					if (res.getBody()) {
						broadcastPurchasedEvent();
						downloadStickerBucket();
						// Returns early so the progress stays visible while the download that was
						// just started runs.
						return;
					} else {
						showAlertBuyCredit(StringResourceIds.not_enought_credit_for_buy_sticker);
					}
				} else {
					showCustomAlert(StringResourceIds.not_connected_system_error);
				}
				// Reached only when the purchase did not go through, so the busy state is cleared.
				progressLayout.setVisibility(View.GONE);
				downloadBucketButton.setEnabled(true);
			}
		}.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
	}

	/**
	 * Offers three choices. Cancel does nothing. Balance disables the buy button and debits
	 * through tryToBuyList. SMS disables the buy button and moves to the SMS confirmation dialog.
	 * The price is formatted into a localized template.
	 */
	protected void showAlertForSMSAndBalancePayment() {
		if (getActivity() == null) {
			return;
		}
		// Needs currentItem to be non-null; it is only reached from the buy listener, which is
		// installed after the details have loaded.
		String message = String.format(getActivity().getString(StringResourceIds.sticker_buy_text_sms_balance), currentItem.getPrice());
		AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());

		builder.setTitle(StringResourceIds.sticker_buy_title_sms_balance);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setNegativeButton(getActivity().getString(StringResourceIds.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
			}
		});
		builder.setNeutralButton(getActivity().getString(StringResourceIds.sticker_buy_btn_balance).toUpperCase(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						progressLayout.setVisibility(View.VISIBLE);
						buyBucketButton.setEnabled(false);
						tryToBuyList(String.valueOf(groupId));
					}
				});
		builder.setPositiveButton(getActivity().getString(StringResourceIds.sticker_buy_btn_sms).toUpperCase(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						buyBucketButton.setEnabled(false);
						showAlertWaitForSMS();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
		// The width comes from AlertDialogUtils, the height wraps the content, and the dialog is
		// then passed to setCurrentDialog.
		alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
		AlertDialogUtils.setCurrentDialog(alert);
	}

	/**
	 * Balance-only purchase: OK shows progress, disables the buy button and starts tryToBuyList,
	 * while Cancel closes the dialog without changing anything.
	 */
	protected void showAlertForOnlyBalancePayment() {
		if (getActivity() == null) {
			return;
		}
		// The message is the localized text, a space and the price string from the loaded details.
		String message = getActivity().getString(StringResourceIds.sticker_buy_text) + " " + currentItem.getPrice();
		AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
		builder.setTitle(StringResourceIds.sticker_buy_title_only_balance);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setNegativeButton(getActivity().getString(StringResourceIds.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
			}
		});
		builder.setPositiveButton(getActivity().getString(StringResourceIds.ok).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				progressLayout.setVisibility(View.VISIBLE);
				buyBucketButton.setEnabled(false);
				tryToBuyList(String.valueOf(groupId));
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);

		AlertDialogUtils.setCurrentDialog(alert);
	}

	/**
	 * Confirms the SMS purchase. OK opens the SMS composer and then finishes the host activity;
	 * Cancel re-enables the buy button that the previous dialog disabled.
	 */
	protected void showAlertWaitForSMS() {
		if (getActivity() == null) {
			return;
		}
		AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());

		builder.setTitle(StringResourceIds.titel_zangi);
		builder.setMessage(StringResourceIds.sticker_buy_text_sms_warning);
		builder.setCancelable(false);
		builder.setNegativeButton(getActivity().getString(StringResourceIds.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				buyBucketButton.setEnabled(true);
			}
		});
		builder.setPositiveButton(getActivity().getString(StringResourceIds.ok).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				sendStickerPaymentSMS();
				getActivity().finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);

		AlertDialogUtils.setCurrentDialog(alert);
	}

	/**
	 * msg is a string resource id. Both buttons re-enable the buy button, and the positive button
	 * also calls buyCredite.
	 */
	protected void showAlertBuyCredit(int msg) {
		if (getActivity() == null) {
			return;
		}
		AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());

		builder.setTitle(StringResourceIds.titel_zangi);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setNegativeButton(getActivity().getString(StringResourceIds.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				buyBucketButton.setEnabled(true);
			}
		});
		builder.setPositiveButton(getActivity().getString(StringResourceIds.learn_how).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				buyCredite();
				buyBucketButton.setEnabled(true);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);

		AlertDialogUtils.setCurrentDialog(alert);
	}
}
