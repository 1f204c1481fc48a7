/*
 * Supplies the home ViewPager's fragments by position: 0 ScreenTabSMS, 1 ScreenTabRecent, 2
 * ScreenTabContacts, 3 ScreenTabMore. It keeps a reference to each live fragment so callers can
 * reach it through getFragmentByTabPosition. getItem records the fragments it creates.
 * instantiateItem then overwrites that record with whatever FragmentStatePagerAdapter actually
 * attaches.
 */
package com.zalrebex.project.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrebex.project.screens.contacts.ScreenTabContacts;
import com.zalrebex.project.screens.recent.ScreenTabRecent;
import com.zalrebex.project.screens.settings.more.settings.ScreenTabMore;
import com.zalrebex.project.screens.sms.ScreenTabSMS;

public class HomeActivityPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Set by the caller. Any position from 4 upward gets null from getItem and
     * getFragmentByTabPosition.
     */
    private int mNumOfTabs;
    private Fragment tab1;
    private Fragment tab2;
    private Fragment tab3;
    private Fragment tab4;

    public HomeActivityPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public int getCount() {
        return this.mNumOfTabs;
    }

    /**
     * Returns null for a tab that has not been instantiated yet and for any position outside 0–3.
     */
    public Fragment getFragmentByTabPosition(final int position) {
        switch (position) {
            case 0:
                return tab1;
            case 1:
                return tab2;
            case 2:
                return tab3;
            case 3:
                return tab4;
            default:
                return null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                ScreenTabSMS tab1 = new ScreenTabSMS();
                this.tab1 = tab1;
                return tab1;
            case 1:
                ScreenTabRecent tab2 = new ScreenTabRecent();
                this.tab2 = tab2;
                return tab2;
            case 2:
                ScreenTabContacts tab3 = new ScreenTabContacts();
                this.tab3 = tab3;
                return tab3;
            case 3:
                ScreenTabMore tab4 = new ScreenTabMore();
                this.tab4 = tab4;
                return tab4;
            default:
                return null;
        }
    }

    /**
     * FragmentStatePagerAdapter can restore fragments from saved state without calling getItem.
     * Recording the instance returned here keeps tab1–tab4 pointing at the fragments on screen
     * instead of staying null.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                tab1 = (Fragment) item;
                break;
            case 1:
                tab2 = (Fragment) item;
                break;
            case 2:
                tab3 = (Fragment) item;
                break;
            case 3:
                tab4 = (Fragment) item;
                break;
        }
        return item;
    }
}
