/*
 * Binds pager_item, a LinearLayout root containing one ImageView, and exposes that ImageView as a
 * non-null field. inflate builds the layout without attaching it and adds it to the parent only on
 * request. It then calls bind, which throws if imageView is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Provides direct access to all views defined in pager_item.xml.
 */
public final class PagerItemBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout's only required child; the binding sets no image on it.
   */
  @NonNull
  public final ImageView imageView;

  private PagerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public LinearLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static PagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Even with a single lookup, the labelled block gives one failure exit with id set, in the
    // same shape as the larger bindings.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new PagerItemBinding((LinearLayout) rootView, imageView);
    }
    // Reached only when no view with imageView's id exists below the root, since the root itself
    // is not matched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
