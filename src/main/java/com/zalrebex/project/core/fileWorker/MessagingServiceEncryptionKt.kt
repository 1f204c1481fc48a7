package com.zalrebex.project.core.FileWorker

internal val TAG = "MessagingServiceEncryption"
/**
 * partCount equal to this marks a message sent as signaling parts; partCount 0 marks an old-style
 * transfer.
 */
internal const val signalingPartCount: Int = 30000
