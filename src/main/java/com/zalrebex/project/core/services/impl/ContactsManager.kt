/*
 * Keeps the device contact list, local storage and the server in step. start checks contact access
 * and, when allowed, registers foreground and connection observers and runs loadOrInportContacts.
 * That method imports native contacts on the contact thread, or, once they are imported, uploads
 * them or syncs their changes. Server replies come back through mergeServerContacts,
 * addInternalContacts and updateContactsWithArrayStatus. These write Contact and ContactNumber
 * records through StorageService and post NotificationCenter events so screens can reload. Shared
 * state is the singleton's flags plus a hash-keyed contact cache, and number helpers add or strip
 * plus signs and separators.
 */
package com.zalrebex.project.core.services.impl

import android.content.Context
import android.content.Intent
import android.widget.Toast

import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Requests.CheckNumbersRequest
import com.zalrebex.project.core.dataaccess.DBLoader
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.ContactAvatarManager
import com.zalrebex.project.core.managers.ContactsManagerChanges
import com.zalrebex.project.core.managers.ContactsManagerDB
import com.zalrebex.project.core.managers.ContactsManagerRequests
import com.zalrebex.project.core.managers.ContactsManagerSync
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.CheckNumbersResponse
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ProfileResponse
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.contactThread
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.onGlobalThread

/**
 * Log tag used by every log call in this object.
 */
private const val TAG = "ContactsManager"

/**
 * Process-wide singleton whose flags are plain vars touched from the main, contact and global
 * threads; only mergeServerContacts and updateContactsWithArrayStatus take the syncUpdateObject
 * lock.
 */
object ContactsManager {

    /**
     * Separator inserted from index 7 by getAndChangeNumberIfNeeded and stripped by
     * getAndReChangeNumberIfNeeded.
     */
    const val LINE_STRING = '-'

    /**
     * Separator inserted at index 2 by getAndChangeNumberIfNeeded; it holds the same character as
     * LINE_STRING, so stripping either one removes both.
     */
    const val SPACE_STRING = '-'

    /**
     * Set when a status request had to be deferred (offline, in a call or in background);
     * appWillEnterForeground sends requestUsersStatus again while it is true.
     */
    var isPendingUserStatusRequest = false

    /**
     * Epoch milliseconds of the last status request that was actually sent; 0 means none yet and
     * disables the 10 second throttle.
     */
    var contactNumbersStatusesRequestStartTime = 0L

    /**
     * True between a successful start and stop; while false, loadOrInportContacts calls start
     * instead of loading, and updateContactsWithArrayStatus leaves its loop early.
     */
    var isStart = false
    /**
     * Gate for loadOrInportContacts, which returns at once while it is false; nothing in this
     * object sets it.
     */
    var isAppOpen = false
    /**
     * Lock object shared by mergeServerContacts and updateContactsWithArrayStatus, so that server
     * merges and status updates never interleave.
     */
    private val syncUpdateObject: Any = Any()
    /**
     * Maps a contact hash, with dashes removed, to the stored Contact; mergeServerContacts refills
     * it on each call and never removes entries.
     */
    private var contactCachWithHash: HashMap<String, Contact> = HashMap()
    /**
     * Prefixes that isDummyNumber matches, either bare or after a leading plus.
     */
    val validatedNumbers = arrayOf("87", "10")

    /**
     * Only ever set to true here, after writes that change stored contacts; readers are left to
     * clear it.
     */
    var needToReloadData = false

    fun commit() {
    }

    /**
     * Runs at most once per start/stop cycle and only with auto-login on. Without permission, and
     * with contacts meant for the server, it posts CONTACT_ACCESS_DENIED and leaves isStart false.
     * Otherwise it posts CONTACT_ACCESS_ALLOW, which includes the no-permission case when
     * IS_CONTACTS_SEND_TO_SERVER is false. Observers and the first load follow only the allowed
     * path.
     */
    fun start() {
        if (isStart || !autoLogin) return
        Log.i(TAG, "Contacts manager start ---------------")
        isStart = true
        // Checked with showRationale true and no callback; only the returned value decides the
        // branch below.
        val hasPermission = ZangiPermissionUtils.hasPermission(MainApplication.mainContext, 1006, true, null)
        if (!hasPermission && Constants.IS_CONTACTS_SEND_TO_SERVER) {
            isStart = false
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_ACCESS_DENIED, null)
        } else {
            isStart = true
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_ACCESS_ALLOW, null)
        }
        // Because isStart is already true here, loadOrInportContacts goes straight to import or
        // sync rather than calling back into start.
        if (isStart) {
            addObservers()
            loadOrInportContacts()
        }
    }

    /**
     * Marks data dirty and posts CONTACT_FINISH_IMPORT as soon as the native list has been read,
     * before any server upload begins.
     */
    private fun finishImport() {
        commit()
        needToReloadData = true
        postNotification(NotificationCenter.NotificationType.CONTACT_FINISH_IMPORT, null)
    }

    /**
     * Reads the native list through ImportContactsManager and returns silently if that read fails.
     * On success it posts the finish-import event. Only if the manager is still started does it
     * set the imported flag and upload; if stop ran meanwhile, the flag stays false, so the next
     * load pass repeats the import.
     */
    fun importContacts() {
        val importContactsManager = ImportContactsManager
        if (!importContactsManager.startLoadContactsFromNativeContactList()) return
        finishImport()
        if (isStart) {
            importContactsManager.setContactsImported(true)
            importContactsManager.importContactToServer()
        } else {
            Log.e(TAG, "Import contacts stop with faild contacts never load from native contacts")
        }
    }

    /**
     * CONTACT_CHANGED with no payload, posted at the end of each load pass and when access is
     * lost.
     */
    private fun notifyFinishWork() {
        postNotification(NotificationCenter.NotificationType.CONTACT_CHANGED, null)
    }

    /**
     * Single path for every event this object posts.
     */
    fun postNotification(type: NotificationCenter.NotificationType, data: Any?) {
        NotificationCenter.postNotificationName(type, data)
    }

    /**
     * Only the first call after start clears isStart and cancels pending ContactsManagerRequests;
     * the observers added by addObservers are not removed here.
     */
    fun stop() {
        if (isStart) {
            isStart = false
            ContactsManagerRequests.cancelRequests()
            Log.i(TAG, "Contacts manager stop ---------------")
        }
    }

    /**
     * Registers on the main thread. Foreground and connection-status events both go to
     * appWillEnterForeground, so a reconnect also reruns the load and any deferred status request.
     */
    fun addObservers() {
        mainThread {
            NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_FOREGROUND) {
                appWillEnterForeground()
            }
            NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONNECTION_STATUS_CHANGED) { appWillEnterForeground() }
        }
    }

    /**
     * Defers the status request while the app is both backgrounded and offline, so the next
     * foreground or connection event sends it.
     */
    fun connectionStatus() {
        if (RegistrationService.onBackground && !RegistrationService.isConnected) {
            isPendingUserStatusRequest = true
        }
    }

    /**
     * Runs a load pass first, then sends the status request only if an earlier one was deferred.
     */
    fun appWillEnterForeground() {
        ContactsManagerChanges.needCheckContactChanged
        loadOrInportContacts()
        if (isPendingUserStatusRequest) {
            requestUsersStatus()
        }
    }

    /**
     * Guards run in order: app open, then auto-login, then started. When not started it hands off
     * to start, which calls back here once access is allowed. If access is missing and contacts go
     * to the server, all stored contacts are wiped and the manager stops. Otherwise the work runs
     * on the contact thread: import if never imported, else upload if not uploaded, else sync or
     * start change tracking.
     */
    fun loadOrInportContacts() {
        if (!isAppOpen) return
        if (!autoLogin) return
        if (!isStart) {
            start()
            return
        }

        // Besides returning access, this fires change handling when access flipped since the last
        // stored value.
        val hasPermission = isAccessContactsWithAB()

        if (!hasPermission && Constants.IS_CONTACTS_SEND_TO_SERVER) {
            Log.i(TAG, "Not have access ---------------")
            // resetSettings clears the imported flags, so regaining access later triggers a full
            // import from scratch.
            resetSettings()
            stop()
            notifyFinishWork()
            return
        }
        if (ImportContactsManager.isContactsImported()) {
            contactThread {
                val importContactsManager = ImportContactsManager
                if (!importContactsManager.isImportedToServer()) {
                    importContactsManager.importContactToServer()
                } else {
                    val contactsManagerChanges = ContactsManagerChanges
                    // The first pass after upload starts change tracking; later passes, once it
                    // runs, only sync.
                    if (contactsManagerChanges.isStartContactChangesManager) {
                        ContactsManagerSync.syncContact()
                    } else {
                        ContactsManagerChanges.start()
                    }
                }
                // Posted whichever branch ran above.
                notifyFinishWork()
            }

        } else {
            contactThread {
                importContacts()
            }
        }
    }

    /**
     * Last seen native access result, kept in configuration under "is_contact_permission";
     * isAccessContactsWithAB compares against it to catch changes, including ones made between app
     * runs.
     */
    var lastContactPermission: Boolean
        get() {
            return ZangiConfigurationService.getBoolean("is_contact_permission", false)
        }
        set(value) {
            ZangiConfigurationService.putBoolean("is_contact_permission", value, true)
        }

    /**
     * Read from configuration key "continue"; while false, start and every load pass return at
     * once.
     */
    val autoLogin: Boolean
        get() {
            return ZangiConfigurationService.getBoolean("continue", false)
        }

    /**
     * Returns current native access. When it differs from the stored value, it saves the new value
     * and, if contacts were already imported, runs onContactChanged so stored contacts follow the
     * new access. Example: stored true, now false, contacts imported gives a save of false, a
     * change pass, and a return of false.
     */
    fun isAccessContactsWithAB(): Boolean {
        val hasPermission = checkContactNativePermission()
        if (hasPermission != lastContactPermission) {
            lastContactPermission = hasPermission
            val isContactsImported = ImportContactsManager.isContactsImported()
            if (isContactsImported) {
                Log.i(TAG, "contactPermission -> contactChanged start")
                ContactsManagerChanges.onContactChanged()
                Log.i(TAG, "contactPermission -> contactChanged end")
            }
        }
        return hasPermission
    }

    /**
     * Checks permission 1006, then 1010, without rationale. isAccess takes the return value of the
     * first check. The callbacks can only set it to true, and only after reporting both grants.
     */
    fun checkContactNativePermission(): Boolean {
        var isAccess = false
        isAccess = ZangiPermissionUtils.hasPermission(MainApplication.mainContext, 1006, false) { permissionsAndroid, granted ->
            if (granted && ZangiPermissionUtils.hasPermission(MainApplication.mainContext, 1010, false) { permissionsAndroid, granted ->
                    if (granted) {
                        isAccess = true
                    }
                }) {
                isAccess = true
            }
        }
        return isAccess
    }

    /**
     * Returns true and runs the callback at once when contacts are not sent to the server.
     * Otherwise it checks 1006, then 1010 from the grant callback, then 1010 again. The callback
     * is invoked from the grant callbacks and once more at the end while access is still true.
     */
    fun askContactPermissionIfNeeded(context: Context, showRationale: Boolean, callback: (() -> Unit)? = null): Boolean {
        if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
            callback?.invoke()
            return true
        }
        var isAccess = false
        isAccess = ZangiPermissionUtils.hasPermission(context, 1006, showRationale) { permissions, granted ->
            if (granted && ZangiPermissionUtils.hasPermission(context, 1010, showRationale) { permissions, granted ->
                    if (granted) {
                        isAccess = true
                        callback?.invoke()
                    }
                }) {
                isAccess = true
                callback?.invoke()
            }
        }
        // The second 1010 check runs only after the first pass reported access. Its grant runs the
        // callback, its denial clears isAccess, and its return value replaces isAccess.
        if (isAccess) {
            isAccess = ZangiPermissionUtils.hasPermission(context, 1010, showRationale) { permissions, granted ->
                if (granted) {
                    callback?.invoke()
                } else {
                    isAccess = false
                }
            }
        }
        // Final direct invoke when access is still true, on top of any invoke from the grant
        // callbacks.
        if (isAccess && callback != null)
            callback.invoke()
        return isAccess
    }

    /**
     * Same flow as the Context overload, but always checks against MainApplication.mainContext,
     * for callers that have no Context.
     */
    fun askContactPermissionIfNeeded(showRationale: Boolean, callback: (() -> Unit)? = null): Boolean {
        if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
            callback?.invoke()
            return true
        }
        var isAccess = false
        isAccess = ZangiPermissionUtils.hasPermission(MainApplication.mainContext, 1006, showRationale) { permissions, granted ->
            if (granted && ZangiPermissionUtils.hasPermission(MainApplication.mainContext, 1010, showRationale) { permissions, granted ->
                    if (granted) {
                        isAccess = true
                        callback?.invoke()
                    }
                }) {
                isAccess = true
                callback?.invoke()
            }
        }
        if (isAccess) {
            isAccess = ZangiPermissionUtils.hasPermission(MainApplication.mainContext, 1010, showRationale) { permissions, granted ->
                if (granted) {
                    callback?.invoke()
                } else {
                    isAccess = false
                }
            }
        }
        if (isAccess && callback != null)
            callback.invoke()
        return isAccess
    }

    /**
     * Sends a CheckNumbersRequest built from the contact's non-empty full numbers and emails. With
     * neither, nothing is sent and completition is never called. On a reply, statuses are stored
     * first, then completition gets the parsed CheckNumbersResponse; a null response also skips
     * completition.
     */
    fun checkContactNumbersForZangi(contact: Contact, completition: ((Any?) -> Unit)? = null) {
        val fullNumbers = getFullNumbersFromContactsNumber(contact.contactNumbers)
        val emails = getEmailsFromContactNumbers(contact.contactNumbers)
        if (fullNumbers.isNotEmpty() || emails.isNotEmpty()) {
            val requestObject = CheckNumbersRequest(fullNumbers, emails)
            requestObject.sendRequestAsync { response, shortNumberError, error ->
                response?.let {
                    // The reply is cast to a list of maps; any other shape hands null to the
                    // CheckNumbersResponse constructor.
                    val checkVummbersResponse = CheckNumbersResponse(it as? List<HashMap<String, Any?>>)
                    this.changeNotInternalNumbersAndEmailsStatuses(checkVummbersResponse)
                    completition?.invoke(checkVummbersResponse)
                }
            }
        }
    }

    /**
     * Keeps non-null, non-empty emails in input order; null input gives an empty list.
     */
    fun getEmailsFromContactNumbers(contactNumbers: List<ContactNumber>?): List<String> {
        val emails = mutableListOf<String>()
        if (contactNumbers == null) return emails
        for (contactNumber in contactNumbers) {
            if (contactNumber.email != null && contactNumber.email != "") {
                emails.add(contactNumber.email!!)
            }
        }
        return emails
    }

    /**
     * Skips unregistered entries. The first registered entry with no stored ContactNumber ends the
     * whole method through return, so later entries are not applied. Each match gets the email and
     * full number copied, number rebuilt with or without a plus, isZangi set to 1, a profile when
     * info is sent, and a save.
     */
    fun changeNotInternalNumbersAndEmailsStatuses(response: CheckNumbersResponse) {
        for (responseNumber in response.numbers) {
            if (!responseNumber.registered) continue
            val contactNumber: ContactNumber = StorageService.getContactNumber(responseNumber.fullNumber, responseNumber.email) ?: return
            contactNumber.email = responseNumber.email
            contactNumber.fullNumber = responseNumber.fullNumber
            if (responseNumber.fullNumber != null && responseNumber.fullNumber != "") {
                // Reads isZangi before it is overwritten below, so the previous value drives the
                // plus decision.
                contactNumber.number = getNumberWithPlusIfNeeded(responseNumber.fullNumber, contactNumber.isZangi == 1)
            }
            // Always 1 here, since unregistered entries were skipped above.
            contactNumber.isZangi = if (responseNumber.registered) 1 else 0
            if (responseNumber.profileInfo != null && responseNumber.registered) {
                createContactNumberProfile(contactNumber, responseNumber.profileInfo, null)
            }
            StorageService.addOrUpdateContactNumber(contactNumber)
        }
    }

    /**
     * Same filter as getEmailsFromContactNumbers, applied to fullNumber.
     */
    fun getFullNumbersFromContactsNumber(contactNumbers: List<ContactNumber>?): List<String> {
        val list = mutableListOf<String>()
        if (contactNumbers == null) return list
        for (contactNumber in contactNumbers) {
            if (contactNumber.fullNumber != null && contactNumber.fullNumber != "") {
                list.add(contactNumber.fullNumber!!)
            }
        }
        return list
    }

    /**
     * Null gives "". Numbers that match validatedNumbers come back without a plus whatever the
     * flags. All others get a plus through the JID or E.164 path. Example: "8712" goes to
     * numberWithOutPlus, while "37412" goes to numberWithPlus.
     */
    fun getNumberWithPlusIfNeeded(number: String?, isZangi: Boolean, zipCode: String? = null): String {
        if (number == null) return ""
        return if (!Constants.IS_CONTACTS_SEND_TO_SERVER && isZangi && isDummyNumber(number))
            numberWithOutPlus(number, zipCode)
        else if (isDummyNumber(number)) {
            numberWithOutPlus(number, zipCode)
        } else {
            numberWithPlus(number, zipCode)
        }
    }

    /**
     * Checks prefix only, bare or with a leading plus. Example: "1012" and "+1012" are true, but
     * "2110" is false because "10" is not at the start.
     */
    fun isDummyNumber(number: String?): Boolean {
        if (number == null) return false
        for (countryPrefix in validatedNumbers) {
            if (number.startsWith(countryPrefix) || number.startsWith("+$countryPrefix")) {
                return true
            }
        }
        return false
    }

    /**
     * With a usable zipCode (non-null and not ending in "-"), formats as E.164 against that code.
     * Otherwise it takes the number from JID form without a plus. The !! throws if the utility
     * returns null.
     */
    private fun numberWithOutPlus(number: String, zipCode: String? = null): String {
        var reformatedNumber: String
        if (zipCode != null && !isFormatNumber(zipCode)) {
            reformatedNumber = zipCode.let { ZangiEngineUtils.getE164(number, it, false) }!!
        } else {
            reformatedNumber = ZangiEngineUtils.getNumberFromJidWithoutPlus(number)!!
        }
        return reformatedNumber
    }

    /**
     * Makes the same zipCode choice as numberWithOutPlus, but the JID path keeps the plus.
     */
    private fun numberWithPlus(number: String, zipCode: String? = null): String {
        return if (zipCode != null && !isFormatNumber(zipCode)) {
            zipCode.let { ZangiEngineUtils.getE164(number, it, false) }
        } else {
            ZangiEngineUtils.getNumberFromJidWithPlus(number)
        }
    }

    /**
     * A value ending in "-" counts as a format marker and is not used as a zip code; null is not a
     * marker.
     */
    private fun isFormatNumber(value: String?): Boolean {
        if (value == null) return false
        return value.endsWith("-")
    }

    /**
     * Returns silently when no contact has this identifier. It creates or fetches the internal
     * number, links number and contact both ways, sets isIdNumber, and saves both. With notify it
     * also marks data dirty, drops the cached profile image, and posts CONTACT_CHANGED with the
     * identifier. Batch callers pass false and post one list event afterwards.
     */
    fun saveIdNumberToDb(identifire: String, fullNumber: String, isIdNumber: Boolean, notify: Boolean = true) {
        val contact: Contact = StorageService.getContactByIdentifire(identifire) ?: return
        val number: ContactNumber? = StorageService.createInternalNumberIfNeeded(fullNumber)
        number?.addContactObject(contact)
        contact.addContactNumberObject(number)
        number?.isIdNumber = isIdNumber
        StorageService.addOrUpdateContactNumber(number)
        StorageService.addOrUpdateContact(contact)
        if (notify) {
            commit()
            needToReloadData = true
            val dataIdentifire = mutableListOf<String?>()
            dataIdentifire.add(contact.identifire)
            AvatarManager.removeProfileImageCache(number?.fullNumber)
            postNotification(NotificationCenter.NotificationType.CONTACT_CHANGED, identifire)
        }
    }

    /**
     * Does nothing for an unknown number. It unlinks both sides and clears isIdNumber once no
     * contacts remain, leaving deleteContactNumberIfNeeded to decide removal. Then it saves the
     * contact, deletes cached and stored avatars, and posts CONTACT_CHANGED.
     */
    internal fun deleteIdNumberFromDb(contact: Contact, fullNumber: String) {
        val number: ContactNumber? = ContactNumberDao.getContactNumber(fullNumber)
        if (number != null) {
            number.removeContactObject(contact)
            contact.removeContactNumberObject(number)
            if (number.contacts.size == 0) {
                number.isIdNumber = false
            }
            ContactNumberDao.deleteContactNumberIfNeeded(number)
            StorageService.addOrUpdateContact(contact)
            needToReloadData = true
            AvatarManager.removeProfileImageCache(number.fullNumber)
            AvatarManager.removeAvatarFromStorage(number.fullNumber)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_CHANGED, null)
        }
    }

    /**
     * Server entries are keyed by full number. Empty keys are logged and skipped, and entries
     * whose internal flag is explicitly false are skipped; a missing flag counts as internal. Each
     * created contact gets its number record, a save and an avatar download. A single
     * CONTACT_LIST_CHANGED follows if anything was added.
     */
    fun addInternalContacts(serverContacts: HashMap<String, HashMap<String, Any?>>) {
        var isNeedToNotify = false
        for ((key, value) in serverContacts) {
            if (key == "") {
                Log.i(TAG, "ct -> $value")
                continue
            }
            val isInternal = value["internal"] as? Boolean
            if (isInternal != null && !isInternal)
                continue
            // A null contact from createContact skips the entry without creating its number.
            val contact = ContactsManagerDB.createContact(value) ?: continue
            ContactsManagerDB.createContactNumber(key, contact)
            StorageService.addOrUpdateContact(contact)
            downloadContactAvatar(contact)
            isNeedToNotify = true
        }
        if (isNeedToNotify) {
            commit()
            needToReloadData = true
            postNotification(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
        }
    }

    /**
     * Calls completition(false) when the identifier is null or no stored contact with an
     * identifier exists. Otherwise it builds one map per number with "number" and "identifier",
     * and deleteNumberFromServer takes over completition. An empty fullNumbers still sends an
     * empty list.
     */
    fun deleteIdNumber(internalNumber: String?, fullNumbers: List<String>, completition: ((Any?) -> Unit)) {
        val identifier: String = internalNumber ?: run {
            Log.e(TAG, "can't delete id Number, identifire is null")
            completition(false)
            return
        }

        val contactTemp: Contact? = StorageService.getContactByIdentifire(identifier)

        contactTemp?.identifire ?: run {
            Log.e(TAG, "can't delete id Number, contact is null")
            completition(false)
            return
        }

        val data = arrayListOf<HashMap<String, Any?>>()
        for (number in fullNumbers) {
            val tempData: HashMap<String, Any?> = hashMapOf()
            tempData["number"] = number
            tempData["identifier"] = contactTemp.identifire
            data.add(tempData)
        }
        ContactsManagerRequests.deleteNumberFromServer(data, completition)
    }

    /**
     * Requires an identifier, a non-empty list and a stored contact. Each failure calls
     * completition(false) and shows invalid_number, directly on the calling thread. Every number
     * is normalised, and a single bad one aborts the call before anything is sent.
     */
    fun createIdNumberAndSendServer(internalNumber: String?, numbers: List<String>, ignoreNumber: String?, completition: ((Any?) -> Unit)) {
        val identifier: String = internalNumber ?: run {
            Log.e(TAG, "can't add id Number, identifire is null")
            completition(false)
            Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
            return
        }
        if (numbers.isEmpty()) {
            Log.e(TAG, "can't add id Number, number is null")
            completition(false)
            Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
            return
        }
        val contactTemp: Contact = StorageService.getContactByIdentifire(identifier) ?: run {
            Log.e(TAG, "can't add id Number, contact is null")
            completition(false)
            Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
            return
        }
        val addNumbers = mutableListOf<String>()
        for (number in numbers) {
            var fullNumber: String? = ""
            // Dummy-prefixed numbers are kept as typed. Numbers with a leading zero are resolved
            // as national against the device zip code, and all others as international.
            if (isDummyNumber(number)) {
                fullNumber = number
            } else {
                if (number.startsWith("0")) {
                    fullNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false)
                    if (fullNumber == null) {
                        fullNumber = number
                    }
                } else {
                    // Strips every plus and then prepends one, so "++37491" is parsed as "+37491".
                    fullNumber = ZangiEngineUtils.getE164WithoutPlus("+" + number.replace("+", ""), ZangiEngineUtils.getZipCode(), false)
                    if (fullNumber == null) {
                        fullNumber = number
                    }
                }
            }
            // Null conversions already fell back to the raw input, so this catches only an empty
            // input string.
            if (fullNumber.isNullOrEmpty()) {
                Log.e(TAG, "can't add id Number, fullNumber is null")
                completition(false)
                Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
                return
            }
            // Removes every plus in the string, not only the leading one.
            val addNumber = if (fullNumber.startsWith("+")) fullNumber.replace("+", "") else fullNumber
            addNumbers.add(addNumber)
        }
        sendUpdateContactRequest(contactTemp, addNumbers, ignoreNumber, completition)
    }

    /**
     * Same validation as createIdNumberAndSendServer, but each number goes through E.164
     * conversion against the device zip code, with no dummy or leading-zero handling. A null
     * conversion aborts the call. Forwards to deleteIdNumber with the stored identifier, or the
     * given one if that is null.
     */
    fun deleteIdNumberAndSendServer(internalNumber: String?, numbers: List<String>, completition: ((Any?) -> Unit)) {
        val identifier: String = internalNumber ?: run {
            Log.e(TAG, "can't add id Number, identifire is null")
            completition(false)
            Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
            return
        }
        if (numbers.size == 0) {
            Log.e(TAG, "can't add id Number, number is null")
            completition(false)
            Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
            return
        }
        val contactTemp: Contact = StorageService.getContactByIdentifire(identifier) ?: run {
            Log.e(TAG, "can't add id Number, contact is null")
            completition(false)
            Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
            return
        }
        val deleteNumbers = mutableListOf<String>()
        for (number in numbers) {
            val fullNumber: String = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false) ?: run {
                Log.e(TAG, "can't add id Number, fullNumber is null")
                completition(false)
                Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
                return
            }
            val deleteNumber = if (fullNumber.startsWith("+")) fullNumber.replace("+", "") else fullNumber
            deleteNumbers.add(deleteNumber)
        }
        deleteIdNumber(contactTemp.identifire ?: identifier, deleteNumbers, completition)
    }

    /**
     * A null response or an error gives false and the not_connected toast on the main thread, and
     * a non-list reply gives invalid_number. Each reply entry with status "REGISTERED" whose
     * number or fullNumber equals an added number is saved as an id number. At least one save is
     * required. After that, ignoreNumber is unlinked and completition(true) follows.
     */
    private fun sendUpdateContactRequest(contact: Contact, addNumbers: MutableList<String>, ignoreNumber: String?, completition: ((Any?) -> Unit)) {
        val identifire = contact.identifire
        ContactsManagerSync.sendInternalNumberInformationToServer(contact, addNumbers, ignoreNumber) { response, error ->
            if (response == null) {
                Log.e(TAG, "can't add id number to server, response is null")
                completition(false)
                mainThread { Toast.makeText(MainApplication.mainContext, StringResourceIds.not_connected, Toast.LENGTH_LONG).show() }
                return@sendInternalNumberInformationToServer
            }
            if (error != null) {
                Log.e(TAG, "can't add id number to server, error came from server")
                completition(false)
                mainThread { Toast.makeText(MainApplication.mainContext, StringResourceIds.not_connected, Toast.LENGTH_LONG).show() }
                return@sendInternalNumberInformationToServer
            }
            val response = response as? List<HashMap<String, Any?>> ?: run {
                Log.e(TAG, "can't add id number to server, can't parse response to arr")
                completition(false)
                mainThread { Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show() }
                return@sendInternalNumberInformationToServer
            }
            var isNeedToSaveInDb = false
            for (data in response) {
                val number = data["number"] as? String ?: ""
                val fullNumber = data["fullNumber"] as? String ?: ""
                val status = data["status"] as? String ?: ""
                // break stops at the first matching added number, so each reply entry saves at
                // most one number.
                for (addNumber in addNumbers) {
                    if ((number == addNumber || fullNumber == addNumber) && status == "REGISTERED") {
                        saveIdNumberToDb(identifire!!, addNumber, true)
                        isNeedToSaveInDb = true
                        break
                    }
                }
            }
            if (!isNeedToSaveInDb) {
                Log.e(TAG, "invalide number")
                completition(false)
                mainThread { Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show() }
                return@sendInternalNumberInformationToServer
            }
            // Runs only after at least one new number was saved; it re-reads the contact so the
            // unlink works on current stored data.
            if(ignoreNumber!=null) {
                StorageService.getContactByIdentifire(identifire)?.let { deleteIdNumberFromDb(it, ignoreNumber) }
            }
            completition(true)
        }
    }

    /**
     * A contact without an identifier is marked downloaded at once, since there is nothing to
     * fetch. Otherwise the flag is saved as false and a download starts. The callback sets the
     * flag on a freshly loaded record and posts a list event only on success.
     */
    private fun downloadContactAvatar(contact: Contact) {
        val identifire = contact.identifire ?: ""
        if (identifire == "") {
            contact.downloadedAvatarFromServer = true
            StorageService.addOrUpdateContact(contact)
            return
        }
        contact.downloadedAvatarFromServer = false
        StorageService.addOrUpdateContact(contact)
        ContactAvatarManager.downloadContactAvatar(identifire) { success ->
            val id = identifire
            val cont = StorageService.getContactByIdentifire(id)
            cont?.downloadedAvatarFromServer = true
            StorageService.addOrUpdateContact(contact)
            if (success) {
                postNotification(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
            }
        }
    }

    /**
     * Deferred while offline, in an active session, or in background, each time setting the
     * pending flag. Otherwise the query runs on the global thread, at most once per 10 seconds.
     */
    fun requestUsersStatus() {
        if (!RegistrationService.isConnected) {
            isPendingUserStatusRequest = true
            Log.i(TAG, "::: not connected -> true")
            return
        }
        if (AVSession.hasActiveSession()) {
            isPendingUserStatusRequest = true
            Log.i(TAG, "::: hasActiveCall -> true")
            return
        }
        if (RegistrationService.onBackground) {
            isPendingUserStatusRequest = true
            Log.i(TAG, "::: onBackground -> true")
            return
        }
        // Cleared before the throttle check, so a request that gets throttled is dropped rather
        // than kept pending.
        isPendingUserStatusRequest = false
        onGlobalThread {
            // Example: last start 1_000_000 and now 1_009_500 gives 9500/1000 = 9, which is under
            // 10, so it is skipped. At 1_010_000 the result is 10 and the request is sent.
            val time = System.currentTimeMillis()
            // skip if a status request was started less than 10 seconds ago
            if ((time - contactNumbersStatusesRequestStartTime) / 1000 < 10 && contactNumbersStatusesRequestStartTime != 0L) return@onGlobalThread
            contactNumbersStatusesRequestStartTime = time
            // Non-empty full numbers from the ZANGI filter are sent along with statusLastSyncTime;
            // an empty list is still sent.
            val numbers = StorageService.getNumbers(SearchFilterType.ZANGI)
            val sendNumbers = arrayListOf<String>()
            if (!numbers.isEmpty()) {
                for (index in 0 until numbers.size) {
                    val tempNumber = numbers[index]
                    if (!tempNumber.fullNumber.isNullOrEmpty()) {
                        sendNumbers.add(tempNumber.fullNumber!!)
                    }
                }
            }
            MessagingService.requestContactNumbersOnlineStatuses(sendNumbers, AppUserManager.statusLastSyncTime)
        }
    }

    /**
     * Under the lock, refreshes the hash cache from all stored contacts. Then, for each
     * non-internal server entry whose hashKey matches a cached contact with an identifier, it
     * saves the entry key as that contact's number without notifying. One list event is posted at
     * the end.
     */
    fun mergeServerContacts(serverContacts: HashMap<String, HashMap<String, Any?>>) {
        synchronized(syncUpdateObject) {
            val dbContacts = StorageService.getContactsList()
            for (contact in dbContacts) {
                var key = ContactsManagerSync.getInternalContactHash(contact)
                // Only keys ending in "-" are touched, but replace then removes every dash.
                // Example: "ab-cd-" becomes "abcd", while "ab-cd" stays as is.
                if (key.endsWith("-")) {
                    key = key.replace("-", "")
                }
                if (key != "") {
                    contactCachWithHash[key] = contact
                }
            }
            var isNeedToDeleteContact = false
            for ((key, value) in serverContacts) {
                if (key == "") {
                    Log.i(TAG, "ct -> $value")
                    continue
                }
                val isInternal = value["internal"] as? Boolean
                // The reverse of addInternalContacts: entries explicitly marked internal are
                // skipped, and a missing flag counts as external.
                if (isInternal == true) continue
                var hashKey = value["hashKey"] as? String
                if (hashKey != null) {
                    if (hashKey.endsWith("-")) {
                        hashKey = hashKey.replace("-", "")
                    }
                    val dbContact = contactCachWithHash[hashKey]
                    if (dbContact != null && dbContact.identifire != null) {
                        // Defaults to true when the contact does not yet hold this number, and
                        // keeps the existing flag when it does.
                        var isIdNumber = true
                        for (n in dbContact.contactNumbers) {
                            if (n.fullNumber == key) {
                                isIdNumber = n.isIdNumber
                                break
                            }
                        }
                        saveIdNumberToDb(dbContact.identifire!!, key, isIdNumber, false)
                        isNeedToDeleteContact = true
                    }
                }
            }
            if (isNeedToDeleteContact) {
                commit()
                needToReloadData = true
                postNotification(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
            }
        }
    }

    /**
     * A null list is ignored. Under the lock, the loop stops early if the manager was stopped,
     * keeping updates already written. For each entry with a stored contact found by extId, server
     * numbers are matched to local ones. Matches update isZangi, fullNumber and profile, then the
     * contact is marked synced with the server id.
     */
    fun updateContactsWithArrayStatus(connectedServerContacts: List<HashMap<String, Any?>>?) {
        if (connectedServerContacts == null) return
        synchronized(syncUpdateObject) {
            val identifires = arrayListOf<String>()
            var needUpdate = false
            for (contact in connectedServerContacts) {
                if (!isStart) break
                val extId = contact["extId"] as? String
                if (extId != null) {
                    identifires.add(extId)
                }
                // Cast to Long only; a missing id, or a value of another numeric type, gives 0
                // below.
                val id = contact["id"] as? Long
                var tempContact = StorageService.getContactByIdentifire(extId)
                if (tempContact != null) {
                    val numbers = contact["numbers"] as? List<HashMap<String, Any?>>
                    numbers?.let {
                        for (temp in numbers) {
                            val isZangi = temp["zangi"] as? Boolean
                            // A missing zangi flag counts as 0.
                            val zangi = if (isZangi != null) (if (isZangi) 1 else 0) else 0
                            var fullNumber = temp["fullNumber"] as? String
                            val email = temp["email"] as? String
                            for (number in tempContact.contactNumbers) {
                                // Local numbers that have an email are matched only by email,
                                // never by full number.
                                if (number.email != null) {
                                    if (email == number.email) {
                                        number.isZangi = zangi
                                        // A fullNumber equal to the email, or missing, is stored
                                        // as "".
                                        fullNumber = if (fullNumber == email || fullNumber == null) "" else fullNumber
                                        number.fullNumber = fullNumber
                                        StorageService.addOrUpdateContactNumber(number)
                                        val profileData = temp["profile"] as? HashMap<String, Any>
                                        val profileObject = ProfileResponse(profileData)
                                        createContactNumberProfile(number, profileObject, null)
                                    }
                                } else if (number.fullNumber != null) {
                                    if (fullNumber == number.fullNumber) {
                                        number.isZangi = zangi
                                        fullNumber = if (fullNumber == email || fullNumber == null) "" else fullNumber
                                        number.fullNumber = fullNumber
                                        StorageService.addOrUpdateContactNumber(number)
                                        val profileData = temp["profile"] as? HashMap<String, Any>
                                        val profileObject = ProfileResponse(profileData)
                                        createContactNumberProfile(number, profileObject, null)
                                    }
                                }
                            }
                        }
                    }
                    tempContact.synced = true
                    tempContact.contactId = id ?: 0L
                    StorageService.addOrUpdateContact(tempContact)
                    needUpdate = true
                }
            }
            if (needUpdate) {
                commit()
                needToReloadData = true
                postNotification(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
            }
        }
    }

    /**
     * Ignores a null number or response. When names and avatar hash are all null, it removes the
     * profile and saves. Otherwise it creates or updates the Profile and tracks a change for a new
     * profile, a changed stored name, a given picture URI or a new avatar hash. Changes are
     * persisted, then two events carry the same intent.
     */
    fun createContactNumberProfile(number: ContactNumber?, response: ProfileResponse?, pictureUri: String?) {
        if (number == null || response == null) return
        if (response.firstName == null && response.lastName == null && response.avatarHash == null) {
            number.profile = null
            StorageService.addOrUpdateContactNumber(number)
            return
        }

        val profile: Profile?
        var isAddProfile = false
        var isChange = false

        if (number.profile == null) {
            isAddProfile = true
            isChange = true
            profile = Profile()
            number.profile = profile
        } else {
            profile = number.profile
        }

        // Only a non-null stored name can flag a change. Example: stored null and response "Ann"
        // flag nothing here, though the name is still overwritten below.
        profile?.firstName?.let {
            if (profile.firstName != response.firstName) {
                isChange = true
            }
        }

        profile?.lastName?.let {
            if (profile.lastName != response.lastName) {
                isChange = true
            }
        }

        profile?.firstName = response.firstName
        profile?.lastName = response.lastName

        if (pictureUri != null) {
            isChange = true
        }

        // state 1 marks a profile whose avatar has to be downloaded
        if (profile?.state != 1) {
            // Any state other than 1 becomes 2, so a download that is still pending is not lost.
            profile?.state = 2
        }

        // A missing hash is compared as "". Example: img null and avatarHash null gives null
        // against "", which differs, so state becomes 1 and a download is queued.
        val imgHash = response.avatarHash ?: ""
        if (profile?.img != imgHash) {
            profile?.state = 1
            isChange = true
        }

        // Stores the raw hash, which may be null, not the "" used for the comparison.
        profile?.img = response.avatarHash

        // Requests a download whenever state is 1, including when it stayed 1 from an earlier
        // pass.
        if (profile?.state == 1) {
            ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(number.profile, number.fullNumber, "avatar")
        }

        if (isChange) {
            if (isAddProfile) {
                ZangiProfileServiceImpl.getInstance().saveUserProfileValues(number.profile, number.fullNumber)
            } else {
                ZangiProfileServiceImpl.getInstance().updateProfile(number.profile, number.fullNumber)
            }
            // The hash extra is added only when present; the number and URI extras are always set,
            // the URI possibly null.
            val intent = Intent()
            intent.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER", number.fullNumber)
            intent.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_URI", pictureUri)
            response.avatarHash?.let {
                intent.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_HASH", response.avatarHash)
            }
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.PROFILE_PICTURE_INTENT, intent)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.PROFILE_CHANGED, intent)
        }
    }

    /**
     * Applies only to numbers starting with "10" while upload is off. It strips existing
     * separators, inserts SPACE_STRING at index 2, then LINE_STRING every 5 from index 7. Example:
     * "1012345678901" becomes "10-12345678901", then "10-1234-5678901", then "10-1234-5678-901".
     * The range end is fixed at the pre-loop length, 14, so index 17 is never tried.
     */
    fun getAndChangeNumberIfNeeded(number: String?): String? {
        var formattedNumber = number
        if (isNumberStartWithGivenKey(number, "10") && !Constants.IS_CONTACTS_SEND_TO_SERVER) {
            val number = getAndReChangeNumberIfNeeded(number)
            val sb = StringBuilder(number ?: "")
            if (sb.length > 2) {
                sb.insert(2, SPACE_STRING)
                if (sb.length > 7) {
                    // a separator every 5 characters, starting at index 7
                    for (i in 7..sb.length step 5) {
                        if (sb.length >= i) {
                            sb.insert(i, LINE_STRING)
                        } else {
                            break
                        }
                    }
                }
            }
            formattedNumber = sb.toString()
        }
        return formattedNumber
    }

    /**
     * Reverses getAndChangeNumberIfNeeded under the same condition by removing every separator;
     * other numbers come back unchanged.
     */
    fun getAndReChangeNumberIfNeeded(number: String?): String? {
        var result = number
        if (isNumberStartWithGivenKey(number, "10") && !Constants.IS_CONTACTS_SEND_TO_SERVER) {
            result = number?.replace(LINE_STRING.toString(), "")
            result = result?.replace(SPACE_STRING.toString(), "")
        }
        return result
    }

    /**
     * Null, or a number not starting with key, gives false.
     */
    fun isNumberStartWithGivenKey(number: String?, key: String): Boolean {
        if (number == null || !number.startsWith(key)) {
            return false
        }
        return true
    }

    /**
     * True if the text holds any listed punctuation or an ASCII letter; null or empty gives false.
     * Example: "123" is false, "12a" is true, and "+123" is true because "+" is listed.
     */
    fun isNumberContainsLetterOrSpecialCharacter(text: String?): Boolean {
        val sChars = "!@#$%&*()'+,./:;<=>?[]^_`{|}÷€"
        if (text == null || text.isEmpty()) {
            return false
        }
        for (i in 0..29) {
            if (text.contains(sChars[i])) {
                return true
            }
        }
        return text.matches(Regex(".*[a-zA-Z].*"))
    }

    /**
     * Removes every plus, looks the number up without an email, and returns the first contact
     * linked to it.
     */
    fun getContactByNumber(number: String?): Contact? {
        if (number == null) return null
        var fullNumber: String? = number
        if (fullNumber!!.startsWith("+")) {
            fullNumber = fullNumber.replace("+", "")
        }
        val contactNumber = StorageService.getContactNumber(fullNumber, null)
        return contactNumber?.firstContact
    }

    /**
     * Looks up by email only; a null email is passed through to StorageService.
     */
    fun getContactByEmail(email: String?): Contact? {
        val contactNumber = StorageService.getContactNumber(null, email)
        return contactNumber?.firstContact
    }

    /**
     * Clears both import flags, deletes stored contacts, reloads the database, empties caches and
     * posts CONTACT_CHANGED, so the next load pass starts a full import.
     */
    fun resetSettings() {
        val importContactsManager = ImportContactsManager
        importContactsManager.setContactsImported(false)
        importContactsManager.setImportedToServer(false)
        StorageService.removeAllContacts()
        DBLoader.loadDb()
        CacheManager.removeAllCache()
        postNotification(NotificationCenter.NotificationType.CONTACT_CHANGED, null)
    }
}
