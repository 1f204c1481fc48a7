/*
 * Binds the views of the screen_my_roamings layout to final fields: nine views found by id, plus
 * the RelativeLayout root. inflate builds R.layout.screen_my_roamings and hands its root to bind.
 * bind looks up each id in a fixed order and throws an exception naming the first absent one;
 * otherwise it casts the root to RelativeLayout and passes all the views to the private
 * constructor.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenMyRoamingsBinding {
    public final TextView addRoaming;
    public final View div1Id;
    public final View div2Id;
    public final RelativeLayout newNumberLayout;
    public final ProgressBar progressBar;
    /**
     * Holds the view that bind received, cast to RelativeLayout; getRoot returns it as a View and
     * getRoot_2 returns it with its own type.
     */
    private final RelativeLayout rootView;
    public final RelativeLayout roamingInfo;
    public final RecyclerView roamingRecyclerList;
    public final LinearLayout roamingTitle;
    public final RelativeLayout titleLayout;

    /**
     * Parameters are positional and must follow the order of the call in bind. Three
     * RelativeLayouts and two plain Views sit among them, so swapping two arguments of the same
     * type still compiles but assigns the wrong fields.
     */
    private ScreenMyRoamingsBinding(RelativeLayout relativeLayout, TextView textView, View view, View view2, RelativeLayout relativeLayout2, ProgressBar progressBar, RelativeLayout relativeLayout3, RecyclerView recyclerView, LinearLayout linearLayout, RelativeLayout relativeLayout4) {
        this.rootView = relativeLayout;
        this.addRoaming = textView;
        this.div1Id = view;
        this.div2Id = view2;
        this.newNumberLayout = relativeLayout2;
        this.progressBar = progressBar;
        this.roamingInfo = relativeLayout3;
        this.roamingRecyclerList = recyclerView;
        this.roamingTitle = linearLayout;
        this.titleLayout = relativeLayout4;
    }

    /**
     * missingId tracks the id currently being looked up, and each lookup runs only after every
     * earlier one has succeeded. A view of the wrong type fails its cast with ClassCastException
     * rather than producing a missing-view error.
     */
    public static ScreenMyRoamingsBinding bind(View view) {
        // Holds the id being looked up, so a missing view can be reported by name
        int missingId = R.id.add_roaming;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.add_roaming);
        if (textView != null) {
            missingId = R.id.div1_id;
            // div1_id and div2_id are taken as plain View with no cast, so any widget type is
            // accepted at those ids.
            View div1 = ViewBindings.findChildViewById(view, R.id.div1_id);
            if (div1 != null) {
                missingId = R.id.div2_id;
                View div2 = ViewBindings.findChildViewById(view, R.id.div2_id);
                if (div2 != null) {
                    missingId = R.id.new_number_layout;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.new_number_layout);
                    if (relativeLayout != null) {
                        missingId = R.id.progressBar;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
                        if (progressBar != null) {
                            missingId = R.id.roaming_info;
                            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.roaming_info);
                            if (relativeLayout2 != null) {
                                missingId = R.id.roaming_recycler_list;
                                // The RecyclerView is only found here; bind sets no adapter or
                                // layout manager on it, so callers must attach both before any
                                // items can show.
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.roaming_recycler_list);
                                if (recyclerView != null) {
                                    missingId = R.id.roaming_title;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.roaming_title);
                                    if (linearLayout != null) {
                                        missingId = R.id.title_layout;
                                        RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.title_layout);
                                        if (relativeLayout3 != null) {
                                            // The root is cast only after all nine lookups
                                            // succeed, so a root that is not a RelativeLayout
                                            // fails here with ClassCastException.
                                            return new ScreenMyRoamingsBinding((RelativeLayout) view, textView, div1, div2, relativeLayout, progressBar, relativeLayout2, recyclerView, linearLayout, relativeLayout3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed null check. missingId then names the first absent view,
        // and getResourceName turns that id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static ScreenMyRoamingsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public View getRoot() {
        return getRoot_2();
    }

    /**
     * attachToRoot is passed as false so that inflate returns the layout root itself. viewGroup is
     * still used to build LayoutParams, and it must be non-null when attachToParent is true.
     */
    public static ScreenMyRoamingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.screen_my_roamings, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
