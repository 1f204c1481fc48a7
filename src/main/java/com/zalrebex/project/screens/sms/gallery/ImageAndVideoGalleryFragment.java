/*
 * Hosts a two-tab pager with image albums on one tab and video folders on the other, and each page
 * fragment receives the same screen manager. onCreateView inflates the layout and hands the tab
 * bar and pager to setupTabs. setupTabs builds the tab list, attaches the adapter, picks the
 * starting page and links the tabs to the pager. The starting page is the image tab only when a
 * screen manager is reachable and has no selected videos.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

/**
 * A simple {@link Fragment} subclass.
 */
public class ImageAndVideoGalleryFragment extends Fragment {

    private final String TAG = ImageAndVideoGalleryFragment.class.getCanonicalName();

    private WeakReference<GalleryScreenManager> mScreenManager;
    /**
     * Tab indices. TabAdapterItem positions use these values, and the pager adapter maps them to
     * page fragments.
     */
    public static final int IMAGE_TYPE_POSITION = 0;
    public static final int VIDEO_TYPE_POSITION = 1;

    /**
     * Maps each tab entry to its page fragment through the entry's stored position value, not
     * through the pager index itself.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        List<TabAdapterItem> mItems;

        PagerAdapter(FragmentManager fragmentManager, List<TabAdapterItem> items) {
            super(fragmentManager);
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than the two tab constants.
            Fragment fragment = null;
            switch (mItems.get(position).getPosition()) {
                case IMAGE_TYPE_POSITION: {
                    GalleryFoldersFragment galleryFoldersFragment = new GalleryFoldersFragment();
                    // Each new page gets the manager current at its creation; if that is null, the
                    // page's getScreenManager also returns null.
                    galleryFoldersFragment.setScreenManager(getScreenManager());
                    fragment = galleryFoldersFragment;
                    break;
                }

                case VIDEO_TYPE_POSITION: {
                    VideoFilesFoldersFragment videoFilesFoldersFragment = new VideoFilesFoldersFragment();
                    videoFilesFoldersFragment.setScreenManager(getScreenManager());
                    fragment = videoFilesFoldersFragment;
                    break;
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mItems.get(position).getTitle();
        }
    }

    /**
     * Pairs a tab title with its tab constant; the pager reads both.
     */
    private class TabAdapterItem {

        String mTitle;
        int mPosition;

        TabAdapterItem(String mTitle, int mPosition) {
            setTitle(mTitle);
            setPosition(mPosition);
        }

        public int getPosition() {
            return mPosition;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setPosition(int mPosition) {
            this.mPosition = mPosition;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }
    }

    public ImageAndVideoGalleryFragment() {
        // Required empty public constructor
    }

    public static ImageAndVideoGalleryFragment newInstance() {
        ImageAndVideoGalleryFragment fragment = new ImageAndVideoGalleryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupTabs(TabLayout tabLayout, ViewPager viewPager) {
        // Logs an error and returns early when the layout lacks either view.
        if (tabLayout == null || viewPager == null) {
            Log.e(TAG, "tabLayout || viewPager is NULL");
            return;
        }
        viewPager.setCurrentItem(1);
        List<TabAdapterItem> items = new ArrayList<>();
        String imageTabTitle = getString(StringResourceIds.photo_galery);
        String videoTabTitle = getString(StringResourceIds.vieo_galery);
        // Tabs are added here explicitly, although setupWithViewPager at the end rebuilds the tabs
        // from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(imageTabTitle), IMAGE_TYPE_POSITION);
        tabLayout.addTab(tabLayout.newTab().setText(videoTabTitle), VIDEO_TYPE_POSITION);

        items.add(new TabAdapterItem(imageTabTitle, IMAGE_TYPE_POSITION));
        items.add(new TabAdapterItem(videoTabTitle, VIDEO_TYPE_POSITION));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), items));
        // A limit of one keeps the neighbouring page alive, so with two tabs both page fragments
        // stay created.
        viewPager.setOffscreenPageLimit(1);

        // Example: with two selected videos, or with no manager at all, the pager opens on the
        // video tab (1). With no selected videos it opens on images (0).
        if (getScreenManager() != null && getScreenManager().getSelectedVideos().isEmpty()) {
            viewPager.setCurrentItem(IMAGE_TYPE_POSITION);
        } else {
            viewPager.setCurrentItem(VIDEO_TYPE_POSITION);
        }
        // Called after the adapter and current item are set, so the tabs take their titles from
        // getPageTitle and show the chosen page as selected.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Null when the manager was never set or the weak reference has been cleared.
     */
    public GalleryScreenManager getScreenManager() {
        if (mScreenManager == null) {
            return null;
        }
        return mScreenManager.get();
    }

    public void setScreenManager(GalleryScreenManager mScreenManager) {
        this.mScreenManager = new WeakReference<>(mScreenManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.image_and_video_gallery, null);
        TabLayout tabLayout = view.findViewById(ResourceIds.tab_layout);
        ViewPager viewPager = view.findViewById(ResourceIds.pager);
        setupTabs(tabLayout, viewPager);
        // The title and bottom bar are configured only while a manager is reachable.
        if (getScreenManager() != null) {
            getScreenManager().setActionBarTitle(StringResourceIds.gallery_title);
            getScreenManager().setBottomSelectionViewVisibility(true);
        }
        return view;
    }
}
