/*
 * Wraps an inflated notification settings screen whose root is a ScrollView, holding a final
 * reference to each required child view so callers read fields instead of repeating id lookups.
 * Both inflate overloads build the tree from R.layout.notification_settings_layout and pass its
 * root to bind. bind looks up every view by its R.id constant in a fixed order and calls the
 * private constructor only after that. No instance exists unless all 39 views were found, so every
 * public field is non-null for the binding's lifetime. A missing view stops binding with a
 * NullPointerException naming the first absent id, and the binding itself never reads or changes
 * the views it holds.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Provides direct access to all views defined in notification_settings_layout.xml.
 */
public final class NotificationSettingsLayoutBinding {

  /**
   * Root of the bound tree, kept private and exposed through getRoot and getRoot_2; it is the view
   * whose descendants bind searched.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is assigned once in the constructor from a lookup in bind that was
   * already checked for null, so code using the binding can read them without null checks. The
   * declared types must match the view classes in the layout, because the generic lookup result is
   * cast to these types when it is assigned in bind, and a mismatch fails there with
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout callInappSoundLayout;

  @NonNull
  public final RelativeLayout callInappVibrateLayout;

  @NonNull
  public final RelativeLayout callNotificationLayout;

  @NonNull
  public final RelativeLayout callSoundLayout;

  /**
   * The SwitchCompat fields expose the toggle widgets themselves; the binding neither reads nor
   * sets their checked state, which is left to the caller.
   */
  @NonNull
  public final SwitchCompat checkBoxCallInappSoundStatus;

  @NonNull
  public final SwitchCompat checkBoxCallInappVibrateStatus;

  @NonNull
  public final SwitchCompat checkBoxGroupInappSoundStatus;

  @NonNull
  public final SwitchCompat checkBoxGroupInappVibrateStatus;

  @NonNull
  public final SwitchCompat checkBoxJoinNotification;

  @NonNull
  public final SwitchCompat checkBoxMessageInappSoundStatus;

  @NonNull
  public final SwitchCompat checkBoxMessageInappVibrateStatus;

  @NonNull
  public final SwitchCompat checkBoxQuickDialog;

  @NonNull
  public final SwitchCompat checkBoxShowPreviewStatus;

  @NonNull
  public final TextView choosenCallsoundText;

  @NonNull
  public final TextView choosenGroupsoundText;

  @NonNull
  public final TextView choosenMessageSoundText;

  @NonNull
  public final RelativeLayout groupInappSoundLayout;

  @NonNull
  public final RelativeLayout groupInappVibrateLayout;

  @NonNull
  public final RelativeLayout groupNotificationLayout;

  @NonNull
  public final RelativeLayout groupSoundLayout;

  /**
   * Field name follows its id juin_notification_textview as spelled; renaming the id in the layout
   * renames the R constant, so the lookup in bind stops compiling until this class matches.
   */
  @NonNull
  public final TextView juinNotificationTextview;

  @NonNull
  public final RelativeLayout lightScreen;

  @NonNull
  public final SwitchCompat lightScreenSwitch;

  @NonNull
  public final TextView lightScreenTitle;

  @NonNull
  public final RelativeLayout messageInappSoundLayout;

  @NonNull
  public final RelativeLayout messageInappVibrateLayout;

  @NonNull
  public final RelativeLayout messageNotificationContainer;

  @NonNull
  public final RelativeLayout messageNotificationLayout;

  @NonNull
  public final RelativeLayout messageSoundLayout;

  @NonNull
  public final RelativeLayout otherTitleLayout;

  @NonNull
  public final RelativeLayout resetNotificationLayout;

  /**
   * The layout id for this field is reset_notification__title_layout with a double underscore,
   * while the field name has none, so searching for the field name will not find the id string.
   */
  @NonNull
  public final RelativeLayout resetNotificationTitleLayout;

  @NonNull
  public final RelativeLayout showGroupTextMessageLayout;

  @NonNull
  public final SwitchCompat showGroupTextMessageSwitch;

  @NonNull
  public final RelativeLayout showJoinNotification;

  @NonNull
  public final RelativeLayout showMessageLayout;

  @NonNull
  public final SwitchCompat showMessageSwitcher;

  @NonNull
  public final RelativeLayout showPreviewLayout;

  @NonNull
  public final RelativeLayout showQuickChatDialog;

  /**
   * Private so instances come only from bind, which guarantees each argument was found; it only
   * stores references and does no checking of its own. Adding a view means adding a field, a
   * parameter, an assignment here and a lookup plus argument in bind, all in matching positions,
   * because many neighbouring parameters share a type and a swapped pair would still compile.
   */
  private NotificationSettingsLayoutBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout callInappSoundLayout, @NonNull RelativeLayout callInappVibrateLayout,
      @NonNull RelativeLayout callNotificationLayout, @NonNull RelativeLayout callSoundLayout,
      @NonNull SwitchCompat checkBoxCallInappSoundStatus,
      @NonNull SwitchCompat checkBoxCallInappVibrateStatus,
      @NonNull SwitchCompat checkBoxGroupInappSoundStatus,
      @NonNull SwitchCompat checkBoxGroupInappVibrateStatus,
      @NonNull SwitchCompat checkBoxJoinNotification,
      @NonNull SwitchCompat checkBoxMessageInappSoundStatus,
      @NonNull SwitchCompat checkBoxMessageInappVibrateStatus,
      @NonNull SwitchCompat checkBoxQuickDialog,
      @NonNull SwitchCompat checkBoxShowPreviewStatus, @NonNull TextView choosenCallsoundText,
      @NonNull TextView choosenGroupsoundText, @NonNull TextView choosenMessageSoundText,
      @NonNull RelativeLayout groupInappSoundLayout,
      @NonNull RelativeLayout groupInappVibrateLayout,
      @NonNull RelativeLayout groupNotificationLayout, @NonNull RelativeLayout groupSoundLayout,
      @NonNull TextView juinNotificationTextview, @NonNull RelativeLayout lightScreen,
      @NonNull SwitchCompat lightScreenSwitch, @NonNull TextView lightScreenTitle,
      @NonNull RelativeLayout messageInappSoundLayout,
      @NonNull RelativeLayout messageInappVibrateLayout,
      @NonNull RelativeLayout messageNotificationContainer,
      @NonNull RelativeLayout messageNotificationLayout,
      @NonNull RelativeLayout messageSoundLayout, @NonNull RelativeLayout otherTitleLayout,
      @NonNull RelativeLayout resetNotificationLayout,
      @NonNull RelativeLayout resetNotificationTitleLayout,
      @NonNull RelativeLayout showGroupTextMessageLayout,
      @NonNull SwitchCompat showGroupTextMessageSwitch,
      @NonNull RelativeLayout showJoinNotification, @NonNull RelativeLayout showMessageLayout,
      @NonNull SwitchCompat showMessageSwitcher, @NonNull RelativeLayout showPreviewLayout,
      @NonNull RelativeLayout showQuickChatDialog) {
    this.rootView = rootView;
    this.callInappSoundLayout = callInappSoundLayout;
    this.callInappVibrateLayout = callInappVibrateLayout;
    this.callNotificationLayout = callNotificationLayout;
    this.callSoundLayout = callSoundLayout;
    this.checkBoxCallInappSoundStatus = checkBoxCallInappSoundStatus;
    this.checkBoxCallInappVibrateStatus = checkBoxCallInappVibrateStatus;
    this.checkBoxGroupInappSoundStatus = checkBoxGroupInappSoundStatus;
    this.checkBoxGroupInappVibrateStatus = checkBoxGroupInappVibrateStatus;
    this.checkBoxJoinNotification = checkBoxJoinNotification;
    this.checkBoxMessageInappSoundStatus = checkBoxMessageInappSoundStatus;
    this.checkBoxMessageInappVibrateStatus = checkBoxMessageInappVibrateStatus;
    this.checkBoxQuickDialog = checkBoxQuickDialog;
    this.checkBoxShowPreviewStatus = checkBoxShowPreviewStatus;
    this.choosenCallsoundText = choosenCallsoundText;
    this.choosenGroupsoundText = choosenGroupsoundText;
    this.choosenMessageSoundText = choosenMessageSoundText;
    this.groupInappSoundLayout = groupInappSoundLayout;
    this.groupInappVibrateLayout = groupInappVibrateLayout;
    this.groupNotificationLayout = groupNotificationLayout;
    this.groupSoundLayout = groupSoundLayout;
    this.juinNotificationTextview = juinNotificationTextview;
    this.lightScreen = lightScreen;
    this.lightScreenSwitch = lightScreenSwitch;
    this.lightScreenTitle = lightScreenTitle;
    this.messageInappSoundLayout = messageInappSoundLayout;
    this.messageInappVibrateLayout = messageInappVibrateLayout;
    this.messageNotificationContainer = messageNotificationContainer;
    this.messageNotificationLayout = messageNotificationLayout;
    this.messageSoundLayout = messageSoundLayout;
    this.otherTitleLayout = otherTitleLayout;
    this.resetNotificationLayout = resetNotificationLayout;
    this.resetNotificationTitleLayout = resetNotificationTitleLayout;
    this.showGroupTextMessageLayout = showGroupTextMessageLayout;
    this.showGroupTextMessageSwitch = showGroupTextMessageSwitch;
    this.showJoinNotification = showJoinNotification;
    this.showMessageLayout = showMessageLayout;
    this.showMessageSwitcher = showMessageSwitcher;
    this.showPreviewLayout = showPreviewLayout;
    this.showQuickChatDialog = showQuickChatDialog;
  }

  /**
   * Returns the root typed as plain View by delegating to getRoot_2, so both accessors return the
   * same object; use getRoot_2 when ScrollView-specific methods are needed.
   */
  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  /**
   * Returns the stored root with its concrete ScrollView type; the cast that makes this type valid
   * happens once, in bind.
   */
  @NonNull
  public ScrollView getRoot_2() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not turned into
   * LayoutParams and the root is not attached; the caller adds it to a hierarchy later.
   */
  @NonNull
  public static NotificationSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced to add the
   * view; when false, parent may be null and otherwise only supplies LayoutParams for the root.
   */
  @NonNull
  public static NotificationSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching: with true, LayoutInflater returns
    // the parent rather than the inflated root, and bind would then search and cast the wrong
    // view. Passing parent still lets the root's layout_ attributes become LayoutParams for that
    // parent type.
    View root = inflater.inflate(R.layout.notification_settings_layout, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if a view is missing the exception is thrown with
      // the root already attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root that was inflated elsewhere; rootView must be the ScrollView root of this
   * layout. Each ViewBindings.findChildViewById call searches the children of rootView and their
   * subtrees but not rootView itself, so one bind call walks the tree once per field; call it once
   * and keep the binding rather than calling it per use.
   */
  @NonNull
  public static NotificationSettingsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The labelled block gives a single failure exit: each failed lookup breaks out with id still
    // set to the id just tried, while the success path returns from inside the block, so the lines
    // after it run only on failure. The label and the later String can both be named missingId
    // because Java keeps labels and variables in separate namespaces.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only one missing id is
      // reported per call; if both call_sound_layout and light_screen were absent, the exception
      // names call_sound_layout and the later lookups never run.
      id = R.id.call_inapp_sound_layout;
      RelativeLayout callInappSoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (callInappSoundLayout == null) {
        break missingId;
      }

      id = R.id.call_inapp_vibrate_layout;
      RelativeLayout callInappVibrateLayout = ViewBindings.findChildViewById(rootView, id);
      if (callInappVibrateLayout == null) {
        break missingId;
      }

      id = R.id.call_notification_layout;
      RelativeLayout callNotificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (callNotificationLayout == null) {
        break missingId;
      }

      id = R.id.call_sound_layout;
      RelativeLayout callSoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (callSoundLayout == null) {
        break missingId;
      }

      id = R.id.check_box_call_inapp_sound_status;
      SwitchCompat checkBoxCallInappSoundStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxCallInappSoundStatus == null) {
        break missingId;
      }

      id = R.id.check_box_call_inapp_vibrate_status;
      SwitchCompat checkBoxCallInappVibrateStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxCallInappVibrateStatus == null) {
        break missingId;
      }

      id = R.id.check_box_group_inapp_sound_status;
      SwitchCompat checkBoxGroupInappSoundStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxGroupInappSoundStatus == null) {
        break missingId;
      }

      id = R.id.check_box_group_inapp_vibrate_status;
      SwitchCompat checkBoxGroupInappVibrateStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxGroupInappVibrateStatus == null) {
        break missingId;
      }

      id = R.id.check_box_join_notification;
      SwitchCompat checkBoxJoinNotification = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxJoinNotification == null) {
        break missingId;
      }

      id = R.id.check_box_message_inapp_sound_status;
      SwitchCompat checkBoxMessageInappSoundStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxMessageInappSoundStatus == null) {
        break missingId;
      }

      id = R.id.check_box_message_inapp_vibrate_status;
      SwitchCompat checkBoxMessageInappVibrateStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxMessageInappVibrateStatus == null) {
        break missingId;
      }

      id = R.id.check_box_quick_dialog;
      SwitchCompat checkBoxQuickDialog = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxQuickDialog == null) {
        break missingId;
      }

      id = R.id.check_box_show_preview_status;
      SwitchCompat checkBoxShowPreviewStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxShowPreviewStatus == null) {
        break missingId;
      }

      id = R.id.choosen_callsound_text;
      TextView choosenCallsoundText = ViewBindings.findChildViewById(rootView, id);
      if (choosenCallsoundText == null) {
        break missingId;
      }

      id = R.id.choosen_groupsound_text;
      TextView choosenGroupsoundText = ViewBindings.findChildViewById(rootView, id);
      if (choosenGroupsoundText == null) {
        break missingId;
      }

      id = R.id.choosen_message_sound_text;
      TextView choosenMessageSoundText = ViewBindings.findChildViewById(rootView, id);
      if (choosenMessageSoundText == null) {
        break missingId;
      }

      id = R.id.group_inapp_sound_layout;
      RelativeLayout groupInappSoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupInappSoundLayout == null) {
        break missingId;
      }

      id = R.id.group_inapp_vibrate_layout;
      RelativeLayout groupInappVibrateLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupInappVibrateLayout == null) {
        break missingId;
      }

      id = R.id.group_notification_layout;
      RelativeLayout groupNotificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationLayout == null) {
        break missingId;
      }

      id = R.id.group_sound_layout;
      RelativeLayout groupSoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupSoundLayout == null) {
        break missingId;
      }

      id = R.id.juin_notification_textview;
      TextView juinNotificationTextview = ViewBindings.findChildViewById(rootView, id);
      if (juinNotificationTextview == null) {
        break missingId;
      }

      // Ids for lookups at this point and after are searched the same way as earlier ones, so a
      // view nested deep inside another RelativeLayout is still found as long as it sits below the
      // root.
      id = R.id.light_screen;
      RelativeLayout lightScreen = ViewBindings.findChildViewById(rootView, id);
      if (lightScreen == null) {
        break missingId;
      }

      id = R.id.light_screen_switch;
      SwitchCompat lightScreenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lightScreenSwitch == null) {
        break missingId;
      }

      id = R.id.light_screen_title;
      TextView lightScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (lightScreenTitle == null) {
        break missingId;
      }

      id = R.id.message_inapp_sound_layout;
      RelativeLayout messageInappSoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageInappSoundLayout == null) {
        break missingId;
      }

      id = R.id.message_inapp_vibrate_layout;
      RelativeLayout messageInappVibrateLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageInappVibrateLayout == null) {
        break missingId;
      }

      id = R.id.message_notification_container;
      RelativeLayout messageNotificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageNotificationContainer == null) {
        break missingId;
      }

      id = R.id.message_notification_layout;
      RelativeLayout messageNotificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageNotificationLayout == null) {
        break missingId;
      }

      id = R.id.message_sound_layout;
      RelativeLayout messageSoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageSoundLayout == null) {
        break missingId;
      }

      id = R.id.other_title_layout;
      RelativeLayout otherTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherTitleLayout == null) {
        break missingId;
      }

      id = R.id.reset_notification_layout;
      RelativeLayout resetNotificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetNotificationLayout == null) {
        break missingId;
      }

      id = R.id.reset_notification__title_layout;
      RelativeLayout resetNotificationTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetNotificationTitleLayout == null) {
        break missingId;
      }

      id = R.id.show_group_text_message_layout;
      RelativeLayout showGroupTextMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (showGroupTextMessageLayout == null) {
        break missingId;
      }

      id = R.id.show_group_text_message_switch;
      SwitchCompat showGroupTextMessageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showGroupTextMessageSwitch == null) {
        break missingId;
      }

      id = R.id.show_join_notification;
      RelativeLayout showJoinNotification = ViewBindings.findChildViewById(rootView, id);
      if (showJoinNotification == null) {
        break missingId;
      }

      id = R.id.show_message_layout;
      RelativeLayout showMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (showMessageLayout == null) {
        break missingId;
      }

      id = R.id.show_message_switcher;
      SwitchCompat showMessageSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (showMessageSwitcher == null) {
        break missingId;
      }

      id = R.id.show_preview_layout;
      RelativeLayout showPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (showPreviewLayout == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means all 39 views were found.
      id = R.id.show_quick_chat_dialog;
      RelativeLayout showQuickChatDialog = ViewBindings.findChildViewById(rootView, id);
      if (showQuickChatDialog == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after every lookup has succeeded; a root of any other
      // type fails here with ClassCastException instead of the missing-view message. Arguments
      // must stay in the constructor's parameter order, since neighbouring parameters of the same
      // type would accept a swap silently.
      return new NotificationSettingsLayoutBinding((ScrollView) rootView, callInappSoundLayout,
          callInappVibrateLayout, callNotificationLayout, callSoundLayout,
          checkBoxCallInappSoundStatus, checkBoxCallInappVibrateStatus, checkBoxGroupInappSoundStatus,
          checkBoxGroupInappVibrateStatus, checkBoxJoinNotification, checkBoxMessageInappSoundStatus,
          checkBoxMessageInappVibrateStatus, checkBoxQuickDialog, checkBoxShowPreviewStatus,
          choosenCallsoundText, choosenGroupsoundText, choosenMessageSoundText,
          groupInappSoundLayout, groupInappVibrateLayout, groupNotificationLayout, groupSoundLayout,
          juinNotificationTextview, lightScreen, lightScreenSwitch, lightScreenTitle,
          messageInappSoundLayout, messageInappVibrateLayout, messageNotificationContainer,
          messageNotificationLayout, messageSoundLayout, otherTitleLayout,
          resetNotificationLayout, resetNotificationTitleLayout, showGroupTextMessageLayout,
          showGroupTextMessageSwitch, showJoinNotification, showMessageLayout, showMessageSwitcher,
          showPreviewLayout, showQuickChatDialog);
    }
    // Reached only through a break, with id holding the failed lookup; getResourceName turns it
    // into a package-qualified name, so the message reads like Missing required view with ID:
    // <package>:id/call_sound_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so inflate and bind declare nothing; callers that must
    // survive an incomplete layout have to catch it themselves.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
