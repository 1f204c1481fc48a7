/*
 * Holds typed references to the views of the rates_activity layout: a country list, a progress
 * overlay, an app bar with a toolbar and shadow, a fragment container and a badge holder. The
 * inflate overloads build the layout and hand its root to bind, or bind can be called on a root
 * that already exists. bind finds seven required children in a fixed order and throws, naming the
 * first missing id, if any is absent. The root must be a RelativeLayout.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class RatesActivityBinding {
    public final ListView countryListView;
    public final RelativeLayout dummeyBadgeHolder;
    public final RelativeLayout layoutProgress;
    public final AppBarLayout layoutTop;
    public final FrameLayout ratesFragmentContanier;
    private final RelativeLayout rootView;
    public final Toolbar toolbar;
    /**
     * Typed as a plain View because bind does no cast on it, so any view with that id satisfies
     * the lookup.
     */
    public final View toolbarShadow;

    /**
     * Private; bind calls it only after all seven children are found. The three RelativeLayout
     * arguments are placed by position, so the order must match the call in bind.
     */
    private RatesActivityBinding(RelativeLayout rootView, ListView country_list_view, RelativeLayout dummey_badge_holder, RelativeLayout layout_progress, AppBarLayout layout_top, FrameLayout rates_fragment_contanier, Toolbar toolbar, View toolbar_shadow) {
        this.rootView = rootView;
        this.countryListView = country_list_view;
        this.dummeyBadgeHolder = dummey_badge_holder;
        this.layoutProgress = layout_progress;
        this.layoutTop = layout_top;
        this.ratesFragmentContanier = rates_fragment_contanier;
        this.toolbar = toolbar;
        this.toolbarShadow = toolbar_shadow;
    }

    public View getRoot() {
        return getRootView();
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    /**
     * Before each lookup, the id being searched for is stored in id, so a null result jumps to the
     * throw with that id still held. For example, if toolbar is missing, the first five lookups
     * succeed, id is R.id.toolbar, and toolbar_shadow is never searched. A view found with an
     * unexpected type throws ClassCastException at its cast instead.
     */
    public static RatesActivityBinding bind(View rootView) {
        int id = R.id.country_list_view;
        ListView country_list_view = (ListView) ViewBindings.findChildViewById(rootView, id);
        if (country_list_view != null) {
            id = R.id.dummey_badge_holder;
            RelativeLayout dummey_badge_holder = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (dummey_badge_holder != null) {
                id = R.id.layout_progress;
                RelativeLayout layout_progress = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (layout_progress != null) {
                    id = R.id.layout_top;
                    AppBarLayout layout_top = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
                    if (layout_top != null) {
                        id = R.id.rates_fragment_contanier;
                        FrameLayout rates_fragment_contanier = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (rates_fragment_contanier != null) {
                            id = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                            if (toolbar != null) {
                                id = R.id.toolbar_shadow;
                                View toolbar_shadow = ViewBindings.findChildViewById(rootView, id);
                                if (toolbar_shadow != null) {
                                    // The root cast happens only here, after all lookups. A root
                                    // that is not a RelativeLayout therefore fails only when every
                                    // child has been found.
                                    return new RatesActivityBinding((RelativeLayout) rootView, country_list_view, dummey_badge_holder, layout_progress, layout_top, rates_fragment_contanier, toolbar, toolbar_shadow);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id names the lookup that returned null; the missing view becomes an exception instead of
        // a null return.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RatesActivityBinding inflate(LayoutInflater inflater) {
        // With a null parent, no layout params are built for the root.
        return inflate(inflater, null, false);
    }

    public static RatesActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent, when given, lets the inflater build the root's layout params, while attachToRoot
        // stays false. If attachToParent is true, parent must not be null for the addView below.
        View root = inflater.inflate(R.layout.rates_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching, so a failed bind still leaves the root in parent.
        return bind(root);
    }
}
