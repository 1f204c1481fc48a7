/*
 * Declares only a private tag constant, visible solely within this file.
 */
package com.zalrebex.project.core.FileWorker

private const val TAG = "FileWorkerTransactionController"
