/*
 * Tracks the messages selected in a conversation, along with their list positions and message type
 * values, and reports changes to a delegate. Adding or removing an item updates the lists and
 * reports the new selection size. Each type change recomputes whether any location, image, video,
 * sticker, file or voice message is selected and reports that through messagesTypesChanged.
 * Clearing the selection empties messages and types but leaves positions, which need
 * clearPositionsList. The deletion checks read the current conversation from ConversationManager
 * and the messages' times.
 */
package com.zalrebex.project.screens

import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.utils.DateTimeUtils

import java.util.ArrayList

class ConversationSelectionManager(var isGroup: Boolean) {
    /**
     * The backing lists stay null until their getters first run; isEmpty checks the backing field
     * first so it does not allocate.
     */
    private var _selectedMessages: ArrayList<ZangiMessage>? = null
    /**
     * Holds one value per selected message, duplicates included. With two images selected,
     * removing one still leaves an image value, so true is still reported.
     */
    private var _selectedMessagesTypes: ArrayList<Int>? = null
    private var _positionsList: ArrayList<Int>? = null

    var delegate: ConversationSelectionManagerDelegate? = null

    private val selectedMessagesTypes: ArrayList<Int>
        get() {
            if (_selectedMessagesTypes == null) {
                _selectedMessagesTypes = ArrayList()
            }
            return _selectedMessagesTypes!!
        }

    val selectedMessages: ArrayList<ZangiMessage>
        get() {
            if (_selectedMessages == null) {
                _selectedMessages = ArrayList<ZangiMessage>()
            }
            return _selectedMessages!!
        }


    val positionsList: ArrayList<Int>
        get() {
            if (_positionsList == null) {
                _positionsList = ArrayList<Int>()
            }
            return _positionsList!!
        }

    /**
     * Reports a size of 0 and false for media types, but leaves positionsList untouched.
     */
    fun clearSelectedMessages() {
        selectedMessages.clear()
        selectedMessagesTypes.clear()
        delegate?.selectionSizeChanged(selectedMessages.size)
        delegate?.messagesTypesChanged(false)
    }

    fun clearPositionsList() {
        _positionsList?.clear()
    }

    fun isEmpty() = _selectedMessages == null || selectedMessages.isEmpty()

    fun addItem(_currentMessage: ZangiMessage, position: Int) {
        // A negative position means no list position is recorded, but the message is still
        // selected.
        if (position >= 0) {
            positionsList.add(position)
        }
        selectedMessages.add(_currentMessage)
        addType(_currentMessage.messageType.value)
        delegate?.selectionSizeChanged(selectedMessages.size)
    }

    fun removeItem(_currentMessage: ZangiMessage, position: Int) {
        if (position >= 0) {
            // On a list of Int, remove(position) deletes the first entry equal to position, not
            // the entry at that index.
            _positionsList?.remove(position)
        }
        selectedMessages.remove(_currentMessage);
        removeType(_currentMessage.messageType.value)
        delegate?.selectionSizeChanged(selectedMessages.size)
    }

    private fun addType(type: Int?) {
        if (type == null) return
        selectedMessagesTypes.add(type)
        computeFunctionalityBasedOnTypes()
    }

    private fun removeType(type: Int?) {
        if (type == null) return
        selectedMessagesTypes.remove(type)
        computeFunctionalityBasedOnTypes()
    }

    /**
     * For example, selecting a text message and an image reports true; removing the image then
     * reports false.
     */
    private fun computeFunctionalityBasedOnTypes() {
        if (selectedMessagesTypes.contains(MessageType.location.value) || selectedMessagesTypes.contains(MessageType.image.value) || selectedMessagesTypes.contains(MessageType.video.value) || selectedMessagesTypes.contains(
                MessageType.sticker.value
            ) ||
            selectedMessagesTypes.contains(MessageType.file.value) || selectedMessagesTypes.contains(MessageType.voice.value)
        ) {
            delegate?.messagesTypesChanged(true)
        } else {
            delegate?.messagesTypesChanged(false)
        }
    }

    private fun hasIncomingMessage(value: List<ZangiMessage>): Boolean {
        for(msg in value) {
            if (msg.isIncoming) {
                return true
            }
        }
        return false
    }

    fun canDeleteEverywhereSelectedMessages(value: Boolean): Boolean {
        val currentConversation = ConversationManager.currentConversation
        // In a group, an admin or owner may always delete; other members may only when value is
        // false.
        return if (currentConversation?.isGroup == true) {
            return if (ConversationManager.currentConversation?.me?.memberType == MemberRole.ADMIN || ConversationManager.currentConversation?.me?.memberType == MemberRole.OWNER) {
                true
            } else if (value) {
                false
            } else {
                true
            }
        } else {
             // Outside a group the answer is true unless the conversation is personal, and it is
             // also true when no conversation is open.
             !(ConversationManager.currentConversation?.isPersonal ?: false)
        }
    }

    private fun canDeleteEverywhere(value: List<ZangiMessage>): Boolean {
        val size = value.size
        for (i in 0 until size) {
            if (!DateTimeUtils.isPast2Days(value[i].time)) {
                return false
            }
        }
        return true
    }

    fun canDeleteEverywhere(zangiMessage: ZangiMessage): Boolean {
        // Returns false exactly when DateTimeUtils.isPast2Days is false for the message time.
        if (!DateTimeUtils.isPast2Days(zangiMessage.time)) {
            return false
        }
        return true
    }

    /**
     * selectionSizeChanged receives the count after each change, and messagesTypesChanged receives
     * true while any media-like type is selected.
     */
    interface ConversationSelectionManagerDelegate {
        fun selectionSizeChanged(newSize: Int)
        fun messagesTypesChanged(success: Boolean)
    }
}
