package com.zalrebex.project.core.utils

/**
 * Whether a contact number belongs to the app's own network; value is what ContactNumber.isZangi holds.
 */
enum class ContactNumberInternalStatus(val value: Int) {
    notInternalNumber(0),
    internalNumber(1)
}
