/*
 * Wraps the profile_full_screen_image_activity layout, a FrameLayout root, in typed references to
 * a bottom bar, two image buttons, a TouchImageView and a Toolbar. inflate creates the tree and
 * defers to bind. bind looks up each child by ID, stopping at the first one missing. Because the
 * layout's own root name clashes with the getRoot backing field, the root is stored twice, in
 * rootView_ and in the public rootView, which hold the same object.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.sms.TouchImageView;

import androidx.viewbinding.ViewBindings;

public final class ProfileFullScreenImageActivityBinding {
  /**
   * Backs getRoot; the trailing underscore keeps it distinct from the public rootView field below.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final ImageView cameraButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TouchImageView fullScreenImage;

  /**
   * Holds the same FrameLayout as rootView_, since bind passes the root cast for both arguments.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private ProfileFullScreenImageActivityBinding(@NonNull FrameLayout rootView_,
      @NonNull FrameLayout bottomBar, @NonNull ImageView cameraButton,
      @NonNull ImageView deleteButton, @NonNull TouchImageView fullScreenImage,
      @NonNull FrameLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView_ = rootView_;
    this.bottomBar = bottomBar;
    this.cameraButton = cameraButton;
    this.deleteButton = deleteButton;
    this.fullScreenImage = fullScreenImage;
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ProfileFullScreenImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFullScreenImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so attachToParent true with
    // a null parent throws.
    View root = inflater.inflate(R.layout.profile_full_screen_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFullScreenImageActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so that breaking out of this labeled block leaves the failing
    // ID for the error message.
    missingId: {
      id = R.id.bottom_bar;
      FrameLayout bottomBar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.camera_button;
      ImageView cameraButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageView deleteButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.full_screen_image;
      // The view found under full_screen_image must be a TouchImageView from the project's sms
      // screens package, or this cast throws ClassCastException.
      TouchImageView fullScreenImage = (TouchImageView) ViewBindings.findChildViewById(rootView, id);
      if (fullScreenImage == null) {
        break missingId;
      }

      // The root is not searched for; it is reused as the public rootView field, and the cast
      // fails if the root is not a FrameLayout.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The first argument and rootLayout are the same root object, filling both rootView_ and
      // rootView.
      return new ProfileFullScreenImageActivityBinding((FrameLayout) rootView, bottomBar,
          cameraButton, deleteButton, fullScreenImage, rootLayout, toolbar);
    }
    // Resolves the ID left by the failed lookup to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
