/*
 * Backs a RecyclerView grid of photo and video entries and keeps a multi-selection over it.
 * mSelectedItems and two per-kind counters hold the selection. addSelectedItem enforces a size cap
 * and keeps photos and videos apart, removeSelectedItem undoes an add, and both call the
 * edit-button callback when a kind's count moves between zero and one. onBindViewHolder loads a
 * thumbnail with the loader for the row's view type. It then installs a click listener that
 * toggles selection, shows a toast when an add is refused, and on success stores a bitmap under
 * the item's path in CacheManager, either directly or through the background GetThumnail task.
 */
package com.zalrebex.project.bottomPanel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.managers.PremiumManager;
import com.zalrebex.project.core.utils.CacheManager;
import com.zalrebex.project.core.utils.ObjectType;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.sms.gallery.ChatGalleryFragment;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;
import com.zalrebex.project.screens.utils.AlbumsThumbnailsLoader;
import com.zalrebex.project.screens.utils.VideoThumbnailsLoader;
import com.zalrebex.project.utils.ChatUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

/**
 * Uses the raw RecyclerView.Adapter type, so holders are cast to ChatGalleryViewHolder when bound.
 * View type 0 selects the photo layout and view type 1 selects the video layout.
 */
public class ChatGalleryAdapter extends RecyclerView.Adapter {
    private static final String TAG = "myLogs";
    private final int PHOTO_ENTRY_INT = 0;
    private final int VIDEO_ENTRY_INT = 1;
    private Activity mActivity;
    /**
     * Holds the rows on screen. setItems stores the caller's list itself rather than a copy.
     */
    private List<ObjectType> mItems = new ArrayList();
    /**
     * Holds the selection in tap order, and getSelectedItems hands out this same list. The kind
     * check in addSelectedItem reads the two counters, not this list.
     */
    private List<ObjectType> mSelectedItems = new ArrayList();
    /**
     * Photo thumbnails load at the grid image size, and video thumbnails use their own loader.
     * onBindViewHolder picks one of the two by view type.
     */
    private AlbumsThumbnailsLoader albumsThumbnailsLoader = new AlbumsThumbnailsLoader(ZangiFileUtils.GRID_VIEW_IMAGE_SIZE);
    private VideoThumbnailsLoader videoThumbnailsLoader = new VideoThumbnailsLoader();
    /**
     * Receives View.VISIBLE or View.GONE. Add, remove and clear call it without a null check, so
     * the constructor must be given a non-null callback.
     */
    private ChatGalleryFragment.ImgEditBtnVisChangeCallback imgEditBtnVisChangeCallback = null;
    /**
     * Per-kind counts of selected entries. addSelectedItem lets one count grow only while the
     * other is zero.
     */
    private int videoSelectedCount = 0;
    private int imageSelectedCount = 0;

    /**
     * Outcome of addSelectedItem. The click listener turns each outcome into a checked state or a
     * toast.
     */
    enum AddSelectedItemEnum {
        MAX_COUNT_LIMIT,
        VIDEO_WITH_PHOTO_LIMIT,
        VIDEO_WITH_VIDEO_LIMIT,
        ADDED_SUCCESSFUL,
        ADDED_UNSUCCESSFUL
    }

    /**
     * Checks the count cap first and the kind second. Example: with a cap of 10 and 10 items
     * selected, a non-premium user gets MAX_COUNT_LIMIT before the kind is read, while a premium
     * user goes on to the kind check.
     */
    private AddSelectedItemEnum addSelectedItem(ObjectType objectType) {
        int qty = ProjectUtils.getMaxCountForSendMedia();
        if (this.mSelectedItems.size() >= qty && !PremiumManager.INSTANCE.isPremium()) {
            return AddSelectedItemEnum.MAX_COUNT_LIMIT;
        }
        // Photos and videos cannot be selected together
        switch (objectType.getType()) {
            case PHOTO_ENTRY:
                if (this.videoSelectedCount != 0) {
                    return AddSelectedItemEnum.VIDEO_WITH_PHOTO_LIMIT;
                }
                break;
            case VIDEO_ENTRY:
                if (this.imageSelectedCount != 0) {
                    return AddSelectedItemEnum.VIDEO_WITH_PHOTO_LIMIT;
                }
                break;
            // A type other than photo or video is refused with the mixed-selection result, so only
            // these two kinds ever enter the list through this method.
            default:
                return AddSelectedItemEnum.VIDEO_WITH_PHOTO_LIMIT;
        }
        // Counters and the callback change only after the list accepts the item, so each count
        // rises together with a matching entry.
        if (this.mSelectedItems.add(objectType)) {
            switch (objectType.getType()) {
                case PHOTO_ENTRY:
                    if (this.imageSelectedCount == 0) {
                        // The first selected item of a kind shows the edit button.
                        this.imgEditBtnVisChangeCallback.imgEditBtnVisChange(View.VISIBLE);
                    }
                    this.imageSelectedCount++;
                    break;
                case VIDEO_ENTRY:
                    if (this.videoSelectedCount == 0) {
                        this.imgEditBtnVisChangeCallback.imgEditBtnVisChange(View.VISIBLE);
                    }
                    this.videoSelectedCount++;
                    break;
            }
            return AddSelectedItemEnum.ADDED_SUCCESSFUL;
        }
        return AddSelectedItemEnum.ADDED_UNSUCCESSFUL;
    }

    /**
     * Deselects an item; the edit button is hidden when its kind's count reaches
     * zero.
     */
    private boolean removeSelectedItem(ObjectType objectType) {
        boolean isRemoved = this.mSelectedItems.remove(objectType);
        // When no equal entry was removed, the counters and the callback are left untouched and
        // false is returned.
        if (isRemoved) {
            switch (objectType.getType()) {
                case PHOTO_ENTRY:
                    this.imageSelectedCount--;
                    if (this.imageSelectedCount == 0) {
                        this.imgEditBtnVisChangeCallback.imgEditBtnVisChange(View.GONE);
                        break;
                    }
                    break;
                case VIDEO_ENTRY:
                    this.videoSelectedCount--;
                    if (this.videoSelectedCount == 0) {
                        this.imgEditBtnVisChangeCallback.imgEditBtnVisChange(View.GONE);
                        break;
                    }
                    break;
            }
        }
        return isRemoved;
    }

    /**
     * Resets the counters and the list together, then hides the edit button regardless of its
     * current state. notifyDataSetChanged rebinds every row so check icons and masks fall back to
     * unselected.
     */
    public void clearSelectedItems() {
        this.videoSelectedCount = 0;
        this.imageSelectedCount = 0;
        this.mSelectedItems.clear();
        this.imgEditBtnVisChangeCallback.imgEditBtnVisChange(View.GONE);
        notifyDataSetChanged();
    }

    /**
     * Items start as an empty list until setItems is called.
     */
    public ChatGalleryAdapter(Activity activity, ChatGalleryFragment.ImgEditBtnVisChangeCallback callback) {
        this.mActivity = activity;
        this.imgEditBtnVisChangeCallback = callback;
    }

    /**
     * Photo cell that looks up its thumbnail, selection mask and check icon once when its view is
     * inflated.
     */
    private class ChatGalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCheckBox;
        private ImageView mImageView;
        private ImageView mImageViewMask;

        ChatGalleryViewHolder(View view) {
            super(view);
            setImageView((ImageView) view.findViewById(ResourceIds.image_view));
            setImageViewMask((ImageView) view.findViewById(ResourceIds.image_view_selected_mask));
            setCheckBox((ImageView) view.findViewById(ResourceIds.selected_icon));
        }

        public ImageView getmImageViewMask() {
            return this.mImageViewMask;
        }

        public void setImageViewMask(ImageView mImageViewMask2) {
            this.mImageViewMask = mImageViewMask2;
        }

        public ImageView getImageView() {
            return this.mImageView;
        }

        public void setImageView(ImageView mImageView2) {
            this.mImageView = mImageView2;
        }

        public ImageView getCheckBox() {
            return this.mCheckBox;
        }

        public void setCheckBox(ImageView mCheckBox2) {
            this.mCheckBox = mCheckBox2;
        }
    }

    /**
     * Video cell: the photo cell's three views plus a duration label that onBindViewHolder fills
     * in.
     */
    private class VideoGalleryViewHolder extends ChatGalleryViewHolder {
        private TextView mDurationTv;

        VideoGalleryViewHolder(View view) {
            super(view);
            this.mDurationTv = (TextView) view.findViewById(ResourceIds.video_duration_tv);
        }
    }

    /**
     * Maps VIDEO_ENTRY to 1 and every other type to 0. onCreateViewHolder and onBindViewHolder
     * switch on the same two numbers.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.mItems.get(position).getType()) {
            case VIDEO_ENTRY:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Replaces the whole list and redraws every row. The selection list and the counters are not
     * touched.
     */
    public void setItems(List<ObjectType> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<ObjectType> getSelectedItems() {
        return this.mSelectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout without attaching it to the parent, because RecyclerView attaches
        // the view itself.
        switch (viewType) {
            case 0:
                return new ChatGalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.chat_gallery_adapter_item, parent, false));
            case 1:
                return new VideoGalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.chat_gallery_adapter_video_item, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is captured at bind time, so the click listener acts on this entry until the
        // row is rebound.
        final ObjectType item = this.mItems.get(position);
        final ChatGalleryViewHolder viewHolder = (ChatGalleryViewHolder) holder;
        switch (holder.getItemViewType()) {
            case 0:
                viewHolder.getImageView().buildDrawingCache(true);
                this.albumsThumbnailsLoader.loadImage(item, viewHolder.getImageView(), DrawableIds.def_imade_tumb);
                break;
            case 1:
                viewHolder.getImageView().buildDrawingCache(true);
                this.videoThumbnailsLoader.loadImage(item, viewHolder.getImageView(), DrawableIds.def_imade_tumb);
                ((VideoGalleryViewHolder) holder).mDurationTv.setText(ZangiFileUtils.humanReadableDuration(((VideoEntry) item).getDuration()));
                break;
        }
        // This value only sets the icon at the end of the method. On each tap the listener checks
        // the list again instead.
        final boolean selected = this.mSelectedItems.contains(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected;
                // Tapping a selected entry deselects it, and isSelected ends false when the
                // removal succeeds.
                if (ChatGalleryAdapter.this.mSelectedItems.contains(item)) {
                    isSelected = !ChatGalleryAdapter.this.removeSelectedItem(item);
                } else {
                    AddSelectedItemEnum addSelectedItemEnum = ChatGalleryAdapter.this.addSelectedItem(item);
                    switch (addSelectedItemEnum) {
                        case ADDED_SUCCESSFUL:
                            isSelected = true;
                            break;
                        case VIDEO_WITH_PHOTO_LIMIT:
                            BaseScreen.showCustomToast(MainApplication.Companion.getMainContext(), StringResourceIds.gallery_image_or_video_limit);
                            isSelected = false;
                            break;
                        case VIDEO_WITH_VIDEO_LIMIT:
                            BaseScreen.showCustomToast(MainApplication.Companion.getMainContext(), StringResourceIds.gallery_video_limit);
                            isSelected = false;
                            break;
                        case MAX_COUNT_LIMIT:
                            // Fills the limit message with the cap, which is read again at tap
                            // time.
                            BaseScreen.showCustomToast(MainApplication.Companion.getMainContext(), String.format(Locale.getDefault(), MainApplication.Companion.getMainContext().getString(StringResourceIds.gallery_selected_items_limit), new Object[]{Integer.valueOf(ProjectUtils.getMaxCountForSendMedia())}));
                            isSelected = false;
                            break;
                        // Covers ADDED_UNSUCCESSFUL and leaves the row unchecked.
                        default:
                            isSelected = false;
                            break;
                    }
                }
                // The row's icon and mask are set directly rather than through notifyItemChanged,
                // so only this row is updated.
                if (isSelected) {
                    viewHolder.getCheckBox().setImageResource(DrawableIds.check_box_checked);
                    viewHolder.getmImageViewMask().setVisibility(View.VISIBLE);
                    final ObjectType objectType = item;
                    if (objectType instanceof VideoEntry) {
                        final VideoEntry item = (VideoEntry) objectType;
                        // If a bitmap is cached under the item's string form, a mutable copy is
                        // stored under its file path. Otherwise GetThumnail builds the thumbnail
                        // off the main thread, and the flag tells it whether to treat the file as
                        // a video.
                        Bitmap bm = CacheManager.INSTANCE.getBitmap(String.valueOf(objectType));
                        if (bm != null) {
                            CacheManager.INSTANCE.addBitmap(item.path, bm.copy(bm.getConfig(), true));
                        } else {
                            new GetThumnail(item.path, true).execute(new Void[0]);
                        }
                    } else {
                        final ObjectType objectType2 = item;
                        if (objectType2 instanceof PhotoEntry) {
                            final PhotoEntry item2 = (PhotoEntry) objectType2;
                            Bitmap bm2 = CacheManager.INSTANCE.getBitmap(String.valueOf(objectType2));
                            if (bm2 != null) {
                                CacheManager.INSTANCE.addBitmap(item2.path, bm2.copy(bm2.getConfig(), true));
                            } else {
                                new GetThumnail(item2.path, false).execute(new Void[0]);
                            }
                        }
                    }
                } else {
                    viewHolder.getCheckBox().setImageResource(DrawableIds.check_box_gallery);
                    viewHolder.getmImageViewMask().setVisibility(View.GONE);
                }
            }
        });
        // Sets both views in every bind, so a recycled holder never keeps the previous item's
        // check mark. The return skips the unselected branch.
        if (selected) {
            viewHolder.getCheckBox().setImageResource(DrawableIds.check_box_checked);
            viewHolder.getmImageViewMask().setVisibility(View.VISIBLE);
            return;
        }
        viewHolder.getCheckBox().setImageResource(DrawableIds.check_box_gallery);
        viewHolder.getmImageViewMask().setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    /**
     * Zeroes both counters without touching mSelectedItems, the callback or any row.
     */
    public void removeSelected() {
        this.imageSelectedCount = 0;
        this.videoSelectedCount = 0;
    }

    /**
     * Declared static, so it holds no reference to the adapter or the activity. It caches the
     * created thumbnail under its file path.
     */
    private static class GetThumnail extends AsyncTask<Void, Void, Void> {
        private String filePath;
        private Boolean isVideo = false;

        public GetThumnail(String filePath2, Boolean isVideo2) {
            this.filePath = filePath2;
            this.isVideo = isVideo2;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Skips the work when a bitmap for this path is already cached, for example from an
            // earlier tap on the same file.
            if (CacheManager.INSTANCE.getBitmap(this.filePath) == null) {
                CacheManager.INSTANCE.addBitmap(this.filePath, ChatUtils.createThumbnails(this.filePath, this.isVideo));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
