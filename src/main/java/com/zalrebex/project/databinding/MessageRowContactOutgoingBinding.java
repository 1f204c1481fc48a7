/*
 * Binds the message_row_contact_outgoing layout, whose root is a RelativeLayout, to eleven typed
 * view fields plus one nested binding for the group_layout sub-layout. The two inflate overloads
 * create the view hierarchy and pass it to bind. Bind can also be called directly on an existing
 * root. Bind walks the ids in a fixed order, records which id it is checking, and either builds
 * the object through the private constructor or throws naming the first absent id.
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

import androidx.viewbinding.ViewBindings;

public final class MessageRowContactOutgoingBinding {
    /**
     * Private root, typed as RelativeLayout because bind casts the passed view to that class.
     */
    private final RelativeLayout rootView;
    public final TextView bottomClickableFieldOutgoing;
    public final LinearLayout bubbleContainerOutgoing;
    public final LinearLayout clickableContainer;
    public final ImageView contactAvatarOutgoing;
    public final TextView contactNameOutgoing;
    /**
     * Stores the nested binding created from the group_layout view, not the raw view.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final View horizontalLineOutgoing;
    /**
     * This container is a RelativeLayout here, so code that treats it as a LinearLayout would not
     * compile against this field.
     */
    public final RelativeLayout layoutCloudOutgoing;
    public final TextView messageDate;
    public final CardView outgoingContactLayoutCard;
    public final View smallBubbleRl;

    /**
     * Only bind calls this. Parameter order follows the order of the lookups in bind, and every
     * argument is non-null by the time it arrives.
     */
    private MessageRowContactOutgoingBinding(RelativeLayout relativeLayout, TextView textView, LinearLayout linearLayout, LinearLayout linearLayout2, ImageView imageView, TextView textView2, ChatDateDividerLayoutBinding chatDateDividerLayoutBinding, View view, RelativeLayout relativeLayout2, TextView textView3, CardView cardView, View view2) {
        this.rootView = relativeLayout;
        this.bottomClickableFieldOutgoing = textView;
        this.bubbleContainerOutgoing = linearLayout;
        this.clickableContainer = linearLayout2;
        this.contactAvatarOutgoing = imageView;
        this.contactNameOutgoing = textView2;
        this.groupLayout = chatDateDividerLayoutBinding;
        this.horizontalLineOutgoing = view;
        this.layoutCloudOutgoing = relativeLayout2;
        this.messageDate = textView3;
        this.outgoingContactLayoutCard = cardView;
        this.smallBubbleRl = view2;
    }

    /**
     * Gives the same instance as getRoot_2, typed as View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }

    public static MessageRowContactOutgoingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater never attaches the view itself (false is always passed), and adding to
     * viewGroup happens here only when attachToParent is true. A true flag with a null viewGroup
     * throws from addView. The result of bind is returned whether or not the view was attached.
     */
    public static MessageRowContactOutgoingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.message_row_contact_outgoing, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Performs eleven lookups, each nested inside the success of the one before. A binding is
     * returned only if every view is present, and otherwise control falls to the single throw. A
     * view of the wrong class at any id raises a ClassCastException from its cast.
     */
    public static MessageRowContactOutgoingBinding bind(View view) {
        // Set before each lookup so that, when the chain breaks, it names the id that was not
        // found. For example, if horizontal_line_outgoing is missing, missingId holds
        // R.id.horizontal_line_outgoing when the throw runs.
        int missingId = R.id.bottom_clickable_field_outgoing;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.bottom_clickable_field_outgoing);
        if (textView != null) {
            missingId = R.id.bubble_container_outgoing;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.bubble_container_outgoing);
            if (linearLayout != null) {
                missingId = R.id.clickable_container;
                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.clickable_container);
                if (linearLayout2 != null) {
                    missingId = R.id.contact_avatar_outgoing;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.contact_avatar_outgoing);
                    if (imageView != null) {
                        missingId = R.id.contact_name_outgoing;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.contact_name_outgoing);
                        if (textView2 != null) {
                            missingId = R.id.group_layout;
                            View groupLayoutView = ViewBindings.findChildViewById(view, R.id.group_layout);
                            if (groupLayoutView != null) {
                                // The sub-binding is created as soon as its root is found, so a
                                // failure inside it is raised before layout_cloud_outgoing and the
                                // ids after it are checked.
                                ChatDateDividerLayoutBinding bind = ChatDateDividerLayoutBinding.bind(groupLayoutView);
                                missingId = R.id.horizontal_line_outgoing;
                                View horizontalLineView = ViewBindings.findChildViewById(view, R.id.horizontal_line_outgoing);
                                if (horizontalLineView != null) {
                                    missingId = R.id.layout_cloud_outgoing;
                                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layout_cloud_outgoing);
                                    if (relativeLayout != null) {
                                        missingId = R.id.message_date;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.message_date);
                                        if (textView3 != null) {
                                            missingId = R.id.outgoing_contact_layout_card;
                                            CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.outgoing_contact_layout_card);
                                            if (cardView != null) {
                                                missingId = R.id.small_bubble_rl;
                                                View smallBubbleView = ViewBindings.findChildViewById(view, R.id.small_bubble_rl);
                                                if (smallBubbleView != null) {
                                                    // The root is cast to RelativeLayout only here,
                                                    // after all child views are found, so a wrongly
                                                    // typed root gives a ClassCastException rather than
                                                    // the missing-view error.
                                                    return new MessageRowContactOutgoingBinding((RelativeLayout) view, textView, linearLayout, linearLayout2, imageView, textView2, bind, horizontalLineView, relativeLayout, textView3, cardView, smallBubbleView);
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
        // Runs only after a failed lookup. The int id is resolved to its full resource name so the
        // message identifies the absent view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
