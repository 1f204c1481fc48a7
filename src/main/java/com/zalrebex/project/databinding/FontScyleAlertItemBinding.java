/*
 * Binds one font_scyle_alert_item layout: a RelativeLayout root with a TextView under
 * font_scale_tv and an ImageView under selected_icon_chb. inflate produces the view tree and
 * passes it to bind. bind checks the two IDs in order and then calls the private constructor, or
 * throws naming the first ID it could not find.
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

public final class FontScyleAlertItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fontScaleTv;

  @NonNull
  public final ImageView selectedIconChb;

  private FontScyleAlertItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fontScaleTv, @NonNull ImageView selectedIconChb) {
    this.rootView = rootView;
    this.fontScaleTv = fontScaleTv;
    this.selectedIconChb = selectedIconChb;
  }

  /**
   * Returns the RelativeLayout given to bind; callers attach this view themselves when inflate did
   * not.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontScyleAlertItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontScyleAlertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this item's root instead of parent, which is
    // why attaching is done separately below.
    View root = inflater.inflate(R.layout.font_scyle_alert_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontScyleAlertItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.font_scale_tv;
      TextView fontScaleTv = ViewBindings.findChildViewById(rootView, id);
      if (fontScaleTv == null) {
        break missingId;
      }

      id = R.id.selected_icon_chb;
      // Reached only after font_scale_tv was found, so a missing selected_icon_chb leaves id on
      // R.id.selected_icon_chb.
      ImageView selectedIconChb = ViewBindings.findChildViewById(rootView, id);
      if (selectedIconChb == null) {
        break missingId;
      }

      // Both lookups have succeeded by now. The cast throws ClassCastException if the root is not
      // a RelativeLayout.
      return new FontScyleAlertItemBinding((RelativeLayout) rootView, fontScaleTv,
          selectedIconChb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
