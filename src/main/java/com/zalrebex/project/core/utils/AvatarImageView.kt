/*
 * Shows a contact, profile or group avatar as a bitmap inside a plain View, drawn at its own pixel
 * size. Each load first checks an in-memory cache keyed by identifier plus avatar size. On a miss
 * it queues a cancellable worker on a dispatch queue shared by all instances. The worker tries, in
 * order, an on-disk cached circle, a profile or group photo, the contact's own avatar, an initials
 * bitmap and finally a default drawable. It then stores the result in the memory cache and posts
 * it back to the main thread. Only the latest request per view can reach the view, because each
 * new load cancels the previous task.
 */
package com.zalrebex.project.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.core.interfaces.IAvatarImageView
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.screens.groupcall.AvatarAndNameImage
import com.zalrebex.project.screens.utils.ConversationBitmap

import app.resources2.DrawableIds

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

open class AvatarImageView(ctx: Context) : View(ctx) {
    private var extId: Long? = null

    /**
     * Decoded lazily from defaultImageResId the first time a null bitmap arrives, then reused so
     * the resource is decoded only once per view.
     */
    private var defaultBitmap: Bitmap? = null

    /**
     * The request currently in flight for this view; each new loadAvatar call cancels it before
     * replacing it, so a slower earlier result never overwrites a newer one.
     */
    var task: AwatarWorkerTask? = null
    var defaultImageResId: Int? = null
    /**
     * The setter compares hash codes rather than contents, so assigning the same Bitmap object
     * again skips the redraw; any other change, including null, triggers invalidate().
     */
    var bitmap: Bitmap? = null
        set(value) {
            if (bitmap?.hashCode() != value?.hashCode()) {
                field = value
                invalidate()
            }
        }

    var gravity: Int = 0

    /**
     * Only the resulting bitmap is kept; the backing field is reset to 0, so reading this property
     * back does not return the id that was set.
     */
    var imageResource: Int = 0
        set(resId) {
            field = 0
            if (resId == 0) {
                bitmap = null
            } else {
                val drawable = ContextCompat.getDrawable(context, resId)
                if (drawable is BitmapDrawable) {
                    bitmap = drawable.bitmap
                } else {
                    // Non-bitmap drawables such as vectors are rasterised at their intrinsic size
                    // into a new ARGB_8888 bitmap, and the assignment to bitmap invalidates the
                    // view before drawing into it.
                    bitmap = Bitmap.createBitmap(
                            drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(this.bitmap!!)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
            }
        }

    /**
     * Works like imageResource but takes a Drawable directly; the field itself is never stored, so
     * the getter always returns null.
     */
    var imageDrawable: Drawable? = null
        set(drawable) {
            field = null
            if (drawable == null) {
                bitmap = null
            } else if (drawable is BitmapDrawable) {
                bitmap = drawable.bitmap
            } else {
                bitmap = Bitmap.createBitmap(
                        drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(this.bitmap!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }

    /**
     * The last key and group flag are remembered so the change observers can reload the same
     * avatar without the caller repeating them.
     */
    private var key: String? = null

    private var isGroup = false

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Must be set before the view is attached, because observers are registered in
     * onAttachedToWindow and removed in onDetachedFromWindow only while this flag is true.
     */
    var isObservers: Boolean = false

    /**
     * Selects both the target pixel size and the suffix of the memory cache key, so views that
     * show the same contact at different sizes cache separate bitmaps.
     */
    var avatarSizeType: AvatarSizeType = AvatarSizeType.SMALL

    /**
     * When false, both the memory cache lookup and the disk cache are skipped, and the worker
     * builds the avatar from scratch each time.
     */
    var isCache: Boolean = true

    fun addObservers() {
        // When the contact list or a profile changes, the last requested avatar is reloaded, and
        // the new result replaces the cached one through the worker.
        NotificationCenter.addObserver(this, {
            loadAvatar(key, isGroup)
        }, NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, NotificationCenter.NotificationType.PROFILE_CHANGED)
    }

    /**
     * Loads by phone number, email or chat id. If the key matches a contact, the contact's
     * identifier is used instead, matching the key under which the worker stores its result.
     */
    fun loadAvatar(key: String?, isGroup: Boolean = false) {
        paint.isAntiAlias = true
        this.key = key
        this.isGroup = isGroup
        if (key == null) return

        if (task != null) {
            task!!.cancel()
        }

        if (isCache) {
            val contact = ContactList.getContactByFullNumberOrEmail(key, null)
            val identifier = if (contact != null) contact.identifire else key
            // The cache key is the identifier followed by the pixel size; for identifier "abc" and
            // a size of 48 the lookup key is "abc48". A hit is shown synchronously and no task is
            // queued.
            val bm = CacheManager.getBitmapFromMemCache(identifier + AvatarManager.getAvatarSize(avatarSizeType))?.bitmap
            if (bm != null) {
                setBitmapToView(bm)
                return
            }
        }
        // The key goes into avatarId rather than identifier, so the worker resolves it to a
        // contact first. The view and context are held weakly so a queued task does not keep a
        // detached view alive.
        val workerItem = AwatarWorkerTaskItem()
        workerItem.avatarId = key
        workerItem.isGroup = isGroup
        workerItem.context = WeakReference(context)
        workerItem.imageView = WeakReference(this)
        workerItem.sizeType = avatarSizeType
        workerItem.isCache = isCache

        task = AwatarWorkerTask(workerItem)
        queue.postRunnable(task!!)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isObservers) {
            addObservers()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (isObservers) {
            NotificationCenter.removeObserver(this)
        }
    }

    /**
     * The bitmap is never scaled to the view. With CENTER gravity, a 100-pixel view and an
     * 80-pixel bitmap give an offset of (100 - 80) / 2 = 10 on each axis. Any other gravity draws
     * it at the top-left corner.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawFilter = PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG)
        bitmap?.let {
            if (gravity == Gravity.CENTER) {
                val dx = (width - it.width) / 2
                val dy = (height - it.height) / 2
                canvas.drawBitmap(it, dx.toFloat(), dy.toFloat(), paint)
            } else {
                canvas.drawBitmap(it, 0f, 0f, paint)
            }
        }
    }

    /**
     * Called on the main thread by both the cache hit path and the worker. A null bitmap shows the
     * default image when one is configured; otherwise it clears the view.
     */
    open fun setBitmapToView(bm: Bitmap?) {
        if (defaultImageResId != null && bm == null) {
            if (defaultBitmap == null) {
                defaultBitmap = BitmapFactory.decodeResource(resources, defaultImageResId!!)
            }
            bitmap = defaultBitmap
        } else {
            bitmap = bm
        }
    }

    /**
     * Unlike the other overload, the value is used as the identifier directly, with no contact
     * lookup and no group flag. The cache key is therefore the raw string plus the size.
     */
    fun loadAvatar(avatar: String?) {
        paint.isAntiAlias = true
        extId = extId
        if (task != null) {
            task!!.cancel()
        }

        if (isCache) {
            val bm = CacheManager.getBitmapFromMemCache(avatar + AvatarManager.getAvatarSize(avatarSizeType))?.bitmap
            if (bm != null) {
                setBitmapToView(bm)
                return
            }
        }
        val workerItem = AwatarWorkerTaskItem()
        workerItem.identifier = avatar
        workerItem.context = WeakReference(context)
        workerItem.imageView = WeakReference(this)
        workerItem.sizeType = avatarSizeType
        workerItem.isCache = isCache
        task = AwatarWorkerTask(workerItem)
        queue.postRunnable(task!!)
    }

    companion object : IAvatarImageView {
        /**
         * One queue is shared by every AvatarImageView, so all avatar work runs off the main
         * thread through it, in the order requests are posted.
         */
        val queue: DispatchQueue = DispatchQueue("AvatarImageView")

        /**
         * A persisted one-time flag that defaults to true when no value has been stored yet.
         */
        private var isClearAvatarFromDisk: Boolean
            get() = ZangiConfigurationService.getBoolean("is_to_cleare_5.6.1", true)
            private set(value) {
                ZangiConfigurationService.putBoolean("is_to_cleare_5.6.1", value, true)
            }

        /**
         * Runs once when the companion is first used. It registers itself with the engine and, on
         * the first run where the flag is still true, deletes the whole cached Contacts avatar
         * directory. It then stores false so later starts keep the cache.
         */
        init {
            ZangiEngine.setAvatarImageView(AvatarImageView)
            if (isClearAvatarFromDisk) {
                ZangiFileUtils.deleteDirectory(File(PathManager.PROFILE_IMAGE_DIR + "Contacts"))
                isClearAvatarFromDisk = false
            }
        }

        private const val regexWOAlphabet = "[^0-9]*"
        /**
         * Replaceable through setPatternsForNumbers. getLetterBitmap dereferences it with !!, so
         * it has to stay non-null there.
         */
        private var patternsForNumbers: Pattern? = Pattern.compile(regexWOAlphabet)
        fun getPatternsForNumbers(): Pattern? = patternsForNumbers
        fun setPatternsForNumbers(pattern: Pattern?) {
            patternsForNumbers = pattern
        }

        /**
         * Short form that uses SMALL size and an empty key. The key then fails to parse as a
         * number, so the colour seed is always random.
         */
        fun getLetterBitmap(context: Context?, identifire: String?): Bitmap? {
            return getLetterBitmap(context, identifire, AvatarSizeType.SMALL, "")
        }

        /**
         * Builds an initials bitmap from a display name and returns null when no initial can be
         * taken. For example, "john smith" gives "JS", "john 2nd" gives "J" and "+1555" gives
         * null.
         */
        fun getLetterBitmap(context: Context?, identifire: String?, sizeType: AvatarSizeType, key: String = "") : Bitmap? {
            if (identifire != null && !TextUtils.isEmpty(identifire)) {
                var displayNames = ""
                // With the default pattern, any single non-digit character matches. This skips
                // names whose first character is neither a digit nor a letter, such as '+' or a
                // symbol, while names starting with a digit still yield that digit as the initial.
                if ((identifire.trim().length != 0 &&
                        !(getPatternsForNumbers()!!.matcher(identifire.trim()[0].toString()).matches() && !Character.isLetter(identifire.trim()[0])))) {
                    // The name is split on single spaces, so "a  b" with two spaces yields ["a",
                    // "", "b"]. The empty second part then means only one initial is used.
                    val splitSpaceInitials = identifire.trim().trim().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (splitSpaceInitials.isNotEmpty() && !TextUtils.isEmpty(splitSpaceInitials[0])) {
                        displayNames = splitSpaceInitials[0][0].toString()
                    }

                    // A second initial is added only when the second word starts with a letter.
                    if (splitSpaceInitials.size > 1 && !TextUtils.isEmpty(splitSpaceInitials[1]) && Character.isLetter(splitSpaceInitials[1][0])) {
                        displayNames += splitSpaceInitials[1][0]
                    }
                }
                if (!TextUtils.isEmpty(displayNames)) {
                    val initialsAvatarBitmap = InitialsAvatarBitmap(context, true)
                    var bitmap: Bitmap?;
                    try {
                        // A numeric key gives a fixed colour seed, so the same identifier gets the
                        // same colour each time it is rendered.
                        bitmap = initialsAvatarBitmap
                                .getLetterBitmap(displayNames.uppercase(Locale.getDefault()), key.toLong(),
                                        AvatarManager.getLetterSize(sizeType),
                                        AvatarManager.getAvatarSize(sizeType))
                    } catch (e: Exception) {
                        // Key is not numeric: pick a random color seed
                        bitmap = initialsAvatarBitmap
                                .getLetterBitmap(displayNames.uppercase(Locale.getDefault()), Random().nextInt(10000).toLong(),
                                        AvatarManager.getLetterSize(sizeType),
                                        AvatarManager.getAvatarSize(sizeType))
                    }
                    return bitmap
                } else {
                    return null
                }
            } else {
                return null
            }
        }

        /**
         * Returns a new bitmap of the same size that keeps only the pixels inside a circle centred
         * in it. For a 100x100 input the circle is centred at (50,50) with radius 50. The radius
         * comes from the width alone.
         */
        fun getCroppedBitmap(bitmap: Bitmap): Bitmap {
            val output = Bitmap.createBitmap(bitmap.width, bitmap.height,
                    Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            val color = -12434878
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val rect = Rect(0, 0, bitmap.width, bitmap.height)

            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = color
            // The filled circle acts as a mask. With SRC_IN, the bitmap is then drawn only where
            // the circle's pixels are opaque, and the rest stays transparent.
            canvas.drawCircle((output.width / 2).toFloat(), (output.height / 2).toFloat(),
                    (output.width / 2).toFloat(), paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return output
        }

        /**
         * Scales to the size type's pixel size, crops to a circle and writes the result as PNG
         * under the Contacts directory. It returns the processed bitmap. CONFERENCE sizes and null
         * identifiers are never written and only get scaled.
         */
        private fun _saveContactBitmapToDirectory(identifier: String?, avatar: Bitmap?, sizeType: AvatarSizeType): Bitmap? {
            if (avatar == null) return null
            if (sizeType != AvatarSizeType.CONFERENCE && identifier != null) {
                var avatarBitmap: Bitmap
                // The directory is named after the identifier and the file after the size type, so
                // each size of one contact is a separate file.
                val file1 = File(PathManager.PROFILE_IMAGE_DIR + "Contacts/" + identifier)
                if (!file1.exists()) {
                    file1.mkdirs()
                }
                try {
                    val file = File(file1, AvatarManager.getAvatarExtansionName(sizeType) + ".png")
                    val fOut = FileOutputStream(file)
                    // Scaling uses filtering here, unlike the non-disk path in
                    // saveContactBitmapToDirectory, which scales without filtering.
                    if (avatar.width != AvatarManager.getAvatarSize(sizeType) || avatar.height != AvatarManager.getAvatarSize(sizeType)) {
                        avatarBitmap = Bitmap.createScaledBitmap(
                                avatar,
                                AvatarManager.getAvatarSize(sizeType),
                                AvatarManager.getAvatarSize(sizeType),
                                true
                        )
                    } else {
                        avatarBitmap = avatar
                    }
                    if (sizeType != AvatarSizeType.CONFERENCE) {
                        avatarBitmap = getCroppedBitmap(avatarBitmap)
                    }
                    avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                    fOut.flush()
                    fOut.close()
                    return avatarBitmap
                } catch (e: IOException) {
                    Log.e("tagush", e.message)
                }
            }

            // Reached for CONFERENCE, a null identifier or a failed write. CONFERENCE bitmaps are
            // scaled but left uncropped.
            var bitmapAvatar = avatar
            if (bitmapAvatar.width != AvatarManager.getAvatarSize(sizeType) || bitmapAvatar.height != AvatarManager.getAvatarSize(sizeType)) {
                bitmapAvatar = Bitmap.createScaledBitmap(bitmapAvatar, AvatarManager.getAvatarSize(sizeType), AvatarManager.getAvatarSize(sizeType), true)
            }
            if (sizeType != AvatarSizeType.CONFERENCE) {
                bitmapAvatar = getCroppedBitmap(bitmapAvatar)
            }
            return bitmapAvatar
        }

        /**
         * Disk caching happens only when the permission check passes and caching is requested;
         * that path always crops, whatever isCrop is. Otherwise the bitmap is scaled and cropped
         * in memory when isCrop is true and the size is not CONFERENCE, and is returned unchanged
         * in every other case.
         */
        private fun saveContactBitmapToDirectory(identifier: String?, avatar: Bitmap?, sizeType: AvatarSizeType, isCache: Boolean, isCrop: Boolean = true): Bitmap? {
            return if (ZangiPermissionUtils.hasPermission(MainApplication.getMainContext(), 1007, false, null) && isCache) {
                _saveContactBitmapToDirectory(identifier, avatar, sizeType)
            } else if (avatar != null && isCrop && sizeType != AvatarSizeType.CONFERENCE) {
                val croppedBitmap = Bitmap.createScaledBitmap(
                        avatar,
                        AvatarManager.getAvatarSize(sizeType),
                        AvatarManager.getAvatarSize(sizeType),
                        false
                )
                getCroppedBitmap(croppedBitmap)
            } else avatar
        }

        /**
         * Resolves an avatar synchronously and returns at the first source that yields a bitmap.
         * The order is disk cache, a fixed bundled icon, profile photo, the contact's avatar,
         * group or profile photo for non-contacts, initials and the default drawable. Every
         * non-default result passes through saveContactBitmapToDirectory, so it comes back sized,
         * usually cropped and possibly written to disk.
         */
        fun makeContactAvatar(context: Context?, chatOrIdentifier: String?, number: String?, isGroup: Boolean, sizeType: AvatarSizeType, isCache: Boolean = true, isCrop: Boolean = true, item: AwatarWorkerTaskItem? = null): Bitmap? {
            // With neither a chat id nor a number there is nothing to look up, so the default
            // vector avatar is returned unscaled and uncropped.
            if (chatOrIdentifier == null && number == null) {
                return DrawableManager.getBitmapFromVectorDrawable(
                        context,
                        DrawableIds.ic_default_contact_avatar
                )
            } else {
                // Profile and group photos live under different root directories, and later
                // branches append "<id>/avatar.png" to this root.
                var imageDir = if (isGroup) PathManager.GROUP_CHAT_DIR else PathManager.PROFILE_IMAGE_DIR
                var bitmapImage: Bitmap? = null
                var nameInActionBar: String? = null
                var progress: Bitmap? = null
                // The number wins over the chat id when both are given. This value later becomes
                // the letter-bitmap colour key and the disk cache name, unless a matching contact
                // replaces it with the contact's identifier.
                var identifire = if (number == null) chatOrIdentifier ?: "" else number
                var contact: Contact? = null
                contact = if (number != null) {
                    StorageService.getContactByIdentifire(number)
                } else if (chatOrIdentifier != null) {
                    ContactList.getContactByFullNumberOrEmail(chatOrIdentifier, null)
                } else {
                    null
                }

                if (contact != null) {
                    var profile: Profile? = null
                    identifire = contact.identifire
                    // A disk hit returns immediately without scaling, cropping or setting
                    // item.isLatter.
                    if (isCache && sizeType != AvatarSizeType.CONFERENCE) {
                        val dir = getContactsAvatarDir(identifire, sizeType, isGroup)
                        if (File(dir).exists()) {
                            progress = BitmapFactory.decodeFile(dir)
                            if (progress != null) {
                                return progress
                            }
                        }
                    }

                    nameInActionBar = contact.displayNameWithoutNumber

                    // Numbers are checked in order and the first one with a usable photo wins.
                    // Each number whose profile has a display name can also fill in a missing
                    // name.
                    if (contact.contactNumbers.size > 0) {
                        for (contactNumber: ContactNumber in contact.contactNumbers) {
                            // Numbers containing this fixed value always show the bundled app icon
                            // instead of any profile photo.
                            if (contactNumber.fullNumber?.contains("15550100000") == true) {
                                progress = BitmapFactory.decodeResource(context?.resources, DrawableIds.zangi_icon)
                            } else if (contactNumber.fullNumber?.contains("+15550100000") == true) {
                                progress = BitmapFactory.decodeResource(context?.resources, DrawableIds.zangi_icon)
                            }
                            if (progress != null) {
                                return saveContactBitmapToDirectory(identifire, progress, sizeType, isCache, isCrop)
                            }
                            profile = ZangiProfileServiceImpl.getInstance().getUserProfile(contactNumber.fullNumber)
                            // A stored photo is used only for profiles in state 2 or 0, or for the
                            // signed-in user's own profile. Other profiles contribute just their
                            // display name.
                            if (profile != null && (profile.state == 2 || profile.state == 0 || profile.key == AppUserManager.userProfile?.key)) {
                                if (nameInActionBar == null || nameInActionBar == "") {
                                    nameInActionBar = profile.displayName
                                }
                                val value = contactNumber.fullNumber
                                val avatarPath = imageDir + "$value/avatar.png"
                                if (File(avatarPath).exists()) {
                                    progress = BitmapFactory.decodeFile(avatarPath, BitmapFactory.Options())
                                }
                                if (progress != null) {
                                    // The photo is rotated by its EXIF orientation before
                                    // resizing, so a photo taken sideways appears upright in the
                                    // circle.
                                    val orientation = ZangiFileUtils.getExifOrientation(avatarPath)
                                    progress = ZangiFileUtils.rotateBitmap(progress, orientation)
                                    return saveContactBitmapToDirectory(identifire, progress, sizeType, isCache, isCrop)
                                }
                            } else if (profile != null) {
                                if (nameInActionBar == null || nameInActionBar == "") {
                                    nameInActionBar = profile.displayName
                                }
                            }
                            // A name that contains the phone number is dropped, so a name like
                            // "+1555 0100" does not produce an initial from its digits.
                            if (nameInActionBar != null) {
                                val searchNumber = contactNumber.fullNumber
                                if (searchNumber != null && searchNumber != "" && nameInActionBar.contains(searchNumber)) {
                                    nameInActionBar = null
                                }
                            }
                        }
                    }
                    // The contact's own avatar is tried only after no number gave a profile photo.
                    // This call omits isCrop, so the default of true applies.
                    val avatar = contact.getAvatar(AvatarManager.getAvatarSize(sizeType))
                    if (avatar != null) {
                        return saveContactBitmapToDirectory(identifire, avatar, sizeType, isCache)
                    }
                } else if (chatOrIdentifier != null) {
                    // A group's name comes from its conversation record, and its photo from
                    // GROUP_CHAT_DIR/<chat id>/avatar.png.
                    if (isGroup) {
                        val conversationItem = StorageService.getConversationItemByChat(chatOrIdentifier)
                        nameInActionBar = conversationItem?.group?.filedName
                        val value = chatOrIdentifier
                        imageDir += "$value/avatar.png"
                        val file1 = File(imageDir)
                        if (file1.exists()) {
                            bitmapImage = BitmapFactory.decodeFile(imageDir, BitmapFactory.Options())
                        }
                        if (bitmapImage != null) {
                            bitmapImage = ZangiFileUtils.rotateBitmap(bitmapImage, ZangiFileUtils.getExifOrientation(PathManager.GROUP_CHAT_DIR + chatOrIdentifier + "/avatar.png"))
                            return saveContactBitmapToDirectory(chatOrIdentifier, bitmapImage, sizeType, isCache, isCrop)
                        }
                    } else {
                        // For a non-contact, a profile photo is used only when the profile state
                        // is at least 2. Lower states contribute just the display name.
                        val profile = ZangiProfileServiceImpl.getInstance().getUserProfile(chatOrIdentifier)
                        if (profile != null && profile.state >= 2) {
                            nameInActionBar = profile.displayName
                            val value = chatOrIdentifier
                            imageDir += "$value/avatar.png"
                            val file1 = File(imageDir)
                            if (file1.exists()) {
                                bitmapImage = BitmapFactory.decodeFile(imageDir, BitmapFactory.Options())
                            }
                            if (bitmapImage != null) {
                                bitmapImage = ZangiFileUtils.rotateBitmap(bitmapImage, ZangiFileUtils.getExifOrientation(PathManager.PROFILE_IMAGE_DIR + chatOrIdentifier + "/avatar.png"))
                                return saveContactBitmapToDirectory(chatOrIdentifier, bitmapImage, sizeType, isCache, isCrop)
                            }
                        } else {
                            if (profile != null) {
                                nameInActionBar = profile.displayName
                            }
                        }
                        // Same rule as for contacts: a name that contains the raw identifier is
                        // not turned into initials.
                        if (nameInActionBar != null && nameInActionBar.contains(chatOrIdentifier)) {
                            nameInActionBar = null
                        }
                    }
                }
                if (context != null && nameInActionBar != null) {
                    // The identifier is passed as the key, so a numeric identifier gives a stable
                    // colour and any other identifier gives a random one.
                    val letterBitmap = getLetterBitmap(context, nameInActionBar, sizeType, identifire)
                    if (letterBitmap != null) {
                        // Marks the result as generated rather than a real photo. The in-call
                        // callback receives this flag alongside the bitmap.
                        item?.isLatter = true
                        return saveContactBitmapToDirectory(identifire, letterBitmap, sizeType, isCache, isCrop)
                    }
                }
                // Last resort when no photo and no usable name were found. It is also marked as
                // generated.
                progress = DrawableManager.getBitmapFromVectorDrawable(context, DrawableIds.ic_default_contact_avatar)
                item?.isLatter = true
                return saveContactBitmapToDirectory(identifire, progress, sizeType, isCache, isCrop)
            }
        }

        /**
         * Gives the cached PNG path that the worker and makeContactAvatar read. Group entries live
         * under GROUP_CHAT_DIR and all others under PROFILE_IMAGE_DIR, each in a per-key folder
         * with one file per size type.
         */
        fun getContactsAvatarDir(key: String,
                                 sizeType: AvatarSizeType,
                                 isGroup: Boolean = false): String {
            return if (isGroup) {
                PathManager.GROUP_CHAT_DIR + "Contacts/" + key + "/" +
                        AvatarManager.getAvatarExtansionName(sizeType) + ".png"
            } else {
                PathManager.PROFILE_IMAGE_DIR + "Contacts/" + key + "/" +
                        AvatarManager.getAvatarExtansionName(sizeType) + ".png"
            }
        }

        /**
         * Carries a single request from the view to the worker. The worker may rewrite identifier
         * and avatarId while it runs, and isLatter is set as a result flag.
         */
        class AwatarWorkerTaskItem {
            var identifier: String? = null
            /**
             * A raw number, email or chat id that still needs a contact lookup. Once a contact
             * matches, it is moved into identifier and cleared.
             */
            var avatarId: String? = null
            var context: WeakReference<Context>? = null
            /**
             * Held weakly so a request still in the queue does not keep a detached view or its
             * context from being collected.
             */
            var imageView: WeakReference<AvatarImageView>? = null
            /**
             * An optional second receiver, called on the main thread with the bitmap and the
             * isLatter flag before the view is updated.
             */
            var callBackInCall: AvatarAndNameImage.AvatarListenerInCall? = null
            var sizeType: AvatarSizeType = AvatarSizeType.SMALL
            var isCache = false
            var isGroup = false
            var isLatter = false
            var isCrop = true
        }

        /**
         * Holds one avatar load. The cancel flag is checked before work, after work and again on
         * the main thread, so a result is never delivered once cancel has been called before that
         * point.
         */
        class AwatarWorkerTask(private var workerItem: AwatarWorkerTaskItem) : Runnable {
            private var isCancelled: AtomicBoolean = AtomicBoolean(false)
            private var runningThread: Thread? = null;

            /**
             * Always sets the flag. It interrupts the worker thread only when called from outside
             * the main thread, and any exception from the interrupt is ignored.
             */
            fun cancel() {
                try {
                    isCancelled.set(true)
                    if (runningThread != null && Looper.myLooper() != Looper.getMainLooper()) {
                        runningThread!!.interrupt()
                    }
                } catch (e: Exception) {

                }
            }

            /**
             * Resolves the identifier, produces the bitmap, stores it in the memory cache and
             * posts delivery to the main thread. It runs on the queue thread.
             */
            fun parseBitmap() {
                // A one-element array that holds the result read by the main-thread runnable
                // below.
                val bitmap = arrayOfNulls<Bitmap>(1)

                var identifier: String = ""
                if (workerItem.identifier != null) {
                    identifier = workerItem.identifier!!
                } else if (workerItem.avatarId != null) {
                    identifier = workerItem.avatarId!!
                }

                // A matching contact turns the raw key into the contact's identifier. This is the
                // same identifier loadAvatar uses for its cache lookup, and it makes
                // makeContactAvatar treat the value as the number argument.
                if (workerItem.avatarId != null) {
                    val contact = ContactList.getContactByFullNumberOrEmail(workerItem.avatarId, null)
                    if (contact != null) {
                        workerItem.identifier = contact.identifire
                        workerItem.avatarId = null
                        identifier = workerItem.identifier!!
                    }
                }
                // Checked after the contact lookup so a cancelled request skips all decoding and
                // file work.
                if (isCancelled.get()) return
                val bitmapOptions = BitmapFactory.Options()
                bitmapOptions.outWidth = AvatarManager.getAvatarSize(workerItem.sizeType)
                bitmapOptions.outHeight = AvatarManager.getAvatarSize(workerItem.sizeType)
                // A sample size of 1 decodes the cached file at full resolution. Oversized results
                // are scaled down afterwards.
                bitmapOptions.inSampleSize = 1

                // With an empty identifier there is nothing to look up, so a default drawable is
                // used: the small variant for SMALL and the larger one for every other size.
                if (identifier != "") {
                    if (workerItem.isCache) {
                        val dir = getContactsAvatarDir(identifier, workerItem.sizeType, workerItem.isGroup)

                        // The disk file is read only for non-CONFERENCE sizes. On a miss,
                        // makeContactAvatar builds the bitmap without the item, so isLatter stays
                        // false. A cached file larger than the target is scaled and re-cropped,
                        // and one that is smaller or equal is used as is.
                        if (File(dir).exists() && workerItem.sizeType != AvatarSizeType.CONFERENCE) {
                            bitmap[0] = BitmapFactory.decodeFile(dir, bitmapOptions)
                        }
                        if (bitmap[0] == null) {
                            bitmap[0] = makeContactAvatar(
                                    workerItem.context?.get(),
                                    workerItem.avatarId,
                                    workerItem.identifier,
                                    workerItem.isGroup,
                                    workerItem.sizeType,
                                    workerItem.isCache,
                                    workerItem.isCrop
                            )
                        } else if (bitmap[0]!!.width > AvatarManager.getAvatarSize(workerItem.sizeType) ||
                                bitmap[0]!!.height > AvatarManager.getAvatarSize(workerItem.sizeType)) {
                            if (workerItem.sizeType != AvatarSizeType.CONFERENCE) {
                                val croppedBitmap = Bitmap.createScaledBitmap(
                                        bitmap[0]!!,
                                        AvatarManager.getAvatarSize(workerItem.sizeType),
                                        AvatarManager.getAvatarSize(workerItem.sizeType),
                                        false
                                )
                                bitmap[0] = getCroppedBitmap(croppedBitmap)
                            }
                        }
                    } else {
                        // Without caching, every load rebuilds the bitmap. Passing the item lets
                        // makeContactAvatar set isLatter for generated results.
                        bitmap[0] = makeContactAvatar(
                                workerItem.context?.get(),
                                workerItem.avatarId,
                                workerItem.identifier,
                                workerItem.isGroup,
                                workerItem.sizeType,
                                workerItem.isCache,
                                workerItem.isCrop,
                                workerItem
                        )
                    }
                } else {
                    if (workerItem.sizeType == AvatarSizeType.SMALL) {
                        bitmap[0] = DrawableManager.getBitmapFromVectorDrawable(
                                workerItem.context?.get(),
                                DrawableIds.ic_default_contact_avatar
                        )
                    } else {
                        bitmap[0] = DrawableManager.getBitmapFromVectorDrawable(
                                workerItem.context?.get(),
                                DrawableIds.default_contact_avatar_57
                        )
                    }
                }

                // Stored under identifier plus pixel size, the same key loadAvatar looks up, so
                // the next load of this avatar at this size is served synchronously.
                if (workerItem.isCache && identifier != "" && bitmap[0] != null) {
                    val key = identifier + AvatarManager.getAvatarSize(workerItem.sizeType)
                    CacheManager.addBitmapToMemoryCache(key, ConversationBitmap(bitmap[0]!!))
                }

                // Caching has already happened here, so a task cancelled at this point still
                // leaves its bitmap in the memory cache and only skips delivery.
                if (isCancelled.get()) return
                val updateAvatarRunnable = object : Runnable {
                    override fun run() {
                        // Rechecked on the main thread because cancel may be called after the post
                        // but before this runs, for example when the view starts a new load.
                        if (isCancelled.get()) {
                            return
                        }
                        if(bitmap[0] != null){
                            workerItem.callBackInCall?.updateAvatar(bitmap[0]!!, workerItem.isLatter)
                            val view = workerItem.imageView?.get()
                            if (view != null) {
                                view.setBitmapToView(bitmap[0])
                            }
                        }

                    }
                }
                // Delivery goes through the main handler because setBitmapToView triggers
                // invalidate and must run on the UI thread.
                MainApplication.mainHandler.post(updateAvatarRunnable)
            }

            override fun run() {
                // Off the main thread it records the current thread so cancel can interrupt it. It
                // also clears any interrupt status left over from an earlier task on the same
                // thread, so a stale interrupt does not affect this run.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runningThread = Thread.currentThread();
                    Thread.interrupted();
                }
                // A task cancelled while it was still waiting in the queue exits before doing any
                // work.
                if (isCancelled.get()) {
                    return
                }
                parseBitmap()
            }
        }
    }
}
