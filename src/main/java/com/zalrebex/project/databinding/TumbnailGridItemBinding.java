/*
 * Binds the tumbnail_grid_item layout, a RelativeLayout root with two ImageViews that callers
 * reach through typed fields after inflate or bind. inflate creates the views and delegates to
 * bind. bind checks both ids and only then calls the private constructor, so both fields of an
 * instance are non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class TumbnailGridItemBinding {
  private final RelativeLayout rootView;

  public final ImageView tumbImageView;

  public final ImageView tumbImageViewMasc;

  private TumbnailGridItemBinding(RelativeLayout rootView, ImageView tumbImageView,
      ImageView tumbImageViewMasc) {
    this.rootView = rootView;
    this.tumbImageView = tumbImageView;
    this.tumbImageViewMasc = tumbImageViewMasc;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TumbnailGridItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TumbnailGridItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. Attachment is done separately, so the item root, not
    // the parent, reaches bind.
    View root = inflater.inflate(R.layout.tumbnail_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TumbnailGridItemBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Checked before tumb_image_view_masc. If both are missing, only tumb_image_view is named in
      // the exception.
      id = R.id.tumb_image_view;
      ImageView tumbImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tumbImageView == null) {
        break missingId;
      }

      id = R.id.tumb_image_view_masc;
      ImageView tumbImageViewMasc = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tumbImageViewMasc == null) {
        break missingId;
      }

      // Reached once both ImageViews are found. The root cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new TumbnailGridItemBinding((RelativeLayout) rootView, tumbImageView,
          tumbImageViewMasc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
