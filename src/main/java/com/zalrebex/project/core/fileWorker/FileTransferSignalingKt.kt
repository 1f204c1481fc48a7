/*
 * Holds only a tag string constant, visible solely within this file.
 */
package com.zalrebex.project.core.FileWorker

private const val TAG = "FileTransferSignaling"
