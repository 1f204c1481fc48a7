/*
 * Shows the videos of one gallery album as a three-column thumbnail grid and lets the user toggle
 * each video in or out of the gallery's selection. setVideos must run before onCreateView, because
 * onCreateView builds the adapter only when a list and a context exist. Later, a permission-update
 * notification calls loadGalleryVideoAlbums. That method reloads every album on a worker thread
 * and swaps the album at the current position into the adapter on the UI thread. Selection state
 * lives in the screen manager, which is held weakly, so every use checks it for null.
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
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;
import com.zalrebex.project.screens.sms.smile.VideoAndImageThumbnailAdapter;
import com.zalrebex.project.screens.sms.smile.VideoAndImageThumbnailAdapterDelegate;

import kotlin.Unit;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import com.google.gson.Gson;

public class VideoFilesThumbnailsFragment extends BaseScreen implements VideoAndImageThumbnailAdapterDelegate<VideoEntry> {
    private static final String TAG = VideoFilesThumbnailsFragment.class.getCanonicalName();
    /**
     * Index into the album list from getAllVideosAlbums. It is read only when the grid is
     * reloaded.
     */
    private int position;
    private ArrayList<VideoEntry> videos;
    /**
     * Weak, so the fragment does not keep the screen manager alive. getScreenManager yields null
     * before setScreenManager and after collection.
     */
    private WeakReference<GalleryScreenManager> mScreenManager;
    /**
     * Stays null when onCreateView ran without videos or a context. The reload path then updates
     * nothing.
     */
    VideoAndImageThumbnailAdapter<VideoEntry> adapter = null;

    public VideoFilesThumbnailsFragment() {
        setScreenType(SCREEN_TYPE.VIDEO_THUMBNAIL_GALLERRY_FRAGMENT);
        setScreenId(TAG);
    }

    public int getPosition() {
        return this.position;
    }

    public GalleryScreenManager getScreenManager() {
        if (this.mScreenManager == null) {
            return null;
        }
        return this.mScreenManager.get();
    }

    /**
     * Fetches every album off the main thread, then picks the album at position on the UI thread.
     * Any exception from that lookup leaves an empty list, which clears the grid. For example,
     * with two albums and position 5, the lookup throws and the grid is emptied.
     */
    public void loadGalleryVideoAlbums() {
        new Thread(() -> {
            final ArrayList<VideoFilesFoldersFragment.AlbumEntry> allVideosAlbums = GalleryServiceImpl.INSTANCE.getAllVideosAlbums();
            // A detached fragment has no activity, so the reloaded albums are dropped.
            if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                ArrayList list = new ArrayList();
                try {
                    list = allVideosAlbums.get(position).getVideos();
                } catch (Exception e) {
                }
                if (adapter != null) {
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                });
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.video_albums_layout, null);
        RecyclerView _recyclerView = (RecyclerView) view.findViewById(ResourceIds.video_items_tumbnails_grid);
        // Both checks must pass for an adapter to exist. Without it the grid stays empty, even
        // after later reloads.
        if(getContext()!=null && this.videos!=null){
            this.adapter = new VideoAndImageThumbnailAdapter<VideoEntry>(getContext(), new WeakReference<VideoAndImageThumbnailAdapterDelegate<VideoEntry>>(this), videos, true);
        }
        _recyclerView.setAdapter(this.adapter);
        // Thumbnails are laid out three per row.
        _recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        if (getScreenManager() != null) {
            getScreenManager().setActionBarTitle(StringResourceIds.gallery_activity_title);
        }
        // The observer is keyed by this fragment, and onDestroy removes it with that same key.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.UPDATE_IMAGE_AND_VIDEO_LIST_BY_PERMISSION, args -> {
            loadGalleryVideoAlbums();
            return Unit.INSTANCE;
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops permission notifications from reloading albums for a destroyed fragment.
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScreenManager(GalleryScreenManager mScreenManager) {
        this.mScreenManager = new WeakReference<>(mScreenManager);
    }

    public void setVideos(ArrayList<VideoEntry> videos) {
        // Sorts the caller's list in place, newest first by dateTaken. For example, 100, 300, 200
        // becomes 300, 200, 100, and equal dates keep their order because the sort is stable.
        Collections.sort(videos, new Comparator<VideoEntry>() {
            public int compare(VideoEntry imageEntry1, VideoEntry imageEntry2) {
                if (imageEntry1.dateTaken > imageEntry2.dateTaken) {
                    return -1;
                } else if (imageEntry1.dateTaken < imageEntry2.dateTaken) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // Keeps the sorted list itself, so the adapter and the caller share one list.
        this.videos = videos;
    }

    @Override
    public void onClick(VideoEntry imageEntry) {
        // The entry's path must exist on disk and a screen manager must be present. Otherwise only
        // a toast is shown.
        File file = new File(imageEntry.path);
        if (getScreenManager() != null && file.exists()) {
            if (getScreenManager() != null) {
                HashMap<Object, Object> settings = new HashMap<>();
                settings.put(AdditionalSettingsKeys.VIDEO_ITEM , imageEntry);
                // toggle selection depending on whether the video already appears in the selected list
                String json = new Gson().toJson(getScreenManager().getSelectedVideos());
                // A video counts as selected when the serialized selection contains its whole
                // "videoId" field with this id; no match adds it, a match removes it.
                String idField = "\"videoId\":" + String.valueOf(imageEntry.videoId);
                // For id 12, a match needs "videoId":12 followed by a comma or a closing brace. A
                // selected id 123 therefore does not count as a match for 12.
                if (!json.contains(idField + ",") && !json.contains(idField + "}")) {
                    getScreenManager().addSelectedVideo(imageEntry);
                } else {
                    getScreenManager().removeSelectedVideo(imageEntry);
                }
            }
        } else {
            // The toast is skipped when the fragment is no longer attached.
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, getString(StringResourceIds.not_supported_image), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
