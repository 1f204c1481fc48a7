/*
 * Binds the keypad bottom sheet layout, rooted in a LinearLayout, to a holder for its close
 * button, line image, number EditText, hang-up image and a nested dialer binding. Both inflate
 * overloads inflate the layout detached, attach it to the parent when asked, and pass the root to
 * bind. bind looks up five children in order; for dail_layout it finds the child view and then
 * builds a ViewDialerBinding from it, so that class resolves the nested view's own children. Any
 * missing id ends bind with a NullPointerException naming the first absent view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class KeypadBottomSheetLayoutBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView closeKeypad;
    /**
     * Holds a binding for the included dialer rather than a raw View.
     */
    @NonNull
    public final ViewDialerBinding dailLayout;
    @NonNull
    public final ImageView lineImage;
    @NonNull
    public final EditText screenTabDialerEditTextNumber;
    @NonNull
    public final ImageView viewCallTryingImageButtonHang;

    private KeypadBottomSheetLayoutBinding(@NonNull LinearLayout rootView,
        @NonNull ImageView closeKeypad, @NonNull ViewDialerBinding dailLayout,
        @NonNull ImageView lineImage, @NonNull EditText screenTabDialerEditTextNumber,
        @NonNull ImageView viewCallTryingImageButtonHang) {
        this.rootView = rootView;
        this.closeKeypad = closeKeypad;
        this.dailLayout = dailLayout;
        this.lineImage = lineImage;
        this.screenTabDialerEditTextNumber = screenTabDialerEditTextNumber;
        this.viewCallTryingImageButtonHang = viewCallTryingImageButtonHang;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KeypadBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KeypadBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.keypad_bottom_sheet_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KeypadBottomSheetLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.close_keypad;
            ImageView closeKeypad = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeKeypad == null) {
                break missingId;
            }

            id = R.id.dail_layout;
            // Kept as a plain View because it is only passed on to ViewDialerBinding.bind and is
            // not stored itself.
            View dailLayout = ViewBindings.findChildViewById(rootView, id);
            if (dailLayout == null) {
                break missingId;
            }
            // Any exception thrown inside ViewDialerBinding.bind propagates from here before the
            // remaining lookups run.
            ViewDialerBinding binding_dailLayout = ViewDialerBinding.bind(dailLayout);

            id = R.id.line_image;
            ImageView lineImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (lineImage == null) {
                break missingId;
            }

            // If this EditText is missing, the views found so far are dropped and the exception
            // names screen_tab_dialer_editText_number.
            id = R.id.screen_tab_dialer_editText_number;
            EditText screenTabDialerEditTextNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (screenTabDialerEditTextNumber == null) {
                break missingId;
            }

            id = R.id.view_call_trying_imageButton_hang;
            ImageView viewCallTryingImageButtonHang = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingImageButtonHang == null) {
                break missingId;
            }

            // The nested binding, not the raw dail_layout view, is what the constructor receives.
            return new KeypadBottomSheetLayoutBinding((LinearLayout) rootView, closeKeypad,
                binding_dailLayout, lineImage, screenTabDialerEditTextNumber,
                viewCallTryingImageButtonHang);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
