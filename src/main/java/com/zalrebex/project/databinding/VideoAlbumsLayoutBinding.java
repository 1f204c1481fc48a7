/*
 * Binds the video_albums_layout screen: a RelativeLayout root containing a RecyclerView and a
 * LinearLayout, exposed as final fields. inflate builds the tree, optionally attaches it, and
 * passes the root to bind. bind looks up both children and throws on the first missing one, so any
 * returned instance carries both views.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class VideoAlbumsLayoutBinding {
  private final RelativeLayout rootView;

  public final RecyclerView videoItemsTumbnailsGrid;

  public final LinearLayout watingTransLayout;

  private VideoAlbumsLayoutBinding(RelativeLayout rootView,
      RecyclerView videoItemsTumbnailsGrid, LinearLayout watingTransLayout) {
    this.rootView = rootView;
    this.videoItemsTumbnailsGrid = videoItemsTumbnailsGrid;
    this.watingTransLayout = watingTransLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static VideoAlbumsLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VideoAlbumsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view stays the layout root. Attaching is done in the
    // next branch and throws NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.video_albums_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoAlbumsLayoutBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.video_items_tumbnails_grid;
      // The cast assumes the element with this id is a RecyclerView. A view of another type with
      // that id fails with ClassCastException.
      RecyclerView videoItemsTumbnailsGrid = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (videoItemsTumbnailsGrid == null) {
        break missingId;
      }

      // Looked up only after the grid resolves, so a layout missing both views reports
      // video_items_tumbnails_grid.
      id = R.id.wating_trans_layout;
      LinearLayout watingTransLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (watingTransLayout == null) {
        break missingId;
      }

      return new VideoAlbumsLayoutBinding((RelativeLayout) rootView, videoItemsTumbnailsGrid,
          watingTransLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
