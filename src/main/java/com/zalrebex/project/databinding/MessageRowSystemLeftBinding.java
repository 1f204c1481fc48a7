/*
 * Binds the message_row_system_left layout, a LinearLayout root, to typed references for twelve
 * required children plus its root. It matches the plain system row except that it requires
 * message_incoming_date and out_rel_id, where that row uses message_date and incoming_msg. Both
 * inflate overloads feed bind. bind checks each child in a fixed order and constructs the instance
 * only when every one is present, otherwise it throws an exception naming the first missing ID.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MessageRowSystemLeftBinding {
    /**
     * The LinearLayout root returned by getRoot, set by casting the view given to bind.
     */
    private final LinearLayout rootView;

    public final TextView btnInviteFriends;

    public final ImageView contactAvatar;

    public final TextView contactName;

    /**
     * Date divider wrapped in its own binding, created from the group_layout child.
     */
    public final ChatDateDividerLayoutBinding groupLayout;

    public final TextView incomingMessage;

    public final LinearLayout incomingMessageLayout;

    public final LinearLayout layoutCloudIncoming;

    public final TextView linkDescription;

    /**
     * Date label for this row, looked up under message_incoming_date instead of message_date.
     */
    public final TextView messageIncomingDate;

    /**
     * Must be a RelativeLayout in the layout, or the cast in bind throws ClassCastException.
     */
    public final RelativeLayout outRelId;

    /**
     * Kept as an untyped View, so bind imposes no widget type on small_bubble_rl.
     */
    public final View smallBubbleRl;

    public final TextView thankTextView;

    /**
     * Private and reached only from bind after all twelve lookups are non-null, so the fields are
     * always populated.
     */
    private MessageRowSystemLeftBinding(LinearLayout rootView, TextView btnInviteFriends,
                                    ImageView contactAvatar, TextView contactName, ChatDateDividerLayoutBinding groupLayout,
                                    TextView incomingMessage, LinearLayout incomingMessageLayout,
                                    LinearLayout layoutCloudIncoming, TextView linkDescription,
                                    TextView messageIncomingDate, RelativeLayout outRelId, View smallBubbleRl,
                                    TextView thankTextView) {
        this.rootView = rootView;
        this.btnInviteFriends = btnInviteFriends;
        this.contactAvatar = contactAvatar;
        this.contactName = contactName;
        this.groupLayout = groupLayout;
        this.incomingMessage = incomingMessage;
        this.incomingMessageLayout = incomingMessageLayout;
        this.layoutCloudIncoming = layoutCloudIncoming;
        this.linkDescription = linkDescription;
        this.messageIncomingDate = messageIncomingDate;
        this.outRelId = outRelId;
        this.smallBubbleRl = smallBubbleRl;
        this.thankTextView = thankTextView;
    }

    /**
     * Looks up each child under rootView in a fixed order, each step nested inside the previous
     * null check so the first miss ends the walk. id is updated before every lookup and so names
     * the failed child afterwards. A child found with the wrong widget type throws
     * ClassCastException instead.
     */
    public static MessageRowSystemLeftBinding bind(View rootView) {
        int id = R.id.btn_invite_friends;
        TextView btnInviteFriends = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (btnInviteFriends != null) {
            id = R.id.contact_avatar;
            ImageView contactAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (contactAvatar != null) {
                id = R.id.contact_name;
                TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (contactName != null) {
                    id = R.id.group_layout;
                    View groupLayoutView = ViewBindings.findChildViewById(rootView, id);
                    if (groupLayoutView != null) {
                        // Built as soon as the divider root is found, ahead of the remaining
                        // lookups; it is dropped if any later child is missing.
                        ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding
                                .bind(groupLayoutView);
                        id = R.id.incoming_message;
                        TextView incomingMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (incomingMessage != null) {
                            id = R.id.incoming_message_layout;
                            LinearLayout incomingMessageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (incomingMessageLayout != null) {
                                id = R.id.layout_cloud_incoming;
                                LinearLayout layoutCloudIncoming = (LinearLayout) ViewBindings
                                        .findChildViewById(rootView, id);
                                if (layoutCloudIncoming != null) {
                                    id = R.id.link_description;
                                    TextView linkDescription = (TextView) ViewBindings
                                            .findChildViewById(rootView, id);
                                    if (linkDescription != null) {
                                        id = R.id.message_incoming_date;
                                        TextView messageIncomingDate = (TextView) ViewBindings
                                                .findChildViewById(rootView, id);
                                        if (messageIncomingDate != null) {
                                            id = R.id.out_rel_id;
                                            RelativeLayout outRelId = (RelativeLayout) ViewBindings
                                                    .findChildViewById(rootView, id);
                                            if (outRelId != null) {
                                                id = R.id.small_bubble_rl;
                                                // No cast, because the field type is plain View.
                                                View smallBubbleRl = ViewBindings.findChildViewById(rootView, id);
                                                if (smallBubbleRl != null) {
                                                    id = R.id.thank_text_view;
                                                    TextView thankTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (thankTextView != null) {
                                                        // rootView is cast to LinearLayout only here, after
                                                        // all lookups, so a root of another type fails at
                                                        // this point with ClassCastException.
                                                        return new MessageRowSystemLeftBinding((LinearLayout) rootView,
                                                                btnInviteFriends, contactAvatar, contactName, groupLayoutBinding,
                                                                incomingMessage, incomingMessageLayout, layoutCloudIncoming, linkDescription,
                                                                messageIncomingDate, outRelId, smallBubbleRl, thankTextView);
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
        }
        // Reached only on a null lookup. Example: if everything through link_description exists
        // but message_incoming_date does not, id is R.id.message_incoming_date, and the exception
        // text ends with its package:id/message_incoming_date resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent, so no container layout params apply and nothing is attached.
     */
    public static MessageRowSystemLeftBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageRowSystemLeftBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach is always false here so that the inflated layout root goes to bind; parent, if
        // non-null, still supplies matching layout params.
        View rootView = inflater.inflate(R.layout.message_row_system_left, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, otherwise
            // NullPointerException.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
