/*
 * Holds a price item list, a numeric rate, codes and a description, with empty or zero defaults.
 */
package com.zalrebex.project.core.model.http

import java.util.ArrayList

class CountryRateResponse {
    var price: ArrayList<CountryPriceItems> = ArrayList()
    var rate: Double = 0.0
    var code: String = ""
    var countryCode: String = ""
    var description: String = ""
}
