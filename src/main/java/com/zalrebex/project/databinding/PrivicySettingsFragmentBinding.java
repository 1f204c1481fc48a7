/*
 * Wraps the privicy_settings_fragment layout, a LinearLayout root, in sixteen typed child
 * references: three SwitchCompat toggles, several RelativeLayout rows, four FrameLayout containers
 * and two TextViews. The inflate overloads create the view tree and pass its root to bind. bind
 * resolves every child by ID, one after another, and all of them are required. The first lookup
 * that returns null ends the search, and a NullPointerException naming that ID is thrown. No field
 * is null in a binding that bind returns.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class PrivicySettingsFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView a11;

  @NonNull
  public final RelativeLayout blockList;

  /**
   * Despite the checkBox prefix, this field and the next two are SwitchCompat views, and the casts
   * in bind expect that type.
   */
  @NonNull
  public final SwitchCompat checkBoxOnLineStatus;

  @NonNull
  public final SwitchCompat checkBoxSeen;

  @NonNull
  public final SwitchCompat checkBoxTyping;

  @NonNull
  public final RelativeLayout deleteAccountList;

  @NonNull
  public final RelativeLayout hideConversation;

  @NonNull
  public final TextView hideConversationTextView;

  @NonNull
  public final RelativeLayout onLineStatus;

  @NonNull
  public final RelativeLayout passwordLock;

  /**
   * The four FrameLayout fields are only located and stored here; nothing in this class puts
   * content into them.
   */
  @NonNull
  public final FrameLayout privacySettingOnlineStatusCallsId;

  @NonNull
  public final FrameLayout privacySettingOnlineStatusGroupsId;

  @NonNull
  public final FrameLayout privacySettingOnlineStatusId;

  @NonNull
  public final FrameLayout privacySettingOnlineStatusProfilePhotoId;

  @NonNull
  public final RelativeLayout seenLayout;

  @NonNull
  public final RelativeLayout typingLayout;

  /**
   * Parameters follow the same alphabetical order as the public fields and as the lookups in bind;
   * a new view must be added consistently in all three places.
   */
  private PrivicySettingsFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView a11,
      @NonNull RelativeLayout blockList, @NonNull SwitchCompat checkBoxOnLineStatus,
      @NonNull SwitchCompat checkBoxSeen, @NonNull SwitchCompat checkBoxTyping,
      @NonNull RelativeLayout deleteAccountList, @NonNull RelativeLayout hideConversation,
      @NonNull TextView hideConversationTextView, @NonNull RelativeLayout onLineStatus,
      @NonNull RelativeLayout passwordLock,
      @NonNull FrameLayout privacySettingOnlineStatusCallsId,
      @NonNull FrameLayout privacySettingOnlineStatusGroupsId,
      @NonNull FrameLayout privacySettingOnlineStatusId,
      @NonNull FrameLayout privacySettingOnlineStatusProfilePhotoId,
      @NonNull RelativeLayout seenLayout, @NonNull RelativeLayout typingLayout) {
    this.rootView = rootView;
    this.a11 = a11;
    this.blockList = blockList;
    this.checkBoxOnLineStatus = checkBoxOnLineStatus;
    this.checkBoxSeen = checkBoxSeen;
    this.checkBoxTyping = checkBoxTyping;
    this.deleteAccountList = deleteAccountList;
    this.hideConversation = hideConversation;
    this.hideConversationTextView = hideConversationTextView;
    this.onLineStatus = onLineStatus;
    this.passwordLock = passwordLock;
    this.privacySettingOnlineStatusCallsId = privacySettingOnlineStatusCallsId;
    this.privacySettingOnlineStatusGroupsId = privacySettingOnlineStatusGroupsId;
    this.privacySettingOnlineStatusId = privacySettingOnlineStatusId;
    this.privacySettingOnlineStatusProfilePhotoId = privacySettingOnlineStatusProfilePhotoId;
    this.seenLayout = seenLayout;
    this.typingLayout = typingLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivicySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivicySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when non-null, only supplies layout parameters to the inflater. With
    // attachToParent true, the view is added right after, which needs a non-null parent.
    View root = inflater.inflate(R.layout.privicy_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivicySettingsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below writes its ID into id before searching. A null result breaks out of this
    // labeled block and skips the constructor. For example, if both password_lock and seen_layout
    // were absent, the loop would stop at password_lock, and only that name would appear in the
    // exception.
    missingId: {
      id = R.id.a11;
      TextView a11 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (a11 == null) {
        break missingId;
      }

      id = R.id.block_list;
      RelativeLayout blockList = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (blockList == null) {
        break missingId;
      }

      id = R.id.check_box_on_line_status;
      // Each found view is cast to its declared type; a view with this ID of another class throws
      // ClassCastException rather than the missing-view error.
      SwitchCompat checkBoxOnLineStatus = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxOnLineStatus == null) {
        break missingId;
      }

      id = R.id.check_box_seen;
      SwitchCompat checkBoxSeen = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSeen == null) {
        break missingId;
      }

      id = R.id.check_box_typing;
      SwitchCompat checkBoxTyping = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTyping == null) {
        break missingId;
      }

      id = R.id.delete_account_list;
      RelativeLayout deleteAccountList = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountList == null) {
        break missingId;
      }

      id = R.id.hide_conversation;
      RelativeLayout hideConversation = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (hideConversation == null) {
        break missingId;
      }

      id = R.id.hide_conversation_text_view;
      TextView hideConversationTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hideConversationTextView == null) {
        break missingId;
      }

      id = R.id.on_line_status;
      RelativeLayout onLineStatus = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (onLineStatus == null) {
        break missingId;
      }

      id = R.id.password_lock;
      RelativeLayout passwordLock = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLock == null) {
        break missingId;
      }

      // The four privacy_setting_online_status lookups follow, and each must find a FrameLayout.
      id = R.id.privacy_setting_online_status_calls_id;
      FrameLayout privacySettingOnlineStatusCallsId = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (privacySettingOnlineStatusCallsId == null) {
        break missingId;
      }

      id = R.id.privacy_setting_online_status_groups_id;
      FrameLayout privacySettingOnlineStatusGroupsId = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (privacySettingOnlineStatusGroupsId == null) {
        break missingId;
      }

      id = R.id.privacy_setting_online_status_id;
      FrameLayout privacySettingOnlineStatusId = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (privacySettingOnlineStatusId == null) {
        break missingId;
      }

      id = R.id.privacy_setting_online_status_profile_photo_id;
      FrameLayout privacySettingOnlineStatusProfilePhotoId = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (privacySettingOnlineStatusProfilePhotoId == null) {
        break missingId;
      }

      id = R.id.seen_layout;
      RelativeLayout seenLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (seenLayout == null) {
        break missingId;
      }

      // This is the last required view; once it is found, every local is non-null and construction
      // can proceed.
      id = R.id.typing_layout;
      RelativeLayout typingLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (typingLayout == null) {
        break missingId;
      }

      // The root itself is not looked up, only cast, so a root that is not a LinearLayout throws
      // ClassCastException at this point.
      return new PrivicySettingsFragmentBinding((LinearLayout) rootView, a11, blockList,
          checkBoxOnLineStatus, checkBoxSeen, checkBoxTyping, deleteAccountList, hideConversation,
          hideConversationTextView, onLineStatus, passwordLock, privacySettingOnlineStatusCallsId,
          privacySettingOnlineStatusGroupsId, privacySettingOnlineStatusId,
          privacySettingOnlineStatusProfilePhotoId, seenLayout, typingLayout);
    }
    // Only reached via break, so id always holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
