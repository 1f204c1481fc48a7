/*
 * Wraps the promo_code_fragment layout, a RelativeLayout root, in typed references to an EditText
 * and a nested RelativeLayout. The inflate overloads create the tree and pass the root to bind.
 * bind requires both children and throws a NullPointerException naming the first ID it cannot
 * find.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class PromoCodeFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText codePlaceHolder;

  @NonNull
  public final RelativeLayout progressLayout;

  private PromoCodeFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText codePlaceHolder, @NonNull RelativeLayout progressLayout) {
    this.rootView = rootView;
    this.codePlaceHolder = codePlaceHolder;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters to the inflater. When attachToParent is true the
    // view is added below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.promo_code_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoCodeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The code_place_holder lookup runs first, so when both views are absent the error names only
    // code_place_holder.
    missingId: {
      id = R.id.code_place_holder;
      EditText codePlaceHolder = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (codePlaceHolder == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // Both children were found at this point; the root must still be a RelativeLayout or the
      // cast throws ClassCastException.
      return new PromoCodeFragmentBinding((RelativeLayout) rootView, codePlaceHolder,
          progressLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
