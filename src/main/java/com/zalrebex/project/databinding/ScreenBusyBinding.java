/*
 * Keeps direct references to the views of the screen_busy layout so that callers can reach them
 * without repeated id lookups. inflate builds the tree from R.layout.screen_busy, adds it to a
 * parent if asked, and hands the root to bind. bind finds each child by id, null-checks each
 * required one, and passes them all to the private constructor, which stores them in final fields.
 * Two views, layoutOptions and viewCallTryingImageButtonText, may be absent and then stay null.
 * Any other missing view makes bind throw a NullPointerException that names its id, and the root
 * itself must be a RelativeLayout.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.phone.CallTimer;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so bind is the only way to get an instance. Each instance ties one
 * inflated screen_busy tree to its view references, which cannot change afterwards.
 */
public final class ScreenBusyBinding {
    /**
     * Private and exposed through getRoot and getRoot_2. It is the same object bind received, cast
     * to RelativeLayout.
     */
    private final RelativeLayout rootView;
    public final View bgLayerView;
    public final ImageView callingScreenBg;
    public final RelativeLayout centerContainer;
    public final TextView dialDisplayName;
    public final TextView dialDisplayNumber;
    public final LinearLayout endCallAyout;
    /**
     * May be null: bind reads it without a null check, so callers must test it before use.
     */
    public final LinearLayout layoutOptions;
    public final TextView premiumAccountTextView;
    public final LinearLayout retryKeypadButton;
    public final ImageView retryKeypadButtonImage;
    public final ImageView vie1wCallTryingImageButtonHang;
    public final LinearLayout viewCallTryingImageButtonHang;
    /**
     * May be null for the same reason as layoutOptions. Every other public field is non-null once
     * bind returns.
     */
    public final TextView viewCallTryingImageButtonText;
    public final ImageView viewCallTryingImageViewAvatar;
    /**
     * Typed as the project's CallTimer, so the view at view_call_trying_textView_info must be of
     * that class, or the cast in bind throws ClassCastException.
     */
    public final CallTimer viewCallTryingTextViewInfo;

    /**
     * Stores the views exactly as bind found them and does no checks of its own, so all null rules
     * come from bind.
     */
    private ScreenBusyBinding(RelativeLayout rootView, View bgLayerView, ImageView callingScreenBg, RelativeLayout centerContainer, TextView dialDisplayName, TextView dialDisplayNumber, LinearLayout endCallAyout, LinearLayout layoutOptions, TextView premiumAccountTextView, LinearLayout retryKeypadButton, ImageView retryKeypadButtonImage, ImageView vie1wCallTryingImageButtonHang, LinearLayout viewCallTryingImageButtonHang, TextView viewCallTryingImageButtonText, ImageView viewCallTryingImageViewAvatar, CallTimer viewCallTryingTextViewInfo) {
        this.rootView = rootView;
        this.bgLayerView = bgLayerView;
        this.callingScreenBg = callingScreenBg;
        this.centerContainer = centerContainer;
        this.dialDisplayName = dialDisplayName;
        this.dialDisplayNumber = dialDisplayNumber;
        this.endCallAyout = endCallAyout;
        this.layoutOptions = layoutOptions;
        this.premiumAccountTextView = premiumAccountTextView;
        this.retryKeypadButton = retryKeypadButton;
        this.retryKeypadButtonImage = retryKeypadButtonImage;
        this.vie1wCallTryingImageButtonHang = vie1wCallTryingImageButtonHang;
        this.viewCallTryingImageButtonHang = viewCallTryingImageButtonHang;
        this.viewCallTryingImageButtonText = viewCallTryingImageButtonText;
        this.viewCallTryingImageViewAvatar = viewCallTryingImageViewAvatar;
        this.viewCallTryingTextViewInfo = viewCallTryingTextViewInfo;
    }

    /**
     * Returns the root widened to View. It delegates to getRoot_2, so both getters always return
     * the same object.
     */
    public View getRoot() {
        return getRoot_2();
    }

    /**
     * Returns the same root as getRoot, typed as RelativeLayout, for callers that need
     * layout-specific methods without a cast.
     */
    public RelativeLayout getRoot_2() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attach, so the root gets no layout params from a container;
     * the caller must add it to a hierarchy itself.
     */
    public static ScreenBusyBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, since addView is then called on it
     * directly.
     */
    public static ScreenBusyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attaching, so inflate returns the layout's own
        // root rather than parent, while parent still supplies layout params; the attach step is
        // done explicitly below.
        View root = inflater.inflate(R.layout.screen_busy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so if a required view is missing, the root has
        // already been added to parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Accepts any root whose tree came from screen_busy. Lookups use
     * ViewBindings.findChildViewById, which searches below rootView and yields null for an id that
     * is not present.
     */
    public static ScreenBusyBinding bind(View rootView) {
        // i is set to each required id just before its lookup, so at the throw it names the
        // failing view; for example, if bg_layer_view is found but calling_screen_bg is not, i
        // equals R.id.calling_screen_bg.
        int i = R.id.bg_layer_view;
        // Views are checked in this nesting order, so when several are missing only the first in
        // this order is reported.
        View bgLayerView = ViewBindings.findChildViewById(rootView, R.id.bg_layer_view);
        if (bgLayerView != null) {
            i = R.id.calling_screen_bg;
            ImageView callingScreenBg = (ImageView) ViewBindings.findChildViewById(rootView, R.id.calling_screen_bg);
            if (callingScreenBg != null) {
                i = R.id.center_container;
                RelativeLayout centerContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.center_container);
                if (centerContainer != null) {
                    i = R.id.dial_display_name;
                    TextView dialDisplayName = (TextView) ViewBindings.findChildViewById(rootView, R.id.dial_display_name);
                    if (dialDisplayName != null) {
                        i = R.id.dial_display_number;
                        TextView dialDisplayNumber = (TextView) ViewBindings.findChildViewById(rootView, R.id.dial_display_number);
                        if (dialDisplayNumber != null) {
                            i = R.id.end_call_ayout;
                            LinearLayout endCallAyout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.end_call_ayout);
                            if (endCallAyout != null) {
                                // Optional: no assignment to i and no null check, so a missing
                                // layout_options just leaves the field null and the walk goes on.
                                LinearLayout layoutOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_options);
                                i = R.id.premium_account_text_view;
                                TextView premiumAccountTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.premium_account_text_view);
                                if (premiumAccountTextView != null) {
                                    i = R.id.retry_keypad_button;
                                    LinearLayout retryKeypadButton = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.retry_keypad_button);
                                    if (retryKeypadButton != null) {
                                        i = R.id.retry_keypad_button_image;
                                        ImageView retryKeypadButtonImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.retry_keypad_button_image);
                                        if (retryKeypadButtonImage != null) {
                                            i = R.id.vie1w_call_trying_imageButton_hang;
                                            ImageView vie1wCallTryingImageButtonHang = (ImageView) ViewBindings.findChildViewById(rootView, R.id.vie1w_call_trying_imageButton_hang);
                                            if (vie1wCallTryingImageButtonHang != null) {
                                                i = R.id.view_call_trying_imageButton_hang;
                                                LinearLayout viewCallTryingImageButtonHang = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.view_call_trying_imageButton_hang);
                                                if (viewCallTryingImageButtonHang != null) {
                                                    // Also optional. i goes straight to the avatar id,
                                                    // so this view can never be the one named in the
                                                    // error.
                                                    TextView viewCallTryingImageButtonText = (TextView) ViewBindings.findChildViewById(rootView, R.id.view_call_trying_imageButton_text);
                                                    i = R.id.view_call_trying_imageView_avatar;
                                                    ImageView viewCallTryingImageViewAvatar = (ImageView) ViewBindings.findChildViewById(rootView, R.id.view_call_trying_imageView_avatar);
                                                    if (viewCallTryingImageViewAvatar != null) {
                                                        i = R.id.view_call_trying_textView_info;
                                                        // The cast runs before the null check: a null result
                                                        // casts without error, but a view of another class
                                                        // throws ClassCastException instead of the
                                                        // missing-view error.
                                                        CallTimer viewCallTryingTextViewInfo = (CallTimer) ViewBindings.findChildViewById(rootView, R.id.view_call_trying_textView_info);
                                                        if (viewCallTryingTextViewInfo != null) {
                                                            // The root is cast without a check, so a root that
                                                            // is not a RelativeLayout makes bind throw
                                                            // ClassCastException here.
                                                            return new ScreenBusyBinding((RelativeLayout) rootView, bgLayerView, callingScreenBg, centerContainer, dialDisplayName, dialDisplayNumber, endCallAyout, layoutOptions, premiumAccountTextView, retryKeypadButton, retryKeypadButtonImage, vie1wCallTryingImageButtonHang, viewCallTryingImageButtonHang, viewCallTryingImageButtonText, viewCallTryingImageViewAvatar, viewCallTryingTextViewInfo);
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
            }
        }
        // Reached only when some required lookup returned null. getResourceName turns i into a
        // name such as "com.zalrebex.project:id/center_container", which makes the failing view easy
        // to find in the layout.
        String missingId = rootView.getResources().getResourceName(i);
        // Nothing is returned on this path, so callers get either a binding with every required
        // field set or this exception, never a partial one.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
