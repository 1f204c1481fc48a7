/*
 * Keeps a shared registry of MessageCalculation objects keyed by string, guarded by one global
 * lock. getCalculationObject also gives out a lock per key, so only one caller at a time creates
 * the object for that key. It counts the users of each per-key lock and drops the lock when the
 * count returns to zero. removeCalculationObject and removeAll only remove registry entries.
 */
package com.zalrebex.project.core.model

import com.zalrebex.project.core.model.sms.ZangiMessage

class MessageCalculation {
    var status = MessageCalculationStatus()

    companion object {
        private var syncObj: Any = Any()
        var syncObjects: kotlin.collections.HashMap<String, Any> = kotlin.collections.HashMap()
        private var calculationObjects = kotlin.collections.HashMap<String, MessageCalculation>()
        // Counts the callers holding or waiting on each per-key lock; an entry exists only while
        // that count is above zero.
        private val lockUsers = kotlin.collections.HashMap<String, Int>()

        fun addCalculationObject(key: String, obj: MessageCalculation) {
            synchronized(syncObj) {
                calculationObjects[key] = obj
            }
        }

        fun getCalculationObject(
            key: String, model: ZangiMessage? = null,
            isNew: Boolean = true,
        ): MessageCalculation? {
            // The per-key lock object is looked up and created under syncObj, so callers racing
            // here share the same lock.
            val mainObject = synchronized(syncObj) {
                var mainObject = syncObjects[key]
                if (mainObject == null) {
                    mainObject = Any()
                    syncObjects[key] = mainObject
                }
                lockUsers[key] = (lockUsers[key] ?: 0) + 1
                mainObject
            }

            var calculationObject: MessageCalculation?
            synchronized(mainObject) {
                synchronized(syncObj) {
                    calculationObject = calculationObjects[key]
                }
                // An object is created only when isNew is true and a model is given; otherwise a
                // missing entry returns null. Because this runs under the per-key lock, the second
                // of two callers racing on a key finds the first caller's object instead of making
                // another.
                if (isNew && calculationObject == null && model != null) {
                    calculationObject = model.getCalculationObject()
                    addCalculationObject(key, calculationObject!!)
                }
            }
            // The per-key lock is dropped once no caller is using it, so the next call for this
            // key creates a new one.
            synchronized(syncObj) {
                // A missing count is treated as one, so it drops to zero and both entries are
                // removed. Example: two callers on "a" raise the count to 2; the first to finish
                // leaves 1, and the second removes the lock.
                val users = (lockUsers[key] ?: 1) - 1
                if (users <= 0) {
                    lockUsers.remove(key)
                    syncObjects.remove(key)
                } else {
                    lockUsers[key] = users
                }
            }
            return calculationObject
        }

        fun removeCalculationObject(key: String) {
            val calculationObject: MessageCalculation?
            synchronized(syncObj) {
                calculationObject = calculationObjects.remove(key)
            }
        }

        fun removeAll() {
            synchronized(syncObj) {
                calculationObjects.clear()
            }
        }
    }
}
