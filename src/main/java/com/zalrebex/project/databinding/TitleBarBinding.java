/*
 * Binds the title_bar layout, whose root is itself a TextView; there are no child lookups, so bind
 * only checks the root for null and casts it.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

public final class TitleBarBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView titleId;

  private TitleBarBinding(@NonNull TextView rootView, @NonNull TextView titleId) {
    this.rootView = rootView;
    this.titleId = titleId;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached; when attachToParent is true, parent must be non-null for the addView call
    // below.
    View root = inflater.inflate(R.layout.title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    // The root view itself is the title text view.
    if (rootView == null) {
      // Passing null fails here with a message naming the parameter, before the cast is reached.
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException if the root is not a TextView, and titleId ends up as
    // the same object as the root.
    TextView titleId = (TextView) rootView;

    return new TitleBarBinding((TextView) rootView, titleId);
  }
}
