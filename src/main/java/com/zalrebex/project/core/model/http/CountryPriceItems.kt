/*
 * Holds a price, destination and code, defaulting to zero and empty strings.
 */
package com.zalrebex.project.core.model.http

class CountryPriceItems {
    var price: Double = 0.0
    var destination: String = ""
    var code: String = ""
}
