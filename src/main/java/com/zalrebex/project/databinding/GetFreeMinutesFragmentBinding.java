/*
 * Holds typed references to the views of the get_free_minutes_fragment layout, so callers do not
 * need to look views up by id. Either inflate overload creates the layout and passes its root to
 * bind. bind looks up twenty-nine child ids in a fixed order and stops at the first one that is
 * absent; only when every one is found does it call the private constructor, so a built instance
 * never holds a null field. The root must be a LinearLayout, because bind casts it. Every field is
 * final and is set once, by the constructor.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Each public field refers to a view found under the root by id. None of them can be null once
 * construction succeeds, because bind will not build an instance if any lookup returns null.
 */
public final class GetFreeMinutesFragmentBinding {
    public final RelativeLayout freeMinutesProgressLayout;
    public final TextView hoursText;
    public final TextView minutesText;
    public final TextView mlsText;
    public final ProgressBar progressBar;
    public final TextView rateGateText;
    public final TextView rateGateTextView;
    public final RelativeLayout rateGet;
    public final Button rateGetButton;
    public final RelativeLayout rateGetDropDownMenu;
    public final ImageView rateGetItemImage;
    public final TextView secondText;
    public final RelativeLayout sendGift;
    public final Button sendGiftBtn;
    public final ImageView sendGiftDividerLine;
    public final RelativeLayout sendGiftDropDownMenu;
    public final ImageView sendGiftItemImage;
    public final TextView sendGiftText;
    public final TextView sendGiftTextViewId;
    public final TextView shareGateText;
    public final RelativeLayout shareGet;
    public final Button shareGetBtn;
    public final RelativeLayout shareGetDropDownMenu;
    public final ImageView shareGetItemImage;
    public final TextView shareGetTextViewId;
    /**
     * The four timer TextViews are looked up independently of each other. This class never writes
     * text to any view, so keeping them up to date is the caller's job.
     */
    public final TextView timerValueHour;
    public final TextView timerValueMils;
    public final TextView timerValueMin;
    public final TextView timerValueSec;
    /**
     * Private, and exposed through getRootLayout and getRoot. It is the same object that was
     * passed to bind, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Private, so instances come only from bind, either directly or through inflate, and bind has
     * already checked every argument for null. The parameter order must stay in step with the
     * argument list in bind when views are added or removed: many parameters share a type, so a
     * swapped pair would still compile but would attach views to the wrong fields.
     */
    private GetFreeMinutesFragmentBinding(LinearLayout rootView, RelativeLayout freeMinutesProgressLayout, TextView hoursText, TextView minutesText, TextView mlsText, ProgressBar progressBar, TextView rateGateText, TextView rateGateTextView, RelativeLayout rateGet, Button rateGetButton, RelativeLayout rateGetDropDownMenu, ImageView rateGetItemImage, TextView secondText, RelativeLayout sendGift, Button sendGiftBtn, ImageView sendGiftDividerLine, RelativeLayout sendGiftDropDownMenu, ImageView sendGiftItemImage, TextView sendGiftText, TextView sendGiftTextViewId, TextView shareGateText, RelativeLayout shareGet, Button shareGetBtn, RelativeLayout shareGetDropDownMenu, ImageView shareGetItemImage, TextView shareGetTextViewId, TextView timerValueHour, TextView timerValueMils, TextView timerValueMin, TextView timerValueSec) {
        this.rootView = rootView;
        this.freeMinutesProgressLayout = freeMinutesProgressLayout;
        this.hoursText = hoursText;
        this.minutesText = minutesText;
        this.mlsText = mlsText;
        this.progressBar = progressBar;
        this.rateGateText = rateGateText;
        this.rateGateTextView = rateGateTextView;
        this.rateGet = rateGet;
        this.rateGetButton = rateGetButton;
        this.rateGetDropDownMenu = rateGetDropDownMenu;
        this.rateGetItemImage = rateGetItemImage;
        this.secondText = secondText;
        this.sendGift = sendGift;
        this.sendGiftBtn = sendGiftBtn;
        this.sendGiftDividerLine = sendGiftDividerLine;
        this.sendGiftDropDownMenu = sendGiftDropDownMenu;
        this.sendGiftItemImage = sendGiftItemImage;
        this.sendGiftText = sendGiftText;
        this.sendGiftTextViewId = sendGiftTextViewId;
        this.shareGateText = shareGateText;
        this.shareGet = shareGet;
        this.shareGetBtn = shareGetBtn;
        this.shareGetDropDownMenu = shareGetDropDownMenu;
        this.shareGetItemImage = shareGetItemImage;
        this.shareGetTextViewId = shareGetTextViewId;
        this.timerValueHour = timerValueHour;
        this.timerValueMils = timerValueMils;
        this.timerValueMin = timerValueMin;
        this.timerValueSec = timerValueSec;
    }

    /**
     * Returns the root with its concrete type, for callers that need LinearLayout methods.
     */
    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Returns the same object as getRootLayout, widened to View, for code that only needs a plain
     * View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Inflates with no parent, so layout params declared on the XML root are not applied. Use the
     * three-argument form when a parent is known.
     */
    public static GetFreeMinutesFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GetFreeMinutesFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                        boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root itself rather than
        // parent, which is what bind expects. When attaching is requested, it is done separately
        // by addView below.
        View root = inflater.inflate(R.layout.get_free_minutes_fragment, parent, false);
        // When attachToParent is true, parent must be non-null, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the addView, so if a required view is missing, the exception is thrown
        // after the root is already inside parent.
        return bind(root);
    }

    /**
     * Also accepts a root that was inflated elsewhere. rootView must be a LinearLayout that holds
     * every required id; otherwise this throws ClassCastException or the NullPointerException
     * below.
     */
    public static GetFreeMinutesFragmentBinding bind(View rootView) {
        // Holds the id currently being looked up, so after a break it identifies exactly the view
        // that was missing.
        int id;
        // Any null result breaks out of this labeled block to the error path, while reaching the
        // return means all twenty-nine lookups succeeded. Because lookups run in the listed order,
        // only the first absent id is reported: if both hours_text and timer_value_sec were
        // absent, the message would name hours_text.
        missingId: {
            id = R.id.free_minutes_progress_layout;
            // findChildViewById searches the children of rootView, not rootView itself, and the
            // result is cast to the expected widget type. A view with the right id but a different
            // class throws ClassCastException here instead of breaking out.
            RelativeLayout freeMinutesProgressLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (freeMinutesProgressLayout == null) {
                break missingId;
            }

            // Every lookup assigns id before searching, so the error path always sees the id of
            // the lookup that failed.
            id = R.id.hours_text;
            TextView hoursText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hoursText == null) {
                break missingId;
            }

            id = R.id.minutes_text;
            TextView minutesText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (minutesText == null) {
                break missingId;
            }

            id = R.id.mls_text;
            TextView mlsText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mlsText == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rate_gate_text;
            TextView rateGateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (rateGateText == null) {
                break missingId;
            }

            id = R.id.rate_gate_text_view;
            TextView rateGateTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (rateGateTextView == null) {
                break missingId;
            }

            id = R.id.rate_get;
            RelativeLayout rateGet = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rateGet == null) {
                break missingId;
            }

            id = R.id.rate_get_button;
            Button rateGetButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (rateGetButton == null) {
                break missingId;
            }

            id = R.id.rate_get_drop_down_menu;
            RelativeLayout rateGetDropDownMenu = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rateGetDropDownMenu == null) {
                break missingId;
            }

            id = R.id.rate_get_item_image;
            ImageView rateGetItemImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (rateGetItemImage == null) {
                break missingId;
            }

            id = R.id.second_text;
            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.send_gift;
            RelativeLayout sendGift = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (sendGift == null) {
                break missingId;
            }

            id = R.id.send_gift_btn;
            Button sendGiftBtn = (Button) ViewBindings.findChildViewById(rootView, id);
            if (sendGiftBtn == null) {
                break missingId;
            }

            id = R.id.send_gift_divider_line;
            ImageView sendGiftDividerLine = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sendGiftDividerLine == null) {
                break missingId;
            }

            id = R.id.send_gift_drop_down_menu;
            RelativeLayout sendGiftDropDownMenu = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (sendGiftDropDownMenu == null) {
                break missingId;
            }

            id = R.id.send_gift_item_image;
            ImageView sendGiftItemImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sendGiftItemImage == null) {
                break missingId;
            }

            id = R.id.send_gift_text;
            TextView sendGiftText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sendGiftText == null) {
                break missingId;
            }

            id = R.id.send_gift_text_view_id;
            TextView sendGiftTextViewId = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sendGiftTextViewId == null) {
                break missingId;
            }

            id = R.id.share_gate_text;
            TextView shareGateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (shareGateText == null) {
                break missingId;
            }

            id = R.id.share_get;
            RelativeLayout shareGet = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (shareGet == null) {
                break missingId;
            }

            id = R.id.share_get_btn;
            Button shareGetBtn = (Button) ViewBindings.findChildViewById(rootView, id);
            if (shareGetBtn == null) {
                break missingId;
            }

            id = R.id.share_get_drop_down_menu;
            RelativeLayout shareGetDropDownMenu = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (shareGetDropDownMenu == null) {
                break missingId;
            }

            id = R.id.share_get_item_image;
            ImageView shareGetItemImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (shareGetItemImage == null) {
                break missingId;
            }

            id = R.id.share_get_text_view_id;
            TextView shareGetTextViewId = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (shareGetTextViewId == null) {
                break missingId;
            }

            id = R.id.timer_value_hour;
            TextView timerValueHour = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timerValueHour == null) {
                break missingId;
            }

            id = R.id.timer_value_mils;
            TextView timerValueMils = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timerValueMils == null) {
                break missingId;
            }

            id = R.id.timer_value_min;
            TextView timerValueMin = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timerValueMin == null) {
                break missingId;
            }

            id = R.id.timer_value_sec;
            TextView timerValueSec = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timerValueSec == null) {
                break missingId;
            }

            // Reached only when every local is non-null. The cast assumes the layout root is a
            // LinearLayout.
            return new GetFreeMinutesFragmentBinding((LinearLayout) rootView, freeMinutesProgressLayout,
                    hoursText, minutesText, mlsText, progressBar, rateGateText, rateGateTextView, rateGet,
                    rateGetButton, rateGetDropDownMenu, rateGetItemImage, secondText, sendGift, sendGiftBtn,
                    sendGiftDividerLine, sendGiftDropDownMenu, sendGiftItemImage, sendGiftText, sendGiftTextViewId,
                    shareGateText, shareGet, shareGetBtn, shareGetDropDownMenu, shareGetItemImage, shareGetTextViewId,
                    timerValueHour, timerValueMils, timerValueMin, timerValueSec);
        }
        // Turns the int id into its full resource name, in package:type/entry form, so that a
        // missing hours_text is reported as a name ending in id/hours_text rather than as a
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is thrown rather than returned as null, so callers never receive a partly
        // bound instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
