/*
 * A RecyclerView adapter that shows gallery photo and video entries as ConversationGalleryItem
 * cells and lets a tap select or deselect them. Selection is not stored in the adapter: it lives
 * in the shared GallerySelectedManager.gallerySelectedArray and is looked up by gallery id
 * whenever a cell is bound or tapped. A tap runs a premium size check, toggles the entry in that
 * list, records cell x positions on nearby entries, notifies the delegate, updates selection
 * numbers and fills the thumbnail cache. The notifySelected methods empty the shared list first
 * and then rebuild it from their input.
 */
package com.zalrebex.project.bottomPanel

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Categories.getCount
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.fileWorker.TransferModel
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.screens.utils.ConversationBitmap
import com.zalrebex.project.utils.ChatUtils
import com.zalrebex.project.utils.ProjectUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Every cell is built with adapterWithHeight; context is cast to Activity when the premium dialog
 * is shown, so it must be an Activity on that path.
 */
class ConversationGalleryViewAdapter(var context: Context, var adapterWithHeight: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Outcomes of an add attempt, which the click handler turns into a toast and a selected or
     * unselected cell.
     */
    private enum class AddSelectedItemEnum {
        MAX_COUNT_LIMIT,
        VIDEO_WITH_PHOTO_LIMIT,
        VIDEO_WITH_VIDEO_LIMIT,
        ADDED_SUCCESSFUL,
        ADDED_UNSUCCESSFUL,
        FILE_NOT_EXIST
    }

    /**
     * Null until setItems runs, so getItemCount reports 0 and nothing is bound before then; the
     * list is the caller's own reference, not a copy.
     */
    private var mItems: MutableList<ObjectType>? = null
    /**
     * Set on every tap: true when the tap deselected the entry; it is passed to onScroll and
     * triggers a full rebind.
     */
    private var isRemoved: Boolean = false
    /**
     * onCreateViewHolder ignores the view type, so both values produce the same cell class.
     */
    private val PHOTO_ENTRY_INT = 0
    private val VIDEO_ENTRY_INT = 1
    /**
     * Must be set from outside; if it is not a LinearLayoutManager, the visible range used in the
     * click handler falls back to position 0.
     */
    var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Held weakly, so every delegate call is silently skipped once the delegate is collected.
     */
    var delegate: WeakReference<ConversationGalleryViewAdapterDelegate>? = null

    interface ConversationGalleryViewAdapterDelegate {

        /**
         * Receives the live shared selection list, not a snapshot.
         */
        fun onSelectionChanged(selectedItems: ArrayList<ImageVideoTransferModel>)

        /**
         * Default does nothing; position is the adapter position captured when the tapped cell was
         * bound.
         */
        fun onScroll(position: Int, isRemoved: Boolean) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = ConversationGalleryItem(context, adapterWithHeight)

        return ViewHolder(item)
    }

    /**
     * The selected state comes from the shared selection list, not from the cell, so a recycled
     * cell is always redrawn to match it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder.itemView as ConversationGalleryItem
        val isItemSelected = isItemSelected(mItems!![position])
        item.configureItem(mItems!![position], isItemSelected)

        if (mItems!![position] is PhotoEntry) {
            val photo = mItems!![position]
            if (photo is PhotoEntry) {
                // Stores the cell's x position at bind time on the entry itself.
                photo.positionX = item.x
            }
        }
        if (mItems!![position] is VideoEntry) {
            val video = mItems!![position]
            if (video is VideoEntry) {
                video.positionX = item.x
            }
        }

        // The listener is replaced on every bind and captures this bind's position, which is used
        // for all the mItems lookups below.
        item.setOnClickListener {
            // Checks the source the cell currently holds, while the rest of the handler indexes
            // mItems by the captured position.
            val isItemSelected = isItemSelected(item.source)
            var isSelected = true
            if (mItems!![position] is VideoEntry) {
                val videoEntry = mItems!![position] as? VideoEntry
                // Non-premium users cannot select a video flagged as over the size limit: the
                // dialog is shown and nothing else changes.
                if (!PremiumManager.isPremium && videoEntry != null && videoEntry.isFileSizeLargeThanMaxSize) {
                    PremiumManager.showDialogForPremium(context as Activity, StringResourceIds.file_size_should_not_exceed_400mb_text)
                    return@setOnClickListener
                }
            }
            when {
                isItemSelected -> {
                    // Renumbering runs before removal, while the tapped entry's own number can
                    // still be compared with the others in the list.
                    decrementItemCount(position)
                    // removeSelectedItem always returns true, so a deselect always leaves the cell
                    // unselected.
                    isSelected = !removeSelectedItem(item.source)
                    isRemoved = true
                }
                else -> {
                    isRemoved = false
                    // The non-null assertion throws if the cell has no source.
                    val result = addSelectedItem(item.source!!)
                    isSelected = when (result) {
                        AddSelectedItemEnum.ADDED_SUCCESSFUL -> true
                        AddSelectedItemEnum.VIDEO_WITH_PHOTO_LIMIT -> {
                            BaseScreen.showCustomToast(MainApplication.mainContext, StringResourceIds.gallery_image_or_video_limit)
                            false
                        }
                        AddSelectedItemEnum.VIDEO_WITH_VIDEO_LIMIT -> {
                            BaseScreen.showCustomToast(MainApplication.mainContext, StringResourceIds.gallery_video_limit)
                            false
                        }
                        // Returns from the listener early, so no delegate call, count update or
                        // setSelected happens and the cell keeps its look.
                        AddSelectedItemEnum.MAX_COUNT_LIMIT -> {
                            val text = String.format(Locale.getDefault(), MainApplication.mainContext.getString(StringResourceIds.gallery_selected_items_limit), ProjectUtils.getMaxCountForSendMedia())
                            BaseScreen.showCustomToast(MainApplication.mainContext, text)
                            return@setOnClickListener
                        }
                        AddSelectedItemEnum.FILE_NOT_EXIST -> {
                            BaseScreen.showCustomToast(MainApplication.mainContext, StringResourceIds.file_not_found_desc)
                            isSelected = false
                            isSelected
                        }
                        else -> false
                    }
                }
            }

            // Only a LinearLayoutManager gives a visible range; otherwise both ends are 0.
            val linearLayoutManager = layoutManager as? LinearLayoutManager
            val lastVisiblePosition = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
            val firstVisiblePosition = linearLayoutManager?.findFirstVisibleItemPosition()?: 0

            // The first visible entry gets the tapped cell's x position.
            if (mItems!![firstVisiblePosition] is PhotoEntry) {
                val photo = mItems!![firstVisiblePosition]
                if (photo is PhotoEntry) {
                    photo.positionX = item.x
                }
            }
            if (mItems!![firstVisiblePosition] is VideoEntry) {
                val video = mItems!![firstVisiblePosition]
                if (video is VideoEntry) {
                    video.positionX = item.x
                }
            }

            // The entry just past the last visible one also gets it, if it exists; with 10 items
            // and last visible 5, entry 6 is updated, with last visible 9 the check 10 < 10 fails
            // and nothing is touched.
            if (lastVisiblePosition + 1 < itemCount) {
                if (mItems!![lastVisiblePosition + 1] is PhotoEntry) {
                    val photo = mItems!![lastVisiblePosition + 1]
                    if (photo is PhotoEntry) {
                        photo.positionX = item.x
                    }
                }
                if (mItems!![lastVisiblePosition + 1] is VideoEntry) {
                    val video = mItems!![lastVisiblePosition + 1]
                    if (video is VideoEntry) {
                        video.positionX = item.x
                    }
                }
            }

            // onSelectionChanged runs before onScroll; on a successful add the delegate was
            // already told once inside addSelectedItem.
            delegate?.get()?.onSelectionChanged(GallerySelectedManager.gallerySelectedArray)
            delegate?.get()?.onScroll(position, isRemoved)

            // The number shown is the list size after the change, so selecting a third entry shows
            // "3".
            item.selectedItemsCount = "" + GallerySelectedManager.gallerySelectedArray.size
            // Storing the number on the entry lets decrementItemCount later decide which other
            // entries to renumber.
            if (mItems!![position] is PhotoEntry) {
                val photo = mItems!![position]
                if (photo is PhotoEntry) {
                    photo.selectedItemsCount = GallerySelectedManager.gallerySelectedArray.size
                }
            }
            if (mItems!![position] is VideoEntry) {
                val video = mItems!![position]
                if (video is VideoEntry) {
                    video.selectedItemsCount = GallerySelectedManager.gallerySelectedArray.size
                }

            }

            item.setSelected(isSelected)

            // Only a newly selected entry fills the thumbnail cache; a deselect skips this block.
            if (isSelected) {

                if (item.source is VideoEntry) {
                    val videoEntry = item.source as VideoEntry

                    // The memory cache is read under this entry's path, so only a bitmap already
                    // built for this file is copied.
                    var bitmap = CacheManager.getBitmapFromMemCache(videoEntry.path)
                    var bm: Bitmap? = null
                    if (bitmap != null) {
                        bm = bitmap.bitmap
                    }

                    if (bm != null) {
                        // Copied as mutable so the cached copy under the file path is a separate
                        // bitmap from the one just read.
                        bm = bm.copy(bm.config!!, true)
                        CacheManager.addBitmapToMemoryCache(videoEntry.path, ConversationBitmap(bm))
                    } else {
                        // Nothing cached for this path, so the thumbnail is built off the main
                        // thread.
                        GetThumnail(videoEntry.path, true).execute()
                    }
                } else if (item.source is PhotoEntry) {
                    // Same steps as the video branch, but the thumbnail is built as a photo.
                    val photoEntry = item.source as PhotoEntry

                    var bitmap = CacheManager.getBitmapFromMemCache(photoEntry.path)
                    var bm: Bitmap? = null
                    if (bitmap != null) {
                        bm = bitmap.bitmap
                    }

                    if (bm != null) {
                        bm = bm.copy(bm.config!!, true)
                        CacheManager.addBitmapToMemoryCache(photoEntry.path, ConversationBitmap(bm))
                    } else {
                        GetThumnail(photoEntry.path, false).execute()
                    }
                }
            }
            // A deselect changes the numbers of other selected entries, so every visible cell is
            // rebound, not just this one.
            if (isRemoved) {
                notifyDataSetChanged()
            }


        }
    }

    /**
     * Any type other than photo or video maps to 0, the same value as a photo.
     */
    override fun getItemViewType(position: Int): Int {
        val item = mItems!![position]
        when (item.type) {
            ObjTypesEnum.PHOTO_ENTRY -> return PHOTO_ENTRY_INT
            ObjTypesEnum.VIDEO_ENTRY -> return VIDEO_ENTRY_INT
            else -> return 0
        }
    }

    override fun getItemCount(): Int {
        return if (mItems == null) 0 else mItems!!.size
    }

    /**
     * The list is kept by reference, so the notifySelected methods later write into the caller's
     * list.
     */
    fun setItems(_items: MutableList<ObjectType>) {
        mItems = _items
        notifyDataSetChanged()
    }

    /**
     * Returns the shared list itself, so later selection changes show through it.
     */
    fun getSelectedItems(): List<ImageVideoTransferModel> {
        return GallerySelectedManager.gallerySelectedArray
    }

    /**
     * Empties the shared selection, reports the empty list to the delegate and rebinds every cell.
     */
    fun notifySelectedItems(selectedItems: List<ImageVideoTransferModel>) {
        cleareSelectedModels()
        delegate?.get()?.onSelectionChanged(GallerySelectedManager.gallerySelectedArray)
        notifyDataSetChanged()
    }

    /**
     * For each given photo, every mItems slot with the same imageId is replaced by that object and
     * added to the selection; photos with no match are dropped, and the selection follows the
     * input order, so [B, A] selects B then A.
     */
    fun notifySelectedImages(selectedItems: List<PhotoEntry>) {
        cleareSelectedModels()
        for (photo in selectedItems) {
            for (i in 0..mItems!!.size-1) {
                if (mItems!![i] is PhotoEntry && (mItems!![i]as PhotoEntry).imageId == photo.imageId) {
                    mItems!![i] = photo
                    addSelectedModel(photo)
                }
            }
        }
        delegate?.get()?.onSelectionChanged(GallerySelectedManager.gallerySelectedArray)
        notifyDataSetChanged()
    }

    /**
     * Same as notifySelectedImages, matched on videoId instead of imageId.
     */
    fun notifySelectedVideos(selectedItems: List<VideoEntry>) {
        cleareSelectedModels()
        for (photo in selectedItems) {
            for (i in 0..mItems!!.size-1) {
                if (mItems!![i] is VideoEntry && (mItems!![i] as VideoEntry).videoId == photo.videoId) {
                    mItems!![i] = photo
                    addSelectedModel(photo)
                }
            }
        }
        delegate?.get()?.onSelectionChanged(GallerySelectedManager.gallerySelectedArray)
        notifyDataSetChanged()
    }

    /**
     * removeList picks between GallerySelectedManager.removeAllList and clearAll; either way the
     * delegate is told and all cells rebind.
     */
    fun clearSelectedItems(removeList: Boolean = true) {
        if (removeList) {
            GallerySelectedManager.removeAllList()
        } else {
            GallerySelectedManager.clearAll()
        }
        delegate?.get()?.onSelectionChanged(GallerySelectedManager.gallerySelectedArray)
        notifyDataSetChanged()
    }

    /**
     * Only photo entries are searched, by matching galleryId against imageId; any other entry or
     * no match gives -1.
     */
    private fun indexOf(entry: ObjectType?): Int {
        if (entry is PhotoEntry) {
            val imageId = entry.imageId
            for (i in 0 until getCount(GallerySelectedManager.gallerySelectedArray)) {
                if (GallerySelectedManager.gallerySelectedArray[i].galleryId == imageId) {
                    return i
                }
            }
        }

        return -1
    }

    /**
     * Closes the gap left by a deselected entry: every selected photo or video numbered above the
     * tapped one drops by one, and entries numbered -1 are left alone. With entries numbered 1, 2
     * and 3, tapping 2 turns 3 into 2, leaves 1 as it is and does not change 2 itself.
     */
    private fun decrementItemCount(forIndex: Int) {
        var currentItemCount = -1
        if (mItems!![forIndex] is PhotoEntry) {
            // The non-null assertion throws if the photo was never given a number.
            currentItemCount = (mItems!![forIndex] as PhotoEntry).selectedItemsCount!!
        }
        if (mItems!![forIndex] is VideoEntry) {
            currentItemCount = (mItems!![forIndex] as VideoEntry).selectedItemsCount
        }
        val selectedItemsCount = getCount(GallerySelectedManager.gallerySelectedArray)
        var j = 0
        while (j < selectedItemsCount) {
            val item = GallerySelectedManager.gallerySelectedArray[j].galleryObject
            if (item is PhotoEntry) {
                if (currentItemCount < item.selectedItemsCount) {
                    if (item.selectedItemsCount == -1) {
                        j++
                        continue
                    }
                    item.selectedItemsCount = item.selectedItemsCount - 1
                }
            }
            if (item is VideoEntry) {
                if (currentItemCount < item.selectedItemsCount) {
                    if (item.selectedItemsCount == -1) {
                        j++
                        continue
                    }
                    item.selectedItemsCount = item.selectedItemsCount - 1
                }
            }
            j++
        }
    }


    /**
     * Photos are matched by imageId and videos by videoId; any other type searches for -1.
     */
    private fun isItemSelected(item: ObjectType?): Boolean {
        var itemId = -1
        if (item is PhotoEntry) {
            itemId = item.imageId
        } else if (item is VideoEntry) {
            itemId = item.videoId
        }
        return getTransferModel(itemId) != null
    }

    /**
     * The delegate is told here only when the list has become empty; the return value is always
     * true.
     */
    fun removeSelectedItem(obj: ObjectType?): Boolean {
        removeSelectedModel(obj)
        if (getCount(GallerySelectedManager.gallerySelectedArray) == 0) {
            delegate?.get()?.onSelectionChanged(GallerySelectedManager.gallerySelectedArray)
        }
        return true
    }

    private fun removeSelectedModel(type: ObjectType?) {
        GallerySelectedManager.removeFromList(type)
    }

    /**
     * Linear scan of the shared list; entries that are not ImageVideoTransferModel are skipped,
     * and matching uses galleryId alone.
     */
    private fun getTransferModel(galleryId: Int): TransferModel? {
        for (object1 in GallerySelectedManager.gallerySelectedArray) {
            var itemModel: ImageVideoTransferModel? = null
            if (object1 is ImageVideoTransferModel) {
                itemModel = object1
            }

            if (itemModel != null && itemModel.galleryId == galleryId) {
                return itemModel
            }
        }

        return null
    }

    /**
     * The count limit is checked before the file, so at the limit a missing file still reports
     * MAX_COUNT_LIMIT; premium users skip the limit entirely. With a maximum of 10 and 10 already
     * selected, a non-premium tap is refused.
     */
    private fun addSelectedItem(type: ObjectType): AddSelectedItemEnum {
        val maxSelectedItem = ProjectUtils.getMaxCountForSendMedia()

        if (GallerySelectedManager.gallerySelectedArray.size >= maxSelectedItem && !PremiumManager.isPremium) {
            return AddSelectedItemEnum.MAX_COUNT_LIMIT
        }

        if (!checkFileExist(type)) {
            return AddSelectedItemEnum.FILE_NOT_EXIST
        }

        addSelectedModel(type)
        delegate?.get()?.onSelectionChanged(GallerySelectedManager.gallerySelectedArray)
        return AddSelectedItemEnum.ADDED_SUCCESSFUL
    }

    fun removeSelected() {
    }

    /**
     * Null is treated as missing; any type other than photo or video counts as existing without a
     * file check.
     */
    private fun checkFileExist(type: ObjectType?): Boolean {
        var isExist = true
        if (type == null) return false
        when (type.type) {
            ObjTypesEnum.PHOTO_ENTRY -> isExist = File((type as PhotoEntry).path).exists()
            ObjTypesEnum.VIDEO_ENTRY -> isExist = File((type as VideoEntry).path).exists()
            else -> {}
        }

        return isExist
    }

    /**
     * Nothing is added when there is no current jid; otherwise the entry is added to the shared
     * list together with that jid.
     */
    fun addSelectedModel(type: ObjectType?) {
        if (type == null) {
            return
        }
        val currentJid = ConversationManager.getCurrentJid() ?: return
        when (type.type) {
            ObjTypesEnum.PHOTO_ENTRY -> GallerySelectedManager.addToList(type as PhotoEntry, currentJid)
            ObjTypesEnum.VIDEO_ENTRY -> GallerySelectedManager.addToList(type as VideoEntry, currentJid)
            else -> {}
        }

    }

    fun cleareSelectedModels() {
        GallerySelectedManager.removeAllList()
    }

    /**
     * Builds a thumbnail in the background and stores it with CacheManager.addBitmap; a null
     * isVideo is treated as false.
     */
    private class GetThumnail(private val filePath: String, private val isVideo: Boolean?) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg voids: Void): Void? {
            // The cache is checked again here because it may have been filled after the task was
            // started.
            val imageBitmap = CacheManager.getBitmapFromMemCache(filePath)
            var bitmap: Bitmap? = if (imageBitmap == null) null else imageBitmap.bitmap

            if (bitmap == null) {
                bitmap = ChatUtils.createThumbnails(filePath, isVideo == true)
                if (bitmap != null)
                    CacheManager.addBitmap(filePath, bitmap)
            }
            return null
        }
    }
}
