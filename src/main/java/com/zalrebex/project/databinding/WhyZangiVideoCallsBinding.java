/*
 * Binds a LinearLayout-rooted layout to its one required TextView under learn_more_button; inflate
 * builds the tree, then bind looks up the child, casts the root and returns the binding, or throws
 * if the child is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class WhyZangiVideoCallsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView learnMoreButton;

  private WhyZangiVideoCallsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView learnMoreButton) {
    this.rootView = rootView;
    this.learnMoreButton = learnMoreButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhyZangiVideoCallsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhyZangiVideoCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the root joins parent solely through addView below,
    // which throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.why_zangi_video_calls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhyZangiVideoCallsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.learn_more_button;
      TextView learnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreButton == null) {
        break missingId;
      }

      // Requires the bound root to be a LinearLayout, else ClassCastException.
      return new WhyZangiVideoCallsBinding((LinearLayout) rootView, learnMoreButton);
    }
    // Reached only when learn_more_button was not found, so id still holds that lookup and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
