/*
 * Main-thread step after saving an ID number. The completion always receives the result. Only a
 * success broadcasts a contact-list change and reloads the contact from storage.
 */
package com.zalrebex.project.screens.contacts

import android.content.Intent

import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.NotificationCenter

internal class SaveIdNumberResultAction(private val completition: (Boolean) -> Unit, private val isSuccess: Boolean, private val view: ContactInfoFragmentView) : () -> Unit {
    override operator fun invoke() {
        completition.invoke(isSuccess)
        if (isSuccess) {
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
            if (view.zangiContact != null) {
                // Reloads by identifier so the view holds the stored copy; if the lookup gives
                // null, an empty identifier is passed on.
                view.zangiContact = StorageService.getContactByIdentifire(view.zangiContact!!.identifire)
                val identifier = view.zangiContact?.identifire ?: ""
                view.contactListChanged(identifier)
            }
        }
    }
}
