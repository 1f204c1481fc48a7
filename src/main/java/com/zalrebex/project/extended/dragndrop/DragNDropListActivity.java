/*
 * Shows the downloaded sticker buckets in a reorderable list, lets the user restore purchased
 * buckets that are not on the device, and stores the final order as sort ids. onCreate builds the
 * list from the sticker service and then fetches the purchased keys in the background. Purchased
 * keys with no downloaded bucket go into notYetDownloadedBucketList, and the restore views are
 * shown for them. Clicking restore saves placeholder buckets and starts their downloads. Each
 * STICKER_BUCKET_IS_READY notification rebuilds the list, and once no downloads remain it checks
 * the purchases again. Leaving by back, home or pause writes the order.
 */
package com.zalrebex.project.extended.dragndrop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class DragNDropListActivity extends AppModeNotifierActivity {

	/**
	 * Holds only buckets marked downloaded. It is cleared and refilled in updateStickersList and
	 * handed to each new adapter.
	 */
	private List<Bucket> bucketsList;
	private DragNDropAdapter dragNDropAdapter;
	/**
	 * Purchased bucket keys from the server, replaced on each successful fetch. The restore click
	 * handler iterates notYetDownloadedBucketList.
	 */
	private List<Integer> purchasedBucketList;
	private List<Integer> notYetDownloadedBucketList;

	/*
	 * Layout items
	 */
	private LinearLayout infoTextView;
	/**
	 * Each restore view exists twice: the plain fields sit in the list footer, and the GoneList
	 * fields sit in the activity layout for when the list has no rows.
	 */
	private RelativeLayout restorePurchase, restorePurchaseGoneList;
	private ImageView firstLineId, secondLineId;
	private ImageView firstLineIdGoneList, secondLineIdGoneList;
	private LinearLayout progressLayout;

	private ListView listView;

	/*
	 * BroadcastReceiver
	 */
	private BroadcastReceiver updateDragNDropList;

	/*
	 * RestorePurchase click listener
	 */
	private View.OnClickListener restoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			restoreClickhangler(v);
		}
	};

	/**
	 * Requests the purchased keys on the request executor, then compares them with bucketsList on
	 * the main thread to decide which restore or info views to show.
	 */
	private void getPurchasedStickersList() {
		final AsyncTask<Void, Void, ServiceResult<List<Integer>>> task = new AsyncTask<Void, Void, ServiceResult<List<Integer>>>() {

			@Override
			protected ServiceResult<List<Integer>> doInBackground(Void... params) {
				return ZangiHTTPServices.getInstance().getPurchasedStickersList(false);
			}

			@Override
			protected void onPostExecute(ServiceResult<List<Integer>> result) {
				super.onPostExecute(result);
				// If there is no result or no body, all views keep their current visibility.
				if (result == null || result.getBody() == null) {
					return;
				}

				purchasedBucketList = result.getBody();
				// The copy lets removals leave purchasedBucketList intact. Example: purchased [3,
				// 5, 8] with downloaded keys 3 and 8 leaves [5], so the restore views are shown.
				notYetDownloadedBucketList = new ArrayList<Integer>(purchasedBucketList);

				if (purchasedBucketList != null) {
					if (purchasedBucketList.size() > 0) {
						for (int i = 0; i < bucketsList.size(); i++) {
							if (purchasedBucketList.contains(bucketsList.get(i).getKey())) {
								// The Integer cast selects remove(Object), which removes the key
								// value rather than the element at that index.
								notYetDownloadedBucketList.remove((Integer) bucketsList.get(i).getKey());
							}
						}

						if (notYetDownloadedBucketList.size() > 0) {
							showRestorePurchased();
						} else {
							firstLineIdGoneList.setVisibility(View.GONE);
							secondLineIdGoneList.setVisibility(View.GONE);
							restorePurchaseGoneList.setVisibility(View.GONE);
						}
					} else {
						// With no purchases, the info text appears only when nothing is downloaded
						// either.
						if (bucketsList == null) {
							showNoStickersPurchased();
						} else if (bucketsList.size() == 0) {
							showNoStickersPurchased();
						}
					}
				}
			}

		};

		task.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
	}

	private void initBroadcastListener() {
		updateDragNDropList = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false)) {
					if (ZangiStickerServiceImpl.getInstance().getDownloadingItems().size() > 0) {
						updateStickersList();
					} else {
						updateStickersList();
						progressLayout.setVisibility(View.GONE);
						firstLineId.setVisibility(View.GONE);
						secondLineId.setVisibility(View.GONE);
						restorePurchase.setVisibility(View.GONE);
						getPurchasedStickersList();
					}
				}
			}

		};
		// The payload is an Intent carrying the UPDATE_VIEW_AFTER_DOWNLOAD flag. While downloads
		// are running, only the list is refreshed. When none remain, the progress and footer
		// restore views are hidden and purchases are fetched again, so the restore views come back
		// if keys are still missing.
		NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.STICKER_BUCKET_IS_READY, value -> {
			Intent it = (Intent) value;
			if (it.getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false)) {
				if (ZangiStickerServiceImpl.getInstance().getDownloadingItems().size() > 0) {
					updateStickersList();
				} else {
					updateStickersList();
					progressLayout.setVisibility(View.GONE);
					firstLineId.setVisibility(View.GONE);
					secondLineId.setVisibility(View.GONE);
					restorePurchase.setVisibility(View.GONE);
					getPurchasedStickersList();
				}
			}
			return Unit.INSTANCE;
		});
	}

	/*
	 * Restore purchase stickers
	 */
	private void restoreClickhangler(View v) {
		// Shows progress and disables the clicked view so repeated taps do not start more
		// downloads.
		progressLayout.setVisibility(View.VISIBLE);
		v.setEnabled(false);

		for (int groupId = 0; groupId < notYetDownloadedBucketList.size(); groupId++) {
			int key = notYetDownloadedBucketList.get(groupId);
			// If a key is already downloading, the method returns and keys after it are not
			// processed on this click.
			for (int i = 0; i < ZangiStickerServiceImpl.getInstance().getDownloadingItems().size(); i++) {
				if (ZangiStickerServiceImpl.getInstance().getDownloadingItems().get(i).getGroupId() == key) {
					return;
				}
			}
			Bucket bucket = ZangiStickerServiceImpl.getInstance().getBucketByKey(key);
			// An existing bucket is reset and saved with all its data; otherwise a new bucket is
			// saved. Both are marked not downloaded and info-only, with the key as the title.
			if (bucket != null) {
				bucket.setDownloaded(false);
				bucket.setForInfoOnly(true);
				bucket.setFake(false);
				bucket.setKey(key);
				bucket.setShow(true);
				bucket.setTitle("" + key);
				// The path is the key, then the density name, then the key again.
				bucket.setPath(key + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()) + key);
				ZangiStickerServiceImpl.getInstance().saveBucketWithAllData(bucket);
			} else {
				bucket = new Bucket();
				bucket.setDownloaded(false);
				bucket.setForInfoOnly(true);
				bucket.setFake(false);
				bucket.setKey(key);
				bucket.setShow(true);
				bucket.setTitle("" + key);
				bucket.setPath(key + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()) + key);
				ZangiStickerServiceImpl.getInstance().saveBucket(bucket);
			}

			// Starts the download with the key plus density name as its name and "<key>.zip" as
			// its file.
			ZangiStickerServiceImpl.getInstance().loadStickersBucket(notYetDownloadedBucketList.get(groupId) + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()),
					notYetDownloadedBucketList.get(groupId) + ".zip",
					"", notYetDownloadedBucketList.get(groupId), this, null);
		}
	}

	/**
	 * Replaces the footer restore views with the info text.
	 */
	private void showNoStickersPurchased() {
		firstLineId.setVisibility(View.GONE);
		secondLineId.setVisibility(View.GONE);
		restorePurchase.setVisibility(View.GONE);
		infoTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * The footer restore views are always shown. The layout copies appear only when the list
	 * reports zero rows.
	 */
	private void showRestorePurchased() {
		if (listView.getCount() == 0) {
			firstLineIdGoneList.setVisibility(View.VISIBLE);
			secondLineIdGoneList.setVisibility(View.VISIBLE);
			restorePurchaseGoneList.setVisibility(View.VISIBLE);
		} else {
			firstLineIdGoneList.setVisibility(View.GONE);
			secondLineIdGoneList.setVisibility(View.GONE);
			restorePurchaseGoneList.setVisibility(View.GONE);
		}
		firstLineId.setVisibility(View.VISIBLE);
		secondLineId.setVisibility(View.VISIBLE);
		restorePurchase.setVisibility(View.VISIBLE);
		infoTextView.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds bucketsList from all stored buckets, keeping only the downloaded ones, and sets a
	 * fresh adapter on it.
	 */
	private void updateStickersList() {
		List<Bucket> bl = ZangiStickerServiceImpl.getInstance().getAllBuckets();
		bucketsList.clear();
		for (int i = 0; i < bl.size(); i++) {
			if (bl.get(i).isDownloaded()) {
				bucketsList.add(bl.get(i));
			}
		}

		dragNDropAdapter = new DragNDropAdapter(this, bucketsList);
		listView.setAdapter(dragNDropAdapter);
	}

	@Override
	public void onBackPressed() {
		// Saves the order before leaving.
		sortingStickerPositionInDbBySortId();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.dragndroplistview);
		Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowCustomEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(StringResourceIds.title_stickers_settings);
		listView = (ListView) findViewById(android.R.id.list);
		LinearLayout footerView = (LinearLayout) getLayoutInflater().inflate(LayoutIds.footer_layout, null);
		/*
		 * Set footer layout items;
		 */
		infoTextView = (LinearLayout) findViewById(ResourceIds.info_text_view);
		// These lookups go into the footer. The same ids looked up in the activity layout below
		// give the GoneList copies.
		firstLineId = (ImageView) footerView.findViewById(ResourceIds.first_line_id);
		secondLineId = (ImageView) footerView.findViewById(ResourceIds.second_line_id);
		restorePurchase = (RelativeLayout) footerView.findViewById(ResourceIds.restore_purchase);

		// Copies of the restore views in the activity layout, shown when the list is empty
		firstLineIdGoneList = (ImageView) findViewById(ResourceIds.first_line_id);
		secondLineIdGoneList = (ImageView) findViewById(ResourceIds.second_line_id);
		restorePurchaseGoneList = (RelativeLayout) findViewById(ResourceIds.restore_purchase);
		progressLayout = (LinearLayout) findViewById(ResourceIds.progress_layout);

		bucketsList = new ArrayList<Bucket>();

		updateStickersList();

		listView.addFooterView(footerView, null, false);

		// Drag, drop and remove are wired only when the layout's list is a DragNDropListView.
		if (listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setDropListener(mDropListener);
			((DragNDropListView) listView).setRemoveListener(mRemoveListener);
			((DragNDropListView) listView).setDragListener(mDragListener);
		}

		getPurchasedStickersList();

		restorePurchase.setOnClickListener(restoreClickListener);

		restorePurchaseGoneList.setOnClickListener(restoreClickListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Up button saves the order and finishes the activity.
		if (id == android.R.id.home) {
			sortingStickerPositionInDbBySortId();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the order, saves each listed bucket again by its key, then posts
		// STICKER_BUCKET_IS_READY with the update flag so observers refresh.
		sortingStickerPositionInDbBySortId();
		for (int i = 0; i < bucketsList.size(); i++) {
			Bucket bucket = ZangiStickerServiceImpl.getInstance().getBucketByKey(bucketsList.get(i).getKey());
			ZangiStickerServiceImpl.getInstance().saveBucketWithAllData(bucket);
		}
		Intent intent = new Intent(Constants.STICKER_BUCKET_IS_READY);
		intent.putExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, true);
		NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.STICKER_BUCKET_IS_READY, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adds a NotificationCenter observer on every resume.
		initBroadcastListener();
	}

	/*
	 * Stores the current list order of the stickers as their sort ids
	 */
	void sortingStickerPositionInDbBySortId() {

		// With no adapter or an empty list there is no order to save.
		if (null == dragNDropAdapter || dragNDropAdapter.getBucketsList().isEmpty()) {
			return;
		}

		// Each bucket's sort id becomes its position in the list. For example, three buckets get
		// 0, 1 and 2 in display order, and each is written by its id.
		int indexNewBucketDb = dragNDropAdapter.getBucketsList().size();
		for (int i = 0; i < indexNewBucketDb; i++) {
			Bucket b = dragNDropAdapter.getBucketsList().get(i);
			b.setSortId((long) i);
			ZangiStickerServiceImpl.getInstance().updateBucketSortId(b.getId(), b.getSortId());
		}
	}

	/**
	 * The adapter moves the item from one position to the other, and invalidateViews redraws the
	 * visible rows.
	 */
	private DropListener mDropListener = new DropListener() {
		@Override
		public void onDrop(int from, int to) {
			dragNDropAdapter.onDrop(from, to);
			listView.invalidateViews();
		}
	};

	/**
	 * The adapter removes the item at that position, and the rows are redrawn.
	 */
	private RemoveListener mRemoveListener = new RemoveListener() {
		@Override
		public void onRemove(int which) {
			dragNDropAdapter.onRemove(which);
			listView.invalidateViews();
		}
	};

	private DragListener mDragListener = new DragListener() {

		int backgroundColor = 0;
		int defaultBackgroundColor;
		Drawable defaultBDrawable;

		public void onDrag(int x, int y, ListView listView) {
		}

		// Hides the row and sets its background to alpha 200. onStopDrag relies on
		// defaultBDrawable, which is set here, so this must run first.
		public void onStartDrag(View itemView) {
			itemView.setVisibility(View.INVISIBLE);
			defaultBDrawable = itemView.getBackground();
			defaultBDrawable.setAlpha(200);

			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			backgroundColor = Color.argb(220, Color.red(defaultBackgroundColor), Color.green(defaultBackgroundColor), Color.blue(defaultBackgroundColor));

			itemView.setBackground(defaultBDrawable);
		}

		public void onStopDrag(View itemView) {
			// Shows the row again and restores the same background to full alpha.
			itemView.setVisibility(View.VISIBLE);

			defaultBDrawable.setAlpha(255);

			itemView.setBackground(defaultBDrawable);
		}
	};
}
