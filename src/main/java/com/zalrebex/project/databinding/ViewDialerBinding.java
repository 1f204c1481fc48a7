/*
 * Binds the dialer keypad layout to typed references for its twelve DialerButton keys and its root
 * LinearLayout. The two inflate methods create the tree and pass it to bind, or a caller passes an
 * existing tree straight to bind. bind finds each button by id, stops at the first one missing,
 * and throws with that id's name. Otherwise it casts the root and builds the immutable holder
 * through the private constructor.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.DialerButton;

public final class ViewDialerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialerButton button0;

  @NonNull
  public final DialerButton button1;

  @NonNull
  public final DialerButton button2;

  @NonNull
  public final DialerButton button3;

  @NonNull
  public final DialerButton button4;

  @NonNull
  public final DialerButton button5;

  @NonNull
  public final DialerButton button6;

  @NonNull
  public final DialerButton button7;

  @NonNull
  public final DialerButton button8;

  @NonNull
  public final DialerButton button9;

  @NonNull
  public final DialerButton buttonShape;

  @NonNull
  public final DialerButton buttonStar;

  /**
   * Taken from the root by cast, not by lookup, so it is the same object as the one getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout screenTabDialerLinearLayoutKeyboard;

  /**
   * Called only from bind after all twelve buttons are found, so no field is ever null.
   */
  private ViewDialerBinding(@NonNull LinearLayout rootView, @NonNull DialerButton button0,
      @NonNull DialerButton button1, @NonNull DialerButton button2, @NonNull DialerButton button3,
      @NonNull DialerButton button4, @NonNull DialerButton button5, @NonNull DialerButton button6,
      @NonNull DialerButton button7, @NonNull DialerButton button8, @NonNull DialerButton button9,
      @NonNull DialerButton buttonShape, @NonNull DialerButton buttonStar,
      @NonNull LinearLayout screenTabDialerLinearLayoutKeyboard) {
    this.rootView = rootView;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonShape = buttonShape;
    this.buttonStar = buttonStar;
    this.screenTabDialerLinearLayoutKeyboard = screenTabDialerLinearLayoutKeyboard;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater give the root layout params for that parent
    // while attachment happens only through the explicit addView; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_dialer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialerBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after an early exit it holds the id of the first missing button.
    int id;
    // Any break jumps past the return to the throw below, which gives the method one failure exit.
    missingId: {
      // The lookups run button0 to button9, then button_shape and button_star, and the first null
      // in that order is the one reported. A view of another class under one of these ids throws
      // ClassCastException at assignment.
      id = R.id.button0;
      DialerButton button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button1;
      DialerButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      DialerButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      DialerButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      DialerButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      DialerButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      DialerButton button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      DialerButton button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      DialerButton button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      DialerButton button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.button_shape;
      DialerButton buttonShape = ViewBindings.findChildViewById(rootView, id);
      if (buttonShape == null) {
        break missingId;
      }

      id = R.id.button_star;
      DialerButton buttonStar = ViewBindings.findChildViewById(rootView, id);
      if (buttonStar == null) {
        break missingId;
      }

      // Runs only after all twelve buttons are found, and throws ClassCastException if the root is
      // not a LinearLayout.
      LinearLayout screenTabDialerLinearLayoutKeyboard = (LinearLayout) rootView;

      return new ViewDialerBinding((LinearLayout) rootView, button0, button1, button2, button3,
          button4, button5, button6, button7, button8, button9, buttonShape, buttonStar,
          screenTabDialerLinearLayoutKeyboard);
    }
    // Uses the id left by the failing lookup; a missing button_star gives a message ending in
    // "id/button_star".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
