/*
 * Wraps an inflated message_row_sticker_outgoing layout, whose root is a RelativeLayout, and holds
 * typed references to its seven named children so callers need no repeated lookups. Both inflate
 * overloads end in bind. bind resolves every child by ID in one pass and either returns a complete
 * instance or throws. The group_layout child is not kept as a raw View but wrapped in its own
 * ChatDateDividerLayoutBinding.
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

public final class MessageRowStickerOutgoingBinding {
    /**
     * The layout root, exposed only through getRoot; bind casts the incoming view to
     * RelativeLayout to fill it.
     */
    private final RelativeLayout rootView;

    public final LottieAnimationView bubbleLottieAnimationView;

    public final ImageView fileOutgoingSticker;

    /**
     * Nested binding for the date divider, built from the view found under group_layout rather
     * than stored as a plain view.
     */
    public final ChatDateDividerLayoutBinding groupLayout;

    public final LinearLayout layoutCloudOutgoingFile;

    public final TextView messageDate;

    public final RelativeLayout outgoingMessageFile;

    public final LinearLayout rel2Id;

    /**
     * Private, so an instance exists only through bind, which reaches this call after every lookup
     * has returned non-null.
     */
    private MessageRowStickerOutgoingBinding(RelativeLayout rootView, LottieAnimationView bubbleLottieAnimationView, ImageView fileOutgoingSticker, ChatDateDividerLayoutBinding groupLayout, LinearLayout layoutCloudOutgoingFile, TextView messageDate, RelativeLayout outgoingMessageFile, LinearLayout rel2Id) {
        super();
        this.rootView = rootView;
        this.bubbleLottieAnimationView = bubbleLottieAnimationView;
        this.fileOutgoingSticker = fileOutgoingSticker;
        this.groupLayout = groupLayout;
        this.layoutCloudOutgoingFile = layoutCloudOutgoingFile;
        this.messageDate = messageDate;
        this.outgoingMessageFile = outgoingMessageFile;
        this.rel2Id = rel2Id;
    }

    /**
     * Resolves each required child under view by ID in a fixed order, with one nested null check
     * per child, so the first missing child stops the chain. index is reassigned before each
     * lookup, so on failure it still holds the ID that was not found.
     */
    public static MessageRowStickerOutgoingBinding bind(View view) {
        int index = R.id.bubble_lottie_animation_view;
        LottieAnimationView bubbleLottieAnimationView = (LottieAnimationView)ViewBindings.findChildViewById(view, R.id.bubble_lottie_animation_view);
        if(bubbleLottieAnimationView != null) {
            index = R.id.file_outgoing_sticker;
            ImageView fileOutgoingSticker = (ImageView)ViewBindings.findChildViewById(view, R.id.file_outgoing_sticker);
            if(fileOutgoingSticker != null) {
                index = R.id.group_layout;
                View groupLayoutView = ViewBindings.findChildViewById(view, R.id.group_layout);
                if(groupLayoutView != null) {
                    // The divider binding is built as soon as its root is found, before the
                    // remaining lookups, and a later miss discards it.
                    ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding.bind(groupLayoutView);
                    index = R.id.layout_cloud_outgoing_file;
                    LinearLayout layoutCloudOutgoingFile = (LinearLayout)ViewBindings.findChildViewById(view, R.id.layout_cloud_outgoing_file);
                    if(layoutCloudOutgoingFile != null) {
                        index = R.id.message_date;
                        TextView messageDate = (TextView)ViewBindings.findChildViewById(view, R.id.message_date);
                        if(messageDate != null) {
                            index = R.id.outgoing_message_file;
                            RelativeLayout outgoingMessageFile = (RelativeLayout)ViewBindings.findChildViewById(view, R.id.outgoing_message_file);
                            if(outgoingMessageFile != null) {
                                index = R.id.rel_2_id;
                                LinearLayout rel2Id = (LinearLayout)ViewBindings.findChildViewById(view, R.id.rel_2_id);
                                if(rel2Id != null) {
                                    // The cast assumes view is this layout's RelativeLayout root,
                                    // and any other root type throws ClassCastException here.
                                    return new MessageRowStickerOutgoingBinding(((RelativeLayout)view), bubbleLottieAnimationView, fileOutgoingSticker, groupLayoutBinding, layoutCloudOutgoingFile, messageDate, outgoingMessageFile, rel2Id);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. Example: if every child through
        // layout_cloud_outgoing_file exists but message_date does not, index was last set to
        // R.id.message_date, so the message ends with that ID's full package:id/message_date
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(index)));
    }

    /**
     * Inflates with no parent, so the root gets no container-derived layout params and is not
     * attached anywhere.
     */
    public static MessageRowStickerOutgoingBinding inflate(LayoutInflater layoutInflater) {
        return MessageRowStickerOutgoingBinding.inflate(layoutInflater, null, false);
    }

    public static MessageRowStickerOutgoingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Always inflates with attach set to false so that the returned view is the layout root
        // itself, which bind expects. Passing viewGroup still lets the root get layout params
        // suited to that parent.
        View inflatedView = layoutInflater.inflate(R.layout.message_row_sticker_outgoing, viewGroup, false);
        if(attachToRoot) {
            // viewGroup must be non-null whenever attachToRoot is true, or this call throws
            // NullPointerException.
            viewGroup.addView(inflatedView);
        }

        return MessageRowStickerOutgoingBinding.bind(inflatedView);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
