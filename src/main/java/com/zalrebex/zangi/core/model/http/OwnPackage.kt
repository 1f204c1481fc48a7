/*
 * Describes a package the user owns: expiry, minutes, id and a map of country codes, all nullable.
 */
package com.zalrebex.zangi.core.model.http

class OwnPackage{
    var expireDatetime: Long? = null
    var minutes: Int? = null
    var countryCodes: Map<String, String>? = null
    var id: Int? = null
}
