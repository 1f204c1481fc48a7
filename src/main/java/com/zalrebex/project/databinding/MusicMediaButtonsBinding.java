/*
 * Binds the music_media_buttons layout, a FrameLayout root holding two ImageViews and a
 * CircularProgressBar from the app's custom widget package. inflate builds the view tree and
 * passes it to bind. bind finds the three IDs in order and either returns a binding with all of
 * them or throws naming the first missing ID.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

public final class MusicMediaButtonsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelMusicButton;

  /**
   * Custom widget type. bind assigns the lookup result directly to this type, so the layout must
   * declare a compatible class under music_progress_bar.
   */
  @NonNull
  public final CircularProgressBar musicProgressBar;

  @NonNull
  public final ImageView reloadMusicButton;

  private MusicMediaButtonsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cancelMusicButton, @NonNull CircularProgressBar musicProgressBar,
      @NonNull ImageView reloadMusicButton) {
    this.rootView = rootView;
    this.cancelMusicButton = cancelMusicButton;
    this.musicProgressBar = musicProgressBar;
    this.reloadMusicButton = reloadMusicButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicMediaButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicMediaButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given, but the root is attached only by the
    // explicit addView below.
    View root = inflater.inflate(R.layout.music_media_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicMediaButtonsBinding bind(@NonNull View rootView) {
    // Records the ID currently being resolved, so the error message can name it after a break.
    int id;
    missingId: {
      id = R.id.cancel_music_button;
      ImageView cancelMusicButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelMusicButton == null) {
        break missingId;
      }

      id = R.id.music_progress_bar;
      CircularProgressBar musicProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (musicProgressBar == null) {
        break missingId;
      }

      // Checked last, so if this view and an earlier one are both missing, the earlier one is
      // reported.
      id = R.id.reload_music_button;
      ImageView reloadMusicButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadMusicButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, otherwise ClassCastException is
      // thrown.
      return new MusicMediaButtonsBinding((FrameLayout) rootView, cancelMusicButton,
          musicProgressBar, reloadMusicButton);
    }
    // Converts the failing ID to its resource name before building the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
