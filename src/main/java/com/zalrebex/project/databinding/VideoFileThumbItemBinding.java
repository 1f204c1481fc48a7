/*
 * Binds the video_file_thumb_item layout, whose RelativeLayout root holds three ImageViews, so
 * callers get them through fields instead of repeated lookups. inflate creates the views and calls
 * bind. bind resolves the three ids in order and only then calls the private constructor, so an
 * instance never exists with a missing image view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class VideoFileThumbItemBinding {
  private final RelativeLayout rootView;

  public final ImageView selectedIcon;

  public final ImageView thumbImage;

  public final ImageView videoThumbImage;

  private VideoFileThumbItemBinding(RelativeLayout rootView, ImageView selectedIcon,
      ImageView thumbImage, ImageView videoThumbImage) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.thumbImage = thumbImage;
    this.videoThumbImage = videoThumbImage;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static VideoFileThumbItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VideoFileThumbItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, shapes layout params only. Attaching is separate, so bind receives
    // the item root.
    View root = inflater.inflate(R.layout.video_file_thumb_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoFileThumbItemBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Order matters for the error: selected_icon is checked first, then thumbImage, then
      // video_thumb_image, and only the first missing one is reported.
      id = R.id.selected_icon;
      ImageView selectedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      ImageView thumbImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.video_thumb_image;
      ImageView videoThumbImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoThumbImage == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root cast throws ClassCastException for a
      // root that is not a RelativeLayout.
      return new VideoFileThumbItemBinding((RelativeLayout) rootView, selectedIcon, thumbImage,
          videoThumbImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
