/*
 * Top-level helpers that route a block to the main thread, to executors held by MainApplication,
 * or to a GlobalScope coroutine. The caller does not wait for the block; each call returns once
 * the work is queued, except where a helper runs the block inline on the current thread.
 */
@file:JvmName("DispatchKt")

package com.zalrebex.project.core.utils

import android.os.Looper
import com.zalrebex.project.MainApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The reverse of mainThread: off the main thread the block runs inline, and on it the block moves
 * to globalExecutor.
 */
fun onGlobalThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        MainApplication.globalExecutor.execute { block() }
    } else {
        block()
    }
}

fun mainDelay(block: () -> Unit, delay: Long) {
    // After the delay in ms the block is posted again, so it runs behind anything already queued
    // at that moment.
    MainApplication.mainHandler.postDelayed({
        MainApplication.mainHandler.post {
            block()
        }
    }, delay)
}

fun asyncThreadNormal(block: () -> Unit) {
    MainApplication.globalExecutor.execute { block() }
}

fun asyncThread(block: () -> Unit) {
    MainApplication.globalExecutor.execute { block() }
}

fun asyncNativeThread(block: () -> Unit) {
    MainApplication.nativeThread.execute { block() }
}


fun asyncSingnalingThread(block: () -> Unit) {
    MainApplication.signalingExecutor.execute { block() }
}

fun asyncTransferThread(block: () -> Unit) {
    MainApplication.transferExecutor.execute { block() }
}

fun asyncThreadCoroutine(block: () -> Unit) {
    GlobalScope.launch {
        block()
    }
}

fun requestServiceExecutor(block: () -> Unit) {
    MainApplication.requestServiceExecutor.execute { block() }
}

fun mainThread(block: () -> Unit) {

    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        MainApplication.mainHandler.post { block() }
    }
}

fun contactThread(block: () -> Unit) {
    MainApplication.contactExecutor.execute { block() }
}

fun mainThreadAsync(block: () -> Unit) {
    MainApplication.mainHandler.post { block() }
}

// delay is given in seconds
fun globalDelay(block: () -> Unit, delay: Long) {
    MainApplication.mainHandler.postDelayed({ block() }, delay * 1000)
}

// delay is given in seconds
fun globalDelay(block: () -> Unit, delay: Float) {
    // Fractional seconds are truncated to ms, e.g. 1.5f gives 1500 and 0.0004f gives 0.
    MainApplication.mainHandler.postDelayed({ block() }, (delay * 1000).toLong())
}
