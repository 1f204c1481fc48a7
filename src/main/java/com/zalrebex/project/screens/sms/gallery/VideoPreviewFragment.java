/*
 * Previews one chosen video with a poster thumbnail, a play button and a caption field, and sends
 * it from the options menu. onCreate takes the video model from the fragment arguments. An index
 * plus a flag choose between the shared selected-file array and the screen manager's selected
 * videos. onCreateView then binds the player to that model. Sending sets the caption and
 * compression, creates and sends the message, clears the shared selection and finishes the
 * activity. A non-premium user with an oversized file gets a premium dialog instead.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalrebex.project.core.fileWorker.VideoTransferModel;
import com.zalrebex.project.core.managers.PremiumManager;
import com.zalrebex.project.core.utils.CacheManager;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;

import java.lang.ref.WeakReference;

import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class VideoPreviewFragment extends BaseScreen {
    /**
     * Weakly held; set in onCreate from the host activity or through setScreenManager.
     */
    private WeakReference<GalleryScreenManager> mScreenManager;
    private MediaController mediaController;

    private Button playButton;
    private VideoView videoView;
    private VideoTransferModel videoModel;
    private EditText videoDescImput;
    public GalleryScreenManager getScreenManager() {
        if (this.mScreenManager == null) {
            return null;
        }
        return this.mScreenManager.get();
    }

    /**
     * Both sources hold models at model_position that are cast to VideoTransferModel. An index
     * outside the list, or an element of another type, throws here. If arguments are present and a
     * source is available, this overrides a model passed earlier through setVideo.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the gallery activity type checked here is treated as the screen manager.
        if (getActivity() instanceof ZangiFileGalleryActivity) {
            this.mScreenManager = new WeakReference<>((GalleryScreenManager) getActivity());
        }
        if (getArguments() != null) {
            int modelPosition = getArguments().getInt("model_position");
            boolean getFromGallerySelectedList = getArguments().getBoolean("get_from_gallery_selected_list");
            if (getFromGallerySelectedList) {
                // For example, model_position 0 with the flag true previews the first entry of the
                // shared selected array.
                this.videoModel = (VideoTransferModel) GallerySelectedManager.INSTANCE.getGallerySelectedArray().get(modelPosition);
            } else if (getScreenManager() != null) {
                this.videoModel = (VideoTransferModel) getScreenManager().getSelectedVideos().get(modelPosition);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.gallery_send_file_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.video_preview_fragment, null);
        // Without this call, the fragment's menu callbacks for the send item are not invoked.
        setHasOptionsMenu(true);

        videoView = (VideoView) view.findViewById(ResourceIds.picker_video_view);
        playButton = (Button) view.findViewById(ResourceIds.play_button_video_view);
        videoDescImput = (EditText) view.findViewById(ResourceIds.video_desc);
        // With no model, the player is never set up and the play button gets no listener.
        if (videoModel != null) {
            setupVideoView(this.videoModel.getVideoUrl());
        }

        if (getScreenManager() != null) {
            getScreenManager().setActionBarTitle(StringResourceIds.selected_file);
            // The bottom selection bar is hidden while one file is being previewed.
            getScreenManager().setBottomSelectionViewVisibility(false);
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The oversize branch returns before sending and before clearing or finishing, so the user
        // stays on this screen.
        if (item.getItemId() == ResourceIds.send_item) {
            PremiumManager premiumManager = PremiumManager.INSTANCE;
            if (!premiumManager.isPremium() && videoModel.isFileSizeLargeThanMaxSize()) {
                premiumManager.showDialogForPremium(getActivity(), StringResourceIds.file_size_should_not_exceed_400mb_text, null);
                return super.onOptionsItemSelected(item);
            } else if (videoModel != null) {
                // The caption is trimmed, so a caption of only whitespace becomes empty.
                videoModel.setCaption(videoDescImput.getText().toString().trim());
                videoModel.setCompress(true);
                videoModel.createMessageToDBAndSendFile();
            }
            // Empties the shared array that the selected-list path in onCreate reads from.
            GallerySelectedManager.INSTANCE.getGallerySelectedArray().clear();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public void setScreenManager(GalleryScreenManager screenManager) {
        this.mScreenManager = new WeakReference<>(screenManager);
    }

    /**
     * Replaces the model that onCreateView binds, if called before the view is created.
     */
    public void setVideo(VideoTransferModel videoModel) {
        this.videoModel = videoModel;
    }

    /**
     * Chooses a poster bitmap in this order: a cached bitmap keyed by the video URL, then the
     * MediaStore thumbnail for the gallery id, then one decoded from the file. Without a model,
     * the poster is decoded from the file directly. The poster covers the view until play is
     * tapped, and it returns when playback completes.
     */
    private void setupVideoView(String videoUrl) {
        mediaController = new MediaController(getActivity());
        Bitmap thumb = null;
        if (videoModel != null) {
            Bitmap bitmap = CacheManager.INSTANCE.getBitmap(videoModel.getVideoUrl());
            if (bitmap != null) {
                thumb = bitmap;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Assumes the fragment is attached, since the activity's content resolver is used.
                thumb = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
                        videoModel.getGalleryId(), MediaStore.Images.Thumbnails.MINI_KIND, options);
            }
            if (thumb == null) {
                // Covers both a missing cache entry and a MediaStore thumbnail that returned null.
                thumb = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.MINI_KIND);
            }
        } else {
            thumb = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        // Built once, so the completion listener can restore the same poster.
        final Drawable drawable = new BitmapDrawable(getResources(), thumb);
        videoView.setBackground(drawable);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setBackground(drawable);
                // Detaching the controller keeps its overlay from appearing over the poster
                // between plays.
                videoView.setMediaController(null);
                playButton.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
            }
        });
        // Only sets the source; playback starts when the play button is tapped.
        videoView.setVideoPath(videoUrl);

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // VideoView draws its background over the video surface, so the poster is cleared
                // before playback.
                videoView.setBackground(null);
                videoView.setMediaController(mediaController);
                playButton.setVisibility(View.GONE);
                videoView.start();
            }
        });
        // Right after setting the path nothing is playing, so this shows the play button at first
        // display.
        if(!videoView.isPlaying()){
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
