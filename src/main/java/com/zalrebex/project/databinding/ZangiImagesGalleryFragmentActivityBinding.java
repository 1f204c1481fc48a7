/*
 * Binds a RelativeLayout-rooted layout to four children: an AppBarLayout, a nested RelativeLayout,
 * an appcompat Toolbar and a plain View. inflate builds the tree and calls bind, which finds the
 * children in order from layout_top to toolbar_shadow, casts the root and calls the private
 * constructor. Any absent child ends bind with a NullPointerException naming the first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class ZangiImagesGalleryFragmentActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final RelativeLayout stickerMarketActivityLayout;

  /**
   * The androidx appcompat Toolbar, not android.widget.Toolbar; the view under toolbar must be
   * that class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Kept as a plain View, so bind accepts any view type under toolbar_shadow.
   */
  @NonNull
  public final View toolbarShadow;

  private ZangiImagesGalleryFragmentActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout layoutTop, @NonNull RelativeLayout stickerMarketActivityLayout,
      @NonNull Toolbar toolbar, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.layoutTop = layoutTop;
    this.stickerMarketActivityLayout = stickerMarketActivityLayout;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZangiImagesGalleryFragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZangiImagesGalleryFragmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout parameters; attachment is the addView below, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.zangi_images_gallery_fragment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZangiImagesGalleryFragmentActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // If sticker_market_activity_layout is not found, layout_top has already been found, break
    // leaves id at sticker_market_activity_layout, and toolbar and toolbar_shadow are never looked
    // up.
    missingId: {
      id = R.id.layout_top;
      AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.sticker_market_activity_layout;
      RelativeLayout stickerMarketActivityLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickerMarketActivityLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // Throws ClassCastException when the bound root is not a RelativeLayout.
      return new ZangiImagesGalleryFragmentActivityBinding((RelativeLayout) rootView, layoutTop,
          stickerMarketActivityLayout, toolbar, toolbarShadow);
    }
    // id is whichever lookup broke out first, so the message names exactly one missing view even
    // when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
