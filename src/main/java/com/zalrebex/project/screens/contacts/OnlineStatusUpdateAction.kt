/*
 * Applies a batch of last-activity updates to the contact info screen. Each activity that matches
 * one of the contact's numbers and is not unavailable refreshes the status, but only while the
 * block button reads as block contact. With one number, the header status text is updated. With
 * several numbers, each matching number's status in the list is updated and the header is cleared.
 * Every handled activity ends with makeContactNumberInternal.
 */
package com.zalrebex.project.screens.contacts

import android.text.TextUtils

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityState
import com.zalrebex.project.core.model.contact.ContactNumber

import app.resources2.StringResourceIds

internal class OnlineStatusUpdateAction(private val activites: ArrayList<LastActivity>, private val view: ContactInfoFragmentView, private val numberList: List<ContactNumber>) : () -> Unit {
    override operator fun invoke() {
        for (activity in activites) {
            if (view.containsNumber(numberList, activity)) {
                if (activity.status != LastActivityState.unavalabile) {
                    // Null when there is no block layout; the null-safe equals then returns false,
                    // so nothing is updated for that activity.
                    val buttonTxt = if (view.blockContactLayout != null) view.getTitleText(view.blockContactLayout!!) else null
                    // Status is only shown while the contact is not blocked
                    if (buttonTxt.equals(MainApplication.mainContext.resources.getString(StringResourceIds.block_contact), false)) {
                        if (!numberList.isEmpty()) {
                            if (numberList.size == 1) {
                                numberList[0].onlineStatus = null
                                val status = view.getStatus(numberList[0])

                                if (!TextUtils.isEmpty(status)) {
                                    // The header is replaced only when it already has text and
                                    // differs, so an empty header stays empty.
                                    if (!TextUtils.isEmpty(view.contactStatus?.text)) {
                                        if (view.contactStatus?.text != status) {
                                            view.contactStatus?.text = status
                                        }
                                    }
                                }
                            } else if (view.infoNumberAdapter != null) {
                                // Only numbers whose fullNumber equals the activity id get a new
                                // status; the others keep theirs.
                                for (number in numberList) {
                                    if (number.fullNumber == activity.id) {
                                        number.onlineStatus = view.getStatus(number)
                                    }
                                }
                                if (view.contactStatus != null) {
                                    view.contactStatus?.text = ""
                                }
                                // Reassigns the same list after its entries have been updated.
                                view.adapterNumbers = numberList
                            }
                            view.makeContactNumberInternal()
                        } else {
                            // With no numbers, the header status is cleared.
                            if (view.contactStatus != null) {
                                view.contactStatus?.text = ""
                            }
                        }
                    }
                }
            }
        }
    }
}
