/*
 * getData returns the cached list when data is set, and otherwise the result of readData on the
 * injected data source.
 */
package com.zalrebex.project.core.data.HowToUsePremiumData

class HowToUsePremiumRepository(private val howToUsePremiumDataSource: HowToUsePremiumDataSource) {

    private var data: List<HowToUsePremiumItemModel>? = null

    suspend fun getData(): List<HowToUsePremiumItemModel>? {
        return data ?: howToUsePremiumDataSource.readData()
    }
}
