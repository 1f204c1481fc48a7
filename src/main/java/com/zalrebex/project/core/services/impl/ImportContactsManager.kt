/*
 * Copies the device's native contacts into local storage once and uploads stored contacts to the
 * server, tracking both steps through Boolean flags kept in ZangiConfigurationService.
 * startLoadContactsFromNativeContactList wipes the stored contacts, rebuilds them from
 * ContactsNativeManager and then reloads the database. importContactToServer turns the stored
 * contacts into maps and sends them through ContactsManagerRequests. The server's reply arrives in
 * responseImportRequest or getMyContactsResponse, which merge the results and then either sync or
 * start ContactsManagerChanges. importingToServer spans the request and its reply: it is set
 * before sending and cleared only by a reply handler, cancelRequests or an early exit.
 */
package com.zalrebex.project.core.services.impl

import com.zalrebex.project.core.dataaccess.DBLoader
import com.zalrebex.project.core.managers.ContactsManagerChanges
import com.zalrebex.project.core.managers.ContactsManagerDB
import com.zalrebex.project.core.managers.ContactsManagerRequests
import com.zalrebex.project.core.managers.ContactsManagerSync
import com.zalrebex.project.core.managers.ContactsNativeManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log

/**
 * Log tag for the import contacts manager.
 */
private const val TAG = "ImportContactsManager"

object ImportContactsManager {
    /**
     * Cached copies of the persisted flags; each getter re-reads the stored value before
     * returning, so the cache never decides a result.
     */
    private var _isImportedToServer = false
    private var _isContactsImported = false
    /**
     * Lock used only by importContactToServer; the native import locks on the object itself, so
     * the two can run at the same time.
     */
    private val syncImportContactToServerObj = Any()
    /**
     * True while the native import runs; it is read before taking the lock as a quick exit and
     * checked again inside the lock.
     */
    var importingContacts = false
    private var importingToServer = false

    fun isContactsImported(): Boolean {
        _isContactsImported = ZangiConfigurationService.getBoolean(
            Constants.SYNC_DONE,
            false
        )
        return _isContactsImported
    }

    /**
     * Writes the persisted flag first and then the cached copy.
     */
    fun setContactsImported(value: Boolean) {
        ZangiConfigurationService.putBoolean(
            Constants.SYNC_DONE,
            value,
            true
        )
        _isContactsImported = value
    }

    fun isImportedToServer(): Boolean {
        _isImportedToServer = ZangiConfigurationService.getBoolean(
            Constants.IS_IMPORTED_TO_SERVER,
            false
        )
        return _isImportedToServer
    }

    fun setImportedToServer(value: Boolean) {
        ZangiConfigurationService.putBoolean(
            Constants.IS_IMPORTED_TO_SERVER,
            value,
            true
        )
        _isImportedToServer = value
    }

    /**
     * Builds one map per contact with firstName, lastName, extId, modifiedDate and numbers; absent
     * strings become "" and an absent modification date becomes 0L. The result is never null, even
     * though the type allows it. Example: a contact with no numbers gets numbers = [{label: "",
     * number: ""}], with no email key.
     */
    fun convertContactsToDict(array: List<Contact>): ArrayList<HashMap<String, Any>>? {
        val resultArray = ArrayList<HashMap<String, Any>>()
        for (contact in array) {
            val contactNumbers = ArrayList<HashMap<String, Any>>()
            for (item in contact.contactNumbers) {
                // Entries that are not a ContactNumber still produce an entry with default values
                val contactNumber = item as? ContactNumber
                val nmbDict = HashMap<String, Any>()
                // A number whose label is null, or an item that is not a ContactNumber, is
                // labelled "mobile".
                val label = contactNumber?.label?:"mobile"
                nmbDict["label"] = label
                nmbDict["number"] = contactNumber?.fullNumber?:""
                nmbDict["email"] = contactNumber?.email?:""
                contactNumbers.add(nmbDict)
            }
            if (contactNumbers.size == 0) {
                val nmbDict = HashMap<String, Any>()
                nmbDict["label"] = ""
                nmbDict["number"] = ""
                contactNumbers.add(nmbDict)
            }
            val contactParams = HashMap<String, Any>()
            contactParams["firstName"] = contact.firstName?:""
            contactParams["lastName"] = contact.lastName?:""
            contactParams["extId"] = contact.identifire?:""
            val modificationDate = contact.modificationDate
            contactParams["modifiedDate"] = modificationDate?:0L
            contactParams["numbers"] = contactNumbers
            resultArray.add(contactParams)
        }
        return resultArray
    }

    /**
     * Only clears the in-progress flag, so the next importContactToServer call can start; a reply
     * to a request already sent still runs its handler.
     */
    fun cancelRequests() {
        importingToServer = false
    }

    fun importContactToServer() {
        synchronized(syncImportContactToServerObj) {
            if (!importingToServer) {
                Log.i(TAG, "Import contacts to server start")
                importingToServer = true
                // When contacts are not sent to the server, the upload is marked done without a
                // request and contact syncing starts at once.
                if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
                    importingToServer = false
                    setImportedToServer(true)
                    if (ContactsManagerChanges.isStartContactChangesManager) {
                        ContactsManagerSync.syncContact()
                    } else {
                        ContactsManagerChanges.start()
                    }
                } else {
                    val contacts = StorageService.getContactsList()
                    // With no stored contacts, nothing is sent and the imported-to-server flag
                    // stays false; contact loading is started only if the changes manager is not
                    // already running.
                    if (contacts.size == 0) {
                        importingToServer = false
                        if (!ContactsManagerChanges.isStartContactChangesManager) {
                            ContactsManagerChanges.start()
                            ContactsManager.loadOrInportContacts()
                        }
                    } else {
                        val dictContacts = convertContactsToDict(contacts)
                        // While RegistrationService.onBackground is set, no request is sent and
                        // the flag is cleared, so a later call can try again.
                        if (RegistrationService.onBackground || dictContacts == null) {
                            importingToServer = false
                            return
                        }
                        ContactsManagerRequests.sendImportContactsRequest(dictContacts)
                    }
                }
            } else {
                Log.i(TAG, "Import to server allready in progress")
            }
        }
    }

    /**
     * Applies the server's contact statuses only while ContactsManager.isStart is set and the
     * upload is not yet marked done. Whatever params holds, even null, it then syncs or starts the
     * changes manager and clears importingToServer.
     */
    fun responseImportRequest(params: HashMap<String, Any>?) {
        if (params != null) {
            // The as? cast checks only that the value is a List; element types are erased at run
            // time, so a wrong element type would fail later, inside
            // updateContactsWithArrayStatus.
            val contactsArray = params["contacts"] as? List<com.zalrebex.project.core.utils.ResponseMap>?
            if (contactsArray != null) {
                if (ContactsManager.isStart && !isImportedToServer()) {
                    Log.i(
                        TAG,
                        "start  updateContactsWithArrayStatus -----------------------------------------------------------"
                    )
                    ContactsManager.updateContactsWithArrayStatus(contactsArray)
                    setImportedToServer(true)
                } else {
                    Log.e(
                        TAG,
                        "faild to import contact from server, or stoped or is imported to server"
                    )
                }
                // Keeps the previous time unless syncTyme is a Long; for example a value boxed as
                // an Int fails the cast and lastSyncTime is left unchanged.
                ContactsManagerRequests.lastSyncTime = params["syncTyme"] as? Long ?: ContactsManagerRequests.lastSyncTime
            } else {
                Log.e(TAG, "faild to import contact from server, contact field empty")
            }
        }
        if (ContactsManagerChanges.isStartContactChangesManager) {
            ContactsManagerSync.syncContact()
        } else {
            ContactsManagerChanges.start()
        }
        importingToServer = false
    }

    /**
     * A null map aborts without marking the upload done; otherwise the flag is set before the
     * server contacts are merged and added.
     */
    fun getMyContactsResponse(serverContactsInfo: HashMap<String, HashMap<String, Any?>>?) {
        if (serverContactsInfo == null) {
            Log.e(
                TAG,
                "Import Array is NULLLL -----------------------------------------------------------------------------"
            )
            importingToServer = false
            return
        }
        setImportedToServer(true)
        ContactsManager.mergeServerContacts(serverContactsInfo)
        ContactsManager.addInternalContacts(serverContactsInfo)
        if (ContactsManagerChanges.isStartContactChangesManager) {
            ContactsManagerSync.syncContact()
        } else {
            ContactsManagerChanges.start()
        }
        importingToServer = false
    }

    /**
     * The early checks return false, while the same conditions found true inside the lock return
     * true; the method also returns true after running the import itself.
     */
    fun startLoadContactsFromNativeContactList(): Boolean {
        if (!ContactsManager.autoLogin) return false
        if (isContactsImported()) return false
        if (importingContacts) return false

        synchronized(this) {
            if (importingContacts || isContactsImported()) {
                return true
            }
            Log.i(TAG, "Import contacts start")
            importingContacts = true
            // Stored contacts are deleted first, so the native list fully replaces them.
            StorageService.removeAllContacts()
            val contactsList =  ContactsNativeManager.getAllContactsFromCNStore()
            for (contact in contactsList) {
                val realContact = ContactsManagerDB.addContactToDB(contact, null)
                // Contacts count as synced at once when they are not meant to be sent to the
                // server.
                realContact.setSynced(!Constants.IS_CONTACTS_SEND_TO_SERVER)
                for (contactnumber in contact.contactNumbers) {
                    // A cleared autoLogin stops adding numbers only for the current contact; the
                    // contact is still stored, later contacts are still processed and the import
                    // is still marked done.
                    if (!ContactsManager.autoLogin) {
                        break
                    }
                    // This cast throws if an entry is not a ContactNumber, whereas
                    // convertContactsToDict tolerates such entries.
                    val contactNumberForDb = ContactsManagerDB.createContactNumber(
                        contactnumber as ContactNumber,
                        realContact
                    )
                    // The contact and the number are linked in both directions before the number
                    // is stored, and the contact itself is stored after all its numbers.
                    realContact.addContactNumberObject(contactNumberForDb)
                    contactNumberForDb.addContactObject(realContact)
                    StorageService.addOrUpdateContactNumber(contactNumberForDb)
                }
                StorageService.addOrUpdateContact(realContact)
            }
            // The cache is cleared after all writes, and the import is marked done before
            // DBLoader.loadDb runs.
            StorageService.clearContactsCache()
            importingContacts = false
            setContactsImported(true)
            DBLoader.loadDb()
        }
        return true
    }
}
