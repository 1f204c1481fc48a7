/*
 * A mutable holder for the four strings that one MyPremiumsAdapterItemView draws.
 */
package com.zalrebex.project.screens.settings.premium

class MyPremiumAdapterDataSource(
    var title: String = "",
    var description: String = "",
    var priceText: String = "",
    var priceTime: String = ""
) {
}
