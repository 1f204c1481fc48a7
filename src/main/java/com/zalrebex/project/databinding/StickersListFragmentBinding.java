/*
 * Wraps the stickers list view tree: a FrameLayout root holding a progress FrameLayout and a
 * RecyclerView. inflate hands the inflated root to bind, which looks up both children and throws
 * naming the first one missing, so a returned holder always has both fields set.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class StickersListFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout progressLayoutId;

  @NonNull
  public final RecyclerView stickersRecyclerView;

  private StickersListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout progressLayoutId, @NonNull RecyclerView stickersRecyclerView) {
    this.rootView = rootView;
    this.progressLayoutId = progressLayoutId;
    this.stickersRecyclerView = stickersRecyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickersListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickersListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done below, and attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.stickers_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickersListFragmentBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked first, so if both ids are absent the message names progress_layout_id.
      id = R.id.progress_layout_id;
      FrameLayout progressLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (progressLayoutId == null) {
        break missingId;
      }

      id = R.id.stickers_recycler_view;
      RecyclerView stickersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stickersRecyclerView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
      return new StickersListFragmentBinding((FrameLayout) rootView, progressLayoutId,
          stickersRecyclerView);
    }
    // Of the form package:id/stickers_recycler_view when only the second lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
