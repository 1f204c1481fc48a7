package com.zalrebex.project.core.FileWorker

/**
 * Log tag shared by file-transfer classes in this package, prefixed "FT -> ".
 */
internal val TAG = "FT -> ${FileUploadWorker::class.java.simpleName}"
