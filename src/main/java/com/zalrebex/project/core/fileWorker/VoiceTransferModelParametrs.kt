/*
 * Holds a voice recording's path, message id, duration and amplitudes, each defaulting to an empty
 * string.
 */
package com.zalrebex.project.core.fileWorker

class VoiceTransferModelParametrs {
    var path: String = ""
    var msgId: String = ""
    var duration: String = ""
    var amplitudes: String = ""
}
