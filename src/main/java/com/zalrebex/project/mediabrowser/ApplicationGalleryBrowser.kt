/*
 * Shows a conversation's media files full screen in a swipeable pager, where the user can share,
 * forward, edit, save, pin or delete them or play them in a picture-in-picture window. onCreate
 * loads the conversation's files from storage, optionally reverses them, and opens the pager on
 * the requested message. It also wires the adapter, whose holderMap and imagePaths this activity
 * edits when a file is deleted. The toolbar name, date and menu items follow the page in view. A
 * broadcast receiver and NotificationCenter observers keep the list and download state current.
 * Ids of deleted messages collect in deletedMsgIds and go back to the caller as the activity
 * result when it closes.
 */
package com.zalrebex.project.mediabrowser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.mediabrowser.adapter.ApplicationGalleryBrowserAdapter
import com.zalrebex.project.mediabrowser.adapter.ApplicationGalleryBrowserAdapterDelegate
import com.zalrebex.project.mediabrowser.adapter.ApplicationGalleryBrowserAdapterVideoItem
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.sms.ZMessagePinManager
import com.zalrebex.project.screens.sms.ZPinnedMessageType
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.FastDataTimeUtils

import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

import com.zalrebex.project.databinding.GalleryBrowserBinding

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

import animation.ViewAnimatorCompat

/**
 * Acts as the animation callback, the delete-dialog listener and the adapter delegate, so the
 * adapter and animation helpers drive the toolbar, menu and background of this screen through
 * these overrides.
 */
class ApplicationGalleryBrowser : AppModeNotifierActivity(), View.OnClickListener, ViewAnimationCallback, ShowDeleteDialogListener, ApplicationGalleryBrowserAdapterDelegate {
    /**
     * Menu item fields stay null until onCreateOptionsMenu runs, so every use goes through a safe
     * call and does nothing before the menu exists.
     */
    private var videoSpeed: MenuItem? = null
    private var openIn: MenuItem? = null
    /**
     * Holds the same list instance that is passed to the adapter in onCreate, so replacing an
     * entry here changes what the adapter shows after notifyDataSetChanged.
     */
    private var zangiFiles: MutableList<ZangiMessage> = ArrayList()
    private var adapter: ApplicationGalleryBrowserAdapter? = null
    private var viewPager: ViewPager? = null
    private var jid = ""

    /**
     * Set by deleteFile before any delete path runs, because update() reads it with a non-null
     * assertion.
     */
    private var messageForDelete: ZangiMessage? = null
    /**
     * Turns false when a download of the currently shown file starts and true when it completes;
     * the observers in registerNotificationCenter only touch it for that file.
     */
    private var isDownloaded = true
    private var menu: Menu? = null
    private var editImage: MenuItem? = null
    private var showAllMedia: MenuItem? = null
    private var pipMenuItem: MenuItem? = null
    private var pinMessageMenuItem: MenuItem? = null

    /**
     * Every confirmed delete in the dialog appends the id, so deleting the same message twice
     * records it twice; onBackPressed returns the whole list to the caller.
     */
    private val deletedMsgIds = mutableListOf<String?>()

    private lateinit var binding: GalleryBrowserBinding

    companion object {
        const val BUNDLE_MSG_JID = "message_jid"
        const val BUNDLE_MSG_ID = "message_id"
        /**
         * Intent extra key for the sort flag read in onCreate.
         */
        const val isReverse_Order_Sort_Flag = "reverse_order"
        /**
         * Kept in the companion, so its value is shared by all instances and is overwritten by
         * each onCreate.
         */
        var isReverseOrderSort = false
        /**
         * Points at the live activity from onCreate until onDestroy clears it.
         */
        var sInstance: ApplicationGalleryBrowser? = null
        private val TAG = ApplicationGalleryBrowser::class.java.canonicalName
    }

    /**
     * Replaces list entries when a message is updated elsewhere, matching either the updated
     * message's own id or the id in its rel field.
     */
    private val updateImageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Prefers the "msgId" extra and falls back to "msgId2" only when "msgId" is absent.
            val msgId = intent.getStringExtra(if(intent.getStringExtra("msgId") == null) "msgId2" else "msgId")
            Log.i(TAG, "update received")
            msgId?.let {
                val zangiMessage = StorageService.getMessageById(it)!!
                val messageId = zangiMessage.rel
                // With no files loaded there is nothing to replace, so the receiver stops here.
                if (zangiFiles.isNullOrEmpty()) return@let
                for (zm in zangiFiles) {
                    if (zm.msgId == messageId || zm.msgId == zangiMessage.msgId) {
                        // set() swaps the element at the same index without changing the list
                        // size, so the loop keeps iterating over the same positions.
                        zangiFiles?.set(zangiFiles.indexOf(zm), zangiMessage)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /* *
        Update edit icon visibility
         */
    private fun addOnPageChangeListener() {
        // All work happens in onPageScrolled, which fires repeatedly during a swipe, so the
        // toolbar and menu update while the page is still moving rather than only once it settles.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val item = adapter?.getCurrentItem(position)
                item?.let { zangiMessage ->
                    setContactInfoInToolbar(zangiMessage)
                    // Each early return leaves the menu unchanged when the message id, the holder
                    // map or a holder for this page is missing.
                    val id = zangiMessage.msgId ?: return
                    val hMap = adapter?.holderMap ?: return
                    val holder = hMap[id] ?: return
                    // A video page hides the edit item and stops playback, and it shows the PiP
                    // item only when its file-not-found view is hidden; any other holder shows
                    // edit and hides PiP.
                    if (holder is ApplicationGalleryBrowserAdapterVideoItem) {
                        setEditIconVisibility(false)
                        adapter?.stopMediaPlayer()
                        if (holder.isFileNotFoundVisible()) {
                            setPipBtnVisiblity(false)
                        } else {
                            setPipBtnVisiblity(true)
                        }
                    } else {
                        setPipBtnVisiblity(false)
                        setEditIconVisibility(true)
                    }
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {}
        })
    }

    private fun deleteFile() {
        // Works on the page currently shown by the pager.
        val zangiMessage = adapter!!.getCurrentItem(viewPager!!.currentItem)
        // Nothing is deleted unless ConversationManager has an active conversation activity.
        if (ConversationManager.activity == null) return
        // Must be set before deleteSelectedMessage, since update() and the FILE_DELETED observer
        // depend on it.
        messageForDelete = zangiMessage
        deleteSelectedMessage(zangiMessage)
        ConversationManager.needUpdate = true
    }

    /**
     * In a non-personal conversation the user chooses between deleting everywhere or only locally
     * through the dialog. In a personal conversation, or when no conversation is current, the item
     * leaves the pager at once and the conversation screen deletes it.
     */
    fun deleteSelectedMessage(message: ZangiMessage?) {
        val currentUserId: String = ZangiEngineUtils.getCurrentRegisteredUserId()
        ConversationManager.currentConversation?.let {
            if (!it.isPersonal) {
                showDeleteDialog(this, message, true, ShowDeleteDialogEnum.NONE)
                return
            }
        }
        update()
        deleteMessage(message)
    }

    private fun deleteMessage(message: ZangiMessage?) {
        // The conversation screen is held by a weak reference, so the delete is skipped when that
        // screen is gone.
        if (ConversationManager.conversationScreenRef != null && ConversationManager.conversationScreenRef!!.get() != null) {
            (ConversationManager.conversationScreenRef!!.get() as ConversationView).deleteMessage(message!!)
        }
    }

    /**
     * Observers are keyed to this activity and are all removed together in onDestroy.
     */
    private fun registerNotificationCenter() {
        val notificationCenter = NotificationCenter
        notificationCenter.addObserver(this, NotificationCenter.NotificationType.FILE_DELETED) {
            // Only a delete started on this screen refreshes the pager; deletions from elsewhere
            // are ignored here.
            if (messageForDelete != null) {
                update()
            }
        }
        notificationCenter.addObserver(this, NotificationCenter.NotificationType.FILE_DOWNLOADED_INPROGRESS) {
            if (it != null) {
                val message = it as ZangiMessage
                val messageId = message.msgId
                // Compares against the current page only, so progress of other files does not
                // change isDownloaded.
                val zangiMessage = adapter!!.getCurrentItem(viewPager!!.currentItem)
                if (messageId == zangiMessage!!.msgId) {
                    isDownloaded = false
                }
            }
        }
        notificationCenter.addObserver(this, NotificationCenter.NotificationType.FILE_DOWNLOAD_COMPLETE) {
            if (it != null) {
                val message = it as ZangiMessage
                val messageId = message.msgId
                val zangiMessage = adapter!!.getCurrentItem(viewPager!!.currentItem)
                if (messageId == zangiMessage!!.msgId) {
                    isDownloaded = true
                }
            }
        }
    }

    /**
     * The three UNPIN variants mean the message is not pinned, so the menu offers pin; any other
     * type offers unpin.
     */
    private fun changePinMenuItem(type: ZPinnedMessageType) {
        if (type == ZPinnedMessageType.UNPIN || type == ZPinnedMessageType.UNPIN_SENT || type == ZPinnedMessageType.UNPIN_RECEIVED) {
            pinMessageMenuItem?.icon = ContextCompat.getDrawable(this, DrawableIds.inset_ic_pin_menu_item)
            pinMessageMenuItem?.title = resources?.getString(StringResourceIds.pin_text)
        } else {
            pinMessageMenuItem?.icon = ContextCompat.getDrawable(this, DrawableIds.inset_ic_unpin_menu_item)
            pinMessageMenuItem?.title = resources?.getString(StringResourceIds.unpin_text)
        }
    }

    /**
     * Removes the item from the pager and sends the deletion to the messaging service as a
     * one-element list, without calling the conversation screen's local delete.
     */
    override fun deleteEverywhere(message: ZangiMessage, showDeleteDialogEnum: ShowDeleteDialogEnum) {
        update()
        val list: ArrayList<ZangiMessage> = ArrayList()
        list.add(message)
        ZangiMessagingService.getInstance().sendDeletedMessages(list)
    }

    /**
     * Removes the item from the pager and deletes it through the conversation screen only.
     */
    override fun deleteForMe(message: ZangiMessage, showDeleteDialogEnum: ShowDeleteDialogEnum) {
        update()
        deleteMessage(message)
    }

    override fun showDeleteDialog(activity: Activity?, message: ZangiMessage?, isCurrentUser: Boolean, showDeleteDialogEnum: ShowDeleteDialogEnum) {
        if (activity == null) {
            return
        }
        val alertDialogBuilder = AlertDialogUtils.getAlertDialog(activity)
        val layoutInflater = activity.layoutInflater
        val convertView = layoutInflater.inflate(LayoutIds.custom_delete_dialog_layout, null)
        alertDialogBuilder.setView(convertView)
        val deleteFromEveryOne = convertView.findViewById<CheckBox>(ResourceIds.delete_message_everywhere_check_box)
        val delete = convertView.findViewById<TextView>(ResourceIds.delete_btn)
        val cancel = convertView.findViewById<TextView>(ResourceIds.cancel_btn)
        // The "delete everywhere" checkbox appears only when isCurrentUser is true; hidden, it
        // stays unchecked, so the local path is taken.
        if (isCurrentUser) {
            deleteFromEveryOne.visibility = View.VISIBLE
        } else {
            deleteFromEveryOne.visibility = View.GONE
        }
        val alert = alertDialogBuilder.create()
        alert.show()
        cancel.setOnClickListener { alert.dismiss() }
        // Cancel records nothing; confirming first records the id for the activity result, then
        // picks the path from the checkbox.
        delete.setOnClickListener {
            deletedMsgIds.add(message!!.msgId)
            if (deleteFromEveryOne.isChecked) {
                deleteEverywhere(message, showDeleteDialogEnum)
            } else {
                deleteForMe(message, showDeleteDialogEnum)
            }
            alert.dismiss()
        }
    }

    /**
     * Drops the deleted message's holder and path from the adapter before redrawing. When no
     * holders remain, the screen closes, and onBackPressed then flags the last message.
     */
    private fun update() {
        adapter?.holderMap?.remove(messageForDelete!!.msgId)
        adapter?.imagePaths?.remove(messageForDelete)
        if (adapter?.holderMap?.isEmpty() == true) {
            onBackPressed()
            return
        }
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("ResourceAsColor")
    private fun setContactInfoInToolbar(item: ZangiMessage?) {
        // A null item leaves the previous name and date in place.
        if (item == null) return
        val tvName = binding.tvNameToolbar
        val tvDate = binding.tvDateToolbar
        val from = item.from
        var contactName: CharSequence = ""
        var contact: Contact? = null
        // The name comes from the first stored contact for the sender, then from the sender's
        // profile display name, and last from the raw id. For example, an unknown sender "12345"
        // with no profile shows "+12345".
        val contactNumber = StorageService.getContactNumber(from, null)
        if (contactNumber != null) {
            contact = contactNumber.firstContact
        }
        if (contact == null) {
            val zangiProfile = ZangiProfileServiceImpl.getInstance().getUserProfile(from)
            if (zangiProfile == null) {
                contactName = "+$from"
            } else {
                contactName = zangiProfile.displayName
                if (contactName.isEmpty()) {
                    contactName = "+$from"
                }
                if (contactName != null) {
                    contactName.toString().trim { it <= ' ' }
                }
            }
        } else {
            contactName = contact.name
        }
        val date = item.time
        // The date pattern comes from FastDataTimeUtils.getFormatByLang, so the shown date format
        // depends on the language setting.
        val sdf = SimpleDateFormat(FastDataTimeUtils.getFormatByLang())
        tvDate.text = sdf.format(Date(date))
        tvName.text = contactName
    }

    override fun getViewPagerVisibility(): Int {
        // Reports GONE while the pager is not yet created.
        return viewPager?.visibility
                ?: View.GONE
    }

    override fun setViewPagerVisibility(visibility: Int) {
        viewPager?.visibility = visibility
    }

    override fun getCurrentBitmap(): Bitmap? {
        // The thumbnail of the current page is the bitmap the animation callback works with; it is
        // null before the adapter and pager exist.
        return if (adapter != null && viewPager != null) adapter?.getCurrentItem(viewPager!!.currentItem)?.thumbnail else null
    }

    override fun getAnimateImage(): RoundImageView? {
        return binding.animateImage
    }

    /**
     * No thumbnail view exists on this screen, so callers get null.
     */
    override fun getCurrentThumbView(): AnimatorView? {
        return null
    }

    override fun closeImageBrowserListener() {}

    override fun getViewAlpha(): Float {
        return binding.contentLayout.alpha
    }

    /**
     * Fades both the black background and the content together. For example, alpha 0.5 gives a
     * background alpha of (255*0.5).toInt() = 127.
     */
    override fun setViewAlpha(alpha: Float) {
        binding.root.setBackgroundColor(Color.argb((255 * alpha).toInt(), 0, 0, 0))
        binding.contentLayout.alpha = alpha
    }

    override fun getRootView(): View {
        return binding.root
    }

    /**
     * The background goes from black at startVal to black at endVal over the given duration while
     * the content alpha animates between the same values.
     */
    override fun startViewAlphaAnimator(startVal: Float, endVal: Float, duration: Long) {
        val startValColor = Color.argb((255 * startVal).toInt(), 0, 0, 0)
        val endValColor = Color.argb((255 * endVal).toInt(), 0, 0, 0)
        binding.root.setBackgroundColor(startValColor)
        ViewAnimatorCompat.animate(binding.root).backgroundColor(endValColor).duration(duration).start()
        binding.contentLayout.alpha = startVal
        ViewAnimatorCompat.animate(binding.contentLayout).alpha(endVal).start()
    }

    /**
     * The edit item and the open-in and speed items are shown as opposites; nothing changes until
     * the menu has been created.
     */
    override fun setEditIconVisibility(visibility: Boolean) {
        editImage?.let {
            it.isVisible = visibility
            openIn?.isVisible = !visibility
            videoSpeed?.isVisible = !visibility
        }
    }

    /**
     * Only GONE hides the action bar; VISIBLE or INVISIBLE both show it.
     */
    override fun setBottomAndAppBarVisibility(visibility: Int) {
        if (supportActionBar != null) {
            if (visibility == View.GONE) {
                supportActionBar!!.hide()
            } else {
                supportActionBar!!.show()
            }
        }
    }

    override fun onVideoCompleted() {
        supportActionBar?.show()
    }

    override fun onHideBarsTimerFired() {
        supportActionBar?.hide()
    }

    /**
     * A tap toggles the action bar, and a missing bar is treated as hidden, so show is called.
     */
    override fun onItemClick() {
        if (supportActionBar != null && supportActionBar!!.isShowing) {
            supportActionBar?.hide()
        } else {
            supportActionBar?.show()
        }
    }

    /**
     * Passes touch events to the adapter's gesture detector for the video view.
     */
    override fun setGestureDetectorVideoView(event: MotionEvent) {
        adapter?.initGestureDetector(event)
    }

    private fun canDeleteEverywhere(message: ZangiMessage): Boolean {
        return DateTimeUtils.isPast2Days(message.time)
    }

    /**
     * Returns true only when the message failed to transfer or has a valid file and its path
     * starts with the hidden incoming directory; a null path gives false.
     */
    private fun isFileNotSaved(message: ZangiMessage): Boolean {
        var thumbImg = false
        if (message.isMessageTransferStatusFaild() || message.isValidFile()) {
            if (message.filePath != null) {
                thumbImg = message.filePath!!.startsWith(PathManager.INCOMING_DIR_HIDDEN)
            }
        }
        return thumbImg
    }

    private fun setStatusBarColor() {
        window.statusBarColor = Color.BLACK
    }

    override fun setPipBtnVisiblity(isVisible: Boolean) {
        pipMenuItem?.isVisible = isVisible
    }

    /**
     * Opens the current page in a PiP window, using position 0 if the pager is missing.
     */
    override fun onClick(v: View) {
        val item = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
        item?.let {
            ImageBrowserManager.openPipWindow(this, false, it, adapter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the layout is inflated, so the inflated views use it.
        setTheme(StyleIds.Theme_Translucent)
        binding = GalleryBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setStatusBarColor()

        val conversation = ConversationManager.currentConversation
        // Screenshots and screen recording are blocked while the current conversation is in
        // prevent-capture or stealth mode; onDestroy clears the flag under the same condition.
        if (conversation != null && (conversation.isPreventCaptureModeOn || conversation.isStealthModeOn)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        sInstance = this
        registerNotificationCenter()
        val toolbar: Toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle("")
        // A missing jid becomes an empty string, which is then passed to storage and the
        // ImageBrowserManager calls.
        jid = intent.getStringExtra(BUNDLE_MSG_JID) ?: ""
        val messageId = intent.getStringExtra(BUNDLE_MSG_ID)
        zangiFiles = StorageService.getConversationFiles(jid, false) as ArrayList<ZangiMessage>
        isReverseOrderSort = intent.getBooleanExtra(isReverse_Order_Sort_Flag, false)
        // Reversing happens before the search, so the start position refers to the reversed order.
        // For example, in five files the message at index 1 ends up at index 3.
        if (isReverseOrderSort) zangiFiles?.reverse()
        var currentPosition = 0
        // For an empty list count is -1, the range 0..-1 is empty, and the pager starts at 0; if
        // the id is not found it also starts at 0.
        val count = zangiFiles?.size!! - 1
        for (i in 0..count) {
            if (zangiFiles!![i].msgId == messageId) {
                currentPosition = i
                break
            }
        }

        viewPager = binding.viewPager
        adapter = ApplicationGalleryBrowserAdapter(this, zangiFiles, viewPager)
        viewPager?.adapter = adapter
        adapter?.animationTouchListener = AnimationTouchListener(WeakReference(this))
        // The adapter gets only a weak reference to this activity as its delegate.
        adapter!!.delegate = WeakReference(this)
        viewPager?.currentItem = currentPosition
        setContactInfoInToolbar(adapter!!.getCurrentItem(viewPager?.currentItem ?: 0))
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still created.
        viewPager?.offscreenPageLimit = 0
        viewPager?.setDrawingCacheEnabled(false)
        addOnPageChangeListener()
        viewPager?.setOnClickListener { }

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brilliant.connect.com.bd.XMPP_MESSAGES_REPLACE")
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(updateImageReceiver, intentFilter)
    }

    /**
     * Runs after onCreate, so the adapter and pager exist when the current item is read here.
     */
    override fun onCreateOptionsMenu(m: Menu): Boolean {
        menuInflater.inflate(MenuIds.gallery_tool_bar, m)
        menu = m
        openIn = m.findItem(ResourceIds.open_in_native)
        videoSpeed = m.findItem(ResourceIds.video_speed)
        editImage = m.findItem(ResourceIds.edit_image)
        showAllMedia = m.findItem(ResourceIds.show_all_media)
        pipMenuItem = m.findItem(ResourceIds.pip_item)
        pinMessageMenuItem = m.findItem(ResourceIds.pin_button)
        showAllMedia?.isVisible = false
        val saveMulti = m.findItem(ResourceIds.save_to_gallery_button)
        val zangiMessage = adapter!!.getCurrentItem(viewPager!!.currentItem)
        // A current item with no pinned type is treated as unpinned.
        val type = zangiMessage?.pinnedType ?: ZPinnedMessageType.UNPIN
        changePinMenuItem(type)
        // For a video, PiP, open-in and speed are shown and edit is hidden. For other items those
        // three are hidden and edit keeps its visibility from the menu resource.
        if (zangiMessage != null && zangiMessage.isVideoMessage()) {
            editImage?.isVisible = false
            pipMenuItem?.isVisible = true
            openIn?.isVisible = true
            videoSpeed?.isVisible = true
        } else {
            openIn?.isVisible = false
            videoSpeed?.isVisible = false
            pipMenuItem?.isVisible = false
        }

        // Images, videos and GIFs save to the gallery, files with the extension "mp3" save to
        // music, and everything else, including a missing item, saves to downloads.
        if (zangiMessage != null && ((zangiMessage.isVideoMessage() || zangiMessage.isImageMessage() || zangiMessage.isGif()))) {
            saveMulti.setTitle(resources.getString(StringResourceIds.save_to_gallery))
        } else if (zangiMessage != null && !TextUtils.isEmpty(zangiMessage.ext) && zangiMessage.ext == "mp3") {
            saveMulti.setTitle(resources.getString(StringResourceIds.save_to_music))
        } else {
            saveMulti.setTitle(resources.getString(StringResourceIds.save_to_downloads))
        }
        return true
    }

    override fun onDestroy() {
        // Clearing the static reference first stops other code from reaching this activity while
        // it is being destroyed.
        sInstance = null

        val conversation = ConversationManager.currentConversation
        if (conversation != null && (conversation.isPreventCaptureModeOn || conversation.isStealthModeOn)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        super.onDestroy()
        NotificationCenter.removeObserver(this)
        unregisterReceiver(updateImageReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var adapterItem: ZangiMessage?
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            ResourceIds.share_button -> {
                adapterItem = adapter!!.getCurrentItem(viewPager!!.currentItem)
                // Share, forward and save use baseContext and fall back to
                // MainApplication.mainContext when it is null.
                ImageBrowserManager.shareFromPhotoBrowser(this, baseContext ?: MainApplication.mainContext, adapterItem)
            }
            ResourceIds.forward_button -> {
                adapterItem = adapter?.getCurrentItem(viewPager!!.currentItem)
                ImageBrowserManager.forwardMessageFromApplicationBrowser(this, baseContext ?: MainApplication.mainContext, adapterItem, jid)
            }
            ResourceIds.edit_image -> {
                adapterItem = adapter?.getCurrentItem(viewPager!!.currentItem)
                ImageBrowserManager.onEditImage(this, adapterItem, jid)
            }
            ResourceIds.save_to_gallery_button -> {
                adapterItem = adapter?.getCurrentItem(viewPager!!.currentItem)
                ImageBrowserManager.saveToGallery(this, baseContext ?: MainApplication.mainContext, adapterItem, adapter)
            }
            ResourceIds.delete_button -> {
                deleteFile()
            }
            ResourceIds.open_in_native -> {
                adapterItem = adapter?.getCurrentItem(viewPager!!.currentItem)
                ImageBrowserManager.openVideoInNative(this, adapterItem)
            }
            ResourceIds.video_speed -> {
                adapter?.showChnageVideoSpeed(this)
            }
            ResourceIds.show_in_chat_button -> {
                adapterItem = adapter?.getCurrentItem(viewPager!!.currentItem)
                ImageBrowserManager.showInChat(adapterItem)
            }
            ResourceIds.pip_item -> {
                adapterItem = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
                ImageBrowserManager.openPipWindow(this, false, adapterItem, adapter)

            }
            ResourceIds.pin_button -> {
                // A missing current item ends handling here and returns true without calling
                // super.
                val item = adapter?.getCurrentItem(viewPager?.currentItem ?: 0) ?: return true
                var isAdminMode = false
                // The check passes when the conversation is a group or when isGroup is null,
                // including when no conversation is current. There, admin mode means the user is
                // owner or admin, and with no conversation it stays false. A non-group,
                // non-personal conversation always gets admin mode.
                if (ConversationManager.currentConversation?.isGroup != false) {
                    isAdminMode = ConversationManager.currentConversation?.myState == MemberRole.OWNER || ConversationManager.currentConversation?.myState == MemberRole.ADMIN
                } else if (ConversationManager.currentConversation?.isPersonal == false) {
                    isAdminMode = true
                }
                if (item.pinnedType == ZPinnedMessageType.UNPIN || item.pinnedType == ZPinnedMessageType.UNPIN_SENT || item.pinnedType == ZPinnedMessageType.UNPIN_RECEIVED) {
                    // Both the pin dialog and unpin report the new type through the callback,
                    // which updates the menu item.
                    ZMessagePinManager.openMessagePinDialog(this, ConversationManager.currentConversation, item, isAdminMode) {
                        changePinMenuItem(it)
                    }
                } else {
                    ZMessagePinManager.unpinMessage(item, isAdminMode) {
                        changePinMenuItem(it)
                    }
                }
            }
        }
        // Every branch other than an early return for pin falls through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles the return from the overlay permission screen. On Android M and later, the PiP
     * window opens for the current page only if permission is now granted; below M nothing
     * happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ImageBrowser.REQUEST_SYSTEM_ALERT_WINDOW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    adapter?.getCurrentItem(viewPager?.currentItem ?: 0)?.let {
                        ImageBrowserManager.openPipWindow(this, false, it, adapter)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Any gallery selection left from another screen is cleared whenever this screen comes
        // back.
        GallerySelectedManager.clearAll()
        adapter?.let {
            val currentItem = it.getCurrentItem(viewPager?.currentItem ?: 0)
            currentItem?.let { zm ->
                val messageById = StorageService.getMessageById(zm.msgId)
                changePinMenuItem(messageById?.pinnedType ?: ZPinnedMessageType.UNPIN)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        ConversationManager.formApplicationGalleryBrowser = false
    }

    override fun onBackPressed() {
        // The caller gets the deleted ids under "result" even when nothing was deleted.
        val intent = Intent()
        intent.putExtra("result", deletedMsgIds as ArrayList<String?>)
        // IS_LAST_MESSAGE is set only when the holder map exists and is empty; a null map leaves
        // it out.
        if (adapter?.holderMap?.size == 0) {
            intent.putExtra("IS_LAST_MESSAGE", true)
        }
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }
}
