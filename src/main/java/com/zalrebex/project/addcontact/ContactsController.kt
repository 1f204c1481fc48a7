package com.zalrebex.project.addcontact

import android.content.Context
import android.provider.ContactsContract

/**
 * Deletes a contact from the phone's address book when contacts live there (Constants.IS_CONTACTS_SEND_TO_SERVER):
 * the contact's identifier is its ContactsContract.Contacts._ID, as the native contacts load sets it.
 */
object ContactsController {

    fun isContactDeleted(context: Context, identifire: String): Boolean {
        return try {
            context.contentResolver.delete(
                ContactsContract.RawContacts.CONTENT_URI,
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                arrayOf(identifire)
            ) > 0
        } catch (e: Exception) {
            false
        }
    }
}
