/*
 * Translates incoming conference signals into calls on ConferenceManager. onUpdatePropertyRecive
 * turns a numeric property id and a string flag into a ConfSettingsAction, then hands it to
 * onActionRecive, which picks the matching hold, mute or mute-all handler with an on/off boolean.
 * onConferenceInfoEvent routes a ZangiMessage by its message type to the group call lifecycle
 * handlers. Unrecognised actions and message types are dropped without effect.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.ConfPropertyId
import com.zalrebex.project.core.utils.ConfSettingsAction
import com.zalrebex.project.core.utils.Log

class ConferenceManagerFactory {
    /**
     * Only the value "0" means off, and any other value, such as "1", selects the on action. For
     * example, command equal to ConfPropertyId.hold.rawValue with value "1" ends up as
     * onGroupCallHold(true, number).
     */
    fun onUpdatePropertyRecive(command: Int, value: String, number: String, sendDelete: Boolean) {
        val action: ConfSettingsAction
        if (command == ConfPropertyId.mute.rawValue) {
            action = if (value == "0") ConfSettingsAction.unMute else ConfSettingsAction.mute
        } else if (command == ConfPropertyId.muteAll.rawValue) {
            action = if (value == "0") ConfSettingsAction.unMuteAll else ConfSettingsAction.muteAll
        } else if (command == ConfPropertyId.hold.rawValue) {
            action = if (value == "0") ConfSettingsAction.unHold else ConfSettingsAction.hold
        } else {
            // Unknown property ids are logged and return before any action is dispatched.
            Log.e("ConferenceManagerFactory", "updatePropertyConfCallBack conf command $command not found")
            return
        }
        this.onActionRecive(action, number, sendDelete)
    }

    fun onActionRecive(action: ConfSettingsAction, number: String, sendDelete: Boolean) {
        when (action) {
            ConfSettingsAction.hold -> ConferenceManager.onGroupCallHold(true, number)
            ConfSettingsAction.unHold -> ConferenceManager.onGroupCallHold(false, number)
            ConfSettingsAction.mute -> ConferenceManager.onGroupCallMute(true, number)
            ConfSettingsAction.unMute -> ConferenceManager.onGroupCallMute(false, number)
            // Only the mute-all pair forwards sendDelete, while the hold and mute handlers get
            // just the flag and the number.
            ConfSettingsAction.muteAll -> ConferenceManager.onGroupCallMuteAll(true, number, sendDelete)
            ConfSettingsAction.unMuteAll -> ConferenceManager.onGroupCallMuteAll(false, number, sendDelete)
            else -> {
            }
        }
    }

    fun onConferenceInfoEvent(message: ZangiMessage) {
        when (message.messageType) {
            MessageType.start_group_call -> ConferenceManager.onStartGroupCall(message)
            MessageType.group_call_current_members -> ConferenceManager.onGroupCallCurrentMembers(message)
            MessageType.join_group_call -> ConferenceManager.onJoinGroupCall(message)
            MessageType.leave_group_call -> ConferenceManager.onLeaveGroupCall(message)
            MessageType.decline_group_call -> ConferenceManager.onDeclineGroupCall(message)
            // Video, ringing and initiator events pass only message.conference, while the other
            // types receive the full message.
            MessageType.group_call_video -> ConferenceManager.onGroupCallVideo(message.conference)
            MessageType.ringing_group_call -> ConferenceManager.onRingingGroupCall(message.conference)
            MessageType.group_change_initiator -> ConferenceManager.onGroupChangeInitiator(message.conference)
            MessageType.end_group_call -> ConferenceManager.onEndGroupCall(message)
            else -> {
            }
        }
    }
}
