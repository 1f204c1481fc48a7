/*
 * Describes one country by its id, code, name and phone code, all nullable.
 */
package com.zalrebex.zangi.core.model.http

class CountryPackages {
    var id: Int? = null
    var code: String? = null
    var name: String? = null
    var phoneCode: String? = null
}
