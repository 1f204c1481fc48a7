/*
 * Wraps the contact_info_buttons layout in typed references to its button containers, all of them
 * LinearLayouts. inflate builds the layout and passes the root to bind. bind resolves four
 * children by ID in turn and stops at the first missing one with a NullPointerException that names
 * that ID. One of the five public fields, layoutButtons, is not a child at all but the root
 * itself, so it and getRoot refer to the same view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ContactInfoButtonsBinding {
    @NonNull
    public final LinearLayout callButtonLayoutId;
    @NonNull
    public final LinearLayout contactInfoCallOutLayoutZangi;
    @NonNull
    public final LinearLayout contactInfoVideoCallLayout;
    /**
     * Same object as rootView; bind assigns the root to it instead of looking up a child.
     */
    @NonNull
    public final LinearLayout layoutButtons;
    @NonNull
    public final LinearLayout messageButtonLayoutId;
    @NonNull
    private final LinearLayout rootView;

    private ContactInfoButtonsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout callButtonLayoutId,
            @NonNull LinearLayout contactInfoCallOutLayoutZangi, @NonNull LinearLayout contactInfoVideoCallLayout,
            @NonNull LinearLayout layoutButtons, @NonNull LinearLayout messageButtonLayoutId) {
        this.rootView = rootView;
        this.callButtonLayoutId = callButtonLayoutId;
        this.contactInfoCallOutLayoutZangi = contactInfoCallOutLayoutZangi;
        this.contactInfoVideoCallLayout = contactInfoVideoCallLayout;
        this.layoutButtons = layoutButtons;
        this.messageButtonLayoutId = messageButtonLayoutId;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactInfoButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without parent-derived layout params and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactInfoButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is always false here; when attachToParent is set, the root is added below, so
        // bind still gets the root and not the parent.
        View root = inflater.inflate(R.layout.contact_info_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactInfoButtonsBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so a missing view can be named in the exception.
        int id;
        // A null lookup leaves the block with id set to the failing ID; for example, if the
        // video-call child is absent, the two lookups before it succeed and the message names
        // contact_info_video_call_layout.
        missingId: {
            id = R.id.call_button_layout_id;
            LinearLayout callButtonLayoutId = ViewBindings.findChildViewById(rootView, id);
            if (callButtonLayoutId == null) {
                break missingId;
            }

            id = R.id.contact_info_call_out_layout_zangi;
            LinearLayout contactInfoCallOutLayoutZangi = ViewBindings.findChildViewById(rootView, id);
            if (contactInfoCallOutLayoutZangi == null) {
                break missingId;
            }

            id = R.id.contact_info_video_call_layout;
            LinearLayout contactInfoVideoCallLayout = ViewBindings.findChildViewById(rootView, id);
            if (contactInfoVideoCallLayout == null) {
                break missingId;
            }

            // There is no lookup and no null check here: the root view is used directly, so this
            // step cannot reach the throw.
            LinearLayout layoutButtons = (LinearLayout) rootView;

            id = R.id.message_button_layout_id;
            LinearLayout messageButtonLayoutId = ViewBindings.findChildViewById(rootView, id);
            if (messageButtonLayoutId == null) {
                break missingId;
            }

            // Requires a LinearLayout root; rootView is passed twice, once as the root and once as
            // layoutButtons.
            return new ContactInfoButtonsBinding((LinearLayout) rootView, callButtonLayoutId,
                    contactInfoCallOutLayoutZangi, contactInfoVideoCallLayout, layoutButtons, messageButtonLayoutId);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
