/*
 * Binds the incoming call layout, rooted in a RelativeLayout, to a holder with typed fields for
 * its answer and decline buttons and labels, header text, divider, photo and name. Both inflate
 * overloads inflate the layout without attaching, add it to the parent only when asked, and then
 * hand the root to bind. bind looks up eight children in a fixed order and either returns a fully
 * populated instance or throws, so every public field of a returned binding is non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class InCallBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final FrameLayout answerBtn;
    @NonNull
    public final TextView answerText;
    @NonNull
    public final TextView appIncomingCall;
    @NonNull
    public final FrameLayout declineBtn;
    @NonNull
    public final TextView declineText;
    @NonNull
    public final FrameLayout notificationDivider;
    @NonNull
    public final ImageView photo;
    @NonNull
    public final TextView tvName;

    /**
     * Private so that construction goes through bind, which has already checked each argument.
     */
    private InCallBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout answerBtn,
        @NonNull TextView answerText, @NonNull TextView appIncomingCall,
        @NonNull FrameLayout declineBtn, @NonNull TextView declineText,
        @NonNull FrameLayout notificationDivider, @NonNull ImageView photo,
        @NonNull TextView tvName) {
        this.rootView = rootView;
        this.answerBtn = answerBtn;
        this.answerText = answerText;
        this.appIncomingCall = appIncomingCall;
        this.declineBtn = declineBtn;
        this.declineText = declineText;
        this.notificationDivider = notificationDivider;
        this.photo = photo;
        this.tvName = tvName;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InCallBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InCallBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.in_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InCallBinding bind(@NonNull View rootView) {
        // Each step overwrites id just before its search, so on a miss id names the view that was
        // not found.
        int id;
        // Leaving the labeled block through break skips the return and lands on the exception
        // path; for example, if answer_btn and answer_text exist but app_incoming_call does not,
        // the third check breaks out with id equal to R.id.app_incoming_call.
        missingId: {
            id = R.id.answer_btn;
            // If the view with this id has a different type, the cast throws ClassCastException
            // rather than the missing-view exception.
            FrameLayout answerBtn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (answerBtn == null) {
                break missingId;
            }

            id = R.id.answer_text;
            TextView answerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (answerText == null) {
                break missingId;
            }

            id = R.id.app_incoming_call;
            TextView appIncomingCall = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appIncomingCall == null) {
                break missingId;
            }

            id = R.id.decline_btn;
            FrameLayout declineBtn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (declineBtn == null) {
                break missingId;
            }

            id = R.id.decline_text;
            TextView declineText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (declineText == null) {
                break missingId;
            }

            id = R.id.notification_divider;
            FrameLayout notificationDivider = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (notificationDivider == null) {
                break missingId;
            }

            id = R.id.photo;
            ImageView photo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (photo == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // All eight lookups succeeded, so the constructor receives only non-null views.
            return new InCallBinding((RelativeLayout) rootView, answerBtn, answerText,
                appIncomingCall, declineBtn, declineText, notificationDivider, photo, tvName);
        }
        // getResourceName turns the numeric id into its full resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
