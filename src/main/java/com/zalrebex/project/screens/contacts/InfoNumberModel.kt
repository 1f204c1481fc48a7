/*
 * Holds the display and edit state of one contact number row. Its fields are filled from a
 * ContactNumber by configure or set directly by views such as the ID entry form. The number setter
 * normalizes short values, and equality looks only at the number, email, label and source fields.
 */
package com.zalrebex.project.screens.contacts

import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.utils.ZangiEngineUtils

class InfoNumberModel {

    var status: String? = null
    var fullNumber: String? = null
    var number: String? = null
        set(value) {
            // A short value whose first character counts as special is stored without that
            // character; every other value, null included, is stored as given.
            if (ZangiEngineUtils.isShortNumber(value)) {
                if (ZangiEngineUtils.isStringStartWithSpecialCharacter(value)) {
                    field = value?.substring(1)
                } else {
                    field = value
                }
            } else {
                field = value
            }
        }
    var contactNumber: ContactNumber? = null
    var email: String? = null
    var numberType: String = "mobile"
    var isInternal: Boolean = false
    var oldFullNumber: String? = null
    var isEditingMode: Boolean = false
    var isInVirtualNetwork: Boolean = false
    var isHighlighted: Boolean = false
    var isIdNumber: Boolean = false
    var isLoadingContactSave: Boolean = false

    val isEmailExist: Boolean
        get() = (email != null && email != "")

    /**
     * status, oldFullNumber and the Boolean flags are ignored, so two rows differing only in
     * editing or highlight state compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is InfoNumberModel) {
            return false
        } else {
            if (this.fullNumber != other.fullNumber) {
                return false
            }

            if (this.number != other.number) {
                return false
            }

            if (this.email != other.email) {
                return false
            }

            if (this.numberType != other.numberType) {
                return false
            }

            if (this.contactNumber != other.contactNumber) {
                return false
            }
        }
        return true
    }

    fun configure(contactNumber: ContactNumber, isInVirtualNetwork: Boolean) {
        this.contactNumber = contactNumber;
        fullNumber = contactNumber.fullNumber;

        // number is only assigned for a non-empty fullNumber; otherwise it keeps its previous
        // value.
        if (contactNumber.fullNumber != null && contactNumber.fullNumber != "") {
            number = ContactsManager.getNumberWithPlusIfNeeded(fullNumber, contactNumber.isZangi == 1);
        }

        email = contactNumber.email;

        // A null label leaves the current type, which is "mobile" on a new instance.
        contactNumber.label?.let { numberType = it }

        // This only ever sets the flag to true, so a row already marked stays marked after
        // reconfiguring.
        if (contactNumber.contacts.size > 0 && contactNumber.isIdNumber) {
            isIdNumber = true;
        }

        this.isInternal = if (contactNumber.isZangi == 1) true else false;

        this.isInVirtualNetwork = isInVirtualNetwork;

        // Keeps a copy of the number as loaded; later assignments to fullNumber do not change it.
        oldFullNumber = fullNumber;
        status = contactNumber.onlineStatus;
    }
}
