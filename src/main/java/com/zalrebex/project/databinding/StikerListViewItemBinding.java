/*
 * Wraps the sticker list item view tree: a LinearLayout root holding one FrameLayout. inflate
 * passes the root to bind, which finds that FrameLayout by id and throws if it is absent, so a
 * returned holder always has it set.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class StikerListViewItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout stickerFrameLayout;

  private StikerListViewItemBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout stickerFrameLayout) {
    this.rootView = rootView;
    this.stickerFrameLayout = stickerFrameLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StikerListViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StikerListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; with attachToParent true a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.stiker_list_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StikerListViewItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.sticker_frame_layout;
      // The view must carry this id somewhere below the root; the root itself is not matched.
      FrameLayout stickerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickerFrameLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new StikerListViewItemBinding((LinearLayout) rootView, stickerFrameLayout);
    }
    // With the single lookup failing, the message ends in a name of the form
    // package:id/sticker_frame_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
