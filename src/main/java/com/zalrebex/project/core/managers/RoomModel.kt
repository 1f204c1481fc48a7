/*
 * Listener for room events; every callback has an empty default body, so implementers override
 * only the events they need.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.model.sms.Conversation

interface RoomModel {

    fun infoChanged(conversation: Conversation) {}
    fun rollChanged(jid: String) {}
    fun requestFaild(command: GroupCommand, jid: String, text: String?) {}
    fun requestResponce(command: GroupCommand, conversation: Conversation, response: String?) {}
    fun destroy() { }
    fun onMembersChanged() {}

}
