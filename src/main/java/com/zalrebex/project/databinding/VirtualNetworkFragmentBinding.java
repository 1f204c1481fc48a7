/*
 * Holds typed references to the views of the virtual_network_fragment layout so callers need no
 * repeated id lookups. Either inflate overload produces a root view and hands it to bind, which
 * looks up eleven child views in a fixed order, casts the root to RelativeLayout and calls the
 * private constructor, so bind is the only path that creates an instance. If any child is absent,
 * bind throws a NullPointerException naming the first missing id instead of returning a partly
 * filled binding. All references are final, so a binding stays tied to the one view tree it was
 * built from.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class VirtualNetworkFragmentBinding {
  /**
   * Root of the inflated tree, returned by getRoot; kept private so callers reach it only through
   * that accessor.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a TextView although its name says layout; the assignment from findChildViewById in
   * bind casts, so a view of another type under this id fails with ClassCastException.
   */
  @NonNull
  public final TextView leaveVirtualNetworkLayout;

  @NonNull
  public final EditText networkEditText;

  @NonNull
  public final TextView networkIdDescription;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView publicNetworkId;

  @NonNull
  public final View underLine;

  @NonNull
  public final View underLine1;

  @NonNull
  public final TextView virtualNetworkDescription;

  @NonNull
  public final LinearLayout virtualNetworkJoinedLayout;

  @NonNull
  public final TextView virtualNetworkLink;

  @NonNull
  public final TextView virtualNetworkTitle;

  /**
   * Private so that every instance comes from bind, which has already checked each argument for
   * null.
   */
  private VirtualNetworkFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView leaveVirtualNetworkLayout, @NonNull EditText networkEditText,
      @NonNull TextView networkIdDescription, @NonNull RelativeLayout progressLayout,
      @NonNull TextView publicNetworkId, @NonNull View underLine, @NonNull View underLine1,
      @NonNull TextView virtualNetworkDescription, @NonNull LinearLayout virtualNetworkJoinedLayout,
      @NonNull TextView virtualNetworkLink, @NonNull TextView virtualNetworkTitle) {
    this.rootView = rootView;
    this.leaveVirtualNetworkLayout = leaveVirtualNetworkLayout;
    this.networkEditText = networkEditText;
    this.networkIdDescription = networkIdDescription;
    this.progressLayout = progressLayout;
    this.publicNetworkId = publicNetworkId;
    this.underLine = underLine;
    this.underLine1 = underLine1;
    this.virtualNetworkDescription = virtualNetworkDescription;
    this.virtualNetworkJoinedLayout = virtualNetworkJoinedLayout;
    this.virtualNetworkLink = virtualNetworkLink;
    this.virtualNetworkTitle = virtualNetworkTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that bind received, so when inflate was called without attaching,
    // adding it to a hierarchy is the caller's job.
    return rootView;
  }

  @NonNull
  public static VirtualNetworkFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VirtualNetworkFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false lets the parent supply layout parameters for
    // the root while leaving attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.virtual_network_fragment, parent, false);
    // When attachToParent is true, parent must not be null or addView throws; the single-argument
    // inflate passes null with false and so avoids that.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VirtualNetworkFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below, with id
    // still set to the view that was not found, and the fixed order means the first missing view
    // is the one reported. For example, if network_edit_text is absent, the first lookup succeeds,
    // the second breaks out, and the exception names network_edit_text.
    missingId: {
      id = R.id.leave_virtual_network_layout;
      TextView leaveVirtualNetworkLayout = ViewBindings.findChildViewById(rootView, id);
      if (leaveVirtualNetworkLayout == null) {
        break missingId;
      }

      id = R.id.network_edit_text;
      EditText networkEditText = ViewBindings.findChildViewById(rootView, id);
      if (networkEditText == null) {
        break missingId;
      }

      id = R.id.network_id_description;
      TextView networkIdDescription = ViewBindings.findChildViewById(rootView, id);
      if (networkIdDescription == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.public_network_id;
      TextView publicNetworkId = ViewBindings.findChildViewById(rootView, id);
      if (publicNetworkId == null) {
        break missingId;
      }

      id = R.id.under_line;
      View underLine = ViewBindings.findChildViewById(rootView, id);
      if (underLine == null) {
        break missingId;
      }

      id = R.id.under_line1;
      View underLine1 = ViewBindings.findChildViewById(rootView, id);
      if (underLine1 == null) {
        break missingId;
      }

      id = R.id.virtual_network_description;
      TextView virtualNetworkDescription = ViewBindings.findChildViewById(rootView, id);
      if (virtualNetworkDescription == null) {
        break missingId;
      }

      id = R.id.virtual_network_joined_layout;
      LinearLayout virtualNetworkJoinedLayout = ViewBindings.findChildViewById(rootView, id);
      if (virtualNetworkJoinedLayout == null) {
        break missingId;
      }

      id = R.id.virtual_network_link;
      TextView virtualNetworkLink = ViewBindings.findChildViewById(rootView, id);
      if (virtualNetworkLink == null) {
        break missingId;
      }

      id = R.id.virtual_network_title;
      TextView virtualNetworkTitle = ViewBindings.findChildViewById(rootView, id);
      if (virtualNetworkTitle == null) {
        break missingId;
      }

      // The cast assumes the bound root is a RelativeLayout; a root of another type makes it throw
      // ClassCastException.
      return new VirtualNetworkFragmentBinding((RelativeLayout) rootView,
          leaveVirtualNetworkLayout, networkEditText, networkIdDescription, progressLayout,
          publicNetworkId, underLine, underLine1, virtualNetworkDescription,
          virtualNetworkJoinedLayout, virtualNetworkLink, virtualNetworkTitle);
    }
    // Reached only through a break, so id is the view that was not found; getResourceName turns it
    // into a readable package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, makes a mismatch between layout and binding fail
    // at bind time instead of at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
