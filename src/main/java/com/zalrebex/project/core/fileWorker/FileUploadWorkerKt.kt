/*
 * Defines a file-private tag string made from the upload worker's class name.
 */
package com.zalrebex.project.core.FileWorker

import com.zalrebex.project.core.fileWorker.FileUploadWorker

/**
 * Prefixed with "FT -> " and evaluated once when this file's class loads.
 */
private val TAG = "FT -> ${FileUploadWorker::class.java.simpleName}"
