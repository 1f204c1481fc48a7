/*
 * Holds only a private tag constant, unreachable from other files.
 */
@file:JvmName("FileTransferProgressKt")

package com.zalrebex.project.core.FileWorker

private const val TAG = "FileTransferManagerProgress"
