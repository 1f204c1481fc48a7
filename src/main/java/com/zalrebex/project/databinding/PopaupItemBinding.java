/*
 * Wraps the popaup_item layout, whose root is a single TextView with no child views to find. bind
 * only checks the root for null and casts it, so getRoot is the only view this binding exposes.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

public final class PopaupItemBinding {
  @NonNull
  private final TextView rootView;

  private PopaupItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopaupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopaupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popaup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopaupItemBinding bind(@NonNull View rootView) {
    // This explicit check is the only failure path besides the cast, since there are no child IDs
    // to look up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException here.
    return new PopaupItemBinding((TextView) rootView);
  }
}
