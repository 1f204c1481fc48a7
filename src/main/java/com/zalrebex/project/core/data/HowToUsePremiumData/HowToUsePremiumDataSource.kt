package com.zalrebex.project.core.data.HowToUsePremiumData

/**
 * Source of premium-usage help content.
 */
interface HowToUsePremiumDataSource {

    /**
     * The help items, in display order.
     */
    suspend fun readData(): List<HowToUsePremiumItemModel>

}
