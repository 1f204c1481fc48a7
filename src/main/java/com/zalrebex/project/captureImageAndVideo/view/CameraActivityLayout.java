package com.zalrebex.project.captureImageAndVideo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.DrawableIds;
import app.resources2.StringResourceIds;

/**
 * The camera screen, built in code: the preview fills the screen; along the top are close, the
 * flash mode (one of off, auto and on is shown at a time), the microphone switch (video only) and
 * the recording timer; at the bottom the gallery, the shutter and the lens switch, with the photo
 * and video labels under the shutter (the current mode's label sits under it, CameraManager moves
 * them) and the zoom slider above it, shown while zooming.
 */
public class CameraActivityLayout extends ConstraintLayout {

    private final PreviewView previewView;
    private final View focusPointView;
    private final ImageButton btnClose;
    private final ImageButton btnFlashOff;
    private final ImageButton btnFlashAuto;
    private final ImageButton btnFlashOn;
    private final ImageButton btnAudio;
    private final TextView videoTimerTextView;
    private final ImageButton btnGallery;
    private final CameraVideoButton btnTakePicture;
    private final ImageButton btnSwitchCamera;
    private final TextView photoTextView;
    private final TextView videoTextView;
    private final FrameLayout zoomContainer;
    private final SeekBar zoomSeekBar;

    public CameraActivityLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        int margin = ProjectUtils.dpToPx(16);

        previewView = new PreviewView(context);
        previewView.setId(generateViewId());
        LayoutParams previewParams = new LayoutParams(0, 0);
        previewParams.topToTop = LayoutParams.PARENT_ID;
        previewParams.bottomToBottom = LayoutParams.PARENT_ID;
        previewParams.startToStart = LayoutParams.PARENT_ID;
        previewParams.endToEnd = LayoutParams.PARENT_ID;
        addView(previewView, previewParams);

        // Placed by translation at the tap point, so it stays at the top-left corner in layout.
        focusPointView = new View(context);
        focusPointView.setId(generateViewId());
        focusPointView.setVisibility(INVISIBLE);
        LayoutParams focusParams = new LayoutParams(ProjectUtils.dpToPx(70), ProjectUtils.dpToPx(70));
        focusParams.topToTop = LayoutParams.PARENT_ID;
        focusParams.startToStart = LayoutParams.PARENT_ID;
        addView(focusPointView, focusParams);

        btnClose = createButton(context, DrawableIds.ic_close);
        LayoutParams closeParams = buttonParams(40);
        closeParams.topToTop = LayoutParams.PARENT_ID;
        closeParams.startToStart = LayoutParams.PARENT_ID;
        closeParams.setMargins(margin, margin, margin, margin);
        addView(btnClose, closeParams);

        btnFlashOff = createFlashButton(context, DrawableIds.ic_flash_off, VISIBLE);
        btnFlashAuto = createFlashButton(context, DrawableIds.ic_flash_auto, INVISIBLE);
        btnFlashOn = createFlashButton(context, DrawableIds.ic_flash_on, INVISIBLE);

        btnAudio = createButton(context, DrawableIds.ic_mic_on_white);
        btnAudio.setVisibility(GONE);
        LayoutParams audioParams = buttonParams(40);
        audioParams.topToTop = LayoutParams.PARENT_ID;
        audioParams.endToEnd = LayoutParams.PARENT_ID;
        audioParams.setMargins(margin, margin, margin, margin);
        addView(btnAudio, audioParams);

        videoTimerTextView = new TextView(context);
        videoTimerTextView.setId(generateViewId());
        videoTimerTextView.setTextColor(Color.WHITE);
        videoTimerTextView.setTextSize(15);
        videoTimerTextView.setText("00:00");
        videoTimerTextView.setVisibility(GONE);
        LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timerParams.topToTop = LayoutParams.PARENT_ID;
        timerParams.startToStart = LayoutParams.PARENT_ID;
        timerParams.endToEnd = LayoutParams.PARENT_ID;
        timerParams.topMargin = ProjectUtils.dpToPx(64);
        addView(videoTimerTextView, timerParams);

        btnTakePicture = new CameraVideoButton(context);
        btnTakePicture.setId(generateViewId());
        LayoutParams shutterParams = buttonParams(76);
        shutterParams.bottomToBottom = LayoutParams.PARENT_ID;
        shutterParams.startToStart = LayoutParams.PARENT_ID;
        shutterParams.endToEnd = LayoutParams.PARENT_ID;
        shutterParams.bottomMargin = ProjectUtils.dpToPx(64);
        addView(btnTakePicture, shutterParams);

        btnGallery = createButton(context, DrawableIds.ic_gallery_icon_camera_view);
        LayoutParams galleryParams = buttonParams(44);
        galleryParams.topToTop = btnTakePicture.getId();
        galleryParams.bottomToBottom = btnTakePicture.getId();
        galleryParams.startToStart = LayoutParams.PARENT_ID;
        galleryParams.setMarginStart(ProjectUtils.dpToPx(32));
        addView(btnGallery, galleryParams);

        btnSwitchCamera = createButton(context, DrawableIds.ic_switch_camera);
        LayoutParams switchParams = buttonParams(44);
        switchParams.topToTop = btnTakePicture.getId();
        switchParams.bottomToBottom = btnTakePicture.getId();
        switchParams.endToEnd = LayoutParams.PARENT_ID;
        switchParams.setMarginEnd(ProjectUtils.dpToPx(32));
        addView(btnSwitchCamera, switchParams);

        photoTextView = createModeLabel(context, context.getString(StringResourceIds.photo_text));
        photoTextView.setBackgroundResource(DrawableIds.edit_screen_buttons_selecting_background_drawable);
        LayoutParams photoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        photoParams.topToBottom = btnTakePicture.getId();
        photoParams.startToStart = btnTakePicture.getId();
        photoParams.endToEnd = btnTakePicture.getId();
        photoParams.topMargin = ProjectUtils.dpToPx(16);
        addView(photoTextView, photoParams);

        videoTextView = createModeLabel(context, context.getString(StringResourceIds.video));
        LayoutParams videoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoParams.topToTop = photoTextView.getId();
        videoParams.endToStart = photoTextView.getId();
        addView(videoTextView, videoParams);

        zoomContainer = new FrameLayout(context);
        zoomContainer.setId(generateViewId());
        zoomContainer.setVisibility(GONE);
        LayoutParams zoomParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        zoomParams.bottomToTop = btnTakePicture.getId();
        zoomParams.startToStart = LayoutParams.PARENT_ID;
        zoomParams.endToEnd = LayoutParams.PARENT_ID;
        zoomParams.setMargins(ProjectUtils.dpToPx(48), 0, ProjectUtils.dpToPx(48), margin);
        addView(zoomContainer, zoomParams);
        zoomSeekBar = new SeekBar(context);
        zoomContainer.addView(zoomSeekBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private ImageButton createButton(Context context, int drawable) {
        ImageButton button = new ImageButton(context);
        button.setId(generateViewId());
        button.setImageResource(drawable);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private LayoutParams buttonParams(int sizeDp) {
        return new LayoutParams(ProjectUtils.dpToPx(sizeDp), ProjectUtils.dpToPx(sizeDp));
    }

    /** The three flash buttons share one place at the top centre. */
    private ImageButton createFlashButton(Context context, int drawable, int visibility) {
        ImageButton button = createButton(context, drawable);
        button.setVisibility(visibility);
        LayoutParams params = buttonParams(40);
        params.topToTop = LayoutParams.PARENT_ID;
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToEnd = LayoutParams.PARENT_ID;
        params.topMargin = ProjectUtils.dpToPx(16);
        addView(button, params);
        return button;
    }

    private TextView createModeLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setId(generateViewId());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(14);
        int padding = ProjectUtils.dpToPx(12);
        label.setPadding(padding, padding / 3, padding, padding / 3);
        return label;
    }

    public PreviewView getPreviewView() {
        return previewView;
    }

    public View getFocusPointView() {
        return focusPointView;
    }

    public ImageButton getBtnClose() {
        return btnClose;
    }

    public ImageButton getBtnFlashOff() {
        return btnFlashOff;
    }

    public ImageButton getBtnFlashAuto() {
        return btnFlashAuto;
    }

    public ImageButton getBtnFlashOn() {
        return btnFlashOn;
    }

    public ImageButton getBtnAudio() {
        return btnAudio;
    }

    public TextView getVideoTimerTextView() {
        return videoTimerTextView;
    }

    public ImageButton getBtnGallery() {
        return btnGallery;
    }

    public CameraVideoButton getBtnTakePicture() {
        return btnTakePicture;
    }

    public ImageButton getBtnSwitchCamera() {
        return btnSwitchCamera;
    }

    public TextView getPhotoTextView() {
        return photoTextView;
    }

    public TextView getVideoTextView() {
        return videoTextView;
    }

    public FrameLayout getZoomContainer() {
        return zoomContainer;
    }

    public SeekBar getZoomSeekBar() {
        return zoomSeekBar;
    }
}
