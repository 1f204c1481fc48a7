/*
 * Binds the tab_contacts_sublist_item_invite layout, whose root is a RelativeLayout, to its icon
 * and title views; both inflate overloads delegate to bind, which resolves the two children by id
 * and returns an immutable holder or throws.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class TabContactsSublistItemInviteBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView subListIcon;

  @NonNull
  public final TextView subListTitle;

  private TabContactsSublistItemInviteBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView subListIcon, @NonNull TextView subListTitle) {
    this.rootView = rootView;
    this.subListIcon = subListIcon;
    this.subListTitle = subListTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabContactsSublistItemInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabContactsSublistItemInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a non-null parent contributes only layout params. Calling
    // with attachToParent true and a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.tab_contacts_sublist_item_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabContactsSublistItemInviteBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The icon is looked up first, so a layout missing both children produces a message naming
      // sub_list_icon.
      id = R.id.sub_list_icon;
      ImageView subListIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subListIcon == null) {
        break missingId;
      }

      id = R.id.sub_list_title;
      TextView subListTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subListTitle == null) {
        break missingId;
      }

      // Succeeds only for a RelativeLayout root; any other root type throws ClassCastException on
      // this cast.
      return new TabContactsSublistItemInviteBinding((RelativeLayout) rootView, subListIcon,
          subListTitle);
    }
    // Only reached through a break, with id set to the first child that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
