/*
 * Binds the video_files_folders_fragment layout: a RelativeLayout root with a progress container,
 * a selection info text and its container, a shadow view and a GridView. inflate builds the tree
 * and passes its root to bind. bind resolves the five children in a fixed order and throws at the
 * first one that is absent. The private constructor is reached only from bind, so each public
 * field of a returned instance refers to a found view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class VideoFilesFoldersFragmentBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout progressBarRel;

  public final TextView selectionInfoText;

  public final RelativeLayout selectionInfoTextContainer;

  /**
   * Held as a plain View, so a widget of any type with the toolbar_shadow id satisfies bind
   * without a cast.
   */
  public final View toolbarShadow;

  public final GridView videoGrid;

  private VideoFilesFoldersFragmentBinding(RelativeLayout rootView,
      RelativeLayout progressBarRel, TextView selectionInfoText,
      RelativeLayout selectionInfoTextContainer, View toolbarShadow, GridView videoGrid) {
    this.rootView = rootView;
    this.progressBarRel = progressBarRel;
    this.selectionInfoText = selectionInfoText;
    this.selectionInfoTextContainer = selectionInfoTextContainer;
    this.toolbarShadow = toolbarShadow;
    this.videoGrid = videoGrid;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static VideoFilesFoldersFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VideoFilesFoldersFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the layout root is returned. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.video_files_folders_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoFilesFoldersFragmentBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.progress_bar_rel;
      RelativeLayout progressBarRel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBarRel == null) {
        break missingId;
      }

      // Checked before selection_info_text_container, so when both are absent the error names
      // selection_info_text.
      id = R.id.selection_info_text;
      TextView selectionInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectionInfoText == null) {
        break missingId;
      }

      id = R.id.selection_info_text_container;
      RelativeLayout selectionInfoTextContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectionInfoTextContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.video_grid;
      GridView videoGrid = (GridView) ViewBindings.findChildViewById(rootView, id);
      if (videoGrid == null) {
        break missingId;
      }

      // Reached once all five children resolve. Casting the root to RelativeLayout throws
      // ClassCastException if the layout root has another type.
      return new VideoFilesFoldersFragmentBinding((RelativeLayout) rootView, progressBarRel,
          selectionInfoText, selectionInfoTextContainer, toolbarShadow, videoGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
