/*
 * Holds one queued message or status, or a batch of child Pendings, and produces the payload to
 * send. Children live in the private batches list, and json and map either serialize dictMessage
 * directly for the none and setting types or, for every other type, build a transport envelope
 * from the children sorted by time. Rows are loaded through the cursor constructor, which for
 * non-none types also pulls children through PendingDao.getByParentId. Once the parent has an id,
 * updateChildPendingIdsInDb writes it back to the children. json returns any stored message text
 * first, so removePendingFromBatch clears that text to force a rebuild.
 */
package com.zalrebex.project.core.Pending

import com.zalrebex.project.core.Pending.PendingKt.TAG
import com.zalrebex.project.core.PendingDao.PendingDao
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

class Pending {
    var sendTime: Long = 0
    /**
     * Milliseconds used to sort children into envelope order; json and map overwrite it when they
     * generate a missing messageId.
     */
    var time: Long = 0
    /**
     * Stored non-empty text wins. Otherwise a missing messageId is generated, e.g. time 1700 gives
     * "msgId1700". Batch-style types rebuild the envelope on every read and yield "" when no child
     * contributes. The none and setting types cache the serialized dictMessage in message, so
     * later edits to dictMessage are not seen until message is cleared.
     */
    val json: String
        get() {
            if (message != null && message != "") {
                return message!!
            }
            if (messageId == null) {
                time = System.currentTimeMillis()
                messageId = "msgId" + time.toString()
            }
            return if (type != PendingType.none && type != PendingType.setting) {
                val map = getBatchMessagesAndStatusses() ?: return ""
                Json.jsonString(map) ?: ""
            } else {
                message = Json.jsonString(dictMessage) ?: ""
                message as String
            }
        }
    var dictMessage: HashMap<String, Any?>? = null
    /**
     * Stays -1 until a database row id is assigned; updateChildPendingIdsInDb copies it into each
     * child's parentId.
     */
    var id = -1
    var isInternalMessage = true
    var type = PendingType.batch
    /**
     * Child pendings; this class locks on the list itself before reading or changing it.
     */
    private var batches = ArrayList<Pending>()
    var parentId = -1
    var isLock = true
    var messageType = PendingMessageType.message
    /**
     * Dictionary form of the payload. It is null for a non-batch without dictMessage, a fresh
     * envelope for batch-style types, and dictMessage itself for none and setting.
     */
    val map: HashMap<String, Any?>?
        get() {
            if (dictMessage == null && !isBatch) {
                return null
            }
            if (messageId == null) {
                time = System.currentTimeMillis()
                messageId = "msgId" + time.toString()
            }
            return if (type != PendingType.none && type != PendingType.setting) {
                getBatchMessagesAndStatusses()
            } else {
                dictMessage
            }
        }
    var messageId: String? = null
    /**
     * Raw JSON text, either read from the pending_message column or cached by json.
     */
    private var message: String? = null
    /**
     * Builds an envelope with to, msgType (transport_locked for lockBatch, transport otherwise),
     * msgId and msgInfo. It needs messageId to be non-null, which json and map ensure before
     * calling.
     */
    private fun getBatchMessagesAndStatusses(): HashMap<String, Any?>? {
        val msg = HashMap<String, Any?>()
        msg["to"] = ""
        if (type == PendingType.lockBatch) {
            msg["msgType"] = MessageType.fromType(MessageType.transport_locked) as Any
        } else {
            msg["msgType"] = MessageType.fromType(MessageType.transport) as Any
        }
        msg["msgId"] = messageId!!
        val messages = ArrayList<HashMap<String, Any?>>()
        val seens = ArrayList<HashMap<String, Any?>>()
        synchronized(batches) {
            if (batches.size > 0) {
                if (batches.size > 1) {
                    // Sorts in place, so the stored child order stays time-ordered after this
                    // call.
                    batches.sortBy { it.time }
                }
                for (i in 0 until batches.size) {
                    val p = batches[i]
                    // Parse the stored JSON only when no dictionary is cached yet
                    if (p.dictMessage != null || p.json != "" && Json.jsonObjectFromString(p.message).also { p.dictMessage = it } != null) {
                        // Children of type message go to messages; every other message type
                        // (delivery, seen, acks, conference ones) goes to statuses.
                        if (p.messageType == PendingMessageType.message) {
                            messages.add(p.dictMessage!!)
                        } else {
                            seens.add(p.dictMessage!!)
                        }
                        if (type == PendingType.lockBatch) {
                            // For lockBatch, the recipient comes from the earliest included child;
                            // later children don't replace it once it is non-empty.
                            if ((msg["to"] as String) == "") {
                                msg["to"] = p.dictMessage!!["to"] as Any
                            }
                        }
                    }
                }
            }
        }
        // Null here makes json return "" and map return null.
        if (messages.size == 0 && seens.size == 0) {
            return null
        }
        val msgInfo = HashMap<String, Any?>()
        msgInfo["messages"] = messages
        msgInfo["statuses"] = seens
        // msgInfo is embedded as a JSON string rather than a nested object, so receivers must
        // parse it a second time.
        msg["msgInfo"] = Json.jsonString(msgInfo) ?: ""
        return msg
    }

    /**
     * Children without messageId are logged and skipped; the rest go through insert(pending),
     * which drops duplicates.
     */
    fun insert(pendings: ArrayList<Pending>) {
        for (pen in pendings) {
            if (pen.messageId == null) {
                Log.e(TAG, "MQ -> Critical Error -> messageId is NULL")
                continue
            }
            insert(pen)
        }
    }

    private fun removeFromBatch(pending: Pending) {
        synchronized(batches) {
            val index = batches.indexOf(pending)
            val pen = batches.removeAt(index)
        }
    }

    /**
     * Clearing message matters because json returns stored text before rebuilding the envelope.
     */
    fun removePendingFromBatch(pending: Pending?) {
        pending?.let {
            removeFromBatch(pending)
            message = null
        }
    }

    /**
     * Call after this pending has its id. It persists only the children whose parentId differs
     * from it.
     */
    fun updateChildPendingIdsInDb() {
        synchronized(batches) {
            for (pen in batches) {
                if (pen.parentId == id) {
                    continue
                }
                pen.parentId = id
                PendingDao.update(pen)
            }
        }
    }

    /**
     * contains relies on equals below, so a pending matching an existing child directly or through
     * its own children is not added.
     */
    fun insert(pending: Pending) {
        synchronized(batches) {
            if (!batches.contains(pending)) {
                batches.add(pending)
            }
        }
    }

    val batchSize: Int
        get() {
            synchronized(batches) {
                return batches.size
            }
        }

    /**
     * Two pendings match on equal messageId, messageType and type, either directly or through a
     * child of either side. For example, a batch holding a child with "msgId5" equals any pending
     * with that id, messageType and type. The result is always false when either messageId is
     * null.
     */
    override fun equals(other: Any?): Boolean {
        val pen = (other as? Pending) ?: return false
        if (messageId != null && pen.messageId != null) {
            if (pen.messageId!!.equals(messageId) && pen.messageType == messageType && pen.type == type) {
                return true
            }
            synchronized(batches) {
                if (batches.size > 0) {
                    val iterator = batches.iterator()
                    while (iterator.hasNext()) {
                        val p = iterator.next()
                        if (p.messageId == pen.messageId && pen.messageType == p.messageType && pen.type == p.type) {
                            return true
                        }
                    }
                }
                if (pen.batches.size > 0) {
                    val iterator = pen.batches.iterator()
                    while (iterator.hasNext()) {
                        val p = iterator.next()
                        if (messageId == p.messageId && messageType == p.messageType && type == p.type) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns a copy so callers can iterate or save children without holding the lock.
     */
    fun getSaveBatch(): List<Pending> {
        val list = ArrayList<Pending>()
        synchronized(batches) {
            list.addAll(batches)
        }
        return list
    }

    val isBatch: Boolean
        get() = type == PendingType.batch || type == PendingType.lockBatch

    constructor()

    @Suppress("UNCHECKED_CAST")
    constructor(map: HashMap<String, out Any?>, time: Long, msgId: String, isInternalMessage: Boolean, messageType: PendingMessageType, type: PendingType = PendingType.none) {
        dictMessage = map as HashMap<String, Any?>
        this.time = time
        messageId = msgId
        this.isInternalMessage = isInternalMessage
        this.type = type
        this.messageType = messageType
    }

    /**
     * Reads columns by name; unknown type codes fall back to none, and unknown message type codes
     * fall back to message.
     */
    constructor(cursor: ZCursor) {
        val pmt = PendingMessageType.message
        id = cursor.getInt(cursor.getColumnIndex("pending_id"))
        time = cursor.getLong(cursor.getColumnIndex("pending_time"))
        message = (cursor.getString(cursor.getColumnIndex("pending_message")))
        isLock = (cursor.getInt(cursor.getColumnIndex("pending_is_block_batch")) == 1)
        isInternalMessage = cursor.getInt(cursor.getColumnIndex("pending_is_internal")) == 1
        messageId = cursor.getString(cursor.getColumnIndex("pending_message_id"))
        type = PendingType.valueOf(cursor.getInt(cursor.getColumnIndex("pending_type"))) ?: PendingType.none
        parentId = (cursor.getInt(cursor.getColumnIndex("pending_parent_id")))
        messageType = PendingMessageType.valueOf(cursor.getInt(cursor.getColumnIndex("pending_message_type"))) ?: pmt
        if (type == PendingType.none) {
            if (json != "") {
                dictMessage = Json.jsonObjectFromString(message)
            }
        } else {
            // When children exist, the stored text is dropped so json rebuilds the envelope from
            // them.
            val childPendings = PendingDao.getByParentId(id)
            if (childPendings.size > 0) {
                message = null
                for (p in childPendings) {
                    insert(p)
                }
            }
        }
    }

    companion object {
        private val objMapper = ObjectMapper()

        /**
         * Configures the mapper to accept backslash escapes of any character and unquoted control
         * characters, and to ignore unknown properties.
         */
        init {
            objMapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true)
            objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            objMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
        }
    }
}
