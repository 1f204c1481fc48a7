/*
 * Wraps the inflated message_row_contact_incoming_left layout and exposes its child views as typed
 * final fields, so row code can reach each view without searching for it again. Callers either
 * inflate the layout through one of the two inflate overloads, both of which end in bind, or pass
 * an already inflated root straight to bind. Bind checks every required id in a fixed order and
 * throws on the first one it cannot find. An instance exists only after every lookup has
 * succeeded, and the fields are set once and never reassigned.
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

public final class MessageRowContactIncomingLeftBinding {
    /**
     * Kept private and typed as LinearLayout. Bind casts the passed root to this type, so the
     * layout's top-level element must be a LinearLayout.
     */
    private final LinearLayout rootView;
    public final TextView bottomClickableFieldIncoming;
    public final LinearLayout bubbleContainerIncoming;
    public final LinearLayout clickableContainer;
    public final ImageView contactAvatar;
    public final ImageView contactAvatarIncoming;
    public final TextView contactName;
    public final TextView contactNameIncoming;
    /**
     * Holds the nested binding that bind builds from the view with id group_layout, not that view
     * itself. Views inside that sub-layout are reached through this object.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    /**
     * Typed as plain View, so bind does no cast on this lookup and accepts any widget class at
     * that id.
     */
    public final View horizontalLineIncoming;
    public final CardView incomingContactLayoutCard;
    public final LinearLayout layoutCloudIncoming;
    public final TextView messageDate;
    public final View smallBubbleRl;

    /**
     * Private, so bind is the only way to create an instance. Arguments arrive in the order bind
     * collects them, and each has already been checked as non-null.
     */
    private MessageRowContactIncomingLeftBinding(LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, LinearLayout linearLayout3, ImageView imageView, ImageView imageView2, TextView textView2, TextView textView3, ChatDateDividerLayoutBinding chatDateDividerLayoutBinding, View view, CardView cardView, LinearLayout linearLayout4, TextView textView4, View view2) {
        this.rootView = linearLayout;
        this.bottomClickableFieldIncoming = textView;
        this.bubbleContainerIncoming = linearLayout2;
        this.clickableContainer = linearLayout3;
        this.contactAvatar = imageView;
        this.contactAvatarIncoming = imageView2;
        this.contactName = textView2;
        this.contactNameIncoming = textView3;
        this.groupLayout = chatDateDividerLayoutBinding;
        this.horizontalLineIncoming = view;
        this.incomingContactLayoutCard = cardView;
        this.layoutCloudIncoming = linearLayout4;
        this.messageDate = textView4;
        this.smallBubbleRl = view2;
    }

    /**
     * Returns the same object as getRoot_2, widened to View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }

    public static MessageRowContactIncomingLeftBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates with attachToRoot set to false, so the parent only supplies layout parameters, then
     * adds the view itself when attachToParent is true. In that case viewGroup must be non-null,
     * or addView throws a NullPointerException. The one-argument overload passes a null parent and
     * false, which gives a detached root.
     */
    public static MessageRowContactIncomingLeftBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.message_row_contact_incoming_left, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Looks up each of the thirteen required child ids in turn and returns a binding only when all
     * of them are found. The first null result stops the nesting and drops through to the throw at
     * the end. Each cast throws a ClassCastException if the view at that id has a different class.
     */
    public static MessageRowContactIncomingLeftBinding bind(View view) {
        // missingId is reassigned just before each lookup, so when the chain stops it still holds
        // the id that failed. For example, if contact_name is absent, missingId was last set to
        // R.id.contact_name, and the thrown message ends with that id's name.
        int missingId = R.id.bottom_clickable_field_incoming;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.bottom_clickable_field_incoming);
        if (textView != null) {
            missingId = R.id.bubble_container_incoming;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.bubble_container_incoming);
            if (linearLayout != null) {
                missingId = R.id.clickable_container;
                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.clickable_container);
                if (linearLayout2 != null) {
                    missingId = R.id.contact_avatar;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.contact_avatar);
                    if (imageView != null) {
                        missingId = R.id.contact_avatar_incoming;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.contact_avatar_incoming);
                        if (imageView2 != null) {
                            missingId = R.id.contact_name;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.contact_name);
                            if (textView2 != null) {
                                missingId = R.id.contact_name_incoming;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.contact_name_incoming);
                                if (textView3 != null) {
                                    missingId = R.id.group_layout;
                                    View groupLayoutView = ViewBindings.findChildViewById(view, R.id.group_layout);
                                    if (groupLayoutView != null) {
                                        // The nested binding is built before the remaining ids are
                                        // checked. Any exception from its own bind therefore
                                        // surfaces ahead of a missing horizontal_line_incoming or
                                        // any later view.
                                        ChatDateDividerLayoutBinding bind = ChatDateDividerLayoutBinding.bind(groupLayoutView);
                                        missingId = R.id.horizontal_line_incoming;
                                        View horizontalLineView = ViewBindings.findChildViewById(view, R.id.horizontal_line_incoming);
                                        if (horizontalLineView != null) {
                                            missingId = R.id.incoming_contact_layout_card;
                                            CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.incoming_contact_layout_card);
                                            if (cardView != null) {
                                                missingId = R.id.layout_cloud_incoming;
                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_cloud_incoming);
                                                if (linearLayout3 != null) {
                                                    missingId = R.id.message_date;
                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.message_date);
                                                    if (textView4 != null) {
                                                        missingId = R.id.small_bubble_rl;
                                                        View smallBubbleView = ViewBindings.findChildViewById(view, R.id.small_bubble_rl);
                                                        if (smallBubbleView != null) {
                                                            // The root cast runs only after every child lookup
                                                            // succeeds. A root that is not a LinearLayout
                                                            // therefore fails with a ClassCastException, not
                                                            // with the missing-view message.
                                                            return new MessageRowContactIncomingLeftBinding((LinearLayout) view, textView, linearLayout, linearLayout2, imageView, imageView2, textView2, textView3, bind, horizontalLineView, cardView, linearLayout3, textView4, smallBubbleView);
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
        // Reached only when some lookup returned null. getResourceName turns the stored int id
        // into its full package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
