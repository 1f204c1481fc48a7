/*
 * Pages a ViewPager with sticker-list fragments and keeps a TabHost in step with it in both
 * directions. Swiping calls onPageSelected, which moves the current tab. Picking a tab calls
 * onTabChanged, which moves the pager and recolours the tab labels. Both listeners are registered
 * in the constructor, so the host and the pager must exist before the adapter is built. Each tab
 * gets an empty placeholder view, because the visible content comes from the pager pages.
 */
package com.zalrebex.project.screens.stikers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.core.model.http.StickersTabInfoItem;

import java.util.ArrayList;

import app.resources2.ColorResources;
import app.resources2.ResourceIds;

public class StickersTabViewAdapter extends FragmentStatePagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    Context mContext;
    /**
     * Supplies the tab name handed to each page; positions past its size get an empty name
     * instead.
     */
    ArrayList<StickersTabInfoItem> mStickersTabInfo;
    private final TabHost mTabsHost;
    private final ViewPager mViewPager;

    static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clss = _class;
            args = _args;
        }
    }

    /**
     * Gives every tab an empty zero-size view, so the TabHost has content to attach while the real
     * page is drawn by the pager.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }


    /**
     * Attaches placeholder content, registers the spec with the host and tells the pager its data
     * changed; focus then goes to tab index 0, whichever tab was added.
     */
    public void addTab(TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        tabSpec.getTag();
        mTabsHost.addTab(tabSpec);
        notifyDataSetChanged();
        mTabsHost.getTabWidget().focusCurrentTab(0);
    }

    public StickersTabViewAdapter(FragmentManager fm, ArrayList<StickersTabInfoItem> stickersTab, Context context, TabHost tabHost, ViewPager pager) {
        super(fm);
        this.mStickersTabInfo = stickersTab;
        this.mContext = context;
        this.mTabsHost = tabHost;
        this.mViewPager = pager;
        this.mTabsHost.setOnTabChangedListener(this);
        this.mViewPager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive.
        this.mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call; with two info items position 1 gets the second
        // name, with one item position 1 gets "".
        Fragment fragemnt = new StickersListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SELECTION_TAB_LIST", (position < mStickersTabInfo.size()) ? mStickersTabInfo.get(position).getName() : "");
        fragemnt.setArguments(bundle);
        return fragemnt;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, regardless of how many info items or tabs exist.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: position 0 gives "Section 1".
        return "Section " + (position + 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Descendant focus is blocked while the tab switches, so the change cannot move focus into
        // the tab widget, then the earlier setting is restored; setCurrentTab reaches
        // onTabChanged, which sets the pager to this same position.
        ViewGroup tabWidget = mTabsHost.getTabWidget();
        int oldFocusability = tabWidget.getDescendantFocusability();
        tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTabsHost.setCurrentTab(position);
        tabWidget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabChanged(String tabId) {
        // Every label is first reset to the sub-text colour, then only the current one is set to
        // blue; each tab view must contain ResourceIds.indicator_text, or findViewById returns
        // null and setTextColor throws.
        int position = mTabsHost.getCurrentTab();
        mViewPager.setCurrentItem(position);
        for(int i = 0; i < mTabsHost.getTabWidget().getChildCount(); i++) {
            TextView textView = mTabsHost.getTabWidget().getChildAt(i).findViewById(ResourceIds.indicator_text);
            textView.setTextColor( mContext.getResources().getColor(ColorResources.color_black_sub_text_color));
        }

        TextView tv = mTabsHost.getTabWidget().getChildAt(mTabsHost.getCurrentTab()).findViewById(ResourceIds.indicator_text); //for Selected Tab
        tv.setTextColor(mContext.getResources().getColor(ColorResources.app_main_blue_color));

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // addTab recreates the pages through getItem.
        return POSITION_NONE;
    }
}
