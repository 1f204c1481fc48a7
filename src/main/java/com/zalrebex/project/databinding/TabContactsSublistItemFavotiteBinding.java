/*
 * Binds the tab_contacts_sublist_item_favotite layout, whose root is a RelativeLayout, to its icon
 * and title views; every creation path ends in bind, which yields an immutable holder only when
 * both children are found.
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

public final class TabContactsSublistItemFavotiteBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView subListIcon;

  @NonNull
  public final TextView subListTitle;

  private TabContactsSublistItemFavotiteBinding(@NonNull RelativeLayout rootView,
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
  public static TabContactsSublistItemFavotiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabContactsSublistItemFavotiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false no matter what the caller asks for. Attaching happens below, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tab_contacts_sublist_item_favotite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabContactsSublistItemFavotiteBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // Lookups run icon first, then title, so if both are absent the exception reports
      // sub_list_icon only.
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

      // Casting the root assumes a RelativeLayout root; any other root class throws
      // ClassCastException here.
      return new TabContactsSublistItemFavotiteBinding((RelativeLayout) rootView, subListIcon,
          subListTitle);
    }
    // id holds the failed lookup's value when control reaches here, which is what lets the message
    // name the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
