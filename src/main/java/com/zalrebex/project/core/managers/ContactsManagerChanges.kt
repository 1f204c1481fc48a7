/*
 * Keeps the app's stored contact list in step with the device contacts provider. start registers
 * an observer on the contacts URI and runs a check at once; provider changes and contactChanged
 * both lead to onContactChanged. That method returns early in background time, right after a
 * native edit, or during an active AV session, then compares native and stored contacts on a
 * global thread under a lock. Native contacts are matched to stored ones by identifire: unmatched
 * ones are added, newer changed ones updated, and stored ones absent natively marked deleted,
 * followed by a change notification and a sync. checkInProcess and needCheckContactChanged are
 * shared flags for a running pass and a deferred one.
 */
package com.zalrebex.project.core.managers

import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.provider.ContactsContract
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactsCompareObject
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ImportContactsManager
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.onGlobalThread

object ContactsManagerChanges {
    private val TAG = ContactsManagerChanges::class.java.canonicalName

    /**
     * True only while a comparison pass holds the lock; a call that sees it set defers instead of
     * queuing a second pass.
     */
    var checkInProcess = false

    var isStartContactChangesManager = false

    private val contentObserver = ContactContentObserver()
    /**
     * Set whenever a check is skipped because the contacts manager is not ready or a pass is
     * running, and cleared when a pass begins.
     */
    var needCheckContactChanged: Boolean = false

    fun contactChanged() {
        Log.i(TAG, "contactChanged from notification start")
        onContactChanged()
    }

    fun onContactChanged() {
        if (RegistrationService.isTimeReachedInBackground()) {
            return
        }

        Log.i(TAG, "contactChanged start")
        // Skips the check when the last native edit is under 20 ms old, e.g. an edit stamped at T
        // and a call at T+15 ms returns here; a time of 0 means no edit is recorded.
        if (ContactsNativeManager.lastEditedContactsTime != 0L && System.currentTimeMillis() - ContactsNativeManager.lastEditedContactsTime < 20) {
            return
        }

        if (ContactsManager.isStart && !checkInProcess && ImportContactsManager.isContactsImported()) {
            // Unlike the else branch, an active AV session returns without setting
            // needCheckContactChanged.
            if (AVSession.hasActiveSession()) {
                return
            }
            onGlobalThread {
                // The conditions are tested again on the worker thread because they can change
                // between scheduling and running; a failed test defers the check the same way the
                // else branch does.
                if (!ContactsManager.isStart || checkInProcess || !ImportContactsManager.isContactsImported()) {
                    ContactsManager.start()
                    needCheckContactChanged = true
                    return@onGlobalThread
                }
                synchronized(this@ContactsManagerChanges) {
                    needCheckContactChanged = false
                    checkInProcess = true
                    val list = ContactsNativeManager.getAllContactsFromCNStore()
                    var autoAdd = false
                    val contactsRegistered = StorageService.getContactsList()
                    // Stored contacts still left here afterwards are missing from the native store
                    val rcDel = ArrayList(contactsRegistered)
                    for (c in list) {
                        // If autoLogin turns false during the scan, the work stops, and the method
                        // leaves at the next autoLogin check without marking removals, posting
                        // notifications or syncing. checkInProcess is then cleared.
                        if (!LoginManagerNative.autoLogin) break
                        if (c.identifire == "") continue

                        // Native contacts with more than 20 numbers are skipped entirely. They are
                        // not added or updated, but any stored copy is taken out of rcDel so it
                        // is not marked deleted.
                        if (c.getContactNumbers().size > 20) {
                            rcDel.removeAll { it.identifire == c.identifire }
                            continue
                        }

                        var findContact = true
                        for (contact in contactsRegistered) {
                            if (!LoginManagerNative.autoLogin) break
                            if (contact.identifire == c.identifire) {
                                if (rcDel.size > 0) {
                                    val findRemove =
                                        rcDel.firstOrNull { it.identifire == contact.identifire }
                                    rcDel.remove(findRemove)
                                }
                                val firstName = c.firstName
                                if (firstName.equals("2mailcontact")) {
                                    Log.i("", "")
                                }
                                // Nulls count as 0 on both sides, so an update needs the stored
                                // date to be no newer than the native one and the fields to
                                // differ; stored 100 and native 150 with a changed name updates,
                                // while stored 200 and native 150 does nothing.
                                if (contact.modificationDate ?: 0 <= c.modificationDate
                                        ?: 0 && ContactsCompareObject(c) != ContactsCompareObject(contact)
                                ) {
                                    // autoAdd is set even when the contact is not written because
                                    // the import to the server is not finished.
                                    autoAdd = true
                                    if (ImportContactsManager.isImportedToServer()) {
                                        ContactsManagerDB.updateContact(c, contact)
                                    }
                                }
                                findContact = false
                                break
                            }
                        }
                        // findContact stays true only if no stored contact had the same
                        // identifire, so the native contact is added as new.
                        if (findContact) {
                            ContactsManagerDB.addContact(c, c.identifire)
                            autoAdd = true
                        }
                    }
                    if (!LoginManagerNative.autoLogin) {
                        checkInProcess = false
                        return@onGlobalThread
                    }
                    if (rcDel.size > 0) {
                        for (i in rcDel.indices) {
                            val deletedContact = rcDel[i]
                            // Internal contacts are kept even when they have no native
                            // counterpart.
                            if (deletedContact.isInternal) continue
                            // Deleted contacts are stored again with flags rather than removed, so
                            // the sync can report the deletion.
                            deletedContact.isSynced = false
                            deletedContact.isDeletedObject = true
                            autoAdd = true
                            StorageService.addOrUpdateContact(deletedContact)
                        }
                    }

                    // The reload flag and notification are posted only when at least one add,
                    // update or deletion happened.
                    if (autoAdd) {
                        Log.i(TAG, "contactChanged Commit")
                        ContactsManager.needToReloadData = true
                        ContactsManager.postNotification(
                            NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent()
                        )
                    }
                    Log.i(TAG, "contactChanged END")
                    checkInProcess = false
                    // The sync runs after every completed pass, inside the lock, whether or not
                    // anything changed.
                    ContactsManagerSync.syncContact()
                }
            }
        } else {
            if (!ContactsManager.isStart) {
                ContactsManager.start()
            }
            needCheckContactChanged = true
        }
    }

    private class ContactContentObserver : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            // Both overloads lead to the same check, with an empty URI standing in when none is
            // given.
            onChange(selfChange, Uri.EMPTY)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange)
            Log.i(TAG, "onChange -> contactChanged start")
            onContactChanged()
            Log.i(TAG, "onChange -> contactChanged End")
        }
    }

    /**
     * Unregisters only when start has registered the observer, so repeated calls do nothing.
     */
    fun stop() {
        if (isStartContactChangesManager) {
            isStartContactChangesManager = false
            MainApplication.mainContext.contentResolver.unregisterContentObserver(contentObserver)
        }
    }

    fun start() {
        if (!isStartContactChangesManager && LoginManagerNative.autoLogin) {
            // Returning here leaves isStartContactChangesManager false, so a later start can still
            // register.
            if (RegistrationService.onBackground) {
                return
            }
            try {
                MainApplication.mainContext.contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, contentObserver)
            } catch (e: Exception) {
                Log.e(TAG, "Crash .................................... " + e.localizedMessage)
            }
            // The flag is set even when registration threw, and the first check runs at once
            // rather than waiting for a provider change.
            isStartContactChangesManager = true
            contactChanged()
        }
    }
}
