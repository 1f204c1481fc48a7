/*
 * Binds the getting_started_first_page layout. inflate creates the LinearLayout root, and bind
 * fetches seven required children by id, in declaration order, before calling the private
 * constructor. Any absent id stops the lookups and raises NullPointerException naming that id, so
 * a constructed instance has no null fields. The root must be a LinearLayout, because bind casts
 * it.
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

public final class GettingStartedFirstPageBinding {
    /**
     * Filled from the view with id _title, so the field name and the resource id do not match.
     * Search for _title when changing the layout.
     */
    public final TextView Title;
    /**
     * Declared as a plain View and fetched without a cast, so the layout may use any view class
     * for coordinator.
     */
    public final View coordinator;
    public final TextView learnMoreButton;
    public final TextView mainText;
    public final TextView pageTitle;
    public final ImageView secureImage;
    public final TextView titleText;
    private final LinearLayout rootView;

    private GettingStartedFirstPageBinding(LinearLayout rootView, TextView Title, View coordinator,
            TextView learnMoreButton, TextView mainText, TextView pageTitle, ImageView secureImage,
            TextView titleText) {
        this.rootView = rootView;
        this.Title = Title;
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

    public static GettingStartedFirstPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GettingStartedFirstPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done by addView below, so inflate returns the page root rather than parent.
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.getting_started_first_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GettingStartedFirstPageBinding bind(View rootView) {
        int id;
        // A null lookup breaks to the code after this block with id still set to the failing
        // lookup. For example, a missing main_text leaves id equal to R.id.main_text.
        missingId: {
            id = R.id._title;
            TextView Title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (Title == null) {
                break missingId;
            }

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

            return new GettingStartedFirstPageBinding((LinearLayout) rootView, Title, coordinator,
                    learnMoreButton, mainText, pageTitle, secureImage, titleText);
        }
        // getResourceName turns that id into package:type/entry form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
