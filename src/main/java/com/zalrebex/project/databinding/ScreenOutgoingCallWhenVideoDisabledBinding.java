/*
 * Connects the views of the screen_outgoing_call_when_video_disabled layout to typed fields, using
 * the same inflate-then-bind path as the outgoing call binding. It leaves out the premium account
 * text and camera controls, and it adds button_first_line, which bind looks up without requiring
 * it. Both inflate overloads lead into the three-argument one, which inflates, optionally attaches
 * the root to a parent, and calls bind. bind either builds the binding through the private
 * constructor or throws an exception naming the first missing required id.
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

public final class ScreenOutgoingCallWhenVideoDisabledBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View bgLayerView;

    /**
     * May be null, because bind stores whatever the lookup returns without checking it. Code
     * reading this field must handle the view being absent from the inflated layout.
     */
    @Nullable
    public final RelativeLayout buttonFirstLine;

    @NonNull
    public final ImageView callingScreenBg;

    @NonNull
    public final TextView dialDisplayName;

    @NonNull
    public final TextView dialDisplayNumber;

    @NonNull
    public final RelativeLayout firstLine;

    /**
     * This is the same object as rootView, taken from the cast root instead of a lookup by id.
     */
    @NonNull
    public final RelativeLayout layoutOptions;

    @NonNull
    public final TextView lowBandwidthInfo;

    @NonNull
    public final ImageView videoPhoneCallMessage;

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
     * Typed as the project's CallTimer. bind's generic lookup result is cast to this type when it
     * is assigned.
     */
    @NonNull
    public final CallTimer viewCallTryingTextViewInfo;

    /**
     * The constructor is private and called only from bind. There, every parameter except
     * buttonFirstLine has already been checked to be non-null.
     */
    private ScreenOutgoingCallWhenVideoDisabledBinding(@NonNull RelativeLayout rootView,
            @NonNull View bgLayerView, @Nullable RelativeLayout buttonFirstLine,
            @NonNull ImageView callingScreenBg, @NonNull TextView dialDisplayName,
            @NonNull TextView dialDisplayNumber, @NonNull RelativeLayout firstLine,
            @NonNull RelativeLayout layoutOptions, @NonNull TextView lowBandwidthInfo,
            @NonNull ImageView videoPhoneCallMessage, @NonNull ImageView videoPhoneHold,
            @NonNull ImageView videoPhoneKeypad, @NonNull ImageView videoPhoneMute,
            @NonNull ImageView videoPhoneSpeaker, @NonNull TextView videoPhoneSpeakerText,
            @NonNull ImageView vie1wCallTryingImageButtonHang,
            @NonNull ImageView viewCallTryingImageViewAvatar,
            @NonNull CallTimer viewCallTryingTextViewInfo) {
        this.rootView = rootView;
        this.bgLayerView = bgLayerView;
        this.buttonFirstLine = buttonFirstLine;
        this.callingScreenBg = callingScreenBg;
        this.dialDisplayName = dialDisplayName;
        this.dialDisplayNumber = dialDisplayNumber;
        this.firstLine = firstLine;
        this.layoutOptions = layoutOptions;
        this.lowBandwidthInfo = lowBandwidthInfo;
        this.videoPhoneCallMessage = videoPhoneCallMessage;
        this.videoPhoneHold = videoPhoneHold;
        this.videoPhoneKeypad = videoPhoneKeypad;
        this.videoPhoneMute = videoPhoneMute;
        this.videoPhoneSpeaker = videoPhoneSpeaker;
        this.videoPhoneSpeakerText = videoPhoneSpeakerText;
        this.vie1wCallTryingImageButtonHang = vie1wCallTryingImageButtonHang;
        this.viewCallTryingImageViewAvatar = viewCallTryingImageViewAvatar;
        this.viewCallTryingTextViewInfo = viewCallTryingTextViewInfo;
    }

    @NonNull
    public RelativeLayout getRoot() {
        // Returns the object also held in layoutOptions.
        return rootView;
    }

    @NonNull
    public static ScreenOutgoingCallWhenVideoDisabledBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container until the caller adds it
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenOutgoingCallWhenVideoDisabledBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so LayoutInflater can build matching layout params. Attaching
        // happens through addView, which needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.screen_outgoing_call_when_video_disabled, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws, the root has already been added to parent when attachToParent was true.
        return bind(root);
    }

    @NonNull
    public static ScreenOutgoingCallWhenVideoDisabledBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Any null required lookup breaks to the throw after this block. Only the full set of
        // required views reaches the return inside it.
        missingId: {
            id = R.id.bg_layer_view;
            View bgLayerView = ViewBindings.findChildViewById(rootView, id);
            if (bgLayerView == null) {
                break missingId;
            }

            // Optional view: not present in every layout variant.
            RelativeLayout buttonFirstLine = ViewBindings.findChildViewById(rootView, R.id.button_first_line);

            // id is not updated for the optional button_first_line lookup above, so at that point
            // it still holds bg_layer_view's id. This has no effect because that lookup never
            // breaks out of the block.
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

            // This step sets no id and cannot break out. The cast throws ClassCastException if the
            // root is not a RelativeLayout, which happens only after the first four required
            // lookups have passed.
            RelativeLayout layoutOptions = (RelativeLayout) rootView;

            id = R.id.low_bandwidth_info;
            TextView lowBandwidthInfo = ViewBindings.findChildViewById(rootView, id);
            if (lowBandwidthInfo == null) {
                break missingId;
            }

            id = R.id.video_phone_call_message;
            ImageView videoPhoneCallMessage = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneCallMessage == null) {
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
            // The assignment casts the result to CallTimer, so a view of a different class under
            // this id throws ClassCastException rather than the missing-view error.
            CallTimer viewCallTryingTextViewInfo = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingTextViewInfo == null) {
                break missingId;
            }

            // buttonFirstLine is passed through as found and may be null. All the other views
            // passed here were checked to be non-null above.
            return new ScreenOutgoingCallWhenVideoDisabledBinding((RelativeLayout) rootView,
                    bgLayerView, buttonFirstLine, callingScreenBg, dialDisplayName, dialDisplayNumber,
                    firstLine, layoutOptions, lowBandwidthInfo, videoPhoneCallMessage, videoPhoneHold,
                    videoPhoneKeypad, videoPhoneMute, videoPhoneSpeaker, videoPhoneSpeakerText,
                    vie1wCallTryingImageButtonHang, viewCallTryingImageViewAvatar,
                    viewCallTryingTextViewInfo);
        }
        // id holds the value assigned just before the failed lookup, so the message names the
        // first required view missing in check order.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here, with the view's resource name in the message, surfaces a layout lacking a
        // required id at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
