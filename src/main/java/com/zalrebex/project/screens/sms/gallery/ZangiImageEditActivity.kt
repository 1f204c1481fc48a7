/*
 * Shows the media items held in the shared GallerySelectedManager selection as full-screen pages
 * with a thumbnail strip, and sends them all to the current conversation when the user confirms.
 * onCreate copies the shared selection into mSelectedItems, and the pager and strip adapters both
 * work on that same list, so every removal or reload is followed by notify calls on both. Page
 * changes keep the strip scroll, the menu icons and mRecyclerViewLastPosition in step. A photo
 * edited in the separate editor screen comes back as a uri and is re-rendered by
 * SaveEditImageAsync, which writes a new file under PathManager.TEMP_DIR and rebuilds that item's
 * model. On confirm, edited files are moved to INCOMING_DIR and SendAllItemsAsync has each model
 * create and send its own message on a background executor; onDestroy deletes TEMP_DIR source
 * files unless needToDelete was cleared first.
 */
package com.zalrebex.project.screens.sms.gallery

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.captureImageAndVideo.CameraActivity
import com.zalrebex.project.captureImageAndVideo.CameraManager
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.fileWorker.FileTransferGalleryHelper
import com.zalrebex.project.core.fileWorker.ImageTransferModel
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.fileWorker.VideoTransferModel
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.asyncTransferThread
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.sms.gallery.enums.AdditionalSettingsKeys
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.screens.sms.gallery.enums.WorkType
import com.zalrebex.project.screens.sms.gallery.imageedit.ImageEditPagerAdapter
import com.zalrebex.project.screens.sms.gallery.imageedit.ImageEditRecyclerAdapter
import com.zalrebex.project.screens.sms.gallery.imageedit.MonitoredActivity
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager
import com.zalrebex.project.screens.sms.gallery.interfaces.SelectionChangeListener
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.utils.ProjectUtils

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Most GalleryScreenManager members are implemented as empty bodies or fixed return values. The
 * working state is mSelectedItems plus the flags below, and the companion also holds static flags
 * that outlive one instance.
 */
class ZangiImageEditActivity : MonitoredActivity(), GalleryScreenManager, ImageEditActivityUi.ImageEditActivityUiDelegate, CropImageViewDelegate, ZKeyboardHeightObserver {
    var rotationAngel = 0
    /**
     * Filled from the IS_FOR_GROUP extra or by setForGroup, and passed to SendAllItemsAsync when
     * sending. When the activity is recreated from saved state it is not read back, so it keeps
     * its default of false.
     */
    private var isFroGroup = false
    /**
     * The destination for sending. It is set from the intent extra, from saved state, or through
     * setDestinationNumber, and sendAllItem hands it to the task as params[0].
     */
    private var mDestinationNumber: String? = null
    var uiView: ImageEditActivityUi? = null
    private var audioItem: MenuItem? = null
    private var menuActionBar: Menu? = null
    /**
     * Index of the last selected page. The remove button deletes the item at this index,
     * onPageSelected compares against it to choose the strip scroll direction, and it is saved
     * across recreation.
     */
    private var mRecyclerViewLastPosition = 0
    /**
     * Set on the first rotate_btn tap so that later taps return at once.
     */
    private var isRotateInProgress = false
    private var drawingLayout: RelativeLayout? = null
    /**
     * True while drawn overlays on the current page still have to be rendered into the image.
     * Leaving edit mode, confirming or pausing checks this flag, and it is saved across
     * recreation.
     */
    private var needToSave = false
    /**
     * While true, the gallery button stays hidden and iconsVisibility leaves the menu as it is.
     * The flag is saved together with cropRect so the crop state comes back after recreation.
     */
    private var isInCropState = false
    var isAudioOn = true
    var imageEditRecyclerAdapter: ImageEditRecyclerAdapter? = null
    var viewParAdapter: ImageEditPagerAdapter? = null
    /**
     * Bitmap of the current photo, taken from the image view's drawable in startCropping or
     * decoded from the editor's result uri. onSaveBtnClicked does nothing while this is null.
     */
    private var bitmap: Bitmap? = null
    /**
     * The crop rectangle in bitmap coordinates. rotate_btn turns it by a quarter turn, and it is
     * parcelled into saved state only while in crop state.
     */
    private var cropRect: RectF? = null
    private var imageView: ImageView? = null
    /**
     * Starts true. onDestroy deletes the TEMP_DIR source files of the selected items only while it
     * is still true. Confirm, the gallery button and onSaveInstanceState clear it so those files
     * survive for sending, for the gallery screen or for recreation.
     */
    private var needToDelete = true
    /**
     * When true, SendAllItemsAsync gives every model a new msgId and drops its transferBean before
     * sending, so that an edited item is sent as a new message.
     */
    private var resetItem: Boolean = false
    private val handler = Handler()

    /**
     * Selects whether the current page's drawing layout receives mTouchListener (DrawMode) or has
     * no touch listener at all (CropMode).
     */
    enum class TouchListenerMode {
        CropMode,
        DrawMode
    }

    /**
     * Always returns false, so it never consumes a touch and events still reach the views beneath.
     * The same instance is also handed to the pager adapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val mTouchListener = View.OnTouchListener { v, event ->
        false
    }

    /**
     * Finds the current page by its tag, VIEW_PAGE followed by the page index (for example
     * "view_page_name2" for page 2), and caches that page's drawingLayout and imageView as a side
     * effect. If the page view has not been created, both fields become null and neither branch
     * does anything.
     */
    private fun setTouchListenerMode(mode: TouchListenerMode) {
        val drawView = uiView?.mViewPager?.findViewWithTag<View>(VIEW_PAGE + uiView?.mViewPager?.currentItem)
        drawingLayout = drawView?.findViewById<View>(R.id.drawing_layout) as RelativeLayout?
        imageView = drawingLayout?.findViewById<View>(R.id.image_view) as ImageView?
        when (mode) {
            TouchListenerMode.DrawMode -> {
                if (drawingLayout != null) {
                    drawingLayout!!.setOnTouchListener(mTouchListener)
                }
            }
            TouchListenerMode.CropMode -> {
                if (drawingLayout != null) {
                    drawingLayout!!.setOnTouchListener(null)
                }
            }
        }
    }

    /**
     * Handles the remove button and the gallery button. The remove branch acts on
     * mRecyclerViewLastPosition, so it relies on onPageSelected having kept that index current.
     */
    var mClickListener: View.OnClickListener = View.OnClickListener { v ->
        val id = v.id
        if (id == R.id.remove_btn) {
            // The item is removed from the shared manager by index and then from the local list by
            // the model the manager returned, so both lists must be in the same order.
            val model = GallerySelectedManager.removeFromList(mRecyclerViewLastPosition)
            mSelectedItems.remove(model)
            GroupMemberTagChooseViewController.map.remove(model?.galleryObject)
            // Only files under PathManager.TEMP_DIR are deleted, which leaves files that live
            // elsewhere untouched. Any gallery object that is not a PHOTO_ENTRY is cast to
            // VideoEntry.
            if (model?.galleryObject != null && model.galleryObject?.type == ObjTypesEnum.PHOTO_ENTRY) {
                val path = (model.galleryObject as PhotoEntry).path
                if (path.contains(PathManager.TEMP_DIR)) {
                    File((model.galleryObject as PhotoEntry).path).delete()
                }
            } else if (model?.galleryObject != null) {
                val path = (model.galleryObject as VideoEntry).path
                if (path.contains(PathManager.TEMP_DIR)) {
                    File((model.galleryObject as VideoEntry).path).delete()
                }
            }
            // Removing the last item closes the screen, but the notify calls below still run
            // before the activity finishes.
            if (mSelectedItems.isEmpty()) {
                onBackPressed()
            }
            viewParAdapter?.notifyDataSetChanged()
            imageEditRecyclerAdapter?.notifyItemRemoved(mRecyclerViewLastPosition)
            // Rebinds the items that moved up one place. For example, removing index 1 from four
            // items leaves a size of 3, so the range starts at 1 and covers 2 items.
            imageEditRecyclerAdapter?.notifyItemRangeChanged(mRecyclerViewLastPosition, mSelectedItems.size - mRecyclerViewLastPosition)
            isVisiblityGalleryButton()
        } else if (id == R.id.gallery_button) {
            // The selected items go back to the gallery screen, so their temp files must survive
            // this activity's onDestroy.
            needToDelete = false

            val bundle = Bundle()
            val destinationNumber = conversationId
            bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, destinationNumber)
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, isGroup(destinationNumber))
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FROM_IMAGE_BROWSER_PAGE, isFromImageBrowserPage)
            if (mSelectedItems.isNotEmpty()) {
                bundle.putBoolean(ZangiFileGalleryActivity.HAVE_SELECTED_LIST, true)
            }
            // The shared manager is refilled from the current list so the gallery screen opens
            // with the same selection. HAVE_SELECTED_LIST is only added when something is
            // selected.
            GallerySelectedManager.clearAll()
            GallerySelectedManager.addAll(mSelectedItems)
            // VIDEO_PICKER_REQUEST_CODE has the same value as PHOTO_PICKER_REQUEST_CODE (1001).
            // This result is therefore handled by the PHOTO_PICKER branch of onActivityResult,
            // which reloads mSelectedItems from the manager.
            screenService.openZangiFileGalleryActivityForResult(this, DestinationType.SELECT_IMAGE_AND_VIDEO, VIDEO_PICKER_REQUEST_CODE, bundle)
        }
    }

    /**
     * Resolved in a fixed order: the messaging service's current chat, then ConversationManager's
     * current jid, then the DESTINATION_NUMBER_KEY intent extra. The intent branch can still
     * return null when the extra is absent.
     */
    private val conversationId: String?
        private get() {
            return if (ZangiMessagingService.getInstance().currChat != null) {
                Log.i(TAG, "getConversationId currChat = " + ZangiMessagingService.getInstance().currChat.conversationId)
                ZangiMessagingService.getInstance().currChat.conversationId
            } else if (ConversationManager.getCurrentJid() != null) {
                Log.i(TAG, "getConversationId currentJid = " + ConversationManager.getCurrentJid())
                ConversationManager.getCurrentJid()
            } else if (intent != null) {
                Log.i(TAG, "getConversationId intent = " + intent.extras?.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY))
                intent.extras?.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY)
            } else {
                Log.i(TAG, "getConversationId null")
                null
            }
        }

    /**
     * An id containing "gid" gives true. Otherwise the result is true only when the id contains
     * "pid", and a null id gives false. For example, "x_pid_7" gives true and "x_7" gives false.
     */
    private fun isGroup(conversationId: String?): Boolean {
        if (conversationId != null && conversationId.contains("gid")) {
            return true
        } else if (conversationId == null || !conversationId.contains("pid")) {
            return false
        }
        return true
    }

    /**
     * This single list instance is shared by both adapters, so any change to it has to be followed
     * by notify calls on each of them.
     */
    private val mSelectedItems = ArrayList<ImageVideoTransferModel>()
    /**
     * Click callback from ImageEditActivityUi. The ids handled are the edit bar buttons and the
     * bottom bar's confirm and cancel buttons.
     */
    override fun clickFunctionality(id: Int) {
        when (id) {
            // Renders the current bitmap, if there is one, into a new file and sets resetItem so
            // that sending creates fresh message ids. It then leaves crop mode and detaches touch
            // handling from the drawing layout.
            R.id.done_draw_btn -> {
                resetItem = true
                onSaveBtnClicked()
                changeViewsVisibilityFromCrop(false, true)
                cropRect = null
                isInCropState = false
                drawingLayout?.setOnTouchListener(null)
            }
            R.id.cancel_draw_btn -> {
                cancelCrop()
            }
            // Example: with a bitmap height of 1000 and a crop rect of left 100, top 50, right
            // 400, bottom 250, the new rect is left 50, top 600, right 250 (50 plus height 200),
            // bottom 900 (600 plus width 300). With no crop rect and a bitmap of height H, the
            // result is (0, H, 0, H).
            R.id.rotate_btn -> {
                if (isRotateInProgress) {
                    return
                }
                isRotateInProgress = true
                // Posts a layout pass that adds a 60dp bottom margin to the image when it is
                // nearly as tall as the screen.
                setCropViewLayoutParams(true)
                // turn the crop rectangle by a quarter, mirrored against the bitmap height
                val top = if (cropRect != null) cropRect!!.top.toInt() else 0
                val baseWidth = if (bitmap != null) bitmap!!.height.toFloat() else 0F
                val realWidth = if (cropRect != null) cropRect!!.right else 0f
                val cropRect1 = RectF(top.toFloat(), (baseWidth - realWidth).toInt().toFloat(), top.toFloat() + if (cropRect != null) cropRect!!.height() else 0.0f,
                        (baseWidth - realWidth).toInt().toFloat() + if (cropRect != null) cropRect!!.width() else 0.0f)
                cropRect = cropRect1
            }
            // Disabling the confirm button blocks a second tap. needToDelete is cleared so that
            // onDestroy does not delete the temp files about to be sent.
            R.id.bottom_bar_confirm -> {
                uiView?.tvConfirm?.isClickable = false
                needToDelete = false
                for (i in 0 until mSelectedItems.size) {
                    val gallerySelectedImage = mSelectedItems[i]
                    if (gallerySelectedImage is ImageTransferModel) {
                        // saveEditImage starts an AsyncTask, so the new file and the model changes
                        // it makes happen after this call returns. needToSave is cleared so this
                        // happens at most once per confirm.
                        if (needToSave) {
                            saveEditImage(null, true)

                            needToSave = false
                        }
                        val entry = gallerySelectedImage.galleryObject as PhotoEntry
                        // Only files whose path contains ZANGI_EDIT are moved. For example, an
                        // edited file named Zangi_Editor123.jpg becomes INCOMING_DIR plus
                        // Zangi_Editor123.jpg. The model's urls are switched before the copy, and
                        // the source is deleted only if copyFile does not throw.
                        if (!TextUtils.isEmpty(entry.editedPath) && entry.editedPath.contains(ZANGI_EDIT)) {

                            val incomePath = entry.editedPath
                            val editedImageName = entry.editedPath.substring(entry.editedPath.lastIndexOf("/") + 1)
                            val newPath: String = PathManager.INCOMING_DIR + editedImageName
                            val oldImageFile = File(incomePath)
                            gallerySelectedImage.imageUrl = newPath
                            gallerySelectedImage.transferBean?.fileUrl = newPath
                            (gallerySelectedImage.galleryObject as PhotoEntry).editedPath = newPath
                            // Flags the model to rebuild its transfer bean, because its file url
                            // has changed.
                            gallerySelectedImage.prepareTransferBeanAgain = true
                            try {
                                ZangiFileUtils.copyFile(oldImageFile, File(newPath))
                                oldImageFile.delete()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Finishes the capture screen through its weak reference if that activity is still
                // alive.
                val reference = CameraActivity.instance
                if (reference != null) {
                    val activity = reference.get() as CameraActivity?
                    if (activity != null) {
                        activity.finish()
                    }
                }

                // The send task is started before this screen finishes. It holds the list and this
                // activity as its context.
                sendAllItem()

                val convRef = ConversationManager.conversationScreenRef
                val conversationScreen = if (convRef != null) convRef.get() as ConversationView? else null
                // Tells a live conversation screen to drop its reply view on its next update.
                conversationScreen?.isForceDeleteReplyView = true

                setResult(Activity.RESULT_OK)

                // When opened from the image browser, closing also has to close the browser and
                // make sure the conversation is shown.
                if (isFromImageBrowserPage) {
                    finishByImageBrowser()
                } else {
                    finish()
                }
            }
            // The first cancel tap only closes an open keyboard. A tap with the keyboard already
            // closed leaves the screen.
            R.id.bottom_bar_cancle -> if (isKeypadOpened) {
                hideKeyPad()
            } else {
                onBackPressed()
            }
        }
    }


    /**
     * For each item, builds an image or video message for the destination passed as params[0],
     * using a photo's editedPath when it has one. A missing photo file only triggers a toast, and
     * the message is still sent with the current reply message.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class SendAllItemsAsyncWithSeperated (private val list:List<ImageVideoTransferModel>,  private val isForGroup:Boolean, private val context:Context) : AsyncTask<String, String, Void>() {
        override fun doInBackground(vararg params: String): Void? {
            val destinationNumber = params[0]
            list.forEach {
                if (it is ImageTransferModel) {
                    val entry = it.galleryObject as PhotoEntry
                    val path: String = if (!TextUtils.isEmpty(entry.editedPath)) { entry.editedPath } else { entry.path}
                    val message = ZangiMessagingService.generateImageMessage(destinationNumber, AppUserManager.userEmail, path, entry.description, isForGroup)
                    if (!File(message.filePath).exists()) {
                        this@ZangiImageEditActivity.runOnUiThread { Toast.makeText(context, context.getString(R.string.file_not_found_desc), Toast.LENGTH_LONG).show() }
                    }
                    ZangiMessagingService.getInstance().sendFile(message, ConversationManager.mReplyMessage)
                } else {
                    val entry = it.galleryObject as VideoEntry
                    val videoMessage = ZangiMessagingService.generateVideoMessage(destinationNumber, AppUserManager.userEmail, entry.path, entry.description, isForGroup)
                    ZangiMessagingService.getInstance().sendFile(videoMessage, ConversationManager.mReplyMessage)
                }
            }

            return null
        }
    }


    /**
     * Runs on MainApplication.requestServiceExecutor. The destination passed here is not read by
     * doInBackground, because each model's createMessageToDBAndSendFile does the sending.
     */
    private fun sendAllItem() {
        SendAllItemsAsync(mSelectedItems, isFroGroup, this).executeOnExecutor(MainApplication.requestServiceExecutor, getDestinationNumber())
    }


    /**
     * Sends each selected model in the background and then clears the shared selection. It is an
     * inner class, so it reads resetItem and the companion flags when it runs, not when it is
     * created.
     */
    private inner class SendAllItemsAsync (private val list:List<ImageVideoTransferModel>,  private val isForGroup:Boolean, private val context:Context) : AsyncTask<String, String, Void>() {

        /**
         * When the screen was opened from the capture page and the model has a file url, a photo
         * is passed to the gallery helper under the AUSTOSAVE_SETTINGS flag and the method
         * returns. Otherwise only videos are passed on here, since edited photos are already
         * handled in saveBitmap.
         */
        private fun saveImageOrVideoIfNeeded(model: ImageVideoTransferModel) {
            if (isFromTakePhotoAndVideo && !TextUtils.isEmpty(model.transferBean?.fileUrl)) {
                if (model is ImageTransferModel) {
                    FileTransferGalleryHelper.saveImageToGalleryIfNeeded(context, ZangiConfigurationService.getBoolean("AUSTOSAVE_SETTINGS", false), null, model.transferBean?.fileUrl!!)
                }
                return
            }

            if (model is VideoTransferModel) {
                FileTransferGalleryHelper.saveVideoToGalleryIfNeeded(context, ZangiConfigurationService.getBoolean("AUSTOSAVE_SETTINGS", false), null, model.transferBean?.fileUrl!!)
            }
         }

        override fun doInBackground(vararg params: String): Void? {
            Log.i(TAG, "send all items " + list.size)
            list.forEach {
                // An item with no transferBean gets no url and is skipped by the existence check
                // below.
                val url = it.transferBean?.fileUrl ?: ""

                val file = File(url)
                // A missing file only skips that item; the toast is posted to the UI thread and
                // the rest of the list is still sent.
                if (!file.exists()) {
                    this@ZangiImageEditActivity.runOnUiThread { Toast.makeText(context, context.getString(R.string.file_not_found_desc), Toast.LENGTH_LONG).show() }
                    return@forEach
                }

                // The old message is dropped, and the item gets a new time-based msgId and a
                // cleared transferBean so it is sent as a new message.
                if (resetItem) {
                    Log.i(TAG, "send all resetItem model = " + it.msgId)
                    it._remove()
                    it.removed = false
                    it.transferBean = null
                    it.msgId = "msgId" + System.currentTimeMillis()
                    it.transferBean = null
                    Log.i(TAG, "send all resetItem new model = " + it.msgId)
                }
                saveImageOrVideoIfNeeded(it)

                // The reply target is read again for every item, so all items in one batch reply
                // to the same message.
                val replyId: String? = ConversationManager.mReplyMessage?.msgId
                it.replyId = replyId
                Log.i(TAG, "send model.createMessageToDBAndSendFile() = " + it.msgId)
                it.createMessageToDBAndSendFile()
            }

            // Runs after every item has been handled, so the shared selection is empty once the
            // batch is done.
            GallerySelectedManager.clearAll()
            return null
        }
    }

    /**
     * If the conversation screen is visible on screen and MainActivity holds an ImageBrowser
     * fragment, the conversation screen's back() is called to close the browser. The conversation
     * is then opened if it is not already open, and this activity finishes through both finish and
     * ConversationManager.finishActivity.
     */
    private fun finishByImageBrowser() {
        val reference = ConversationManager.conversationScreenRef
        if (reference != null) {
            val conversationScreen = reference.get() as ConversationView?
            if (conversationScreen != null && conversationScreen.isVisible) {

                val instance = MainActivity.getInstance()
                val activity = (if (instance != null) instance.get() else null) as MainActivity?

                val rect = Rect()
                val globalVisible: Boolean = if (conversationScreen.view != null) conversationScreen.view!!.getGlobalVisibleRect(rect) else false
                if (globalVisible) {
                    if (activity != null) {
                        val fragment = activity.supportFragmentManager.findFragmentByTag(ImageBrowser.TAG)
                        if (fragment != null) {
                            val cReference = ConversationManager.conversationScreenRef

                            if (cReference != null) {
                                val convScreen = cReference.get() as ConversationView?
                                convScreen?.back()
                            }
                        }
                    }
                }
            }
        }

        if (!ConversationManager.isConversationOpened()) {
            openConversation(conversationId ?: "")
        }
        finish()
        ConversationManager.finishActivity(false)
    }

    /**
     * An empty or null jid does nothing. When there is one, MainActivity with the drawer_layout
     * container is preferred, and ConversationManager's stored activity with no container is the
     * fallback.
     */
    private fun openConversation(jid: String) {
        if (TextUtils.isEmpty(jid))
            return

        val intent = Intent()
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", jid)

        val instance = MainActivity.getInstance()
        val activity = (if (instance != null) instance.get() else null) as MainActivity?

        if (activity != null)
            ConversationManager.openConversationWithIntent(intent, activity, R.id.drawer_layout)
        else {
            val aReference = ConversationManager.activity
            val referencedActivity = if (aReference != null) aReference.get() else null
            ConversationManager.openConversationWithIntent(intent, referencedActivity, null)
        }
    }

    /**
     * The clear argument is not read. The image is saved with forSendFile false, meaning the
     * bitmap is not cleared after writing.
     */
    private fun onSaveBtnClicked(clear: Boolean = false) {
        if (bitmap == null) {
            return
        }
        saveEditImage(bitmap, false)
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a sample
     * size that fits within min(1636, screen height) on both sides. For example, a 1280-pixel-tall
     * screen gives a bound of 1280. An IOException from opening the uri goes to the caller.
     */
    @Throws(IOException::class)
    private fun getBitmapFromUri(uri: Uri): Bitmap? {
        val descriptor = contentResolver.openFileDescriptor(uri, "r")
        var result: Bitmap? = null
        if (descriptor != null && descriptor.fileDescriptor != null) {
            val fileDescriptor = descriptor.fileDescriptor
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
            val maxSize = Math.min(1636, ProjectUtils.getHeight(this))
            val inSampleSize = ZangiFileUtils.calculateInSampleSize(options.outWidth, options.outHeight, maxSize, maxSize)
            options.inJustDecodeBounds = false
            options.inSampleSize = inSampleSize
            result = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
            descriptor.close()
        }
        return result
    }

    /**
     * Only resets the crop state; the views are left as they are.
     */
    private fun cancelCrop() {
        cropRect = null
        isInCropState = false
    }

    /**
     * Drops any drawn overlays, clears needToSave and brings back the action bar and the up
     * button.
     */
    private fun cancelDraw() {
        drawingLayout?.setOnTouchListener(null)
        menuActionBar?.findItem(R.id.draw_item)?.setIcon(R.drawable.unselected_menu_item_draw)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        val layoutView = uiView?.mViewPager?.findViewWithTag<View>(VIEW_PAGE + uiView?.mViewPager?.currentItem)
        drawingLayout = layoutView?.findViewById<View>(R.id.drawing_layout) as RelativeLayout?
        val childCount = drawingLayout?.childCount ?: 0
        // Child 0 is the image itself and is kept. With 4 children, removeViews(1, 3) removes the
        // three overlays.
        if (childCount > 1) {
            drawingLayout?.removeViews(1, childCount - 1)
        }
        needToSave = false
        supportActionBar?.show()
    }

    /**
     * Leaves draw mode: the edit controls are hidden and the bottom bar is shown. If there is
     * pending drawing, resetItem is set and the image is saved; otherwise resetItem is cleared.
     */
    private fun changeViewsVisibilityFromDraw(isDrawMode: Boolean) {
        uiView?.mViewPager?.setPagingEnabled(!isDrawMode)
        uiView?.mColorPaletteSeekBar?.visibility = View.GONE
        uiView?.mStrokeWidthSeekBar?.visibility = View.GONE
        uiView?.mStrokeWidthShow?.visibility = View.GONE
        uiView?.mDrawButtonsMenu?.visibility = View.GONE
        uiView?.bottomBar?.visibility = View.VISIBLE
        val paletteAnim = AnimationUtils.loadAnimation(this, R.anim.translate_anim_up)
        startViewAnimation(paletteAnim, isDrawMode)
        if (needToSave) {
            resetItem = true
            needToSave = false
            saveEditImage(null, false)
        } else {
            resetItem = false
        }
    }

    /**
     * isDrawMode true enters edit mode: paging is locked, the strip animates away, the action bar
     * hides and the edit buttons show, and any pending drawing is saved first. false reverses
     * this. In both cases the image margins are then adjusted.
     */
    private fun changeViewsVisibilityFromCrop(isDrawMode: Boolean, withAnimation: Boolean) {
        uiView?.mViewPager?.setPagingEnabled(!isDrawMode)
        if (isDrawMode) {
            if (withAnimation) {
                val translateLeftAnim = AnimationUtils.loadAnimation(this, R.anim.translate_anim_down)
                startViewAnimation(translateLeftAnim, isDrawMode)
                val bar = supportActionBar
                bar?.hide()
            }

            menuActionBar?.findItem(R.id.draw_item)?.setIcon(R.drawable.ic_brush)
            uiView?.drawButtonsMenu?.visibility = View.VISIBLE

            uiView?.rotateImageBtn?.visibility = View.VISIBLE


            uiView?.bottomBar?.visibility = View.GONE

            if (needToSave) {
                needToSave = false
                saveEditImage(null, false)
            }
        } else {
            val bar = supportActionBar
            bar?.show()
            val paletteAnim = AnimationUtils.loadAnimation(this, R.anim.translate_anim_up)
            startViewAnimation(paletteAnim, isDrawMode)
            uiView?.mDrawButtonsMenu?.visibility = View.GONE

            uiView?.rotateImageBtn?.visibility = View.GONE

            uiView?.bottomBar?.visibility = View.VISIBLE
        }
        setCropViewLayoutParams(isDrawMode)
        uiView?.mColorPaletteSeekBar?.visibility = View.GONE
        uiView?.mStrokeWidthSeekBar?.visibility = View.GONE
        uiView?.mStrokeWidthShow?.visibility = View.GONE
    }

    /**
     * With true, the work is posted to run after layout so the image height has been measured. A
     * 60dp bottom margin is added when the image is taller than the screen height minus 60dp. For
     * example, on a 2000-pixel screen at 3x density, an image 1900 pixels tall is over 1820 and
     * gets the margin. With false, all margins are reset to zero at once.
     */
    private fun setCropViewLayoutParams(setParams: Boolean) {
        if (setParams) {
            if (imageView != null) {
                imageView!!.post {
                    val dem = imageView?.layoutParams
                    val margins = ViewGroup.MarginLayoutParams(dem)
                    val display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    if ((imageView?.height ?: 0) > size.y - ProjectUtils.dpToPx(60)) {
                        margins.setMargins(ProjectUtils.dpToPx(0), ProjectUtils.dpToPx(0), ProjectUtils.dpToPx(0), ProjectUtils.dpToPx(60))
                    }

                    val layoutParams = RelativeLayout.LayoutParams(margins)
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    imageView?.layoutParams = layoutParams
                }
            }
        } else {
            val margins = ViewGroup.MarginLayoutParams(imageView?.layoutParams)
            margins.setMargins(ProjectUtils.dpToPx(0), ProjectUtils.dpToPx(0), ProjectUtils.dpToPx(0), ProjectUtils.dpToPx(0))
            val layoutParams = RelativeLayout.LayoutParams(margins)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            imageView?.layoutParams = layoutParams
        }
    }

    /**
     * Removes the drawn overlays above the image, then starts SaveEditImageAsync. The task gets
     * the child count from before the removal, the current page index (-1 when there is no pager),
     * and the image view as params[1]. A null bitmap makes the task reload the image from disk.
     * Nothing happens when the current page view is not found.
     */
    private fun saveEditImage(bitmap: Bitmap?, forSendFile: Boolean) {
        val layoutView = uiView?.mViewPager?.findViewWithTag<View>(VIEW_PAGE + uiView?.mViewPager?.currentItem)
        drawingLayout = layoutView?.findViewById<View>(R.id.drawing_layout) as RelativeLayout?
        if (drawingLayout != null) {
            val imageView = drawingLayout?.findViewById<View>(R.id.image_view) as ImageView?
            val viewHeight = drawingLayout?.childCount ?: 0
            if (viewHeight > 1) {
                drawingLayout?.removeViews(1, viewHeight - 1)
            }

            SaveEditImageAsync(this, bitmap, forSendFile, viewHeight, uiView?.mViewPager?.currentItem ?: -1, mSelectedItems, imageEditRecyclerAdapter!!).execute(this, imageView)
        }
    }

    override fun setActionBarTitle(title: Int) {}

    /**
     * Sends one video message per entry to params[0]. A null isForGroup is treated as false.
     */
    private class SendVideoMessageAsync (private val list:List<VideoEntry>, private val isForGroup: Boolean?) : AsyncTask<String, String, Void>() {
        override fun doInBackground(vararg params: String): Void? {
            val destinationNumber = params[0]
            for (i in list.indices) {
                val entry = list[i]
                val videoMessage = ZangiMessagingService.generateVideoMessage(destinationNumber, AppUserManager.userEmail, entry.path, entry.description, isForGroup != null && isForGroup)
                ZangiMessagingService.getInstance().sendFile(videoMessage, ConversationManager.mReplyMessage)
            }
            return null
        }
    }

    private fun backStep(item: MenuItem?) {
    }

    /**
     * Hides the keyboard from whichever view has focus; nothing happens if no view has focus.
     */
    private fun hideKeyPad() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val editText = currentFocus
        editText?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun hideKeyPad(view: View?) {
        if (view == null) {
            return
        }
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun isForGroup(): Boolean {
        return isFroGroup
    }

    /**
     * isKeypadOpened lives in the companion object, so it is shared by every instance of this
     * screen.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (height > 0) {
            isKeypadOpened = true
        } else {
            isKeypadOpened = false
        }
    }

    /**
     * Shows a progress dialog while the current photo is written to a new file, then rebuilds that
     * photo's model and puts the result on screen. The constructor shows the dialog, so the task
     * has to be created on the UI thread.
     */
    private class SaveEditImageAsync (context: Context, internal var bitmap: Bitmap?, internal var toClearBitmap: Boolean?,
                                     internal var childCount: Int, internal var currentPosition: Int,
                                      private val mSelectItems: List<ImageVideoTransferModel>,
                                      private val imageEditRecyclerAdapter: ImageEditRecyclerAdapter) : AsyncTask<Any, Void, Any>() {
        /**
         * Starts as the bitmap passed in. If that is null, doInBackground loads the edited or
         * original file scaled to IMAGE_MAX_SIZE.
         */
        internal var bitmapToSave: Bitmap?
        internal var mContext: Context? = null
        internal var dialog: ProgressDialog


        internal var path: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            dialog.show()
        }
        override fun doInBackground(vararg params: Any): Any? {
            // Only image models are processed. For a video the task just returns the image view.
            if (mSelectItems[currentPosition] is ImageTransferModel) {
                val entry = mSelectItems[currentPosition].galleryObject as PhotoEntry
                if (bitmapToSave == null) {
                    try {
                        bitmapToSave = ZangiFileUtils.scaleImage(if (!TextUtils.isEmpty(entry.editedPath)) entry.editedPath else entry.path, IMAGE_MAX_SIZE)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }


                // Replaced with a mutable copy when the loaded bitmap cannot be modified.
                if (bitmapToSave != null && !bitmapToSave!!.isMutable) {
                    Log.d(TAG, "not mutable")
                    bitmapToSave = ZangiFileUtils.convertBitmapToMutable(bitmapToSave)
                }
                var name : String
                // A file whose name already contains ZANGI_EDIT keeps its name and is overwritten,
                // unless the screen was opened from the image browser. Any other file gets a new
                // timestamp name.
                if (entry.path.substring(entry.path.lastIndexOf("/") + 1).contains(ZANGI_EDIT)  && !isFromImageBrowserPage ) {
                    name = entry.path.substring(entry.path.lastIndexOf("/") + 1)

                }  else {
                    name = getUniqueImageName()
                }
                // saveBitmap returns null if there was no bitmap or if writing failed, and that
                // null then becomes the model's imageUrl and editedPath.
                path = saveBitmap(mContext, bitmapToSave, name, toClearBitmap ?: false)

                // The model drops its old message, takes the new file as its url and gets a new
                // msgId. Its transferBean is cleared so that prepareAsync builds a fresh one.
                var model = mSelectItems.get(currentPosition) as ImageTransferModel
                model._remove()
                model.removed = false
                model.imageUrl = path
                model.transferBean = null
                (model.galleryObject as PhotoEntry).editedPath = path
                model.msgId = "msgId" + System.currentTimeMillis()

                model.prepareAsync()
            }

            // params[1] is the image view passed by saveEditImage, and it is handed on to
            // onPostExecute.
            return params[1]
        }

        /**
         * Runs on the UI thread: it shows the saved bitmap, refreshes that position's thumbnail
         * and dismisses the dialog. A failed dismiss, for example once the window is gone, is only
         * logged.
         */
        override fun onPostExecute(result: Any) {
            super.onPostExecute(result)
            (result as ImageView).setImageBitmap(bitmapToSave)

            bitmap = bitmapToSave
            imageEditRecyclerAdapter.notifyItemChanged(currentPosition)

            try {
                dialog.dismiss()
            } catch (e: Exception) {
                com.zalrebex.project.core.utils.Log.e("ZangiImageEditActivity", "Can't dismiss dialog")
            }

        }

        /**
         * Property initializers run in declaration order before this block, so mContext is null
         * until this block assigns it.
         */
        init {
            mContext = context
            bitmapToSave = bitmap
            dialog = ProgressDialog.show(context, null, context.resources.getString(R.string.please_wait), true, false)
        }
    }

    /**
     * The cast is not nullable, so this throws when the current page has no view with the expected
     * tag.
     */
    private fun getDrawingLayout():RelativeLayout {
        val layoutView = uiView?.mViewPager?.findViewWithTag<View>(VIEW_PAGE + uiView?.mViewPager?.currentItem)
        return layoutView?.findViewById<View>(R.id.drawing_layout) as RelativeLayout
    }
    /**
     * Does nothing on an empty list or in crop state. A photo hides the audio item, and a video
     * hides the draw item. A missing file hides the gallery button and the strip, and a photo with
     * a missing file also hides the draw item.
     */
    private fun iconsVisibility(position: Int) {
        if (mSelectedItems.isNotEmpty()) {
            if (!isInCropState) {
                val model = mSelectedItems[position]
                if (model.galleryObject is PhotoEntry) {
                    audioItem?.isVisible = false
                    val photoEntry = model.galleryObject as PhotoEntry
                    if (!photoEntry.isFileExist()) {
                        menuActionBar?.findItem(R.id.draw_item)?.isVisible = false
                        uiView?.galleryButton?.visibility = View.GONE
                        uiView?.mRecyclerView?.visibility = View.GONE
                    } else {
                        menuActionBar?.findItem(R.id.draw_item)?.isVisible = true
                        isVisiblityGalleryButton()
                        uiView?.mRecyclerView?.visibility = View.VISIBLE
                    }
                } else if (model.galleryObject is VideoEntry) {
                    menuActionBar?.findItem(R.id.draw_item)?.isVisible = false
                    audioItem?.isVisible = true
                    val videoEntry = model.galleryObject as VideoEntry
                    if (!videoEntry.isFileExist()) {
                        uiView?.galleryButton?.visibility = View.GONE
                        uiView?.mRecyclerView?.visibility = View.GONE
                    } else {
                        isVisiblityGalleryButton()
                        uiView?.mRecyclerView?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    /**
     * The gallery button is hidden when the adapter holds exactly 30 items or when in crop state.
     * For example, 29 items outside crop state leave it visible. The adapter must already exist,
     * so this must not be called before onCreate has set it.
     */
    internal fun isVisiblityGalleryButton() {
        val count = imageEditRecyclerAdapter!!.itemCount
        if (count != 30 && !isInCropState) {
            uiView?.galleryButton?.visibility = View.VISIBLE
        } else {
            uiView?.galleryButton?.visibility = View.GONE
        }
    }

    /**
     * The picker result reloads the list from the shared manager into both adapters. The editor
     * result decodes the returned uri, saves it with resetItem set and leaves crop state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PHOTO_PICKER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mSelectedItems.clear()
                mSelectedItems.addAll(GallerySelectedManager.getGallerySelectedArray())
                imageEditRecyclerAdapter?.setListItems(mSelectedItems)
                viewParAdapter?.listAllItems = mSelectedItems
                imageEditRecyclerAdapter?.notifyDataSetChanged()
                viewParAdapter?.notifyDataSetChanged()
                isVisiblityGalleryButton()
            }
        } else if (requestCode == IMAGE_EDIT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                bitmap = getBitmapFromUri(uri)
                resetItem = true
                onSaveBtnClicked(true)
                cropRect = null
                isInCropState = false
            }
            Log.i("jkjkjkkjkj", "fhksdjhfjksdhfkjsdhfkjdsfhjk     " + data)
            Log.i("jkjkjkkjkj", "fhksdjhfjksdhfkjsdhfkjdsfhjk     " + data?.data.toString())
            Log.i("jkjkjkkjkj", "fhksdjhfjksdhfkjsdhfkjdsfhjk     " + data?.getStringExtra("com.brilliant.connect.com.bd.PHOTO_URI"))
        }
    }

    /**
     * Closing from the capture page deletes the captured file through CameraManager; otherwise the
     * close-panel sound is played. In both cases a notification and RESULT_OK are sent before the
     * activity closes.
     */
    override fun onBackPressed() {
        if (isFromTakePhotoAndVideo) {
            CameraManager.deleteFile()
        } else {
            SoundService.initClosePanelSound(R.raw.close_panel)
            SoundService.startClosePanelSound()
        }
        val intent = Intent()

        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.IMAGE_VIDEO_EDIT_ACTIVITY, intent)

        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Sets or clears the given bits in the window flags. For example, flags 0b0110 with bits
     * 0b0100 turned off become 0b0010.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * The order matters: the UI is created first, saved state takes priority over the intent
     * extras, and the adapters are created only after mSelectedItems has been filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        uiView = ImageEditActivityUi(this)
        uiView!!.delegate = WeakReference(this)
        setContentView(uiView)

        if (supportActionBar != null) {
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN


        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)

        window.statusBarColor = ContextCompat.getColor(MainApplication.mainContext, R.color.color_black_transparent_40)

        val intent = intent
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Only the destination, position, save flag and crop data are restored. The group and
        // source-page flags are read only from the intent.
        if (savedInstanceState != null) {
            mDestinationNumber = savedInstanceState.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY)
            mRecyclerViewLastPosition = savedInstanceState.getInt(CURRENT_VIEW_POSITION)
            needToSave = savedInstanceState.getBoolean(NEED_TO_SAVE)
            isInCropState = savedInstanceState.getBoolean(IN_CROP_STATE)
            if (isInCropState) {
                cropRect = savedInstanceState.getParcelable(CROP_RECT)
                rotationAngel = savedInstanceState.getInt(IMAGE_VIEW_ROTATION)
            }
        } else if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                mDestinationNumber = bundle.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY)
                isFroGroup = bundle.getBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, false)
                isFromImageBrowserPage = bundle.getBoolean(ZangiFileGalleryActivity.IS_FROM_IMAGE_BROWSER_PAGE, false)
                isFromTakePhotoAndVideo = bundle.getBoolean(ZangiFileGalleryActivity.IS_FROM_TAKE_PHOTO_AND_VIDEO_PAGE, false)
            }
        }

        // A copy of the shared selection. Later changes to this list go back to the manager only
        // through the gallery button path.
        mSelectedItems.clear()
        mSelectedItems.addAll(GallerySelectedManager.getGallerySelectedArray())


        // Only the first item's file is checked, and only when that item is a photo model.
        // iconsVisibility(0) later uses this to hide the menu items.
        if (mSelectedItems.isNotEmpty() && mSelectedItems.get(0) is ImageTransferModel) {
            checkFirstItemHasBitmap()
        }
        viewParAdapter = ImageEditPagerAdapter(mSelectedItems, WeakReference(this), mTouchListener)

        imageEditRecyclerAdapter = ImageEditRecyclerAdapter(WeakReference(this), mSelectedItems, -111)

        uiView?.mRecyclerView?.adapter = imageEditRecyclerAdapter
        uiView?.mViewPager?.adapter = viewParAdapter

        // Keeps up to three pages on each side alive, so findViewWithTag can still find nearby
        // page views.
        uiView?.mViewPager?.offscreenPageLimit = 3

        uiView?.mViewPager?.addOnPageChangeListener(onPageChangeListener)

        uiView?.galleryButton?.setOnClickListener(mClickListener)
        // A restored crop state keeps the strip, the gallery button and the action bar hidden.
        if (isInCropState) {
            uiView?.mRecyclerView?.visibility = View.GONE
            uiView?.galleryButton?.visibility = View.GONE
            val bar = supportActionBar
            bar?.hide()
        }

        // Started after the first layout pass. The provider is held in the companion and closed in
        // onDestroy.
        keyboardHeightProvider = ZKeyboardHeightProvider(this)
        uiView?.post({ keyboardHeightProvider?.start() })
    }

    /**
     * Marks the first item's photo or video as missing when its path does not exist on disk.
     */
    private fun checkFirstItemHasBitmap() {
        val model = mSelectedItems[0]
        if (model.galleryObject is PhotoEntry) {
            val photoEntry = model.galleryObject as PhotoEntry
            val file = File(photoEntry.path)
            if (!file.exists()) {
                photoEntry.setFileExist(false)
            }
        } else if (model.galleryObject is VideoEntry) {
            val videoEntry = model.galleryObject as VideoEntry
            val file = File(videoEntry.path)
            if (!file.exists()) {
                videoEntry.setFileExist(false)
            }
        }
    }


    /**
     * Hands the restored crop state to the pager adapter and registers for keyboard changes;
     * onPause unregisters.
     */
    override fun onResume() {
        super.onResume()
        if (isInCropState) {
            viewParAdapter?.currentPagePosition = mRecyclerViewLastPosition
            viewParAdapter?.setIsInCropState(isInCropState)
        }
        isVisiblityGalleryButton()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
    }

    /**
     * The menu exists only after this point, so the first page's icon visibility is set here and
     * not in onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_and_send_file_menu, menu)
        menuActionBar = menu
        audioItem = menu.findItem(R.id.audio_item)
        iconsVisibility(0)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * draw_item opens the separate editor for the current page with IMAGE_EDIT_REQUEST_CODE, and
     * its result arrives in onActivityResult. audio_item flips the icon and the current video
     * model's audio flag.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.draw_item) {
            val bundle = Bundle()
            bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, getDestinationNumber())
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, isForGroup())
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FROM_IMAGE_BROWSER_PAGE, false)
            bundle.putInt(ZangiFileGalleryActivity.ITEM_POSITION, uiView?.mViewPager?.currentItem ?: 0)
            BaseScreen.getScreenService().openZangiImageEditActivityForResult(this, IMAGE_EDIT_REQUEST_CODE, bundle)
        } else if (id == android.R.id.home) {
            hideKeyPad()
            onBackPressed()
        } else if (id == R.id.audio_item) {
            isAudioOn = if (isAudioOn) {
                audioItem?.setIcon(R.drawable.ic_call_screen_speaker_off)
                false
            } else {
                audioItem?.setIcon(R.drawable.ic_call_screen_speaker_on)
                true
            }
            resetVideoTransferModel(isAudioOn)

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * needToDelete is cleared so that the onDestroy of a recreation keeps the temp files. The crop
     * rect is saved only while in crop state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        needToDelete = false
        outState.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, mDestinationNumber)
        outState.putBoolean(ZangiFileGalleryActivity.IS_FROM_IMAGE_BROWSER_PAGE, isFromImageBrowserPage)
        outState.putInt(CURRENT_VIEW_POSITION, mRecyclerViewLastPosition)
        outState.putBoolean(NEED_TO_SAVE, needToSave)
        outState.putBoolean(IN_CROP_STATE, isInCropState)
        if (isInCropState) {
            outState.putParcelable(CROP_RECT, cropRect)
        }
    }

    /**
     * Lets the pager adapter drop its mapping of gallery objects held by tag.
     */
    override fun onStop() {
        super.onStop()
        viewParAdapter?.removeGalleryObjectMapFromTag()
    }

    /**
     * Discards unsaved overlays from the current page when needToSave is set. getDrawingLayout
     * throws if that page view is gone.
     */
    override fun onPause() {
        super.onPause()

        if (needToSave) {
            drawingLayout = getDrawingLayout()
            val viewHeight = drawingLayout!!.childCount
            if (viewHeight > 1) {
                drawingLayout!!.removeViews(1, viewHeight - 1)
            }
        }

        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    /**
     * For every item, clears the description and, for photos, editedPath. The TEMP_DIR source file
     * is deleted only while needToDelete is still true. Any non-photo gallery object is cast to
     * VideoEntry.
     */
    override fun onDestroy() {
        Log.d(TAG, "Destroy")
        for (model: ImageVideoTransferModel in mSelectedItems) {
            if (model.galleryObject is PhotoEntry) {
                val photoEntry = model.galleryObject as PhotoEntry
                photoEntry.setDescription("")
                photoEntry.editedPath = null
                if (needToDelete) {
                    if (photoEntry.path.contains(PathManager.TEMP_DIR)) {
                        File((model.galleryObject as PhotoEntry).path).delete()
                    }
                }
            } else {
                val videoEntry = model.galleryObject as VideoEntry
                videoEntry.setDescription("")
                if (needToDelete) {
                    if (videoEntry.path.contains(PathManager.TEMP_DIR)) {
                        File((model.galleryObject as VideoEntry).path).delete()
                    }
                }
            }
        }

        super.onDestroy()

         keyboardHeightProvider?.close()
         keyboardHeightProvider = null

        // The shared selection is cleared when this screen is destroyed, unless it is being recreated.
        if (!isChangingConfigurations) {
            GallerySelectedManager.clearAll()
        }
    }

    /**
     * Runs the same animation on the strip, the gallery button and the current page's description
     * field. Their final visibility is set only when the animation ends: startAnim true hides
     * them.
     */
    private fun startViewAnimation(translateAnim: Animation, startAnim: Boolean) {
        val layoutView = uiView?.mViewPager?.findViewWithTag<View>(VIEW_PAGE + uiView?.mViewPager?.currentItem)
        var descriptionTextView: EditText? = null
        if (layoutView != null) {
            descriptionTextView = layoutView.findViewById<View>(R.id.description_edit_text) as EditText
        }
        translateAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // the list and the description stay hidden while editing
                val visibility = if (startAnim) View.GONE else View.VISIBLE
                uiView?.mRecyclerView?.visibility = visibility
                descriptionTextView?.visibility = visibility
                if (startAnim) {
                    uiView?.galleryButton?.visibility = View.GONE
                } else {
                    isVisiblityGalleryButton()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        uiView?.mRecyclerView?.startAnimation(translateAnim)
        uiView?.galleryButton?.startAnimation(translateAnim)
        descriptionTextView?.startAnimation(translateAnim)
    }

    /**
     * Keeps the pager adapter, the strip and the menu in step with the visible page.
     */
    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


            // While the keyboard is open, the description typed on the page being scrolled is
            // stored: video or missing objects through the video request, photos through the image
            // request.
            viewParAdapter?.currentScrolledPagePosition = position
            val model = viewParAdapter?.listAllItems?.get(position)
            if (isKeypadOpened) {

                if (model?.galleryObject == null || model.galleryObject is VideoEntry){
                    viewParAdapter?.updateTextDescriptionVideoRequest(position)
                } else if (model is ImageVideoTransferModel && model.galleryObject is PhotoEntry || model == null){
                    viewParAdapter?.updateTextDescriptionImageRequest(position)
                }
            }


            viewParAdapter?.stopCurrentVideo(position, myViewPager)

        }

        override fun onPageSelected(position: Int) {
            viewParAdapter?.currentScrolledPagePosition = position
            iconsVisibility(position)
            // Scrolls the strip two ahead of the move. For example, with 6 items, moving from 2 to
            // 3 scrolls to 5, and moving from 5 back to 4 scrolls to 2. Moving back onto position
            // 0 or 1 does not scroll.
            if (mRecyclerViewLastPosition < position) {
                if (position + 2 <= mSelectedItems.size) {
                    uiView?.mRecyclerView?.smoothScrollToPosition(position + 2)
                }
            } else {
                if (position > 1) {
                    uiView?.mRecyclerView?.smoothScrollToPosition(position - 2)
                }
            }
            mRecyclerViewLastPosition = position
            imageEditRecyclerAdapter?.setSelectedItemPosition(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Does nothing when the current page is out of range or is not a video. The audio flag is set
     * on asyncTransferThread.
     */
    fun resetVideoTransferModel(onSpeaker: Boolean) {
        val pos = uiView?.mViewPager?.currentItem ?: -1
        if (pos in 0 until mSelectedItems.size) {
            var item = mSelectedItems[pos]
            val videoTransferModel = if (item is VideoTransferModel) item else null
            if (videoTransferModel == null) {
                return
            }
            asyncTransferThread {
                videoTransferModel.isDisableAudio = !onSpeaker
            }
        }
    }

    val myViewPager: ViewPager?
        get() {
            return uiView?.mViewPager
        }

    val myRecyclerView: RecyclerView?
        get() {
            return uiView?.mRecyclerView
        }

    /**
     * Detaches touch handling and caches the page's views, then takes the bitmap from the image
     * view's drawable, which has to be a BitmapDrawable. The isInDrawState argument is not read.
     */
    fun startCropping(isInDrawState: Boolean) {
        setTouchListenerMode(TouchListenerMode.CropMode)
        val drawable = if (imageView?.drawable != null) imageView!!.drawable as BitmapDrawable else null
        isInCropState = true
        bitmap = drawable?.bitmap
        val mSelectItems = mSelectedItems
        val position = uiView?.mViewPager?.currentItem ?: -1
        val pPathItem = (mSelectItems[position].galleryObject as PhotoEntry)
        TextUtils.isEmpty(pPathItem.editedPath)
    }

    fun getIsInDrawState(): Boolean {
        return false
    }

    override fun setPagingEnable(enable: Boolean) {
        uiView?.mViewPager?.setPagingEnabled(enable)
    }

    override fun setDestinationNumber(destinationNumber: String?) {
        mDestinationNumber = destinationNumber
    }

    override fun getDestinationNumber(): String? {
      return mDestinationNumber
    }

    override fun setForGroup(isForGroup: Boolean) {
        isFroGroup = isForGroup
    }

    /**
     * This member and the remaining GalleryScreenManager members below do nothing or return fixed
     * values, except getMaxSelectionCount, which delegates to ProjectUtils.
     */
    override fun setBottomSelectionViewVisibility(visible: Boolean) {

    }

    override fun setDestinationType(destinationType: DestinationType) {

    }

    override fun getDestinationType(): DestinationType? {
        return null
    }

    override fun show(workType: WorkType, additionalArgs: HashMap<AdditionalSettingsKeys, Any?>) {

    }

    override fun setActionBarTitle(title: CharSequence) {

    }

    override fun registerUpdateEvent(listener: SelectionChangeListener) {

    }

    override fun unregisterUpdateEvent(listener: SelectionChangeListener) {

    }

    override fun getSelectedVideosCount(): Int {
        return 0
    }

    override fun getSelectedImagesCount(): Int {
        return 0
    }

    override fun getAllSelectedItemsCount(): Int {
        return 0
    }

    override fun getSelectedImages(): List<ImageVideoTransferModel>? {
        return null
    }

    override fun getSelectedVideos(): List<VideoTransferModel>? {
        return null
    }

    override fun getMaxSelectionCount(): Int {
        return ProjectUtils.getMaxCountForSendMedia()
    }

    override fun addSelectedImage(imageItem: PhotoEntry): Boolean {
        return false
    }

    override fun addSelectedVideo(videoItem: VideoEntry): Boolean {
        return false
    }

    override fun removeSelectedImage(imageItem: ObjectType) {

    }

    override fun removeSelectedVideo(videoItem: VideoEntry) {

    }

    override fun isContainsGalleryObject(item: ObjectType): Boolean {
        return false;
    }
    override fun clearAllSelectedItems() {

    }

    override fun goBackFirstScreen() {

    }

    override fun hasSelectedItemsMaxFileSize(): Boolean {
        return false
    }

    override fun back() {

    }

    /**
     * The keyboard provider, isKeypadOpened and the two source-page flags are static, so they are
     * shared by instances and keep their values after one instance is destroyed.
     */
    companion object {
        private val TAG = ZangiImageEditActivity::class.java.canonicalName
        private var keyboardHeightProvider: ZKeyboardHeightProvider? = null
        private var isKeypadOpened = false

        private val CURRENT_VIEW_POSITION = "CURRENT_VIEW_POSITION"
        private val DRAWING_ACTION_LIST = "DRAWING_ACTION_LIST"
        private val STROKE_COLOR = "STROKE_COLOR"
        private val IN_DRAW_STATE = "IN_DRAW_STATE"
        private val IN_CROP_STATE = "IN_CROP_STATE"
        private val CROP_RECT = "CROP_RECT"
        private val IMAGE_VIEW_ROTATION = "IMAGE_VIEW_ROTATION"
        private val NEED_TO_SAVE = "NEED_TO_SAVE"

        /**
         * Tag prefix of each page view: the page at index n is found by VIEW_PAGE followed by n.
         */
        var VIEW_PAGE = "view_page_name"

        /**
         * Bound passed to scaleImage when SaveEditImageAsync reloads a photo from disk.
         */
        val IMAGE_MAX_SIZE = 1920

        private var isFromImageBrowserPage = false
        private var isFromTakePhotoAndVideo = false

        private const val PHOTO_PICKER_REQUEST_CODE = 1001

        private const val VIDEO_PICKER_REQUEST_CODE = 1001

        private const val IMAGE_EDIT_REQUEST_CODE = 1345

        /**
         * Marker in edited file names. It decides which files are moved to INCOMING_DIR on confirm
         * and which file names are reused when saving again.
         */
        var ZANGI_EDIT = "Zangi_Editor"

        /**
         * Drops the first three digits and the last digit of the millisecond clock. For example,
         * "1234567890123" becomes ZANGI_EDIT + "456789012" + ".jpg".
         */
        private fun getUniqueImageName(): String {
            //unique image name by timestamp
            val timeStampLength = System.currentTimeMillis().toString()
            return ZANGI_EDIT + timeStampLength.substring(3, timeStampLength.length - 1) + ".jpg"
        }

        /**
         * Writes into PathManager.TEMP_DIR under the given name, replacing any existing file. A
         * null bitmap returns null. The path is set only after writing succeeds, and the file is
         * then passed to the gallery helper under the autosave flag. An IOException is logged, and
         * null is returned if it happened before the path was set.
         */
        fun saveBitmap(context: Context?, eBitmap: Bitmap?, name: String, clearBitMap: Boolean): String? {
            var filePath: String? = null
            if (eBitmap != null) {

                val file = File(PathManager.TEMP_DIR + name)
                try {
                    if(file.exists()) {
                        file.delete()
                    }

                    ZangiFileUtils.writeBitmapToFile(PathManager.TEMP_DIR + name, eBitmap, clearBitMap)



                    filePath = PathManager.TEMP_DIR + name

                    FileTransferGalleryHelper.saveImageToGalleryIfNeeded(context, ZangiConfigurationService.getBoolean("AUSTOSAVE_SETTINGS", false), null, PathManager.TEMP_DIR + name)

                } catch (e: IOException) {
                    Log.e(TAG, "e = $e")
                }
            }
            return filePath

        }

    }

}
