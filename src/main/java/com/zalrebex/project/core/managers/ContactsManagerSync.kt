/*
 * Builds contact payloads as nested HashMaps and sends them to the server through
 * ContactsManagerRequests. syncContact is the entry point. If a change check is pending, it hands
 * off to ContactsManagerChanges and stops. Otherwise it sets isSyncProcess and runs one send path,
 * chosen by Constants.IS_CONTACTS_SEND_TO_SERVER. It then clears the flag and requests the contact
 * diff. Each contact becomes one map holding a nested list of per-number maps, and
 * getInternalContactHash reduces a contact to one hash string that goes into every internal-number
 * map.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.ImportContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log

object ContactsManagerSync {
    /**
     * Set while syncContact runs its send step; syncContact returns at once while it is true, so
     * an overlapping call is skipped rather than queued.
     */
    var isSyncProcess = false

    /**
     * Builds the per-number map nested under "numbers"; a null email or label becomes an empty
     * string, so all four keys are always present.
     */
    private fun getContactNumberSyncDict(number: ContactNumber, identifier: String): HashMap<String, Any> {
        val displlayNumber: String = getDispllayNumber(number, identifier)
        val email: String = number.email ?: ""
        val label: String = number.label ?: ""
        val favorite: Boolean = number.isFavorite

        return hashMapOf(
            "label" to label,
            "email" to email,
            "number" to displlayNumber,
            "favorite" to favorite
        )
    }

    /**
     * Maps one contact to the dictionary used by add and update requests; the shown code always
     * returns a map, never null.
     */
    private fun getContactSyncDict(contact: Contact): java.util.HashMap<String, Any>? {
        val numbers: ArrayList<HashMap<String, Any>> = ArrayList<HashMap<String, Any>>()
        for (number in contact.contactNumbers) {
            numbers.add(getContactNumberSyncDict(number, contact.identifire))
        }
        // modifiedDate is the time this map is built, not a stored edit time.
        val modifiedDate: Long = System.currentTimeMillis()
        var firstName: String = contact.firstName ?: ""
        var lastName: String = contact.lastName ?: ""
        var identifire: String = contact.identifire ?: ""
        val contactId: Long = contact.contactId

        if (identifire == "") {
            contact.isDeletedObject = false
        }

        return HashMap<String, Any>().apply {
            put("firstName", firstName)
            put("lastName", lastName)
            put("extId", identifire)
            put("modifiedDate", modifiedDate)
            put("numbers", numbers)
            // "id" is added only for a positive contactId; for 0 or a negative value the key is
            // left out.
            if (contactId > 0)
            put("id", contactId)
        }
    }


    /**
     * Returns the stored full number unchanged; a null fullNumber throws NullPointerException
     * here.
     */
    private fun getDispllayNumber(number: ContactNumber, identifier: String): String {
        return number.fullNumber!!
    }

    /**
     * Every map built for the same contact carries the same hashKey. Names are sent empty, status
     * is fixed to REGISTERED, and the number goes under both "number" and "fullNumber".
     */
    private fun getInternalNumberInfoSyncDict(contact: Contact, number: String, email: String, editNumber: Boolean): HashMap<String, Any> {
        val hashKey = getInternalContactHash(contact)

        return hashMapOf<String, Any>().apply {
            put("number", number)
            put("firstName", "")
            put("lastName", "")
            put("hashKey", hashKey);
            put("editNumber", editNumber)
            put("internal", contact.isInternal)
            put("identifier", contact.identifire)
            put("email", email)
            put("status", "REGISTERED");
            put("fullNumber", number);
        }
    };

    /**
     * Example: A (deleted), B (id 5, two numbers), C (id null, one number) and D (no numbers) give
     * delete [A], update [B] and add [C], D is marked synced, and the result is true. When
     * ImportContactsManager reports no import yet, the three lists are dropped, and only the local
     * isSynced marking takes effect.
     */
    private fun sendAddUpdateDeleteRequests(): Boolean {
        val allContacts = StorageService.getSyncContacts()
        val localNeedDeleteContacts = ArrayList<Contact>()
        var hasSyncedRequest = false
        val updateContactclientObjectArray = ArrayList<Any>()
        val addContactclientObjectArray = ArrayList<Any>()

        for (contact in allContacts) {
            // Deletion is checked first, so a deleted contact never lands in the add or update
            // list, even when it has numbers.
            if (contact.isDeletedObject) {
                localNeedDeleteContacts.add(contact )
                continue
            }

            if (contact.contactNumbers.size > 0) {
                val contactSyncDict: HashMap<String, Any>? = getContactSyncDict(contact)
                // A null or zero id counts as a new contact and goes to the add list.
                if (contact.id != null && contact.id!! > 0){
                    updateContactclientObjectArray.add(contactSyncDict!!)
                } else {
                    addContactclientObjectArray.add(contactSyncDict!!)
                }
            } else {
                // A contact with no numbers is marked synced locally and sends no request; this
                // still makes the method return true.
                contact.isSynced = true
                hasSyncedRequest = true
            }

        }

        if (ImportContactsManager.isImportedToServer()) {
            if (updateContactclientObjectArray.size > 0) {
                hasSyncedRequest = true
                ContactsManagerRequests.sendUpdateContactRequest(updateContactclientObjectArray)
            }

            if (addContactclientObjectArray.size > 0) {
                hasSyncedRequest = true
                ContactsManagerRequests.sendAddContactRequest(addContactclientObjectArray)
            }

            if (localNeedDeleteContacts.size > 0) {
                hasSyncedRequest = true
                ContactsManagerRequests.removeDeletedContactsIfExsists(localNeedDeleteContacts)
            }
        }

        return hasSyncedRequest;
    }

    /**
     * Starts from name.toString(), so a null name contributes "null". It appends the identifier's
     * hash for internal contacts, then the hash of each non-id number in list order, and returns
     * the hashCode of the joined string. Example: name "Ann", not internal, one number hashing to
     * 42 gives "Ann42".hashCode(); reordering the numbers changes the result.
     */
    fun getInternalContactHash(contact: Contact): String {
        val hash = contact.name.toString()

        var newHash = hash
        if (contact.isInternal) {
            newHash += contact.identifire.hashCode().toString()
        }
        for (number in contact.contactNumbers){
            if (number.isIdNumber) continue

            newHash += number.fullNumber!!.hashCode().toString()
        }

        return newHash.hashCode().toString()
    }
    /**
     * Returns one editNumber=true map per id number whose fullNumber differs from excludedNumber,
     * or an empty list when none match.
     */
    fun getInternalContactSyncDict(contact: Contact, excludedNumber: String?): ArrayList<HashMap<String, Any>>? {
        val internalInfoDict: ArrayList<HashMap<String, Any>> = ArrayList<HashMap<String, Any>>()

        if (!contact.idNumbers.isEmpty()) {
            for (number in contact.contactNumbers) {
                if (number.isIdNumber && number.fullNumber != excludedNumber) {
                    val numberStr =  number.fullNumber!!
                    val dict = getInternalNumberInfoSyncDict(contact, numberStr, number.email ?: "", true )
                    internalInfoDict.add(dict)
                }
            }
        }

        return internalInfoDict
    }

    /**
     * Adds one map per extra string in internalNumbers, each with an empty email. If anything was
     * collected, one save request carries the callback and the method returns true. If not, the
     * callback runs at once with (null, null) and the method returns false, so callers get a
     * callback either way.
     */
    fun sendInternalNumberInformationToServer(contact: Contact, internalNumbers : List<String>, excludedNumber: String?, callback: ((Any?, Any?) -> Unit)? = null): Boolean {
        val internalInfoDict: ArrayList<HashMap<String, Any>> =
            getInternalContactSyncDict(contact, excludedNumber) as ArrayList<HashMap<String, Any>>

        for (num in internalNumbers) {
            val dict = getInternalNumberInfoSyncDict(contact, num, "", true)
            internalInfoDict.add(dict)
        }

        if (internalInfoDict.size > 0) {
            ContactsManagerRequests.sendSaveInternalContactRequest(internalInfoDict, callback)
            return true
        } else {
            callback?.invoke(null, null)
        }

        return false
    }

    /**
     * Removes locally deleted contacts from storage and marks every other contact synced; returns
     * true when at least one contact was not deleted.
     */
    fun sendInternalNumbersInformationToServer(contacts: List<Contact>): Boolean {
        val internalInfoDict = ArrayList<Any>()
        var gotData = false

        for (contact in contacts) {
            if (contact.isDeletedObject) {
                StorageService.deleteContact(contact)
                continue
            }

            contact.isSynced = true
            gotData = true
        }

        if (internalInfoDict.size > 0) {
            ContactsManagerRequests.sendSaveInternalContactRequest(internalInfoDict, null)
            gotData = true
        }

        return gotData
    }

    fun syncContact() {
        // A pending change check takes priority: onContactChanged runs, and this call returns
        // without syncing.
        if (ContactsManagerChanges.needCheckContactChanged) {
            Log.i("syncContact", "needCheckContactChanged -> contactChanged start")
            ContactsManagerChanges.onContactChanged()
            Log.i("syncContact", "needCheckContactChanged -> contactChanged end")
            return
        }
        if (isSyncProcess) return
        // The send step runs under this object's lock.
        synchronized(this) {
            isSyncProcess = true

            if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                sendAddUpdateDeleteRequests()
            } else {
                ContactsManagerSync.sendInternalNumbersInformationToServer(StorageService.getSyncContacts())
            }

            // Cleared before the diff request, so a later syncContact call is no longer skipped
            // from this point on.
            isSyncProcess = false

            // The diff is requested after every sync pass, whichever branch ran.
            ContactsManagerRequests.sendDiffContactRequest()
        }
    }

}
