/*
 * Reads a recording's length in milliseconds from its media metadata.
 */
package com.zalrebex.project.core.utils

import android.media.MediaMetadataRetriever
import android.net.Uri

import com.zalrebex.project.MainApplication

object VoiceDuration {
    fun getDuration(voicePath: String?): Long {
        var time = "0"
        if (voicePath == null) {
            return time.toLong()
        }
        val uri = Uri.parse(voicePath)
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(MainApplication.mainContext, uri)
        // Missing metadata and a null path both give 0; a non-numeric value would throw from
        // toLong.
        time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
        return time.toLong()
    }
}
