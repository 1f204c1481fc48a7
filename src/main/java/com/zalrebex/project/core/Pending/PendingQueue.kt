/*
 * Keeps outgoing pendings both in memory on PendingTimer and in PendingDao, sends them through
 * ProjectWrapperHolder, and groups loose internal messages into batches of at most 50 children.
 * The public add methods save each pending and queue it, and send it at once when
 * RegistrationService reports a connection. Timer ticks and acks go through createBatchAndSend,
 * which sends either a batch built by createBatch or the entry that has waited longest past its
 * timeout. Each send sets timer.last and stamps sendTime, and comparing that stamp with
 * timer.responseTimeOutTime decides what is resent. Queue walks and inserts run under
 * synchronized(this); JVM monitors are reentrant, so a send that drops an empty entry can call
 * createBatchAndSend again from inside its own block.
 */
package com.zalrebex.project.core.Pending

import com.zalrebex.project.core.Pending.PendingQueueKt.TAG
import com.zalrebex.project.core.Pending.PendingQueueKt.isLogs
import com.zalrebex.project.core.PendingDao.PendingDao
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import java.lang.ref.WeakReference

/**
 * Acts as the timer's delegate, so onTimerTick is the periodic entry point; the queue contents,
 * first and last entries live in timer rather than in fields here.
 */
class PendingQueue : PendingTimerDelegate {

    /**
     * Holds the in-memory queue and the response timeout that resend decisions compare sendTime
     * against.
     */
    var timer: PendingTimer = PendingTimer()

    /**
     * Caps how many loose pendings one createBatch call moves, marks a batch as full, and sets the
     * chunk size in addBlockToQueue.
     */
    private val batchesMaxCount = 50

    init {
        // A weak reference, so the timer calling back into onTimerTick does not by itself keep
        // this queue reachable.
        timer.delegate = WeakReference(this)
    }

    /**
     * Moves loose internal pendings into the open batch and returns that batch to send, or returns
     * null so the caller falls back to a single entry. Example: with 3 loose pendings and an empty
     * batch, all 3 move, leave the queue as single entries, and are saved as the batch's child
     * ids. With 70 loose pendings, the first 50 in iteration order move and 20 wait for a later
     * call. It is only called from createBatchAndSend, inside that method's lock.
     */
    private fun createBatch(): Pending? {

        val queuePendings = getPendingsIfNotBatchAndLockFromQueue()
        val batch = createBatchPendingIfNeededAndGet()

        // A batch that already holds 50 takes no more children; it is returned for a resend only
        // once its last send is older than the timeout.
        if (batch.batchSize >= batchesMaxCount) {
            val time = System.currentTimeMillis()
            if (time - batch.sendTime > timer.responseTimeOutTime) {
                return batch
            }
            return null
        }

        // A lone loose pending is left to be sent on its own, unless the batch already holds
        // children.
        if (queuePendings.size < 2 && batch.batchSize == 0) {
            return null
        }

        for (i in 0 until (if (queuePendings.size > batchesMaxCount) batchesMaxCount else queuePendings.size)) {
            val pending = queuePendings[i]
            batch.insert(pending)
            remove(pending)
        }

        // The children left the queue above but keep their DB rows, and the batch tracks them
        // through its saved child ids.
        PendingDao.update(batch)
        batch.updateChildPendingIdsInDb()

        insert(batch)
        return batch
    }

    /**
     * Only inSend true allows a batch to be built; false only looks for an entry that is due
     * through getFirstPendingFromQueue. Nothing is sent when timer is empty or nothing is due.
     */
    private fun createBatchAndSend(inSend: Boolean) {
        synchronized(this) {
            if (this@PendingQueue.timer.size > 0) {
                var pnd: Pending? = if (!inSend) null else createBatch()
                if (pnd == null) {
                    pnd = getFirstPendingFromQueue()
                }
                pnd?.let {
                    sendPendingMessageFromQueue(it)
                } ?: run {
                    if (isLogs) Log.i(TAG, "pending object's finish")
                }
            }
        }
    }

    /**
     * Reuses an open batch from the queue, then one from the DB, and only then creates a new one;
     * a batch found in the DB is not queued here, and createBatch inserts it at its end.
     */
    private fun createBatchPendingIfNeededAndGet(): Pending {
        var pending = getBatchPendingFromQueue()
        if (pending == null) {
            pending = PendingDao.getPendingBatch()
        }
        return pending ?: this@PendingQueue.createEmptyBatchPendingInDbAndQueue()
    }

    /**
     * The id defaults to "msgId" plus the creation time; for example, time 12345 gives msgId12345.
     * The batch is unlocked so getBatchPendingFromQueue can find it, and it is written to the DB
     * and the queue before it is returned.
     */
    private fun createEmptyBatchPendingInDbAndQueue(id: String? = null): Pending {
        val newPending = Pending().apply {
            isInternalMessage = true
            time = System.currentTimeMillis()
            messageId = id ?: "msgId" + time
            isLock = false
            type = PendingType.batch
        }
        PendingDao.insert(newPending)
        insert(newPending)
        return newPending
    }

    /**
     * Writes a locked batch under the caller's id to the DB first. Only the queue insert is
     * wrapped in the lock, because addBlockToQueue calls this without holding it.
     */
    private fun createEmptyLockBatchPendingInDbAndQueue(id: String): Pending {
        return Pending().apply {
            isInternalMessage = true
            time = System.currentTimeMillis()
            messageId = id
            isLock = true
            type = PendingType.lockBatch
            PendingDao.insert(this@apply)
            synchronized(this@PendingQueue) {
                this@PendingQueue.insert(this@apply)
            }
        }
    }

    /**
     * Returns the first open batch in timer.objects iteration order. It takes no lock itself; it
     * is reached from inside createBatchAndSend's synchronized block.
     */
    private fun getBatchPendingFromQueue(): Pending? {
        if (timer.objects.isEmpty()) {
            return null
        }
        val objectIterator = timer.objects.iterator()
        while (objectIterator.hasNext()) {
            val value = objectIterator.next().value
            // An open batch is unlocked, internal and of the batch type. Lock batches are
            // excluded because they have isLock set, and setting pendings by their type.
            if (!value.isLock && value.type == PendingType.batch && value.isInternalMessage) {
                return value
            }
        }
        return null
    }

    /**
     * Candidates are entries whose last send is older than the timeout and whose batchSize is
     * non-zero, and the oldest sendTime wins. Example with timeout 30000 at time 100000: a batch
     * sent at 60000 (age 40000) qualifies, and one sent at 80000 (age 20000) does not. If no entry
     * qualifies, timer.first is used when its sendTime is at least the timeout old.
     */
    private fun getFirstPendingFromQueue(): Pending? {
        val time = System.currentTimeMillis()
        var findPending: Pending? = null

        synchronized(this@PendingQueue) {
            val objectIterator = timer.objects.iterator()
            while (objectIterator.hasNext()) {
                val value = objectIterator.next().value
                if (time - value.sendTime <= timer.responseTimeOutTime) {
                    continue
                }
                if (value.batchSize == 0) {
                    continue
                }
                if (findPending == null || value.sendTime < findPending.sendTime) {
                    findPending = value
                }
            }
        }
        if (findPending == null) {
            val firstPending = timer.first
            // With no first entry the age is measured from 0, which passes the check but still
            // returns null.
            val pendingResponseTime = firstPending?.sendTime ?: 0
            if (time - pendingResponseTime < timer.responseTimeOutTime) {
                return null
            }
            findPending = firstPending
        }
        return findPending
    }

    /**
     * Starts from timer.first and switches to any non-batch entry with an earlier sendTime, so a
     * batch can only come back as timer.first itself.
     */
    private fun getLastSentPendingFromQueue(): Pending? {
        var findPending = timer.first
        synchronized(this@PendingQueue) {
            val objectIterator = timer.objects.iterator()
            while (objectIterator.hasNext()) {
                val value = objectIterator.next().value
                if (value.isBatch) {
                    continue
                }
                if (findPending == null || value.sendTime < findPending.sendTime) {
                    findPending = value
                }
            }
        }
        return findPending
    }

    /**
     * Only internal, unlocked, non-batch entries qualify, so createBatch never folds external or
     * locked messages into a batch. This method takes no lock of its own.
     */
    private fun getPendingsIfNotBatchAndLockFromQueue(): ArrayList<Pending> {
        val pendingList = ArrayList<Pending>()
        val objectIterator = timer.objects.iterator()
        while (objectIterator.hasNext()) {
            val value = objectIterator.next().value
            if (value.isBatch || value.isLock) {
                continue
            }
            if (value.isInternalMessage) {
                pendingList.add(value)
            }
        }
        return pendingList
    }

    private fun insert(pendingList: ArrayList<Pending>) {
        for (pending in pendingList) {
            insert(pending)
        }
    }

    /**
     * insert and remove change only the in-memory queue; each caller writes to the DB separately
     * through PendingDao.
     */
    private fun insert(pending: Pending) {
        timer.addObject(pending)
    }

    private fun remove(pending: Pending) {
        timer.remove(pending)
    }

    private fun removePendingsFromQueue(pendingList: ArrayList<Pending>) {
        for (pnd in pendingList) {
            remove(pnd)
        }
    }

    /**
     * A batch without a map is dropped from the queue, and the next item, possibly a new batch, is
     * sent instead. sendTime is stamped after the wrapper call returns, so the timeout counts from
     * the end of that call.
     */
    private fun sendBatchMessageFromQueue(pending: Pending) {
        val messageMap = pending.map
        if (messageMap == null) {
            if (isLogs) Log.i(TAG, "SIGNALING_EVENT -> remove batch ${pending.messageId}")
            remove(pending)
            this@PendingQueue.createBatchAndSend(true)
            return
        }

        if (pending.type == PendingType.batch) {
            if (isLogs) Log.i(TAG, "SIGNALING_EVENT -> send batch ${messageMap}")
        } else if (pending.type == PendingType.lockBatch) {
            if (isLogs) Log.i(TAG, "SIGNALING_EVENT -> send lock batch ${messageMap}")
        }

        // Recording the batch in timer.last lets removeAndSendNextPending recognise the ack for
        // it.
        timer.last = pending
        ProjectWrapperHolder.sendMessageBatch(messageMap as HashMap<String, String>)
        pending.sendTime = System.currentTimeMillis()
    }

    /**
     * Dispatches a single pending by messageType. For delivery and seen, a null map sends nothing
     * and leaves timer.last unchanged, yet sendTime is still stamped, so the entry is not picked
     * again until a full timeout passes. seenAck never sets timer.last, so its ack does not start
     * the next send through removeAndSendNextPending.
     */
    private fun sendMessageFromQueue(pending: Pending) {
        when (pending.messageType) {
            PendingMessageType.delivery -> {
                val messageMap = pending.map
                messageMap?.let {
                    if (isLogs) Log.i(TAG, "SIGNALING_EVENT -> send delivery ${messageMap}")
                    timer.last = pending
                    ProjectWrapperHolder.sendDeliveryMessage(Json.jsonString(messageMap) ?: "")
                }
                pending.sendTime = System.currentTimeMillis()
            }
            PendingMessageType.deliveryAck -> {
                if (isLogs) Log.i(TAG, "SIGNALING_EVENT -> send deliveryAck ${pending.messageId}")
                timer.last = pending
                ProjectWrapperHolder.messageProcessEnd(pending.messageId)
                pending.sendTime = System.currentTimeMillis()
            }
            PendingMessageType.seen -> {
                val messageMap = pending.map
                messageMap?.let {
                    if (isLogs) Log.i(TAG, "SIGNALING_EVENT -> send seen ${messageMap}")
                    timer.last = pending
                    ProjectWrapperHolder.sendMessageSeen(Json.jsonString(messageMap) ?: "")
                }
                pending.sendTime = System.currentTimeMillis()
            }
            PendingMessageType.seenAck -> {
                if (isLogs) Log.i(TAG, "SIGNALING_EVENT -> send seenAck ${pending.messageId}")
                ProjectWrapperHolder.messageSeenAck(pending.messageId)
                pending.sendTime = System.currentTimeMillis()
            }
            else -> {
                val json = pending.json
                Log.i(TAG, "SIGNALING_EVENT -> send message $json")

                // An empty payload cannot be sent, so the entry is dropped and the queue moves on,
                // with batching allowed.
                if (json == "") {
                    remove(pending)
                    this@PendingQueue.createBatchAndSend(true)
                    return
                }

                this@PendingQueue.timer.last = pending
                // Internal messages are sent as UTF-8 bytes through sendMessage; every other
                // pending goes through sendOutSms.
                if (pending.isInternalMessage) {
                    ProjectWrapperHolder.sendMessage(json.toByteArray(Charsets.UTF_8), null)
                } else {
                    ProjectWrapperHolder.sendOutSms(json.toByteArray(Charsets.UTF_8))
                }
                pending.sendTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * When offline, the timer is reset under the lock, nothing is sent, and the pending's flags
     * are left as they are. When online, the pending is routed by its batch flag, then by the
     * setting type, then by messageType.
     */
    private fun sendPendingMessageFromQueue(pending: Pending) {
        if (!RegistrationService.isConnected) {
            if (isLogs) Log.e(TAG, "don't have internet connection can't send messages")
            synchronized(this) {
                timer.resset()
            }
            return
        }
        if (pending.isBatch) {
            sendBatchMessageFromQueue(pending)
        } else {
            if (pending.type == PendingType.setting) {
                this@PendingQueue.sendSettingMessageFromQueue(pending)
            } else {
                sendMessageFromQueue(pending)
            }
        }

        // Once it has been sent, the pending is marked locked and saved once, which keeps it out
        // of getPendingsIfNotBatchAndLockFromQueue, so createBatch never folds it into a batch.
        if (!pending.isLock) {
            pending.isLock = true
            PendingDao.update(pending)
        }
    }

    /**
     * Unlike sendMessageFromQueue, an empty payload here removes the entry without starting
     * another send. Message types other than the three handled ones send nothing but still set
     * timer.last and sendTime.
     */
    private fun sendSettingMessageFromQueue(pending: Pending) {
        val json = pending.json
        if (json == "") {
            remove(pending)
            return
        }
        this@PendingQueue.timer.last = pending
        when (pending.messageType) {
            PendingMessageType.checkConferenceCallExist -> {
                ProjectWrapperHolder.sendConfCallExistenceInGroup(json)
            }
            PendingMessageType.changeConferenceInitiator -> {
                ProjectWrapperHolder.sendChangeInitiatorConference(json)
            }
            PendingMessageType.cancelMemberInConferenece -> {
                ProjectWrapperHolder.sendCancelMember(json)
            }
            else -> {
            }
        }
        pending.sendTime = System.currentTimeMillis()
    }

    private fun shouldRemoveMessage(msgId: String, pendingType: PendingMessageType?, pending: Pending): Boolean {
        // The whole id must match, so the ack for lock batch suffix 10 does not also take suffix 1.
        // A pending with no id never matches. A null pendingType matches any message type.
        return msgId == pending.messageId && (pendingType == null || pending.messageType == pendingType)
    }

    /**
     * Splits the input into chunks of at most 50, so 120 gives 50, 50 and 20, while exactly 50
     * stays one chunk. Each chunk gets its own lock batch whose id is a single msgId plus the
     * chunk index; its children are written into the batch and the DB, and it is sent at once. The
     * children are never queued on their own and are reached only through their batch.
     */
    fun addBlockToQueue(pendings: ArrayList<Pending>) {
        if (pendings.size == 0) {
            return
        }
        val sendList = ArrayList<ArrayList<Pending>>()
        if (pendings.size > batchesMaxCount) {
            var list = ArrayList<Pending>()
            pendings.forEach { pnd ->
                if (list.size >= batchesMaxCount) {
                    sendList.add(list)
                    list = ArrayList<Pending>()
                }
                list.add(pnd)
            }
            sendList.add(list)
        } else {
            sendList.add(pendings)
        }
        val msgId = MessagingService.msgIdForMessage()
        sendList.forEachIndexed { index, list ->
            val lockPending = createEmptyLockBatchPendingInDbAndQueue(msgId + index)
            insertPendingsToBatchAndDB(list, lockPending)
            PendingDao.update(lockPending)
            lockPending.updateChildPendingIdsInDb()
            this@PendingQueue.sendPendingMessageFromQueue(lockPending)
        }
    }

    /**
     * A locked entry is never batched. It is sent first when connected, then saved and queued
     * either way, so an offline message is kept for a later resend.
     */
    fun addLockMessageToQueue(pending: Pending?) {
        if (pending == null) {
            if (isLogs) Log.e(TAG, "MQ -> Critical Error -> message not send, beacause pending is NULL")
            return
        }
        pending.isLock = true
        if (RegistrationService.isConnected) {
            this@PendingQueue.sendPendingMessageFromQueue(pending)
        }
        PendingDao.insert(pending)
        synchronized(this) {
            insert(pending)
        }
    }

    /**
     * When offline, the pending is locked only if the queue is empty; otherwise it stays unlocked
     * so createBatch can later group it. Example: offline with 3 entries queued, the new one stays
     * unlocked. When online, sendPendingMessageFromQueue locks it after sending.
     */
    fun addMessageToQueue(pending: Pending?) {
        if (pending == null) {
            if (isLogs) Log.e(TAG, "MQ -> Critical Error -> message not send, beacause pending is NULL")
            return
        }
        if (RegistrationService.isConnected) {
            this@PendingQueue.sendPendingMessageFromQueue(pending)
        } else {
            pending.isLock = if (timer.size == 0) {
                true
            } else {
                false
            }
        }
        PendingDao.insert(pending)
        synchronized(this) {
            insert(pending)
        }
    }

    /**
     * The pendings are left unlocked so a later batching pass can group them;
     * createBatchAndSend(false) itself builds no batch and only sends an entry that is already
     * due.
     */
    fun addMessagesToQueue(pendings: ArrayList<Pending>) {
        if (pendings.size == 0) {
            return
        }
        pendings.forEach { it.isLock = false }
        PendingDao.insert(pendings)
        synchronized(this) {
            insert(pendings)
        }
        createBatchAndSend(false)
    }

    /**
     * Rebuilds the in-memory queue from the DB: resets the timer, re-inserts every stored pending
     * in ascending time order, then starts one send with batching allowed.
     */
    fun forceResendFromDb() {
        synchronized(this) {
            timer.resset()
        }

        val list = PendingDao.get()
        if (list.size > 0) {
            val sortedList = list.sortedBy { it.time }
            synchronized(this) {
                sortedList.forEach {
                    Log.i(TAG, "forceResendFromDb -> msgId = ${it.messageId}, " +
                            "messageType = ${it.messageType.getStringValue()}, " +
                            "type = ${it.type.getStringValue()} " +
                            "batch count = ${it.batchSize}")
                    insert(it)
                }
            }
        }
        createBatchAndSend(true)
    }

    /**
     * A pending with a null messageId is logged and skipped, so it is neither added to the batch
     * nor saved. The batch row itself is updated afterwards by addBlockToQueue.
     */
    fun insertPendingsToBatchAndDB(pendings: ArrayList<Pending>, batchPending: Pending) {
        pendings.forEach {
            val id = it.messageId
            if (id == null) {
                if (isLogs) Log.e(TAG, "MQ -> Critical Error -> messageId is NULL")
                return@forEach
            }
            batchPending.insert(it)
            PendingDao.insert(it)
        }
    }

    /**
     * Checks the DB rather than the in-memory queue, so it also finds pendings that are stored
     * only as batch children.
     */
    fun isPendingExist(msgId: String): Boolean {
        return PendingDao.get(msgId).count() > 0
    }

    /**
     * Skipped while offline; otherwise sends the entry that has waited longest past its timeout,
     * without building a batch.
     */
    override fun onTimerTick() {
        if (!RegistrationService.isConnected) return
        createBatchAndSend(false)
    }

    /**
     * Returns every removed entry, including batch children and batches left empty, as collected
     * by removeMessageFromQueue.
     */
    fun removeAndSendNextPending(msgId: String, pendingType: PendingMessageType?): List<Pending> {
        val lastPending = timer.last
        val pendings = removeMessageFromQueue(msgId, pendingType)
        // The next message is sent only when the acknowledged id is the pending in flight.
        // Other acks just remove their entries.
        if (msgId == lastPending?.messageId) {
            createBatchAndSend(true)
        }
        return pendings
    }

    /**
     * A matching entry is collected, and if it is a batch, so are all its children. In any other
     * batch only the matching children are collected, and the batch too once it is left empty.
     * Example: batch B holds m5 and m7; msgId m7 takes m7 out of B, and B stays queued with one
     * child, but if B held only m7, B is returned and deleted too. With needRemoveFormDb false,
     * batches, the queue and the DB are left as they are, and only the matches are returned.
     */
    fun removeMessageFromQueue(msgId: String, pendingType: PendingMessageType?, needRemoveFormDb: Boolean = true): List<Pending> {
        val resultList = ArrayList<Pending>()
        synchronized(this@PendingQueue) {
            timer.objects.forEach { (_, value) ->
                value.let {
                    if (this@PendingQueue.shouldRemoveMessage(msgId, pendingType, it)) {
                        if (isLogs) Log.i(TAG, "MQ -> removeMessageFromQueue remove ${it.messageId!!} pendingType ${pendingType?.getStringValue() ?: "null"}")
                        resultList.add(it)
                        if (it.isBatch) {
                            val list = ArrayList(it.getSaveBatch().toList())
                            list.forEach { first ->
                                if (isLogs) Log.i(TAG, "MQ -> removeMessageFromQueue remove from batch ${first.messageId!!}  pendingType ${pendingType?.getStringValue() ?: "null"}")
                                if (needRemoveFormDb){
                                    it.removePendingFromBatch(first)
                                }
                                resultList.add(first)
                            }
                        }
                    } else {
                        if (it.isBatch) {
                            val list = ArrayList(it.getSaveBatch().toList())
                            list.forEach { first ->
                                if (this@PendingQueue.shouldRemoveMessage(msgId, pendingType, first)) {
                                    if (isLogs) Log.i(TAG, "MQ -> removeMessageFromQueue remove from batch ${first.messageId!!}  pendingType ${pendingType?.getStringValue() ?: "null"}")
                                    if (needRemoveFormDb){
                                        it.removePendingFromBatch(first)
                                    }
                                    resultList.add(first)
                                }
                            }

                            if (it.batchSize == 0){
                                if (isLogs) Log.i(TAG, "MQ -> removeMessageFromQueue batch ${it.messageId!!}  pendingType ${pendingType?.getStringValue() ?: "null"}")
                                resultList.add(it)
                            }
                        }
                    }
                }
            }
            // Queue removal waits until the walk over timer.objects has finished, so the map is
            // not changed while it is being iterated; each removed entry is also deleted from the
            // DB by its messageId.
            if (needRemoveFormDb){
                resultList.forEach {
                    remove(it)
                    PendingDao.delete(it.messageId)
                }
            }
        }
        if (isLogs) Log.i(TAG, "MQ -> removeMessageFromQueue")
        return resultList
    }

    /**
     * Deletes all stored pendings first, then resets the timer; nothing is sent afterwards.
     */
    fun removeMessagesFromQueue() {
        PendingDao.deleteAll()
        timer.resset()
    }

}
