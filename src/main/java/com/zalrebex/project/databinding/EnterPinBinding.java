/*
 * Binds the enter_pin layout: a PIN input, info and timer texts with a timer background, a
 * too-many-attempts message, a change-number text, and buttons to send an audio PIN or an email.
 * The inflate methods create the tree and always finish in bind. Bind resolves the eight children
 * in declaration order and creates the binding only when none is absent. The public fields are
 * final and non-null, so screen code can show or update any of them directly.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class EnterPinBinding {
    @NonNull
    private final RelativeLayout rootView;
    /**
     * A TextView, not a Button, so clicks on it depend on the layout or the caller's listener.
     */
    @NonNull
    public final TextView changeNumberTextview;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final EditText pinCode;
    @NonNull
    public final Button sendAudioPinBtn;
    @NonNull
    public final Button sendEmailBtn;
    @NonNull
    public final TextView timerText;
    /**
     * A LinearLayout kept separate from timerText, so the background container and the text can be
     * changed independently.
     */
    @NonNull
    public final LinearLayout timerTextBg;
    /**
     * The field name keeps the spelling of its resource ID, to_manyAttemps_textView, which is
     * looked up exactly as written in bind.
     */
    @NonNull
    public final TextView toManyAttempsTextView;

    private EnterPinBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView changeNumberTextview, @NonNull TextView infoText,
            @NonNull EditText pinCode, @NonNull Button sendAudioPinBtn, @NonNull Button sendEmailBtn,
            @NonNull TextView timerText, @NonNull LinearLayout timerTextBg,
            @NonNull TextView toManyAttempsTextView) {
        this.rootView = rootView;
        this.changeNumberTextview = changeNumberTextview;
        this.infoText = infoText;
        this.pinCode = pinCode;
        this.sendAudioPinBtn = sendAudioPinBtn;
        this.sendEmailBtn = sendEmailBtn;
        this.timerText = timerText;
        this.timerTextBg = timerTextBg;
        this.toManyAttempsTextView = toManyAttempsTextView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EnterPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EnterPinBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater uses the parent only for layout params; the
        // explicit addView below attaches the view when requested.
        View root = inflater.inflate(R.layout.enter_pin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnterPinBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out to report its ID.
        int id;
        missingId: {
            id = R.id.change_number_textview;
            TextView changeNumberTextview = ViewBindings.findChildViewById(rootView, id);
            if (changeNumberTextview == null) {
                break missingId;
            }

            id = R.id.info_text;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.pin_code;
            EditText pinCode = ViewBindings.findChildViewById(rootView, id);
            if (pinCode == null) {
                break missingId;
            }

            id = R.id.send_audio_pin_btn;
            Button sendAudioPinBtn = ViewBindings.findChildViewById(rootView, id);
            if (sendAudioPinBtn == null) {
                break missingId;
            }

            id = R.id.send_email_btn;
            Button sendEmailBtn = ViewBindings.findChildViewById(rootView, id);
            if (sendEmailBtn == null) {
                break missingId;
            }

            id = R.id.timer_text;
            TextView timerText = ViewBindings.findChildViewById(rootView, id);
            if (timerText == null) {
                break missingId;
            }

            id = R.id.timer_text_bg;
            LinearLayout timerTextBg = ViewBindings.findChildViewById(rootView, id);
            if (timerTextBg == null) {
                break missingId;
            }

            // This ID mixes underscores and camel case. It must match the layout's declaration
            // exactly, or this step reports it as missing.
            id = R.id.to_manyAttemps_textView;
            TextView toManyAttempsTextView = ViewBindings.findChildViewById(rootView, id);
            if (toManyAttempsTextView == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed. The root must be a RelativeLayout for
            // the cast to work.
            return new EnterPinBinding((RelativeLayout) rootView, changeNumberTextview, infoText,
                    pinCode, sendAudioPinBtn, sendEmailBtn, timerText, timerTextBg,
                    toManyAttempsTextView);
        }
        // id holds the failing lookup's ID, and lookups stop at the first gap. If pin_code and
        // timer_text are both missing, the error names pin_code only.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
