/*
 * Wraps one inflated message_row_voice_incoming layout, whose root is a LinearLayout, and exposes
 * its children as typed public fields. Inflate creates the tree and passes it to bind. Bind looks
 * up eleven ids in a fixed order and wraps the two included layouts, the media buttons container
 * and the date divider, in their own bindings. Bind then builds the object only if every lookup
 * succeeded, and otherwise throws a NullPointerException naming the first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView;

import androidx.viewbinding.ViewBindings;

public final class MessageRowVoiceIncomingBinding {
    /**
     * Bind casts its argument to LinearLayout, so the layout root must be of that class.
     */
    private final LinearLayout rootView;
    public final ImageView contactAvatar;
    public final TextView contactName;
    /**
     * Holds the binding of the included container_media_buttons layout, produced by
     * MediaButtonsContainerBinding.bind, rather than the view itself.
     */
    public final MediaButtonsContainerBinding containerMediaButtons;
    public final ChatDateDividerLayoutBinding groupLayout;
    public final LinearLayout incomingMessageLayout;
    public final TextView incomingVoiceDuration;
    public final CardView incomingVoiceLayoutCard;
    public final LinearLayout layoutCloudIncoming;
    public final TextView messageDate;
    /**
     * Bind casts this child to the project's AudioWaveView, so player_seek_bar must be of that
     * class in the layout.
     */
    public final AudioWaveView playerSeekBar;
    public final View smallBubbleRl;

    /**
     * Only bind calls this constructor, and only with arguments it has already checked for null.
     * Every public field is therefore non-null on any instance.
     */
    private MessageRowVoiceIncomingBinding(LinearLayout rootView, ImageView contactAvatar, TextView contactName, MediaButtonsContainerBinding containerMediaButtons, ChatDateDividerLayoutBinding groupLayout, LinearLayout incomingMessageLayout, TextView incomingVoiceDuration, CardView incomingVoiceLayoutCard, LinearLayout layoutCloudIncoming, TextView messageDate, AudioWaveView playerSeekBar, View smallBubbleRl) {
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

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and does not attach, so the root's layout_ attributes are not
     * applied.
     */
    public static MessageRowVoiceIncomingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent may be null only when attachToParent is false, because addView is then called on it.
     */
    public static MessageRowVoiceIncomingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the returned view as the layout root rather than the parent.
        // Adding it to parent is done by hand just after.
        View root = inflater.inflate(R.layout.message_row_voice_incoming, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout containing all eleven ids. missingId tracks the id currently
     * being sought, so it still names the failing view when the chain stops.
     */
    public static MessageRowVoiceIncomingBinding bind(View rootView) {
        int missingId = R.id.contact_avatar;
        ImageView contactAvatar = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
        if (contactAvatar != null) {
            missingId = R.id.contact_name;
            TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (contactName != null) {
                missingId = R.id.container_media_buttons;
                View containerMediaButtons = ViewBindings.findChildViewById(rootView, missingId);
                if (containerMediaButtons != null) {
                    // Both included layouts are bound at the moment they are found, before the
                    // later ids are checked.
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
                                            AudioWaveView playerSeekBar = (AudioWaveView) ViewBindings.findChildViewById(rootView, missingId);
                                            if (playerSeekBar != null) {
                                                missingId = R.id.small_bubble_rl;
                                                // Looked up as a plain View with no cast, so its
                                                // class in the layout is free.
                                                View smallBubbleRl = ViewBindings.findChildViewById(rootView, missingId);
                                                if (smallBubbleRl != null) {
                                                    // Reached only after all eleven lookups have
                                                    // returned non-null.
                                                    return new MessageRowVoiceIncomingBinding((LinearLayout) rootView, contactAvatar, contactName, binding_containerMediaButtons, binding_groupLayout, incomingMessageLayout, incomingVoiceDuration, incomingVoiceLayoutCard, layoutCloudIncoming, messageDate, playerSeekBar, smallBubbleRl);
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
        // Only the first missing id is reported. If contact_name were absent, the message would
        // end in ":id/contact_name" and contact_avatar would already have been found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
