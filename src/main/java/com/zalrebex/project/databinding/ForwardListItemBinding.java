/*
 * Wraps the forward_list_item layout in an object whose public fields point straight at its views:
 * an avatar, a group icon, a checkbox, two text views and the layouts around them, all under a
 * LinearLayout root. inflate builds the tree and hands it to bind, and bind may also be called on
 * a row inflated elsewhere. bind is the only caller of the private constructor, so every instance
 * holds all eight child views non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ForwardListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final RelativeLayout clickLayout;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final LinearLayout layoutChat;

  @NonNull
  public final LinearLayout layoutName;

  @NonNull
  public final TextView tvContactType;

  private ForwardListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarIcon,
      @NonNull CheckBox checkbox, @NonNull RelativeLayout clickLayout,
      @NonNull TextView contactName, @NonNull ImageView groupIcon,
      @NonNull LinearLayout layoutChat, @NonNull LinearLayout layoutName,
      @NonNull TextView tvContactType) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
    this.checkbox = checkbox;
    this.clickLayout = clickLayout;
    this.contactName = contactName;
    this.groupIcon = groupIcon;
    this.layoutChat = layoutChat;
    this.layoutName = layoutName;
    this.tvContactType = tvContactType;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ForwardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForwardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build layout params; the view is then
    // added explicitly, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.forward_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForwardListItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, when the labelled block is left early, it still names
    // the view that was not found.
    int id;
    missingId: {
      id = R.id.avatar_icon;
      // findChildViewById is generic, so each assignment casts to the field's type; a view with
      // the right id but another class throws ClassCastException instead of returning null.
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.click_layout;
      RelativeLayout clickLayout = ViewBindings.findChildViewById(rootView, id);
      if (clickLayout == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.layout_chat;
      LinearLayout layoutChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutChat == null) {
        break missingId;
      }

      id = R.id.layout_name;
      LinearLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.tv_contact_type;
      TextView tvContactType = ViewBindings.findChildViewById(rootView, id);
      if (tvContactType == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed in the listed order; the root itself must be a
      // LinearLayout or the cast throws.
      return new ForwardListItemBinding((LinearLayout) rootView, avatarIcon, checkbox, clickLayout,
          contactName, groupIcon, layoutChat, layoutName, tvContactType);
    }
    // getResourceName gives the full package:type/entry name; for example, a missing checkbox
    // yields a message ending in ":id/checkbox".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
