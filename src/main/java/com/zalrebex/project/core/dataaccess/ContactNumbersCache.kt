/*
 * Caches ContactNumber objects in memory: a list of all entries, one map keyed by full number or
 * email, and one keyed by id. addContactNumber checks for duplicates through getContactNumber,
 * indexes new entries under this object's monitor, and then posts change notifications.
 * removeContactNumber drops the map keys under the same monitor and posts the same notifications.
 * Lookups read the maps without the lock.
 */
package com.zalrebex.project.core.dataaccess

import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType

import java.util.LinkedList

object ContactNumbersCache {

    /**
     * Full numbers and emails share this one map, so a single lookup string can match either kind
     * of key.
     */
    private val contactNumbersWithFullNumberMap = HashMap<String, ContactNumber>()
    private val contactNumbersWithIdsMap = HashMap<Long, ContactNumber>()
    /**
     * Iterated by takeOutAllContactsFromContactNumbers to clear each entry's contacts.
     */
    private var contactNumbers = LinkedList<ContactNumber>()

    /**
     * Each non-empty key is registered, and null or empty ones are skipped; an entry with both a
     * number and an email gets two keys that point to the same object, and a later entry with the
     * same key replaces the earlier one.
     */
    private fun addToContactNumbersMap(contactNumber: ContactNumber) {
        val fullNumber = contactNumber.fullNumber
        if (fullNumber != null && fullNumber != "") {
            contactNumbersWithFullNumberMap[fullNumber] = contactNumber
        }
        val email = contactNumber.email
        if (email != null && email != "") {
            contactNumbersWithFullNumberMap[email] = contactNumber
        }
    }

    /**
     * Maps the given id, which can differ from contactNumber's own id as in the duplicate path of
     * addContactNumber; it is skipped only when contactNumber.id is null.
     */
    private fun addToContactNumbersWithIdsMap(contactNumber: ContactNumber, id: Long?) {
        if (contactNumber.id != null) {
            contactNumbersWithIdsMap.put(id!!, contactNumber)
        }
    }

    /**
     * When checkDuplicated is set and an entry already matches by number or email, the new object
     * is not stored. Its id is linked to the existing entry if that id is unmapped, and one
     * notification is posted for the existing number. Otherwise the object is indexed, its avatar
     * cache is dropped, and notifications are posted for each attached contact and for its number.
     */
    fun addContactNumber(contactNumber: ContactNumber, checkDuplicated: Boolean = true) {
        if (checkDuplicated) {
            val obj = getContactNumber(contactNumber.fullNumber, contactNumber.email)
            if (obj != null) {
                NotificationCenter.postNotificationName(NotificationType.CONVERSATION_CONTACT_NUMBER_CHANGED, obj.fullNumber)
                if (contactNumbersWithIdsMap[contactNumber.id] == null) {
                    if (contactNumber.id != null) {
                        addToContactNumbersWithIdsMap(obj, contactNumber.id)
                    }
                }
                return
            }
        }
        synchronized(this@ContactNumbersCache) {
            contactNumbers.add(contactNumber)
            addToContactNumbersMap(contactNumber)
            addToContactNumbersWithIdsMap(contactNumber, contactNumber.id)
        }
        AvatarManager.removeProfileImageCacheByContactNumber(contactNumber)
        for (contact in contactNumber.contacts) {
            NotificationCenter.postNotificationName(NotificationType.CONTACT_CHANGED, contact.identifire)
        }
        NotificationCenter.postNotificationName(NotificationType.CONVERSATION_CONTACT_NUMBER_CHANGED, contactNumber.fullNumber)
    }

    fun deleteAll() {
        takeOutAllContactsFromContactNumbers()
    }

    fun getContactNumber(contactNumberString: String?, emailString: String?): ContactNumber? {
        var contactNumber: ContactNumber? = null
        if (contactNumberString != null && contactNumberString != "") {
            contactNumber = contactNumbersWithFullNumberMap[contactNumberString]
        }
        if (contactNumber != null) {
            return contactNumber
        }
        if (emailString != null && emailString != "") {
            contactNumber = contactNumbersWithFullNumberMap[emailString.lowercase()]
        } else {
            return contactNumber
        }
        if (contactNumber != null && contactNumberString != null && contactNumberString != "") {
            contactNumber.fullNumber = contactNumberString
            contactNumbersWithFullNumberMap[contactNumberString] = contactNumber
        }
        return contactNumber
    }

    fun getContactNumberById(id: Long): ContactNumber? {
        return contactNumbersWithIdsMap[id]
    }

    /**
     * Removal is by key, so any object currently stored under this number, email or id is dropped.
     */
    fun removeContactNumber(contactNumber: ContactNumber) {
        synchronized(this@ContactNumbersCache) {
            val fullNumber = contactNumber.fullNumber
            if (fullNumber != null && fullNumber != "") {
                contactNumbersWithFullNumberMap.remove(contactNumber.fullNumber)
            }
            val email = contactNumber.email
            if (email != null && email != "") {
                contactNumbersWithFullNumberMap.remove(contactNumber.email)
            }
            if (contactNumber.id != null) {
                contactNumbersWithIdsMap.remove(contactNumber.id!!)
            }
        }
        // Avatar cleanup and notifications happen outside the lock, as in addContactNumber.
        AvatarManager.removeProfileImageCache(contactNumber.fullNumber, contactNumber.email)
        for (contact in contactNumber.contacts) {
            NotificationCenter.postNotificationName(NotificationType.CONTACT_CHANGED, contact.identifire)
        }
        NotificationCenter.postNotificationName(NotificationType.CONVERSATION_CONTACT_NUMBER_CHANGED, contactNumber.fullNumber)
    }

    /**
     * Detaches contacts from every cached number but keeps the numbers themselves cached.
     */
    fun takeOutAllContactsFromContactNumbers() {
        synchronized(this@ContactNumbersCache) {
            for (contactNumber in this@ContactNumbersCache.contactNumbers)
                contactNumber.clearContacts()
        }
    }
}
