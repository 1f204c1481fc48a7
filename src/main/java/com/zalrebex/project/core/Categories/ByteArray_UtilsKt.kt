/*
 * Adds byte-array helpers for slicing by a ZRange, decoding UTF-8 text, writing to a file path and
 * reading floats. A URL is written through its path.
 */
@file:JvmName("ByteArray_UtilsKt")

package com.zalrebex.project.core.Categories

import com.zalrebex.project.core.ZFramework.ZRange

import java.io.File
import java.io.IOException
import java.net.URL
import java.nio.ByteBuffer

/**
 * range.endIndex is passed as copyOfRange's exclusive end.
 */
fun ByteArray.subdata(range: ZRange): ByteArray {
    return this.copyOfRange(range.startIndex, range.endIndex)
}

val ByteArray.count: Int
    get() {
        return this.size
    }

val ByteArray.string: String
    get() {
        return String(this, Charsets.UTF_8)
    }

@Throws(IOException::class)
fun ByteArray.write(url: URL) {
    // Only the URL's path is used, so its scheme and host are ignored.
    return this.write(url.path)
}

@Throws(IOException::class)
fun ByteArray.write(path: String) {
    File(path).writeBytes(this)
}

/**
 * Reads consecutive big-endian four-byte floats, so the array's length must be a multiple of four.
 */
fun ByteArray.toFloatArray(): FloatArray {
    val buffer = ByteBuffer.wrap(this)
    return java.util.LinkedList<Float>().apply {
        while (buffer.hasRemaining()) {
            add(buffer.getFloat())
        }
    }.toFloatArray()
}
