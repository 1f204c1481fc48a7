/*
 * Defines one file-private tag string, and JvmName sets the JVM class name holding it.
 */
@file:JvmName("FileTransferMessageHelperKt")

package com.zalrebex.project.core.FileWorker

private const val TAG = "FileTransferMessageHelper"
