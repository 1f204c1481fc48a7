/*
 * Wraps the sticker settings view tree: a LinearLayout root holding a ListView and a
 * LinearLayoutListView. inflate passes the inflated root to bind, which finds both by id and
 * throws naming the first one missing, so a returned holder has both fields non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.dragview.LinearLayoutListView;

import androidx.viewbinding.ViewBindings;

public final class StickersSettingsFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView dragListView;

  @NonNull
  public final LinearLayoutListView listPanel;

  private StickersSettingsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ListView dragListView, @NonNull LinearLayoutListView listPanel) {
    this.rootView = rootView;
    this.dragListView = dragListView;
    this.listPanel = listPanel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickersSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickersSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.stickers_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickersSettingsFragmentBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.drag_list_view;
      ListView dragListView = ViewBindings.findChildViewById(rootView, id);
      if (dragListView == null) {
        break missingId;
      }

      id = R.id.list_panel;
      // The generic result is cast on assignment, so a list_panel view of another type throws
      // ClassCastException here rather than giving null.
      LinearLayoutListView listPanel = ViewBindings.findChildViewById(rootView, id);
      if (listPanel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new StickersSettingsFragmentBinding((LinearLayout) rootView, dragListView, listPanel);
    }
    // Of the form package:id/list_panel when only the second lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
