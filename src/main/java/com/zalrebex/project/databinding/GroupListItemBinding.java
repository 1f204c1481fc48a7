/*
 * Binds a layout whose root is a RelativeLayout and exposes two image views and two text views as
 * final fields. Either inflate overload builds the view tree and passes its root to bind. bind
 * looks up the four ids in a fixed order and throws a NullPointerException naming the first
 * missing one; otherwise it constructs the binding with every field non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GroupListItemBinding {
  private final RelativeLayout rootView;

  public final ImageView avatarIcon;

  public final TextView contactName;

  public final ImageView groupChatImageView;

  /**
   * Typed as TextView, so the view under zangi_icon must be a TextView or a subclass; any other
   * class throws ClassCastException in bind.
   */
  public final TextView zangiIcon;

  /**
   * Private; bind calls it only after checking all four views for null.
   */
  private GroupListItemBinding(RelativeLayout rootView, ImageView avatarIcon, TextView contactName,
      ImageView groupChatImageView, TextView zangiIcon) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
    this.contactName = contactName;
    this.groupChatImageView = groupChatImageView;
    this.zangiIcon = zangiIcon;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static GroupListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GroupListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_list_item, parent, false);
    // parent must be non-null here. The root is attached before bind validates it, so it stays in
    // parent if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GroupListItemBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.avatar_icon;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      // contact_name is also looked up by GroupChatRoundAvatarBinding; each lookup searches only
      // the root passed to its own bind.
      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.group_chat_image_view;
      ImageView groupChatImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupChatImageView == null) {
        break missingId;
      }

      id = R.id.zangi_icon;
      TextView zangiIcon = ViewBindings.findChildViewById(rootView, id);
      if (zangiIcon == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout, and
      // only after all four child lookups have passed.
      return new GroupListItemBinding((RelativeLayout) rootView, avatarIcon, contactName,
          groupChatImageView, zangiIcon);
    }
    // Failure path only: resolves the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
