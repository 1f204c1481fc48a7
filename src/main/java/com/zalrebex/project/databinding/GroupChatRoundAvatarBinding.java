/*
 * Binds a small layout rooted at a LinearLayout that holds two images and a text view, and exposes
 * them as final fields. inflate creates the view tree and forwards its root to bind. bind looks up
 * the three ids in order and throws a NullPointerException naming the first one that is absent;
 * otherwise every field of the result is non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GroupChatRoundAvatarBinding {
  private final LinearLayout rootView;

  public final ImageView avatarImage;

  public final TextView contactName;

  public final ImageView deleteImage;

  /**
   * Only bind calls this, after it has checked all three views.
   */
  private GroupChatRoundAvatarBinding(LinearLayout rootView, ImageView avatarImage,
      TextView contactName, ImageView deleteImage) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.contactName = contactName;
    this.deleteImage = deleteImage;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static GroupChatRoundAvatarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GroupChatRoundAvatarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so that bind receives the layout root. parent only supplies layout params
    // here, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.group_chat_round_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GroupChatRoundAvatarBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      // Checked last, so it is reported missing only when avatar_image and contact_name were both
      // found.
      id = R.id.delete_image;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new GroupChatRoundAvatarBinding((LinearLayout) rootView, avatarImage, contactName,
          deleteImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
