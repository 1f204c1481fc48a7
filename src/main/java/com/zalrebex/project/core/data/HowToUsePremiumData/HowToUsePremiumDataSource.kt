package com.zalrebex.project.core.data.HowToUsePremiumData

/**
 * Source of premium-usage help content.
 */
interface HowToUsePremiumDataSource {

    /**
     * The result is returned untyped.
     */
    suspend fun readData(): Any?

}
