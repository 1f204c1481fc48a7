/*
 * Declares only a file-private TAG constant.
 */
package com.zalrebex.project.core.FileWorker

/**
 * File-private scope keeps this TAG from clashing with the other TAG declarations in the package.
 */
private const val TAG = "FileWorkerOption"
