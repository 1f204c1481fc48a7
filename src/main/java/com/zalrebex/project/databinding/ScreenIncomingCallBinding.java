/*
 * Gives typed access to the views of the incoming call layout screen_incoming_call, whose root
 * must be a RelativeLayout. The inflate overloads inflate without attaching, add the root to the
 * parent only when asked, then call bind. bind looks up each required child in order and throws on
 * the first missing id. callOptionLayout is the only lookup that may be null, and layoutOptions is
 * the root itself.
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

public final class ScreenIncomingCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bgLayerView;

  /**
   * Null when the layout has no call_option_layout view, because bind does not check this lookup.
   */
  @Nullable
  public final RelativeLayout callOptionLayout;

  @NonNull
  public final ImageView callingScreenBg;

  @NonNull
  public final RelativeLayout centerContainer;

  @NonNull
  public final TextView incomingDisplayName;

  @NonNull
  public final TextView incomingDisplayNumber;

  /**
   * Set by bind to the root view, not found by id, so it is the same object as getRoot.
   */
  @NonNull
  public final RelativeLayout layoutOptions;

  @NonNull
  public final TextView premiumAccountTextView;

  @NonNull
  public final ImageView viewCallTryingImageViewAvatar;

  /**
   * The view with id view_incall_textView_info must be a CallTimer, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final CallTimer viewIncallTextViewInfo;

  private ScreenIncomingCallBinding(@NonNull RelativeLayout rootView, @NonNull View bgLayerView,
      @Nullable RelativeLayout callOptionLayout, @NonNull ImageView callingScreenBg,
      @NonNull RelativeLayout centerContainer, @NonNull TextView incomingDisplayName,
      @NonNull TextView incomingDisplayNumber, @NonNull RelativeLayout layoutOptions,
      @NonNull TextView premiumAccountTextView, @NonNull ImageView viewCallTryingImageViewAvatar,
      @NonNull CallTimer viewIncallTextViewInfo) {
    this.rootView = rootView;
    this.bgLayerView = bgLayerView;
    this.callOptionLayout = callOptionLayout;
    this.callingScreenBg = callingScreenBg;
    this.centerContainer = centerContainer;
    this.incomingDisplayName = incomingDisplayName;
    this.incomingDisplayNumber = incomingDisplayNumber;
    this.layoutOptions = layoutOptions;
    this.premiumAccountTextView = premiumAccountTextView;
    this.viewCallTryingImageViewAvatar = viewCallTryingImageViewAvatar;
    this.viewIncallTextViewInfo = viewIncallTextViewInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root. Attaching it is handled just below.
    View root = inflater.inflate(R.layout.screen_incoming_call, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenIncomingCallBinding bind(@NonNull View rootView) {
    // Keeps the id last looked up, so after a break it names the view that was not found.
    int id;
    // Any failed required lookup breaks out of this block to the throw. Only the return inside the
    // block exits normally.
    missingId: {
      id = R.id.bg_layer_view;
      View bgLayerView = ViewBindings.findChildViewById(rootView, id);
      if (bgLayerView == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      RelativeLayout callOptionLayout = ViewBindings.findChildViewById(rootView, R.id.call_option_layout);

      id = R.id.calling_screen_bg;
      ImageView callingScreenBg = ViewBindings.findChildViewById(rootView, id);
      if (callingScreenBg == null) {
        break missingId;
      }

      id = R.id.center_container;
      RelativeLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerContainer == null) {
        break missingId;
      }

      id = R.id.incoming_display_name;
      TextView incomingDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (incomingDisplayName == null) {
        break missingId;
      }

      id = R.id.incoming_display_number;
      TextView incomingDisplayNumber = ViewBindings.findChildViewById(rootView, id);
      if (incomingDisplayNumber == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so id is unchanged and this step can never cause a
      // missing-view error.
      RelativeLayout layoutOptions = (RelativeLayout) rootView;

      id = R.id.premium_account_text_view;
      TextView premiumAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumAccountTextView == null) {
        break missingId;
      }

      id = R.id.view_call_trying_imageView_avatar;
      ImageView viewCallTryingImageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (viewCallTryingImageViewAvatar == null) {
        break missingId;
      }

      id = R.id.view_incall_textView_info;
      CallTimer viewIncallTextViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewIncallTextViewInfo == null) {
        break missingId;
      }

      return new ScreenIncomingCallBinding((RelativeLayout) rootView, bgLayerView, callOptionLayout,
          callingScreenBg, centerContainer, incomingDisplayName, incomingDisplayNumber,
          layoutOptions, premiumAccountTextView, viewCallTryingImageViewAvatar,
          viewIncallTextViewInfo);
    }
    // Builds the message from the failing id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
