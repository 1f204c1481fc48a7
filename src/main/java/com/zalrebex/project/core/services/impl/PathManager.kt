/*
 * Resolves the app's storage locations: one base directory under the app's external files, cached
 * on first read, and fixed subdirectory strings built from it when the object first initializes.
 * Message file paths come from mapping a PathType to one of eight shared IPath objects, then
 * asking that object for a path by message key or by message. A null message id or a type with no
 * mapping gives an empty string rather than null.
 */
package com.zalrebex.project.core.services.impl

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Path.ContactAvatarPath
import com.zalrebex.project.core.utils.Path.FilePathImpl
import com.zalrebex.project.core.utils.Path.GifPathImpl
import com.zalrebex.project.core.utils.Path.GifTempPathImpl
import com.zalrebex.project.core.utils.Path.IPath
import com.zalrebex.project.core.utils.Path.ImagePathImpl
import com.zalrebex.project.core.utils.Path.PathType
import com.zalrebex.project.core.utils.Path.ThumbnailPathImpl
import com.zalrebex.project.core.utils.Path.VideoPathImpl
import com.zalrebex.project.core.utils.Path.VoicePathImpl
import com.zalrebex.project.core.utils.ZangiFileUtils
import java.io.File

object PathManager {

    /**
     * Cache behind ZANGI_DIR; it stays null until the first read of the getter.
     */
    private var zangiDir: String? = null

    val ZANGI_DIR: String
        get() {
            return  if (zangiDir == null) {
                // When getExternalFilesDir gives null, a fixed path built from the package name is
                // used instead, and that value is cached too.
                zangiDir = MainApplication.mainContext.getExternalFilesDir("northwind")?.path
                    ?: "/storage/emulated/0/Android/data/${MainApplication.mainContext.packageName}/files/Northwind"
                zangiDir!!
            } else zangiDir!!
        }

    /**
     * These values are computed once, at object initialization, from the base directory resolved
     * then. Unlike ZANGI_DIR, they end with a slash, so file names can be appended directly.
     */
    val TEMP_DIR = "$ZANGI_DIR/.temp/"

    val CACHE_DIR = "$ZANGI_DIR/.cache/"

    /**
     * The public and hidden incoming folders differ only by the leading dot, and both names
     * contain a space.
     */
    val INCOMING_DIR = ZANGI_DIR + "/Northwind Files/"

    val INCOMING_DIR_HIDDEN = ZANGI_DIR + "/.Northwind Files/"

    val STICKERS_DIR = "$ZANGI_DIR/.stickers/"

    val ANIMATIONS_DIR = "$ZANGI_DIR/.animations/"

    val RECORD_DIR = "$ZANGI_DIR/.audiorecord/"

    val LINK_IMAGE_DIR = "$ZANGI_DIR/.linktumb/"

    val PROFILE_IMAGE_DIR = "$ZANGI_DIR/.profilepicture/"

    val STICKERS_BACET_DIR = "$ZANGI_DIR/.stickers/"

    val GROUP_CHAT_DIR = "$ZANGI_DIR/.groupchat/"

    val IMAGES_DIR = "$ZANGI_DIR/.images/"
    val BACKGROUNDS_DIR = "$ZANGI_DIR/.images/.backgrounds/"
    val DARK_BACKGROUNDS_DIR = "$ZANGI_DIR/.images/.backgrounds/dark/"
    val STICK_DIR = "$ZANGI_DIR/.images/.stickers/"

    val THUMB_BACKGROUNDS_DIR = "$ZANGI_DIR/.images/.backgrounds/.thumbs/"

    val CUSTOM_THUMB_DIR = THUMB_BACKGROUNDS_DIR + ".custom/"
    /**
     * The bucket part comes from ZangiFileUtils once, at initialization, so it does not follow
     * later changes.
     */
    val BACKGROUNDS_DIR_WITH_BUCKET_DESTINATION = BACKGROUNDS_DIR + ZangiFileUtils.getBackgroundsBucketDestination() + "/"
    
    /**
     * One instance per path type, shared by every call through getIPathByType.
     */
    private val filePath: IPath = FilePathImpl()
    private val voicePath: IPath = VoicePathImpl()
    private val imagePath: IPath = ImagePathImpl()
    private val videoPath: IPath = VideoPathImpl()
    private val gifPath: IPath = GifPathImpl()
    private val gifTempPath: IPath = GifTempPathImpl()
    private val thumnailPath: IPath = ThumbnailPathImpl()
    private val contactAvatarPath: IPath = ContactAvatarPath()

    val BIN: String
        get() {
            // Unlike the other directories, BIN creates its folder on every read if it is missing.
            // The mkdirs result is not checked, so the path is returned even if creation fails.
            val path = "/$ZANGI_DIR/.bin/"
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            return path
        }

    val documentDirectoryPath: String
        get() = INCOMING_DIR

    val privateDocumentDirectoryPath: String
        get() = INCOMING_DIR_HIDDEN

    /**
     * Returns an empty string for a null id or an unmapped type, so callers test for emptiness,
     * not null.
     */
    fun getMessagePath(messageId: String?, type: PathType): String {
        if (messageId == null) {
            return ""
        }

        return getIPathByType(type)?.getMessagePathByKey(messageId) ?: ""
    }

    fun getMessagePath(messageId: String?): String {
        if (messageId == null) return ""
        // Looks the message up through StorageService, then lets the message decide its own path
        // type.
        return  getMessagePath(StorageService.getMessageById(messageId))
    }

    fun getMessagePath(message: ZangiMessage?): String {
        // The path type is taken from the message itself, so no type argument is needed.
        return  getIPathByType(PathType.getPathTypeByMessage(message))?.getMessagePathByMessage(message) ?: ""
    }

    private fun getIPathByType(type: PathType): IPath? {
        return when (type) {
            PathType.image -> imagePath
            PathType.video -> videoPath
            PathType.voice -> voicePath
            PathType.file -> filePath
            PathType.gif -> gifPath
            PathType.gifTemp -> gifTempPath
            PathType.thumbnail -> thumnailPath
            PathType.contactAvatar -> contactAvatarPath
            else -> null
        }
    }
}
