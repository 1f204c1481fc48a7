package com.zalrebex.project.core.FileWorker

/**
 * Log tag shared by every file in this package.
 */
internal const val TAG = "FileWorkerTransactionController"
