/*
 * Wraps the stickers tab screen's view tree: a RelativeLayout root with app bar, toolbar and
 * shadow, a TabHost with its tab strip and content frame, a ViewPager, a ViewFlipper and a
 * progress layout. Both inflate overloads end in bind. bind looks up nine children in declaration
 * order, mixing app ids with two platform ids, and throws naming the first one it cannot find. A
 * returned holder therefore has every public field non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class StickersTabActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout progressLayout;

  /**
   * Found by the platform id android.R.id.tabcontent, the id TabHost.setup() looks for when it
   * finds its content frame.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  /**
   * Found by the platform id android.R.id.tabs, which TabHost.setup() requires for its tab strip.
   */
  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final ViewFlipper viewFlipper;

  private StickersTabActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout layoutTop, @NonNull ViewPager pager,
      @NonNull LinearLayout progressLayout, @NonNull FrameLayout tabcontent,
      @NonNull TabHost tabhost, @NonNull TabWidget tabs, @NonNull Toolbar toolbar,
      @NonNull View toolbarShadow, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.layoutTop = layoutTop;
    this.pager = pager;
    this.progressLayout = progressLayout;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
    this.viewFlipper = viewFlipper;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickersTabActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickersTabActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; attaching is done below, and a true flag with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.stickers_tab_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickersTabActivityBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order here decides the message: with both layout_top and view_flipper missing, layout_top
      // is named.
      id = R.id.layout_top;
      AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // Platform ids resolve through android.R, so the missing-id message for this lookup reads
      // android:id/tabcontent rather than naming the app's package.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = R.id.tabhost;
      TabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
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

      // Lookups search every depth below rootView, so view_flipper is found whether it sits inside
      // the TabHost or elsewhere in the tree.
      id = R.id.view_flipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new StickersTabActivityBinding((RelativeLayout) rootView, layoutTop, pager,
          progressLayout, tabcontent, tabhost, tabs, toolbar, toolbarShadow, viewFlipper);
    }
    // Of the form package:id/pager when the second lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
