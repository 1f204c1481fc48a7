/*
 * Gives typed access to the children of a page layout whose root is a LinearLayout containing a
 * generic View, four TextViews and one ImageView. inflate builds the tree from the layout resource
 * and passes it to bind. bind walks the six IDs in declaration order and returns a holder only if
 * every one resolves, otherwise throwing with the first missing ID. No state is kept besides the
 * final view references set once in the private constructor.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GettingStartedSixPageBinding {
    private final LinearLayout rootView;
    public final View coordinator;
    public final TextView learnMoreButton;
    public final TextView mainText;
    public final TextView pageTitle;
    public final ImageView secureImage;
    public final TextView titleText;

    /**
     * Private, so instances come only from bind, which passes a non-null value for every argument.
     */
    private GettingStartedSixPageBinding(LinearLayout linearLayout, View view, TextView textView, TextView textView2, TextView textView3, ImageView imageView, TextView textView4) {
        this.rootView = linearLayout;
        this.coordinator = view;
        this.learnMoreButton = textView;
        this.mainText = textView2;
        this.pageTitle = textView3;
        this.secureImage = imageView;
        this.titleText = textView4;
    }

    public static GettingStartedSixPageBinding bind(View view) {
        // The order of checks decides which ID is reported: with coordinator absent the error
        // names coordinator regardless of the other five, because the nested ifs stop at the first
        // null.
        int missingId = R.id.coordinator;
        View coordinatorView = ViewBindings.findChildViewById(view, R.id.coordinator);
        if (coordinatorView != null) {
            missingId = R.id.learn_more_button;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.learn_more_button);
            if (textView != null) {
                missingId = R.id.main_text;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.main_text);
                if (textView2 != null) {
                    missingId = R.id.page_title;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.page_title);
                    if (textView3 != null) {
                        missingId = R.id.secure_image;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.secure_image);
                        if (imageView != null) {
                            missingId = R.id.title_text;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
                            if (textView4 != null) {
                                // The root must be a LinearLayout or this cast throws
                                // ClassCastException.
                                return new GettingStartedSixPageBinding((LinearLayout) view, coordinatorView, textView, textView2, textView3, imageView, textView4);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static GettingStartedSixPageBinding inflate(LayoutInflater layoutInflater) {
        // Shorthand for inflating without a parent and without attaching.
        return inflate(layoutInflater, null, false);
    }

    public static GettingStartedSixPageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach false is passed so the result is the page's own root; passing true would make the
        // call return the parent instead of the page root that bind expects.
        View inflate = layoutInflater.inflate(R.layout.getting_started_six_page, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the root as its concrete LinearLayout type; getRoot below widens it to View.
     */
    public LinearLayout getRoot_2() {
        return this.rootView;
    }

    public View getRoot() {
        return getRoot_2();
    }
}
