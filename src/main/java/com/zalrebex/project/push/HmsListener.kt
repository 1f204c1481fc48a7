/*
 * Holds a private log tag constant for push service logging.
 */
package com.zalrebex.project.push

private const val TAG = "HmsService"
