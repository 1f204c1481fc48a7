/*
 * Wraps one inflated message_row_voice_incoming_left layout. Its fields, their types and the
 * lookup order in bind match MessageRowVoiceIncomingBinding, but its root is a RelativeLayout and
 * it inflates a different layout resource. Inflate hands the new tree to bind. Bind finds eleven
 * children by id, wraps the media buttons container and the date divider in their own bindings,
 * and builds the object only when none is missing. Otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView;

import androidx.viewbinding.ViewBindings;

public final class MessageRowVoiceIncomingLeftBinding {
    /**
     * RelativeLayout here, not LinearLayout as in the non-left incoming voice binding, so roots
     * from the two layouts cannot be swapped between the classes.
     */
    private final RelativeLayout rootView;
    public final ImageView contactAvatar;
    public final TextView contactName;
    /**
     * Holds the binding that MediaButtonsContainerBinding.bind produced for the included layout;
     * its inner views are reached through it.
     */
    public final MediaButtonsContainerBinding containerMediaButtons;
    /**
     * Holds the binding of the included date divider, built by ChatDateDividerLayoutBinding.bind.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final LinearLayout incomingMessageLayout;
    public final TextView incomingVoiceDuration;
    public final CardView incomingVoiceLayoutCard;
    public final LinearLayout layoutCloudIncoming;
    public final TextView messageDate;
    public final AudioWaveView playerSeekBar;
    /**
     * Plain View with no cast in bind.
     */
    public final View smallBubbleRl;

    /**
     * Private, with bind as the only caller. The arguments are stored unchanged, and all of them
     * have passed bind's null checks.
     */
    private MessageRowVoiceIncomingLeftBinding(RelativeLayout rootView, ImageView contactAvatar, TextView contactName, MediaButtonsContainerBinding containerMediaButtons, ChatDateDividerLayoutBinding groupLayout, LinearLayout incomingMessageLayout, TextView incomingVoiceDuration, CardView incomingVoiceLayoutCard, LinearLayout layoutCloudIncoming, TextView messageDate, AudioWaveView playerSeekBar, View smallBubbleRl) {
        this.rootView = rootView;
        this.contactAvatar = contactAvatar;
        this.contactName = contactName;
        this.containerMediaButtons = containerMediaButtons;
        this.groupLayout = groupLayout;
        this.incomingMessageLayout = incomingMessageLayout;
        this.incomingVoiceDuration = incomingVoiceDuration;
        this.incomingVoiceLayoutCard = incomingVoiceLayoutCard;
        this.layoutCloudIncoming = layoutCloudIncoming;
        this.messageDate = messageDate;
        this.playerSeekBar = playerSeekBar;
        this.smallBubbleRl = smallBubbleRl;
    }

    /**
     * Returns the root from getRootLayout, widened to View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public RelativeLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * Uses a null parent and does not attach, so the root gets no layout params from the XML.
     */
    public static MessageRowVoiceIncomingLeftBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static MessageRowVoiceIncomingLeftBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout root itself, which bind needs. Attaching, when
        // asked for, is done on the next lines instead.
        View root = inflater.inflate(R.layout.message_row_voice_incoming_left, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout holding every one of the eleven ids. A child of the wrong
     * class under any id throws ClassCastException at its cast.
     */
    public static MessageRowVoiceIncomingLeftBinding bind(View rootView) {
        // Updated before each lookup so that it names whichever id failed first.
        int missingId = R.id.contact_avatar;
        ImageView contactAvatar = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
        if (contactAvatar != null) {
            missingId = R.id.contact_name;
            TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (contactName != null) {
                missingId = R.id.container_media_buttons;
                View containerMediaButtons = ViewBindings.findChildViewById(rootView, missingId);
                if (containerMediaButtons != null) {
                    // Binding the included container happens immediately, before group_layout and
                    // the rest are looked up.
                    MediaButtonsContainerBinding binding_containerMediaButtons = MediaButtonsContainerBinding.bind(containerMediaButtons);
                    missingId = R.id.group_layout;
                    View groupLayout = ViewBindings.findChildViewById(rootView, missingId);
                    if (groupLayout != null) {
                        ChatDateDividerLayoutBinding binding_groupLayout = ChatDateDividerLayoutBinding.bind(groupLayout);
                        missingId = R.id.incoming_message_layout;
                        LinearLayout incomingMessageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
                        if (incomingMessageLayout != null) {
                            missingId = R.id.incoming_voice_duration;
                            TextView incomingVoiceDuration = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                            if (incomingVoiceDuration != null) {
                                missingId = R.id.incoming_voice_layout_card;
                                CardView incomingVoiceLayoutCard = (CardView) ViewBindings.findChildViewById(rootView, missingId);
                                if (incomingVoiceLayoutCard != null) {
                                    missingId = R.id.layout_cloud_incoming;
                                    LinearLayout layoutCloudIncoming = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
                                    if (layoutCloudIncoming != null) {
                                        missingId = R.id.message_date;
                                        TextView messageDate = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                        if (messageDate != null) {
                                            missingId = R.id.player_seek_bar;
                                            // Cast to the project's AudioWaveView, so
                                            // player_seek_bar must have that class in this layout.
                                            AudioWaveView playerSeekBar = (AudioWaveView) ViewBindings.findChildViewById(rootView, missingId);
                                            if (playerSeekBar != null) {
                                                missingId = R.id.small_bubble_rl;
                                                View smallBubbleRl = ViewBindings.findChildViewById(rootView, missingId);
                                                if (smallBubbleRl != null) {
                                                    // Reached only when every lookup is non-null, so no
                                                    // field of the new binding is null.
                                                    return new MessageRowVoiceIncomingLeftBinding((RelativeLayout) rootView, contactAvatar, contactName, binding_containerMediaButtons, binding_groupLayout, incomingMessageLayout, incomingVoiceDuration, incomingVoiceLayoutCard, layoutCloudIncoming, messageDate, playerSeekBar, smallBubbleRl);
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
        }
        // If incoming_voice_duration were the first view missing, the message would end in
        // ":id/incoming_voice_duration" and no later id would be checked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
