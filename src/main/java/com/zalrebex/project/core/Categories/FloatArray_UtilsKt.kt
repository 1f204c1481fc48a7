/*
 * Packs each float into four big-endian bytes, which is the reverse of ByteArray.toFloatArray.
 */
@file:JvmName("FloatArray_UtilsKt")

package com.zalrebex.project.core.Categories

import java.nio.ByteBuffer

fun FloatArray.toByteArray(): ByteArray {
    val buffer = ByteBuffer.allocate(this.size * 4)
    for (f in this)
        buffer.putFloat(f)
    return buffer.array()
}
