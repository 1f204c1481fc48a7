/*
 * Holds a country and a time string; reading country before it is set throws.
 */
package com.zalrebex.project.core.model

import com.zalrebex.project.core.model.country.Country

class LocationResponseModel {
    lateinit var country: Country
    var time: String = ""
}
