/*
 * Binds the auto_pin_success_screen layout, whose root is a LinearLayout holding a congratulations
 * TextView and a continue Button, into one object with typed fields. The two inflate overloads
 * inflate the layout and then hand the root to bind. Callers that already hold an inflated root
 * can call bind directly. bind looks up each required child by id and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;

public final class AutoPinSuccessScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView congratulationsText;

  @NonNull
  public final Button continueBtn;

  /**
   * Private, so instances come only from bind, after every field has been checked to be non-null.
   */
  private AutoPinSuccessScreenBinding(@NonNull LinearLayout rootView,
      @NonNull TextView congratulationsText, @NonNull Button continueBtn) {
    this.rootView = rootView;
    this.congratulationsText = congratulationsText;
    this.continueBtn = continueBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoPinSuccessScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoPinSuccessScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent still
    // supplies layout params; attaching happens below only on request, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auto_pin_success_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoPinSuccessScreenBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id most recently looked up, so a break out of this block lets the code
    // after it name the missing view.
    missingId: {
      id = R.id.congratulations_text;
      TextView congratulationsText = ViewBindings.findChildViewById(rootView, id);
      if (congratulationsText == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      Button continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      return new AutoPinSuccessScreenBinding((LinearLayout) rootView, congratulationsText,
          continueBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
