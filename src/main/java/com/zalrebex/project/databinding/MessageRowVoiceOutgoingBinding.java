/*
 * Wraps one inflated message_row_voice_outgoing layout, whose root is a RelativeLayout, and
 * exposes its children as typed public fields. Inflate creates the view tree and passes it to
 * bind. Bind looks up ten ids in order and wraps the included media buttons container and date
 * divider in their bindings. Bind returns an instance only when all ten views exist, and otherwise
 * throws a NullPointerException naming the first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView;

import androidx.viewbinding.ViewBindings;

public final class MessageRowVoiceOutgoingBinding {
    private final RelativeLayout rootView;
    /**
     * Bind casts this child to Lottie's LottieAnimationView, so bubble_lottie_animation_view must
     * be of that class.
     */
    public final LottieAnimationView bubbleLottieAnimationView;
    /**
     * Holds the binding of the included media buttons layout rather than the view, built by
     * MediaButtonsContainerBinding.bind.
     */
    public final MediaButtonsContainerBinding containerMediaButtons;
    public final ChatDateDividerLayoutBinding groupLayout;
    public final TextView messageDate;
    public final LinearLayout outgoingMessageLayout;
    public final CardView outgoingVoiceLayoutCard;
    public final TextView outgoingVoiceMessage;
    /**
     * Cast to the project's AudioWaveView in bind.
     */
    public final AudioWaveView playerSeekBar;
    /**
     * Typed as View, so bind does not cast it.
     */
    public final View smallBubbleRl;
    public final RelativeLayout voiceCloudOutgoing;

    /**
     * Only bind calls this, after checking each value for null, so every field of an instance is
     * non-null.
     */
    private MessageRowVoiceOutgoingBinding(RelativeLayout rootView, LottieAnimationView bubbleLottieAnimationView, MediaButtonsContainerBinding containerMediaButtons, ChatDateDividerLayoutBinding groupLayout, TextView messageDate, LinearLayout outgoingMessageLayout, CardView outgoingVoiceLayoutCard, TextView outgoingVoiceMessage, AudioWaveView playerSeekBar, View smallBubbleRl, RelativeLayout voiceCloudOutgoing) {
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

    public View getRoot() {
        return getRootLayout();
    }

    public RelativeLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * Uses a null parent and no attaching, so the root's layout_ attributes are dropped.
     */
    public static MessageRowVoiceOutgoingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is allowed only with attachToParent false, because addView is then called on
     * parent.
     */
    public static MessageRowVoiceOutgoingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is kept out of the inflate call so that the layout root, not the parent, is
        // what reaches bind.
        View root = inflater.inflate(R.layout.message_row_voice_outgoing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout containing all ten ids. The cast of rootView happens only
     * when the object is built.
     */
    public static MessageRowVoiceOutgoingBinding bind(View rootView) {
        // Always names the id being sought, so the exception below reports the first one not
        // found.
        int missingId = R.id.bubble_lottie_animation_view;
        LottieAnimationView bubbleLottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, missingId);
        if (bubbleLottieAnimationView != null) {
            missingId = R.id.container_media_buttons;
            View containerMediaButtons = ViewBindings.findChildViewById(rootView, missingId);
            if (containerMediaButtons != null) {
                // Both included layouts are bound as soon as they are found, before the later ids
                // are checked.
                MediaButtonsContainerBinding binding_containerMediaButtons = MediaButtonsContainerBinding.bind(containerMediaButtons);
                missingId = R.id.group_layout;
                View groupLayout = ViewBindings.findChildViewById(rootView, missingId);
                if (groupLayout != null) {
                    ChatDateDividerLayoutBinding binding_groupLayout = ChatDateDividerLayoutBinding.bind(groupLayout);
                    missingId = R.id.message_date;
                    TextView messageDate = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                    if (messageDate != null) {
                        missingId = R.id.outgoing_message_layout;
                        LinearLayout outgoingMessageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
                        if (outgoingMessageLayout != null) {
                            missingId = R.id.outgoing_voice_layout_card;
                            CardView outgoingVoiceLayoutCard = (CardView) ViewBindings.findChildViewById(rootView, missingId);
                            if (outgoingVoiceLayoutCard != null) {
                                missingId = R.id.outgoing_voice_message;
                                TextView outgoingVoiceMessage = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                if (outgoingVoiceMessage != null) {
                                    missingId = R.id.player_seek_bar;
                                    AudioWaveView playerSeekBar = (AudioWaveView) ViewBindings.findChildViewById(rootView, missingId);
                                    if (playerSeekBar != null) {
                                        missingId = R.id.small_bubble_rl;
                                        View smallBubbleRl = ViewBindings.findChildViewById(rootView, missingId);
                                        if (smallBubbleRl != null) {
                                            missingId = R.id.voice_cloud_outgoing;
                                            RelativeLayout voiceCloudOutgoing = (RelativeLayout) ViewBindings.findChildViewById(rootView, missingId);
                                            if (voiceCloudOutgoing != null) {
                                                // Reached only after all ten lookups have succeeded.
                                                return new MessageRowVoiceOutgoingBinding((RelativeLayout) rootView, bubbleLottieAnimationView, binding_containerMediaButtons, binding_groupLayout, messageDate, outgoingMessageLayout, outgoingVoiceLayoutCard, outgoingVoiceMessage, playerSeekBar, smallBubbleRl, voiceCloudOutgoing);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If message_date were the first missing view, the message would end in
        // ":id/message_date", and voice_cloud_outgoing and the other later ids would go unchecked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
