/*
 * Holds the two views of one filterable_contact_row layout, a TextView under contact_name and an
 * ImageView under profile_pic, beneath a LinearLayout root. inflate creates the view tree and
 * hands it to bind. bind looks up both children and constructs the object only if both exist.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FilterableContactRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView profilePic;

  /**
   * Private; bind calls it only when both lookups are non-null.
   */
  private FilterableContactRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactName, @NonNull ImageView profilePic) {
    this.rootView = rootView;
    this.contactName = contactName;
    this.profilePic = profilePic;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterableContactRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterableContactRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that this returns the row's own root. parent only shapes its layout
    // params, and adding the row to parent happens afterwards.
    View root = inflater.inflate(R.layout.filterable_contact_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterableContactRowBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      // If a view under profile_pic exists but is not an ImageView, the cast of the generic result
      // throws ClassCastException instead of the missing-view error.
      ImageView profilePic = ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row's root is not a LinearLayout.
      return new FilterableContactRowBinding((LinearLayout) rootView, contactName, profilePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
