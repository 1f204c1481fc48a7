/*
 * Binds gallery_albums_grid_layout, a RelativeLayout root around one RecyclerView for thumbnails.
 * inflate and bind end the same way: bind finds the grid by id or throws with its resource name.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GalleryAlbumsGridLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Must exist as a RecyclerView under the root; a view of another class with this id makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final RecyclerView itemsTumbnailsGrid;

  private GalleryAlbumsGridLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView itemsTumbnailsGrid) {
    this.rootView = rootView;
    this.itemsTumbnailsGrid = itemsTumbnailsGrid;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static GalleryAlbumsGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryAlbumsGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means parent only shapes layout params; attaching happens below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gallery_albums_grid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryAlbumsGridLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set first so that, if the grid is absent, the error below can name
      // items_tumbnails_grid.
      id = R.id.items_tumbnails_grid;
      RecyclerView itemsTumbnailsGrid = ViewBindings.findChildViewById(rootView, id);
      if (itemsTumbnailsGrid == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a RelativeLayout.
      return new GalleryAlbumsGridLayoutBinding((RelativeLayout) rootView, itemsTumbnailsGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
