/*
 * Holds one email address with its label and an isZangi flag.
 */
package com.zalrebex.project.core.model.contact

data class ContactEmail(
    var email: String? = null,
    var label: String,
    var isZangi: Boolean
)
