/*
 * Serves a ViewPager from a list of PaindAndCreditPageView pages, adding each page to the
 * container when it is shown and removing it when it is destroyed. The page view is also its own
 * key.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.resources2.StringResourceIds
import com.zalrebex.project.screens.PaindAndCreditPageView

class PaidAndCreditViewPagerAdapter(val context: Context) : PagerAdapter() {
    var pageList: List<PaindAndCreditPageView> = ArrayList()

    override fun getCount(): Int {
        return pageList.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    /**
     * Only positions 0 and 1 have titles; any other position gets an empty string.
     */
    override fun getPageTitle(position: Int): CharSequence {
        var title = ""
        when (position) {
            0 -> title = context.getString(StringResourceIds.paid_calls)
            1 -> title = context.getString(StringResourceIds.credit)
        }
        return title
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    /**
     * The same view instance is reused each time a page is shown, so its adapter is refreshed
     * first to show current data.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (pageList[position].recyclearView.adapter != null) {
            pageList[position].recyclearView.adapter?.notifyDataSetChanged()
        }
        container.addView(pageList[position])
        return pageList[position]
    }
}
