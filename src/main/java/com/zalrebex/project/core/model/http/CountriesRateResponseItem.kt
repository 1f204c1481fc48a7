/*
 * Holds one country's description, phone code, and mobile and lendline values.
 */
package com.zalrebex.project.core.model.http

class CountriesRateResponseItem {
    var countryCode: String = ""
    var description: String = ""
    var phoneCode: String = ""
    var mobile: Double = 0.0
    var lendline: Double = 0.0
}
