/*
 * Gives typed access to the views of the call screen layout screen_in_call_when_video_disable,
 * whose root must be a RelativeLayout. The inflate overloads build the view tree and pass its root
 * to bind. bind finds each child by id in a fixed order and throws as soon as a required one is
 * absent. When it succeeds it calls the private constructor, which stores every reference in a
 * final field, so a binding never changes after it is created. buttonFirstLine is the only child
 * lookup that may be null, and layoutOptions is the root itself rather than a child.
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
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.phone.CallTimer;

import androidx.viewbinding.ViewBindings;

public final class ScreenInCallWhenVideoDisableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bgLayerView;

  /**
   * Null when the inflated tree has no view with id button_first_line, because bind never checks
   * this lookup. Callers must test it before use.
   */
  @Nullable
  public final RelativeLayout buttonFirstLine;

  @NonNull
  public final ImageView callingScreenBg;

  @NonNull
  public final RelativeLayout firstLine;

  @NonNull
  public final TextView inCallScreenBc;

  @NonNull
  public final TextView inCallScreenP2p;

  @NonNull
  public final TextView incallDisplayName;

  @NonNull
  public final TextView incallDisplayNumber;

  /**
   * Not found by id: bind assigns the root view here, so this is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout layoutOptions;

  @NonNull
  public final TextView lowBandwidthInfo;

  @NonNull
  public final TextView premiumAccountTextView;

  @NonNull
  public final TextView videoInCallScreenP2p;

  @NonNull
  public final ImageView videoPhoneHold;

  @NonNull
  public final ImageView videoPhoneKeypad;

  @NonNull
  public final ImageView videoPhoneMessage;

  @NonNull
  public final ImageView videoPhoneMute;

  @NonNull
  public final ImageView videoPhoneSpeaker;

  @NonNull
  public final TextView videoPhoneSpeakerText;

  @NonNull
  public final ImageView viewCallTryingImageButtonHang;

  @NonNull
  public final ImageView viewCallTryingImageViewAvatar;

  /**
   * bind assigns the result of a generic lookup to this field, so the view with this id must be a
   * CallTimer or a subclass. Otherwise the assignment throws ClassCastException before the null
   * check runs.
   */
  @NonNull
  public final CallTimer viewCallTryingTextViewInfo;

  private ScreenInCallWhenVideoDisableBinding(@NonNull RelativeLayout rootView,
      @NonNull View bgLayerView, @Nullable RelativeLayout buttonFirstLine,
      @NonNull ImageView callingScreenBg, @NonNull RelativeLayout firstLine,
      @NonNull TextView inCallScreenBc, @NonNull TextView inCallScreenP2p,
      @NonNull TextView incallDisplayName, @NonNull TextView incallDisplayNumber,
      @NonNull RelativeLayout layoutOptions, @NonNull TextView lowBandwidthInfo,
      @NonNull TextView premiumAccountTextView, @NonNull TextView videoInCallScreenP2p,
      @NonNull ImageView videoPhoneHold, @NonNull ImageView videoPhoneKeypad,
      @NonNull ImageView videoPhoneMessage, @NonNull ImageView videoPhoneMute,
      @NonNull ImageView videoPhoneSpeaker, @NonNull TextView videoPhoneSpeakerText,
      @NonNull ImageView viewCallTryingImageButtonHang,
      @NonNull ImageView viewCallTryingImageViewAvatar,
      @NonNull CallTimer viewCallTryingTextViewInfo) {
    this.rootView = rootView;
    this.bgLayerView = bgLayerView;
    this.buttonFirstLine = buttonFirstLine;
    this.callingScreenBg = callingScreenBg;
    this.firstLine = firstLine;
    this.inCallScreenBc = inCallScreenBc;
    this.inCallScreenP2p = inCallScreenP2p;
    this.incallDisplayName = incallDisplayName;
    this.incallDisplayNumber = incallDisplayNumber;
    this.layoutOptions = layoutOptions;
    this.lowBandwidthInfo = lowBandwidthInfo;
    this.premiumAccountTextView = premiumAccountTextView;
    this.videoInCallScreenP2p = videoInCallScreenP2p;
    this.videoPhoneHold = videoPhoneHold;
    this.videoPhoneKeypad = videoPhoneKeypad;
    this.videoPhoneMessage = videoPhoneMessage;
    this.videoPhoneMute = videoPhoneMute;
    this.videoPhoneSpeaker = videoPhoneSpeaker;
    this.videoPhoneSpeakerText = videoPhoneSpeakerText;
    this.viewCallTryingImageButtonHang = viewCallTryingImageButtonHang;
    this.viewCallTryingImageViewAvatar = viewCallTryingImageViewAvatar;
    this.viewCallTryingTextViewInfo = viewCallTryingTextViewInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenInCallWhenVideoDisableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout_ attributes against,
    // so those attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenInCallWhenVideoDisableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the inflater returns the inflated root rather than the
    // parent. Attaching, when asked for, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.screen_in_call_when_video_disable, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // The view is added before binding, so if a required id is missing it stays in the parent even
    // though bind throws.
    return bind(root);
  }

  @NonNull
  public static ScreenInCallWhenVideoDisableBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break it still holds the id that failed,
    // which the message below reports.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw after it. Reaching the
    // return inside the block is the only way to succeed.
    missingId: {
      id = R.id.bg_layer_view;
      View bgLayerView = ViewBindings.findChildViewById(rootView, id);
      if (bgLayerView == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      RelativeLayout buttonFirstLine = ViewBindings.findChildViewById(rootView, R.id.button_first_line);

      id = R.id.calling_screen_bg;
      ImageView callingScreenBg = ViewBindings.findChildViewById(rootView, id);
      if (callingScreenBg == null) {
        break missingId;
      }

      id = R.id.first_line;
      RelativeLayout firstLine = ViewBindings.findChildViewById(rootView, id);
      if (firstLine == null) {
        break missingId;
      }

      id = R.id.in_call_screen_bc;
      TextView inCallScreenBc = ViewBindings.findChildViewById(rootView, id);
      if (inCallScreenBc == null) {
        break missingId;
      }

      id = R.id.in_call_screen_p2p;
      TextView inCallScreenP2p = ViewBindings.findChildViewById(rootView, id);
      if (inCallScreenP2p == null) {
        break missingId;
      }

      id = R.id.incall_display_name;
      TextView incallDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (incallDisplayName == null) {
        break missingId;
      }

      id = R.id.incall_display_number;
      TextView incallDisplayNumber = ViewBindings.findChildViewById(rootView, id);
      if (incallDisplayNumber == null) {
        break missingId;
      }

      // The root is cast instead of searched, and id is not updated, so this step can never be
      // reported as a missing view. If the root is not a RelativeLayout, this line throws
      // ClassCastException.
      RelativeLayout layoutOptions = (RelativeLayout) rootView;

      id = R.id.low_bandwidth_info;
      TextView lowBandwidthInfo = ViewBindings.findChildViewById(rootView, id);
      if (lowBandwidthInfo == null) {
        break missingId;
      }

      id = R.id.premium_account_text_view;
      TextView premiumAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumAccountTextView == null) {
        break missingId;
      }

      id = R.id.video_in_call_screen_p2p;
      TextView videoInCallScreenP2p = ViewBindings.findChildViewById(rootView, id);
      if (videoInCallScreenP2p == null) {
        break missingId;
      }

      id = R.id.video_phone_hold;
      ImageView videoPhoneHold = ViewBindings.findChildViewById(rootView, id);
      if (videoPhoneHold == null) {
        break missingId;
      }

      id = R.id.video_phone_keypad;
      ImageView videoPhoneKeypad = ViewBindings.findChildViewById(rootView, id);
      if (videoPhoneKeypad == null) {
        break missingId;
      }

      id = R.id.video_phone_message;
      ImageView videoPhoneMessage = ViewBindings.findChildViewById(rootView, id);
      if (videoPhoneMessage == null) {
        break missingId;
      }

      id = R.id.video_phone_mute;
      ImageView videoPhoneMute = ViewBindings.findChildViewById(rootView, id);
      if (videoPhoneMute == null) {
        break missingId;
      }

      id = R.id.video_phone_speaker;
      ImageView videoPhoneSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (videoPhoneSpeaker == null) {
        break missingId;
      }

      id = R.id.video_phone_speaker_text;
      TextView videoPhoneSpeakerText = ViewBindings.findChildViewById(rootView, id);
      if (videoPhoneSpeakerText == null) {
        break missingId;
      }

      id = R.id.view_call_trying_imageButton_hang;
      ImageView viewCallTryingImageButtonHang = ViewBindings.findChildViewById(rootView, id);
      if (viewCallTryingImageButtonHang == null) {
        break missingId;
      }

      id = R.id.view_call_trying_imageView_avatar;
      ImageView viewCallTryingImageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (viewCallTryingImageViewAvatar == null) {
        break missingId;
      }

      id = R.id.view_call_trying_textView_info;
      CallTimer viewCallTryingTextViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewCallTryingTextViewInfo == null) {
        break missingId;
      }

      // Example: if first_line is absent, the block breaks with id equal to R.id.first_line, and
      // none of the later lookups or this constructor run.
      return new ScreenInCallWhenVideoDisableBinding((RelativeLayout) rootView, bgLayerView,
          buttonFirstLine, callingScreenBg, firstLine, inCallScreenBc, inCallScreenP2p,
          incallDisplayName, incallDisplayNumber, layoutOptions, lowBandwidthInfo,
          premiumAccountTextView, videoInCallScreenP2p, videoPhoneHold, videoPhoneKeypad,
          videoPhoneMessage, videoPhoneMute, videoPhoneSpeaker, videoPhoneSpeakerText,
          viewCallTryingImageButtonHang, viewCallTryingImageViewAvatar, viewCallTryingTextViewInfo);
    }
    // Turns the failing numeric id into its full resource name, with package, type and entry, so
    // the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
