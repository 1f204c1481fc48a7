/*
 * Wraps the inflated screen_tab_recent layout in typed references to its divider, empty-state
 * title and text, the layout that holds them, a progress layout and a RecyclerView. inflate builds
 * the view hierarchy and passes it to bind, or callers can run bind on a view they already hold.
 * bind resolves each child by id in field order and stops at the first one that is absent. The
 * private constructor only stores what bind found, so every field of an instance refers to a view
 * that existed at bind time.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenTabRecentBinding {
    /**
     * Filled from the view passed to bind after a cast to RelativeLayout. getRootView and getRoot
     * both return it.
     */
    private final RelativeLayout rootView;
    public final View dividerLine;
    public final TextView noRecentText;
    public final TextView noRecentTitle;
    public final LinearLayout noRecentsLayout;
    public final LinearLayout progressLayout;
    public final RecyclerView recyclerViewTabRecent;
    /**
     * Holds the same object as rootView, because bind passes the cast root view for both
     * constructor parameters.
     */
    public final RelativeLayout screenTabRecentRootLayout;

    private ScreenTabRecentBinding(RelativeLayout relativeLayout, View view, TextView textView, TextView textView2, LinearLayout linearLayout, LinearLayout linearLayout2, RecyclerView recyclerView, RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.dividerLine = view;
        this.noRecentText = textView;
        this.noRecentTitle = textView2;
        this.noRecentsLayout = linearLayout;
        this.progressLayout = linearLayout2;
        this.recyclerViewTabRecent = recyclerView;
        this.screenTabRecentRootLayout = relativeLayout2;
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    /**
     * Returns the same root as getRootView, only widened to View.
     */
    public View getRoot() {
        return getRootView();
    }

    public static ScreenTabRecentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates with attachToRoot set to false, so the parent only supplies layout parameters, then
     * adds the view by hand when z is true. With z true and a null viewGroup, addView throws.
     */
    public static ScreenTabRecentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.screen_tab_recent, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ScreenTabRecentBinding bind(View view) {
        // i is reassigned before each lookup, so when the chain stops, i still holds the id of the
        // child that was missing.
        int i = R.id.divider_line;
        View dividerLine = ViewBindings.findChildViewById(view, i);
        if (dividerLine != null) {
            i = R.id.no_recent_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.no_recent_title;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView2 != null) {
                    i = R.id.no_recents_layout;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout != null) {
                        i = R.id.progress_layout;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (linearLayout2 != null) {
                            i = R.id.recycler_view_tab_recent;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                            if (recyclerView != null) {
                                // The root is cast only after all six children are found. A root
                                // of another class therefore fails with ClassCastException, not
                                // with the missing-view exception.
                                RelativeLayout relativeLayout = (RelativeLayout) view;
                                return new ScreenTabRecentBinding(relativeLayout, dividerLine, textView, textView2, linearLayout, linearLayout2, recyclerView, relativeLayout);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a layout without progress_layout
        // fails here with getResourceName's full name for that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
