/*
 * A Serializable record of one call package entry, with country id, cost, days, minutes and an
 * active flag. Name, country name and creation time are private and reached through explicit
 * accessors. Their setters take only non-null strings, but the getters return null until a value
 * has been set.
 */
package com.zalrebex.zangi.core.model.http

import java.io.Serializable

class PackagesListItem : Serializable {
    var countryId: Int? = null
    private var name: String? = null
    private var countryName: String? = null
    private var createdAt: String? = null
    var active: Boolean? = null
    var cost: Int? = null
    var customerCallPackageId: Int? = null
    var days: Int? = null
    var minutes: Int? = null

    fun getName(): String? = name

    fun setName(name: String) {
        this.name = name
    }

    fun getCountryName(): String? = countryName

    fun setCountryName(countryName: String) {
        this.countryName = countryName
    }

    fun getCreatedAt(): String? = createdAt

    fun setCreatedAt(createdAt: String) {
        this.createdAt = createdAt
    }
}
