/*
 * Sends the phone numbers of a conversation's members to the server in one asynchronous check
 * request and turns each map in the reply into a CheckNumbersObjectResponse. Each response then
 * yields a ContactNumber, built as internal when the reply marks it registered, which gets the
 * returned profile info and is stored. These helpers run in that order inside the request
 * callback. Nothing is sent for a null conversation or one with no usable numbers.
 */
package com.zalrebex.project.utils

import com.zalrebex.project.core.Requests.CheckNumbersRequest
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.CheckNumbersObjectResponse
import com.zalrebex.project.core.utils.Log

private const val TAG = "CheckNumbersManager"

object CheckNumbersManager {
    fun checkNumbers(conversation: Conversation?) {
        if (conversation == null) return
        val membersNumbers: List<String> = getMembersNumbers(conversation)
        if (membersNumbers.isNotEmpty()) {
            // The second list passed to the request is always empty here.
            CheckNumbersRequest(membersNumbers, ArrayList<String>()).sendRequestAsync { response, throwable, _ ->
                if (throwable != null) {
                    Log.e(TAG, throwable.message)
                } else {
                    // A reply of the wrong shape ends the callback with nothing logged and nothing
                    // updated.
                    val responsesArray = getResponsesArray(response) ?: return@sendRequestAsync
                    val checkNumbersObjectResponsesArray: List<CheckNumbersObjectResponse> = getCheckNumbersObjectResponsesArray(responsesArray)
                    updateContactNumbersProfiles(checkNumbersObjectResponsesArray)
                }
            }
        } else {
            Log.i(TAG, "Conversation doesn't have mambers")
        }
    }

    fun updateContactNumbersProfiles(responseObjectsArray: List<CheckNumbersObjectResponse>) {
        for (response in responseObjectsArray) {
            val number: ContactNumber =
                if (response.registered) {
                    ContactNumberDao.createInternalNumberIfNeeded(
                        response.fullNumber,
                        response.email
                    )
                } else {
                    ContactNumberDao.createContactNumberIfNeeded(
                        response.fullNumber,
                        response.email
                    )
                }
            ContactsManager.createContactNumberProfile(number, response.profileInfo, null)
            StorageService.addOrUpdateContactNumber(number)
        }
    }

    fun getResponsesArray(response: Any?): ArrayList<HashMap<String, Any?>>? {
        // Only the ArrayList type is checked at runtime; the generic element types are erased, so
        // a list holding non-map items still passes this cast.
        return response as? ArrayList<HashMap<String, Any?>>
    }

    fun getMembersNumbers(conversation: Conversation): List<String> {
        val membersNumbers: MutableList<String> = ArrayList()
        for (item in conversation.getMembers()) {
            if (item.contactNumber == null) continue
            // Members with no contact number, or a null or empty full number, are skipped;
            // duplicate numbers are kept.
            if (item.contactNumber?.fullNumber != null && item.contactNumber?.fullNumber != "") {
                membersNumbers.add(item.contactNumber?.fullNumber!!)
            }
        }
        return membersNumbers
    }

    fun getCheckNumbersObjectResponsesArray(responsesArray: List<HashMap<String, Any?>>): List<CheckNumbersObjectResponse> {
        val checkNumbersObjects: MutableList<CheckNumbersObjectResponse> = ArrayList()
        for (item in responsesArray) {
            checkNumbersObjects.add(CheckNumbersObjectResponse(item))
        }
        return checkNumbersObjects
    }
}
