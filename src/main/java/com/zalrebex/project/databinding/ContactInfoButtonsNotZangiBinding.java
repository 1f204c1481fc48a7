/*
 * Gives typed access to a button layout with a LinearLayout root: a call-out container and an
 * invite button, plus the root itself exposed under a second name. inflate produces the root and
 * calls bind. bind looks up the two children in order and throws a NullPointerException naming the
 * first ID it cannot find.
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

public final class ContactInfoButtonsNotZangiBinding {
    @NonNull
    public final LinearLayout contactInfoCallOutLayout;
    @NonNull
    public final LinearLayout inviteLongButton;
    /**
     * Not a looked-up child: bind stores the root view here, so it is the same view that getRoot
     * returns.
     */
    @NonNull
    public final LinearLayout nonZangiButtonInviteLayout;
    @NonNull
    private final LinearLayout rootView;

    private ContactInfoButtonsNotZangiBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout contactInfoCallOutLayout, @NonNull LinearLayout inviteLongButton,
            @NonNull LinearLayout nonZangiButtonInviteLayout) {
        this.rootView = rootView;
        this.contactInfoCallOutLayout = contactInfoCallOutLayout;
        this.inviteLongButton = inviteLongButton;
        this.nonZangiButtonInviteLayout = nonZangiButtonInviteLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactInfoButtonsNotZangiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactInfoButtonsNotZangiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the returned view is the layout root that bind expects; the
        // parent, if any, still supplies layout params.
        View root = inflater.inflate(R.layout.contact_info_buttons_not_zangi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactInfoButtonsNotZangiBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so a missing view can be named in the exception.
        int id;
        // If contact_info_call_out_layout is absent, the lookups stop before invite_long_button is
        // checked, so only that first ID appears in the message.
        missingId: {
            id = R.id.contact_info_call_out_layout;
            LinearLayout contactInfoCallOutLayout = ViewBindings.findChildViewById(rootView, id);
            if (contactInfoCallOutLayout == null) {
                break missingId;
            }

            id = R.id.invite_long_button;
            LinearLayout inviteLongButton = ViewBindings.findChildViewById(rootView, id);
            if (inviteLongButton == null) {
                break missingId;
            }

            // Taken from the root without a check, so only the two lookups above can fail.
            LinearLayout nonZangiButtonInviteLayout = (LinearLayout) rootView;

            // The root must be a LinearLayout, or this cast throws.
            return new ContactInfoButtonsNotZangiBinding((LinearLayout) rootView, contactInfoCallOutLayout,
                    inviteLongButton, nonZangiButtonInviteLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
