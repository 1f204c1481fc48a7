/*
 * Binds the message_row_system layout, a LinearLayout root, to typed references for its twelve
 * required children. These include a nested ChatDateDividerLayoutBinding for group_layout. Callers
 * use one of the inflate overloads or call bind on an already inflated root. bind checks the
 * children one by one in a fixed order and builds the instance only when all are present,
 * otherwise it throws naming the first missing ID. smallBubbleRl is held as a plain View, so its
 * lookup carries no cast and accepts any view type.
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

public final class MessageRowSystemBinding {
    /**
     * Root of the layout, obtained by casting the view passed to bind; exposed through getRoot.
     */
    private final LinearLayout rootView;

    public final TextView btnInviteFriends;

    public final ImageView contactAvatar;

    public final TextView contactName;

    /**
     * Sub-binding for the date divider, constructed from the group_layout view found during bind.
     */
    public final ChatDateDividerLayoutBinding groupLayout;

    public final TextView incomingMessage;

    public final LinearLayout incomingMessageLayout;

    public final RelativeLayout incomingMsg;

    public final LinearLayout layoutCloudIncoming;

    public final TextView linkDescription;

    public final TextView messageDate;

    /**
     * Declared as View rather than a concrete widget, so bind accepts whatever view type carries
     * small_bubble_rl.
     */
    public final View smallBubbleRl;

    public final TextView thankTextView;

    /**
     * Private. bind invokes it only after all twelve lookups return non-null, so every public
     * field is set once and never null.
     */
    private MessageRowSystemBinding(LinearLayout rootView, TextView btnInviteFriends,
                                   ImageView contactAvatar, TextView contactName, ChatDateDividerLayoutBinding groupLayout,
                                   TextView incomingMessage, LinearLayout incomingMessageLayout, RelativeLayout incomingMsg,
                                   LinearLayout layoutCloudIncoming, TextView linkDescription, TextView messageDate, View smallBubbleRl,
                                   TextView thankTextView) {
        this.rootView = rootView;
        this.btnInviteFriends = btnInviteFriends;
        this.contactAvatar = contactAvatar;
        this.contactName = contactName;
        this.groupLayout = groupLayout;
        this.incomingMessage = incomingMessage;
        this.incomingMessageLayout = incomingMessageLayout;
        this.incomingMsg = incomingMsg;
        this.layoutCloudIncoming = layoutCloudIncoming;
        this.linkDescription = linkDescription;
        this.messageDate = messageDate;
        this.smallBubbleRl = smallBubbleRl;
        this.thankTextView = thankTextView;
    }

    /**
     * Performs twelve ordered child lookups under rootView, each gated by the previous one's null
     * check. id is overwritten before each lookup, so after the nesting unwinds it holds the ID
     * that failed. Every cast must match the real widget type, or a ClassCastException escapes
     * instead of the missing-view error.
     */
    public static MessageRowSystemBinding bind(View rootView) {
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
                        // Created right after group_layout is found, before the remaining lookups;
                        // if a later one fails, this binding is discarded.
                        ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding
                                .bind(groupLayoutView);
                        id = R.id.incoming_message;
                        TextView incomingMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (incomingMessage != null) {
                            id = R.id.incoming_message_layout;
                            LinearLayout incomingMessageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (incomingMessageLayout != null) {
                                id = R.id.incoming_msg;
                                RelativeLayout incomingMsg = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                if (incomingMsg != null) {
                                    id = R.id.layout_cloud_incoming;
                                    LinearLayout layoutCloudIncoming = (LinearLayout) ViewBindings
                                            .findChildViewById(rootView, id);
                                    if (layoutCloudIncoming != null) {
                                        id = R.id.link_description;
                                        TextView linkDescription = (TextView) ViewBindings
                                                .findChildViewById(rootView, id);
                                        if (linkDescription != null) {
                                            id = R.id.message_date;
                                            TextView messageDate = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (messageDate != null) {
                                                id = R.id.small_bubble_rl;
                                                // No cast here, since the field is a plain View.
                                                View smallBubbleRl = ViewBindings.findChildViewById(rootView, id);
                                                if (smallBubbleRl != null) {
                                                    id = R.id.thank_text_view;
                                                    TextView thankTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (thankTextView != null) {
                                                        // The cast of rootView to LinearLayout is the last
                                                        // step, so a non-LinearLayout root passes every
                                                        // lookup and then throws ClassCastException.
                                                        return new MessageRowSystemBinding((LinearLayout) rootView, btnInviteFriends,
                                                                contactAvatar, contactName, groupLayoutBinding, incomingMessage,
                                                                incomingMessageLayout, incomingMsg, layoutCloudIncoming, linkDescription,
                                                                messageDate, smallBubbleRl, thankTextView);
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
        // Only reached when some lookup returned null. Example: with the first eleven children
        // present and thank_text_view missing, id equals R.id.thank_text_view, and the message
        // ends with its package:id/thank_text_view resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Parentless form: the root gets no layout params from a container and is not attached.
     */
    public static MessageRowSystemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageRowSystemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false so that the returned view is the layout root that bind needs.
        // A non-null parent still shapes the root's layout params.
        View rootView = inflater.inflate(R.layout.message_row_system, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, otherwise this throws
            // NullPointerException.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
