/*
 * Background WorkManager job that parses the "intentJson" input into a map and passes it to
 * NotificationService.didReceive, reporting success even when parsing yields null.
 */
package com.zalrebex.project.push

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.zalrebex.project.core.utils.Json

class NotificationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val data = this.inputData
        val json = data.getString("intentJson")
        Json.mapFromString(json)?.let {
            NotificationService.didReceive(it)
        }
        return Result.success()
    }
}
