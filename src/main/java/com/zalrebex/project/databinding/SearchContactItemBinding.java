/*
 * Binds one search_contact_item layout: an avatar image, name and number texts, and a second icon
 * image inside a root RelativeLayout. inflate builds the layout and passes it to bind, which
 * resolves the four children in field order and throws at the first one that is missing.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SearchContactItemBinding {
    public final ImageView avatarIcon;
    public final TextView contactName;
    public final TextView contactNumber;
    /**
     * The view handed to bind after a RelativeLayout cast. getRootView and getRoot return it.
     */
    private final RelativeLayout rootView;
    public final ImageView zangiIcon;

    private SearchContactItemBinding(RelativeLayout relativeLayout, ImageView imageView, TextView textView, TextView textView2, ImageView imageView2) {
        this.rootView = relativeLayout;
        this.avatarIcon = imageView;
        this.contactName = textView;
        this.contactNumber = textView2;
        this.zangiIcon = imageView2;
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    public View getRoot() {
        // Same object as getRootView, typed as View.
        return getRootView();
    }

    public static SearchContactItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflation never attaches on its own. When z is true the view is added to viewGroup
     * explicitly, so viewGroup must not be null in that case.
     */
    public static SearchContactItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.search_contact_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SearchContactItemBinding bind(View view) {
        // i follows the id being looked up, so the exception names the first child that was
        // absent.
        int i = R.id.avatar_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.contact_name;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.contact_number;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView2 != null) {
                    // In this layout zangi_icon must resolve to an ImageView. In
                    // searched_contact_list_item the same id is read as a TextView, so the two
                    // bindings cannot share a layout.
                    i = R.id.zangi_icon;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView2 != null) {
                        // The root is cast only after all four children are found. A root of
                        // another class throws ClassCastException instead of the missing-view
                        // error.
                        return new SearchContactItemBinding((RelativeLayout) view, imageView, textView, textView2, imageView2);
                    }
                }
            }
        }
        // Reached when a lookup returned null. getResourceName turns the last assigned id in i
        // into its readable resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
