/*
 * Wraps the personal_item_view_holder layout, whose root is a RelativeLayout, in typed references
 * to its avatar image and three text views. The inflate overloads create the view tree and pass
 * its root to bind. bind resolves each child by ID in a fixed order and stops at the first one
 * absent, reporting it in a NullPointerException. listEntryBase is not looked up; it is the root
 * view itself, the same object getRoot returns.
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

public final class PersonalItemViewHolderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final RelativeLayout listEntryBase;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView zangiIcon;

  private PersonalItemViewHolderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatarIcon, @NonNull TextView contactName,
      @NonNull RelativeLayout listEntryBase, @NonNull TextView number,
      @NonNull TextView zangiIcon) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
    this.contactName = contactName;
    this.listEntryBase = listEntryBase;
    this.number = number;
    this.zangiIcon = zangiIcon;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalItemViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalItemViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout parameters here; attaching is done separately
    // below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.personal_item_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalItemViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run avatar_icon, contact_name, number, zangi_icon. If both contact_name and number
    // are absent, id still holds contact_name when the block exits, so only that one is named.
    missingId: {
      id = R.id.avatar_icon;
      ImageView avatarIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      // This cast sits between lookups but is independent of them; a root that is not a
      // RelativeLayout throws ClassCastException before number is checked.
      RelativeLayout listEntryBase = (RelativeLayout) rootView;

      id = R.id.number;
      TextView number = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.zangi_icon;
      TextView zangiIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (zangiIcon == null) {
        break missingId;
      }

      return new PersonalItemViewHolderBinding((RelativeLayout) rootView, avatarIcon, contactName,
          listEntryBase, number, zangiIcon);
    }
    // getResourceName yields the full resource name of the missing ID, which is appended to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
