/*
 * Mutable holder that pairs a video codec name with an audio codec name.
 */
package com.zalrebex.project.core.signal

class CodecsHolder {
    var videoCodec: String = ""
    var audioCodec: String = ""
}
