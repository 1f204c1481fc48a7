/*
 * Loads small images for a reply preview through SimpleImageView's bitmap field. Each loader first
 * tries CacheManager's memory cache; on a miss it cancels the pending task, fills a worker item
 * and posts it to AvatarImageView's shared queue. The avatar loader keeps its job in task, while
 * the thumbnail, type and sticker loaders share simpleTask, so starting any of those three cancels
 * a pending job from any of them. Items hold the view and the context weakly, so a queued job does
 * not keep them alive.
 */
package com.zalrebex.project.screens.widget

import android.content.Context
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.screens.SimpleImageView
import com.zalrebex.project.screens.SimpleImageView.Companion.BitmapWorkerTask
import com.zalrebex.project.screens.SimpleImageView.Companion.BitmapWorkerTaskItem
import com.zalrebex.project.screens.SimpleImageView.Companion.ScaleType
import com.zalrebex.project.core.utils.AvatarImageView.Companion.AwatarWorkerTask
import com.zalrebex.project.core.utils.AvatarImageView.Companion.AwatarWorkerTaskItem
import java.lang.ref.WeakReference

class ReplyImageView(context: Context) : SimpleImageView(context) {

    fun loadContactAvatarWithNumber(number: String, width: Int, height: Int) {
        val memKey: String
        val userName = number

        // The cache key is the number followed by the size for avatarSizeType as text, so the same
        // number cached at two sizes gets two separate entries.
        val avatarSize = AvatarManager.getAvatarSize(avatarSizeType)
        memKey = userName + avatarSize

        // bitmap is overwritten with the lookup result, so a cache miss leaves it null while the
        // task is queued.
        bitmap = CacheManager.getBitmapFromMemCache(memKey)?.bitmap
        if (bitmap == null) {
            if (task != null) {
                task!!.cancel()
            }

            val item = AwatarWorkerTaskItem()
            item.isCache = true
            item.avatarId = userName
            item.imageView = WeakReference(this)
            item.context = WeakReference(this.context)
            item.sizeType = avatarSizeType

            task = AwatarWorkerTask(item)

            AvatarImageView.queue.postRunnable(task!!)
        }
    }

    fun loadImageThumb(path: String?, width: Int, height: Int) {
        // A null path is looked up under an empty key, while the item still receives the null
        // path.
        bitmap = CacheManager.getBitmapFromMemCache(path ?: "")?.bitmap
        if (bitmap == null) {
            if (simpleTask != null) {
                simpleTask!!.cancel()
            }
            val item = BitmapWorkerTaskItem()
            item.isCache = true
            item.path = path
            item.width = width
            item.height = height
            // Only this loader sets isForReply and CENTER_CROP; the type and sticker loaders do
            // not set these fields.
            item.isForReply = true
            item.scaleType = ScaleType.CENTER_CROP

            item.context = WeakReference(this.context)
            item.imageView = WeakReference(this)

            simpleTask = BitmapWorkerTask(item)

            AvatarImageView.queue.postRunnable(simpleTask!!)
        }
    }

    fun loadImageWithType(type: String, width: Int, height: Int) {
        bitmap = CacheManager.getBitmapFromMemCache(type)?.bitmap
        if (bitmap == null) {
            if (simpleTask != null) {
                simpleTask!!.cancel()
            }
            val item = BitmapWorkerTaskItem()
            item.isCache = true
            item.width = width
            item.height = height
            item.type = type

            item.context = WeakReference(this.context)
            item.imageView = WeakReference(this)

            simpleTask = BitmapWorkerTask(item)

            AvatarImageView.queue.postRunnable(simpleTask!!)
        }
    }

    fun loadStickerWithId(stickerInfo: String, width: Int, height: Int) {
        bitmap = CacheManager.getBitmapFromMemCache(stickerInfo)?.bitmap
        if (bitmap == null) {
            if (simpleTask != null) {
                simpleTask!!.cancel()
            }
            val item = BitmapWorkerTaskItem()
            item.isCache = true
            item.width = width
            item.height = height
            item.stickerInfo = stickerInfo

            item.context = WeakReference(this.context)
            item.imageView = WeakReference(this)

            simpleTask = BitmapWorkerTask(item)

            AvatarImageView.queue.postRunnable(simpleTask!!)
        }
    }
}
