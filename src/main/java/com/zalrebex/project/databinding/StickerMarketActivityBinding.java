/*
 * Wraps the sticker market screen's view tree: a RelativeLayout root plus its app bar, toolbar,
 * toolbar shadow and content layout, each looked up once and then held in final fields. Both
 * inflate overloads end in bind. bind searches the tree for every required id in a fixed order and
 * either builds the holder or throws a NullPointerException naming the first id it could not find.
 * Instances come only from bind, so every public field is non-null.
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

public final class StickerMarketActivityBinding {
  /**
   * Typed as RelativeLayout to match the cast in bind, and reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final RelativeLayout stickerMarketActivityLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarShadow;

  private StickerMarketActivityBinding(@NonNull RelativeLayout rootView,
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
  public static StickerMarketActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerMarketActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params and never attaches; attaching happens
    // just below, so passing attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.sticker_market_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerMarketActivityBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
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

      // Throws ClassCastException if the inflated layout's root is not a RelativeLayout.
      return new StickerMarketActivityBinding((RelativeLayout) rootView, layoutTop,
          stickerMarketActivityLayout, toolbar, toolbarShadow);
    }
    // Turns the failed id into its full resource name, of the form package:id/toolbar when the
    // third lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
