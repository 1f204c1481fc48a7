/*
 * Binds the search_by_layout layout, exposing its two option rows (search_by_contact and
 * search_by_date) and its root LinearLayout. inflate builds the layout and delegates to bind,
 * which requires both rows and casts the root.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SearchByLayoutBinding {
    private final LinearLayout rootView;
    public final LinearLayout searchByContact;
    public final LinearLayout searchByDate;
    /**
     * Not looked up by id: bind passes the cast root view here as well as to rootView, so both
     * fields hold one object.
     */
    public final LinearLayout searchByLayout;

    private SearchByLayoutBinding(LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4) {
        this.rootView = linearLayout;
        this.searchByContact = linearLayout2;
        this.searchByDate = linearLayout3;
        this.searchByLayout = linearLayout4;
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    public static SearchByLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static SearchByLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent supplies only layout parameters during inflation. A true z then adds the
        // view, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.search_by_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SearchByLayoutBinding bind(View view) {
        int i = R.id.search_by_contact;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = R.id.search_by_date;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout2 != null) {
                // The root is cast only after both rows resolve. A root that is not a LinearLayout
                // throws ClassCastException.
                LinearLayout linearLayout3 = (LinearLayout) view;
                return new SearchByLayoutBinding(linearLayout3, linearLayout, linearLayout2, linearLayout3);
            }
        }
        // Reached when either lookup returned null, naming whichever id i held at that moment.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
