/*
 * Declares file-private values, a tag string and a connection time-out that evaluates to 45000.
 */
package com.zalrebex.project.core.FileWorker

private val TAG: String = "RequestService"
private const val DEFAULT_CONNECTION_TIME_OUT = 45 * 1000
