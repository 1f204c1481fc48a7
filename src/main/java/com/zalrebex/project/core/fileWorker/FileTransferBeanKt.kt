/*
 * Declares one top-level compile-time string constant, MESSAGE_ID_KEY, which Kotlin inlines
 * wherever code references it.
 */
package com.zalrebex.project.core.FileWorker

const val MESSAGE_ID_KEY = "msgId"
