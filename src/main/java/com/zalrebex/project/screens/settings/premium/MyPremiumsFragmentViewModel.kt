/*
 * Supplies the adapter for the premium screen, filled with one monthly entry whose texts come from
 * string resources through the application context. loadModel must run before adapter is read.
 * Each call creates a new adapter, discarding the old one, and then fills it.
 */
package com.zalrebex.project.screens.settings.premium

import androidx.lifecycle.ViewModel
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.PremiumManager

class MyPremiumsFragmentViewModel : ViewModel() {
    var adapter: MyPremiumsAdapter? = null

    private fun initAdapterData() {
        val list = ArrayList<MyPremiumAdapterDataSource>()
        val item = MyPremiumAdapterDataSource()
        val mainContext = MainApplication.mainContext
        item.title = mainContext.getString(StringResourceIds.premium_monthly)
        item.description = mainContext.getString(StringResourceIds.premium_monthly_description)
        item.priceTime = mainContext.getString(StringResourceIds.premium_monthly_price_time)
        // Uses the gift price for gift premium and the regular price otherwise; the elvis covers
        // the whole if, so a null from either branch becomes "".
        item.priceText = if(PremiumManager.isGiftPremium()) {
            PremiumManager.giftSubscriptionPrice
        } else {
            PremiumManager.subscriptionPrice
        } ?: ""
        list.add(item)
        // Safe-call because adapter is nullable; loadModel assigns it just before this runs.
        adapter?.items = list
    }


    fun loadModel() {
        adapter = MyPremiumsAdapter()
        initAdapterData()
    }
}
