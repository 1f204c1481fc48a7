/*
 * Shows one gallery album's photos as a three-column thumbnail grid and turns taps into either a
 * profile-image result or a change to the shared image selection. The photo list is set from
 * outside before the view is built. onCreateView hands that list to the adapter, which calls back
 * into onClick with this fragment as its weakly held delegate. When the permission-driven
 * list-update notification arrives, loadGalleryPhotosAlbums re-reads all albums on a worker thread
 * and swaps in the album at the stored position on the UI thread. The observer registered in
 * onCreateView is removed in onDestroy.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.sms.gallery.enums.AdditionalSettingsKeys;
import com.zalrebex.project.screens.sms.gallery.enums.WorkType;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.zalrebex.project.screens.sms.gallery.model.AlbumEntry;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;
import com.zalrebex.project.screens.sms.smile.VideoAndImageThumbnailAdapter;
import com.zalrebex.project.screens.sms.smile.VideoAndImageThumbnailAdapterDelegate;

import kotlin.Unit;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class GalleryAlbumsThumbnailsFragment extends BaseScreen implements VideoAndImageThumbnailAdapterDelegate<PhotoEntry> {

    private static final String TAG = GalleryAlbumsThumbnailsFragment.class.getCanonicalName();
    /**
     * Held weakly so this fragment does not keep the manager alive. Every use goes through
     * getScreenManager, which yields null when the manager was never set or has been collected.
     */
    private WeakReference<GalleryScreenManager> mScreenManager;

    /**
     * Read only when the view is created, so a later setPhotos call does not reach the adapter by
     * itself.
     */
    private ArrayList<PhotoEntry> photos = new ArrayList<>();

    /**
     * Index of this album in the list returned by getAllImagesAlbums; it is used only when the
     * list is reloaded.
     */
    private int position;
    /**
     * Created in onCreateView only when getPhotos is non-null; reloads write their new list into
     * it.
     */
    private VideoAndImageThumbnailAdapter adapter = null;

    public GalleryAlbumsThumbnailsFragment() {
        setScreenType(BaseScreen.SCREEN_TYPE.THUMBNAIL_GALLERRY_FRAGMENT);
        setScreenId(GalleryAlbumsThumbnailsFragment.class.getCanonicalName());
    }

    public ArrayList<PhotoEntry> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoEntry> photos) {
        this.photos = photos;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public GalleryScreenManager getScreenManager() {
        if (mScreenManager == null) {
            return null;
        }
        return mScreenManager.get();
    }

    public void setScreenManager(GalleryScreenManager mScreenManager) {
        this.mScreenManager = new WeakReference<>(mScreenManager);
    }

    /**
     * Fetches albums off the main thread, then switches back through runOnUiThread because adapter
     * updates touch views. It returns without doing anything if the fragment is no longer attached
     * to an activity.
     */
    public void loadGalleryPhotosAlbums() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlbumEntry> albumsSorted = GalleryServiceImpl.INSTANCE.getAllImagesAlbums();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    // Starts empty, so a failed lookup clears the grid instead of leaving the old
                    // photos. For example, position 3 with only two albums throws, and the empty
                    // list is shown.
                    ArrayList<PhotoEntry> list1 = new ArrayList<>();
                    try {
                        list1 = albumsSorted.get(position).photos;
                    } catch (Exception ignored) {
                    }
                    // The whole grid is redrawn because the entire list was replaced.
                    adapter.setList(list1);
                    adapter.notifyDataSetChanged();

                });
            }
        }).start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.gallery_albums_grid_layout, container, false);
        if (getPhotos() != null) {
            RecyclerView tumbnilsGrid = (RecyclerView) view.findViewById(ResourceIds.items_tumbnails_grid);
            // The adapter receives this fragment through a weak reference as its delegate, so taps
            // arrive at onClick.
            adapter = new VideoAndImageThumbnailAdapter(getContext(), new WeakReference<>(this), getPhotos(), false);
            tumbnilsGrid.setAdapter(adapter);
            // Three thumbnails per row.
            tumbnilsGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));

            if (getScreenManager() != null) {
                getScreenManager().setActionBarTitle(StringResourceIds.gallery_activity_title);
                getScreenManager().setBottomSelectionViewVisibility(true);
            }
        }

        // Registered each time the view is built and keyed on this fragment; removeObserver in
        // onDestroy unregisters it.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.UPDATE_IMAGE_AND_VIDEO_LIST_BY_PERMISSION, o -> {
            loadGalleryPhotosAlbums();
            return Unit.INSTANCE;
        });
        return view;
    }

    @Override
    public void onClick(PhotoEntry item) {
        if (getScreenManager() == null) {
            return;
        }
        // Profile-selection mode ends the flow with the tapped file path. Every other destination
        // toggles the item in the multi-selection.
        switch (getScreenManager().getDestinationType()) {
            case SELECT_IMAGE_FOR_PROFILE:
                HashMap<AdditionalSettingsKeys, Object> additionalSettings = new HashMap<>();
                additionalSettings.put(AdditionalSettingsKeys.IMAGE_PATH, item.path);
                getScreenManager().show(WorkType.SET_RESULT_FOR_PROFILE, additionalSettings);
                break;
            default:
                File selectedImageFile = new File(item.path);

                boolean isSelectdImageContains = GallerySelectedManager.INSTANCE.isContains(item);
                // Adds the item only when it is not yet selected and its file exists. Otherwise
                // the item is removed: an already selected existing file is deselected, which
                // makes this a toggle. A missing file shows a toast and is removed whether or not
                // it was selected.
                if (!isSelectdImageContains && selectedImageFile.exists()) {
                    getScreenManager().addSelectedImage(item);
                } else {
                    if (!selectedImageFile.exists()) {
                        // getContext is null once the fragment is detached, and in that case the
                        // toast is skipped.
                        Context context = getContext();
                        if (context != null) {
                            Toast.makeText(context, getString(StringResourceIds.not_supported_image), Toast.LENGTH_SHORT).show();
                        }
                    }
                    getScreenManager().removeSelectedImage(item);
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

}
