/*
 * Binds one settings list row: bind finds two ImageViews and a TextView by id inside a
 * RelativeLayout root. It checks them in order and throws a NullPointerException naming the first
 * one missing, and both inflate overloads feed their result to bind.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SettingsListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkBoxImage;

  @NonNull
  public final ImageView itemImageView;

  @NonNull
  public final TextView itemTextView;

  private SettingsListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkBoxImage, @NonNull ImageView itemImageView,
      @NonNull TextView itemTextView) {
    this.rootView = rootView;
    this.checkBoxImage = checkBoxImage;
    this.itemImageView = itemImageView;
    this.itemTextView = itemTextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false for attaching gives the root the parent's layout params without
    // adding it, so the return is the row itself. addView then attaches it only when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsListItemBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if check_box_image and item_text_view are both
      // absent, only check_box_image is named, because the first break ends the search.
      id = R.id.check_box_image;
      ImageView checkBoxImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxImage == null) {
        break missingId;
      }

      id = R.id.item_image_view;
      ImageView itemImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemImageView == null) {
        break missingId;
      }

      id = R.id.item_text_view;
      TextView itemTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after the three children have been found.
      return new SettingsListItemBinding((RelativeLayout) rootView, checkBoxImage, itemImageView,
          itemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
