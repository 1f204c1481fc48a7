package com.zalrebex.project.core.managers

import com.zalrebex.project.core.Requests.AddContactRequest
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ImportContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Log

/**
 * The contact requests to the server: the first import of the address book, later additions,
 * updates and removals, the internal (conversation) numbers, and the changes made on the server
 * since the last sync (lastSyncTime). Requests in flight are kept so that stopping the contacts
 * manager cancels them.
 */
object ContactsManagerRequests {

    private const val TAG = "ContactsManagerRequests"
    private const val LAST_SYNC_TIME_KEY = "CONTACTS_LAST_SYNC_TIME"

    private val requests = ArrayList<RequestService>()

    /**
     * Server time of the last contact sync; the diff request asks for what changed after it.
     */
    var lastSyncTime: Long
        get() = ZangiConfigurationService.getLong(LAST_SYNC_TIME_KEY, 0L)
        set(value) {
            ZangiConfigurationService.putLong(LAST_SYNC_TIME_KEY, value, true)
        }

    private fun send(request: RequestService, completion: (Any?, Any?) -> Unit) {
        synchronized(requests) {
            requests.add(request)
        }
        request.sendRequestAsync { response, error, _ ->
            synchronized(requests) {
                requests.remove(request)
            }
            completion(response, error)
        }
    }

    fun cancelRequests() {
        val list: List<RequestService>
        synchronized(requests) {
            list = ArrayList(requests)
            requests.clear()
        }
        for (request in list) {
            request.cancelRequest()
        }
        ImportContactsManager.cancelRequests()
    }

    fun sendImportContactsRequest(contacts: ArrayList<HashMap<String, Any>>) {
        send(ImportContactsRequest(contacts)) { response, _ ->
            @Suppress("UNCHECKED_CAST")
            ImportContactsManager.responseImportRequest(response as? HashMap<String, Any>)
        }
    }

    fun sendAddContactRequest(contacts: List<Any>) {
        send(AddContactRequest(contacts)) { response, error ->
            if (response == null || error != null) {
                Log.e(TAG, "add contacts failed")
                return@send
            }
            sendDiffContactRequest()
        }
    }

    fun sendUpdateContactRequest(contacts: List<Any>) {
        send(UpdateContactRequest(contacts)) { response, error ->
            if (response == null || error != null) {
                Log.e(TAG, "update contacts failed")
                return@send
            }
            @Suppress("UNCHECKED_CAST")
            ContactsManager.updateContactsWithArrayStatus((response as? Map<*, *>)?.get("contacts") as? List<HashMap<String, Any?>>)
        }
    }

    /**
     * Contacts deleted here are deleted on the server too, then from storage.
     */
    fun removeDeletedContactsIfExsists(contacts: List<Contact>) {
        val ids = contacts.mapNotNull { it.id }.filter { it > 0 }
        if (ids.isEmpty()) {
            for (contact in contacts) {
                StorageService.deleteContact(contact)
            }
            return
        }
        send(DeleteContactRequest(ids)) { response, _ ->
            if (response == true) {
                for (contact in contacts) {
                    StorageService.deleteContact(contact)
                }
            }
        }
    }

    fun deleteNumberFromServer(data: List<HashMap<String, Any?>>, completion: (Any?) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        send(DeleteInternalContactRequest(data as List<HashMap<String, Any>>)) { response, _ ->
            completion(response)
        }
    }

    fun deleteContactFromServer(contacts: List<MutableMap<String, String?>>, completion: (Boolean) -> Unit) {
        val data = contacts.map { contact -> HashMap<String, Any>(contact.filterValues { it != null }.mapValues { it.value!! }) }
        send(DeleteInternalContactRequest(data)) { response, error ->
            completion(error == null && response != null && response != false)
        }
    }

    fun sendSaveInternalContactRequest(contacts: List<Any>, callback: ((Any?, Any?) -> Unit)?) {
        @Suppress("UNCHECKED_CAST")
        send(SaveInternalContactRequest(contacts as List<HashMap<String, Any>>)) { response, error ->
            callback?.invoke(response, error)
        }
    }

    /**
     * The server's contacts changed since lastSyncTime (all of them the first time) are merged
     * into storage; the answer carries the new sync time.
     */
    fun sendDiffContactRequest() {
        val request: RequestService = if (lastSyncTime == 0L) GetMyContactsRequest() else DiffContactsRequest(lastSyncTime)
        send(request) { response, _ ->
            val body = response as? Map<*, *> ?: return@send
            @Suppress("UNCHECKED_CAST")
            val contacts = body["contacts"] as? HashMap<String, HashMap<String, Any?>>
            (body["syncTime"] as? Number)?.let { lastSyncTime = it.toLong() }
            if (contacts != null) {
                ImportContactsManager.getMyContactsResponse(contacts)
            }
        }
    }
}
