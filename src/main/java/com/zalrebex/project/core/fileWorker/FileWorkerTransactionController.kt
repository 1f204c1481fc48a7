/*
 * Shares a fixed pool of file transfer connections, FileWorkerOption.fileTransferConnectionsCount,
 * among transfer workers. Each worker sits in one of three places. The active slot claims as many
 * free connections as the worker has transactions. The next slot gets one connection. Any other
 * worker goes into a waiting map keyed by its id. The synchronized public calls end in
 * startNextWorker, which tops up the active worker, promotes next to active and pulls in waiting
 * workers while connections remain, starting each on asyncTransferThread. The first measured
 * transfer speed is kept until every worker is gone or resset is called.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.asyncTransferThread
import com.zalrebex.project.core.toKb

private const val TAG = "FileWorkerTransactionController"

class FileWorkerTransactionController {
    /**
     * Worker that holds most connections; when this slot empties, startNextWorker promotes
     * nextWorker into it.
     */
    private var activeWorker:FileWorkerTransactionModel? = null
    /**
     * Second worker, given one connection when added so it can run beside the active one.
     */
    private var nextWorker:FileWorkerTransactionModel? = null
    /**
     * Zero means nothing has been measured yet, which is the only state in which
     * calculateTransferSpeed records a value.
     */
    private var _transferSpeed: Long  = 0
    private val transferSpeed: Long
        get() = _transferSpeed
    /**
     * Workers without a slot, keyed by id; putting the same id again replaces the stored model.
     */
    private var waitingWorkers = HashMap<String, FileWorkerTransactionModel>()

    private val isLogEnabled = true

    /**
     * Places a new model in the first empty slot. Example with 4 connections and both slots empty:
     * a model with 6 transactions asks for 4, and setUsedTransactionsCountForWorker lowers that to
     * 3.
     */
    private fun addWorkerModel(workerModel: FileWorkerTransactionModel) {
        val freeTranscactionsCount = getFreeTransactionsCount(workerModel.worker.getModelChunkSize())

        if (isLogEnabled) {
            Log.i(TAG, "freeTransactionsCount = $freeTranscactionsCount")
        }

        if (activeWorker == null) {
            setUsedTransactionsCountForWorker(workerModel, freeTranscactionsCount)
            activeWorker = workerModel
        } else if (nextWorker == null) {
            setUsedTransactionsCountForWorker(workerModel, 1)
            nextWorker = workerModel
        } else {
            waitingWorkers[workerModel.worker.getId()] = workerModel
        }
    }

    private fun getActiveWorkerModel(id: String): FileWorkerTransactionModel? {
        if (activeWorker?.worker?.getId() == id) {
            return activeWorker
        } else if (nextWorker?.worker?.getId() == id) {
            return nextWorker
        }

        return null
    }

    /**
     * Connections not held by either slot, e.g. 4 connections minus 3 held by active and 1 held by
     * next leaves 0.
     */
    private fun getFreeTransactionsCount(modelChunkSize: Int): Int {
        val transferConnectionsCount = FileWorkerOption.fileTransferConnectionsCount
        Log.i(TAG, "ftl -> getFreeTransactionsCount start")
        Log.i(TAG, "ftl -> self.activeWorker transactions count ${activeWorker?.usedTransactionsCount ?: 0}")
        Log.i(TAG, "ftl -> self.nextWorker transactions count ${nextWorker?.usedTransactionsCount ?: 0}")
        val count = transferConnectionsCount - (activeWorker?.usedTransactionsCount ?: 0) - (nextWorker?.usedTransactionsCount ?: 0)
        Log.i(TAG, "ftl -> free transactions count $count")
        return count
    }

    private fun getTransactionModelById(id: String): FileWorkerTransactionModel? {
        return getActiveWorkerModel(id) ?: waitingWorkers[id]
    }

    private  fun isActiveWorker(id: String): Boolean {
        return getActiveWorkerModel(id) != null
    }

    private fun isExistWorker(id: String): Boolean {
        return getTransactionModelById(id) != null
    }

    private fun removeFromActiveWorkers(id: String) {
        if (activeWorker?.worker?.getId() == id) {
            activeWorker = null
        } else if (nextWorker?.worker?.getId() == id) {
            nextWorker = null
        }
    }

    private fun removeModelsFromWatingWorkers(modelsForRemove: ArrayList<FileWorkerTransactionModel>) {
        for (model in modelsForRemove) {
            waitingWorkers.remove(model.worker.getId())
        }
    }

    private fun setTransferSpeed(uploadSpeed: Long) {
        _transferSpeed = uploadSpeed
        Log.i(TAG, "transfer speed = $_transferSpeed")
    }

    /**
     * Clamps the request to the worker's remaining transactions, then stops one worker from taking
     * every connection. With 4 connections, a request of 4 on a worker with 6 transactions ends at
     * 3, leaving one for the next slot.
     */
    private fun setUsedTransactionsCountForWorker(worker: FileWorkerTransactionModel, transactionsCount: Int) {
        if (transactionsCount > worker.allTransactionsCount) {
            worker.usedTransactionsCount = worker.allTransactionsCount
        } else {
            worker.usedTransactionsCount = transactionsCount
        }

        if (worker.usedTransactionsCount == FileWorkerOption.fileTransferConnectionsCount){
            worker.usedTransactionsCount = worker.usedTransactionsCount - 1;
        }

        if (isLogEnabled) {
            Log.i(TAG, "usedTransactionsCount = ${worker.usedTransactionsCount} id = ${worker.worker.getId()}")
        }
    }

    /**
     * Runs after each change, in this order: the active worker is topped up first, and only the
     * connections left after that go to next or to waiting workers.
     */
    private fun startNextWorker() {
        if (activeWorker != null) {
            // start remaining transactions if needed
            startTransactionIfNeeded(activeWorker!!)

            // check if there are already started enough transactions and then exit
            if (getFreeTransactionsCount(activeWorker!!.worker.getModelChunkSize()) == 0) {
                Log.i(TAG, "ftl -> getFreeTransactionsCount == 0 return")
                return
            }
        }


        if (nextWorker != null) {
            // The active slot was emptied, so next is promoted and started. The recursive call
            // then tops it up and fills the now empty next slot from waitingWorkers.
            if (activeWorker == null) {
                activeWorker = nextWorker
                nextWorker = null
                // start active worker that was in next
                asyncTransferThread {
                    activeWorker?.worker?.startTransaction()
                }
                // run again to start next worker
                startNextWorker()
                return
            }
            // start next worker if there are free channels
            setUsedTransactionsCountForWorker(nextWorker!!, 1)
            asyncTransferThread { nextWorker?.worker?.startTransaction() }
            return
        } else if ((activeWorker != null) && nextWorker != null) {
            // can't add next worker because waiting for start
            // wait for start next worker
            return
        }

        // Models are collected here and removed after the loop, because removing from a HashMap
        // while iterating it throws ConcurrentModificationException. HashMap iteration order also
        // means waiting workers are not taken in the order they were added.
        val modelsForRemove = arrayListOf<FileWorkerTransactionModel>()
        // loop for add next waiting workers
        for (mapElement in waitingWorkers) {
            val second = mapElement.value
            addWorkerModel(second)
            // When both slots were taken, addWorkerModel put the model back into waitingWorkers,
            // so the loop stops there. A model that landed in either slot is started and later
            // dropped from the map.
            if (!isActiveWorker(second.worker.getId())) {
                break
            }
            asyncTransferThread { second.worker.startTransaction() }

            modelsForRemove.add(second)
            // Stops once no connection is left to hand out.
            if (getFreeTransactionsCount(second.worker.getModelChunkSize()) == 0) {
                break
            }
        }
        removeModelsFromWatingWorkers(modelsForRemove)
    }

    /**
     * Asks for everything still free plus what the model already holds: 1 free and 2 held makes a
     * request of 3, which setUsedTransactionsCountForWorker still clamps.
     */
    private fun startTransactionIfNeeded(model:FileWorkerTransactionModel) {
        // start remaining transactions if needed
        setUsedTransactionsCountForWorker(model, getFreeTransactionsCount(model.worker.getModelChunkSize()) + model.usedTransactionsCount)
    }

    /**
     * A worker whose id is already in a slot or waiting is ignored. Otherwise it is wrapped with
     * its total transaction count and placed.
     */
    @Synchronized
    fun addWorker(worker: IFileWorkerTransaction) {
        if (!isExistWorker(worker.getId())) {
            if (isLogEnabled) {
                Log.i(TAG, "add worker ${worker.getId()}")
            }
            val workerModel = FileWorkerTransactionModel().apply {
                this.worker = worker
                allTransactionsCount = worker.getTransactionsCount()
            }
            addWorkerModel(workerModel)
        }

    }

    /**
     * Keeps only the first measurement after the speed was reset to zero. Example: if toKb gives 2
     * for the byte count and transactionTime is 500 ms, the speed is 2 / 0.5 = 4.
     */
    fun calculateTransferSpeed(transactionTime:Long, bytesCount:Double) {
        if (transferSpeed != 0L) {
            return
        }
        var currentTransferSpeed = ( toKb(bytesCount * 1.0) / (transactionTime * 1.0 / 1000))
        setTransferSpeed(currentTransferSpeed.toLong())
    }

    /**
     * Returns the smaller of the worker's held connections and its getMaxTransactionsCount, e.g. 3
     * held and a max of 2 gives 2. A waiting worker gets this only when no worker is active, after
     * startNextWorker has tried to place it. In every other case, and for unknown ids, the result
     * is 0.
     */
    @Synchronized
    fun getFreeTransactionsCountForWorker(id: String): Int {
        var workerMaxTransactionsCount = 0
        var workerModel = waitingWorkers[id]
        if (workerModel == null) {
            Log.i(TAG, "ftl -> getFreeTransactionsCountForWorker workerModel == nil")
            val transactionModel = getActiveWorkerModel(id)

            if (transactionModel != null) {
                Log.i(TAG, "ftl -> getFreeTransactionsCountForWorker workerModel != nil")
                workerMaxTransactionsCount = transactionModel.worker.getMaxTransactionsCount()

                if (transactionModel.usedTransactionsCount < workerMaxTransactionsCount) {
                    workerMaxTransactionsCount = transactionModel.usedTransactionsCount
                }
                return workerMaxTransactionsCount
            }

        } else if (activeWorker == null) {
            Log.i(TAG, "ftl -> getFreeTransactionsCountForWorker activeWorker == nil")
            startNextWorker()
            workerMaxTransactionsCount = workerModel.worker.getMaxTransactionsCount()
            if (workerModel.usedTransactionsCount < workerMaxTransactionsCount) {
                workerMaxTransactionsCount = workerModel.usedTransactionsCount
            }
        }

        Log.i(TAG, "ftl -> getFreeTransactionsCountForWorker workerMaxTransactionsCount = $workerMaxTransactionsCount")
        return workerMaxTransactionsCount
    }

    /**
     * Counts down one finished transaction. When the last one finishes, the worker leaves its
     * slot; otherwise its held count is clamped to what remains. startNextWorker then hands out
     * the freed connections, even when the id is unknown.
     */
    @Synchronized
    fun removeTransaction(id:String) {
        val workerModel = getTransactionModelById(id)

        if (workerModel != null) {
            if (workerModel.allTransactionsCount == 1) {
                workerModel.allTransactionsCount--
                removeFromActiveWorkers(id)
            } else {
                workerModel.allTransactionsCount--
                if (workerModel.allTransactionsCount < workerModel.usedTransactionsCount) {
                    workerModel.usedTransactionsCount = workerModel.allTransactionsCount;
                }
            }
        }
        startNextWorker()
    }

    /**
     * Drops the worker from wherever it is and refills the slots. Once nothing is left it clears
     * the speed, so the next transfer measures it again.
     */
    @Synchronized
    fun removeWorker(worker: IFileWorkerTransaction) {
        waitingWorkers.remove(worker.getId())
        removeFromActiveWorkers(worker.getId())
        startNextWorker()
        if (waitingWorkers.count() == 0 && activeWorker == null && nextWorker == null) {
            setTransferSpeed(0)
        }
    }

    /**
     * Empties both slots and the waiting map and clears the speed, without starting or stopping
     * any worker.
     */
    fun resset() {
        activeWorker = null
        nextWorker = null
        waitingWorkers.clear()
        setTransferSpeed(0)
        Log.i(TAG, "ftl -> resset")
    }
}
