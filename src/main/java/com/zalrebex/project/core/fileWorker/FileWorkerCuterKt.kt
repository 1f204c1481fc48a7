/*
 * Supplies a file-private tag equal to FileWorkerCuter's simple class name.
 */
package com.zalrebex.project.core.FileWorker

import com.zalrebex.project.core.fileWorker.FileWorkerCuter

/**
 * Cannot be const, because the class name is looked up at runtime.
 */
private val TAG = FileWorkerCuter::class.java.simpleName
