/*
 * Schedules file upload and download workers, keeping at most FileWorkerOption.maxWorkersCount in
 * workers and parking the rest in pendingWorkers, both keyed by the worker's user id.
 * startFileWorker routes each request: a running or pending worker with the same key is updated
 * from the request, and otherwise startNewWorker prepares, queues or starts the new worker. A
 * one-second Timer started by refreashTimer drives onTimerFired, which stops the shared foreground
 * service when no worker asks for it and, after an idle period, cancels prepared workers that are
 * not uploads and whose parts are not all ready. Completion, removal and unlocking each promote
 * one pending worker through startFromPendingWorkers.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Categories.getCount
import com.zalrebex.project.core.managers.NotificationCreator
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.utils.asyncThread
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.Log

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

private const val TAG = "FT -> ZFileWorkerManager"

class ZFileWorkerManager {

    /**
     * Null when no timer runs; refreashTimer creates it and invalidateTimer clears it, both under
     * timerSyncObj.
     */
    private var timer: Timer? = null

    /**
     * Backing field for lockAllTransfers; while it is true, no pending worker is promoted and the
     * timeout pass leaves pending workers alone.
     */
    private var _lockAllTransfers: Boolean = false
    private val workers = ConcurrentHashMap<String, FileWorker>()
    private val pendingWorkers = ConcurrentHashMap<String, FileWorker>()
    /**
     * Time in ms of the last refreashTimer call; isTimeOut measures idleness from it, and progress
     * events of started workers keep moving it forward.
     */
    private var activityTime: Long = 0

    private var timerSyncObj: Any = Any()
    private var workersSyncObj: Any = Any()

    var transaction: FileWorkerTransactionController = FileWorkerTransactionController()

    companion object {
        // Lives in the companion, so every ZFileWorkerManager instance starts and stops the same
        // controller.
        var service: ZServiceController<FileDownloadUploadService> = ZServiceController(FileDownloadUploadService::class.java)
    }

    private fun invalidateTimer() {
        synchronized(timerSyncObj) {
            timer?.cancel()
            timer?.purge()
            timer = null
        }
    }

    /**
     * The null check outside the lock is only a fast path; two callers that both saw null reach
     * the re-check under timerSyncObj, so only one timer is created.
     */
    fun refreashTimer() {
        activityTime = System.currentTimeMillis()

        if(this.timer != null){
            return
        }

        mainThread {
            synchronized(timerSyncObj) {
                if(timer == null) {
                    timer = Timer()

                    // With delay 0 and period 1000 ms, onTimerFired runs at once on the Timer's
                    // thread and then every second until invalidateTimer.
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            onTimerFired()
                        }
                    }, 0, 1000)
                }
            }
        }

    }

    /**
     * True when no running or pending worker asks for the foreground service, which includes both
     * maps being empty.
     */
    private fun canStopService(): Boolean {

        for ((_, worker) in workers) {
            if (worker.option.startForeGroundService) return false
        }

        for ((_, worker) in pendingWorkers) {
            if (worker.option.startForeGroundService) return false
        }

        return true
    }

    /**
     * transferCancel cancels, transferFaildByEncryption fails with encrypt, and every other
     * status, such as transferFailed, fails with close; the worker stays in its map.
     */
    private fun cancelWorker(worker: FileWorker, status: MessageTransferStatus) {
        when (status) {
            MessageTransferStatus.transferCancel -> {
                Log.e(TAG, "cancel worker id = " + worker.id)
                worker.cancel()
            }
            MessageTransferStatus.transferFaildByEncryption -> {
                Log.e(TAG, "faild worker id = " + worker.id + " encrypt")
                worker.faild(FileWorkerError.encrypt)
            }
            else -> {
                Log.e(TAG, "faild worker id = " + worker.id + " close")
                worker.faild(FileWorkerError.close)
            }
        }
    }

    /**
     * Pending workers are searched first; onEach is inline, so return leaves cancelTransfer after
     * the first matching key, and an unknown id does nothing.
     */
    fun cancelTransfer(id: String, state: MessageTransferStatus) {
        pendingWorkers.onEach {
            if (it.key == id) {
                cancelWorker(it.value, state)
                return
            }
        }

        workers.onEach {
            if (it.key == id) {
                cancelWorker(it.value, state)
                return
            }
        }
    }

    /**
     * The service is stopped whenever no worker needs it, even before a timeout. On timeout the
     * timer is removed first, so the cancel pass runs once per idle period until refreashTimer is
     * called again.
     */
    internal fun onTimerFired() {
        if (canStopService()) {
            service.stopService(MainApplication.mainContext)
        }

        if (!isTimeOut()) return

        Log.i(TAG, "on timer fired")

        invalidateTimer()

        service.stopService(MainApplication.mainContext)

        if (pendingWorkers.getCount() == 0 && workers.getCount() == 0) {
            Log.i(TAG, "on timer fired don't have workers")
            return
        }

        asyncThread {
            stopTransferFromTimer()
        }
    }

    private fun stopTransferFromTimer() {
        if (!lockAllTransfers) cancelWorkersFromTimer(pendingWorkers)
        cancelWorkersFromTimer(workers)
    }

    /**
     * Example: with activityTime 10 000 and now at 10 000 + limit + 1 this is true, while exactly
     * the limit is still false; the background limit applies while
     * RegistrationService.onBackground is set.
     */
    private fun isTimeOut(): Boolean {
        val currentTime = System.currentTimeMillis()

        return if (RegistrationService.onBackground) {
            currentTime - activityTime > FileWorkerOption.timerTimeOutInBackground
        } else {
            currentTime - activityTime > FileWorkerOption.timerTimeOut
        }
    }

    private fun cancelWorkersFromTimer(workrsDictionary: ConcurrentHashMap<String, FileWorker>) {
        try {
            for (workerId in workrsDictionary.keys) {
                val worker = workrsDictionary[workerId]
                // Prepare-only, save-only and unprepared workers are not transfers to stop.
                if (worker == null || worker.option.onlyForPrepare || worker.option.onlySave || !worker.isPrepared) {
                    continue
                }

                if (worker.isUpload() || worker.isAllPartReadyForDownload()) {
                    continue
                }

                cancelWorkerFromTimer(worker)
            }
        } catch (e: Exception) {
            // log the failure and end this pass; the next timeout pass checks the workers again
            Log.e(TAG, "cancel workers from timer failed: " + e.toString())
        }
    }

    /**
     * Downloads are cancelled; any other worker takes the transferFailed branch and fails with
     * close.
     */
    private fun cancelWorkerFromTimer(worker: FileWorker) {
        if (worker is FileDownloadWorker) {
            cancelWorker(worker, MessageTransferStatus.transferCancel)
        } else {
            cancelWorker(worker, MessageTransferStatus.transferFailed)
        }
    }

    /**
     * The worker is added to pendingWorkers before the limit check, so it counts: with
     * maxWorkersCount 3 and two already pending, the count becomes 3 and it stays pending and
     * unprepared. Otherwise it is prepared, and dropped from pending if preparing did not succeed.
     */
    private fun prepareNewWorker(worker: FileWorker) {
        pendingWorkers[worker.user.id] = worker

        if (workers.getCount() >= FileWorkerOption.maxWorkersCount || pendingWorkers.getCount() >= FileWorkerOption.maxWorkersCount) {
            return
        }

        worker.prepare()

        if (!worker.isPrepared) {
            pendingWorkers.remove(worker.user.id)
        }
    }

    /**
     * Unlike prepareNewWorker, this ignores the limit and keeps the worker pending whatever
     * preparing does.
     */
    private fun prepareSpoildWorker(worker: FileWorker) {
        pendingWorkers[worker.user.id] = worker
        worker.prepare()
        makePartsReadyForWork(worker, worker)
    }

    /**
     * Copies part readiness from pendingWorker onto worker. Example: count 5 with
     * partNumberForDownload 4 marks all parts ready, 2 marks only part 2, and count 0 with part -1
     * marks nothing.
     */
    private fun makePartsReadyForWork(worker: FileWorker, pendingWorker: FileWorker) {
        if (pendingWorker.partNumberForDownload == pendingWorker.count - 1) {
            if (pendingWorker.partNumberForDownload != -1) {
                Log.i(TAG, "make all parts ready id = " + worker.id)
                worker.makePartsToReadyForDownload()
            }
        } else {
            worker.makePartToReadyForDownload(pendingWorker.partNumberForDownload)
        }
    }

    private fun startNewWorker(worker: FileWorker) {
        // Prepare-only and save-only requests never count against the limit, and capacity is
        // checked before the lock, so a full manager queues the worker whether or not transfers
        // are locked.
        when  {
                worker.option.onlyForPrepare -> {
                    Log.i(TAG, "prepareNewWorker -> option = onlyForPrepare id = " + worker.id)
                    prepareNewWorker(worker)
                }
                worker.option.onlySave -> {
                    Log.i(TAG, "prepareSpoildWorker -> option = onlySave id = " + worker.id)
                    prepareSpoildWorker(worker)
                }
                workers.getCount() >= FileWorkerOption.maxWorkersCount -> {
                    Log.i(TAG, "add to pending workers -> id = " + worker.id)
                    pendingWorkers[worker.user.id] = worker
                }
                lockAllTransfers -> {
                    Log.i(TAG, "transfer locked add to pending workers -> id = " + worker.id)
                    pendingWorkers[worker.user.id] = worker
                    Log.i(TAG, "startNewWorker -> transfer is lock return")
                }
            else -> {
                Log.i(TAG, "startWorker -> id = " + worker.id)
                // A worker already in faild state is still prepared and passed to startWorker but
                // is not recorded in workers.
                if (worker.state != FileWorkerState.faild) workers[worker.user.id] = worker
                worker.prepare()
                startWorker(worker)
            }
        }

    }

    /**
     * The running worker takes the request's part readiness and startPart, is prepared if needed
     * and restarted; the request object itself is not stored.
     */
    private fun restartWorker(worker: FileWorker, pendingWorker: FileWorker) {
        Log.i(TAG, "restartWorker -> id = " + pendingWorker.id)
        makePartsReadyForWork(worker, pendingWorker)
        worker.option.startPart = pendingWorker.option.startPart

        if (!worker.isPrepared) worker.prepare()
        worker.restart()
    }

    /**
     * A request that is not save-only clears both flags so startFromPendingWorkers stops skipping
     * this worker, but that call promotes the first eligible pending worker it iterates to, which
     * need not be this one.
     */
    private fun restartPendingWorker(worker: FileWorker, pendingWorker: FileWorker) {
        Log.i(TAG, "restartPendingWorker -> id = " + pendingWorker.id)
        makePartsReadyForWork(worker, pendingWorker)
        worker.option.startPart = pendingWorker.option.startPart

        if (!pendingWorker.option.onlySave) {
            Log.i(TAG, "startFromPendingWorkers -> id = " + pendingWorker.id)
            worker.option.onlySave = false
            worker.option.onlyForPrepare = false
            startFromPendingWorkers()
        }
    }

    /**
     * Progress calls refreashTimer so an active transfer keeps postponing the timeout; the worker
     * started is the one stored in workers under worker.id, and if none is stored there, only the
     * callback is added.
     */
    private fun startWorker(worker: FileWorker) {
        val fileWorker = workers[worker.id]
        val event = worker.event

        event?.addProgress { _, _, _ -> refreashTimer() }

        fileWorker?.start()
    }

    /**
     * Promotes at most one pending worker per call. The early returns also skip the empty check
     * below, so the timer and service are stopped here only when the method runs to its end.
     */
    private fun startFromPendingWorkers() {
        if (workers.getCount() >= FileWorkerOption.maxWorkersCount) {
            Log.i(TAG, "startFromPendingWorkers -> return")
            return
        }

        if (lockAllTransfers) {
            Log.i(TAG, "startFromPendingWorkers -> transfer is lock return")
            return
        }

        for ((workerId, worker) in pendingWorkers) {
            if (worker.option.onlySave || worker.option.onlyForPrepare) {
                continue
            }

            Log.i(TAG, "startFromPendingWorkers -> start worker " + worker.id)

            if (worker.state != FileWorkerState.faild) workers[worker.user.id] = worker

            startWorker(worker)
            pendingWorkers.remove(workerId)
            break
        }

        // With both maps empty, the timer and service stop at once instead of waiting for the
        // timeout.
        if (pendingWorkers.size == 0 && workers.size == 0) {
            invalidateTimer()
            service.stopService(MainApplication.mainContext)
            Log.i(TAG, "stop timer, don't have workers")
        }
    }

    /**
     * Restarts every running worker, preparing those not yet prepared; pending workers are not
     * touched.
     */
    fun connectionChanged() {
        if (workers.getCount() > 0) {
            workers.onEach {
                val worker = it.value as? FileWorker
                if(worker == null || !worker.isPrepared) {
                    worker?.prepare()
                }
                worker?.start()
            }
        }
    }

    /**
     * The worker is looked up before removal so its parts can be cleared; refreashTimer counts the
     * completion as activity before a pending worker takes the freed slot.
     */
    fun fileWorkerCompleted(id: String) {
        Log.i(TAG, "fileWorkerCompleted -> $id")
        val worker: FileWorker? = getWorker(id)
        workers.remove(id)
        pendingWorkers.remove(id)
        worker?.onCancel()
        worker?.removeAllParts()
        refreashTimer()
        startFromPendingWorkers()
    }

    fun getWorker(id: String): FileWorker? {
        val worker = pendingWorkers[id]
        return worker ?: workers[id]
    }

    /**
     * Only a change from true to false promotes a pending worker right away; setting true, or the
     * same value, only stores it.
     */
    var lockAllTransfers: Boolean
        get() = _lockAllTransfers
        set(value) {
            if (_lockAllTransfers != value && !value) {
                _lockAllTransfers = value
                startFromPendingWorkers()
            } else {
                _lockAllTransfers = value
            }
        }

    /**
     * Removing a running worker frees a slot, so a pending one is promoted on a background thread;
     * a pending worker is just failed and dropped, and an unknown id does nothing.
     */
    fun removeFileWorker(id: String) {
        val runningWorker = workers[id]
        if (runningWorker != null) {
            runningWorker.faild(FileWorkerError.none)
            workers.remove(id)
            pendingWorkers.remove(id)

            asyncThread {
                startFromPendingWorkers()
            }
        } else {
            val pendingWorker = pendingWorkers[id]
            if (pendingWorker != null) {
                pendingWorker.faild(FileWorkerError.none)
                pendingWorkers.remove(id)
            }
        }
    }
    /**
     * runningWorker ends non-null when either map already held the key, so startNewWorker runs
     * only for new keys. The service is requested only for real transfers that ask for it, and a
     * start failure rethrown by ZServiceController is logged here.
     */
    fun startFileWorker(worker: FileWorker) {
        Log.i(TAG, "ZFileWorkerManager startFileWorker")
        refreashTimer()

        var runningWorker: FileWorker? = workers[worker.user.id]

        if (runningWorker != null) {
            restartWorker(runningWorker, worker)
        } else {
            val pendingWorker = pendingWorkers[worker.user.id]

            if (pendingWorker != null) {
                restartPendingWorker(pendingWorker, worker)
            }

            runningWorker = pendingWorker
        }

        if (runningWorker == null) {
            startNewWorker(worker)
        }

        if (!worker.option.onlyForPrepare && !worker.option.onlySave && worker.option.startForeGroundService) {
            try {
                val uploadDownloadNotification = NotificationCreator.getUploadDownloadNotificationObject(MainApplication.mainContext)
                service.startService(MainApplication.mainContext, uploadDownloadNotification, 0)
            }
            catch (e: Exception){
                Log.e(TAG, e.toString())
            }
        }
    }

    /**
     * stopFileManager locks the same instance; the other methods do not take this lock.
     */
    fun startFileWorkerSync(worker: FileWorker) {
        synchronized(this) {
            this.startFileWorker(worker)
        }
    }

    /**
     * Fails every pending and running worker with close but leaves them in both maps.
     */
    fun stopFileManager() {
        synchronized(this) {
            pendingWorkers.onEach {
                cancelWorker(it.value, MessageTransferStatus.transferFailed)
            }

            workers.onEach {
                cancelWorker(it.value, MessageTransferStatus.transferFailed)
            }
        }
    }
}
