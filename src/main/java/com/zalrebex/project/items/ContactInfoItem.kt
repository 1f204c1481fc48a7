/*
 * Mutable data holder for one contact's names, phone numbers, emails, avatar bitmap and edit flag,
 * with value equality over all of these properties.
 */
package com.zalrebex.project.items

import android.graphics.Bitmap

import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.utils.AddContactNumbersItem

import java.util.ArrayList

data class ContactInfoItem(
    var firstName: String? = null,
    var lastName: String? = null,
    var numbers: List<String>? = null,
    var identifier: String = "",
    var id: Long? = null,
    var zNumbers: List<ContactNumber>? = null,
    var emails: ArrayList<AddContactNumbersItem>? = null,
    var bitmap: Bitmap? = null,
    var isEdit: Boolean? = false
)
