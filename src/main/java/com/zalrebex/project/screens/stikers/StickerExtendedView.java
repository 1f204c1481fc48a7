/*
 * Shows one sticker pack as a fragment screen in one of two modes, chosen in onCreateView. A pack
 * that is downloaded and not marked info-only becomes a list of rows built from its stored boxes.
 * Any other pack shows a preview image, a title and a download button. The whole view tree is
 * built in code by createView, which must run before anything touches the widget fields. In info
 * mode the button leads through checkIsFreeToDownload either to the sticker service load or to the
 * sticker market screen. NotificationCenter observers and a broadcast receiver feed progress,
 * failure and the fetched preview back into the widgets, and onDestroyView removes them again.
 */
package com.zalrebex.project.screens.stikers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.StickerMarketActivity;
import com.zalrebex.project.adapter.StickersAdapter;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.StickerListItem;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.model.sticker.BucketBox;
import com.zalrebex.project.core.model.sticker.BucketBoxImage;
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.utils.ImageLoader;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.ProjectUtils;
import com.zalrebex.project.utils.ZProgressBar;

import kotlin.Unit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class StickerExtendedView extends BaseScreen implements StickersAdapter.StickersAdapterDelegate {

    /**
     * Receives the file name of a sticker tapped in the list, forwarded from the adapter by
     * onStickerCilck.
     */
    public interface StickerExtendedViewDelegate {
        public void onStickerCilck(String fileName);
    }

    private static final String TAG = "StickerExtendedView";
    /**
     * Density suffix appended to the pack key to form the per-density folder and download bucket
     * names, resolved once from the application context.
     */
    private String densityName = ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext());
    private AppCompatButton download_btn;
    private TextView download_progress;
    private ListView stikersListView;
    private TextView stickerName;
    private ImageView prev_img_v;
    private ZProgressBar download_progress_bar;
    private BroadcastReceiver stickerDownloadReciver;
    private Bucket bucket;
    private int id;
    /**
     * Real screen size from ProjectUtils.getRealSize, filled in onCreateView; index 0 is the
     * target size for preview scaling.
     */
    private int[] realSizes;
    private LinearLayout forInfoContainer;
    /**
     * Optional; while it is null, sticker taps go nowhere.
     */
    public StickerExtendedViewDelegate delegate;

    /**
     * Decodes the preview file scaled by the first real-size dimension, so it depends on realSizes
     * being set before loadImage is called; an IOException yields a null bitmap instead of an
     * error.
     */
    private ImageLoader imageLoader = new ImageLoader(false) {
        @Override
        protected Bitmap processBitmap(Object data) {
            Bitmap bm = null;
            try {
                bm = ZangiFileUtils.scaleImageMinimum((String) data, realSizes[0]);
            } catch (IOException e) {
            }
            return bm;
        }
    };

    public StickerExtendedView() {

    }

    /**
     * The id goes both into the arguments bundle and into the field, but the bucket is kept only
     * in the field, so getStickerBucket is null on an instance not built through this factory.
     */
    public static StickerExtendedView newInstance(int id, Bucket bucket) {
        StickerExtendedView sticker = new StickerExtendedView();
        Bundle args = new Bundle();
        args.putInt("id", id);
        sticker.setArguments(args);
        sticker.setStickerId(id);
        sticker.setStickerBucket(bucket);
        return sticker;
    }

    /**
     * Asks the server whether the pack with this group id is free or already purchased before
     * anything is downloaded. The request runs on the app's request executor, and only
     * onPostExecute touches the UI. When a callback is given, it gets onProgress(-1, 0) at the
     * start and onFailed(-1) when the pack has to be bought.
     */
    private void checkIsFreeToDownload(final String buckName, final String sName, final String msgId,
                                       final int groupId, final Activity activity, final AwsEventCallback awsEventCallback) {
        AsyncTask<Void, Void, ServiceResult<StickerListItem>> asyncTask = new AsyncTask<Void, Void, ServiceResult<StickerListItem>>() {
            @Override
            protected void onPreExecute() {
                if (awsEventCallback != null) {
                    awsEventCallback.onProgress(-1, 0);
                }
            }

            @Override
            protected ServiceResult<StickerListItem> doInBackground(Void... params) {
                // A stored language of "default" means none was chosen, so the device locale
                // language is mapped through checkLocaleLanguage instead.
                String language = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
                if ("default".equals(language)) {
                    language = ZangiEngineUtils.checkLocaleLanguage(Locale.getDefault().getLanguage());
                }
                return ZangiHTTPServices.getInstance().getStickerPackage(String.valueOf(groupId), language, false, "android");
            }

            @Override
            protected void onPostExecute(ServiceResult<StickerListItem> result) {
                super.onPostExecute(result);
                if (result != null && result.getBody() != null) {
                    StickerListItem stickerItem = result.getBody();
                    // Free or purchased packs go straight to the sticker service with the same
                    // bucket name, file name and callback.
                    if (stickerItem.getFree() || stickerItem.getPurchased()) {
                        ZangiStickerServiceImpl.getInstance().loadStickersBucket(buckName, sName, msgId, groupId, activity, awsEventCallback);
                    } else if (activity != null && isVisible()) {
                        if (awsEventCallback != null) {
                            awsEventCallback.onFailed(-1);
                        }
                        setDownloadAndProgressVisibility(true);
                        ZangiConfigurationService.INSTANCE.putInt(Constants.STICKERS_GROUP_ID, groupId);
                        Intent intent = new Intent(activity, StickerMarketActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                } else {
                    showCustomAlert(StringResourceIds.not_connected_system_error);
                    setDownloadAndProgressVisibility(true);
                }
            }
        };
        asyncTask.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Builds the screen without XML as a white, left-to-right RelativeLayout. The sticker list and
     * the info column sit on top of each other at full size, so onCreateView picks a mode by
     * toggling their visibility; the list starts GONE.
     */
    private View createView() {
        RelativeLayout mainView = new RelativeLayout(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainView.setBackgroundColor(getResources().getColor(ColorResources.color_white, getContext().getTheme()));
        } else {
            mainView.setBackgroundColor(getResources().getColor(ColorResources.color_white));
        }
        mainView.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);

        RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainView.setLayoutParams(mainViewLayoutParams);

        /*Start stickers list*/
        stikersListView = new ListView(getContext());
        stikersListView.setId(ResourceIds.stickers_list_view);
        stikersListView.setClickable(false);
        stikersListView.setDivider(getResources().getDrawable(ColorResources.color_dark_gray_full_trans, getContext().getTheme()));
        stikersListView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams stickersListViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stikersListView.setLayoutParams(stickersListViewLayoutParams);

        mainView.addView(stikersListView);
        /*End stickers list*/

        /*Start forInfoContainer*/
        forInfoContainer = new LinearLayout(getContext());
        forInfoContainer.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams forInfoContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        forInfoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        forInfoContainerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        forInfoContainer.setLayoutParams(forInfoContainerLayoutParams);
        /*Start ProgressBar*/
        download_progress_bar = new ZProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        download_progress_bar.setProgressDrawable(getResources().getDrawable(DrawableIds.custom_progress_bar_horizontal, getContext().getTheme()));
        download_progress_bar.setMinimumHeight(ProjectUtils.dpToPx(2));
        // A max of 100 lets the percentage from progress notifications go straight into
        // setProgress.
        download_progress_bar.setMax(100);
        download_progress_bar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams progresBarlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ProjectUtils.dpToPx(2));
        download_progress_bar.setLayoutParams(progresBarlayoutParams);

        forInfoContainer.addView(download_progress_bar);
        /*End ProgressBar*/

        /*Start stickerName*/
        stickerName = new TextView(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stickerName.setTextColor(getResources().getColor(ColorResources.color_text_dark, getContext().getTheme()));
        } else {
            stickerName.setTextColor(getResources().getColor(ColorResources.color_text_dark));
        }
        stickerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        LinearLayout.LayoutParams stickerNameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stickerNameLayoutParams.setMargins(0, ProjectUtils.dpToPx(12), 0, ProjectUtils.dpToPx(2));
        stickerNameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        stickerName.setLayoutParams(stickerNameLayoutParams);
        forInfoContainer.addView(stickerName);
        /*End stickerName*/

        /*Start actionContainer*/
        RelativeLayout actionContainer = new RelativeLayout(getContext());
        actionContainer.setMinimumHeight(ProjectUtils.dpToPx(50));

        RelativeLayout.LayoutParams actionContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        actionContainerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        actionContainer.setLayoutParams(actionContainerLayoutParams);

        forInfoContainer.addView(actionContainer);
        /*End actionContainer*/

        /*Start download progress*/
        download_progress = new TextView(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            download_progress.setTextColor(getResources().getColor(ColorResources.app_main_color, getContext().getTheme()));
        } else {
            download_progress.setTextColor(getResources().getColor(ColorResources.app_main_color));
        }
        download_progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        RelativeLayout.LayoutParams download_progress_layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        download_progress_layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        download_progress.setLayoutParams(download_progress_layoutparams);

        actionContainer.addView(download_progress);
        /*End download progress*/

        /*Start download_btn*/
        download_btn = new AppCompatButton(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            download_btn.setTextColor(getResources().getColor(ColorResources.color_white, getContext().getTheme()));
        } else {
            download_btn.setTextColor(getResources().getColor(ColorResources.color_white));
        }
        download_btn.setText(getResources().getString(StringResourceIds.download_button_txt).toUpperCase());

        RelativeLayout.LayoutParams downloadButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        download_btn.setLayoutParams(downloadButtonLayoutParams);

        actionContainer.addView(download_btn);
        /*End downloadButton*/

        /*Start scroll view*/
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setFillViewport(true);

        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollViewLayoutParams);
        forInfoContainer.addView(scrollView);

        prev_img_v = new ImageView(getContext());
        prev_img_v.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams prevImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        prev_img_v.setLayoutParams(prevImageViewLayoutParams);

        scrollView.addView(prev_img_v);
        /*End prev image*/

        mainView.addView(forInfoContainer);
        return mainView;
    }

    public void setStickerId(int id) {
        this.id = id;
    }

    public int getStickerId() {
        return id;
    }

    public void setStickerBucket(Bucket bucket) {
        this.bucket = bucket;
    }

    public Bucket getStickerBucket() {
        return bucket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = this.createView();
        // realSizes must be set here, before the preview is handed to imageLoader below, because
        // processBitmap reads it.
        realSizes = ProjectUtils.getRealSize(getActivity());
        UiUtilKt.setButtonTintPressed(download_btn, getActivity(), ColorResources.app_main_color, ColorResources.app_gray_2);
        // This list stays empty in info mode, so the adapter created below then has no rows.
        ArrayList<ArrayList<StickerGridItem>> imageRows;
        imageRows = new ArrayList<>();
        if (this.getStickerBucket() != null) {
            // List mode: each stored box becomes one row, and each of its images becomes one grid
            // item carrying its position, span counts and file path.
            if (this.getStickerBucket().isDownloaded() && !this.getStickerBucket().isForInfoOnly()) {
                forInfoContainer.setVisibility(View.GONE);
                stikersListView.setVisibility(View.VISIBLE);
                List<BucketBox> boxs = ZangiStickerServiceImpl.getInstance().getAllBucketBoxesByBucketId(this.getStickerBucket().getId());
                for (BucketBox boxItem : boxs) {
                    List<BucketBoxImage> rawCols = boxItem.getImages();

                    ArrayList<StickerGridItem> imageCols = new ArrayList<>();
                    for (BucketBoxImage colItem : rawCols) {
                        StickerGridItem mItem = new StickerGridItem();
                        mItem.setPosX(colItem.getxPosition());
                        mItem.setPosY(colItem.getyPosition());
                        mItem.setFileHeight(colItem.getyCount());
                        mItem.setFilewidht(colItem.getxCount());
                        mItem.setFilePath(colItem.getFilePath());
                        imageCols.add(mItem);
                        // A row is added only once its last image has been converted, so a box
                        // with no images adds no row.
                        if (imageCols.size() == rawCols.size()) {
                            imageRows.add(imageCols);
                        }
                    }
                }
            } else {
                // Info mode: the preview lives at the stickers directory plus key, density and
                // "/preview.jpg". A present, decodable file goes to imageLoader. A missing or
                // undecodable one is requested through downloadSingleSticker and is shown later by
                // the broadcast receiver registered below.
                File file = new File(PathManager.INSTANCE.getSTICKERS_DIR() + this.getStickerBucket().getKey() + densityName + "/preview.jpg");
                if (file.exists()) {
                    // This full decode only tests that the file is readable; the bitmap actually
                    // displayed comes from imageLoader's scaled decode.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        this.imageLoader.loadImage(file.getAbsolutePath(), this.prev_img_v, 0);
                    } else {
                        ZangiStickerServiceImpl.getInstance().downloadSingleSticker(this.getStickerBucket().getKey() + densityName, "preview.jpg", "");
                    }
                } else {
                    ZangiStickerServiceImpl.getInstance().downloadSingleSticker(this.getStickerBucket().getKey() + densityName, "preview.jpg", "");
                }

                stickerName.setText(this.getStickerBucket().getTitle());

                // For key 12 and density suffix D, name is "12D", stickName is "12.zip" and the
                // transfer key is "android/12D/12.zip". name also filters the notifications below
                // to this pack.
                String name = this.getStickerBucket().getKey() + ZangiFileUtils.getDensityName(getActivity());
                String stickName = this.getStickerBucket().getKey() + ".zip";
                String key = "android/" + name + "/" + stickName;
                ZangiStickerServiceImpl.getInstance().getTransferIdFromDownloadingItems(key);

                // Only an unsuccessful completion for this pack is handled here, by bringing the
                // download button back; notifications for other packs are ignored.
                NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.STICKER_DOWNLOAD_COMPLETE, (data) -> {
                    ZangiStickerServiceImpl.SitckerNotification sn = (ZangiStickerServiceImpl.SitckerNotification) data;
                    if (sn.isComplete == false && sn.bucket.equals(name)) {
                        setDownloadAndProgressVisibility(true);
                    }
                    return Unit.INSTANCE;
                });

                // Progress for this pack switches the area to the percent view but only moves the
                // bar forward: with the bar at 40, a notification of 35 leaves the bar and text
                // unchanged. "%2d%%" pads single digits, so 7 shows as " 7%".
                NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.STICKER_DOWNLOAD_PROGRESS, (data) -> {
                    ZangiStickerServiceImpl.SitckerNotification sn = (ZangiStickerServiceImpl.SitckerNotification) data;
                    if (name.equals(sn.bucket) == true) {
                        String percent = String.format(Locale.getDefault(), "%2d%%", sn.progress);
                        if (download_progress_bar.getProgress() < sn.progress) {
                            download_progress.setText(percent);
                            download_progress_bar.setProgress((int) sn.progress);
                        }
                        setDownloadAndProgressVisibility(false);
                    }
                    return Unit.INSTANCE;
                });

                // Taps while offline only show a message. When hasPermission returns true, the
                // percent is reset to 0%, the progress view is shown and the server check runs.
                // Otherwise the permission callback runs the check once isGranted is true, without
                // resetting the display.
                download_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ZangiNetworkService.INSTANCE.isOnline()) {
                            if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (list, isGranted) -> {
                                if (isGranted) {
                                    checkIsFreeToDownload(name, stickName, "", getStickerBucket().getKey(), getActivity(), null);
                                }
                            })) {
                                String percent = String.format(Locale.getDefault(), "%2d%%", 0);
                                download_progress.setText(percent);
                                download_progress_bar.setProgress(0);
                                setDownloadAndProgressVisibility(false);
                                checkIsFreeToDownload(name, stickName, "", getStickerBucket().getKey(), getActivity(), null);
                            }
                        } else {
                            showInfoMessage(StringResourceIds.not_connected);
                        }
                    }
                });

                forInfoContainer.setVisibility(View.VISIBLE);
                stikersListView.setVisibility(View.GONE);
            }
        }

        // The adapter is set in both modes, and its delegate is this view, so sticker taps reach
        // onStickerCilck and then the outer delegate.
        StickersAdapter adapter = new StickersAdapter(MainApplication.Companion.getMainContext(), imageRows, getActivity(), this.getStickerId());
        adapter.delegate = this;
        stikersListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Shows the preview once a single-sticker download broadcast reports completion for a file
        // named preview.jpg. It decodes the file at full size rather than through imageLoader's
        // scaling, and broadcasts for other file names are ignored.
        this.stickerDownloadReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent.getBooleanExtra("download_complite", false) == true && intent.getStringExtra("fileName").equals("preview.jpg") && getStickerBucket() != null) {
                    File file = new File(PathManager.INSTANCE.getSTICKERS_DIR() + getStickerBucket().getKey() + densityName + "/preview.jpg");
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        prev_img_v.setImageBitmap(bitmap);
                    }
                }
            }
        };

        registerBroadcast(stickerDownloadReciver, new IntentFilter(Constants.DOWNLOAD_SINGL_STICKER));
        return mainView;
    }

    /**
     * Undoes what onCreateView set up: the broadcast receiver and every NotificationCenter
     * observer registered with this fragment as owner.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(stickerDownloadReciver);
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onStickerCilck(String fileName) {
        if (delegate != null) {
            delegate.onStickerCilck(fileName);
        }
    }

    /**
     * Marks the pack as seen by id when the page becomes visible to the user; a pack already seen
     * is not written again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.getStickerBucket() != null && !this.getStickerBucket().isStickerSeen()) {
            ZangiStickerServiceImpl.getInstance().setBucketSeenByKey(this.getStickerBucket().getId(), true);
        }
    }

    /**
     * true shows the download button and hides the percent text and bar, and false does the
     * opposite. The change is posted to the UI thread so the async task and the notification
     * callbacks can call it.
     */
    private void setDownloadAndProgressVisibility(boolean boo) {
        getScreenService().runOnUiThread(() -> {
            if (boo) {
                download_progress.setVisibility(View.GONE);
                download_progress_bar.setVisibility(View.GONE);
                download_btn.setVisibility(View.VISIBLE);
            } else {
                download_progress.setVisibility(View.VISIBLE);
                download_progress_bar.setVisibility(View.VISIBLE);
                download_btn.setVisibility(View.GONE);
            }
        });
    }
}
