/*
 * Turns the forwar_horizontal_item layout into a typed holder with a LinearLayout root and one
 * ImageView. Callers either inflate, which builds the view tree and then binds it, or call bind on
 * an existing tree. Both paths end in bind, which looks up the avatar icon once so later code
 * reads a field instead of searching the tree.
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

public final class ForwarHorizontalItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarIcon;

  private ForwarHorizontalItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatarIcon) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ForwarHorizontalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForwarHorizontalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand lets parent supply only layout params; a true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.forwar_horizontal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForwarHorizontalItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar_icon;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root class throws
      // ClassCastException here.
      return new ForwarHorizontalItemBinding((LinearLayout) rootView, avatarIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
