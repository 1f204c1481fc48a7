/*
 * Holds a countries-rate reply: a code, a rate string, a top list and per-country items.
 */
package com.zalrebex.project.core.model.http

import java.util.ArrayList

class CountriesRateResponse {
    var code: String = ""
    var rate: String = ""
    var top: ArrayList<String> = ArrayList()
    var countries: ArrayList<CountriesRateResponseItem> = ArrayList()
}
