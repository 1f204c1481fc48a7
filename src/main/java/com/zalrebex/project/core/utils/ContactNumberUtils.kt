package com.zalrebex.project.core.utils

import com.zalrebex.project.core.services.impl.ContactsManager

/**
 * Checks on contact numbers.
 */
object ContactNumberUtils {
    /** True for the service's own (dummy) numbers, which are not phone numbers. */
    @JvmStatic
    fun isDummyNumber(number: String?): Boolean = ContactsManager.isDummyNumber(number)
}
