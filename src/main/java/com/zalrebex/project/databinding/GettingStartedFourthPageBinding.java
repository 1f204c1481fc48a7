/*
 * Binds the getting_started_fourth_page layout to six typed child references under a LinearLayout
 * root. The inflate overloads create the root and call bind, which fetches children by id in a
 * fixed sequence. bind either returns a fully populated instance or throws NullPointerException
 * naming the first missing id, so no partly filled binding is ever produced.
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

public final class GettingStartedFourthPageBinding {
    public final View coordinator;
    public final TextView learnMoreButton;
    public final TextView mainText;
    public final TextView pageTitle;
    public final ImageView secureImage;
    public final TextView titleText;
    /**
     * Private. Read it through getRootLayout for the LinearLayout type, or through getRoot for a
     * View.
     */
    private final LinearLayout rootView;

    private GettingStartedFourthPageBinding(LinearLayout rootView, View coordinator, TextView learnMoreButton,
            TextView mainText, TextView pageTitle, ImageView secureImage, TextView titleText) {
        this.rootView = rootView;
        this.coordinator = coordinator;
        this.learnMoreButton = learnMoreButton;
        this.mainText = mainText;
        this.pageTitle = pageTitle;
        this.secureImage = secureImage;
        this.titleText = titleText;
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Uses a null parent, so layout params declared on the XML root are not applied. Prefer the
     * three-argument form when a parent exists.
     */
    public static GettingStartedFourthPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GettingStartedFourthPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the page root itself. Attaching,
        // when requested, is a separate addView call on a parent that must then be non-null.
        View root = inflater.inflate(R.layout.getting_started_fourth_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GettingStartedFourthPageBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out with id left at the failing value, which the code after
        // this block turns into the exception message.
        missingId: {
            id = R.id.coordinator;
            View coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            id = R.id.learn_more_button;
            TextView learnMoreButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (learnMoreButton == null) {
                break missingId;
            }

            id = R.id.main_text;
            TextView mainText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mainText == null) {
                break missingId;
            }

            id = R.id.page_title;
            TextView pageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (pageTitle == null) {
                break missingId;
            }

            id = R.id.secure_image;
            ImageView secureImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (secureImage == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new GettingStartedFourthPageBinding((LinearLayout) rootView, coordinator, learnMoreButton,
                    mainText, pageTitle, secureImage, titleText);
        }
        // For example, a missing page_title produces a message ending in id/page_title, taken from
        // the full name that getResourceName returns.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
