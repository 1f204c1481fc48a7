/*
 * Loads a small avatar bitmap for a contact number and paints it into a rectangle set by layout;
 * it is not a View, so a host must forward measure, layout, draw and touch calls. loadAvatar tries
 * a drawable cached per number in a shared companion map, then the memory cache, the avatar file
 * on disk, a generated contact avatar and finally a bundled default image. The result is cached
 * under the number. onMeasure reports the small avatar size only once a drawable exists.
 */
package com.zalrebex.project.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent

import app.resources2.DrawableIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.screens.ConversationManager

class ConversationAvatar {
    private var drawable: BitmapDrawable? = null
    private var number: String? = null
    private var email: String? = null

    var height = 0
    var width = 0
    var frame: Rect = Rect()

    fun loadAvatar(number: String, email: String) {
        // The shared map is keyed by number alone, so the same number with a different email
        // reuses the cached drawable.
        drawable = avatarDrawableMap[number]

        val contact = ContactList.getContactByFullNumberOrEmail(number, email)
        // With no matching contact the number itself becomes the key for the memory cache and the
        // disk path.
        val id = contact?.identifire ?: number
        var avatarBitmap: Bitmap? = null


        if (drawable == null) {
            // The cache key is the id with the size appended: id "123" and size 40 give "12340".
            val bitmapHolder = CacheManager.getBitmapFromMemCache(id + AvatarManager.getAvatarSize(AvatarSizeType.SMALL))
            avatarBitmap = bitmapHolder?.bitmap
        }

        if (avatarBitmap == null && drawable == null) {
            val photoFile = BitmapFactory.Options()
            photoFile.outWidth = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
            photoFile.outHeight = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
            photoFile.inSampleSize = 1

            val conversation = ConversationManager.currentConversation

            avatarBitmap = BitmapFactory.decodeFile(AvatarImageView.getContactsAvatarDir(id,
                    AvatarSizeType.SMALL, conversation != null && conversation.isGroup), photoFile)
            if (avatarBitmap == null) {
                avatarBitmap = AvatarImageView.makeContactAvatar(MainApplication.mainContext,
                        number, contact?.identifire, false, AvatarSizeType.SMALL)
            }
        }

        if (avatarBitmap == null && drawable == null) {
            avatarBitmap = BitmapFactory.decodeResource(MainApplication.mainContext.resources, DrawableIds.default_contact_avatar_big)
        }

        if (avatarBitmap != null) {
            drawable = BitmapDrawable(MainApplication.mainContext.resources, avatarBitmap)
            // Replaces any earlier entry for this number; nothing in this class removes entries
            // from the map.
            avatarDrawableMap[number] = drawable!!
        }
    }

    fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }

        if (drawable != null) {
            drawable!!.bounds = frame
            if (drawable != null) {
                drawable!!.draw(canvas)
            }
        }
    }

    fun onLayout(l: Int, t: Int, r: Int, b: Int) {
        frame.left = l
        frame.right = r
        frame.top = t
        frame.bottom = b
    }

    fun onMeasure() {
        if (drawable != null) {
            height = avatarSize
            width = avatarSize
        } else {
            width = 0
            height = 0
        }
    }

    fun onTouchEvent(e: MotionEvent?): Boolean {
        // A touch is claimed only in a conversation not from the server, with an avatar loaded and
        // a point inside the laid-out frame.
        if (ConversationManager.currentConversation != null && !ConversationManager.currentConversation?.isFromServer!!
                && drawable != null && (e != null) && frame.contains(e.x.toInt(), e.y.toInt())) {
            return true
        }
        return false
    }

    /**
     * Leaves the shared drawable map and the last measured width and height untouched.
     */
    fun resset() {
        number = null
        email = null
        drawable = null
        frame = Rect()
    }

    companion object {
        private val avatarSize = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
        var avatarDrawableMap = HashMap<String, BitmapDrawable>()
    }
}
