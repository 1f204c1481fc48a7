/*
 * Maps contact data from an outside source or a server-style map onto stored Contact and
 * ContactNumber records through StorageService, keeping the two-way link between a contact and its
 * numbers. Each path first looks up an existing record by identifier, full number or email, and
 * builds a new one only when that lookup returns null. It then links both sides with
 * addContactNumberObject and addContactObject before saving. addContact and updateContact take
 * their name fields from addContactToDB, resolve each number, and save the contact again at the
 * end so its sync flag and links are stored.
 */
package com.zalrebex.project.core.managers

import android.net.Uri
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AddContactNumbersItem
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.Path.PathType
import com.zalrebex.project.core.utils.ZangiEngineUtils

/**
 * Tag used for every log line in this object.
 */
private const val TAG = "ContactsManagerDB"

@Suppress("CanBeVal")
object ContactsManagerDB {
    /**
     * The contact is saved once before the loop, so its numbers link to a stored record, and again
     * after isSynced is set. A number already stored under the same full number is reused rather
     * than duplicated, so one number can be linked to several contacts.
     */
    fun addContact(cnItem: Contact, identifier: String? = null): Contact {
        val contact: Contact = addContactToDB(cnItem, null, identifier)
        StorageService.addOrUpdateContact(contact)
        for (item in cnItem.contactNumbers) {
            // A null full number is looked up as the empty string.
            val fullNumber = if (item.fullNumber == null) "" else item.fullNumber
            var contactNumber: ContactNumber? = StorageService.getContactNumber(fullNumber!!)
            if (contactNumber == null) {
                // createContactNumber already links and saves; the linking and saving below also
                // cover numbers found in storage.
                contactNumber = createContactNumber(item, contact)
            }
            contact.addContactNumberObject(contactNumber)
            contactNumber!!.addContactObject(contact)
            StorageService.addOrUpdateContactNumber(contactNumber)
        }

        // When contacts are sent to the server, the contact starts unsynced; otherwise it counts
        // as synced at once.
        contact.isSynced = !Constants.IS_CONTACTS_SEND_TO_SERVER
        StorageService.addOrUpdateContact(contact)
        return contact
    }

    /**
     * Copies names from cnContact into dbContact, or into a fresh Contact when dbContact is null,
     * and returns it without saving. Only a new contact takes an identifier, with the explicit one
     * preferred over cnContact's, and gets favorite set to false. Null names become empty strings,
     * and every call marks the contact unsynced and not deleted and stamps the current time.
     */
    fun addContactToDB(cnContact: Contact, dbContact: Contact?, identifier: String? = null): Contact {
        var dbContact = dbContact
        if (dbContact == null) {
            dbContact = Contact()
            if (identifier != null) {
                dbContact.identifire = identifier
            } else {
                dbContact.identifire = cnContact.identifire
            }

            dbContact.isFavorite = false
        }

        dbContact.firstName = if (cnContact.firstName == null) "" else cnContact.firstName
        dbContact.lastName = if (cnContact.lastName == null) "" else cnContact.lastName
        dbContact.modificationDate = System.currentTimeMillis()

        dbContact.isSynced = false
        dbContact.isDeletedObject = false
        return dbContact
    }

    /**
     * Returns null when "identifier" is missing or not a String. An existing contact with that
     * identifier is reused and overwritten; a new one is marked internal and not favorite.
     * Non-String names become empty strings. The result is marked synced and not deleted but is
     * not saved here.
     */
    fun createContact(dict: HashMap<String, Any?>): Contact? {
        val identifier = if (dict["identifier"] is String) dict["identifier"] as String else null
        if (identifier == null) return null
        var contact: Contact? = StorageService.getContactByIdentifire(identifier)

        if (contact == null) {
            contact = Contact()
            contact.identifire = identifier
            contact.isFavorite = false
            contact.isInternal = true
        }

        val firstName = if (dict["firstName"] is String) dict["firstName"] as String else ""
        val lastName = if (dict["lastName"] is String) dict["lastName"] as String else ""

        contact.modificationDate = System.currentTimeMillis()
        contact.isSynced = true
        contact.isDeletedObject = false

        contact.firstName = firstName
        contact.lastName = lastName
        return contact
    }

    /**
     * Finds a stored number by the item's full number and email, or builds a new one copying full
     * number, label and email. The local number is always overwritten from the item.
     */
    fun createContactNumber(item: ContactNumber, contact: Contact): ContactNumber {
        var contactNumber: ContactNumber? = StorageService.getContactNumber(item.fullNumber, item.email)
        if (contactNumber == null) {
            contactNumber = ContactNumber()
            contactNumber.isFavorite = false
            contactNumber.isZangi = 0
            contactNumber.fullNumber = item.fullNumber
            contactNumber.label = item.label
            contactNumber.email = item.email
        }

        contactNumber.number = item.number
        // With no full number but a local number present, the full number is derived in E.164 form
        // without the plus, using the current zip code. It falls back to the raw number when that
        // conversion gives null or an empty string.
        if ((contactNumber.fullNumber == null || contactNumber.fullNumber == "") && (contactNumber.number != null && contactNumber.number != "")) {
            contactNumber.fullNumber = ZangiEngineUtils.getE164WithoutPlus(contactNumber.number, ZangiEngineUtils.getZipCode(), false)
            if (contactNumber.fullNumber == null || contactNumber.fullNumber == "") {
                contactNumber.fullNumber = contactNumber.number
            }
        }

        contact.addContactNumberObject(contactNumber)
        contactNumber.addContactObject(contact)

        // isInternal must be non-null here; numbers of internal contacts get the flag set to 1 and
        // are marked as id numbers.
        if (contact.isInternal!!) {
            contactNumber.isZangi = 1
            contactNumber.isIdNumber = true
        }

        StorageService.addOrUpdateContactNumber(contactNumber)
        return contactNumber
    }

    fun getContactsForDownloadAvatars(): List<Contact> {
        return ArrayList<Contact>()
    }

    /**
     * For each activity, the number stored under the user id is compared with the reported premium
     * state; a difference is stored as 1 or 0 and flags a refresh. One notification is posted
     * after the loop if anything changed, and none otherwise.
     */
    fun setContactNumberPremiumStateIfNeeded(activities: ArrayList<LastActivity>) {
        Log.i(TAG,"LastActivityManager setContactNumberPremiumStateIfNeeded start")
        var needRefresh = false
        for (user in activities) {
            val contactNumber: ContactNumber? = ContactNumberDao.getContactNumber(user.id)
            if (contactNumber == null || contactNumber!!.isPremium!! != user.isPremium) {
                contactNumber?.isPremium = user.isPremium
                StorageService.updatePremium(contactNumber, if (contactNumber == null || !contactNumber!!.isPremium!!) 0 else 1)
                needRefresh = true
            }
        }
        Log.i(TAG,"LastActivityManager setContactNumberPremiumStateIfNeeded middle")
        if (needRefresh) {
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.SHOW_USER_PREMIUM_ICON_IF_NEEDED, null)
        }
        Log.i(TAG,"LastActivityManager setContactNumberPremiumStateIfNeeded finish")
    }

    /**
     * addContactToDB returns dbContact itself here, so contact and dbContact are the same object.
     * Each incoming number is matched to stored numbers by a non-empty full number or a non-empty
     * email. For example, with stored A and B and incoming B and C: B is updated and dropped from
     * allNumbers, C is added, and A is left over and passed to deletion.
     */
    fun updateContact(cnContact: Contact, dbContact: Contact): Contact {
        Log.i(TAG,"updateContact START")
        val contact = addContactToDB(cnContact, dbContact)
        // Numbers left in this list after matching are no longer present and get deleted
        var allNumbers = ArrayList<ContactNumber>(contact.contactNumbers)
        var isDeleteAllNumber = false
        if (cnContact.contactNumbers.size > 0) {
            for (item in cnContact.contactNumbers) {
                Log.i(TAG, "updateContact fullNumber -> " + item.fullNumber)
                var isAddContactNumber = true
                for (number in dbContact.contactNumbers) {
                    if ((number.fullNumber == item.fullNumber && number.fullNumber != "") || (number.email == item.email && number.email != "" && number.email != null)) {
                        var removeNumber :ContactNumber? = null
                        // Only the first matching entry is removed from allNumbers.
                        for (number1 in allNumbers) {
                            if ((number1.fullNumber == item.fullNumber && number1.fullNumber != "") || (number1.email == item.email && number1.email != "" && number1.email != null)) {
                                removeNumber = number1
                                break
                            }
                        }
                        if (removeNumber != null) allNumbers.remove(removeNumber)
                        updateContactNumber(number, contact, cnContact, item)
                        isAddContactNumber = false
                    }
                }
                // Not among this contact's numbers, but it may still be stored under another
                // contact, so storage is checked before building a new record.
                if (isAddContactNumber) {
                    Log.i(TAG,"updateContact isAddContactNumber")
                    var contactNumber: ContactNumber? = null
                    contactNumber = StorageService.getContactNumber(item.fullNumber, item.email)
                    if (contactNumber == null) contactNumber = createContactNumber(item, contact)

                    contactNumber!!.addContactObject(contact)
                    contact.addContactNumberObject(contactNumber)
                    StorageService.addOrUpdateContactNumber(contactNumber)
                }
            }
        } else {
            // An empty incoming list means every stored number is a deletion candidate.
            isDeleteAllNumber = true
        }

        if ((dbContact.contactNumbers.size > 0) && isDeleteAllNumber) {
            for (item in dbContact.contactNumbers) {
                // Id numbers are never deleted by this method.
                if (item.isIdNumber!!) continue
                Log.i(TAG,"updateContactWithEmail  deleteContactNumberIfNeeded " + item.email)
                StorageService.deleteContactNumberIfNeeded(item, dbContact)
            }
        }

        if (allNumbers.size > 0) {
            for (item in allNumbers) {
                if (item.isIdNumber!!) continue
                StorageService.deleteContactNumberIfNeeded(item, contact)

            }
        }
        contact.isSynced = !Constants.IS_CONTACTS_SEND_TO_SERVER
        // The modification time comes from cnContact, replacing the timestamp set by
        // addContactToDB.
        contact.modificationDate = cnContact.modificationDate
        StorageService.addOrUpdateContact(contact)
        return contact
    }

    /**
     * A matched number only has its label set to mobile.
     */
    fun updateContactNumber(contactNumber: ContactNumber, contact: Contact, cnContact: Contact, item: ContactNumber) {
        contactNumber.label = "mobile"
    }

    /**
     * Reuses the contact stored under identifire or builds a new one, resets status to 0, sets
     * premium, and points the image at identifire/image.png under the contact avatar path. It is
     * saved before the numbers so they link to a stored record, and again after.
     */
    fun addContact(firstName: String?, lastName: String?, numberItems: ArrayList<AddContactNumbersItem>, emailItems: ArrayList<AddContactNumbersItem>, identifire: String, isPremium: Boolean = false): Contact {
        var contact: Contact? = StorageService.getContactByIdentifire(identifire)
        if (contact == null) {
            contact = Contact()
            contact.identifire = identifire
        }

        contact.modificationDate = System.currentTimeMillis()
        contact.firstName = if (firstName == null) "" else firstName
        contact.lastName = if (lastName == null) "" else lastName
        contact.status = 0
        contact.isPremium = isPremium
        contact.imageUri = Uri.parse(PathManager.getMessagePath(identifire + "/image.png", PathType.contactAvatar))
        StorageService.addOrUpdateContact(contact)

        for (item in numberItems) {
            // Empty number entries are skipped.
            if (item.number == "") continue
            var fullNumber =
                ZangiEngineUtils.getE164WithoutPlus(item.number, ZangiEngineUtils.getZipCode(), false)
            // When the E.164 conversion gives null, the number as typed is kept as the full
            // number.
            if (fullNumber == null) fullNumber = item.number

            var contactNumber = StorageService.getContactNumber(fullNumber)
            if (contactNumber == null) {
                // A new number keeps the typed number instead of the plus-prefixed one that
                // createContactNumber sets, and is marked as an id number.
                contactNumber = createContactNumber(fullNumber, contact)
                if (contactNumber == null) continue
                contactNumber.number = item.number
                contactNumber.isIdNumber = true
            }

            contact.addContactNumberObject(contactNumber)
            contactNumber.addContactObject(contact)

            StorageService.addOrUpdateContactNumber(contactNumber)
        }

        // Email entries are processed only when contacts are sent to the server.
        if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
            for (item in emailItems) {
                if (item.email == "") continue
                // The full number is taken from the email item's number field and used together
                // with the email for the lookup.
                var fullNumber =
                        ZangiEngineUtils.getE164WithoutPlus(item.number, ZangiEngineUtils.getZipCode(), false)
                if (fullNumber == null) fullNumber = item.number

                var contactNumber = StorageService.getContactNumber(fullNumber, item.email)
                if (contactNumber == null) {
                    contactNumber = createContactNumber(fullNumber, item.email, contact)
                    if (contactNumber == null) continue
                    contactNumber.isIdNumber = true
                }

                contact.addContactNumberObject(contactNumber)
                contactNumber.addContactObject(contact)

                StorageService.addOrUpdateContactNumber(contactNumber)
            }
        }

        StorageService.addOrUpdateContact(contact)
        return contact
    }

    /**
     * Returns null for an empty full number. Premium is copied from the contact on every call,
     * even for a number already stored, and the local number is rebuilt from the full number, so
     * "12345" becomes "+12345".
     */
    fun createContactNumber(fullNumber: String, contact: Contact): ContactNumber? {
        if (fullNumber == "") return null
        var contactNumber: ContactNumber? = StorageService.getContactNumber(fullNumber, null)
        if (contactNumber == null) {
            contactNumber = ContactNumber()
            contactNumber.isFavorite = false
            contactNumber.isZangi = 0
            contactNumber.fullNumber = fullNumber
            contactNumber.label = "mobile"
        }

        contactNumber.isPremium = contact.isPremium
        contactNumber.number = "+$fullNumber"

        contact.addContactNumberObject(contactNumber)
        contactNumber.addContactObject(contact)

        if (contact.isInternal!!) {
            contactNumber.isZangi = 1
            contactNumber.isIdNumber = true
        }

        StorageService.addOrUpdateContactNumber(contactNumber)
        return contactNumber
    }

    /**
     * Returns null for an empty email. A new record stores the email both as full number and as
     * email and gets the label home; an existing one keeps its fields and is only linked, flagged
     * if the contact is internal, and saved.
     */
    fun createContactNumber(fullNumber: String, email: String, contact: Contact): ContactNumber? {
        if (email == "") return null
        var contactNumber: ContactNumber? = StorageService.getContactNumber(fullNumber, email)
        if (contactNumber == null) {
            contactNumber = ContactNumber()
            contactNumber.isFavorite = false
            contactNumber.isZangi = 0
            contactNumber.fullNumber = email
            contactNumber.email = email
            contactNumber.label = "home"
        }

        contact.addContactNumberObject(contactNumber)
        contactNumber.addContactObject(contact)

        if (contact.isInternal!!) {
            contactNumber.isZangi = 1
            contactNumber.isIdNumber = true
        }

        StorageService.addOrUpdateContactNumber(contactNumber)
        return contactNumber
    }
}
