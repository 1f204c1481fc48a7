/*
 * Binds the footer_layout view tree: a LinearLayout root with an ImageView under first_line_id, a
 * RelativeLayout under restore_purchase and an ImageView under second_line_id. inflate passes the
 * inflated root to bind, which resolves the three IDs in that order and builds the object only
 * when all three are present. The fields are final and fixed once bind returns.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FooterLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView firstLineId;

  @NonNull
  public final RelativeLayout restorePurchase;

  @NonNull
  public final ImageView secondLineId;

  /**
   * Private; only bind calls it, after all three lookups have returned views.
   */
  private FooterLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView firstLineId,
      @NonNull RelativeLayout restorePurchase, @NonNull ImageView secondLineId) {
    this.rootView = rootView;
    this.firstLineId = firstLineId;
    this.restorePurchase = restorePurchase;
    this.secondLineId = secondLineId;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is the footer's root. Attaching follows
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.footer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.first_line_id;
      ImageView firstLineId = ViewBindings.findChildViewById(rootView, id);
      if (firstLineId == null) {
        break missingId;
      }

      id = R.id.restore_purchase;
      // Reached only after first_line_id was found. A missing restore_purchase leaves id on its
      // ID, so second_line_id is never looked up.
      RelativeLayout restorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (restorePurchase == null) {
        break missingId;
      }

      id = R.id.second_line_id;
      ImageView secondLineId = ViewBindings.findChildViewById(rootView, id);
      if (secondLineId == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the footer's root is a LinearLayout.
      return new FooterLayoutBinding((LinearLayout) rootView, firstLineId, restorePurchase,
          secondLineId);
    }
    // getResourceName turns the int ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
