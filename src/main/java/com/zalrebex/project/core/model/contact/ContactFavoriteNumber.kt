package com.zalrebex.project.core.model.contact

import android.text.TextUtils

/**
 * Favorite entry that always has a display name to sort by.
 */
class ContactFavoriteNumber : ContactNumber() {
    var contactName: String? = null
        get() {
            if (!TextUtils.isEmpty(field)) {
                return field
            } else if (!TextUtils.isEmpty(email)) {
                return email
            } else if (!TextUtils.isEmpty(number)) {
                return number
            }
            return ""
        }

    override fun compareTo(another: ContactNumber): Int {
        val favoriteNumber = another as ContactFavoriteNumber
        // e164Number is compared by reference, so equal but distinct strings fall through to the
        // name comparison.
        return if (this.id == favoriteNumber.id || this.e164Number === favoriteNumber.e164Number && this.contacts == favoriteNumber.contacts) {
            0
        } else {
            val value = this.contactName!!.compareTo(favoriteNumber.contactName!!, ignoreCase = true)
            // Equal names are ordered by object identity rather than giving 0, so two different
            // favorites never compare as equal in a sorted set.
            if (value != 0) value else Integer.compare(System.identityHashCode(this), System.identityHashCode(favoriteNumber))
        }
    }
}
