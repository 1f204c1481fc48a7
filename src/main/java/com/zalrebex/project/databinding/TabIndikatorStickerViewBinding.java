/*
 * Binds the tab_indikator_sticker_view layout, whose root is a RelativeLayout, to its indicator
 * TextView and underline ImageView; bind resolves both by id and returns an immutable holder, or
 * throws naming the first one missing.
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

public final class TabIndikatorStickerViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView indicatorText;

  @NonNull
  public final ImageView underline;

  private TabIndikatorStickerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView indicatorText, @NonNull ImageView underline) {
    this.rootView = rootView;
    this.indicatorText = indicatorText;
    this.underline = underline;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabIndikatorStickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabIndikatorStickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only shapes the layout params here. parent must be non-null
    // when attachToParent is true, because of the addView call below.
    View root = inflater.inflate(R.layout.tab_indikator_sticker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabIndikatorStickerViewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // indicator_text is checked before underline, so if both are missing the exception names
      // indicator_text.
      id = R.id.indicator_text;
      TextView indicatorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (indicatorText == null) {
        break missingId;
      }

      id = R.id.underline;
      // A view found under the underline id must be an ImageView, or this cast throws
      // ClassCastException.
      ImageView underline = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout root.
      return new TabIndikatorStickerViewBinding((RelativeLayout) rootView, indicatorText, underline);
    }
    // id holds the value of whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
