/*
 * Binds an inflated layout rooted at a LinearLayout and exposes its ten required child views as
 * final fields, among them a button, two text inputs and a horizontal scroll view. The inflate
 * overloads build the view tree and pass its root to bind. bind checks each id in turn and reports
 * the first missing one through a NullPointerException; otherwise it calls the private
 * constructor, so every field of a returned instance is non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GroupChatMembersLayoutBinding {
  /**
   * Root of the layout, cast to LinearLayout in bind and returned unchanged by getRoot.
   */
  private final LinearLayout rootView;

  public final Button doneButton;

  public final LinearLayout groupChatMembersLayout;

  public final EditText groupManeEditText;

  public final LinearLayout groupNameLayout;

  public final RelativeLayout listPlaceHolder;

  public final HorizontalScrollView membersHorizontalScrollView;

  public final EditText nameOrNumberEditText;

  public final ImageView singlContactAvatar;

  public final TextView singleContactNumber;

  public final RelativeLayout singleMessageContactLayout;

  /**
   * Private: only bind calls it, and only after confirming every argument is non-null.
   */
  private GroupChatMembersLayoutBinding(LinearLayout rootView, Button doneButton,
      LinearLayout groupChatMembersLayout, EditText groupManeEditText, LinearLayout groupNameLayout,
      RelativeLayout listPlaceHolder, HorizontalScrollView membersHorizontalScrollView,
      EditText nameOrNumberEditText, ImageView singlContactAvatar, TextView singleContactNumber,
      RelativeLayout singleMessageContactLayout) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.groupChatMembersLayout = groupChatMembersLayout;
    this.groupManeEditText = groupManeEditText;
    this.groupNameLayout = groupNameLayout;
    this.listPlaceHolder = listPlaceHolder;
    this.membersHorizontalScrollView = membersHorizontalScrollView;
    this.nameOrNumberEditText = nameOrNumberEditText;
    this.singlContactAvatar = singlContactAvatar;
    this.singleContactNumber = singleContactNumber;
    this.singleMessageContactLayout = singleMessageContactLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is neither attached nor given layout params
   * from a container.
   */
  public static GroupChatMembersLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GroupChatMembersLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root that bind needs; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.group_chat_members_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true. The root is added before bind
      // runs, so it stays attached even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static GroupChatMembersLayoutBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return below and falls through to the error path, with
    // id naming the lookup that failed.
    missingId: {
      id = R.id.done_button;
      // The assignment casts the generic result to Button, so a view of another class under
      // done_button throws ClassCastException rather than the missing-view error.
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.group_chat_members_layout;
      LinearLayout groupChatMembersLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMembersLayout == null) {
        break missingId;
      }

      id = R.id.group_mane_edit_text;
      EditText groupManeEditText = ViewBindings.findChildViewById(rootView, id);
      if (groupManeEditText == null) {
        break missingId;
      }

      id = R.id.group_name_layout;
      LinearLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameLayout == null) {
        break missingId;
      }

      id = R.id.list_place_holder;
      RelativeLayout listPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (listPlaceHolder == null) {
        break missingId;
      }

      // This id and the three singl/single ids below are also looked up by
      // GroupChatContactsInfoScreenBinding; each binding searches only the root it is given.
      id = R.id.members_horizontal_scroll_view;
      HorizontalScrollView membersHorizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (membersHorizontalScrollView == null) {
        break missingId;
      }

      id = R.id.name_or_number_edit_text;
      EditText nameOrNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameOrNumberEditText == null) {
        break missingId;
      }

      id = R.id.singl_contact_avatar;
      ImageView singlContactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (singlContactAvatar == null) {
        break missingId;
      }

      id = R.id.single_contact_number;
      TextView singleContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (singleContactNumber == null) {
        break missingId;
      }

      id = R.id.single_message_contact_layout;
      RelativeLayout singleMessageContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleMessageContactLayout == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a LinearLayout,
      // even though all ten children were found.
      return new GroupChatMembersLayoutBinding((LinearLayout) rootView, doneButton,
          groupChatMembersLayout, groupManeEditText, groupNameLayout, listPlaceHolder,
          membersHorizontalScrollView, nameOrNumberEditText, singlContactAvatar, singleContactNumber,
          singleMessageContactLayout);
    }
    // Failure path only: resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
