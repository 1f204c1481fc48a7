/*
 * Mutable state for one edited contact entry: a number or an email, a label and boolean flags.
 */
package com.zalrebex.project.core.utils

class EditContactObject {
    var type: EditContactType = EditContactType.ECO_NUMBER
    var number: String? = null
    var email: String? = null
    var label: String? = null
    var isCheckedInternalNumber: Boolean = false
    var isLoading: Boolean = false
    var isIdNumber: Boolean = false
}
