/*
 * A ViewPager adapter that shows a list of messages as pages, building a video, gif or image item
 * for each message and caching every built item in holderMap under its message id. The activity
 * and the pager are held through weak references, and the screen that owns the adapter is reached
 * through the weak delegate. Items report clicks, video completion and bar-hide timers back to the
 * adapter, which forwards them to that delegate. The playback helpers each turn the pager's
 * current position into a message with getCurrentItem, look up its cached item, and act only when
 * that item is a video item.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.resources2.ArrayResources

import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.model.sms.Giphy
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.mediabrowser.AnimationTouchListener
import com.zalrebex.project.mediabrowser.SpeedListItemModel
import com.zalrebex.project.utils.AlertDialogUtils

import java.lang.ref.WeakReference

class ApplicationGalleryBrowserAdapter(
    activity: AppCompatActivity?,
    imagePaths: MutableList<ZangiMessage>?, pager: ViewPager?
) : PagerAdapter(), ApplicationGalleryBrowserAdapterItemDelegate,
    ApplicationGalleryBrowserAdapterVideoItemDelegate {
    private var activity: WeakReference<AppCompatActivity>? = null
    var imagePaths: MutableList<ZangiMessage>? = null
    val holderMap: MutableMap<String, ApplicationGalleryBrowserAdapterItem> =
        HashMap()
    /**
     * Reused pages are returned as the item and new pages as its view, so both forms are handled
     * here. Only the item form also drops the cache entry; the last call covers pages that were
     * returned as a RelativeLayout.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is com.zalrebex.project.mediabrowser.adapter.ApplicationGalleryBrowserAdapterItem) {
            (container as ViewPager).removeView(`object`.itemUi)
            holderMap.remove(`object`.message.msgId)
        }
        (container as ViewPager).removeView(if (`object` is RelativeLayout) `object` else null)
    }

    var animationTouchListener: AnimationTouchListener? = null
    override fun getCount(): Int {
        return if (imagePaths == null) 0 else imagePaths!!.size
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all live pages,
     * which is how update and removeMessageFromList refresh what is shown.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * This has to match the two return forms of instantiateItem: an item is compared by its
     * itemUi, and any other object by identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return if (`object` is ApplicationGalleryBrowserAdapterItem) {
            view === `object`.itemUi
        } else {
            view === if (`object` is RelativeLayout) `object` else null
        }
    }

    /**
     * This stores the caller's list reference itself, so later removals in removeMessageFromList
     * change that same list.
     */
    fun update(imagePaths: MutableList<ZangiMessage>?) {
        this.imagePaths = imagePaths
        notifyDataSetChanged()
    }

    /**
     * A linear search by msgId replaces only the first match and refreshes its cached item, if
     * there is one. There is no notifyDataSetChanged, so the pages are not rebuilt, and an unknown
     * id is ignored.
     */
    fun updateMessage(message: ZangiMessage) {
        var i = 0
        val size = if (imagePaths == null) 0 else imagePaths!!.size
        while (i < size) {
            if (imagePaths!![i].msgId == message.msgId) {
                imagePaths!![i] = message
                val item = holderMap[message.msgId]
                item?.update(message)
                break
            }
            i++
        }
    }

    /**
     * The cache entry is dropped even when no message matches. The index i runs alongside the
     * for-each loop, and the break right after removeAt stops the loop from advancing the iterator
     * over a list it has just changed, which would throw ConcurrentModificationException.
     */
    fun removeMessageFromList(msgId: String?) {
        holderMap.remove(msgId)
        if (imagePaths != null) {
            var i = 0
            for (message in imagePaths!!) {
                if (message.msgId == msgId) {
                    imagePaths!!.removeAt(i)
                    break
                }
                i++
            }
        }
        notifyDataSetChanged()
    }

    /**
     * A null msgId is keyed as "", so every message without an id shares one cache slot. A cached
     * item is refreshed with the message, and its view is added only when it has no parent,
     * because adding a view that already has a parent throws.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val path = imagePaths!![position]
        var holder: ApplicationGalleryBrowserAdapterItem? =
        holderMap[path.msgId ?: ""]
        if (holder != null) {
            holder.update(path)
            if (holder.itemUi.parent == null) {
                (container as ViewPager).addView(holder.itemUi)
            }
            return holder
        }
        var view: ApplicationGalleryBrowserAdapterItem?
        if (path.messageType == MessageType.video) {
            // isAutoPlayVideo starts true and is cleared below after any new item is built. So
            // only the first item this adapter creates can auto-play, and only if that item is a
            // video.
            view = ApplicationGalleryBrowserAdapterVideoItem(
                activity!!.get()!!,
                path,
                isAutoPlayVideo
            )
            (view as ApplicationGalleryBrowserAdapterVideoItem).videoDelegate =
                WeakReference<ApplicationGalleryBrowserAdapterVideoItemDelegate>(this)
            // On the page currently shown, the edit icon is hidden first, and then showPipBtn sets
            // both buttons from the transfer status.
            if (viewPager != null && viewPager!!.get() != null) {
                if (position == viewPager!!.get()!!.currentItem) {
                    if (delegate != null && delegate!!.get() != null) {
                        delegate!!.get()!!.setEditIconVisibility(false)
                    }
                }
            }
            showPipBtn(position, !path.isMessageTransferStatusFaild())
        } else {
            if (path.isGif()) {
                view = ApplicationGalleryBrowserAdapterGifItem(
                    activity!!.get()!!, path
                )
            } else {
                view = ApplicationGalleryBrowserAdapterImageItem(
                    activity!!.get()!!, path
                )
            }
            // Gif and image pages never offer the pip button, but it is hidden only when this page
            // is the current one.
            if (viewPager != null && viewPager!!.get() != null) {
                if (position == viewPager!!.get()!!.currentItem) {
                    if (delegate != null && delegate!!.get() != null) {
                        delegate!!.get()!!.setPipBtnVisiblity(false)
                    }
                }
            }
        }
        isAutoPlayVideo = false
        val itemView = view.itemUi
        view.delegate = WeakReference(this)
        holderMap[path.msgId ?: ""] = view
        (container as ViewPager).addView(itemView)
        // Without an animation listener, the root view consumes every touch by returning true and
        // forwards it to initGestureDetector, which passes it on only to a video item.
        if (animationTouchListener != null) {
            view.setOnTouchListenerAnimation(animationTouchListener!!)
        } else {
            itemView.setOnTouchListener { v, event ->
                initGestureDetector(event)
                true
            }
        }
        // A new page returns the view rather than the item, so destroyItem will not remove this
        // cache entry.
        return itemView
    }

    /**
     * The two buttons are set as opposites: isEnable true shows pip and hides edit, and false does
     * the reverse.
     */
    private fun showPipBtn(position: Int, isEnable: Boolean) {
        if (viewPager != null && viewPager!!.get() != null) {
            if (position == viewPager!!.get()!!.currentItem) {
                if (delegate != null && delegate!!.get() != null) {
                    delegate!!.get()!!.setPipBtnVisiblity(isEnable)
                }
                if (delegate != null && delegate!!.get() != null) {
                    delegate!!.get()!!.setEditIconVisibility(!isEnable)
                }
            }
        }
    }

    /**
     * After init this reference is never null, but its target may be null or already collected, so
     * callers check get() as well.
     */
    private val viewPager: WeakReference<ViewPager>?
    init {
        // The activity reference is set only when an activity is passed, yet instantiateItem
        // unwraps it with !!, so building pages needs a live activity.
        if (activity != null) this.activity = WeakReference<AppCompatActivity>(activity)
        this.imagePaths = imagePaths
        this.viewPager = WeakReference(pager)
    }

    override fun onItemViewClick(item: Any) {
        if (delegate != null && delegate!!.get() != null) {
            delegate!!.get()!!.onItemClick()
        }
    }

    override fun onVideoCompleted(item: ApplicationGalleryBrowserAdapterVideoItem) {
        if (delegate != null && delegate!!.get() != null) {
            delegate!!.get()!!.onVideoCompleted()
        }
    }

    override fun onHideBarsTimerFired(item: ApplicationGalleryBrowserAdapterVideoItem) {
        if (delegate != null && delegate!!.get() != null) {
            delegate!!.get()!!.onHideBarsTimerFired()
        }
    }

    /**
     * Returns true only when the current page's cached item is a video that reports it can pause
     * and has been paused. Any missing pager, message or item gives false.
     */
    fun stopMediaPlayer(): Boolean {
        if (viewPager == null || viewPager!!.get() == null) return false
        val position = viewPager!!.get()!!.currentItem
        val currentItem = this.getCurrentItem(position)
        if (currentItem != null) {
            val item = holderMap[currentItem.msgId]
            if (item != null && item is ApplicationGalleryBrowserAdapterVideoItem) {
                val videoUI = item
                if (videoUI.canPause() == true) {
                    videoUI.pause()
                    return true
                }
            }
        }
        return false
    }

    /**
     * The current message's file path is passed to play, with "" when it has none.
     */
    fun restartMediaPlayer() {
        if (viewPager == null || viewPager!!.get() == null) return
        val position = viewPager!!.get()!!.currentItem
        val currentItem = this.getCurrentItem(position)
        if (currentItem != null) {
            val item = holderMap[currentItem.msgId]
            if (item != null && item is ApplicationGalleryBrowserAdapterVideoItem) {
                val videoUI = item
                videoUI.play(currentItem.filePath ?: "")
            }
        }
    }

    fun cleanHolderMap() {
        holderMap.clear()
    }

    /**
     * This returns the video item's currentPosition, or 0 when the pager is gone or the current
     * page is not a cached video.
     */
    fun getCurrentVideoDuration(): Int {
        if (viewPager == null || viewPager!!.get() == null) return 0
        val position = viewPager!!.get()!!.currentItem
        val currentItem = this.getCurrentItem(position)
        if (currentItem != null) {
            val item = holderMap[currentItem.msgId]
            if (item != null && item is ApplicationGalleryBrowserAdapterVideoItem) {
                val videoUI = item
                return videoUI.currentPosition()
            }
        }
        return 0
    }

    /**
     * An index out of range throws inside the try, is caught and printed, and gives null. For
     * example, position 3 with two messages returns null.
     */
    fun getCurrentItem(position: Int?): ZangiMessage? {
        if (position == null) return null
        var result: ZangiMessage? = null
        try {
            if (imagePaths != null) {
                result = imagePaths!![position]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * The result is built from the current message's remote path with zero sizes and
     * CGRect.rectZero. It is null when the pager is gone or no message is at that position.
     */
    fun getCurrentGiphyResult(): GiphyResult? {
        if (viewPager == null || viewPager!!.get() == null) return null
        val position = viewPager!!.get()!!.currentItem
        val messageItem = this.getCurrentItem(position) ?: return null
        val gifResult = GiphyResult(
            messageItem.fileRemotePath,
            Giphy.gifPath(messageItem.fileRemotePath),  Giphy.gifThumbPath(
                messageItem.fileRemotePath
            ), 0f, 0f, CGRect.rectZero
        )
        Log.i("NEW_ANIM", "prepareMediaAnimation TR")
        return gifResult
    }

    /**
     * Every callback checks both the reference and its target, so an unset or collected delegate
     * silently drops events.
     */
    @JvmField
    var delegate: WeakReference<ApplicationGalleryBrowserAdapterDelegate>? = null
    private var isAutoPlayVideo = true
    /**
     * The two resource arrays are read as parallel lists. Each speed entry must parse as a Float,
     * and video_speed_text needs at least as many entries. Float.toString adds a decimal, so an
     * entry "2" gives the label "2.0x " plus the matching text. No entry is marked as selected.
     */
    fun showChnageVideoSpeed(activity: Activity) {
        val dialogItemModelList = ArrayList<SpeedListItemModel>()
        val stringDefault = activity.resources.getStringArray(ArrayResources.speed_arrays)
        val stringText = activity.resources.getStringArray(ArrayResources.video_speed_text)
        val speed = FloatArray(stringDefault.size)
        val speedValueList = Array(stringDefault.size) { "" }
        for ((i, v) in stringDefault.withIndex()) {
            speed[i] = v.toFloat()
        }
        for (i in stringDefault.indices) {
            speedValueList[i] = speed[i].toString() + "x" + " " + stringText[i]
            dialogItemModelList.add(SpeedListItemModel(speedValueList[i], speed[i], false))
        }
        val changeSpeedAdapter = ChangeSpeedAdapter(dialogItemModelList, activity)
        val builder = AlertDialogUtils.getAlertDialog(activity)
        builder.setTitle(null)
        builder.setCancelable(true)
        // The tapped row index maps back into speed because the rows were added in the same order.
        builder.setAdapter(
            changeSpeedAdapter
        ) { _, position ->
            changeVideoSpeed(speed[position])
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The window is resized after show: its width comes from AlertDialogUtils and its height
        // wraps the content.
        dialog.window!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A collected pager gives a null position, which getCurrentItem turns into null, so the method
     * returns early.
     */
    fun changeVideoSpeed(speed: Float?) {
        if (viewPager == null) return
        val position = viewPager?.get()?.currentItem
        val currentItem = this.getCurrentItem(position) ?: return
        val wItem = holderMap[currentItem.msgId] ?: return
        if (wItem is ApplicationGalleryBrowserAdapterVideoItem) {
            wItem.changeSpeed(speed)
        }
    }

    /**
     * Touches from any page are sent to whichever page is current, and only a video item acts on
     * them.
     */
    fun initGestureDetector(event: MotionEvent?) {
        if (viewPager == null) return
        val position = viewPager?.get()?.currentItem
        val currentItem = this.getCurrentItem(position) ?: return
        val wItem = holderMap[currentItem.msgId] ?: return
        if (wItem is ApplicationGalleryBrowserAdapterVideoItem) {
            wItem.initGestureDetector(event)
        }
    }

}
