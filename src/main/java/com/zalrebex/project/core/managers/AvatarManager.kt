/*
 * Maps avatar size types to pixel sizes, letter text sizes and PNG file names, and deletes a
 * contact's avatars from disk and from CacheManager. Files live at PROFILE_IMAGE_DIR +
 * "Contacts/<key>/<name>.png", while cache entries are keyed by the key string followed by the
 * pixel size. The public removal entry points launch on GlobalScope and return before the work
 * finishes. Each launched coroutine calls removeAvatarAsync, which deletes the files and cache
 * entries on the IO dispatcher.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.contactutils.ContactList

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AvatarManager {
    /**
     * These dp-to-pixel values are computed once, when the object is first touched, so
     * MainApplication.mainContext must already be set by then.
     */
    val CONTACT_AVATAR_SIZE_GIFT_PREMIUM_LARGE = ZangiFileUtils.dpToPx(72, MainApplication.mainContext)
    val CONTACT_AVATAR_SIZE_REACTION_SMALL = ZangiFileUtils.dpToPx(24, MainApplication.mainContext)
    val CONTACT_AVATAR_SIZE_SMALL = ZangiFileUtils.dpToPx(40, MainApplication.mainContext)
    val CONTACT_AVATAR_SIZE_MIDDLE = ZangiFileUtils.dpToPx(50, MainApplication.mainContext)
    val CONTACT_AVATAR_SIZE_BIG = ZangiFileUtils.dpToPx(57, MainApplication.mainContext)
    val CONTACT_LETTER_TEXT_SMALL_AND_MIDDLE = ZangiFileUtils.dpToPx(14, MainApplication.mainContext)
    val CONTACT_LETTER_TEXT_BIG = ZangiFileUtils.dpToPx(19, MainApplication.mainContext)

    /**
     * CONFERENCE shares BIG's name, so both types read and delete the same file.
     */
    fun getAvatarExtansionName(sizeType: AvatarSizeType): String {
        when (sizeType) {
            AvatarSizeType.REACTION_SMALL -> return "avatar_reaction_small"
            AvatarSizeType.SMALL -> return "avatar_small"
            AvatarSizeType.MIDDLE -> return "avatar_middle"
            AvatarSizeType.BIG -> return "avatar_big"
            AvatarSizeType.CONFERENCE -> return "avatar_big"
        }
    }

    fun getAvatarSize(sizeType: AvatarSizeType): Int {
        when (sizeType) {
            AvatarSizeType.REACTION_SMALL -> return CONTACT_AVATAR_SIZE_REACTION_SMALL
            AvatarSizeType.SMALL -> return CONTACT_AVATAR_SIZE_SMALL
            AvatarSizeType.MIDDLE -> return CONTACT_AVATAR_SIZE_MIDDLE
            AvatarSizeType.BIG -> return CONTACT_AVATAR_SIZE_BIG
            AvatarSizeType.CONFERENCE -> return CONTACT_AVATAR_SIZE_BIG
        }
    }

    fun getContactsAvatarDir(key: String, sizeType: AvatarSizeType): String {
        // For key "abc" and SMALL this yields PROFILE_IMAGE_DIR + "Contacts/abc/avatar_small.png".
        return PathManager.PROFILE_IMAGE_DIR + "Contacts/" + key + "/" + getAvatarExtansionName(sizeType) + ".png"
    }

    /**
     * REACTION_SMALL returns the avatar size itself; the other types use the letter text
     * constants.
     */
    fun getLetterSize(sizeType: AvatarSizeType): Int {
        when (sizeType) {
            AvatarSizeType.REACTION_SMALL -> return CONTACT_AVATAR_SIZE_REACTION_SMALL
            AvatarSizeType.SMALL -> return CONTACT_LETTER_TEXT_SMALL_AND_MIDDLE
            AvatarSizeType.MIDDLE -> return CONTACT_LETTER_TEXT_SMALL_AND_MIDDLE
            AvatarSizeType.BIG -> return CONTACT_LETTER_TEXT_BIG
            AvatarSizeType.CONFERENCE -> return CONTACT_LETTER_TEXT_BIG
        }
    }

    /**
     * A null key returns at once without switching dispatchers; otherwise disk and cache removal
     * run in that order on IO.
     */
    suspend fun removeAvatarAsync(key: String?) {
        if (key == null) return
        withContext(Dispatchers.IO) {
            removeAvatarFromStorage(key)
            removeAvatarFromCacheManager(key)
        }
    }

    /**
     * Each cache key is the key followed by the pixel size, so if SMALL were 120 px, key "abc"
     * clears "abc120"; CONFERENCE has BIG's size and is covered by the BIG key.
     */
    fun removeAvatarFromCacheManager(key: String?) {
        if (key == null) return
        CacheManager.removeFromCache(key + getAvatarSize(AvatarSizeType.SMALL))
        CacheManager.removeFromCache(key + getAvatarSize(AvatarSizeType.BIG))
        CacheManager.removeFromCache(key + getAvatarSize(AvatarSizeType.MIDDLE))
    }

    /**
     * The result of delete is ignored, so sizes with no file on disk are passed over silently.
     */
    fun removeAvatarFromStorage(key: String?) {
        if (key == null) return
        var file = File(getContactsAvatarDir(key, AvatarSizeType.BIG))
        file.delete()
        file = File(getContactsAvatarDir(key, AvatarSizeType.MIDDLE))
        file.delete()
        file = File(getContactsAvatarDir(key, AvatarSizeType.SMALL))
        file.delete()
    }

    fun removeContactAvatarForRecalculate(key: String?) {
        if (key == null) return

        // Fire-and-forget: the caller gets control back before any file or cache entry is removed.
        GlobalScope.launch {
            removeAvatarAsync(key)
        }
    }

    fun removeProfileImageCache(number: String?, email: String? = null) {
        if (number == null) return
        // Avatars are first cleared under the number itself, then under the identifire of the
        // contact matched by number or email, if any.
        GlobalScope.launch {
            removeAvatarAsync(number)
            val contactNumber = ContactList.getContactByFullNumberOrEmail(number, email)
            if (contactNumber != null) {
                removeAvatarAsync(contactNumber.identifire)
            }
        }
    }

    fun removeProfileImageCacheByContactNumber(contactNumber: ContactNumber?) {
        if (contactNumber == null) return
        // The full number and each linked contact's identifire are cleared one after another
        // inside a single coroutine.
        GlobalScope.launch {
            removeAvatarAsync(contactNumber.fullNumber)
            for (contact in contactNumber.contacts) {
                removeAvatarAsync(contact.identifire)
            }
        }
    }
}
