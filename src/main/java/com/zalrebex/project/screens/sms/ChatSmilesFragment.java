/*
 * Builds an in-code emoji and sticker panel: a horizontal tab strip driven by SmilesTabHostAdapter
 * sits beside a delete key, above a ViewPager fed by ConversationTabAdapter. Fixed tabs (emoji,
 * then optional GIF and recent) are added when the view is created. Sticker buckets are gathered
 * on a background executor, and the list is rebuilt on the UI thread in the same order. Tab-strip
 * positions are pager positions shifted by deltaWhenStickerMarketEnabled, and lastTabHostPos
 * tracks the current tab. Broadcasts and NotificationCenter events trigger reloads, and user
 * actions are forwarded to the optional delegate.
 */
package com.zalrebex.project.screens.sms;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.ZangiEngine;
import com.zalrebex.project.adapter.ConversationTabAdapter;
import com.zalrebex.project.core.gifs.GiphyResult;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.extended.dragndrop.DragNDropListActivity;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.phone.ScreenVideoCall;
import com.zalrebex.project.screens.sms.smile.interfaces.ISmileItem;
import com.zalrebex.project.screens.sms.smile.interfaces.SmileScreenManager;
import com.zalrebex.project.screens.sms.smile.model.SmileItem;
import com.zalrebex.project.screens.sms.smile.model.SmileType;
import com.zalrebex.project.screens.stikers.StickersTabActivity;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatSmilesFragment extends BaseScreen implements ViewPager.OnPageChangeListener, SmileScreenManager<ISmileItem> {
    /**
     * Pager page selected at the end of a reload when openDownloadedBucket is true; its tab-strip
     * counterpart below is one higher.
     */
    private static int NEW_DOWNLOADED_PAGER_POS;

    static {
        NEW_DOWNLOADED_PAGER_POS = 3;
    }

    /**
     * Tab-strip position highlighted alongside NEW_DOWNLOADED_PAGER_POS after a reload that opens
     * the downloaded bucket.
     */
    private static int NEW_DOWNLOADED_TAB_HOST_POS;

    static {
        NEW_DOWNLOADED_TAB_HOST_POS = 4;
    }

    private static final String TAG = ChatSmilesFragment.class.getCanonicalName();

    private ViewPager viewPager;
    private ImageView deleteKeyboard;
    private RecyclerView recyclerTabHostView;
    private SmilesTabHostAdapter smilesTabHostAdapter;
    private ConversationTabAdapter viewPagerAdapter;
    public static final String stateGif = "stateGif";
    private AsyncTask asyncTask;
    /**
     * Density suffix computed once from the application context and appended to a bucket key to
     * name its sticker folder. For example, key 12 gives STICKERS_DIR + "12" + densityName +
     * "/icon.png".
     */
    private String densityName = ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext());

    /**
     * Host callback target; it may be null, so every forward below checks it first.
     */
    public ChatSmilesFragmentDelegate delegate;

    /**
     * Offset from pager index to tab-strip index: 1 when the market is enabled, else 0. With the
     * market on, pager page 2 is tab 3.
     */
    public static int deltaWhenStickerMarketEnabled = Constants.IS_STICKER_MARKET_ENABLED ? 1 : 0;
    /**
     * Number of leading pager items that removeAllBuckets keeps. Emoji is always counted, plus GIF
     * and recent when enabled, so with both flags on it is 3. It must match the order of the
     * addItem calls in onCreateView.
     */
    public static int unRemovableItemCount = 1 + (Constants.IS_GIF_ENABLED ? 1 : 0) + (Constants.IS_RECENT_STIKERS_TAB_VISIBLE ? 1 : 0);

    private BroadcastReceiver updateTabHostReciver = null;
    /**
     * Registered for STICKER_FEATURED_BUCKET_COMPLETE and triggers a plain reload.
     */
    private BroadcastReceiver featuredBucketDownloadReseiver = null;
    /**
     * Registered for DOWNLOAD_SINGL_STICKER and reloads once a single sticker download reports
     * completion.
     */
    private BroadcastReceiver stickerDownloadReciver = null;

    /**
     * Launches the sticker market screen from the hosting activity; reached directly or from the
     * permission callback.
     */
    private void openStickersTab() {
        Intent intent = new Intent(getActivity(), StickersTabActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Shared by the delete key and every tab-strip item view. Any view other than the delete key
     * is treated as a direct child of recyclerTabHostView, so its holder can be cast to
     * SmilesTabHostAdapter.ViewHolder.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            if (v.getId() == ResourceIds.delete_keyboard_emoji) {
                // The engine flag is set before the delegate is told to delete, so the flag is
                // already up when the delegate runs.
                ZangiEngine.setEmojiBackPressed(true);
                if (ChatSmilesFragment.this.delegate != null) {
                    ChatSmilesFragment.this.delegate.onDeleteSmileClick();
                }
            } else {
                SmilesTabHostAdapter.ViewHolder holder = (SmilesTabHostAdapter.ViewHolder) recyclerTabHostView.getChildViewHolder(v);
                // Layout position in the tab strip; pager pages are this value minus
                // deltaWhenStickerMarketEnabled.
                final int item = recyclerTabHostView.getChildLayoutPosition(v);
                // Highlights the tapped tab at once, before the type-specific handling.
                smilesTabHostAdapter.setCurrentPosition(item);

                switch (holder.getSmileType()) {
                    case SETTINGS: {
                        Intent intent = new Intent(getActivity(), DragNDropListActivity.class);
                        getActivity().startActivity(intent);
                        deleteKeyboard.setVisibility(View.VISIBLE);
                        break;
                    }
                    case MARKET: {
                        boolean isOnline = ZangiNetworkService.INSTANCE.isOnline();
                        if (isOnline) {
                            // When hasPermission returns true, the market opens immediately;
                            // otherwise the callback opens it later, and only if it reports
                            // success.
                            if (ZangiPermissionUtils.hasPermission(getActivity(), 1007, true, (list, success) -> {
                                        if (success)
                                            openStickersTab();
                                    }
                            )) {
                                openStickersTab();
                            }
                        } else {
                            showInfoMessage(StringResourceIds.not_connected);
                        }

                        // The market has no pager page, so selection falls back to the first
                        // content tab (index delta) and page 0. lastTabHostPos is left unchanged.
                        updateSelectedItem(lastTabHostPos, deltaWhenStickerMarketEnabled);
                        viewPager.setCurrentItem(0);
                        deleteKeyboard.setVisibility(View.VISIBLE);
                        break;
                    }
                    case EMOJI: {
                        // With the market on, emoji at tab 1 maps to page 1 - 1 = 0. The delete
                        // key stays visible only for emoji-like tabs.
                        updateSelectedItem(lastTabHostPos, item);
                        viewPager.setCurrentItem(item - deltaWhenStickerMarketEnabled);
                        lastTabHostPos = item;
                        deleteKeyboard.setVisibility(View.VISIBLE);
                        break;
                    }

                    case BUCKET: {
                        updateSelectedItem(lastTabHostPos, item);
                        viewPager.setCurrentItem(item - deltaWhenStickerMarketEnabled);
                        lastTabHostPos = item;
                        // Sticker buckets have no text to delete, so the key is hidden.
                        deleteKeyboard.setVisibility(View.GONE);
                        break;
                    }

                    case RECENT: {
                        updateSelectedItem(lastTabHostPos, item);
                        viewPager.setCurrentItem(item - deltaWhenStickerMarketEnabled);
                        lastTabHostPos = item;
                        deleteKeyboard.setVisibility(View.GONE);
                        break;
                    }

                    case GIF: {
                        updateSelectedItem(lastTabHostPos, item);
                        viewPager.setCurrentItem(item - deltaWhenStickerMarketEnabled);
                        lastTabHostPos = item;
                        deleteKeyboard.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }
    };


    /**
     * cancel(false) lets a running doInBackground finish, but a cancelled AsyncTask skips pending
     * publishProgress delivery and onPostExecute, so a superseded load cannot rewrite the tabs.
     */
    private void cancelTask() {
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs after the activity exists. It checks for a bucket to offer for
        // re-download only when the market is enabled and does not jump to a downloaded bucket.
        loadAsync(Constants.IS_STICKER_MARKET_ENABLED, false);
    }

    /**
     * Builds the layout without XML. The delete key is 51x40dp and pinned to the end. The 40dp tab
     * strip sits at its start, and the pager fills the space below the strip. The view ids are
     * required because the RelativeLayout rules and the click listener refer to them.
     */
    private View createView() {
        RelativeLayout linearLayout = new RelativeLayout(getContext());
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        deleteKeyboard = new ImageView(getContext());
        deleteKeyboard.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        deleteKeyboard.setImageResource(DrawableIds.ic_stickerpanel_delete_emoji);
        deleteKeyboard.setBackgroundResource(DrawableIds.conversation_tab_unselected_background);
        deleteKeyboard.setPadding(ProjectUtils.dpToPx(8), ProjectUtils.dpToPx(10), ProjectUtils.dpToPx(14), ProjectUtils.dpToPx(14));
        RelativeLayout.LayoutParams destroyParam = new RelativeLayout.LayoutParams(ProjectUtils.dpToPx(51), ProjectUtils.dpToPx(40));
        destroyParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        destroyParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        deleteKeyboard.setLayoutParams(destroyParam);

        deleteKeyboard.setId(ResourceIds.delete_keyboard_emoji);
        linearLayout.addView(deleteKeyboard);

        recyclerTabHostView = new RecyclerView(getContext());
        recyclerTabHostView.setBackgroundResource(DrawableIds.conversation_tab_unselected_background);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerTabHostView.setLayoutManager(layoutManager);

        RelativeLayout.LayoutParams emojyParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ProjectUtils.dpToPx(40));
        // START_OF follows layout direction and LEFT_OF gives the same placement by absolute side,
        // so the strip ends at the delete key either way.
        emojyParam.addRule(RelativeLayout.START_OF, deleteKeyboard.getId());
        emojyParam.addRule(RelativeLayout.LEFT_OF, deleteKeyboard.getId());
        recyclerTabHostView.setLayoutParams(emojyParam);
        recyclerTabHostView.setId(ResourceIds.recycler_tab_host_view);
        linearLayout.addView(recyclerTabHostView);

        viewPager = new ViewPager(getContext());
        RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vpParams.addRule(RelativeLayout.BELOW, recyclerTabHostView.getId());

        viewPager.setLayoutParams(vpParams);
        viewPager.setId(ResourceIds.view_pager_emoji);
        linearLayout.addView(viewPager);

        return linearLayout;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadAsync(final boolean with_check, final boolean openDownloadedBucket) {
        cancelTask();
        asyncTask = new AsyncTask<Void, Object, Bucket>() {
            @Override
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
                // Progress is delivered on the UI thread, and the fragment may already be detached
                // by then.
                if(getActivity() == null){
                    return;
                }
                // Trims back to the fixed items first, so repeated loads do not duplicate buckets.
                // values[0] is the bucket item list and values[1] is the addToDB flag.
                removeAllBuckets();
                List<ISmileItem> item = (List<ISmileItem>) values[0];
                if (item != null) {
                    addItems(item, (boolean) values[1]);
                    // SETTINGS goes only into the tab strip and is appended after the buckets, so
                    // it takes no pager page.
                    if (Constants.IS_STICKER_SETTINGS_ENABLED) {
                        smilesTabHostAdapter.addItem(new SmileItem(SmileType.SETTINGS));
                    }
                    smilesTabHostAdapter.notifyDataSetChanged();
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onPostExecute(Bucket bucket) {
                super.onPostExecute(bucket);
                // A non-null result is the first bucket that needs re-downloading. The alert is
                // shown and the bucket is marked as seen.
                if (bucket != null) {
                    showRetryDownloadAlert(StringResourceIds.retry_download_text, bucket);
                    bucket.setStickerSeen(true);
                }

                // Restores a selection after each reload, either at the fixed new-download
                // positions or on page 0 with its tab at index delta.
                if (openDownloadedBucket) {
                    viewPager.setCurrentItem(NEW_DOWNLOADED_PAGER_POS);
                    smilesTabHostAdapter.setCurrentPosition(NEW_DOWNLOADED_TAB_HOST_POS);
                } else {
                    viewPager.setCurrentItem(0);
                    smilesTabHostAdapter.setCurrentPosition(deltaWhenStickerMarketEnabled);
                }
                updateSelectedItem(lastTabHostPos, deltaWhenStickerMarketEnabled);
            }

            @Override
            protected Bucket doInBackground(Void... voids) {
                Log.d(TAG, "loadAsync doInBackground ");
                List<Bucket> allBuckets = ZangiStickerServiceImpl.getInstance().getAllBuckets();
                List<ISmileItem> items = new ArrayList<>();

                for (Bucket bucket : allBuckets) {
                    if (!bucket.isFake() && bucket.isShow()) {
                        boolean state = false;
                        boolean reDownloadBucket = true;
                        long key = bucket.getKey();
                        // Double negation: this branch runs only when the bucket is downloaded and
                        // not info-only.
                        if (!(bucket.isForInfoOnly() || !bucket.isDownloaded())) {
                            state = true;
                            reDownloadBucket = false;
                        } else {
                            File icon = new File(PathManager.INSTANCE.getSTICKERS_DIR() + key + densityName + "/icon.png");
                            File avatar = new File(ZangiStickerServiceImpl.getInstance().getBucketAvatarPath(key + ""));
                            File preview = new File(PathManager.INSTANCE.getSTICKERS_DIR() + key + densityName + "/preview.jpg");
                            // A file that exists but fails to decode is treated as missing, so its
                            // download is requested again.
                            if (icon.exists() && BitmapFactory.decodeFile(icon.getAbsolutePath()) != null) {
                                state = true;
                            } else {
                                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(key + densityName, "icon.png", "");
                            }

                            if (!avatar.exists()) {
                                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(key + densityName, "avatar.png", "");
                            }

                            if (!preview.exists()) {
                                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(key + densityName, "preview.jpg", "");
                            }
                        }

                        if (state) {
                            // Decodes the icon only to check that it is usable, then recycles the
                            // bitmap. A non-native bucket with an unreadable icon is marked not
                            // downloaded and left out of the list. The native bucket is kept even
                            // without an icon.
                            Bitmap bitmap = BitmapFactory.decodeFile(PathManager.INSTANCE.getSTICKERS_DIR() + bucket.getKey() + densityName + "/icon.png");
                            if (bucket.getKey() != Constants.NATIVE_STICKER_BUCKET_KAY && (bitmap == null)) {
                                ZangiStickerServiceImpl.getInstance().updateBucketIsDownloaded(bucket.getId(), false);
                            } else {
                                items.add(new SmileItem(SmileType.BUCKET, bucket, reDownloadBucket));
                            }

                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }
                }

                // Sends the list to onProgressUpdate on the UI thread, with false as the addToDB
                // flag.
                publishProgress(items, false);
                // Runs only when asked, with the market on and the device online. It returns the
                // first bucket that is neither downloaded nor info-only, while nothing is
                // downloading and the prompt has not been dismissed before. The saved setting
                // falls back to the configuration value. No bucket is returned when the user came
                // from a video call.
                if (with_check && Constants.IS_STICKER_MARKET_ENABLED && ZangiNetworkService.INSTANCE.isOnline()) {
                    for (Bucket bucket : allBuckets) {
                        if (!bucket.isDownloaded() && !bucket.isForInfoOnly() && ZangiStickerServiceImpl.getInstance().getDownloadingItems().size() == 0) {
                            if (!StorageService.INSTANCE.getBooleanSetting(Constants.BUCKET_REDOWNLOAD_SHOWN, ZangiConfigurationService.INSTANCE.getBoolean(Constants.BUCKET_REDOWNLOAD_SHOWN, false)) && !ScreenVideoCall.Companion.getFromVideo()) {
                                return bucket;
                            }

                        }
                    }
                }

                return null;
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Shows a non-cancelable prompt. "Later" stores BUCKET_REDOWNLOAD_SHOWN as true, which the
     * background check reads, so the prompt is not shown on later loads. "Retry" fetches key +
     * ".zip" into the folder named key plus the density suffix.
     */
    private void showRetryDownloadAlert(int message, final Bucket bucket) {
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(StringResourceIds.titel_zangi);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getActivity().getString(StringResourceIds.later_txt).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StorageService.INSTANCE.setSettings(Constants.BUCKET_REDOWNLOAD_SHOWN, String.valueOf(true));
            }
        });

        builder.setNegativeButton(getActivity().getString(StringResourceIds.retry_btn).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZangiStickerServiceImpl.getInstance().loadStickersBucket(bucket.getKey() + "" + ZangiFileUtils.getDensityName(getActivity()), bucket.getKey() + ".zip", "", bucket.getKey(), getActivity(), null);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The dialog's window is sized only after show(). The dialog is then recorded as the
        // current dialog in AlertDialogUtils.
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView();
        deleteKeyboard.setOnClickListener(onClickListener);
        smilesTabHostAdapter = new SmilesTabHostAdapter(getContext(), onClickListener);
        recyclerTabHostView.setAdapter(smilesTabHostAdapter);

        updateTabHostReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean download_complite = intent.getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false);
                if (download_complite) {
                    loadAsync(false, Constants.IS_STICKER_MARKET_ENABLED);
                }
            }
        };

        featuredBucketDownloadReseiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadAsync(false, false);
            }
        };
        // The payload is an Intent. A completed bucket reload jumps to the new-download positions
        // when the market is enabled.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.STICKER_BUCKET_IS_READY, (data) -> {
            boolean download_complite = ((Intent) data).getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false);
            if (download_complite) {
                loadAsync(false, Constants.IS_STICKER_MARKET_ENABLED);
            }
            return Unit.INSTANCE;
        });
        registerBroadcast(featuredBucketDownloadReseiver, new IntentFilter(Constants.STICKER_FEATURED_BUCKET_COMPLETE));

        stickerDownloadReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the completion flag under a literal key, unlike the other handlers, which
                // use Constants.UPDATE_VIEW_AFTER_DOWNLOAD.
                boolean isComplete = intent.getBooleanExtra("download_complite", false);
                if (isComplete) {
                    loadAsync(false, false);
                }
            }
        };
        registerBroadcast(stickerDownloadReciver, new IntentFilter(Constants.DOWNLOAD_SINGL_STICKER));

        viewPagerAdapter = new ConversationTabAdapter(getActivity(), getFragmentManager());
        // Forwards page-content events to this fragment's delegate, dropping them when no delegate
        // is set.
        viewPagerAdapter.delegate = new ConversationTabAdapter.ConversationTabAdapterDelegate() {
            @Override
            public void onSmileItemClick(SpannableStringBuilder text) {
                if (ChatSmilesFragment.this.delegate != null) {
                    ChatSmilesFragment.this.delegate.onSmileItemClick(text);
                }
            }

            @Override
            public void onGifLongPress(GiphyResult gifgyphy) {
                if (ChatSmilesFragment.this.delegate != null) {
                    ChatSmilesFragment.this.delegate.onGifLongPress(gifgyphy);
                }
            }

            @Override
            public void onStickerCilck(String fileToPreview) {
                if (ChatSmilesFragment.this.delegate != null) {
                    ChatSmilesFragment.this.delegate.onStickerCilck(fileToPreview);
                }
            }
        };

        // Keeps one neighbouring page alive on each side of the current page.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(viewPagerAdapter);

        addItem(new SmileItem(SmileType.EMOJI));
        if (Constants.IS_GIF_ENABLED) {
            addItem(new SmileItem(SmileType.GIF));
        }

        if (Constants.IS_RECENT_STIKERS_TAB_VISIBLE) {
            addItem(new SmileItem(SmileType.RECENT));
        }

        if (Constants.IS_STICKER_SETTINGS_ENABLED) {
            smilesTabHostAdapter.addItem(new SmileItem(SmileType.SETTINGS));
        }

        // Brings the first content tab into view; with the market on, that is tab 1.
        recyclerTabHostView.smoothScrollToPosition(deltaWhenStickerMarketEnabled);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any pending load before the views it touches are gone. Receivers are unregistered
        // through the activity they were registered on.
        cancelTask();

        if (updateTabHostReciver != null && featuredBucketDownloadReseiver != null) {
            getActivity().unregisterReceiver(featuredBucketDownloadReseiver);
        }

        if (stickerDownloadReciver != null) {
            getActivity().unregisterReceiver(stickerDownloadReciver);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == ViewPager.SCROLL_STATE_IDLE) {
            int item = viewPager.getCurrentItem();

            if (item == 0) {
                deleteKeyboard.setVisibility(View.VISIBLE);
            } else {
                deleteKeyboard.setVisibility(View.GONE);
            }

            if (lastTabHostPos < item + deltaWhenStickerMarketEnabled)
                recyclerTabHostView.smoothScrollToPosition(item + deltaWhenStickerMarketEnabled + 1);
            else
                recyclerTabHostView.smoothScrollToPosition(item);

            Intent intent = new Intent();
            // Page 1 is the GIF page when GIFs are enabled, because GIF is added right after
            // emoji. Listeners of GIF_OPENED learn whether it is on screen.
            if (item == 1 && Constants.IS_GIF_ENABLED) {
                intent.putExtra(stateGif, true);
            } else {
                intent.putExtra(stateGif, false);
            }
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GIF_OPENED, intent);

            smilesTabHostAdapter.setCurrentPosition(item + deltaWhenStickerMarketEnabled);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Converts the pager page to its tab index and records it as the current tab.
        updateSelectedItem(lastTabHostPos, i + deltaWhenStickerMarketEnabled);
        lastTabHostPos = i + deltaWhenStickerMarketEnabled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts on the first content tab, matching the initial scroll and selection.
     */
    private int lastTabHostPos = deltaWhenStickerMarketEnabled;

    @Override
    public void addItems(List<ISmileItem> bucket, boolean addToDB) {
        if (bucket == null || bucket.isEmpty()) {
            return;
        }
        smilesTabHostAdapter.addItems(bucket);
        viewPagerAdapter.addItems(bucket);
    }

    @Override
    public void addItem(ISmileItem smileItem) {
        smilesTabHostAdapter.addItem(smileItem);
        viewPagerAdapter.addItem(smileItem);
    }

    @Override
    public void updateItem(ISmileItem smileItem) {
        if (smileItem == null) {
            return;
        }
        List<ISmileItem> data = viewPagerAdapter.getItems();
        int index = -1;
        for (int i = 0; i < data.size(); ++i) {
            ISmileItem obj = data.get(i);
            if (obj.getSmileType() == smileItem.getSmileType()) {
                switch (obj.getSmileType()) {
                    case MARKET:
                    case RECENT:
                    case EMOJI:
                    case GIF:
                        break;
                    case SETTINGS:

                        break;
                    case BUCKET:
                        // Both items are cast to SmileItem, so bucket entries must be SmileItem
                        // instances.
                        if (((SmileItem) obj).getBucket().getKey() == ((SmileItem) smileItem).getBucket().getKey()) {
                            index = i;
                            break;
                        }
                }
            }
            if (index != -1) {
                break;
            }
        }

        if (index == -1) {
            return;
        }

        viewPagerAdapter.getItems().set(index, new SmileItem(SmileType.EMOJI));
        viewPagerAdapter.notifyDataSetChanged();
    }

    /*
        remove all buckets from list except gifs and smiles
     */
    public void removeAllBuckets() {
        // The pager list must hold at least unRemovableItemCount items, or subList throws
        // IndexOutOfBoundsException. The leading fixed items are kept, and the tab strip is
        // refreshed by its adapter.
        List<ISmileItem> data = viewPagerAdapter.getItems();
        smilesTabHostAdapter.refreshListItems();
        Log.d(TAG, "viewPagerAdapter setItems ");
        viewPagerAdapter.setItems(data.subList(0, unRemovableItemCount));
    }

    @Override
    public void removeItem(int index) {
        // Removes the page from the adapter and the pager child at the same index. The tab strip
        // is not touched.
        viewPagerAdapter.remove(index);
        viewPager.removeViewAt(index);
    }

    public void updateSelectedItem(int prev, int current) {
        SmilesTabHostAdapter.ViewHolder holder = (SmilesTabHostAdapter.ViewHolder) recyclerTabHostView.findViewHolderForAdapterPosition(prev);
    }

    void startGifAnimation() {
        // Forwarded to the pager adapter, which owns the GIF page.
        viewPagerAdapter.startGifAnimation();
    }

    void stopGifAnimation() {
        viewPagerAdapter.stopGifAnimation();
    }

    void changeTabToSmiley() {
        // With the market on, tab 1 is emoji and maps to page 0. The delete key is shown to match.
        smilesTabHostAdapter.setCurrentPosition(1);
        updateSelectedItem(lastTabHostPos, 1);
        viewPager.setCurrentItem(1 - deltaWhenStickerMarketEnabled);
        lastTabHostPos = 1;
        deleteKeyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks the host implements to receive emoji text, GIF long presses, sticker taps and
     * delete presses from this panel.
     */
    public interface ChatSmilesFragmentDelegate {
        void onSmileItemClick(SpannableStringBuilder text);

        void onGifLongPress(GiphyResult gifGephy);

        void onDeleteSmileClick();

        void positionChanged(int position);

        void onStickerCilck(String sticker);
    }
}
