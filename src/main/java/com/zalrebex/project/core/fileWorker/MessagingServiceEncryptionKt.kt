/*
 * Declares file-private values, a tag string and a part count of 30000, visible only inside this
 * file.
 */
package com.zalrebex.project.core.FileWorker

private val TAG = "MessagingServiceEncryption"
private const val signalingPartCount: Int = 30000
