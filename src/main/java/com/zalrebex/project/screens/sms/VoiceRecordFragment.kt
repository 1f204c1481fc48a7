package com.zalrebex.project.screens.sms

import androidx.fragment.app.Fragment

/**
 * The voice recording screen part; the screen that records a voice message implements its
 * listener.
 */
class VoiceRecordFragment : Fragment() {

    interface VoiceRecordListener {
        fun startRecording()
        fun stopRecording(filePath: String?, duration: Long)
        fun cancelRecording()
    }
}
