/*
 * Holds nullable contact details as a Serializable object, with helpers that inspect its list of
 * contact numbers.
 */
package com.zalrebex.project.core.model

import com.zalrebex.project.core.model.contact.ContactNumber
import java.io.Serializable

class ModelForContactInfoFragment: Serializable {

    var id: Long? = null;
    var name: String? = null
    var number: String? = null
    var displayName: String? = null
    var isRecent: Boolean? = null
    var contactName: String? = null
    var numbers: List<ContactNumber>? = null
    var isInternal: Boolean? = null
    var date : Long? = null
    var displayNumber: String? = null
    var email: String? = null
    var ppUriSuffix: String? = null
    var fullName: String? = null
    var forWichScreen: FORWICHSCREEN? = null
    var conversationFieldId: Long? = null
    var identifier: String = ""

    fun isAnyNotFavoriteNumber(): Boolean {
        // A null list gives false, and so does an empty one, since any finds nothing.
        return this.numbers?.any { !it.isFavorite } ?: false
    }

    public fun onlyInternalNumbersList(): List<ContactNumber>? {
        // A null or empty list yields null rather than an empty list; otherwise only numbers whose
        // isZangi equals 1 are kept.
        return this.numbers.takeIf { !it.isNullOrEmpty() }
                ?.filter { it.isZangi == 1 }
    }

}
