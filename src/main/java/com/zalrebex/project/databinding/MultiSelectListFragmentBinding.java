/*
 * Binds the multi_select_list_fragment layout: a FloatingActionButton, a FrameLayout, two
 * RecyclerViews and a TextView under a RelativeLayout root. Both inflate overloads funnel into
 * bind, which checks the five IDs in declaration order. bind builds the instance only when every
 * ID is found; otherwise it throws with the name of the first missing ID. Callers then use the
 * public fields directly and getRoot() for the whole view tree.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class MultiSelectListFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton multiSelectFunctionalButton;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final RecyclerView recyclerViewSendContact;

  /**
   * Looked up by a different ID from recyclerViewSendContact, so the two fields are separate
   * RecyclerView instances.
   */
  @NonNull
  public final RecyclerView recyclerViewSendContactHorizontal;

  @NonNull
  public final TextView tvNoFound;

  private MultiSelectListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton multiSelectFunctionalButton,
      @NonNull FrameLayout progressLayout, @NonNull RecyclerView recyclerViewSendContact,
      @NonNull RecyclerView recyclerViewSendContactHorizontal, @NonNull TextView tvNoFound) {
    this.rootView = rootView;
    this.multiSelectFunctionalButton = multiSelectFunctionalButton;
    this.progressLayout = progressLayout;
    this.recyclerViewSendContact = recyclerViewSendContact;
    this.recyclerViewSendContactHorizontal = recyclerViewSendContactHorizontal;
    this.tvNoFound = tvNoFound;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiSelectListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, suited to a caller that adds the root
    // itself later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiSelectListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching is left to the explicit
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.multi_select_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiSelectListFragmentBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.multi_select_functional_button;
      // The result of findChildViewById is assigned straight to FloatingActionButton, so a view of
      // another class under this ID throws ClassCastException on this line rather than returning
      // null.
      FloatingActionButton multiSelectFunctionalButton = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectFunctionalButton == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_send_contact;
      RecyclerView recyclerViewSendContact = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSendContact == null) {
        break missingId;
      }

      id = R.id.recycler_view_send_contact_horizontal;
      RecyclerView recyclerViewSendContactHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSendContactHorizontal == null) {
        break missingId;
      }

      id = R.id.tv_no_found;
      TextView tvNoFound = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFound == null) {
        break missingId;
      }

      // Only a full set of five views reaches here, and the root must be a RelativeLayout for the
      // cast to succeed.
      return new MultiSelectListFragmentBinding((RelativeLayout) rootView,
          multiSelectFunctionalButton, progressLayout, recyclerViewSendContact,
          recyclerViewSendContactHorizontal, tvNoFound);
    }
    // The resource name makes the message readable, for example a missing tv_no_found is reported
    // by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
