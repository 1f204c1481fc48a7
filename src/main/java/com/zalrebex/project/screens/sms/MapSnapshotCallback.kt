package com.zalrebex.project.screens.sms

import android.graphics.Bitmap
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.map.ZSnapshotReadyCallback
import com.zalrebex.project.core.model.sms.ZangiMessage

/**
 * Receives the map picture drawn for a location message: it becomes the message's thumbnail,
 * the message leaves the queue of maps still to draw, its item is refreshed, and the next queued
 * location is drawn.
 */
internal class MapSnapshotCallback(
    private val message: ZangiMessage,
    private val conversationView: ConversationView
) : ZSnapshotReadyCallback {

    override fun onSnapshotReady(map: Bitmap?) {
        if (map != null) {
            ZangiFileUtils.writeBitmapToFile(message.thumbPath, map)
        }
        conversationView.mapObjects.remove(message)
        if (!conversationView.isAdded) {
            return
        }
        conversationView.conversationAdapter?.updateItem(message)
        if (conversationView.mapObjects.isNotEmpty()) {
            conversationView.onMapReady()
        }
    }
}
