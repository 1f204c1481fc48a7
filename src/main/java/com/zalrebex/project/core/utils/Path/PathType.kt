/*
 * Numbers the kinds of media storage paths and maps messages onto them. The companion builds a
 * value-to-entry map, so valueOf(5) gives gif and an unknown number gives null. This valueOf sits
 * beside the enum's own valueOf by name.
 */
package com.zalrebex.project.core.utils.Path

import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage

enum class PathType(var value: Int){
    none(0),
    image(1),
    video(2),
    voice(3),
    file(4),
    gif(5),
    gifTemp(6),
    thumbnail(7),
    contactAvatar(8);

    companion object : EnumCompanion<Int, PathType>(values().associateBy(PathType::value)) {
        fun getPathTypeByMessage(message: ZangiMessage?): PathType {
            var messageType = PathType.none
            if (message == null || message.type == null) {
                return messageType
            }
            // The GIF check comes first, so a GIF message maps to gif whatever its message type.
            if(message.isGif()) {
                messageType = PathType.gif
            } else {
                messageType = getPathTypeByMessageType(message.messageType)
            }
            return messageType
        }

        /**
         * Thumbnail variants share their full-size kind. This method and getPathTypeByMessage
         * never produce gifTemp, thumbnail or contactAvatar.
         */
        fun getPathTypeByMessageType(type: MessageType?): PathType {
            var messageType = PathType.none
            when (type) {
                MessageType.image, MessageType.thumb_image  -> {
                    messageType = PathType.image
                }
                MessageType.video, MessageType.thumb_video -> {
                    messageType = PathType.video
                }
                MessageType.file -> {
                    messageType = PathType.file
                }
                MessageType.voice -> {
                    messageType = PathType.voice
                }
                else -> {
                    messageType = PathType.none
                }
            }
            return messageType
        }
    }
}
