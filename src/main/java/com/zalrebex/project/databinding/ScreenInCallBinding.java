/*
 * Collects the views of the screen_in_call layout into one holder: background layers, caller name
 * and number, status texts, a row of call controls, the avatar and a CallTimer. bind takes each
 * child from the RelativeLayout root in a fixed sequence of twenty-one lookups and reuses the root
 * itself for one more field. When a lookup fails, the rest are skipped and a NullPointerException
 * names the missing id. inflate only adds the inflation step before bind, so code elsewhere can
 * read any field without null checks.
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

public final class ScreenInCallBinding {
    @NonNull
    private final RelativeLayout rootView;
    /**
     * This is a plain View, so any view class under bg_layer_view satisfies the lookup.
     */
    @NonNull
    public final View bgLayerView;
    @NonNull
    public final ImageView callingScreenBg;
    @NonNull
    public final RelativeLayout firstLine;
    @NonNull
    public final TextView inCallScreenBc;
    @NonNull
    public final TextView inCallScreenP2p;
    @NonNull
    public final TextView incallDisplayName;
    @NonNull
    public final TextView incallDisplayNumber;
    /**
     * This refers to the root itself, not a child. bind casts rootView for it, so it is always the
     * same object that getRoot returns.
     */
    @NonNull
    public final RelativeLayout layoutOptions;
    @NonNull
    public final TextView lowBandwidthInfo;
    @NonNull
    public final TextView premiumAccountTextView;
    @NonNull
    public final TextView videoInCallScreenP2p;
    @NonNull
    public final ImageView videoPhoneCamera;
    @NonNull
    public final ImageView videoPhoneHold;
    @NonNull
    public final ImageView videoPhoneKeypad;
    @NonNull
    public final ImageView videoPhoneMessage;
    @NonNull
    public final ImageView videoPhoneMute;
    @NonNull
    public final ImageView videoPhoneSpeaker;
    @NonNull
    public final TextView videoPhoneSpeakerText;
    @NonNull
    public final TextView videoPhoneText;
    @NonNull
    public final ImageView viewCallTryingImageButtonHang;
    @NonNull
    public final ImageView viewCallTryingImageViewAvatar;
    /**
     * This is the app's own CallTimer type. The view under view_call_trying_textView_info must be
     * a CallTimer, or the assignment in bind fails.
     */
    @NonNull
    public final CallTimer viewCallTryingTextViewInfo;

    /**
     * This constructor is private and takes all twenty-two child references plus the root. Only
     * bind calls it, and only after every lookup has passed.
     */
    private ScreenInCallBinding(@NonNull RelativeLayout rootView, @NonNull View bgLayerView,
            @NonNull ImageView callingScreenBg, @NonNull RelativeLayout firstLine, @NonNull TextView inCallScreenBc,
            @NonNull TextView inCallScreenP2p, @NonNull TextView incallDisplayName,
            @NonNull TextView incallDisplayNumber, @NonNull RelativeLayout layoutOptions,
            @NonNull TextView lowBandwidthInfo, @NonNull TextView premiumAccountTextView,
            @NonNull TextView videoInCallScreenP2p, @NonNull ImageView videoPhoneCamera,
            @NonNull ImageView videoPhoneHold, @NonNull ImageView videoPhoneKeypad,
            @NonNull ImageView videoPhoneMessage, @NonNull ImageView videoPhoneMute,
            @NonNull ImageView videoPhoneSpeaker, @NonNull TextView videoPhoneSpeakerText,
            @NonNull TextView videoPhoneText, @NonNull ImageView viewCallTryingImageButtonHang,
            @NonNull ImageView viewCallTryingImageViewAvatar, @NonNull CallTimer viewCallTryingTextViewInfo) {
        this.rootView = rootView;
        this.bgLayerView = bgLayerView;
        this.callingScreenBg = callingScreenBg;
        this.firstLine = firstLine;
        this.inCallScreenBc = inCallScreenBc;
        this.inCallScreenP2p = inCallScreenP2p;
        this.incallDisplayName = incallDisplayName;
        this.incallDisplayNumber = incallDisplayNumber;
        this.layoutOptions = layoutOptions;
        this.lowBandwidthInfo = lowBandwidthInfo;
        this.premiumAccountTextView = premiumAccountTextView;
        this.videoInCallScreenP2p = videoInCallScreenP2p;
        this.videoPhoneCamera = videoPhoneCamera;
        this.videoPhoneHold = videoPhoneHold;
        this.videoPhoneKeypad = videoPhoneKeypad;
        this.videoPhoneMessage = videoPhoneMessage;
        this.videoPhoneMute = videoPhoneMute;
        this.videoPhoneSpeaker = videoPhoneSpeaker;
        this.videoPhoneSpeakerText = videoPhoneSpeakerText;
        this.videoPhoneText = videoPhoneText;
        this.viewCallTryingImageButtonHang = viewCallTryingImageButtonHang;
        this.viewCallTryingImageViewAvatar = viewCallTryingImageViewAvatar;
        this.viewCallTryingTextViewInfo = viewCallTryingTextViewInfo;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenInCallBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload passes no parent, so the returned root has no parent-derived layout params
        // and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenInCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached and added to the parent only on request. A null parent
        // combined with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.screen_in_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScreenInCallBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups follow the order of the constructor parameters. The first null result leaves the
        // block with id set to that child's id. If incall_display_name is missing, for example,
        // the error names it, and incall_display_number and all later ids are never checked.
        missingId: {
            id = R.id.bg_layer_view;
            View bgLayerView = ViewBindings.findChildViewById(rootView, id);
            if (bgLayerView == null) {
                break missingId;
            }
            id = R.id.calling_screen_bg;
            ImageView callingScreenBg = ViewBindings.findChildViewById(rootView, id);
            if (callingScreenBg == null) {
                break missingId;
            }
            id = R.id.first_line;
            RelativeLayout firstLine = ViewBindings.findChildViewById(rootView, id);
            if (firstLine == null) {
                break missingId;
            }
            id = R.id.in_call_screen_bc;
            TextView inCallScreenBc = ViewBindings.findChildViewById(rootView, id);
            if (inCallScreenBc == null) {
                break missingId;
            }
            id = R.id.in_call_screen_p2p;
            TextView inCallScreenP2p = ViewBindings.findChildViewById(rootView, id);
            if (inCallScreenP2p == null) {
                break missingId;
            }
            id = R.id.incall_display_name;
            TextView incallDisplayName = ViewBindings.findChildViewById(rootView, id);
            if (incallDisplayName == null) {
                break missingId;
            }
            id = R.id.incall_display_number;
            TextView incallDisplayNumber = ViewBindings.findChildViewById(rootView, id);
            if (incallDisplayNumber == null) {
                break missingId;
            }
            // There is no lookup here, and id is not changed. This cast is the first point where a
            // non-RelativeLayout root fails: it throws ClassCastException before the lookups from
            // low_bandwidth_info onward, even if some of those ids are also absent.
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
            id = R.id.video_in_call_screen_p2p;
            TextView videoInCallScreenP2p = ViewBindings.findChildViewById(rootView, id);
            if (videoInCallScreenP2p == null) {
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
            id = R.id.video_phone_message;
            ImageView videoPhoneMessage = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneMessage == null) {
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
            id = R.id.video_phone_text;
            TextView videoPhoneText = ViewBindings.findChildViewById(rootView, id);
            if (videoPhoneText == null) {
                break missingId;
            }
            // These resource ids mix camelCase into their names. The R.id constant must match that
            // spelling exactly, or compilation fails.
            id = R.id.view_call_trying_imageButton_hang;
            ImageView viewCallTryingImageButtonHang = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingImageButtonHang == null) {
                break missingId;
            }
            id = R.id.view_call_trying_imageView_avatar;
            ImageView viewCallTryingImageViewAvatar = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingImageViewAvatar == null) {
                break missingId;
            }
            id = R.id.view_call_trying_textView_info;
            // If the view under this id is a different TextView subclass, it is rejected here by a
            // ClassCastException, not by the missing-id path.
            CallTimer viewCallTryingTextViewInfo = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingTextViewInfo == null) {
                break missingId;
            }
            // The root was already cast to RelativeLayout for layoutOptions, so this cast cannot
            // fail at this point. The argument order must match the constructor parameters one for
            // one.
            return new ScreenInCallBinding((RelativeLayout) rootView, bgLayerView, callingScreenBg, firstLine,
                    inCallScreenBc, inCallScreenP2p, incallDisplayName, incallDisplayNumber, layoutOptions,
                    lowBandwidthInfo, premiumAccountTextView, videoInCallScreenP2p, videoPhoneCamera,
                    videoPhoneHold, videoPhoneKeypad, videoPhoneMessage, videoPhoneMute, videoPhoneSpeaker,
                    videoPhoneSpeakerText, videoPhoneText, viewCallTryingImageButtonHang,
                    viewCallTryingImageViewAvatar, viewCallTryingTextViewInfo);
        }
        // The message carries the resource name, not the number, so the missing view can be found
        // in the layout by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
