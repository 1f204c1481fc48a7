/*
 * Binds the toast_layout layout, whose root is a LinearLayout, to its single text view; both
 * inflate overloads end in bind, which returns an immutable holder or throws if that view is
 * missing.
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

public final class ToastLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView toastLayoutText;

  private ToastLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView toastLayoutText) {
    this.rootView = rootView;
    this.toastLayoutText = toastLayoutText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the attach happens only if requested. attachToParent true with a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // This is the only required child, so it is also the only id that can appear in the
      // exception message.
      id = R.id.toast_layout_text;
      TextView toastLayoutText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toastLayoutText == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout; any other class throws ClassCastException here.
      return new ToastLayoutBinding((LinearLayout) rootView, toastLayoutText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id's resource name is appended to the message, so a failed lookup reports
    // toast_layout_text by name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
