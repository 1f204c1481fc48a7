/*
 * Binds the base_fragment_activity layout: a RelativeLayout root, an AppBarLayout, a FrameLayout
 * content area, a Toolbar and a toolbar shadow view. inflate builds the view tree and passes it to
 * bind. bind checks the four child ids in order and throws a NullPointerException naming the first
 * one not found.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

public final class BaseFragmentActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the private rootView, exposed a second time as a public field because the root
   * itself carries an id in the layout.
   */
  @NonNull
  public final RelativeLayout baseFragmentActivityView;

  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final FrameLayout mainLayoutGeneral;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarShadow;

  private BaseFragmentActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout baseFragmentActivityView, @NonNull AppBarLayout layoutTop,
      @NonNull FrameLayout mainLayoutGeneral, @NonNull Toolbar toolbar,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.baseFragmentActivityView = baseFragmentActivityView;
    this.layoutTop = layoutTop;
    this.mainLayoutGeneral = mainLayoutGeneral;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseFragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseFragmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given, so that addView below is the only attach step
    // and it runs only when attachToParent is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.base_fragment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseFragmentActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed because this view is the root itself. The cast throws
      // ClassCastException if the layout's root is not a RelativeLayout, before any child is
      // checked.
      RelativeLayout baseFragmentActivityView = (RelativeLayout) rootView;

      // Order of checks is layout_top, main_layout_general, toolbar, toolbar_shadow, and the first
      // null stops the search with id still set to that view's id.
      id = R.id.layout_top;
      AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.main_layout_general;
      FrameLayout mainLayoutGeneral = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutGeneral == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      // Typed as a plain View, so whatever widget carries toolbar_shadow is accepted.
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // rootView and baseFragmentActivityView are passed as the same reference, so getRoot() and
      // the public field always return one view.
      return new BaseFragmentActivityBinding((RelativeLayout) rootView, baseFragmentActivityView,
          layoutTop, mainLayoutGeneral, toolbar, toolbarShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
