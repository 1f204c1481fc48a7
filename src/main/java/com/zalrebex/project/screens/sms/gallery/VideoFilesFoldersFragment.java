/*
 * Lists the device's video albums in a grid and, on a tap, opens the chosen album's videos in the
 * gallery screen as VIDEO_THUMBNAILS, passing the videos and the grid position. Albums are fetched
 * on a worker thread on every start, and again when the permission notification arrives while the
 * fragment is visible, then the grid is filled on the UI thread. The screen manager is held
 * weakly; if it is gone when the fragment resumes, the activity is closed. AlbumEntry is the
 * parcelable album record, holding a cover video and a list of videos that getVideos sorts newest
 * first.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zalrebex.project.adapter.VideoFilesFoldersAdapter;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.sms.gallery.enums.AdditionalSettingsKeys;
import com.zalrebex.project.screens.sms.gallery.enums.WorkType;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.zalrebex.project.screens.sms.gallery.interfaces.SelectionChangeListener;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class VideoFilesFoldersFragment extends BaseScreen {

    private static final String TAG = VideoFilesFoldersFragment.class.getCanonicalName();
    private ArrayList<AlbumEntry> albumsSorted = new ArrayList();
    /**
     * Held through a weak reference, so every use goes through getScreenManager, which returns
     * null before setScreenManager is called or once the reference is cleared.
     */
    private WeakReference<GalleryScreenManager> mScreenManager;
    private GridView videoFilesFolder;
    private RelativeLayout progressBar;
    private RelativeLayout mSelectionInfoContainer;

    /**
     * Hides the selection hint when only videos are selected and shows it when only images are; in
     * other cases, such as nothing selected, the visibility stays as it is.
     */
    private void setInfoVisibility() {
        if (getScreenManager() != null && !getScreenManager().getSelectedVideos().isEmpty() && getScreenManager().getSelectedImages().isEmpty()) {
            mSelectionInfoContainer.setVisibility(View.GONE);
        } else if (getScreenManager().getSelectedVideos().isEmpty() && !getScreenManager().getSelectedImages().isEmpty()) {
            mSelectionInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    public GalleryScreenManager getScreenManager() {
        if (mScreenManager == null)
            return null;

        return mScreenManager.get();
    }

    public void loadGalleryVideoAlbums() {
        // Albums are queried off the main thread, the grid is filled on the UI thread
        new Thread(() -> {
            // The field is replaced from the worker thread, and the click listener reads it by
            // grid position, so clicks index whichever list was last assigned.
            this.albumsSorted = GalleryServiceImpl.INSTANCE.getAllVideosAlbums();
            // A detached fragment has no activity, and the loaded albums are then dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(()-> {
                    videoFilesFolder.setAdapter(new VideoFilesFoldersAdapter(getActivity(), albumsSorted));
                    progressBar.setVisibility(View.GONE);
                    videoFilesFolder.setVisibility(View.VISIBLE);
                });
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(LayoutIds.video_files_folders_fragment, null);

        videoFilesFolder = (GridView) inflate.findViewById(ResourceIds.video_grid);
        progressBar = (RelativeLayout) inflate.findViewById(ResourceIds.progress_bar_rel);
        mSelectionInfoContainer = (RelativeLayout) inflate.findViewById(ResourceIds.selection_info_text_container);

        videoFilesFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getScreenManager() != null) {
                    // Reads the album's videos field directly, in its stored order, not through
                    // getVideos.
                    ArrayList<VideoEntry> videos = albumsSorted.get(position).videos;
                    HashMap<AdditionalSettingsKeys, Object> additionalSettingsMap = new HashMap<>();
                    additionalSettingsMap.put(AdditionalSettingsKeys.VIDEOS, videos);
                    additionalSettingsMap.put(AdditionalSettingsKeys.POSITION, position);
                    getScreenManager().show(WorkType.VIDEO_THUMBNAILS, additionalSettingsMap);
                }
            }
        });

        // The observer is keyed by this fragment and removed in onDestroy; the Kotlin callback
        // must return Unit.
        NotificationCenter.INSTANCE.addObserver(this,
                NotificationCenter.NotificationType.UPDATE_IMAGE_AND_VIDEO_LIST_BY_PERMISSION, (data) -> {
            if (isVisible()) {
                this.loadGalleryVideoAlbums();
            }

            return Unit.INSTANCE;
        });
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    private SelectionChangeListener mSelectionChangeListener = new SelectionChangeListener() {
        @Override
        public void onSelectionChange(Object object, boolean isRemoveEvent) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (getScreenManager() != null) {
            getScreenManager().unregisterUpdateEvent(mSelectionChangeListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause; without a screen manager this screen cannot open
        // albums, so the activity is finished.
        if (getScreenManager() != null) {
            getScreenManager().registerUpdateEvent(mSelectionChangeListener);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads albums every time the fragment starts, for example on return from the thumbnails
        // screen, so added or removed videos show up.
        loadGalleryVideoAlbums();
    }

    public void setScreenManager(GalleryScreenManager mScreenManager) {
        this.mScreenManager = new WeakReference(mScreenManager);
    }

    /**
     * Parcelable album record: bucket id and name, a cover video, and the album's videos.
     */
    public static class AlbumEntry implements Parcelable {
        public int bucketId;
        public String bucketName;
        public VideoEntry coverVideo;
        public ArrayList<VideoEntry> videos = new ArrayList();

        public AlbumEntry(int bucketId, String bucketName, VideoEntry coverVideo) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.coverVideo = coverVideo;
        }

        public void addVideo(VideoEntry videoEntry) {
            videos.add(videoEntry);
        }

        // Sorts newest first by date taken
        public ArrayList<VideoEntry> getVideos() {
            // Sorts the stored list in place on each call and returns that list itself; dates 5,
            // 9, 7 come back as 9, 7, 5, and equal dates keep their order because Collections.sort
            // is stable.
            Collections.sort(videos, new Comparator<VideoEntry>() {
                @Override
                public int compare(VideoEntry lhs, VideoEntry rhs) {
                    if (lhs.dateTaken > rhs.dateTaken) {
                        return -1;
                    } else if (lhs.dateTaken < rhs.dateTaken) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            return videos;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (int, string, parcelable, typed list) must match the reads in the
            // Parcel constructor, or fields are read from the wrong positions.
            dest.writeInt(this.bucketId);
            dest.writeString(this.bucketName);
            dest.writeParcelable(this.coverVideo, flags);
            dest.writeTypedList(this.videos);
        }

        /**
         * Rebuilds an album from a parcel written by writeToParcel, recreating the videos with
         * VideoEntry.CREATOR.
         */
        protected AlbumEntry(Parcel in) {
            this.bucketId = in.readInt();
            this.bucketName = in.readString();
            this.coverVideo = in.readParcelable(VideoEntry.class.getClassLoader());
            this.videos = in.createTypedArrayList(VideoEntry.CREATOR);
        }

        /**
         * Required by Parcelable so the framework can recreate albums and arrays of them.
         */
        public static final Creator<AlbumEntry> CREATOR = new Creator<AlbumEntry>() {
            @Override
            public AlbumEntry createFromParcel(Parcel source) {
                return new AlbumEntry(source);
            }

            @Override
            public AlbumEntry[] newArray(int size) {
                return new AlbumEntry[size];
            }
        };
    }
}
