/*
 * Keeps one contact's numbers, stored as comma-separated ids and loaded through ContactNumberDao
 * on the first read of contactNumbers. From them it derives the contact's internal, premium,
 * blocked and last-seen values. Adding and removing a number lock the holder and then call
 * reFetchContact, which copies those values onto the given Contact and saves it only when asked.
 * Computing last seen sorts the shared list in place, so the list's order can change on any
 * refresh.
 */
package com.zalrebex.project.core.model.contact

import com.zalrebex.project.core.dataaccess.dao.ContactDao
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.utils.Log
import java.io.Serializable
import java.util.Collections
import java.util.LinkedList

class ContactNumberHolder: Serializable {

    var ids: String? = null
    var identifire: String = ""
    /**
     * Not serialized, so a deserialized holder whose list arrived empty loads again from ids.
     */
    @Transient
    private var numbersLoaded = false
    // Loaded lazily from the stored comma-separated ids
    var contactNumbers: LinkedList<ContactNumber> = LinkedList<ContactNumber>()
        get() {
            // Loads from the database once, while the cached list is empty, so an emptied list is
            // not loaded again on the next read.
            if (!numbersLoaded && !ids.isNullOrEmpty() && field.isEmpty()) {
                field = convertContactNumberIdsStringToContactNumberArray()
                numbersLoaded = true
            }
            return field
        }

    /**
     * Returns -1 for an empty list, otherwise the lastActivity of the first entry after the sort.
     * Among positive values the larger sorts first, so activities 5 and 9 give 9.
     */
    private fun getLastSeenTimeStamp(): Long {
        var timestamp: Long = -1
        if (contactNumbers.isEmpty()) {
            return timestamp
        }

        Collections.sort(contactNumbers, { lhs, rhs ->
            if (lhs.lastActivity != 0L && rhs.lastActivity >= 0) {
                if (rhs.lastActivity != 0L && lhs.lastActivity >= 0) {
                    if (lhs.lastActivity < rhs.lastActivity) 1 else -1
                } else {
                    1
                }
            } else {
                -1
            }
        })

        timestamp = contactNumbers[0].lastActivity

        return timestamp
    }

    private fun isInternal(): Boolean {
        return contactNumbers.any { it.isZangi == 1 }
    }

    /**
     * Remove then add keeps a single copy of an equal number and places it at the end; the contact
     * is refreshed in memory but not saved, since update is false.
     */
    fun addContactNumberObject(obj: ContactNumber?, contact: Contact) {
        if (obj == null) return
        synchronized(this) {
            contactNumbers.remove(obj)
            contactNumbers.add(obj)
            reFetchContact(contact, false)
        }
    }

    /**
     * Each non-empty piece of ids is parsed as a Long, so "3,,7" asks for 3 and 7. A non-numeric
     * piece throws, and ids without a stored row are dropped. Every loaded number is linked to the
     * one Contact read by identifire.
     */
    fun convertContactNumberIdsStringToContactNumberArray(): LinkedList<ContactNumber> {
        val numberLinkedList = LinkedList<ContactNumber>()
        val contactObject = ContactDao.getContactFromDb(identifire)

        if (ids != null) {
            val idStrings = ids!!.split(",")
            for (s in idStrings) {
                if (s != "") {
                    val number = ContactNumberDao.getContactNumberById(s.toLong())
                    if (number != null) {
                        number.addContactObject(contactObject)
                        numberLinkedList.add(number)
                    }
                }
            }
        }
        return numberLinkedList
    }

    fun getFirstContactNumber(): ContactNumber? {
        synchronized(this) {
            // LinkedList.first throws on an empty list; that is logged and returned as null.
            return try {
                val first = contactNumbers.first
                first
            } catch (ex: Exception) {
                Log.e("ContactNumberHolder", ex.localizedMessage)
                null
            }
        }
    }

    /**
     * True as soon as any number's E.164 form has a non-null entry in the block service; an empty
     * list is never blocked.
     */
    fun isContactBlocked(): Boolean {
        val numberList = contactNumbers
        for (n in numberList) {
            val isBlocked =
                BlockContactServiceImpl.getInstance().getZangiBlockNumber(n.e164Number)
            if (isBlocked != null) return true
        }
        return false
    }

    fun isPremium(): Boolean {
        return contactNumbers.any { it.isPremium }
    }

    /**
     * Each derived value is copied onto contact only when it differs. The contact is written to
     * ContactDao only if something changed and update is true.
     */
    fun reFetchContact(contact: Contact, update: Boolean) {
        var save = false

        val internal = isInternal()
        if (internal != contact.isInternal) {
            contact.isInternal = internal
            save = true
        }

        val premium = isPremium()
        if (premium != contact.isPremium) {
            contact.isPremium = premium
            save = true
        }

        val blocked = isContactBlocked()
        if (blocked != contact.isBlocked) {
            contact.isBlocked = blocked
            save = true
        }

        val lastSeen = getLastSeenTimeStamp()
        if (lastSeen != contact.lastActivity) {
            contact.lastActivity = lastSeen
            save = true
        }

        if (save && update) {
            ContactDao.addOrUpdate(contact)
        }
    }

    fun removeContactNumberObject(contactNumber: ContactNumber?, contact: Contact) {
        if (contactNumber == null) return
        synchronized(this) {
            contactNumbers.remove(contactNumber)
            reFetchContact(contact, false)
        }
    }
}
