/*
 * Lists image albums in a grid and opens an album's thumbnails when one is tapped. Both onStart
 * and the permission-update notification call loadGalleryPhotosAlbums. It fetches albums on a
 * worker thread, then on the UI thread installs a new adapter, hides the progress view and shows
 * the grid. The same albumsSorted list backs both the adapter and the click handler, so a clicked
 * position maps to the album that was shown.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zalrebex.project.adapter.GalleryFoldersAdapter;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.sms.gallery.enums.AdditionalSettingsKeys;
import com.zalrebex.project.screens.sms.gallery.enums.WorkType;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.zalrebex.project.screens.sms.gallery.model.AlbumEntry;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;

import kotlin.Unit;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class GalleryFoldersFragment extends BaseScreen {

    private static final String TAG = GalleryFoldersFragment.class.getCanonicalName();

    /**
     * Held weakly; getScreenManager returns null when it was never set or has been collected.
     */
    private WeakReference<GalleryScreenManager> mScreenManager;

    private GridView galleryFolderGrid;
    private RelativeLayout progressBar;

    /**
     * Replaced on each load by the worker thread and read by the click handler on the UI thread.
     */
    private ArrayList<AlbumEntry> albumsSorted = new ArrayList<>();

    private RelativeLayout mSelectionInfoContainer;

    /**
     * Hides the selection info when images but no videos are selected, and shows it when videos
     * but no images are selected. When both lists are empty or both have items, the visibility is
     * left unchanged.
     */
    private void setInfoVisibility() {
        if (getScreenManager() != null) {
            if (!getScreenManager().getSelectedImages().isEmpty() && getScreenManager().getSelectedVideos().isEmpty()) {
                mSelectionInfoContainer.setVisibility(View.GONE);
            } else {
                if (getScreenManager().getSelectedImages().isEmpty() && !getScreenManager().getSelectedVideos().isEmpty()) {
                    mSelectionInfoContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public GalleryFoldersFragment() {
        super();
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

    public void loadGalleryPhotosAlbums() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                albumsSorted = GalleryServiceImpl.INSTANCE.getAllImagesAlbums();
                if (getActivity() == null) {
                    return;
                }
                // Views may only be touched on the UI thread, hence the hop. A fresh adapter is
                // built on every load rather than the old one being updated.
                getActivity().runOnUiThread(() -> {
                    galleryFolderGrid.setAdapter(new GalleryFoldersAdapter(getActivity(), albumsSorted));
                    progressBar.setVisibility(View.GONE);
                    galleryFolderGrid.setVisibility(View.VISIBLE);
                });
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.gallery_folders_fragment_layout, null);

        mSelectionInfoContainer = rootView.findViewById(ResourceIds.selection_info);

        galleryFolderGrid = (GridView) rootView.findViewById(ResourceIds.media_grid);

        progressBar = (RelativeLayout) rootView.findViewById(ResourceIds.progress_bar_rel);

        galleryFolderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getScreenManager() == null) {
                    return;
                }
                // position indexes albumsSorted, the same list given to the adapter, so the photos
                // passed on belong to the tapped album.
                ArrayList<PhotoEntry> list = albumsSorted.get(position).photos;
                HashMap<AdditionalSettingsKeys, Object> additionalSettings = new HashMap<>();
                additionalSettings.put(AdditionalSettingsKeys.PHOTOS, list);
                // Passes the album's index alongside its photo list under a separate key.
                additionalSettings.put(AdditionalSettingsKeys.POSITION, position);
                getScreenManager().show(WorkType.IMAGE_THUMBNAILS, additionalSettings);
            }
        });

        if (getScreenManager() != null) {
            getScreenManager().setBottomSelectionViewVisibility(true);
        }

        // Unlike the reload in onStart, this one runs only while the fragment is visible. The
        // observer is registered per view creation and removed in onDestroy.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.UPDATE_IMAGE_AND_VIDEO_LIST_BY_PERMISSION, o -> {
            if (isVisible()) {
                loadGalleryPhotosAlbums();
            }
            return Unit.INSTANCE;
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, so returning to this screen refreshes the album list.
        loadGalleryPhotosAlbums();
    }
}
