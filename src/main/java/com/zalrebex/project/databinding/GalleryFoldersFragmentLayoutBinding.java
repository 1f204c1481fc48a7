/*
 * Binds gallery_folders_fragment_layout: a RelativeLayout root with a media GridView, a progress
 * container, a selection info bar with its text, and a toolbar shadow view. inflate creates the
 * tree and passes it to bind, which looks up the five children in order and builds the holder only
 * when all are present. A missing child stops the search and is reported by resource name.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GalleryFoldersFragmentLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView mediaGrid;

  @NonNull
  public final RelativeLayout progressBarRel;

  @NonNull
  public final RelativeLayout selectionInfo;

  @NonNull
  public final TextView selectionInfoText;

  /**
   * Typed as plain View, so a view of any class carrying the toolbar_shadow id satisfies bind.
   */
  @NonNull
  public final View toolbarShadow;

  private GalleryFoldersFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView mediaGrid, @NonNull RelativeLayout progressBarRel,
      @NonNull RelativeLayout selectionInfo, @NonNull TextView selectionInfoText,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.mediaGrid = mediaGrid;
    this.progressBarRel = progressBarRel;
    this.selectionInfo = selectionInfo;
    this.selectionInfoText = selectionInfoText;
    this.toolbarShadow = toolbarShadow;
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
  public static GalleryFoldersFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryFoldersFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the explicit addView below needs it non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.gallery_folders_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryFoldersFragmentLayoutBinding bind(@NonNull View rootView) {
    // id tracks the current lookup; for example, if selection_info is absent the checks stop there
    // and selection_info_text and toolbar_shadow are never searched.
    int id;
    missingId: {
      id = R.id.media_grid;
      GridView mediaGrid = ViewBindings.findChildViewById(rootView, id);
      if (mediaGrid == null) {
        break missingId;
      }

      id = R.id.progress_bar_rel;
      RelativeLayout progressBarRel = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRel == null) {
        break missingId;
      }

      id = R.id.selection_info;
      // selectionInfo and selectionInfoText are separate lookups; finding the container does not
      // mean its text view exists.
      RelativeLayout selectionInfo = ViewBindings.findChildViewById(rootView, id);
      if (selectionInfo == null) {
        break missingId;
      }

      id = R.id.selection_info_text;
      TextView selectionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (selectionInfoText == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root must be a RelativeLayout for the
      // cast.
      return new GalleryFoldersFragmentLayoutBinding((RelativeLayout) rootView, mediaGrid,
          progressBarRel, selectionInfo, selectionInfoText, toolbarShadow);
    }
    // The resource name resolved here, not the raw integer, is what the exception message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
