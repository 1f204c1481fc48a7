/*
 * Describes one offered package, with minutes, days and cost kept as strings alongside a currency
 * code and a country code map.
 */
package com.zalrebex.zangi.core.model.http

class PackageResponseItem {
    var id: Int? = null
    var countryCodes: Map<String, String>? = null
    var minutes: String? = null
    var days: String? = null
    var currencyCode: String? = null
    var cost: String? = null
}
