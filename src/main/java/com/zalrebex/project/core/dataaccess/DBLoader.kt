/*
 * Holds an in-memory copy of the contacts read through ContactDao, indexed by identifier and by id
 * and split into the zangiContacts and nonZangiContacts lists. loadDb fills the copy once, guarded
 * by isDBLoaded with double-checked locking, then posts CONTACTS_LOADED_FROM_DB and initializes
 * ContactList. addContact and removeContact keep the indexes in step, and they forward changes to
 * ContactList and notify only once loading has finished. deleteAll clears everything and resets
 * the flag, so the next loadDb reads again.
 */
package com.zalrebex.project.core.dataaccess

import com.zalrebex.project.core.dataaccess.dao.ContactDao
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.contactutils.ContactList

import java.util.Collections
import java.util.LinkedList

object DBLoader {

    /**
     * Volatile so the unlocked early return in loadDb sees a flag set by another thread.
     */
    @Volatile
    private var isDBLoaded = false
    private val contactWithIdentifierMap = HashMap<String, Contact>()
    private val contactWithIdsMap = HashMap<Long, Contact>()
    /**
     * The list is synchronized itself, and contactsSyncObj also guards compound steps such as the
     * copy in getAllContacts.
     */
    private val contacts: MutableList<Contact> = Collections.synchronizedList(LinkedList<Contact>())
    private val zangiContacts = LinkedList<Contact>()
    private val nonZangiContacts = LinkedList<Contact>()

    private val contactsSyncObj = Any()
    private val nonZangiContactsSyncObj = Any()

    /**
     * Skips rows marked deleted; it runs inside loadDb's lock while isDBLoaded is still false, so
     * addContact neither forwards to ContactList nor notifies for these rows.
     */
    private fun loadContacts() {
        Log.i("loadContacts", "loadContacts")
        for (contact in ContactDao.getContactsFromDB()) {
            if (!contact.isDeletedObject) {
                addContact(contact)
            }
        }
    }

    /**
     * Nothing is posted before loading ends or when the identifier is null; otherwise the avatar
     * is dropped for recalculation, then one contact notification and one per attached number are
     * posted.
     */
    private fun notifyContactChanged(contact: Contact?) {
        if (contact?.identifire != null && isDBLoaded) {
            AvatarManager.removeContactAvatarForRecalculate(contact.identifire)
            NotificationCenter.postNotificationName(NotificationType.CONTACT_CHANGED, contact.identifire)
            for (numb in contact.contactNumbers) {
                NotificationCenter.postNotificationName(NotificationType.CONVERSATION_CONTACT_NUMBER_CHANGED, numb.fullNumber)
            }
        }
    }

    /**
     * The identifier is the deduplication key. A known identifier leaves the stored contact in the
     * maps, only adds the new object to zangiContacts when it is internal and not already there,
     * and notifies for the stored one. A null contact or identifier is ignored.
     */
    fun addContact(contact: Contact?) {
        if (contact?.identifire == null) {
            return
        }
        val c = getContactByIdentifier(contact.identifire)
        if (c != null) {
            if (contact.isInternal && !zangiContacts.contains(contact)) {
                zangiContacts.add(contact)
            }
            if (isDBLoaded) {
                notifyContactChanged(c)
            }
            return
        }
        synchronized(contactsSyncObj) {
            contacts.add(contact)
        }
        contactWithIdentifierMap[contact.identifire] = contact
        if (contact.id != null) {
            contactWithIdsMap[contact.id!!] = contact
        }
        if (contact.isInternal) {
            zangiContacts.add(contact)
        } else {
            synchronized(nonZangiContactsSyncObj) {
                nonZangiContacts.add(contact)
            }
        }
        // False during the initial load; ContactList is then built by initializeContactList in
        // loadDb instead.
        if (isDBLoaded) {
            ContactList.addOrUpdateContact(contact)
        }
        notifyContactChanged(contact)
    }

    /**
     * Also detaches contacts from the cached numbers; resetting isDBLoaded lets the next loadDb
     * reload from the database.
     */
    fun deleteAll() {
        contactWithIdentifierMap.clear()
        contactWithIdsMap.clear()
        synchronized(contactsSyncObj) { contacts.clear() }
        zangiContacts.clear()
        synchronized(nonZangiContactsSyncObj) { nonZangiContacts.clear() }
        takeOutAllContactsFromContactNumbers()
        isDBLoaded = false
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while other threads modify the
     * list.
     */
    fun getAllContacts(): List<Contact> {
        synchronized(contactsSyncObj) {
            return LinkedList(contacts)
        }
    }

    fun getContactById(id: Long): Contact? {
        return contactWithIdsMap[id]
    }

    fun getContactByIdentifier(identifier: String?): Contact? {
        return if (identifier == null) {
            null
        } else contactWithIdentifierMap[identifier]
    }

    fun getZangiContacts(): List<Contact> {
        return LinkedList(zangiContacts)
    }

    /**
     * If two threads pass the first check, one loads while the other waits and then finds the flag
     * set. Both still post CONTACTS_LOADED_FROM_DB and call initializeContactList.
     */
    fun loadDb() {
        if (isDBLoaded) {
            return
        }
        synchronized(this) {
            if (!isDBLoaded) {
                loadContacts()
                isDBLoaded = true
            }
        }
        NotificationCenter.postNotificationName(NotificationType.CONTACTS_LOADED_FROM_DB, null)
        ContactList.initializeContactList()
    }

    /**
     * Detaches the contact from each of its numbers before removing it from the lists and maps;
     * ContactList is updated only after loading, and the notification stays gated by the flag.
     */
    fun removeContact(contact: Contact?) {
        if (contact == null) {
            return
        }
        for (number in contact.contactNumbers) {
            number.removeContact(contact)
        }
        synchronized(contactsSyncObj) {
            contacts.remove(contact)
        }
        zangiContacts.remove(contact)
        synchronized(nonZangiContactsSyncObj) { nonZangiContacts.remove(contact) }
        contactWithIdentifierMap.remove(contact.identifire)
        if (contact.id != null) {
            contactWithIdsMap.remove(contact.id!!)
        }
        if (isDBLoaded) {
            val contacts = ArrayList<Contact>()
            contacts.add(contact)
            ContactList.deleteContacts(contacts)
        }
        notifyContactChanged(contact)
    }

    fun takeOutAllContactsFromContactNumbers() {
        ContactNumbersCache.takeOutAllContactsFromContactNumbers()
    }

}
