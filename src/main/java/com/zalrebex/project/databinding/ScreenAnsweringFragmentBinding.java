/*
 * Binds the screen_answering_fragment layout, a RelativeLayout root with nineteen typed children,
 * into one holder. inflate creates the tree, optionally adds it to parent, and hands it to bind.
 * bind looks the children up in a fixed order, treating sixteen of them as required and three as
 * optional. A missing required child stops binding with an exception naming its ID. A missing
 * optional child is stored as null, so callers must null-check centerContainer,
 * closeKeypadButtonInConference and retryKeypadButtonInConference before use.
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
 * Every field is final and assigned once in the private constructor, so a holder always refers to
 * the views found at bind time; only bind creates instances.
 */
public final class ScreenAnsweringFragmentBinding {
    private final RelativeLayout rootView;
    public final View bgLayerView;
    public final ImageView callingScreenBg;
    /**
     * May be null: bind stores the result of an unchecked lookup, so this is null whenever the
     * inflated layout has no center_container child.
     */
    public final RelativeLayout centerContainer;
    /**
     * May be null for the same reason as centerContainer; no check guards
     * close_keypad_button_inConference.
     */
    public final LinearLayout closeKeypadButtonInConference;
    public final TextView dialDisplayName;
    public final TextView dialDisplayNumber;
    public final LinearLayout endCallAyout;
    public final RelativeLayout layoutOptions;
    public final LinearLayout retryKeypadButton;
    public final ImageView retryKeypadButtonImage;
    /**
     * Also optional and possibly null; the keypad fields on either side of it are guaranteed
     * non-null.
     */
    public final LinearLayout retryKeypadButtonInConference;
    public final LinearLayout unavailableKeypadButton;
    public final ImageView unavailableKeypadButtonImage;
    public final ImageView vie1wCallTryingImageButtonHang;
    public final ImageView vie1wCallTryingImageButtonHangInConference;
    public final TextView viewAnsweringFragmentMessageText;
    public final LinearLayout viewCallTryingImageButtonHang;
    public final ImageView viewCallTryingImageViewAvatar;
    /**
     * CallTimer must be a View subtype for findChildViewById to return it; the generic call
     * inserts a cast, so the view carrying view_call_trying_textView_info must be a CallTimer at
     * runtime or binding throws ClassCastException.
     */
    public final CallTimer viewCallTryingTextViewInfo;

    /**
     * Private so the holder can only come from bind, which passes null only for the three optional
     * views.
     */
    private ScreenAnsweringFragmentBinding(RelativeLayout rootView, View bgLayerView, ImageView callingScreenBg,
            RelativeLayout centerContainer, LinearLayout closeKeypadButtonInConference, TextView dialDisplayName,
            TextView dialDisplayNumber, LinearLayout endCallAyout, RelativeLayout layoutOptions,
            LinearLayout retryKeypadButton, ImageView retryKeypadButtonImage,
            LinearLayout retryKeypadButtonInConference, LinearLayout unavailableKeypadButton,
            ImageView unavailableKeypadButtonImage, ImageView vie1wCallTryingImageButtonHang,
            ImageView vie1wCallTryingImageButtonHangInConference, TextView viewAnsweringFragmentMessageText,
            LinearLayout viewCallTryingImageButtonHang, ImageView viewCallTryingImageViewAvatar,
            CallTimer viewCallTryingTextViewInfo) {
        this.rootView = rootView;
        this.bgLayerView = bgLayerView;
        this.callingScreenBg = callingScreenBg;
        this.centerContainer = centerContainer;
        this.closeKeypadButtonInConference = closeKeypadButtonInConference;
        this.dialDisplayName = dialDisplayName;
        this.dialDisplayNumber = dialDisplayNumber;
        this.endCallAyout = endCallAyout;
        this.layoutOptions = layoutOptions;
        this.retryKeypadButton = retryKeypadButton;
        this.retryKeypadButtonImage = retryKeypadButtonImage;
        this.retryKeypadButtonInConference = retryKeypadButtonInConference;
        this.unavailableKeypadButton = unavailableKeypadButton;
        this.unavailableKeypadButtonImage = unavailableKeypadButtonImage;
        this.vie1wCallTryingImageButtonHang = vie1wCallTryingImageButtonHang;
        this.vie1wCallTryingImageButtonHangInConference = vie1wCallTryingImageButtonHangInConference;
        this.viewAnsweringFragmentMessageText = viewAnsweringFragmentMessageText;
        this.viewCallTryingImageButtonHang = viewCallTryingImageButtonHang;
        this.viewCallTryingImageViewAvatar = viewCallTryingImageViewAvatar;
        this.viewCallTryingTextViewInfo = viewCallTryingTextViewInfo;
    }

    /**
     * Returns the same RelativeLayout that bind cast from its argument.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Overload with no parent: the root gets no container layout parameters and stays detached.
     */
    public static ScreenAnsweringFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent lends layout parameters but the inflater never attaches; addView runs only when
     * attachToParent is true, and then parent must be non-null.
     */
    public static ScreenAnsweringFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.screen_answering_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a holder or throws. Each required lookup first stores its ID in id, so when a null
     * result breaks out of missing_id the throw reports exactly that ID. Lookups run in the order
     * written, so only the first missing required view is reported.
     */
    public static ScreenAnsweringFragmentBinding bind(View rootView) {
        int id;
        View bgLayerView;
        ImageView callingScreenBg;
        RelativeLayout centerContainer;
        LinearLayout closeKeypadButtonInConference;
        TextView dialDisplayName;
        TextView dialDisplayNumber;
        LinearLayout endCallAyout;
        RelativeLayout layoutOptions;
        LinearLayout retryKeypadButton;
        ImageView retryKeypadButtonImage;
        LinearLayout retryKeypadButtonInConference;
        LinearLayout unavailableKeypadButton;
        ImageView unavailableKeypadButtonImage;
        ImageView vie1wCallTryingImageButtonHang;
        ImageView vie1wCallTryingImageButtonHangInConference;
        TextView viewAnsweringFragmentMessageText;
        LinearLayout viewCallTryingImageButtonHang;
        ImageView viewCallTryingImageViewAvatar;
        CallTimer viewCallTryingTextViewInfo;
        missing_id:
        {
            id = R.id.bg_layer_view;
            bgLayerView = ViewBindings.findChildViewById(rootView, id);
            if (bgLayerView == null) {
                break missing_id;
            }
            id = R.id.calling_screen_bg;
            callingScreenBg = ViewBindings.findChildViewById(rootView, id);
            if (callingScreenBg == null) {
                break missing_id;
            }
            // optional view, may be null
            centerContainer = ViewBindings.findChildViewById(rootView, R.id.center_container);
            // optional view, may be null
            closeKeypadButtonInConference = ViewBindings.findChildViewById(rootView, R.id.close_keypad_button_inConference);
            // The two optional lookups just above pass their IDs directly and leave id untouched,
            // so a later failure never reports an optional ID; for example, if center_container is
            // absent, binding continues with centerContainer null.
            id = R.id.dial_display_name;
            dialDisplayName = ViewBindings.findChildViewById(rootView, id);
            if (dialDisplayName == null) {
                break missing_id;
            }
            id = R.id.dial_display_number;
            dialDisplayNumber = ViewBindings.findChildViewById(rootView, id);
            if (dialDisplayNumber == null) {
                break missing_id;
            }
            id = R.id.end_call_ayout;
            endCallAyout = ViewBindings.findChildViewById(rootView, id);
            if (endCallAyout == null) {
                break missing_id;
            }
            id = R.id.layout_options;
            layoutOptions = ViewBindings.findChildViewById(rootView, id);
            if (layoutOptions == null) {
                break missing_id;
            }
            id = R.id.retry_keypad_button;
            retryKeypadButton = ViewBindings.findChildViewById(rootView, id);
            if (retryKeypadButton == null) {
                break missing_id;
            }
            id = R.id.retry_keypad_button_image;
            retryKeypadButtonImage = ViewBindings.findChildViewById(rootView, id);
            if (retryKeypadButtonImage == null) {
                break missing_id;
            }
            // optional view, may be null
            retryKeypadButtonInConference = ViewBindings.findChildViewById(rootView, R.id.retry_keypad_button_inConference);
            // The unchecked retry_keypad_button_inConference lookup just above likewise leaves id
            // at retry_keypad_button_image, which does no harm because that lookup already
            // succeeded.
            id = R.id.unavailable_keypad_button;
            unavailableKeypadButton = ViewBindings.findChildViewById(rootView, id);
            if (unavailableKeypadButton == null) {
                break missing_id;
            }
            id = R.id.unavailable_keypad_button_image;
            unavailableKeypadButtonImage = ViewBindings.findChildViewById(rootView, id);
            if (unavailableKeypadButtonImage == null) {
                break missing_id;
            }
            id = R.id.vie1w_call_trying_imageButton_hang;
            vie1wCallTryingImageButtonHang = ViewBindings.findChildViewById(rootView, id);
            if (vie1wCallTryingImageButtonHang == null) {
                break missing_id;
            }
            id = R.id.vie1w_call_trying_imageButton_hang_inConference;
            vie1wCallTryingImageButtonHangInConference = ViewBindings.findChildViewById(rootView, id);
            if (vie1wCallTryingImageButtonHangInConference == null) {
                break missing_id;
            }
            id = R.id.view_answering_fragment_message_text;
            viewAnsweringFragmentMessageText = ViewBindings.findChildViewById(rootView, id);
            if (viewAnsweringFragmentMessageText == null) {
                break missing_id;
            }
            id = R.id.view_call_trying_imageButton_hang;
            viewCallTryingImageButtonHang = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingImageButtonHang == null) {
                break missing_id;
            }
            id = R.id.view_call_trying_imageView_avatar;
            viewCallTryingImageViewAvatar = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingImageViewAvatar == null) {
                break missing_id;
            }
            // Last required check; passing it means all sixteen required fields are non-null
            // before the constructor runs.
            id = R.id.view_call_trying_textView_info;
            viewCallTryingTextViewInfo = ViewBindings.findChildViewById(rootView, id);
            if (viewCallTryingTextViewInfo == null) {
                break missing_id;
            }

            // The cast assumes the layout root is a RelativeLayout; any other root type makes this
            // throw ClassCastException rather than the NullPointerException below.
            return new ScreenAnsweringFragmentBinding((RelativeLayout) rootView, bgLayerView, callingScreenBg,
                    centerContainer, closeKeypadButtonInConference, dialDisplayName, dialDisplayNumber, endCallAyout,
                    layoutOptions, retryKeypadButton, retryKeypadButtonImage,
                    retryKeypadButtonInConference, unavailableKeypadButton,
                    unavailableKeypadButtonImage, vie1wCallTryingImageButtonHang,
                    vie1wCallTryingImageButtonHangInConference, viewAnsweringFragmentMessageText,
                    viewCallTryingImageButtonHang, viewCallTryingImageViewAvatar,
                    viewCallTryingTextViewInfo);
        }
        // Example: if every view up to dial_display_number exists but end_call_ayout is missing,
        // id was last set to R.id.end_call_ayout, so the message ends in id/end_call_ayout.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
