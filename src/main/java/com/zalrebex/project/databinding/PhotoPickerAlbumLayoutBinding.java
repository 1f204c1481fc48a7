/*
 * Wraps the photo_picker_album_layout layout, a LinearLayout root, in typed references to an album
 * count text, an album name text and an image. inflate builds the tree and defers to bind. bind
 * looks up the three children in order and either returns a complete binding or throws naming the
 * first ID not found.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class PhotoPickerAlbumLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumCount;

  @NonNull
  public final TextView albumName;

  @NonNull
  public final ImageView mediaPhotoImage;

  private PhotoPickerAlbumLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView albumCount, @NonNull TextView albumName,
      @NonNull ImageView mediaPhotoImage) {
    this.rootView = rootView;
    this.albumCount = albumCount;
    this.albumName = albumName;
    this.mediaPhotoImage = mediaPhotoImage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoPickerAlbumLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoPickerAlbumLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView gives the same result as
    // letting the inflater attach, but parent must be non-null in that case.
    View root = inflater.inflate(R.layout.photo_picker_album_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoPickerAlbumLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every search so that breaking out of this block leaves the ID of
    // whichever lookup failed.
    missingId: {
      id = R.id.album_count;
      TextView albumCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (albumCount == null) {
        break missingId;
      }

      id = R.id.album_name;
      TextView albumName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (albumName == null) {
        break missingId;
      }

      id = R.id.media_photo_image;
      ImageView mediaPhotoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mediaPhotoImage == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new PhotoPickerAlbumLayoutBinding((LinearLayout) rootView, albumCount, albumName,
          mediaPhotoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
