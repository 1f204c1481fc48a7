/*
 * Binds the registration_activity layout, which holds an app bar, a toolbar and a FrameLayout
 * named as the registration fragment container under a RelativeLayout root. inflate builds the
 * tree and passes its root to bind. bind finds layout_top, registration_fragment_container and
 * toolbar in that order, returning an instance when all three exist and otherwise throwing a
 * NullPointerException naming the first missing id.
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

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class RegistrationActivityBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final FrameLayout registrationFragmentContainer;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * An androidx appcompat Toolbar, not the platform android.widget.Toolbar. The view with this id
   * has to be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private RegistrationActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout layoutTop, @NonNull FrameLayout registrationFragmentContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layoutTop = layoutTop;
    this.registrationFragmentContainer = registrationFragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.registration_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order also decides which id is reported: with layout_top present and the
      // container missing, the message names registration_fragment_container even if toolbar is
      // absent too.
      id = R.id.layout_top;
      AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.registration_fragment_container;
      FrameLayout registrationFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (registrationFragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new RegistrationActivityBinding((RelativeLayout) rootView, layoutTop,
          registrationFragmentContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
