/*
 * Holds one contact row: number, email and type from the constructor, a label that starts as
 * "home" and is set separately, and three state flags.
 */
package com.zalrebex.project.core.utils

class AddContactNumbersItem(number: String, email: String, type: String, isInternalNumber: Boolean) {
    var number: String
    var email: String
    var type: String
    var label = "home"
    var isInternalNumber: Boolean = false
    var isCheckedInternalNumber: Boolean = false
    var isLoading: Boolean = false

    init {
        this.number = number
        this.email = email
        this.type = type
        this.isInternalNumber = isInternalNumber
    }
}
