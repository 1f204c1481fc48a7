/*
 * Holds typed references into the inflated screen_unavailable layout: background views, name and
 * number texts, a no-answer text, retry, keypad and hang-up buttons with their images, an avatar
 * and a CallTimer view. inflate builds the hierarchy and hands it to bind. bind resolves the
 * children in field order and null-checks every one except center_container. The first missing
 * required child ends binding with an exception, and a successful bind passes everything once to
 * the private constructor.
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

public final class ScreenUnavailableBinding {
    /**
     * Typed as plain View, because bind applies no cast to bg_layer_view, so any view class with
     * that id is accepted.
     */
    public final View bgLayerView;
    public final ImageView callingScreenBg;
    /**
     * The only field that can be null. bind looks up center_container without a check, so code
     * reading it must handle a layout that lacks it.
     */
    public final RelativeLayout centerContainer;
    public final ImageView chatImageView;
    public final LinearLayout chatKeypadLayoutId;
    public final TextView dialDisplayName;
    public final TextView dialDisplayNumber;
    public final LinearLayout endCallAyout;
    public final RelativeLayout layoutOptions;
    public final TextView noAnswerText;
    public final LinearLayout retryKeypadButton;
    public final ImageView retryKeypadButtonImage;
    /**
     * The view passed to bind, cast to RelativeLayout. getRootView and getRoot return it.
     */
    private final RelativeLayout rootView;
    public final LinearLayout unavailableKeypadButton;
    public final ImageView unavailableKeypadButtonImage;
    public final ImageView vie1wCallTryingImageButtonHang;
    public final LinearLayout viewCallTryingImageButtonHang;
    public final ImageView viewCallTryingImageViewAvatar;
    /**
     * Bound through a cast to CallTimer, so the view with id view_call_trying_textView_info must
     * be a CallTimer or a subclass, otherwise bind throws ClassCastException.
     */
    public final CallTimer viewCallTryingTextViewInfo;

    /**
     * Parameters follow the field declaration order, with the root first. Many share a type (five
     * ImageViews, five LinearLayouts), so bind must pass them in exactly this order, because a
     * swap would still compile.
     */
    private ScreenUnavailableBinding(RelativeLayout relativeLayout, View view, ImageView imageView, RelativeLayout relativeLayout2, ImageView imageView2, LinearLayout linearLayout, TextView textView, TextView textView2, LinearLayout linearLayout2, RelativeLayout relativeLayout3, TextView textView3, LinearLayout linearLayout3, ImageView imageView3, LinearLayout linearLayout4, ImageView imageView4, ImageView imageView5, LinearLayout linearLayout5, ImageView imageView6, CallTimer callTimer) {
        this.rootView = relativeLayout;
        this.bgLayerView = view;
        this.callingScreenBg = imageView;
        this.centerContainer = relativeLayout2;
        this.chatImageView = imageView2;
        this.chatKeypadLayoutId = linearLayout;
        this.dialDisplayName = textView;
        this.dialDisplayNumber = textView2;
        this.endCallAyout = linearLayout2;
        this.layoutOptions = relativeLayout3;
        this.noAnswerText = textView3;
        this.retryKeypadButton = linearLayout3;
        this.retryKeypadButtonImage = imageView3;
        this.unavailableKeypadButton = linearLayout4;
        this.unavailableKeypadButtonImage = imageView4;
        this.vie1wCallTryingImageButtonHang = imageView5;
        this.viewCallTryingImageButtonHang = linearLayout5;
        this.viewCallTryingImageViewAvatar = imageView6;
        this.viewCallTryingTextViewInfo = callTimer;
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    /**
     * Same root as getRootView, widened to View.
     */
    public View getRoot() {
        return getRootView();
    }

    public static ScreenUnavailableBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent only provides layout parameters during inflation. The view is attached by the
     * explicit addView, and only when z is true, which then requires a non-null viewGroup.
     */
    public static ScreenUnavailableBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.screen_unavailable, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ScreenUnavailableBinding bind(View view) {
        // Each lookup updates i before calling findChildViewById, so a failure reports the id of the exact
        // view that was missing.
        int i = R.id.bg_layer_view;
        View findViewById = ViewBindings.findChildViewById(view, i);
        if (findViewById != null) {
            i = R.id.calling_screen_bg;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                // optional view, may be missing from the layout
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.center_container);
                // The center_container lookup leaves i untouched, because it can never reach the
                // throw. The required chain resumes here with chat_image_view.
                i = R.id.chat_image_view;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView2 != null) {
                    i = R.id.chat_keypad_layout_id;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout != null) {
                        i = R.id.dial_display_name;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView != null) {
                            i = R.id.dial_display_number;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView2 != null) {
                                i = R.id.end_call_ayout;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                if (linearLayout2 != null) {
                                    i = R.id.layout_options;
                                    // Unlike center_container, layout_options is required, so a
                                    // layout without it stops binding here.
                                    RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                    if (relativeLayout2 != null) {
                                        i = R.id.no_answer_text;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView3 != null) {
                                            i = R.id.retry_keypad_button;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                            if (linearLayout3 != null) {
                                                i = R.id.retry_keypad_button_image;
                                                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                if (imageView3 != null) {
                                                    i = R.id.unavailable_keypad_button;
                                                    LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                    if (linearLayout4 != null) {
                                                        i = R.id.unavailable_keypad_button_image;
                                                        ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                        if (imageView4 != null) {
                                                            // Two separate ids are both required:
                                                            // vie1w_call_trying_imageButton_hang for an
                                                            // ImageView, and view_call_trying_imageButton_hang
                                                            // below for a LinearLayout. Renaming either in the
                                                            // layout breaks bind.
                                                            i = R.id.vie1w_call_trying_imageButton_hang;
                                                            ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                            if (imageView5 != null) {
                                                                i = R.id.view_call_trying_imageButton_hang;
                                                                LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                if (linearLayout5 != null) {
                                                                    i = R.id.view_call_trying_imageView_avatar;
                                                                    ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                                    if (imageView6 != null) {
                                                                        i = R.id.view_call_trying_textView_info;
                                                                        // Last lookup in the chain. Besides the null check,
                                                                        // the cast fails with ClassCastException if this id
                                                                        // belongs to a view that is not a CallTimer.
                                                                        CallTimer callTimer = (CallTimer) ViewBindings.findChildViewById(view, i);
                                                                        if (callTimer != null) {
                                                                            // The root is cast here, only after every required
                                                                            // child resolves. The center_container result is
                                                                            // passed through as-is, so it may be null.
                                                                            return new ScreenUnavailableBinding((RelativeLayout) view, findViewById, imageView, relativeLayout, imageView2, linearLayout, textView, textView2, linearLayout2, relativeLayout2, textView3, linearLayout3, imageView3, linearLayout4, imageView4, imageView5, linearLayout5, imageView6, callTimer);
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
                    }
                }
            }
        }
        // Any required lookup that returned null ends here. For example, a layout missing
        // no_answer_text produces an exception whose message ends with that id's full resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
