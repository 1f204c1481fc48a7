/*
 * Binds the invite buttons layout, rooted in a LinearLayout, and exposes two nested LinearLayouts.
 * The inflate overloads inflate the layout without attaching, add the result to the parent when
 * asked, and delegate to bind. bind looks up call_out_include and then invite_long_button, and
 * throws naming the first one that is absent.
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

public final class InviteButtonsLayoutBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout callOutInclude;
    @NonNull
    public final LinearLayout inviteLongButton;

    private InviteButtonsLayoutBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout callOutInclude, @NonNull LinearLayout inviteLongButton) {
        this.rootView = rootView;
        this.callOutInclude = callOutInclude;
        this.inviteLongButton = inviteLongButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InviteButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent and false means the root is created detached and has no layout
        // parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InviteButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.invite_buttons_layout, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, in which case the caller must supply a
            // non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InviteButtonsLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The assignment inside the argument list records the id before the lookup, so a miss
            // leaves id pointing at this view.
            LinearLayout callOutInclude = (LinearLayout) ViewBindings.findChildViewById(rootView, id = R.id.call_out_include);
            if (callOutInclude == null) {
                break missingId;
            }

            LinearLayout inviteLongButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id = R.id.invite_long_button);
            if (inviteLongButton == null) {
                break missingId;
            }

            // Both lookups have returned non-null views at this point, so the binding is complete.
            return new InviteButtonsLayoutBinding((LinearLayout) rootView, callOutInclude,
                inviteLongButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
