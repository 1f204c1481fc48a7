/*
 * Resolves the children of a page layout into fields once, so callers read them directly. The root
 * is a LinearLayout, and bind requires six views by ID: coordinator, learn_more_button, main_text,
 * page_title, secure_image and title_text. inflate creates the tree from the layout resource, or
 * bind accepts an existing one; both paths end in the same checks, and the resulting object has
 * only final fields.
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

public final class GettingStartedThirdPageBinding {
    /**
     * Kept private; callers reach it through getRoot_2 or getRoot.
     */
    private final LinearLayout rootView;
    public final View coordinator;
    public final TextView learnMoreButton;
    public final TextView mainText;
    public final TextView pageTitle;
    public final ImageView secureImage;
    public final TextView titleText;

    private GettingStartedThirdPageBinding(LinearLayout linearLayout, View view, TextView textView, TextView textView2, TextView textView3, ImageView imageView, TextView textView4) {
        this.rootView = linearLayout;
        this.coordinator = view;
        this.learnMoreButton = textView;
        this.mainText = textView2;
        this.pageTitle = textView3;
        this.secureImage = imageView;
        this.titleText = textView4;
    }

    /**
     * ViewBindings.findChildViewById searches the views below the given root and yields null when
     * the ID is absent; each null stops the chain with missingId on that ID, so a layout lacking
     * main_text reports main_text after coordinator and learn_more_button have passed.
     */
    public static GettingStartedThirdPageBinding bind(View view) {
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
                                // Reached only when all six are found; the root cast to
                                // LinearLayout throws ClassCastException for any other root class.
                                return new GettingStartedThirdPageBinding((LinearLayout) view, coordinatorView, textView, textView2, textView3, imageView, textView4);
                            }
                        }
                    }
                }
            }
        }
        // The message carries the resource name from getResourceName rather than the raw integer,
        // so the absent child is readable in the stack trace.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static GettingStartedThirdPageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static GettingStartedThirdPageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating detached and adding afterwards keeps the page root as the value handed to
        // bind.
        View inflate = layoutInflater.inflate(R.layout.getting_started_third_page, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }

    public View getRoot() {
        return getRoot_2();
    }
}
