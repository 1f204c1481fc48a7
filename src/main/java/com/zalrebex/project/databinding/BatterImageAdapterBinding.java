/*
 * Binds the batter_image_adapter layout, a RelativeLayout root holding three ImageViews:
 * selected_icon, selected_image and thumbImage. The inflate overloads inflate the layout and
 * delegate to bind. bind resolves each ImageView by id in that order. It returns the binding only
 * if all three exist and otherwise throws a NullPointerException naming the first absent one.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;

public final class BatterImageAdapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final ImageView selectedImage;

  @NonNull
  public final ImageView thumbImage;

  private BatterImageAdapterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView selectedIcon, @NonNull ImageView selectedImage,
      @NonNull ImageView thumbImage) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.selectedImage = selectedImage;
    this.thumbImage = thumbImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatterImageAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatterImageAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation with an optional parent for layout params; when attachToParent is true
    // the caller must supply a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.batter_image_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatterImageAdapterBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of the block with id left at the view just tried, so if selected_image
    // and thumbImage are both missing only selected_image is named.
    missingId: {
      id = R.id.selected_icon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.selected_image;
      ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedImage == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, after all three ImageViews are found.
      return new BatterImageAdapterBinding((RelativeLayout) rootView, selectedIcon, selectedImage,
          thumbImage);
    }
    // The numeric id is turned into its resource name so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
