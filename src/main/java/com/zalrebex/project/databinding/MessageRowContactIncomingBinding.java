/*
 * Binds one incoming contact message row from message_row_contact_incoming. bind resolves thirteen
 * required ids under the LinearLayout root in a fixed order and wraps them, with the root, in a
 * single object. One of them, group_layout, is wrapped in turn by
 * ChatDateDividerLayoutBinding.bind, so the views inside that nested layout are reached through
 * groupLayout rather than through fields of this class. Two entries, horizontal_line_incoming and
 * small_bubble_rl, are kept as plain View because bind applies no cast to them. A missing id ends
 * the chain with an exception naming that id, and inflate sends a newly built tree through the
 * same path.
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

import androidx.viewbinding.ViewBindings;

public final class MessageRowContactIncomingBinding {
    private final LinearLayout rootView;

    public final TextView bottomClickableFieldIncoming;

    public final LinearLayout bubbleContainerIncoming;

    public final LinearLayout clickableContainer;

    public final ImageView contactAvatar;

    public final ImageView contactAvatarIncoming;

    public final TextView contactName;

    public final TextView contactNameIncoming;

    /**
     * This field is not a view but the nested binding built from the view found under
     * group_layout. Access that nested layout's children through it.
     */
    public final ChatDateDividerLayoutBinding groupLayout;

    /**
     * This field is typed as View, so bind accepts a view of any class under
     * horizontal_line_incoming.
     */
    public final View horizontalLineIncoming;

    public final CardView incomingContactLayoutCard;

    public final LinearLayout layoutCloudIncoming;

    public final TextView messageDate;

    /**
     * Like horizontalLineIncoming, this field is held as a plain View without a cast, so any view
     * class under small_bubble_rl is accepted.
     */
    public final View smallBubbleRl;

    private MessageRowContactIncomingBinding(LinearLayout rootView,
            TextView bottomClickableFieldIncoming, LinearLayout bubbleContainerIncoming,
            LinearLayout clickableContainer, ImageView contactAvatar,
            ImageView contactAvatarIncoming, TextView contactName, TextView contactNameIncoming,
            ChatDateDividerLayoutBinding groupLayout, View horizontalLineIncoming,
            CardView incomingContactLayoutCard, LinearLayout layoutCloudIncoming,
            TextView messageDate, View smallBubbleRl) {
        this.rootView = rootView;
        this.bottomClickableFieldIncoming = bottomClickableFieldIncoming;
        this.bubbleContainerIncoming = bubbleContainerIncoming;
        this.clickableContainer = clickableContainer;
        this.contactAvatar = contactAvatar;
        this.contactAvatarIncoming = contactAvatarIncoming;
        this.contactName = contactName;
        this.contactNameIncoming = contactNameIncoming;
        this.groupLayout = groupLayout;
        this.horizontalLineIncoming = horizontalLineIncoming;
        this.incomingContactLayoutCard = incomingContactLayoutCard;
        this.layoutCloudIncoming = layoutCloudIncoming;
        this.messageDate = messageDate;
        this.smallBubbleRl = smallBubbleRl;
    }

    /**
     * Each lookup first writes its id into id, so leaving the missingId block at any failed check
     * leaves id pointing at the first absent view. The order runs bottom_clickable_field_incoming,
     * bubble_container_incoming, clickable_container, contact_avatar, contact_avatar_incoming,
     * contact_name, contact_name_incoming, group_layout, horizontal_line_incoming,
     * incoming_contact_layout_card, layout_cloud_incoming, message_date, small_bubble_rl. The root
     * must be a LinearLayout, because it is cast for rootView.
     */
    public static MessageRowContactIncomingBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.bottom_clickable_field_incoming;
            TextView bottomClickableFieldIncoming = (TextView) ViewBindings.findChildViewById(view, id);
            if (bottomClickableFieldIncoming != null) {
                id = R.id.bubble_container_incoming;
                LinearLayout bubbleContainerIncoming = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (bubbleContainerIncoming != null) {
                    id = R.id.clickable_container;
                    LinearLayout clickableContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (clickableContainer != null) {
                        id = R.id.contact_avatar;
                        ImageView contactAvatar = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (contactAvatar != null) {
                            id = R.id.contact_avatar_incoming;
                            ImageView contactAvatarIncoming = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (contactAvatarIncoming != null) {
                                id = R.id.contact_name;
                                TextView contactName = (TextView) ViewBindings.findChildViewById(view, id);
                                if (contactName != null) {
                                    id = R.id.contact_name_incoming;
                                    TextView contactNameIncoming = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (contactNameIncoming != null) {
                                        id = R.id.group_layout;
                                        View groupLayout = ViewBindings.findChildViewById(view, id);
                                        if (groupLayout != null) {
                                            // The nested bind runs as soon as group_layout is
                                            // found, before horizontal_line_incoming and the later
                                            // ids are searched. Any exception it throws leaves
                                            // this method before those checks, and the missing-id
                                            // message here is never built.
                                            ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding.bind(groupLayout);
                                            id = R.id.horizontal_line_incoming;
                                            View horizontalLineIncoming = ViewBindings.findChildViewById(view, id);
                                            if (horizontalLineIncoming != null) {
                                                id = R.id.incoming_contact_layout_card;
                                                CardView incomingContactLayoutCard = (CardView) ViewBindings.findChildViewById(view, id);
                                                if (incomingContactLayoutCard != null) {
                                                    id = R.id.layout_cloud_incoming;
                                                    LinearLayout layoutCloudIncoming = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                    if (layoutCloudIncoming != null) {
                                                        id = R.id.message_date;
                                                        TextView messageDate = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (messageDate != null) {
                                                            id = R.id.small_bubble_rl;
                                                            View smallBubbleRl = ViewBindings.findChildViewById(view, id);
                                                            if (smallBubbleRl != null) {
                                                                // The arguments must follow the constructor's
                                                                // parameter order. Neighbouring parameters share
                                                                // types, such as contactAvatar and
                                                                // contactAvatarIncoming (both ImageView) and
                                                                // contactName and contactNameIncoming (both
                                                                // TextView), so swapping them would still compile
                                                                // but assign the wrong views.
                                                                return new MessageRowContactIncomingBinding((LinearLayout) view, bottomClickableFieldIncoming, bubbleContainerIncoming, clickableContainer, contactAvatar, contactAvatarIncoming, contactName, contactNameIncoming, groupLayoutBinding, horizontalLineIncoming, incomingContactLayoutCard, layoutCloudIncoming, messageDate, smallBubbleRl);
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
            }
        }
        // Here id is whichever of the thirteen ids was searched last. For example, if every view
        // through incoming_contact_layout_card exists and layout_cloud_incoming does not,
        // getResourceName returns the full package:id/layout_cloud_incoming name used in the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MessageRowContactIncomingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The row is inflated unattached so parent only provides layout parameters, and it is added to
     * parent only when attachToParent is true. That case needs a non-null parent.
     */
    public static MessageRowContactIncomingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_row_contact_incoming, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same LinearLayout that bind received. Callers use it as the row's item view or
     * attach it themselves.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
