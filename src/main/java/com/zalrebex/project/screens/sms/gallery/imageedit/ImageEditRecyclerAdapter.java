/*
 * Binds a strip of thumbnails for the photo and video items being edited. Tapping a thumbnail
 * moves the activity's view pager to that position and marks it as the selected item. Photo
 * thumbnails go through a MultiSizeImageLoader, with one size object cached per path. Video
 * thumbnails are fetched during binding, from the file or else from MediaStore. The selection
 * marker is the mask plus the remove button: currentPosition tracks it, and it is redrawn on
 * attach, on a selection change and on the first bind of position 0. The activity is held weakly,
 * so each call into it is skipped once the reference is cleared.
 */
package com.zalrebex.project.screens.sms.gallery.imageedit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.BitmapUtil;
import com.zalrebex.project.screens.sms.gallery.MultiSizeImageLoader;
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity;
import com.zalrebex.project.screens.sms.gallery.model.MultySizeImageObj;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;
import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEditRecyclerAdapter extends RecyclerView.Adapter<ImageEditRecyclerAdapter.ViewHolder> {

    /**
     * Backing list for getItem and getItemCount; the three-argument constructor or setListItems
     * fills it.
     */
    private List<ImageVideoTransferModel> listAllItems;
    private List<PhotoEntry> listItems;
    private List<VideoEntry> listItemsVideo;
    /**
     * Weak reference, so the adapter does not keep the editing activity alive.
     */
    private WeakReference<ZangiImageEditActivity> listener;
    private int bul;
    /**
     * Adapter position whose mask and remove button are shown; it starts at the first item.
     */
    private int currentPosition = 0;
    /**
     * Makes position 0 show its marker on its first bind, before any selection call; cleared as
     * soon as position 0 binds.
     */
    private boolean isFirstCreate = true;
    /**
     * Keyed by a photo's original path, and by its edited path once one exists, so later binds
     * reuse the size object instead of building a new request.
     */
    private Map<String, Object> multiSizeImageObjMap = new HashMap<>();
    /**
     * Created in both constructors with 100dp converted to pixels.
     */
    private MultiSizeImageLoader mMultiSizeImageLoader;

    public ImageEditRecyclerAdapter(WeakReference<ZangiImageEditActivity> listener, List<PhotoEntry> listItems) {
        this.listener = listener;
        this.listItems = listItems;
        mMultiSizeImageLoader = new MultiSizeImageLoader(ProjectUtils.dpToPx(100));
        bul = -1;
    }

    public ImageEditRecyclerAdapter(WeakReference<ZangiImageEditActivity> listener, List<ImageVideoTransferModel> listAllItems, int bul) {
        this.listener = listener;
        this.listAllItems = listAllItems;
        mMultiSizeImageLoader = new MultiSizeImageLoader(ProjectUtils.dpToPx(100));
        this.bul = bul;
    }

    public void setListItems(List<ImageVideoTransferModel> listItems) {
        this.listAllItems = listItems;
    }

    public void setListItemsVideo(List<VideoEntry> listItemsVideo) {
        this.listItemsVideo = listItemsVideo;
    }


    /**
     * Hides the old marker before showing the new one, and updates currentPosition last so the old
     * index is still known; e.g. moving from 2 to 5 hides 2, shows 5, then stores 5, while
     * reselecting the same position hides and then shows it again, leaving it visible.
     */
    public void setSelectedItemPosition(int position) {
        updateItem(this.currentPosition, View.GONE);
        updateItem(position, View.VISIBLE);
        this.currentPosition = position;
    }

    /**
     * Reaches only holders that are laid out now; findViewHolderForAdapterPosition gives null for
     * off-screen positions, which get the right state later from onViewAttachedToWindow.
     */
    public void updateItem(int itemPosition, int visibility) {
        if (listener != null && listener.get() != null) {
            ImageEditRecyclerAdapter.ViewHolder holder = (ImageEditRecyclerAdapter.ViewHolder) listener.get().getMyRecyclerView().findViewHolderForAdapterPosition(itemPosition);
            if (holder != null) {
                holder.thumbnailImageViewMasc.setVisibility(visibility);
                holder.removeBtn.setVisibility(visibility);
            }
        }
    }

    public Object getItem(int position) {
        return listAllItems.get(position);
    }

    @Override
    public int getItemCount() {
        return listAllItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.image_edit_recycler_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // Recycled holders can carry a stale marker, so each attach sets it from a comparison with
        // currentPosition.
        if (holder.getLayoutPosition() != currentPosition) {
            holder.thumbnailImageViewMasc.setVisibility(View.GONE);
            holder.removeBtn.setVisibility(View.GONE);
        } else {
            holder.thumbnailImageViewMasc.setVisibility(View.VISIBLE);
            holder.removeBtn.setVisibility(View.VISIBLE);
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only PHOTO_ENTRY and VIDEO_ENTRY items are bound; any other type leaves the recycled
        // view's previous image and click listener in place.
        final ImageVideoTransferModel item = (ImageVideoTransferModel) getItem(position);

        if (item.getGalleryObject().getType() == ObjTypesEnum.PHOTO_ENTRY) {
            PhotoEntry photoEntry = (PhotoEntry) item.getGalleryObject();
            // Thumbnails are requested as a square of four times this size on each side.
            int size = ZangiFileUtils.IMAGE_EDIT_SMALL_SIZE;
            if (multiSizeImageObjMap.containsKey(photoEntry.path)) {
                // an edited image replaces the cached original thumbnail
                if (!TextUtils.isEmpty(photoEntry.editedPath)) {
                    MultySizeImageObj multySizeImageObj = new MultySizeImageObj(photoEntry.editedPath, size * 4, (size * 4));
                    multiSizeImageObjMap.put(photoEntry.editedPath, multySizeImageObj);
                    mMultiSizeImageLoader.loadImage(multySizeImageObj, holder.thumbnailImageView, DrawableIds.file_not_found);
                } else {
                    mMultiSizeImageLoader.loadImage(multiSizeImageObjMap.get(photoEntry.path), holder.thumbnailImageView, DrawableIds.file_not_found);
                }


            } else {
                // First bind of this path: the size object is cached under the original path, so
                // the next bind takes the branch above.
                MultySizeImageObj multySizeImageObj = new MultySizeImageObj(photoEntry.path, size * 4, (size * 4));
                multiSizeImageObjMap.put(photoEntry.path, multySizeImageObj);
                mMultiSizeImageLoader.loadImage(multySizeImageObj, holder.thumbnailImageView, DrawableIds.file_not_found);
            }

            // The listener captures the bind position. Taps are ignored while the activity is in
            // draw state. If the pager currently shows a video, that video is stopped before the
            // pager moves. Selection goes through the activity's adapter reference.
            holder.thumbnailImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && listener.get() != null) {
                        if (!listener.get().getIsInDrawState()) {
                            if (((ImageVideoTransferModel) getItem(listener.get().getMyViewPager().getCurrentItem())).getGalleryObject().getType() == ObjTypesEnum.VIDEO_ENTRY) {
                                listener.get().getViewParAdapter().stopCurrentVideo(position, listener.get().getMyViewPager());
                            }
                            listener.get().getMyViewPager().setCurrentItem(position);
                            listener.get().getImageEditRecyclerAdapter().setSelectedItemPosition(position);
                        }
                    }
                }
            });

            // Only the first bind of position 0 forces its marker visible; onViewAttachedToWindow
            // handles later binds.
            if (isFirstCreate) {
                if (position == 0) {
                    isFirstCreate = false;
                    holder.thumbnailImageViewMasc.setVisibility(View.VISIBLE);
                    holder.removeBtn.setVisibility(View.VISIBLE);
                }
            }
        } else if (item.getGalleryObject().getType() == ObjTypesEnum.VIDEO_ENTRY) {
            VideoEntry videoEntry = (VideoEntry) item.getGalleryObject();

            int size = ZangiFileUtils.IMAGE_EDIT_SMALL_SIZE;
            // BitmapUtil reads a thumbnail from the path URI first, and the MediaStore mini
            // thumbnail looked up by videoId is the fallback; if both give null,
            // setImageBitmap(null) clears the view.
            Bitmap b = null;
            if (videoEntry != null) {
                b = BitmapUtil.INSTANCE.getThumbnail(MainApplication.Companion.getMainContext(), Uri.parse(videoEntry.path));
                if (b == null) {
                    if (listener != null && listener.get() != null) {
                        b = MediaStore.Video.Thumbnails.getThumbnail(listener.get().getContentResolver(), videoEntry.videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    }
                }
            }
            holder.thumbnailImageView.setImageBitmap(b);
            // Same selection flow as for photos, with the position fixed at bind time.
            holder.thumbnailImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && listener.get() != null) {
                        if (!listener.get().getIsInDrawState()) {
                            if (((ImageVideoTransferModel) getItem(listener.get().getMyViewPager().getCurrentItem())).getGalleryObject().getType() == ObjTypesEnum.VIDEO_ENTRY) {
                                listener.get().getViewParAdapter().stopCurrentVideo(position, listener.get().getMyViewPager());
                            }
                            listener.get().getMyViewPager().setCurrentItem(position);
                            listener.get().getImageEditRecyclerAdapter().setSelectedItemPosition(position);
                        }
                    }
                }
            });

            // Same first-bind marker rule as for photos, so a video first item is also marked at
            // start.
            if (isFirstCreate) {
                if (position == 0) {
                    isFirstCreate = false;
                    holder.thumbnailImageViewMasc.setVisibility(View.VISIBLE);
                    holder.removeBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Looks up the thumbnail, mask and remove views once. The remove button gets the activity's
     * shared click listener at creation, and recycled holders keep it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailImageView;
        private ImageView thumbnailImageViewMasc;
        private ImageView removeBtn;

        public ViewHolder(View view) {
            super(view);
            thumbnailImageView = (ImageView) view.findViewById(ResourceIds.thumbnail_imageView);
            thumbnailImageViewMasc = (ImageView) view.findViewById(ResourceIds.thumbnail_imageView_mask);
            removeBtn = (ImageView) view.findViewById(ResourceIds.remove_btn);

            if (listener != null && listener.get() != null) {
                removeBtn.setOnClickListener(listener.get().getMClickListener());
            }
        }
    }

}
