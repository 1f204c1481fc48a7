package com.zalrebex.project.core.FileWorker

/**
 * Log tag for the cutter, its simple class name.
 */
private val TAG = FileWorkerCuter::class.java.simpleName
