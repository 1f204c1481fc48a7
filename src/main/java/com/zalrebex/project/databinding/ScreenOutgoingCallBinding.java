/*
 * Connects the views of the screen_outgoing_call layout to typed fields, so callers reach each
 * control of the outgoing call screen without their own findViewById calls. Both inflate overloads
 * lead into the three-argument one, which inflates the layout, optionally adds it to a parent, and
 * then passes the root to bind. bind looks up each required id in a fixed order and either builds
 * the binding through the private constructor or throws an exception naming the first id it could
 * not find. Every field is final and set once, so a binding stays tied to the one root it was
 * built from.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.phone.CallTimer;

import androidx.viewbinding.ViewBindings;

public final class ScreenOutgoingCallBinding {
    /**
     * The layout root. bind casts it to RelativeLayout, so a layout whose top element is of
     * another type cannot be bound.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View bgLayerView;

    @NonNull
    public final ImageView callingScreenBg;

    @NonNull
    public final TextView dialDisplayName;

    @NonNull
    public final TextView dialDisplayNumber;

    @NonNull
    public final RelativeLayout firstLine;

    /**
     * This is the same object as rootView, because bind assigns the cast root here instead of
     * looking up a child by id.
     */
    @NonNull
    public final RelativeLayout layoutOptions;

    @NonNull
    public final TextView lowBandwidthInfo;

    @NonNull
    public final TextView premiumAccountTextView;

    @NonNull
    public final ImageView videoPhoneCallMessage;

    @NonNull
    public final ImageView videoPhoneCamera;

    @NonNull
    public final ImageView videoPhoneHold;

    @NonNull
    public final ImageView videoPhoneKeypad;

    @NonNull
    public final ImageView videoPhoneMute;

    @NonNull
    public final ImageView videoPhoneSpeaker;

    @NonNull
    public final TextView videoPhoneSpeakerText;

    @NonNull
    public final ImageView vie1wCallTryingImageButtonHang;

    @NonNull
    public final ImageView viewCallTryingImageViewAvatar;

    /**
     * Typed as the project's CallTimer. The generic lookup in bind is cast to this type when it is
     * assigned.
     */
    @NonNull
    public final CallTimer viewCallTryingTextViewInfo;

    private ScreenOutgoingCallBinding(@NonNull RelativeLayout rootView, @NonNull View bgLayerView,
            @NonNull ImageView callingScreenBg, @NonNull TextView dialDisplayName,
            @NonNull TextView dialDisplayNumber, @NonNull RelativeLayout firstLine,
            @NonNull RelativeLayout layoutOptions, @NonNull TextView lowBandwidthInfo,
            @NonNull TextView premiumAccountTextView, @NonNull ImageView videoPhoneCallMessage,
            @NonNull ImageView videoPhoneCamera, @NonNull ImageView videoPhoneHold,
            @NonNull ImageView videoPhoneKeypad, @NonNull ImageView videoPhoneMute,
            @NonNull ImageView videoPhoneSpeaker, @NonNull TextView videoPhoneSpeakerText,
            @NonNull ImageView vie1wCallTryingImageButtonHang,
            @NonNull ImageView viewCallTryingImageViewAvatar,
            @NonNull CallTimer viewCallTryingTextViewInfo) {
        this.rootView = rootView;
        this.bgLayerView = bgLayerView;
        this.callingScreenBg = callingScreenBg;
        this.dialDisplayName = dialDisplayName;
        this.dialDisplayNumber = dialDisplayNumber;
        this.firstLine = firstLine;
        this.layoutOptions = layoutOptions;
        this.lowBandwidthInfo = lowBandwidthInfo;
        this.premiumAccountTextView = premiumAccountTextView;
        this.videoPhoneCallMessage = videoPhoneCallMessage;
        this.videoPhoneCamera = videoPhoneCamera;
        this.videoPhoneHold = videoPhoneHold;
        this.videoPhoneKeypad = videoPhoneKeypad;
        this.videoPhoneMute = videoPhoneMute;
        this.videoPhoneSpeaker = videoPhoneSpeaker;
        this.videoPhoneSpeakerText = videoPhoneSpeakerText;
        this.vie1wCallTryingImageButtonHang = vie1wCallTryingImageButtonHang;
        this.viewCallTryingImageViewAvatar = viewCallTryingImageViewAvatar;
        this.viewCallTryingTextViewInfo = viewCallTryingTextViewInfo;
    }

    /**
     * Returns the same object held in layoutOptions, since both come from the single root passed
     * to bind.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenOutgoingCallBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means LayoutInflater has no container to build the root's layout
        // params from, so they stay unset until the caller adds the view somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenOutgoingCallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater size the root's layout params
        // for parent without adding it. The addView below does the attaching, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.screen_outgoing_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching, so if a view is missing the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    @NonNull
    public static ScreenOutgoingCallBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A null lookup breaks out of this labeled block to the throw below. The return inside the
        // block runs only when every required view was found.
        missingId: {
            id = R.id.bg_layer_view;
            // Ids are checked in this order, so the error names the first one missing. For
            // example, if both dial_display_name and first_line are absent, only dial_display_name
            // is reported.
            View bgLayerView = ViewBindings.findChildViewById(rootView, id);
            if (bgLayerView == null) {
                break missingId;
            }

            id = R.id.calling_screen_bg;
            ImageView callingScreenBg = ViewBindings.findChildViewById(rootView, id);
            if (callingScreenBg == null) {
                break missingId;
            }

            id = R.id.dial_display_name;
            TextView dialDisplayName = ViewBindings.findChildViewById(rootView, id);
            if (dialDisplayName == null) {
                break missingId;
            }

            id = R.id.dial_display_number;
            TextView dialDisplayNumber = ViewBindings.findChildViewById(rootView, id);
            if (dialDisplayNumber == null) {
                break missingId;
            }

            id = R.id.first_line;
            RelativeLayout firstLine = ViewBindings.findChildViewById(rootView, id);
            if (firstLine == null) {
                break missingId;
            }

            // This step is not an id lookup and never breaks to the error. The cast here throws
            // ClassCastException if the root is not a RelativeLayout, which happens only after the
            // first five lookups have passed.
            RelativeLayout layoutOptions = (RelativeLayout) rootView;

            id = R.id.low_bandwidth_info;
            TextView lowBandwidthInfo = ViewBindings.findChildViewById(rootView, id);
            if (lowBandwidthInfo == null) {
                break missingId;
            }

            id = R.id.premium_account_text_view;
            TextView premiumAccountTextView = ViewBindings.findChildViewById(rootView, id);
            if (premiumAccountTextView == null) {
                break missingId;
            }

            id = R.id.video_phone_call_message;
            ImageView videoPhoneCallMessage = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneCallMessage == null) {
                break missingId;
            }

            id = R.id.video_phone_camera;
            ImageView videoPhoneCamera = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneCamera == null) {
                break missingId;
            }

            id = R.id.video_phone_hold;
            ImageView videoPhoneHold = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneHold == null) {
                break missingId;
            }

            id = R.id.video_phone_keypad;
            ImageView videoPhoneKeypad = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneKeypad == null) {
                break missingId;
            }

            id = R.id.video_phone_mute;
            ImageView videoPhoneMute = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneMute == null) {
                break missingId;
            }

            id = R.id.video_phone_speaker;
            ImageView videoPhoneSpeaker = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneSpeaker == null) {
                break missingId;
            }

            id = R.id.video_phone_speaker_text;
            TextView videoPhoneSpeakerText = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneSpeakerText == null) {
                break missingId;
            }

            id = R.id.vie1w_call_trying_imageButton_hang;
            ImageView vie1wCallTryingImageButtonHang = ViewBindings.findChildViewById(rootView, id);
            if (vie1wCallTryingImageButtonHang == null) {
                break missingId;
            }

            id = R.id.view_call_trying_imageView_avatar;
            ImageView viewCallTryingImageViewAvatar = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingImageViewAvatar == null) {
                break missingId;
            }

            id = R.id.view_call_trying_textView_info;
            // The result is cast to CallTimer on assignment, so a view of another class under this
            // id throws ClassCastException instead of reaching the missing-view error.
            CallTimer viewCallTryingTextViewInfo = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingTextViewInfo == null) {
                break missingId;
            }

            // Reaching this return means every required lookup was non-null, which the
            // constructor's @NonNull parameters depend on.
            return new ScreenOutgoingCallBinding((RelativeLayout) rootView, bgLayerView,
                    callingScreenBg, dialDisplayName, dialDisplayNumber, firstLine, layoutOptions,
                    lowBandwidthInfo, premiumAccountTextView, videoPhoneCallMessage, videoPhoneCamera,
                    videoPhoneHold, videoPhoneKeypad, videoPhoneMute, videoPhoneSpeaker,
                    videoPhoneSpeakerText, vie1wCallTryingImageButtonHang, viewCallTryingImageViewAvatar,
                    viewCallTryingTextViewInfo);
        }
        // id still holds the value set just before the failed lookup, because each step assigns it
        // first. getResourceName turns that value into a package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view's resource name is carried in the exception message, so a layout that
        // lacks a required id fails here at bind time and not later when a null field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
