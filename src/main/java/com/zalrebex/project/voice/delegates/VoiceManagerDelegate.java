/*
 * Supplies a Context for the voice view and receives a VoiceTransferModelParametrs to send.
 */
package com.zalrebex.project.voice.delegates;

import android.content.Context;

import com.zalrebex.project.core.fileWorker.VoiceTransferModelParametrs;

public interface VoiceManagerDelegate {
    Context getContextForVoiceView();

    void sendVoice(VoiceTransferModelParametrs voiceTransferModelParametrs);
}
