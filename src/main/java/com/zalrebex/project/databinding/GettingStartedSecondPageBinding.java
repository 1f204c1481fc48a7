/*
 * Binds a LinearLayout-rooted page layout to fields for its six required children: a plain View,
 * four TextViews and an ImageView. Callers either inflate the page layout through an inflate
 * overload, which forwards the new root to bind, or call bind on a view inflated elsewhere. bind
 * checks the children one after another and constructs the holder only once all six are found, so
 * each public field of an instance is non-null and never reassigned.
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

public final class GettingStartedSecondPageBinding {
    private final LinearLayout rootView;
    /**
     * Typed only as View, so callers must cast it themselves if they need a specific widget class.
     */
    public final View coordinator;
    public final TextView learnMoreButton;
    public final TextView mainText;
    public final TextView pageTitle;
    public final ImageView secureImage;
    public final TextView titleText;

    private GettingStartedSecondPageBinding(LinearLayout linearLayout, View view, TextView textView, TextView textView2, TextView textView3, ImageView imageView, TextView textView4) {
        this.rootView = linearLayout;
        this.coordinator = view;
        this.learnMoreButton = textView;
        this.mainText = textView2;
        this.pageTitle = textView3;
        this.secureImage = imageView;
        this.titleText = textView4;
    }

    public static GettingStartedSecondPageBinding bind(View view) {
        // Each missingId update comes before its lookup; if coordinator through page_title are
        // found and secure_image is not, missingId is R.id.secure_image when control reaches the
        // throw, and title_text is never looked up.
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
                                // Casting the root to LinearLayout throws ClassCastException if
                                // bind receives a view of another class.
                                return new GettingStartedSecondPageBinding((LinearLayout) view, coordinatorView, textView, textView2, textView3, imageView, textView4);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its readable resource name for the message;
        // the exception type is NullPointerException even though nothing null is dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static GettingStartedSecondPageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static GettingStartedSecondPageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach false keeps the inflated root as the View passed to bind; the parent, when given,
        // only provides layout params until addView is called.
        View inflate = layoutInflater.inflate(R.layout.getting_started_second_page, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }

    /**
     * Widens the LinearLayout root from getRoot_2 to View.
     */
    public View getRoot() {
        return getRoot_2();
    }
}
