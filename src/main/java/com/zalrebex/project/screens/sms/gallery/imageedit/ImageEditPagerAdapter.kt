/*
 * Shows each selected gallery photo or video as a ViewPager page with a caption field, and ties
 * each caption to a group-member tag controller. The pager calls instantiateItem, which builds a
 * page from listAllItems, stores it in holderMap by position and then configures that item's
 * GroupMemberTagChooseViewController. The controllers live in a map on that type, keyed by gallery
 * object, so removeGalleryObjectMapFromTag is how entries are dropped. Caption edits are written
 * back to the transfer model and gallery entry. The delegate callbacks act on the page at
 * currentScrolledPagePosition, so the host must keep that field current.
 */
package com.zalrebex.project.screens.sms.gallery.imageedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zalrebex.project.MainApplication
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.fileWorker.VideoTransferModel
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.GroupMemberTagChooseViewControllerDelegate
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.BitmapUtil
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.screens.ui.SelectedToEditImageLayout
import com.zalrebex.project.screens.ui.SelectedToEditVideoLayout
import com.zalrebex.project.screens.widget.PasteEditText

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import app.resources2.ColorResources

/**
 * Pager adapter that also acts as the caption field's paste delegate and as the tag chooser's
 * delegate, so callbacks from both arrive here.
 */
class ImageEditPagerAdapter : PagerAdapter, GroupMemberTagChooseViewControllerDelegate, PasteEditText.PasteEditTextDelegate {
    private var listItems: List<PhotoEntry>? = null
    /**
     * Set only by the video-list constructor; the pager methods read listAllItems instead.
     */
    private var listItemsVideo: List<VideoEntry>? = null
    /**
     * Backs getCount and getItem; both use !!, so it must be non-null before the pager asks for
     * its count.
     */
    var listAllItems: List<ImageVideoTransferModel>? = null
    private var inflater: LayoutInflater? = null
    /**
     * Held weakly; instantiateItem calls get()!!, so building a page after the activity is gone
     * throws.
     */
    private lateinit var mContext: WeakReference<ZangiImageEditActivity>
    /**
     * Reassigned on every instantiateItem, so it points at the caption field of the most recently
     * built page, which may not be the visible one.
     */
    var description: PasteEditText? = null
    private var bul = 0
    private lateinit var mTouchListener: View.OnTouchListener
    /**
     * Replaced each time a video page is built, so all play buttons attach the controller created
     * last.
     */
    private var mediaController: MediaController? = null

    /**
     * Maps pager position to page view. instantiateItem overwrites entries and destroyItem never
     * removes them, so an entry may belong to a view no longer in the pager.
     */
    val holderMap: MutableMap<Int, RelativeLayout> = HashMap()
    /**
     * Read by didPickMemberForTag, groupMembersTagChooseViewDataSourceChanged and cursorIsMoved to
     * choose the page they act on.
     */
    var currentScrolledPagePosition: Int = 0
    /**
     * Used only with isInCropState, to hide the caption of this page when it is rebuilt.
     */
    internal var currentPagePosition: Int = 0
    private var isInCropState: Boolean = false
    private var fileNotFoundContainer: LinearLayout? = null

    /**
     * On playback end, puts the thumbnail back as background, detaches the media controller and
     * shows the play button, returning the page to its pre-play look.
     */
    fun setVideoCompleteListener(bitmap: Bitmap?, layout: SelectedToEditVideoLayout) {
        layout.videoView
                .setOnCompletionListener { mediaPlayer ->
                    setVideoBackground(bitmap, layout)
                    layout.videoView.setMediaController(null)
                    layout.playButtonVideoView.visibility = View.VISIBLE
                }
    }

    /**
     * Clearing the background first stops the thumbnail from covering the video while it plays;
     * the controller is attached only while playing.
     */
    fun setPlayButtonListener(path: String?, layout: SelectedToEditVideoLayout) {
        layout.playButtonVideoView
                .setOnClickListener { view ->
                    setVideoBackground(null, layout)
                    layout.videoView.setMediaController(mediaController)
                    layout.playButtonVideoView.visibility = View.GONE
                    if (!File(path).exists()) {
                        layout.videoView.setVideoPath(path)
                    }
                    layout.videoView.start()
                }
    }

    /**
     * requestLayout after each change makes the view redraw with the new or cleared background.
     */
    fun setVideoBackground(bitmap: Bitmap?, layout: SelectedToEditVideoLayout) {
        if (bitmap != null) {
            layout.videoView.background = BitmapDrawable(bitmap)
            layout.videoView.requestLayout()
        } else {
            layout.videoView.background = null
            layout.videoView.requestLayout()
        }
    }

    /**
     * Turns the EXIF orientation tag into degrees, for example ORIENTATION_ROTATE_90 gives 90. Any
     * other value, including flips, a missing tag or an exception while reading, gives 0.
     */
    private fun getCameraPhotoOrientation(file_path: String): Int {
        var rotate = 0
        try {
            val file = File(file_path)
            val exif = ExifInterface(file.absolutePath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    rotate = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    rotate = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    rotate = 270
                }
            }
            Log.i("RotateImage", "Exif orientation: $orientation")
            Log.i("RotateImage", "Rotate value: $rotate")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rotate
    }

    /**
     * Stores the video list and bul and gets a layout inflater from the activity. listAllItems
     * stays null here.
     */
    constructor(listItemsVideo: List<VideoEntry>?, mContext: WeakReference<ZangiImageEditActivity>, mTouchListener: View.OnTouchListener, bul: Int) {
        this.listItemsVideo = listItemsVideo
        this.mContext = mContext
        this.mTouchListener = mTouchListener
        this.bul = bul
        inflater = mContext.get()?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Main constructor used for paging: sets listAllItems and fixes bul at -111. No inflater is
     * fetched.
     */
    constructor(listAllItems: List<ImageVideoTransferModel>?, _context: WeakReference<ZangiImageEditActivity>, _mTouchListener: View.OnTouchListener) {
        this.listAllItems = listAllItems
        mContext = _context
        mTouchListener = _mTouchListener
        bul = -111
    }

    /**
     * Throws if listAllItems is null.
     */
    override fun getCount(): Int {
        return listAllItems!!.size
    }

    // Pages are always recreated when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Builds a video or photo page based on the item's gallery object type, adds it to the
     * container and holderMap, then configures tagging. The view itself is returned, matching the
     * identity check in isViewFromObject. For any other type no view is built, and the final !!
     * throws unless holderMap still has an entry at that position.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val model = getItem(position) as ImageVideoTransferModel
        if (model.galleryObject!!.type == ObjTypesEnum.VIDEO_ENTRY) {
            val viewLayout = SelectedToEditVideoLayout(mContext.get()!!)
            holderMap.put(position, viewLayout)
            viewLayout.model = model
            var videoEntry = model.galleryObject as VideoEntry
            description = viewLayout.descriptionEditTextVideo
            if (description != null) {
                description!!.setText(model.caption)
            }

            // A new controller per video page, bound to the activity; it overwrites the shared
            // field.
            mediaController = MediaController(mContext.get()!!)
            viewLayout.descriptionEditTextVideo.delegate = WeakReference(this)
            val path = videoEntry.path
            // Only an existing file gets a caption watcher, a prepared video and a thumbnail;
            // otherwise the page shows the not-found container.
            if (File(path!!).exists()) {
                videoEntry.isFileExist = true
                // Every edit is copied into both the video entry and the model caption. In group
                // conversations the item's tag controller is told, so it can react to the new
                // text.
                viewLayout.descriptionEditTextVideo.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable) {
                        videoEntry.setDescription(s.toString())
                        model.caption = s.toString()
                        if (ConversationManager.currentConversation != null && ConversationManager.currentConversation!!.isGroup) {
                            val controller = GroupMemberTagChooseViewController.map[model.galleryObject]
                            controller?.textChanged()
                        }
                        viewLayout.requestLayout()
                    }
                })
                // A freshly built view is not playing, so the play button normally starts visible.
                if (!viewLayout.videoView.isPlaying()) {
                    viewLayout.playButtonVideoView.visibility = View.VISIBLE
                }
                // Setting the path now prepares the video before the first tap.
                viewLayout.videoView.setVideoPath(videoEntry.path)
                // Does the same steps as setPlayButtonListener, inline against this page's
                // videoEntry.
                viewLayout.playButtonVideoView.setOnClickListener { view ->
                    setVideoBackground(null, viewLayout)
                    viewLayout.videoView.setMediaController(mediaController)
                    viewLayout.playButtonVideoView.visibility = View.GONE
                    if (!File(videoEntry.path).exists()) {
                        viewLayout.videoView.setVideoPath(videoEntry.path)
                    }
                    viewLayout.videoView.start()
                }
                // Tries a thumbnail from the file URI first. If none comes back, it asks
                // MediaStore for a MINI_KIND thumbnail by the entry's videoId.
                var bitmapThumbnail = BitmapUtil.getThumbnail(mContext.get(), Uri.parse(videoEntry.path))
                if (bitmapThumbnail == null) {
                    bitmapThumbnail = MediaStore.Video.Thumbnails.getThumbnail(mContext.get()?.contentResolver, videoEntry.videoId.toLong(), MediaStore.Video.Thumbnails.MINI_KIND, null)
                }

                // The thumbnail covers the idle video until play is tapped, and the completion
                // listener restores it afterwards.
                setVideoBackground(bitmapThumbnail, viewLayout)

                setVideoCompleteListener(bitmapThumbnail, viewLayout)
            } else {
                // Records the missing file on the entry and swaps the caption and content
                // containers for the not-found container.
                videoEntry.isFileExist = false
                viewLayout.descriptionEditTextVideo.visibility = View.GONE
                viewLayout.filExistContainer.visibility = View.GONE
                viewLayout.fileNotFoundContainer.visibility = View.VISIBLE
            }

            container.addView(viewLayout)

        } else if (model.galleryObject!!.type == ObjTypesEnum.PHOTO_ENTRY) {
            val viewLayout = SelectedToEditImageLayout(mContext.get()!!)

            holderMap.put(position, viewLayout)
            viewLayout.model = model
            val photoVIew = viewLayout.imageView
            description = viewLayout.descriptionEditText
            if (description != null) {
                // The paste delegate is set only when the photo layout has a caption field.
                description!!.delegate = WeakReference(this)
            }
            // Points at the not-found container of the latest photo page only.
            fileNotFoundContainer = viewLayout.fileNotFoundContainer

            viewLayout.drawingLayout
            val posPhoto = model.galleryObject as PhotoEntry?
            if (description != null) {
                description!!.setText(model.caption)
            }
            if (description != null) {
                // The model caption is updated before the photo entry's description; group tag
                // handling follows, as on the video page.
                description!!.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable) {
                        model.caption = s.toString()
                        posPhoto?.setDescription(s.toString())
                        if (ConversationManager.currentConversation != null && ConversationManager.currentConversation!!.isGroup) {
                            val controller = GroupMemberTagChooseViewController.map[model.galleryObject]
                            controller?.textChanged()
                        }
                        viewLayout.requestLayout()
                    }
                })
            }
            // Since pages are rebuilt on data changes, this keeps the caption hidden on the
            // cropped page when it is rebuilt during crop.
            if (isInCropState && currentPagePosition == position) {
                description?.visibility = View.INVISIBLE
            }
            // An edited copy wins over the original. For example, if editedPath is non-empty after
            // cropping, that file is checked and shown.
            var path = ""
            if (!TextUtils.isEmpty(posPhoto!!.editedPath)) {
                path = posPhoto.editedPath!!
            } else {
                path = posPhoto.path!!
            }
            // A missing file hides the caption and the image and shows the not-found container.
            // The flag is also stored on the entry.
            if (!File(path).exists()) {
                posPhoto.setFileExist(false)
                if (description != null) {
                    description!!.visibility = View.GONE
                }

                if (fileNotFoundContainer != null) {
                    fileNotFoundContainer!!.visibility = View.VISIBLE
                }
                if (photoVIew != null) photoVIew.visibility = View.GONE
            } else {
                posPhoto.setFileExist(true)
                if (photoVIew != null) photoVIew.visibility = View.VISIBLE
                if (description != null) {
                    description!!.visibility = View.VISIBLE
                }

                if (fileNotFoundContainer != null) {
                    fileNotFoundContainer!!.visibility = View.GONE
                }

                // Scale the image off the main thread, then show it rotated by its EXIF orientation
                MainApplication.mainExecutor2.execute {
                    try {
                        // Scales the image down to IMAGE_MAX_SIZE on the executor so decoding
                        // stays off the main thread.
                        val bitmap = ZangiFileUtils.scaleImageWithPerformance(path, ZangiImageEditActivity.IMAGE_MAX_SIZE)
                        // Posted back to the main handler because views may only be touched there.
                        // The EXIF read in getCameraPhotoOrientation also runs there.
                        MainApplication.mainHandler.post {
                            photoVIew?.setRotatedBitmap(bitmap, getCameraPhotoOrientation(path))
                            if (isInCropState) {
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            container.addView(viewLayout)
            // Tags the photo page with a value derived from VIEW_PAGE and its position; video
            // pages get no tag.
            val viewTag = ZangiImageEditActivity.VIEW_PAGE + position
            viewLayout.tag = viewTag
        }
        // Runs after holderMap is filled, since the controller setup looks up the page view by
        // position.
        configureGroupMemberTagChooseViewController(model, position)
        return holderMap[position]!!
    }

    /**
     * Resets and removes the tag controller of every item in listAllItems. The map belongs to the
     * controller type, so without this its entries outlive the adapter.
     */
    fun removeGalleryObjectMapFromTag() {
        listAllItems?.forEach {
            val controller = GroupMemberTagChooseViewController.map[it.galleryObject]
            controller?.ressetController()
            GroupMemberTagChooseViewController.map.remove(it.galleryObject)
        }
    }

    /**
     * Takes effect only when pages are rebuilt, together with setIsInCropState.
     */
    fun setCurrentPagePosition(currentPagePosition: Int) {
        this.currentPagePosition = currentPagePosition
    }

    fun setIsInCropState(isInCropState: Boolean) {
        this.isInCropState = isInCropState
    }

    /**
     * Removes the view only; its holderMap entry stays.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as RelativeLayout)
    }

    /**
     * Pages are keyed by the view itself, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `object` === view
    }

    /**
     * Throws if listAllItems is null or position is out of range.
     */
    fun getItem(position: Int): Any {
        return listAllItems!![position]
    }

    /**
     * Focuses the caption only if the page at position is a photo page; otherwise the safe cast
     * gives null and nothing happens.
     */
    fun updateTextDescriptionImageRequest(position: Int) {
        val viewLayout = holderMap[position] as? SelectedToEditImageLayout
        viewLayout?.descriptionEditText?.requestFocus()
    }

    /**
     * Same as the photo case, for a video page's caption field.
     */
    fun updateTextDescriptionVideoRequest(position: Int) {
        val viewLayout = holderMap[position] as? SelectedToEditVideoLayout
        viewLayout?.descriptionEditTextVideo?.requestFocus()
    }

    /**
     * Returns unless a pager is given and its current item is a VideoTransferModel. It then
     * proceeds only if holderMap has no page at position or a video page there. The page paused is
     * the one at viewPager.currentItem, not at position.
     */
    fun stopCurrentVideo(position: Int, viewPager: ViewPager?) {
        if (viewPager == null) {
            return
        }

        if (listAllItems == null) {
            return
        }

        if (listAllItems!![viewPager.currentItem] !is VideoTransferModel) {
            return
        }


        if ((holderMap[position] == null || holderMap[position] is SelectedToEditVideoLayout)) {
            var viewLayout = holderMap[viewPager.currentItem] as SelectedToEditVideoLayout?
            if (mediaController!!.isShowing) {
                mediaController!!.hide()
            }
            // Pausable and playing videos get the same treatment: pause, show the play button and
            // detach the controller.
            if (viewLayout != null && viewLayout.videoView.canPause()) {
                viewLayout.videoView.pause()
                viewLayout.playButtonVideoView.visibility = View.VISIBLE
                viewLayout.videoView.setMediaController(null)
            } else if (viewLayout != null && viewLayout.videoView.isPlaying()) {
                viewLayout.videoView.pause()
                viewLayout.playButtonVideoView.visibility = View.VISIBLE
                viewLayout.videoView.setMediaController(null)
            }
        }
    }


    /**
     * Runs only when a current conversation exists and is a group. It passes the page, the
     * conversation, that page's caption field and this adapter as delegate to the item's
     * controller. If no controller is registered for the gallery object, nothing happens.
     */
    private fun configureGroupMemberTagChooseViewController(model: ImageVideoTransferModel?, position: Int) {
        if (ConversationManager.currentConversation != null && (ConversationManager.currentConversation?.isGroup ?: true)) {
            // A missing page falls into this branch and returns at the null check.
            if (holderMap[position] == null || holderMap[position]!! is SelectedToEditImageLayout) {
                val viewLayout = holderMap[position] as SelectedToEditImageLayout?
                if (viewLayout == null) return
                val controller = GroupMemberTagChooseViewController.map[model?.galleryObject]
                controller?.configureGroupMemberTagChooseViewController(viewLayout, ConversationManager.currentConversation!!, viewLayout.descriptionEditText, this)
            } else if (holderMap[position] is SelectedToEditVideoLayout?) {
                val viewLayout = holderMap[position] as SelectedToEditVideoLayout?
                if (viewLayout == null) return
                val controller = GroupMemberTagChooseViewController.map[model?.galleryObject]
                controller?.configureGroupMemberTagChooseViewController(viewLayout, ConversationManager.currentConversation!!, viewLayout.descriptionEditTextVideo, this)
            }
        }
    }

    /**
     * Creates a controller with three color resources and stores it for the model's gallery
     * object, replacing any earlier one.
     */
    private fun createGalleryObjectMapFromTag(model: ImageVideoTransferModel?, position: Int) {
        val controller = GroupMemberTagChooseViewController(ColorResources.transparent_action_bar_color, ColorResources.transparent_color, ColorResources.color_white)

        if (GroupMemberTagChooseViewController.map.containsKey(model?.galleryObject)) {
            GroupMemberTagChooseViewController.map.remove(model?.galleryObject)
        }
        GroupMemberTagChooseViewController.map.put(model?.galleryObject, controller)
    }

    /**
     * Returns early only when the conversation is known and not a group; with no conversation the
     * caption is still updated. It writes the picked text into the caption of the item at
     * currentScrolledPagePosition.
     */
    override fun didPickMemberForTag(trimmedString: Editable) {
        if (ConversationManager.currentConversation != null && !ConversationManager.currentConversation!!.isGroup) return

        val model = listAllItems?.get(currentScrolledPagePosition)
        model?.caption = trimmedString.toString()
    }

    /**
     * Recomputes the tag controller's frame from the current page's layout and model, then
     * invalidates the page so it redraws. A page without a model is skipped.
     */
    override fun groupMembersTagChooseViewDataSourceChanged() {
        if (ConversationManager.currentConversation != null && !ConversationManager.currentConversation!!.isGroup) return


        if (holderMap[currentScrolledPagePosition] is SelectedToEditImageLayout) {
            val viewLayout = holderMap[currentScrolledPagePosition] as SelectedToEditImageLayout?
            if (viewLayout == null) return
            if (viewLayout.model == null) return
            GroupMemberTagChooseViewController.map[viewLayout.model!!.galleryObject]?.frame = viewLayout.getGroupMemberTagChooseViewFrame(viewLayout.model!!)
            viewLayout.invalidate()
        } else if (holderMap[currentScrolledPagePosition] is SelectedToEditVideoLayout) {
            val viewLayout = holderMap[currentScrolledPagePosition] as SelectedToEditVideoLayout?
            if (viewLayout == null) return
            if (viewLayout.model == null) return
            GroupMemberTagChooseViewController.map[viewLayout.model!!.galleryObject]?.frame = viewLayout.getGroupMemberTagChooseViewFrame(viewLayout.model!!)
            viewLayout.invalidate()
        }
    }

    /**
     * Forwards cursor moves in the current page's caption to that item's tag controller; the type
     * checks make the casts below non-null.
     */
    override fun cursorIsMoved() {
        if (ConversationManager.currentConversation != null && !ConversationManager.currentConversation!!.isGroup) return


        if (holderMap[currentScrolledPagePosition] is SelectedToEditImageLayout) {
            val viewLayout = holderMap[currentScrolledPagePosition] as SelectedToEditImageLayout
            if (viewLayout.model != null) {
                val controller = GroupMemberTagChooseViewController.map[viewLayout.model!!.galleryObject]
                controller?.cursorIsMoved()
            }
        } else if (holderMap[currentScrolledPagePosition] is SelectedToEditVideoLayout) {
            val viewLayout = holderMap[currentScrolledPagePosition] as SelectedToEditVideoLayout
            if (viewLayout.model != null) {
                val controller = GroupMemberTagChooseViewController.map[viewLayout.model!!.galleryObject]
                controller?.cursorIsMoved()
            }
        }
    }
}
