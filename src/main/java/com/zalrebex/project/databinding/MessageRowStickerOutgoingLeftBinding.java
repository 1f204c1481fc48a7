/*
 * Wraps an inflated message_row_sticker_outgoing_left layout with a RelativeLayout root and keeps
 * typed references to its seven named children. Unlike the plain outgoing sticker row, this one
 * requires an incoming_message RelativeLayout, has no outgoing_message_file, and expects rel_2_id
 * to be a RelativeLayout. The inflate overloads delegate to bind. bind either yields a fully
 * populated instance or throws naming the first child it could not find.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MessageRowStickerOutgoingLeftBinding {
    /**
     * The layout root returned by getRoot; it is filled by casting the view handed to bind.
     */
    private final RelativeLayout rootView;

    public final LottieAnimationView bubbleLottieAnimationView;

    public final ImageView fileOutgoingSticker;

    /**
     * Divider sub-binding created from the group_layout child view.
     */
    public final ChatDateDividerLayoutBinding groupLayout;

    public final RelativeLayout incomingMessage;

    public final LinearLayout layoutCloudOutgoingFile;

    public final TextView messageDate;

    /**
     * Typed as RelativeLayout here, so a layout whose rel_2_id is a different view type fails the
     * cast in bind.
     */
    public final RelativeLayout rel2Id;

    /**
     * Only bind calls this, and only once all seven lookups succeed, so no field is ever null.
     */
    private MessageRowStickerOutgoingLeftBinding(RelativeLayout rootView, LottieAnimationView bubbleLottieAnimationView, ImageView fileOutgoingSticker, ChatDateDividerLayoutBinding groupLayout, RelativeLayout incomingMessage, LinearLayout layoutCloudOutgoingFile, TextView messageDate, RelativeLayout rel2Id) {
        super();
        this.rootView = rootView;
        this.bubbleLottieAnimationView = bubbleLottieAnimationView;
        this.fileOutgoingSticker = fileOutgoingSticker;
        this.groupLayout = groupLayout;
        this.incomingMessage = incomingMessage;
        this.layoutCloudOutgoingFile = layoutCloudOutgoingFile;
        this.messageDate = messageDate;
        this.rel2Id = rel2Id;
    }

    /**
     * Walks the required IDs in a fixed order under view, nesting a null check per lookup. index
     * always records the ID being tried, so the exception after the chain can name exactly which
     * child was missing.
     */
    public static MessageRowStickerOutgoingLeftBinding bind(View view) {
        int index = R.id.bubble_lottie_animation_view;
        LottieAnimationView bubbleLottieAnimationView = (LottieAnimationView)ViewBindings.findChildViewById(view, R.id.bubble_lottie_animation_view);
        if(bubbleLottieAnimationView != null) {
            index = R.id.file_outgoing_sticker;
            ImageView fileOutgoingSticker = (ImageView)ViewBindings.findChildViewById(view, R.id.file_outgoing_sticker);
            if(fileOutgoingSticker != null) {
                index = R.id.group_layout;
                View groupLayoutView = ViewBindings.findChildViewById(view, R.id.group_layout);
                if(groupLayoutView != null) {
                    // Built before the later lookups run, so a failure further down simply drops
                    // this divider binding.
                    ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding.bind(groupLayoutView);
                    index = R.id.incoming_message;
                    RelativeLayout incomingMessage = (RelativeLayout)ViewBindings.findChildViewById(view, R.id.incoming_message);
                    if(incomingMessage != null) {
                        index = R.id.layout_cloud_outgoing_file;
                        LinearLayout layoutCloudOutgoingFile = (LinearLayout)ViewBindings.findChildViewById(view, R.id.layout_cloud_outgoing_file);
                        if(layoutCloudOutgoingFile != null) {
                            index = R.id.message_date;
                            TextView messageDate = (TextView)ViewBindings.findChildViewById(view, R.id.message_date);
                            if(messageDate != null) {
                                index = R.id.rel_2_id;
                                RelativeLayout rel2Id = (RelativeLayout)ViewBindings.findChildViewById(view, R.id.rel_2_id);
                                if(rel2Id != null) {
                                    // Casting view to RelativeLayout happens only after all
                                    // lookups pass, so a wrong root type surfaces as
                                    // ClassCastException rather than the missing-view error.
                                    return new MessageRowStickerOutgoingLeftBinding(((RelativeLayout)view), bubbleLottieAnimationView, fileOutgoingSticker, groupLayoutBinding, incomingMessage, layoutCloudOutgoingFile, messageDate, rel2Id);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only reached on a null lookup. Example: if incoming_message is absent, index holds
        // R.id.incoming_message and the message carries its package:id/incoming_message resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(index)));
    }

    /**
     * Parentless inflate: no layout params come from a container and nothing is attached.
     */
    public static MessageRowStickerOutgoingLeftBinding inflate(LayoutInflater layoutInflater) {
        return MessageRowStickerOutgoingLeftBinding.inflate(layoutInflater, null, false);
    }

    public static MessageRowStickerOutgoingLeftBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Inflation never attaches, so the inflated root, not the parent, is what bind receives.
        // Attaching is done afterwards by hand.
        View inflatedView = layoutInflater.inflate(R.layout.message_row_sticker_outgoing_left, viewGroup, false);
        if(attachToRoot) {
            // Needs a non-null viewGroup when attachToRoot is true, otherwise
            // NullPointerException.
            viewGroup.addView(inflatedView);
        }

        return MessageRowStickerOutgoingLeftBinding.bind(inflatedView);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
