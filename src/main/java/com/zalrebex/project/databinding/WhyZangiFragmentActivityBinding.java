/*
 * Binds its layout resource to six typed fields: a LottieAnimationView, an ImageView, two
 * TextViews, a PageIndicatorView and a ViewPager. inflate builds the tree and passes it to bind,
 * which finds each child in declaration order, casts the root to FrameLayout and calls the private
 * constructor. The first child not found ends bind with a NullPointerException naming its id, so
 * callers get either every field set or no instance at all.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrebex.project.R;
import com.rd.PageIndicatorView;

import androidx.viewbinding.ViewBindings;

public final class WhyZangiFragmentActivityBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the Lottie view, so bind requires that library's class, or a subclass, under
   * animation_view.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Holds the TextView found under next_button_id, not a numeric id; previewButtonId works the
   * same way.
   */
  @NonNull
  public final TextView nextButtonId;

  @NonNull
  public final PageIndicatorView pagerIndicator;

  @NonNull
  public final TextView previewButtonId;

  @NonNull
  public final ViewPager viewPager;

  private WhyZangiFragmentActivityBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull ImageView closeButton,
      @NonNull TextView nextButtonId, @NonNull PageIndicatorView pagerIndicator,
      @NonNull TextView previewButtonId, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.closeButton = closeButton;
    this.nextButtonId = nextButtonId;
    this.pagerIndicator = pagerIndicator;
    this.previewButtonId = previewButtonId;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhyZangiFragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhyZangiFragmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attaching happens through addView below, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.why_zangi_fragment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhyZangiFragmentActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Lookups run from animation_view to view_pager; on the first null, break leaves id set to
    // that lookup, so if pager_indicator is missing, three views were found and the message names
    // pager_indicator.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.next_button_id;
      TextView nextButtonId = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonId == null) {
        break missingId;
      }

      id = R.id.pager_indicator;
      PageIndicatorView pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.preview_button_id;
      TextView previewButtonId = ViewBindings.findChildViewById(rootView, id);
      if (previewButtonId == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a FrameLayout.
      return new WhyZangiFragmentActivityBinding((FrameLayout) rootView, animationView, closeButton,
          nextButtonId, pagerIndicator, previewButtonId, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
