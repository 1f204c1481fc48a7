/*
 * Holds a country code, country name and region code, each possibly null.
 */
package com.zalrebex.project.core.registerDomain

data class LocationInfo(val countryCode: String?, val countryName: String?, val regionCode: String?)
