/*
 * Small extensions: Base64 encoding without line breaks, and division by 1024 for kilobytes, where
 * the Int form truncates.
 */
@file:JvmName("ExtensionsNativeKt")

package com.zalrebex.project.core.utils

import java.nio.charset.Charset

fun ByteArray.base64EncodedString(): String {
    return String(android.util.Base64.encode(this, android.util.Base64.NO_WRAP), Charset.forName("UTF-8"))
}

fun Double.toKb(): Double {
    return this / 1024
}

fun Int.toKb(): Int {
    return this / 1024
}
