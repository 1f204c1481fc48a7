/*
 * Builds the paid-and-credit screen in code: a full-size ViewPager below the app bar, two page
 * views kept in a list for a pager adapter, and a tab strip with a paid tab and a credit tab. Only
 * the pager is added as a child here; the pages and the tab strip are created for a caller to
 * place.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.core.getDp
import com.google.android.material.tabs.TabLayout

class PaidAndCreditView(context: Context): RelativeLayout(context){
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    lateinit var pagesList: MutableList<PaindAndCreditPageView>
    lateinit var pag1: PaindAndCreditPageView
    lateinit var pag2: PaindAndCreditPageView

    init {
        // Fills the parent and sits under the view with id appbar_id; in a RelativeLayout, BELOW
        // refers to a sibling view.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.BELOW,ResourceIds.appbar_id)
        }

        layoutParams = params

        createViewPager()
        createViewPagerPages()

        // Created last because initTab adds tabs to it; the pager and the pages do not depend on
        // it.
        createTabLayout()

    }

    fun createTabLayout() {
        val cw = ContextThemeWrapper(this.context, StyleIds.SharedMediaTabLayoutStyle)
        tabLayout = TabLayout(cw).apply {
            // Toolbar.LayoutParams is used because the tab strip is meant to live inside a
            // Toolbar; its height is 56 dp.
            layoutParams = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56.getDp()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            tabGravity = TabLayout.GRAVITY_FILL
            tabMode = TabLayout.MODE_SCROLLABLE
            isTabIndicatorFullWidth = true
            setSelectedTabIndicatorColor(ContextCompat.getColor(this@PaidAndCreditView.context, ColorResources.color_white))
            // Selected and unselected tabs get the same white text color.
            setTabTextColors(ContextCompat.getColor(this@PaidAndCreditView.context, ColorResources.color_white), ContextCompat.getColor(this@PaidAndCreditView.context, ColorResources.color_white))
        }

        initTab()
    }

    fun createViewPager() {
        viewPager = ViewPager(this.context).apply {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams = params
        }

        this.addView(viewPager)
    }

    /**
     * The pages are not attached to this layout, and list order matters: index 0 (pag1) pairs with
     * the first tab.
     */
    fun createViewPagerPages() {
        pagesList = mutableListOf()
        pag1 = PaindAndCreditPageView(context)
        pag2 = PaindAndCreditPageView(context)

        pagesList.add(pag1)
        pagesList.add(pag2)
    }

    fun initTab() {
        val paidTab = tabLayout.newTab().apply {
            setText(context.getString(StringResourceIds.paid_calls))
        }
        val creditTab = tabLayout.newTab().apply {
            setText(context.getString(StringResourceIds.credit))
        }
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        // Paid is added first and credit second, matching pag1 and pag2 by index.
        tabLayout.addTab(paidTab)
        tabLayout.addTab(creditTab)
    }
}
