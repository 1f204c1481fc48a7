/*
 * Gives typed access to nine child views of one layout, including a VideoView, a Button, two
 * ImageViews and a CircularProgressBar, under a RelativeLayout root. inflate creates the view tree
 * and passes it to bind. bind resolves every ID in turn and hands the results to the private
 * constructor, which stores them in final public fields. bind succeeds only when all nine views
 * exist with the expected types. Otherwise it stops at the first problem and throws, so callers
 * never receive a partly filled holder.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

public final class SelectedToEditVideoLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView defaultImageView;

  @NonNull
  public final EditText descriptionEditTextVideo;

  @NonNull
  public final RelativeLayout fileExistContainer;

  @NonNull
  public final LinearLayout fileNotFoundContainer;

  @NonNull
  public final ImageView mediaCancelButton;

  @NonNull
  public final CircularProgressBar mediaProgressBar;

  @NonNull
  public final Button playButtonVideoView;

  @NonNull
  public final TextView tvFileNotFound;

  @NonNull
  public final VideoView videoView;

  private SelectedToEditVideoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView defaultImageView, @NonNull EditText descriptionEditTextVideo,
      @NonNull RelativeLayout fileExistContainer, @NonNull LinearLayout fileNotFoundContainer,
      @NonNull ImageView mediaCancelButton, @NonNull CircularProgressBar mediaProgressBar,
      @NonNull Button playButtonVideoView, @NonNull TextView tvFileNotFound,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.defaultImageView = defaultImageView;
    this.descriptionEditTextVideo = descriptionEditTextVideo;
    this.fileExistContainer = fileExistContainer;
    this.fileNotFoundContainer = fileNotFoundContainer;
    this.mediaCancelButton = mediaCancelButton;
    this.mediaProgressBar = mediaProgressBar;
    this.playButtonVideoView = playButtonVideoView;
    this.tvFileNotFound = tvFileNotFound;
    this.videoView = videoView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedToEditVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This is shorthand for inflating with no parent and no attachment; the caller must place
    // getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedToEditVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. The explicit addView below performs the
    // attachment when requested, so a true flag with a null parent ends in a NullPointerException.
    View root = inflater.inflate(R.layout.selected_to_edit_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedToEditVideoLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any null lookup jumps past the return to the throw after this block. Because the order is
    // alphabetical by ID name, if both play_button_video_view and video_view are missing, the
    // message names play_button_video_view.
    missingId: {
      id = R.id.default_image_view;
      ImageView defaultImageView = ViewBindings.findChildViewById(rootView, R.id.default_image_view);
      if (defaultImageView == null) {
        break missingId;
      }

      id = R.id.description_edit_text_video;
      EditText descriptionEditTextVideo = ViewBindings.findChildViewById(rootView, R.id.description_edit_text_video);
      if (descriptionEditTextVideo == null) {
        break missingId;
      }

      id = R.id.file_exist_container;
      RelativeLayout fileExistContainer = ViewBindings.findChildViewById(rootView, R.id.file_exist_container);
      if (fileExistContainer == null) {
        break missingId;
      }

      id = R.id.file_not_found_container;
      LinearLayout fileNotFoundContainer = ViewBindings.findChildViewById(rootView, R.id.file_not_found_container);
      if (fileNotFoundContainer == null) {
        break missingId;
      }

      id = R.id.media_cancel_button;
      ImageView mediaCancelButton = ViewBindings.findChildViewById(rootView, R.id.media_cancel_button);
      if (mediaCancelButton == null) {
        break missingId;
      }

      id = R.id.media_progress_bar;
      // CircularProgressBar is a custom view, so its element in the layout must be that class or a
      // subclass, or this assignment fails with a ClassCastException.
      CircularProgressBar mediaProgressBar = ViewBindings.findChildViewById(rootView, R.id.media_progress_bar);
      if (mediaProgressBar == null) {
        break missingId;
      }

      id = R.id.play_button_video_view;
      Button playButtonVideoView = ViewBindings.findChildViewById(rootView, R.id.play_button_video_view);
      if (playButtonVideoView == null) {
        break missingId;
      }

      id = R.id.tv_file_not_found;
      TextView tvFileNotFound = ViewBindings.findChildViewById(rootView, R.id.tv_file_not_found);
      if (tvFileNotFound == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, R.id.video_view);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. The holder keeps that root privately and exposes it
      // only through getRoot.
      return new SelectedToEditVideoLayoutBinding((RelativeLayout) rootView, defaultImageView,
          descriptionEditTextVideo, fileExistContainer, fileNotFoundContainer, mediaCancelButton,
          mediaProgressBar, playButtonVideoView, tvFileNotFound, videoView);
    }
    // id was set just before the failing lookup, so this always resolves the name of the view that
    // could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
