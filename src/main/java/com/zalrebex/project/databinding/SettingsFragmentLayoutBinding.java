/*
 * Binds the settings screen layout to typed fields covering fifteen child views, from switches and
 * their containers to text labels and the LinearLayout for extra settings. bind looks each one up
 * by id in a fixed order and returns the filled object only when all are found. The first missing
 * id stops the search and is reported by name in a NullPointerException. inflate parses the layout
 * and then always goes through bind, so callers get the same checks either way.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SettingsFragmentLayoutBinding {
  /**
   * Kept private and returned through getRoot; it is the same view that was passed to bind, cast
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bypassVoipBlockingContainer;

  @NonNull
  public final SwitchCompat bypassVoipBlockingSwitch;

  @NonNull
  public final TextView bypassVoipBlockingTitle;

  @NonNull
  public final RelativeLayout chatBackground;

  /**
   * checkBoxQuickDialog is a SwitchCompat, not a CheckBox, and the two left/right names differ in
   * type: checkSwitchLeftRight is the switch, while switchLeftRight is a RelativeLayout.
   */
  @NonNull
  public final SwitchCompat checkBoxQuickDialog;

  @NonNull
  public final SwitchCompat checkSwitchLeftRight;

  @NonNull
  public final LinearLayout extraSettings;

  @NonNull
  public final RelativeLayout fontScaleSize;

  @NonNull
  public final TextView fontScaleSizeText;

  @NonNull
  public final RelativeLayout languageLayout;

  @NonNull
  public final RelativeLayout lowBandwidchContainer;

  @NonNull
  public final TextView lowBandwidchText;

  @NonNull
  public final RelativeLayout privaceSettingsLayout;

  @NonNull
  public final RelativeLayout showQuickChatDialog;

  @NonNull
  public final RelativeLayout switchLeftRight;

  /**
   * Only bind calls this constructor, and only after every view has been found, so none of the
   * fields is ever null.
   */
  private SettingsFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bypassVoipBlockingContainer,
      @NonNull SwitchCompat bypassVoipBlockingSwitch,
      @NonNull TextView bypassVoipBlockingTitle, @NonNull RelativeLayout chatBackground,
      @NonNull SwitchCompat checkBoxQuickDialog, @NonNull SwitchCompat checkSwitchLeftRight,
      @NonNull LinearLayout extraSettings, @NonNull RelativeLayout fontScaleSize,
      @NonNull TextView fontScaleSizeText, @NonNull RelativeLayout languageLayout,
      @NonNull RelativeLayout lowBandwidchContainer, @NonNull TextView lowBandwidchText,
      @NonNull RelativeLayout privaceSettingsLayout,
      @NonNull RelativeLayout showQuickChatDialog, @NonNull RelativeLayout switchLeftRight) {
    this.rootView = rootView;
    this.bypassVoipBlockingContainer = bypassVoipBlockingContainer;
    this.bypassVoipBlockingSwitch = bypassVoipBlockingSwitch;
    this.bypassVoipBlockingTitle = bypassVoipBlockingTitle;
    this.chatBackground = chatBackground;
    this.checkBoxQuickDialog = checkBoxQuickDialog;
    this.checkSwitchLeftRight = checkSwitchLeftRight;
    this.extraSettings = extraSettings;
    this.fontScaleSize = fontScaleSize;
    this.fontScaleSizeText = fontScaleSizeText;
    this.languageLayout = languageLayout;
    this.lowBandwidchContainer = lowBandwidchContainer;
    this.lowBandwidchText = lowBandwidchText;
    this.privaceSettingsLayout = privaceSettingsLayout;
    this.showQuickChatDialog = showQuickChatDialog;
    this.switchLeftRight = switchLeftRight;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation takes parent for layout params but never attaches here; the explicit addView keeps
    // the returned value the layout root. Passing attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.settings_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentLayoutBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id still holds the
    // one that failed. For example, if the container is found but bypass_voip_blocking_switch is
    // not, id is that switch's id, no later lookups run, and the message names it.
    missingId: {
      id = R.id.bypass_voip_blocking_container;
      RelativeLayout bypassVoipBlockingContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bypassVoipBlockingContainer == null) {
        break missingId;
      }

      id = R.id.bypass_voip_blocking_switch;
      SwitchCompat bypassVoipBlockingSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (bypassVoipBlockingSwitch == null) {
        break missingId;
      }

      id = R.id.bypass_voip_blocking_title;
      TextView bypassVoipBlockingTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bypassVoipBlockingTitle == null) {
        break missingId;
      }

      id = R.id.chat_background;
      RelativeLayout chatBackground = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatBackground == null) {
        break missingId;
      }

      id = R.id.check_box_quick_dialog;
      SwitchCompat checkBoxQuickDialog = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxQuickDialog == null) {
        break missingId;
      }

      id = R.id.check_switch_left_right;
      SwitchCompat checkSwitchLeftRight = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkSwitchLeftRight == null) {
        break missingId;
      }

      id = R.id.extra_settings;
      // A null lookup passes this cast and reaches the check below, but a view of another type
      // under extra_settings throws ClassCastException here rather than the missing-view error.
      LinearLayout extraSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (extraSettings == null) {
        break missingId;
      }

      id = R.id.font_scale_size;
      RelativeLayout fontScaleSize = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fontScaleSize == null) {
        break missingId;
      }

      id = R.id.font_scale_size_text;
      TextView fontScaleSizeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fontScaleSizeText == null) {
        break missingId;
      }

      id = R.id.language_layout;
      RelativeLayout languageLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.low_bandwidch_container;
      RelativeLayout lowBandwidchContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (lowBandwidchContainer == null) {
        break missingId;
      }

      id = R.id.low_bandwidch_text;
      TextView lowBandwidchText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lowBandwidchText == null) {
        break missingId;
      }

      id = R.id.privace_settings_layout;
      RelativeLayout privaceSettingsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (privaceSettingsLayout == null) {
        break missingId;
      }

      id = R.id.show_quick_chat_dialog;
      RelativeLayout showQuickChatDialog = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (showQuickChatDialog == null) {
        break missingId;
      }

      id = R.id.switch_left_right;
      RelativeLayout switchLeftRight = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (switchLeftRight == null) {
        break missingId;
      }

      // The root is cast only after all fifteen lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException here, after any missing child would already have
      // been reported.
      return new SettingsFragmentLayoutBinding((LinearLayout) rootView,
          bypassVoipBlockingContainer, bypassVoipBlockingSwitch, bypassVoipBlockingTitle,
          chatBackground, checkBoxQuickDialog, checkSwitchLeftRight, extraSettings,
          fontScaleSize, fontScaleSizeText, languageLayout, lowBandwidchContainer,
          lowBandwidchText, privaceSettingsLayout, showQuickChatDialog, switchLeftRight);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and itself throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
