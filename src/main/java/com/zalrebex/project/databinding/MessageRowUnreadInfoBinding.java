/*
 * Binds the message_row_unread_info layout, a LinearLayout root, to its date divider sub-binding
 * and three required children. The inflate overloads delegate to bind. bind looks up the four IDs
 * in order and returns an instance only if all are present, otherwise it throws naming the missing
 * one.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MessageRowUnreadInfoBinding {
    private final LinearLayout rootView;

    /**
     * Divider sub-binding built from the group_layout child.
     */
    public final ChatDateDividerLayoutBinding groupLayout;

    public final LinearLayout infoNewMessage;

    public final TextView infoNewMessageText;

    public final RelativeLayout unreadInfoLayout;

    /**
     * Private; bind calls it only after every lookup succeeds, so no field is null.
     */
    private MessageRowUnreadInfoBinding(LinearLayout rootView, ChatDateDividerLayoutBinding groupLayout,
                                        LinearLayout infoNewMessage, TextView infoNewMessageText, RelativeLayout unreadInfoLayout) {
        this.rootView = rootView;
        this.groupLayout = groupLayout;
        this.infoNewMessage = infoNewMessage;
        this.infoNewMessageText = infoNewMessageText;
        this.unreadInfoLayout = unreadInfoLayout;
    }

    /**
     * Four nested lookups under rootView, starting with group_layout. id tracks the ID being
     * tried, so the exception after the chain names the first one that was absent.
     */
    public static MessageRowUnreadInfoBinding bind(View rootView) {
        int id = R.id.group_layout;
        View groupLayoutView = ViewBindings.findChildViewById(rootView, id);
        if (groupLayoutView != null) {
            // Constructed before the other three lookups, so it is discarded if any of them fails.
            ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding.bind(groupLayoutView);
            id = R.id.info_new_message;
            LinearLayout infoNewMessage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoNewMessage != null) {
                id = R.id.info_new_message_text;
                TextView infoNewMessageText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (infoNewMessageText != null) {
                    id = R.id.unread_info_layout;
                    RelativeLayout unreadInfoLayout = (RelativeLayout) ViewBindings
                            .findChildViewById(rootView, id);
                    if (unreadInfoLayout != null) {
                        // The LinearLayout cast comes after all lookups, so a root of another type
                        // throws ClassCastException here instead.
                        return new MessageRowUnreadInfoBinding((LinearLayout) rootView, groupLayoutBinding,
                                infoNewMessage, infoNewMessageText, unreadInfoLayout);
                    }
                }
            }
        }
        // Example: if info_new_message_text is missing, id holds R.id.info_new_message_text, and
        // the message ends with its package:id/info_new_message_text name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static MessageRowUnreadInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageRowUnreadInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so that bind receives the layout root; parent must be non-null when
        // attachToParent is true, or addView throws NullPointerException.
        View rootView = inflater.inflate(R.layout.message_row_unread_info, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
