/*
 * Binds the image and video gallery layout: a LinearLayout root holding a ViewPager and a
 * TabLayout. inflate builds the layout and passes its root to bind. bind finds the pager first and
 * then the tab layout, and throws with the missing view's resource name if either is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.R;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class ImageAndVideoGalleryBinding {
    public final ViewPager pager;
    private final LinearLayout rootView;
    public final TabLayout tabLayout;

    private ImageAndVideoGalleryBinding(LinearLayout rootView, ViewPager pager, TabLayout tabLayout) {
        this.rootView = rootView;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    /**
     * Example: if the pager is found but tab_layout is not, id was last set to R.id.tab_layout, so
     * the exception names tab_layout.
     */
    public static ImageAndVideoGalleryBinding bind(View view) {
        int id = R.id.pager;
        ViewPager pager = (ViewPager) ViewBindings.findChildViewById(view, R.id.pager);
        if (pager != null) {
            id = R.id.tab_layout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tab_layout);
            if (tabLayout != null) {
                // The root is cast to LinearLayout only after both children are found, so a root
                // of another type fails with ClassCastException at this point.
                return new ImageAndVideoGalleryBinding((LinearLayout) view, pager, tabLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ImageAndVideoGalleryBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ImageAndVideoGalleryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent, if given, only supplies layout params, and z below decides whether the view
        // is added to it.
        View inflate = layoutInflater.inflate(R.layout.image_and_video_gallery, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }
}
