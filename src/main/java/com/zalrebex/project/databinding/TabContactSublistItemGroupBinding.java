/*
 * Binds the tab_contact_sublist_item_group layout, whose root is a RelativeLayout, to its icon and
 * title views; both inflate overloads inflate the layout and pass the root to bind, which returns
 * an immutable holder or throws if a child is absent.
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

public final class TabContactSublistItemGroupBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView subListIcon;

  @NonNull
  public final TextView subListTitle;

  private TabContactSublistItemGroupBinding(@NonNull RelativeLayout rootView,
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
  public static TabContactSublistItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabContactSublistItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, so parent only supplies layout params
    // here. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.tab_contact_sublist_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabContactSublistItemGroupBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The icon is checked before the title, so when both are missing the exception names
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

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new TabContactSublistItemGroupBinding((RelativeLayout) rootView, subListIcon,
          subListTitle);
    }
    // The id still holds whichever lookup failed, and its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
