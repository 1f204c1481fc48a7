@file:JvmName("FileTransferMessageHelperKt")

package com.zalrebex.project.core.FileWorker

/**
 * Internal file-level tag shared by the logging in this package.
 */
internal const val TAG = "FileTransferMessageHelper"
