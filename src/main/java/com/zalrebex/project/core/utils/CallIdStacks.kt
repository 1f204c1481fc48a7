/*
 * Records recent call ids with a status in a bounded list guarded by one lock, so callers can test
 * whether an id was already seen and in which status. Each entry is a map holding the id and its
 * status; adding past the limit drops the oldest first, and a status update removes the entry and
 * appends it again at the end. currentIndex counts entries alongside the list size.
 */
package com.zalrebex.project.core.utils

object CallIdStacks {
    private val TAG = CallIdStacks::class.java.canonicalName
    private val maxCount = 5
    private val CALL_ID = "callId"
    private val STATUS = "status"
    private var currentIndex = 0
    private var syncObject = Any()
    private val calls = ArrayList<HashMap<String, Any>>()
    fun addCallId(
        callId: String?,
        status: CallIdStacksStatusType,
    ) {
        Log.i(TAG, "CallId Stacks -> addCallId Waiting for synchronized")
        synchronized(syncObject) {
            _addCallId(callId, status)
        }
    }

    private fun _addCallId(
        callId: String?,
        status: CallIdStacksStatusType,
    ) {
        if (callId == null) {
            Log.i(TAG, "CallIdStacks -> addCallId callId is null")
            return
        }
        Log.i(TAG, "CallIdStacks -> addCallId callId $callId status $status")
        // currentIndex values 0 through 5 pass this check, so up to six entries are held; the
        // seventh add finds 6, drops the first entry, lowers the count to 5 and adds.
        if (currentIndex <= maxCount) {
            val call =
                HashMap<String, Any>()
            call[STATUS] = status
            call[CALL_ID] = callId
            calls.add(call)
            currentIndex++
        } else {
            // When full, the oldest entry (the first one) is dropped, and then the
            // add is retried.
            currentIndex--
            if (calls.size > 0) {
                calls.removeAt(0)
            }
            // currentIndex was already lowered, so the retry passes the check.
            addCallIdWOSync(callId, status)
        }
    }

    /**
     * Adds without taking syncObject; updateCallIdStatus and the full-list retry call it while
     * already holding the lock.
     */
    fun addCallIdWOSync(
        callId: String?,
        status: CallIdStacksStatusType,
    ) {
        Log.i(TAG, "CallIdStacks -> addCallIdWOSync")
        _addCallId(callId, status)
    }

    fun checkCallId(callId: String?): Boolean {
        if (callId == null) {
            Log.i(TAG, "CallIdStacks -> checkStatus callId is null")
            return false
        }
        Log.i(TAG, "CallIdStacks -> checkCallId Waiting for synchronized")
        synchronized(syncObject) {
            Log.i(TAG, "CallIdStacks -> checkCallId callId $callId")
            for (item in calls) {
                if (item[CALL_ID] == callId) {
                    Log.i(TAG, "CallIdStacks -> checkCallId CallId already exist $callId")
                    return true
                }
            }
        }
        Log.i(TAG, "CallIdStacks -> checkCallId CallId not exist $callId")
        return false
    }

    fun checkStatus(
        callId: String?,
        status: CallIdStacksStatusType,
    ): Boolean {
        var result = false
        if (callId == null) {
            Log.i(TAG, "CallIdStacks -> checkStatus callId is null")
            return false
        }
        Log.i(TAG, "CallIdStacks -> checkStatus Waiting for synchronized")
        synchronized(syncObject) {
            Log.i(TAG, "CallIdStacks -> checkStatus callId $callId status $status")
            for (item in calls) {
                // Only the first entry with this id is checked; the result is false when the id is
                // absent or its status differs.
                if (item[CALL_ID] == callId) {
                    result = if (item[STATUS] == status) {
                        Log.i(TAG, "CallIdStacks -> checkStatus CallId's status $status already exist  $callId")
                        true
                    } else {
                        Log.i(TAG, "CallIdStacks -> checkStatus CallId's status $status not exist  $callId")
                        false
                    }
                    break
                }
            }
        }
        return result
    }

    fun updateCallIdStatus(
        callId: String?,
        status: CallIdStacksStatusType,
    ) {
        if (callId == null) {
            Log.i(TAG, "CallIdStacks -> updateCallIdStatus callId is null")
            return
        }
        Log.i(TAG, "CallIdStacks -> updateCallIdStatus Waiting for synchronized")
        synchronized(syncObject) {
            Log.i(TAG, "CallIdStacks -> updateCallIdStatus callId $callId status $status")
            for (item in calls) {
                if (item[CALL_ID] == callId) {
                    // The count drops with the removal so it matches the list size before the add;
                    // the loop breaks right after removing, and an absent id is simply added as a
                    // new entry.
                    currentIndex--
                    calls.remove(item)
                    break
                }
            }
            addCallIdWOSync(callId, status)
        }
    }

    enum class CallIdStacksStatusType {
        IN_CALL,
        CALL_FINISHED
    }
}
