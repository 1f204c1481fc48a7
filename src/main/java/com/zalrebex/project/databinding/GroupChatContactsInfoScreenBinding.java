/*
 * Wraps one inflated screen layout and exposes its 26 named child views as final fields, so
 * callers reach them without repeated lookups. Callers come in through either inflate overload,
 * which inflates the layout and hands the root to bind, or call bind directly on a view inflated
 * elsewhere. bind looks up every required id in a fixed order and stops at the first one it cannot
 * find, throwing a NullPointerException that names it. Otherwise it builds the instance through
 * the private constructor. The object holds nothing beyond these view references and never changes
 * them after construction.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.EditTextBack;

import androidx.viewbinding.ViewBindings;

public final class GroupChatContactsInfoScreenBinding {
  /**
   * The layout's root, cast to RelativeLayout in bind and kept private so that only getRoot
   * exposes it.
   */
  private final RelativeLayout rootView;

  public final LinearLayout addGroupMember;

  public final TextView addGroupMemberText;

  public final ImageView addImage;

  public final LinearLayout contactListHolder;

  public final RelativeLayout contactListLayout;

  /**
   * Typed as the project's EditTextBack rather than a plain EditText, so the view under
   * contacts_search_et must be that class or a subclass. Any other class makes the assignment in
   * bind throw a ClassCastException.
   */
  public final EditTextBack contactsSearchEt;

  public final TextView editPhoto;

  public final LinearLayout groupChatMembersLayout;

  public final LinearLayout groupContactsLayout;

  public final ImageView groupImage;

  public final TextView groupName;

  public final EditText groupNameEdit;

  public final LinearLayout leaveGroupLayout;

  public final TextView leaveGroupText;

  public final LinearLayout linearLayout1;

  public final TextView memberSize;

  public final HorizontalScrollView membersHorizontalScrollView;

  public final ImageView muteImage;

  public final RelativeLayout muteLayout;

  public final TextView muteLayoutText;

  public final TextView muteLayoutTillText;

  public final LinearLayout sharedMediaHolder;

  public final TextView sharedMediaText;

  public final ImageView singlContactAvatar;

  public final TextView singleContactNumber;

  public final RelativeLayout singleMessageContactLayout;

  /**
   * Private, so bind is the only way to build an instance, and bind checks every view for null
   * before calling here; every public field is therefore non-null. Arguments arrive in field order
   * and are stored without further checks.
   */
  private GroupChatContactsInfoScreenBinding(RelativeLayout rootView, LinearLayout addGroupMember,
      TextView addGroupMemberText, ImageView addImage, LinearLayout contactListHolder,
      RelativeLayout contactListLayout, EditTextBack contactsSearchEt, TextView editPhoto,
      LinearLayout groupChatMembersLayout, LinearLayout groupContactsLayout, ImageView groupImage,
      TextView groupName, EditText groupNameEdit, LinearLayout leaveGroupLayout,
      TextView leaveGroupText, LinearLayout linearLayout1, TextView memberSize,
      HorizontalScrollView membersHorizontalScrollView, ImageView muteImage, RelativeLayout muteLayout,
      TextView muteLayoutText, TextView muteLayoutTillText, LinearLayout sharedMediaHolder,
      TextView sharedMediaText, ImageView singlContactAvatar, TextView singleContactNumber,
      RelativeLayout singleMessageContactLayout) {
    this.rootView = rootView;
    this.addGroupMember = addGroupMember;
    this.addGroupMemberText = addGroupMemberText;
    this.addImage = addImage;
    this.contactListHolder = contactListHolder;
    this.contactListLayout = contactListLayout;
    this.contactsSearchEt = contactsSearchEt;
    this.editPhoto = editPhoto;
    this.groupChatMembersLayout = groupChatMembersLayout;
    this.groupContactsLayout = groupContactsLayout;
    this.groupImage = groupImage;
    this.groupName = groupName;
    this.groupNameEdit = groupNameEdit;
    this.leaveGroupLayout = leaveGroupLayout;
    this.leaveGroupText = leaveGroupText;
    this.linearLayout1 = linearLayout1;
    this.memberSize = memberSize;
    this.membersHorizontalScrollView = membersHorizontalScrollView;
    this.muteImage = muteImage;
    this.muteLayout = muteLayout;
    this.muteLayoutText = muteLayoutText;
    this.muteLayoutTillText = muteLayoutTillText;
    this.sharedMediaHolder = sharedMediaHolder;
    this.sharedMediaText = sharedMediaText;
    this.singlContactAvatar = singlContactAvatar;
    this.singleContactNumber = singleContactNumber;
    this.singleMessageContactLayout = singleMessageContactLayout;
  }

  /**
   * Returns the same RelativeLayout that bind received, not a copy, so adding it to a hierarchy
   * adds the views this binding holds.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the inflater builds no layout params
   * for the root, and the caller must add it to a hierarchy later.
   */
  public static GroupChatContactsInfoScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GroupChatContactsInfoScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout root itself, which bind
    // needs. Attaching is done separately below, and a non-null parent still lets the inflater
    // build layout params for the root.
    View root = inflater.inflate(R.layout.group_chat_contacts_info_screen, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws a
      // NullPointerException; the root is appended as the parent's last child.
      parent.addView(root);
    }
    // Attaching happens before binding, so if a required view is missing, the root is already in
    // parent when bind throws.
    return bind(root);
  }

  /**
   * Checks every required id against rootView in field order and returns a binding only if all of
   * them are present; it also works on a view inflated by other means. rootView must be a
   * RelativeLayout, or the cast in the return fails even after every child has been found.
   */
  public static GroupChatContactsInfoScreenBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block acts as a forward jump: each failed lookup breaks out of it, skipping the
    // return and landing on the error path while id still holds the id that was not found.
    missingId: {
      id = R.id.add_group_member;
      // findChildViewById is generic, so its result is cast to the declared local type on
      // assignment. A view of a different class under this id throws ClassCastException instead of
      // reaching the error path.
      LinearLayout addGroupMember = ViewBindings.findChildViewById(rootView, id);
      if (addGroupMember == null) {
        // Lookups stop at the first gap, so only the earliest missing view is reported; for
        // example, if both add_image and mute_image are absent, the message names add_image.
        break missingId;
      }

      id = R.id.add_group_member_text;
      TextView addGroupMemberText = ViewBindings.findChildViewById(rootView, id);
      if (addGroupMemberText == null) {
        break missingId;
      }

      id = R.id.add_image;
      ImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.contact_list_holder;
      LinearLayout contactListHolder = ViewBindings.findChildViewById(rootView, id);
      if (contactListHolder == null) {
        break missingId;
      }

      id = R.id.contact_list_layout;
      RelativeLayout contactListLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactListLayout == null) {
        break missingId;
      }

      id = R.id.contacts_search_et;
      EditTextBack contactsSearchEt = ViewBindings.findChildViewById(rootView, id);
      if (contactsSearchEt == null) {
        break missingId;
      }

      id = R.id.edit_photo;
      TextView editPhoto = ViewBindings.findChildViewById(rootView, id);
      if (editPhoto == null) {
        break missingId;
      }

      id = R.id.group_chat_members_layout;
      LinearLayout groupChatMembersLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMembersLayout == null) {
        break missingId;
      }

      id = R.id.group_contacts_layout;
      LinearLayout groupContactsLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupContactsLayout == null) {
        break missingId;
      }

      id = R.id.group_image;
      ImageView groupImage = ViewBindings.findChildViewById(rootView, id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.group_name_edit;
      EditText groupNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (groupNameEdit == null) {
        break missingId;
      }

      id = R.id.leave_group_layout;
      LinearLayout leaveGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (leaveGroupLayout == null) {
        break missingId;
      }

      id = R.id.leave_group_text;
      TextView leaveGroupText = ViewBindings.findChildViewById(rootView, id);
      if (leaveGroupText == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.member_size;
      TextView memberSize = ViewBindings.findChildViewById(rootView, id);
      if (memberSize == null) {
        break missingId;
      }

      id = R.id.members_horizontal_scroll_view;
      HorizontalScrollView membersHorizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (membersHorizontalScrollView == null) {
        break missingId;
      }

      id = R.id.mute_image;
      ImageView muteImage = ViewBindings.findChildViewById(rootView, id);
      if (muteImage == null) {
        break missingId;
      }

      id = R.id.mute_layout;
      RelativeLayout muteLayout = ViewBindings.findChildViewById(rootView, id);
      if (muteLayout == null) {
        break missingId;
      }

      id = R.id.mute_layout_text;
      TextView muteLayoutText = ViewBindings.findChildViewById(rootView, id);
      if (muteLayoutText == null) {
        break missingId;
      }

      id = R.id.mute_layout_till_text;
      TextView muteLayoutTillText = ViewBindings.findChildViewById(rootView, id);
      if (muteLayoutTillText == null) {
        break missingId;
      }

      id = R.id.shared_media_holder;
      LinearLayout sharedMediaHolder = ViewBindings.findChildViewById(rootView, id);
      if (sharedMediaHolder == null) {
        break missingId;
      }

      id = R.id.shared_media_text;
      TextView sharedMediaText = ViewBindings.findChildViewById(rootView, id);
      if (sharedMediaText == null) {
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

      // Reached only when all 26 lookups have succeeded.
      return new GroupChatContactsInfoScreenBinding((RelativeLayout) rootView, addGroupMember,
          addGroupMemberText, addImage, contactListHolder, contactListLayout, contactsSearchEt,
          editPhoto, groupChatMembersLayout, groupContactsLayout, groupImage, groupName,
          groupNameEdit, leaveGroupLayout, leaveGroupText, linearLayout1, memberSize,
          membersHorizontalScrollView, muteImage, muteLayout, muteLayoutText, muteLayoutTillText,
          sharedMediaHolder, sharedMediaText, singlContactAvatar, singleContactNumber,
          singleMessageContactLayout);
    }
    // Failure path only: turns the numeric id into its full resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller never gets a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
