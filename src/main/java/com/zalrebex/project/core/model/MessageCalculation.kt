package com.zalrebex.project.core.model

import com.zalrebex.project.core.model.sms.ZangiMessage

class MessageCalculation {
    var status = MessageCalculationStatus()

    companion object {
        private var syncObj: Any = Any()
        var syncObjects: kotlin.collections.HashMap<String, Any> = kotlin.collections.HashMap()
        private var calculationObjects = kotlin.collections.HashMap<String, MessageCalculation>()

        fun addCalculationObject(key: String, obj: MessageCalculation) {
            synchronized(syncObj) {
                calculationObjects[key] = obj
            }
        }

        fun getCalculationObject(
            key: String, model: ZangiMessage? = null,
            isNew: Boolean = true,
        ): MessageCalculation? {
            // The per-key lock object is looked up and created outside any synchronized block, so
            // two callers racing here may each get a different lock.
            var mainObject = syncObjects[key]
            if (mainObject == null) {
                mainObject = Any()
                syncObjects[key] = mainObject
            }

            var calculationObject: MessageCalculation?
            synchronized(mainObject) {
                // syncObj is always taken inside the per-key lock, never the other way round, so
                // the two locks are acquired in a fixed order.
                synchronized(syncObj) {
                    calculationObject = calculationObjects[key]
                }
                // A model's calculation object is registered only when isNew is true and nothing
                // is cached; otherwise the result may be null.
                if (isNew && calculationObject == null && model != null) {
                    calculationObject = model.getCalculationObject()
                    addCalculationObject(key, calculationObject!!)
                }
            }
            // The per-key lock is dropped after every lookup, so the next call for this key
            // creates a new one.
            syncObjects.remove(key)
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
