/*
 * Main-thread step after saving an ID-number contact. It passes the result to the completion and
 * refreshes the view for the current contact if there is one. It always broadcasts a contact-list
 * change, even when the save failed.
 */
package com.zalrebex.project.screens.contacts

import android.content.Intent

import com.zalrebex.project.core.utils.NotificationCenter

internal class SaveIdNumberContactAction(private val completition: (Boolean) -> Unit, private val isSuccess: Boolean, private val view: ContactInfoFragmentView) : () -> Unit {
    override operator fun invoke() {
        completition.invoke(isSuccess)
        if (view.zangiContact != null) {
            view.contactListChanged(view.zangiContact!!.identifire)
        }
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
    }
}
