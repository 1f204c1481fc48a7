/*
 * Loads avatar bitmaps for phone numbers or group chats into ImageViews, using a memory cache
 * (CacheManager) and a disk LRU cache in front of a slower lookup. loadAvatar normalizes the key
 * and sets a memory hit at once; on a miss it shows the default resource, records the key in
 * pendingKeys and runs a BitmapWorkerTask on the shared pool. The task tries the disk cache, then
 * builds an avatar from saved files, contact records or an initials tile, transforms and caches
 * it, and onPostExecute sets it only if the view still waits for that key. mDiskCacheLock
 * serializes disk reads and the check-then-write of new entries.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.widget.ImageView
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.InitialsAvatarBitmap
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiContactUtils
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.jakewharton.disklrucache.DiskLruCache
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.max

/**
 * Singleton whose init block runs on first access, so the first call of any member opens the disk
 * cache and may wipe it.
 */
object EsyLoader {

    private const val TAG = "EsyLoader"
    private const val IO_BUFFER_SIZE = 8192
    /**
     * Pixel size of a letter tile, read from a dimension resource and truncated to Int; it is also
     * the quality passed for native contact photos, and needs MainApplication.mainContext to be
     * set before first use.
     */
    private val TILE_SIZE by lazy { MainApplication.mainContext.resources.getDimension(DimensionIds.letter_tile_size).toInt() }
    /**
     * Keys of 40 or more characters skip both caches, so the worker rebuilds their avatar on every
     * request.
     */
    private const val mapKeySymbolLimit = 40

    /**
     * Strips the key exactly as the add paths do so the same entries are matched; a null key does
     * nothing and any cache error is printed and swallowed.
     */
    fun removeFromCache(key: String?) {
        if (key == null) {
            return
        }
        val key1 = key.replace(regex.toRegex(), "")
        try {
            CacheManager.removeFromCache(key1)
            mDiskLruCache.remove(key1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches strings made only of non-digits; against a single character it is true unless that
     * character is a digit.
     */
    var patternsForNumbers = Pattern.compile(regexWOAlphabet)
    private const val regexWOAlphabet = "[^0-9]*"
    /**
     * Removes every character that is not a digit, lowercase ASCII letter or hyphen, e.g. "+1
     * (555) 12-34" becomes "155512-34"; uppercase letters are dropped too.
     */
    private const val regex = "[^0-9a-z-]*"
    /**
     * Core and maximum are both at least 10, but with an unbounded LinkedBlockingQueue the pool
     * never grows past its 10 core threads, so the 500 ms keep-alive has no effect; priority 5 is
     * Thread.NORM_PRIORITY.
     */
    private val executorService = ThreadPoolExecutor(10, max(10, Runtime.getRuntime().availableProcessors() * 2 - 1), 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue(),  ThreadFactory { r ->
        val thread = Thread(r)
        thread.setPriority(5)
        thread
    })

    /**
     * Guards getBitmapFromDiskCache and the check-then-put in addBitmapToCache, so two workers
     * with the same key cannot both write an entry.
     */
    private val mDiskCacheLock = Any()

    // The key most recently requested for each view, so a late result for an earlier key is dropped.
    private val pendingKeys = WeakHashMap<ImageView, String>()

    /**
     * 20 MiB, i.e. 20,971,520 bytes, before DiskLruCache evicts least recently used entries.
     */
    private const val DISK_CACHE_SIZE = 1024L * 1024L * 20L

    /**
     * PNG is lossless, so the quality below is ignored by Bitmap.compress.
     */
    private val mCompressFormat = Bitmap.CompressFormat.PNG

    private const val mCompressQuality = 100

    /**
     * Assigned in init and reassigned after a wipe.
     */
    private var mDiskLruCache: DiskLruCache

    /**
     * Adds to memory only when absent, then to disk under the lock; the bitmap stored here is the
     * one already transformed by the worker.
     */
    private fun addBitmapToCache(key: String, bitmap: Bitmap) {
        val mKey = key.replace(regex.toRegex(), "")
        if (getBitmapFromMemCache(mKey) == null) {
            try {
                CacheManager.addBitmap(key.replace(regex.toRegex(), ""), bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        synchronized(mDiskCacheLock) {
            if (!containsKeyInDiskCache(mKey)) {
                putToDiskCache(mKey, bitmap)
            }
        }
    }

    /**
     * Takes the key as given, so callers must pass an already normalized key.
     */
    private fun addBitmapToMemoryCache(key: String, bitmap: Bitmap) {
        val mKey = key
        if (getBitmapFromMemCache(mKey) == null) {
            try {
                CacheManager.addBitmap(key, bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The snapshot is closed right away to release its streams; an error while reading counts as
     * absent.
     */
    private fun containsKeyInDiskCache(mKey: String): Boolean {
        val snapshot: DiskLruCache.Snapshot?
        try {
            snapshot = mDiskLruCache.get(mKey)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        if (snapshot == null) {
            return false
        }

        snapshot.close()
        return true
    }

    /**
     * Tries memory, then disk, and copies a disk hit into memory so the next lookup avoids
     * decoding.
     */
    private fun getBitmapFromCache(key: String): Bitmap? {

        val bitmapFromMemCache = getBitmapFromMemCache(key.replace(regex.toRegex(), ""))
        if (bitmapFromMemCache != null) {
            Log.d("TAG", "getBitmapFromMemCache")
            return bitmapFromMemCache
        }

        if (containsKeyInDiskCache(key.replace(regex.toRegex(), ""))) {
            val bitmapFromDiskCache = getBitmapFromDiskCache(key.replace(regex.toRegex(), ""))
            if (bitmapFromDiskCache != null) {
                addBitmapToMemoryCache(key.replace(regex.toRegex(), ""), bitmapFromDiskCache)
            }
            Log.d("TAG", "getBitmapFromDiskCache")
            return bitmapFromDiskCache
        }

        return null
    }

    /**
     * Decodes value 0 of the entry; the finally block closes the snapshot even on the early
     * returns, and a decode error yields null.
     */
    private fun getBitmapFromDiskCache(key: String): Bitmap? {
        synchronized(mDiskCacheLock) {
            var snapshot: DiskLruCache.Snapshot? = null
            try {
                snapshot = mDiskLruCache.get(key)
                if (snapshot == null) {
                    return null
                }
                val inputStream = snapshot.getInputStream(0)
                return if (inputStream != null) {
                    val bufferedInputStream = BufferedInputStream(inputStream, IO_BUFFER_SIZE)
                    BitmapFactory.decodeStream(bufferedInputStream)
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                snapshot?.close()
            }
            return null
        }
    }

    /**
     * Falls back to PathManager.CACHE_DIR when the context has no cache directory; entries live in
     * its "esy_loader" subfolder.
     */
    private fun getDiskCacheDir(): File {
        val base = if (MainApplication.mainContext.cacheDir != null) {
            MainApplication.mainContext.cacheDir
        } else File(PathManager.CACHE_DIR)
        return File(base, "esy_loader")
    }

    /**
     * CacheManager returns a wrapper whose bitmap field is read; any exception is swallowed and
     * gives null.
     */
    fun getBitmapFromMemCache(key: String): Bitmap? {
        val key1 = key.replace(regex.toRegex(), "")
        var temBitmap: Bitmap? = null
        try {
            val bitmap = CacheManager.getBitmapFromMemCache(key1)
            if (bitmap != null) {
                temBitmap = bitmap!!.bitmap
            }
        } catch (e: Exception) {
        }

        return temBitmap
    }

    /**
     * Uses ProjectUtils.getCroppedBitmap as the transform.
     */
    fun loadAvatar(context: Context?, imageView: ImageView?, number: String?, displayName: String?, isGroup: Boolean, defaultRes: Int, callback: ((Bitmap?) -> Void?)? = null) {
        loadAvatar(context, imageView, number, displayName, isGroup, defaultRes, { bitmap -> ProjectUtils.getCroppedBitmap(bitmap) }, callback)
    }

    /**
     * Any exception falls back to the default resource and calls the callback with null.
     */
    fun loadAvatar(context: Context?, imageView: ImageView?, number: String?, displayName: String?, isGroup: Boolean, defaultRes: Int, transform: ((Bitmap) -> Bitmap)?, callback: ((Bitmap?) -> Void?)?) {
        var number = number
        if (imageView == null) {
            return
        }
        // Dropping the view's pending key first means a result still in flight for an earlier
        // request to this view is ignored.
        pendingKeys.remove(imageView)
        try {
            if (number == null || number.length == 0) {
                callback?.invoke(null)
                setBitmapToView(imageView, null, defaultRes)
                return
            }
            // A key like "+()" becomes empty here and takes the default branch below.
            number = number.replace(regex.toRegex(), "")
            if (number.length <= 0) {
                callback?.invoke(null)
                setBitmapToView(imageView, null, defaultRes)
                return
            }
            // Keys of mapKeySymbolLimit characters or more are never looked up in the cache
            var bitmap: Bitmap? = null
            if (number.length < mapKeySymbolLimit) {
                bitmap = getBitmapFromMemCache(number)
            }
            // A hit sets the view before calling back; a miss shows the default first and records
            // the key before the task starts, so onPostExecute can compare it.
            if (bitmap != null) {
                setBitmapToView(imageView, bitmap, defaultRes)
                callback?.invoke(bitmap)
            } else {
                imageView.setImageResource(defaultRes)
                pendingKeys[imageView] = number
                BitmapWorkerTask().executeOnExecutor(executorService, context, imageView, number, displayName, isGroup, defaultRes, transform, callback)
            }

        } catch (ex: Exception) {
            callback?.invoke(null)
            setBitmapToView(imageView, null, defaultRes)
        }
    }

    /**
     * Stored flag that defaults to true, so the first init on a device wipes the disk cache.
     */
    private fun isClearAvatarFromDisk(): Boolean {
        return ZangiConfigurationService.getBoolean("is_to_cleare_esy_loader_4.7.2.3", true)
    }

    private fun setClearAvatarFromDisk(value: Boolean) {
        ZangiConfigurationService.putBoolean("is_to_cleare_esy_loader_4.7.2.3", value, true)
    }

    // The view's tag holds the hash of what it shows, so an unchanged image is not set again
    private fun setBitmapToView(view: ImageView?, bitmap: Bitmap?, defRes: Int?) {
        // With no bitmap and no default the view is left as it is.
        if (bitmap == null) {
            if (defRes != null) {
                if (view == null || view.tag != defRes.hashCode()) {
                    view?.tag = defRes.hashCode()
                    view?.setImageResource(defRes)
                }
            }
        } else {
            if (view == null || view.tag != bitmap.hashCode()) {
                view?.tag = bitmap.hashCode()
                view?.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * doInBackground reads its arguments by position, so their order must match the
     * executeOnExecutor call: context, view, key, display name, isGroup, default resource,
     * transform, callback.
     */
    class BitmapWorkerTask : AsyncTask<Any?, Void, Pair<Bitmap?, ImageView>>() {

        /**
         * Set on the worker thread and read in onPostExecute; AsyncTask makes the write visible to
         * onPostExecute.
         */
        private var requestKey: String? = null

        override fun doInBackground(vararg params: Any?): Pair<Bitmap?, ImageView> {
            val context = params[0] as Context
            val imageView = params[1] as ImageView
            val number = params[2] as String
            requestKey = number
            val displayName = params[3] as String?
            val isGroup = params[4] as Boolean
            val defaultRes = params[5] as Int
            var transform: ((Bitmap) -> Bitmap)? = null
            var callback: ((Bitmap?) -> Void?)? = null
            // Unchecked lambda casts; a failure is logged and leaves the value null, which just
            // skips the transform or callback.
            try {
                transform = params[6] as ((Bitmap) -> Bitmap)?
            } catch (e: Exception) {
                Log.d(TAG, "exception = " + e.message)
            }

            try{
                callback = params[7] as ((Bitmap?) -> Void?)?
            }catch (e: Exception){
                Log.d(TAG, "exception = " + e.message)
            }
            var fromCatch = false

            // A disk hit is already transformed, so it is only copied to memory and returned; the
            // callback runs here on the worker thread.
            if (number.length < mapKeySymbolLimit) {
                val diskCache = containsKeyInDiskCache(number)
                if (diskCache) {
                    val bitmap = getBitmapFromDiskCache(number)
                    if (bitmap != null) {
                        addBitmapToMemoryCache(number, bitmap)
                        callback?.invoke(bitmap)
                        Log.d("TAG", "getBitmapFromDiskCache")
                        return Pair(bitmap, imageView)
                    }
                }
            }

            // Only a found avatar is cached; the default resource is not
            var bitmap = getContactAvatar(context, number, displayName, isGroup)
            // The default resource is decoded and transformed but never cached, because fromCatch
            // stays false.
            if (bitmap == null) {
                val inputStream = context.resources.openRawResource(defaultRes!!)
                bitmap = BitmapFactory.decodeStream(inputStream)
            } else {
                fromCatch = true
            }
            if (bitmap != null) {
                if (transform != null) {
                    // A transform that returns null keeps the untransformed bitmap.
                    val temp = transform.invoke(bitmap) as Bitmap?
                    bitmap = temp ?: bitmap
                }
                if (fromCatch && number.length < mapKeySymbolLimit) {
                    addBitmapToCache(number, bitmap)
                }
            }
            // Runs on the worker thread, before onPostExecute updates the view.
            callback?.invoke(bitmap)
            return Pair(bitmap, imageView)
        }

        override fun onPostExecute(result: Pair<Bitmap?, ImageView>) {
            super.onPostExecute(result)
            // Skips the result if loadAvatar has since been called for this view with another key
            // or cleared its entry.
            if (result.first != null && pendingKeys[result.second] == requestKey) {
                setBitmapToView(result.second, result.first, null)
                result.second.setImageBitmap(result.first)

            }
        }

        /**
         * Tries, in order: a fixed icon for keys containing one digit string, an avatar.png named
         * after the key, for contacts a stored contact's own file or native photo, and finally an
         * initials tile from a display name; it returns null when no picture and no name is found.
         */
        private fun getContactAvatar(context: Context, key: String?, displayName: String?, isGroup: Boolean): Bitmap? {
            if ((key != null && key.contains("12125550100")) || (key != null && key.contains("+12125550100"))) {
                return BitmapFactory.decodeResource(context.resources, DrawableIds.zangi_icon)
            }

            // The key is appended directly to the chosen directory path.
            val path = if (isGroup) PathManager.GROUP_CHAT_DIR else PathManager.PROFILE_IMAGE_DIR

            var bitmap = BitmapFactory.decodeFile(path + key + "/avatar.png", BitmapFactory.Options())
            if (bitmap != null) {
                bitmap = ZangiFileUtils.rotateBitmap(bitmap, ZangiFileUtils.getExifOrientation(path))
            }
            var dName: String? = ""
            var id: Long = 0

            if (bitmap == null) {

                if (isGroup) {
                    val conversation = StorageService.getConversationItemByChat(key)
                    var group: Group? = null
                    if (conversation != null) {
                        group = conversation.group
                    }
                    // A non-empty displayName wins over the group's name; with no group the id is
                    // -1.
                    if (group != null) {
                        dName = if (android.text.TextUtils.isEmpty(displayName))
                            group.filedName
                        else
                            displayName
                        id = conversation!!.conversationFildId
                    } else {
                        id = -1L
                        dName = displayName
                    }
                } else {
                    // Looks up the native contact with a "+" prefix, and if none is found (-1)
                    // retries after removing every occurrence of the zip-code string from the key.
                    id = ZangiContactUtils.getPhoneContactExtIdByNumber(context.contentResolver, "+" + key)
                    Log.i(TAG, "Ankap -> $key, id -> $id")
                    if (id == -1L && key != null) {
                        val replace = ZangiEngineUtils.getZipCode()
                        val newKey = key.replace(replace, "")
                        id = ZangiContactUtils.getPhoneContactExtIdByNumber(context.contentResolver, newKey)
                        Log.i(TAG, "Ankap -> 2 $key, id -> $id")
                    }
                    var contactByPhone: Contact? = null
                    val contactNumber = ContactNumberDao.getContactNumber(key)
                    if (contactNumber != null) {
                        contactByPhone = contactNumber.firstContact
                    }

                    // A stored contact's identifier replaces the native id, or 0 if it is not
                    // numeric.
                    if (contactByPhone != null) {
                        id = try {
                            contactByPhone.identifire.toLong()
                        } catch (e: Exception) {
                            0
                        }
                        if (!android.text.TextUtils.isEmpty(contactByPhone.ppUriSuffix)) {
                            bitmap = BitmapFactory.decodeFile(path + contactByPhone.ppUriSuffix + "/avatar.png", BitmapFactory.Options())
                        }
                        if(bitmap == null) {
                            bitmap = openPhotoFromNativeContactManager(id, TILE_SIZE)
                        }
                    }

                    // Name order: the given displayName, else the stored contact's name without
                    // number, else the profile's first and last name; first empty and last "Lee"
                    // gives " Lee", which trim later turns into "Lee".
                    if (bitmap == null) {
                        if (android.text.TextUtils.isEmpty(displayName)) {
                            if (contactByPhone != null) {
                                val firstName = contactByPhone.displayNameWithoutNumber
                                dName = firstName
                            } else if (key != null) {
                                var id1 = ""
                                id1 = try {
                                    // Removes any non-digit left after normalization, e.g. "12-34"
                                    // becomes "1234"; a value too long for Long leaves parsedId at
                                    // 0.
                                    Regex(regexWOAlphabet).replace(key.toString(), "")
                                } catch (e: Exception) {
                                    ""
                                }
                                if (id1 != "") {
                                    var parsedId: Long = 0
                                    try {
                                        parsedId = java.lang.Long.parseLong(id1)
                                    } catch (e: Exception) {
                                    }
                                    val userProfile = ZangiProfileServiceImpl.getInstance().getUserProfile(key)

                                    dName = if (userProfile != null) {
                                        val fName1 = if (android.text.TextUtils.isEmpty(userProfile.firstName)) {
                                            ""
                                        } else {
                                            userProfile.firstName
                                        }
                                        if (!android.text.TextUtils.isEmpty(userProfile.lastName)) {
                                            "$fName1 ${userProfile.lastName}"
                                        } else fName1
                                    } else {
                                        ""
                                    }
                                    id = parsedId
                                }
                            }
                        } else {
                            dName = displayName
                        }
                    }
                }

                // No picture found: draw a tile with the initials of the first two words
                if (bitmap == null && dName != null) {
                    if (!android.text.TextUtils.isEmpty(dName)) {
                        val name = dName.trim()
                        var characters = ""
                        if (name.isNotEmpty()) {
                            // Initials are taken only when the name starts with a digit or letter;
                            // otherwise characters stays empty and the tile is drawn without text.
                            if (!patternsForNumbers.matcher(name[0].toString()).matches() || Character.isLetter(name[0])) {
                                // Splits on single spaces, so "anna maria" gives "AM" and "7up
                                // cola" gives "7C", while "Ann  Lee" yields an empty second word
                                // and only "A".
                                val words = name.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (words.isNotEmpty() && !android.text.TextUtils.isEmpty(words[0])) {
                                    characters = words[0][0].toString()
                                }

                                if (words.size > 1) {
                                    if (!android.text.TextUtils.isEmpty(words[1]) && Character.isLetter(words[1][0])) {
                                        characters += words[1][0]
                                    }
                                }
                            }
                        }
                        val bitmapAvatar = InitialsAvatarBitmap(context, true)
                        // The tile gets the id alongside the initials and is returned
                        // untransformed; the caller applies the transform.
                        return bitmapAvatar.getLetterTile(characters.uppercase(Locale.getDefault()), id, TILE_SIZE)
                    }
                }

            }
            return bitmap
        }

        /**
         * Fetches the stored contact by its id as a string and asks it for an avatar of the given
         * size.
         */
        private fun openPhotoFromNativeContactManager(contactId: Long, quality: Int): Bitmap? {
            val contact = StorageService.getContactByIdentifire("" + contactId)
            contact?.let {
                return contact.getAvatar(quality)
            }
            return null
        }
    }

    /**
     * Opens the cache with app version 1 and one value per entry; when the flag is set it is
     * cleared first, then the cache is deleted and reopened, so later inits skip the wipe.
     */
    init {
        val diskCacheDir = getDiskCacheDir()
        mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE)

        if (isClearAvatarFromDisk()) {
            setClearAvatarFromDisk(false)
            cleareDiskCache()
            mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE)
        }
    }

    /**
     * DiskLruCache.delete closes the cache and removes its directory; only init reopens it.
     */
    fun cleareDiskCache() {
        mDiskLruCache.delete()
    }

    /**
     * edit returns null while the entry is being edited elsewhere, and the write is then skipped;
     * a failed write or an exception aborts the edit, and errors are swallowed.
     */
    private fun putToDiskCache(key: String, bitmap: Bitmap) {
        var editor: DiskLruCache.Editor? = null
        try {
            editor = mDiskLruCache.edit(key.replace(regex.toRegex(), ""))
            if (editor == null) {
                return
            }
            if (writeBitmapToFile(bitmap, editor)) {
                mDiskLruCache.flush()
                editor.commit()
            } else {
                editor.abort()
            }
        } catch (e: Exception) {
            if (editor != null) {
                try {
                    editor.abort()
                } catch (e2: Exception) {
                }
            }
        }

    }

    /**
     * Compresses into value 0 of the entry and closes the stream in the finally block even if
     * compress throws; the result is whether compress succeeded.
     */
    private fun writeBitmapToFile(bitmap: Bitmap, editor: DiskLruCache.Editor): Boolean {
        var out: OutputStream? = null
        try {
            out = BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE)
            return bitmap.compress(mCompressFormat, mCompressQuality, out)
        } finally {
            out?.close()
        }
    }
}
