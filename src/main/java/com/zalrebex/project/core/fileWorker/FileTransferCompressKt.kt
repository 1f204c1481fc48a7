/*
 * Holds TAG, a private string constant that only code within this file can reference.
 */
package com.zalrebex.project.core.FileWorker

private const val TAG = "FileTransferCompress"
