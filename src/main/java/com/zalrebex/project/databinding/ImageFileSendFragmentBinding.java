/*
 * Binds the image file send fragment layout: a RelativeLayout root with a GridView and a
 * ViewPager. inflate builds the layout and then calls bind. bind looks up grid_view and then
 * view_pager, and throws with the missing view's resource name if either lookup returns null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ImageFileSendFragmentBinding {
    public final GridView gridView;
    private final RelativeLayout rootView;
    public final ViewPager viewPager;

    private ImageFileSendFragmentBinding(RelativeLayout rootView, GridView gridView, ViewPager viewPager) {
        this.rootView = rootView;
        this.gridView = gridView;
        this.viewPager = viewPager;
    }

    /**
     * id tracks the lookup in progress. If grid_view is found but view_pager is not, id is
     * R.id.view_pager, and the exception names that view.
     */
    public static ImageFileSendFragmentBinding bind(View view) {
        int id = R.id.grid_view;
        GridView gridView = (GridView) ViewBindings.findChildViewById(view, R.id.grid_view);
        if (gridView != null) {
            id = R.id.view_pager;
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, R.id.view_pager);
            if (viewPager != null) {
                // The root is cast to RelativeLayout only after both children are found, so a root
                // of another type fails here with ClassCastException.
                return new ImageFileSendFragmentBinding((RelativeLayout) view, gridView, viewPager);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ImageFileSendFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ImageFileSendFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent, if given, only supplies layout params. When z is true, viewGroup must be
        // non-null for the addView below.
        View inflate = layoutInflater.inflate(R.layout.image_file_send_fragment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
