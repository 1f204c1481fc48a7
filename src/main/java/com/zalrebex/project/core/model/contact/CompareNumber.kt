package com.zalrebex.project.core.model.contact

/**
 * Copies the matching fields of a ContactNumber; a null source leaves label "mobile", numbers and
 * email null and isIdNumber false.
 */
class CompareNumber(contactNumber: ContactNumber?) {
    var email: String? = null
    var label: String = "mobile"
    var fullNumber: String? = null
    var number: String? = null
    var isIdNumber: Boolean = false

    init {
        this.email = contactNumber?.email
        this.label = contactNumber?.label ?: "mobile"
        this.fullNumber = contactNumber?.fullNumber
        this.number = contactNumber?.number
        isIdNumber = contactNumber?.isIdNumber ?: false
    }

    override fun equals(other: Any?): Boolean {
        // Any other type, including null, is not equal.
        val cn = other as? CompareNumber ?: return false
        // A non-empty email decides equality alone; numbers are compared only when this side has
        // no email.
        if (email != null && email != "") {
            return email == cn.email
        }
        if (fullNumber == cn.fullNumber) return true
        if (number == cn.number) return true
        return false
    }
}
