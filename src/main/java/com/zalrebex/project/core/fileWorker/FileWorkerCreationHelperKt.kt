/*
 * Holds a file-private tag as a fixed string constant.
 */
package com.zalrebex.project.core.FileWorker

/**
 * Because it is const, each use gets this literal inlined at compile time.
 */
private const val TAG = "FileWorkerCreationHelper"
