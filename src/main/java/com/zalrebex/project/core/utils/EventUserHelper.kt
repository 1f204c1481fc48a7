/*
 * Resolves two people for a message event, the user who sent it and the action user named in
 * msgInfo, each to a number, an email and a display name. The constructor fills both sides at
 * once, looking contacts up through ContactNumberDao and calling createInternalNumberIfNeeded when
 * a lookup finds nothing. Afterwards the getters and setters expose the display names, and
 * isUserMe and isActionUserMe compare the stored number or email with AppUserManager.
 */
package com.zalrebex.project.core.utils

import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.ZangiMessage

class EventUserHelper(message: ZangiMessage) {
    private var userFullNumber: String? = null
    private var userEmail: String? = null
    private var userDisplayName: String? = null
    private var actionFullNumber: String? = null
    private var actionEmail: String? = null
    private var actionDisplayName: String? = null

    init {
            configureUser(message)
            configureActionUser(message)
    }

    private fun configureActionUser(message: ZangiMessage) {
        if (message.msgInfo == null) {
            return
        }

        val msgInfo = message.msgInfo!!

        if (msgInfo.contains("|")) {
            val parts = msgInfo.split("|")

            if (!parts.isEmpty()) {
                if (parts[0].contains("@") && parts.size == 1) {
                    actionEmail = parts[0]
                } else {
                    actionFullNumber = parts[0]
                    if (parts.size > 1) actionEmail = parts[1]
                }
            }
        } else if (msgInfo.contains("@")) {
            actionEmail = msgInfo
        } else {
            actionFullNumber = msgInfo
        }

        var actionUser: ContactNumber? = null

        // Only a conversation without a group supplies its contact directly; in groups the contact
        // is resolved from msgInfo below.
        if (message.conversation?.group == null) {
            actionUser = message.conversation?.contactNumber
        }

        // With no contact and neither a number nor an email, the display name ends up null.
        if (actionUser == null && (actionFullNumber == null || actionFullNumber == "" )&& (actionEmail == null || actionEmail == "")) {
            actionDisplayName = actionUser?.displayName
            return
        }

        // call ids are not looked up as contacts
        if (actionUser == null && actionFullNumber != null && !actionFullNumber!!.contains("callId")) {
            // An existing contact is tried first, then createInternalNumberIfNeeded with the same
            // number and email.
            actionUser = ContactNumberDao.getContactNumber(actionFullNumber, actionEmail)

            if (actionUser == null) {
                actionUser = ContactNumberDao.createInternalNumberIfNeeded(actionFullNumber, actionEmail)
            }
        }

        actionDisplayName = actionUser?.displayName
    }

    private fun configureUser(message: ZangiMessage) {
        // Without a sender, every user field stays null.
        if (message.from == null) {
            return
        }

        // Outgoing messages are attributed to the app user, incoming ones to the sender, with
        // empty values left as null.
        if (!message.isIncoming) {
            userFullNumber = AppUserManager.userNumber

            if (AppUserManager.userEmail != "") {
                userEmail = AppUserManager.userEmail
            }
        } else {
            if (message.from != "") {
                userFullNumber = message.from
            }

            if (message.email != null) {
                userEmail = message.email
                if(userEmail == ""){
                    userEmail = null
                }
            }
        }

        var user: ContactNumber? = null

        if (message.conversation?.group == null) {
            user = message.conversation?.contactNumber
        }

        if (user == null) {
            user = ContactNumberDao.createInternalNumberIfNeeded(userFullNumber, userEmail)
        }

        userDisplayName = user?.displayName

        // A display name containing "gid" triggers a lookup keyed by the message body; when that
        // finds a contact, its number and name replace the ones resolved above.
        if (userDisplayName != null && userDisplayName!!.contains("gid")) {
            val userWithGid = ContactNumberDao.getContactNumber(message.msg)
            if (userWithGid != null) {
                userFullNumber = userWithGid.fullNumber
                userDisplayName = userWithGid.displayName
            }
        }
    }

    fun getActionDisplayName(): String? {
        return actionDisplayName
    }

    fun setActionDisplayName(displayName: String?) {
        actionDisplayName = displayName
    }

    fun getUserDisplayName(): String? {
        return userDisplayName
    }

    /**
     * The number is checked first, then the email; a null field never matches.
     */
    fun isActionUserMe(): Boolean {
        if (actionFullNumber != null && actionFullNumber == AppUserManager.userNumber) {
            return true
        }
        return actionEmail != null && actionEmail == AppUserManager.userEmail
    }

    fun isUserMe(): Boolean {
        if (userFullNumber != null && userFullNumber == AppUserManager.userNumber) {
            return true
        }
        return userEmail != null && userEmail == AppUserManager.userEmail
    }

    fun setUserDisplayName(displayName: String?) {
        userDisplayName = displayName
    }

}
