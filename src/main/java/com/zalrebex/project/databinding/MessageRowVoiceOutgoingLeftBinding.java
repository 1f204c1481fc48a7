/*
 * Binds the views of the message_row_voice_outgoing_left layout to typed final fields, so a caller
 * can reach the date text, the wave player, the Lottie view and the card and layout containers
 * without repeated lookups. A caller either inflates the layout through an inflate overload or
 * passes an already inflated row to bind, and both paths end in bind. bind looks up each required
 * ID in a fixed order, wraps the two included layouts in their own binding objects and then builds
 * the instance. After construction every field points at a view under the same root and is never
 * reassigned.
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
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView;

import androidx.viewbinding.ViewBindings;

public final class MessageRowVoiceOutgoingLeftBinding {
  /**
   * Root of the row, kept private and reached only through getRoot().
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView bubbleLottieAnimationView;

  /**
   * Wraps the view found under container_media_buttons, so the views inside that include are
   * reached through this object, not through direct fields here.
   */
  @NonNull
  public final MediaButtonsContainerBinding containerMediaButtons;

  /**
   * Same wrapping pattern for the group_layout include, typed as ChatDateDividerLayoutBinding.
   */
  @NonNull
  public final ChatDateDividerLayoutBinding groupLayout;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final LinearLayout outgoingMessageLayout;

  @NonNull
  public final CardView outgoingVoiceLayoutCard;

  @NonNull
  public final TextView outgoingVoiceMessage;

  @NonNull
  public final AudioWaveView playerSeekBar;

  /**
   * Held as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View smallBubbleRl;

  @NonNull
  public final RelativeLayout voiceCloudOutgoing;

  /**
   * Private because instances come only from bind, which has already null-checked every argument
   * before calling this.
   */
  private MessageRowVoiceOutgoingLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView bubbleLottieAnimationView,
      @NonNull MediaButtonsContainerBinding containerMediaButtons,
      @NonNull ChatDateDividerLayoutBinding groupLayout, @NonNull TextView messageDate,
      @NonNull LinearLayout outgoingMessageLayout, @NonNull CardView outgoingVoiceLayoutCard,
      @NonNull TextView outgoingVoiceMessage, @NonNull AudioWaveView playerSeekBar,
      @NonNull View smallBubbleRl, @NonNull RelativeLayout voiceCloudOutgoing) {
    this.rootView = rootView;
    this.bubbleLottieAnimationView = bubbleLottieAnimationView;
    this.containerMediaButtons = containerMediaButtons;
    this.groupLayout = groupLayout;
    this.messageDate = messageDate;
    this.outgoingMessageLayout = outgoingMessageLayout;
    this.outgoingVoiceLayoutCard = outgoingVoiceLayoutCard;
    this.outgoingVoiceMessage = outgoingVoiceMessage;
    this.playerSeekBar = playerSeekBar;
    this.smallBubbleRl = smallBubbleRl;
    this.voiceCloudOutgoing = voiceCloudOutgoing;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageRowVoiceOutgoingLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not resolved against any container,
    // and the row is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowVoiceOutgoingLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only supplies layout params and
    // attaching happens in the next step. When attachToParent is true, parent must be non-null or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.message_row_voice_outgoing_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowVoiceOutgoingLeftBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup fails and the block is left, id still holds
    // the ID of the view that was missing.
    int id;
    // Every break jumps past the return to the exception below, so only a complete set of views
    // reaches the constructor.
    missingId: {
      id = R.id.bubble_lottie_animation_view;
      LottieAnimationView bubbleLottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLottieAnimationView == null) {
        break missingId;
      }

      id = R.id.container_media_buttons;
      View containerMediaButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerMediaButtons == null) {
        break missingId;
      }
      // The nested bind runs right after the null check, so any exception it throws surfaces
      // before the later IDs are checked.
      MediaButtonsContainerBinding binding_containerMediaButtons = MediaButtonsContainerBinding.bind(containerMediaButtons);

      id = R.id.group_layout;
      View groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }
      ChatDateDividerLayoutBinding binding_groupLayout = ChatDateDividerLayoutBinding.bind(groupLayout);

      id = R.id.message_date;
      TextView messageDate = ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.outgoing_message_layout;
      LinearLayout outgoingMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (outgoingMessageLayout == null) {
        break missingId;
      }

      id = R.id.outgoing_voice_layout_card;
      CardView outgoingVoiceLayoutCard = ViewBindings.findChildViewById(rootView, id);
      if (outgoingVoiceLayoutCard == null) {
        break missingId;
      }

      id = R.id.outgoing_voice_message;
      TextView outgoingVoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (outgoingVoiceMessage == null) {
        break missingId;
      }

      id = R.id.player_seek_bar;
      AudioWaveView playerSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekBar == null) {
        break missingId;
      }

      id = R.id.small_bubble_rl;
      View smallBubbleRl = ViewBindings.findChildViewById(rootView, id);
      if (smallBubbleRl == null) {
        break missingId;
      }

      id = R.id.voice_cloud_outgoing;
      RelativeLayout voiceCloudOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (voiceCloudOutgoing == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout, and any other root type throws
      // ClassCastException here.
      return new MessageRowVoiceOutgoingLeftBinding((RelativeLayout) rootView,
          bubbleLottieAnimationView, binding_containerMediaButtons, binding_groupLayout,
          messageDate, outgoingMessageLayout, outgoingVoiceLayoutCard, outgoingVoiceMessage,
          playerSeekBar, smallBubbleRl, voiceCloudOutgoing);
    }
    // Turns the numeric ID into its resource name. For example, a missing player_seek_bar yields a
    // message ending in a name of the form package:id/player_seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
