package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.zalrebex.project.mediabrowser.RoundImageView;

import com.zalrebex.project.R;

/**
 * Binding for the media browser screen, built from R.layout.gallery_browser. contentLayout holds
 * the toolbar and the pager, so fading it fades both; animateImage lies outside it.
 */
public final class GalleryBrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundImageView animateImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDateToolbar;

  @NonNull
  public final TextView tvNameToolbar;

  @NonNull
  public final ViewPager viewPager;

  private GalleryBrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView animateImage, @NonNull RelativeLayout contentLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvDateToolbar, @NonNull TextView tvNameToolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.animateImage = animateImage;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
    this.tvDateToolbar = tvDateToolbar;
    this.tvNameToolbar = tvNameToolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryBrowserBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found breaks out with id naming it.
    missingId: {
      id = R.id.animate_image;
      RoundImageView animateImage = ViewBindings.findChildViewById(rootView, id);
      if (animateImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_date_toolbar;
      TextView tvDateToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tvDateToolbar == null) {
        break missingId;
      }

      id = R.id.tv_name_toolbar;
      TextView tvNameToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tvNameToolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new GalleryBrowserBinding((RelativeLayout) rootView, animateImage, contentLayout,
          toolbar, tvDateToolbar, tvNameToolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
