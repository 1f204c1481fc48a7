/*
 * Shows a conversation's media messages full screen, one message per ViewPager page, starting on
 * the message whose id equals msgId. The companion factory fills delegate, msgId, jid and the
 * message list before any view exists. onCreateView then builds the adapter and positions the
 * pager, and onViewCreated hides the pager and starts the opening ImageAnimation. The toolbar name
 * and date, the options menu and every menu action read the message at the pager's current index,
 * and a page-change listener keeps the video, edit and PiP controls in step while swiping. The
 * fragment also acts as the adapter's delegate for animation, alpha and bar callbacks, and it
 * holds NotificationCenter observers only from onResume until onPause or onDestroyView.
 */
package com.zalrebex.project.mediabrowser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.managers.StealthManager
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.mediabrowser.adapter.ApplicationGalleryBrowserAdapter
import com.zalrebex.project.mediabrowser.adapter.ApplicationGalleryBrowserAdapterDelegate
import com.zalrebex.project.mediabrowser.adapter.ApplicationGalleryBrowserAdapterVideoItem
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.sms.ZMessagePinManager
import com.zalrebex.project.screens.sms.ZPinnedMessageType
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.utils.FastDataTimeUtils
import com.google.android.material.appbar.AppBarLayout

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import animation.ViewAnimatorCompat

import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Serves as both the adapter delegate and the animation callback, so one instance supplies the
 * root view, animating image, thumbnail bitmap and background alpha to the open and close
 * animations, and reacts to taps, video completion and the hide-bars timer.
 */
class ImageBrowser : Fragment(), ViewAnimationCallback, View.OnClickListener, View.OnKeyListener,
    ApplicationGalleryBrowserAdapterDelegate {

    /**
     * Created in onCreateView and set to null in onDestroyView, so every safe call on it does
     * nothing outside the view's lifetime.
     */
    private var adapter: ApplicationGalleryBrowserAdapter? = null
    /**
     * Its currentItem decides which message counts as current for the toolbar, the menu actions
     * and the download observers; a null pager makes those lookups use index 0.
     */
    private var viewPager: ViewPager? = null

    private var actionBar: ActionBar? = null

    /**
     * These references are captured again each time onPrepareOptionsMenu inflates a fresh menu;
     * before the first prepare they are null and the visibility setters do nothing.
     */
    private var showInChat: MenuItem? = null
    private var forwardInChat: MenuItem? = null
    private var shareInChat: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    private var editImage: MenuItem? = null
    private var showAllMedia: MenuItem? = null
    private var pinMessageMenuItem: MenuItem? = null
    private var saveToGalleryMenuItem: MenuItem? = null
    private var openIn: MenuItem? = null
    private var videoSpeed: MenuItem? = null
    private var pipMenuItem: MenuItem? = null

    private var rootView: View? = null
    private var mainLayout: RelativeLayout? = null
    private var appBarLayout: AppBarLayout? = null

    /**
     * Holds what stopMediaPlayer returned in onPause, so onResume restarts playback only when
     * something was stopped, then clears the flag.
     */
    private var isPlaying = false

    /**
     * Kept weak so the browser does not keep its listener alive; once the listener is collected,
     * every call through it is skipped.
     */
    private var delegate: WeakReference<BrowserCloseListener>? = null
    /**
     * Filled by getImageBrowser. onCreateView gives the adapter a new ArrayList built from it, so
     * the adapter never holds this list object; this list still drives getSelectedItemPosition and
     * the combined-message counts.
     */
    private var messages: List<ZangiMessage> = ArrayList()
    /**
     * Matched against each message's msgId to choose the first page; if no message carries it, the
     * pager opens on page 0.
     */
    var msgId: String = ""
    /**
     * Passed unchanged to ImageBrowserManager.onEditImage when the edit action is chosen.
     */
    var jid: String? = null

    private var animateImage: RoundImageView? = null

    /**
     * When true, the date line shows per-type counts from getCombinedMessagesTitle instead of the
     * date alone.
     */
    var isCombinedMessage = false

    private var messageForDelete: ZangiMessage? = null

    private val deletedMsgIds = mutableListOf<String?>()

    /**
     * Set to false when a download-in-progress notice names the current page's message, and back
     * to true when that message's completion notice arrives.
     */
    private var isDownloaded = true

    fun getViewPager(): ViewPager? {
        return viewPager
    }

    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
    }

    //    #region onCreate
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bar is hidden and the pager kept invisible, so only the animating image shows during
        // the opening animation; the animation is posted to the view's queue so it starts after
        // view creation has finished.
        actionBar?.hide()
        viewPager?.visibility = View.INVISIBLE
        view.post(Runnable { ImageAnimation(WeakReference(this), false, false, false).start() })
        // The touch listener gets a weak reference, so it cannot keep the fragment alive after the
        // view is gone.
        adapter?.animationTouchListener = AnimationTouchListener(WeakReference(this))
        super.onViewCreated(view, savedInstanceState)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(LayoutIds.screen_application_gallery_browser, container, false)
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
        // called.
        setHasOptionsMenu(true)

        rootView?.findViewById<View>(ResourceIds.toolbar_shadow)?.visibility = View.GONE
        appBarLayout = rootView?.findViewById(ResourceIds.layout_top)
        val getToolBar = rootView?.findViewById<Toolbar>(ResourceIds.toolbar)
        val activity = (activity as AppCompatActivity?)
        // The fragment's own toolbar becomes the activity's support action bar; the hide and show
        // calls throughout this class act on that activity-level bar.
        activity?.setSupportActionBar(getToolBar)
        actionBar = activity?.supportActionBar
        // The built-in title is turned off because the sender name and date go into the toolbar's
        // own text views in setContactInfoInToolbar.
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.title = ""

        mainLayout = rootView?.findViewById(ResourceIds.gallery_main_layout)

        animateImage = rootView?.findViewById(ResourceIds.animate_image)
        viewPager = rootView?.findViewById(ResourceIds.pager)
        // The adapter also gets the pager and a weak reference back to this fragment as its
        // delegate.
        adapter = ApplicationGalleryBrowserAdapter(activity as AppCompatActivity?, ArrayList(messages), viewPager)
        adapter?.delegate = WeakReference(this)
        viewPager?.adapter = adapter
        // For example, if msgId matches the third message in messages, the pager opens on index 2.
        viewPager?.currentItem = getSelectedItemPosition()

        // The first page shown is checked here for the stealth queue; pages reached later are
        // checked in onPageScrolled.
        val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
        if (message != null && message.isIncoming && message.messageType == MessageType.image) {
            StealthManager.addMsgToStealthQueue(message)
        }

        setContactInfoInToolbar(rootView, message)
        // ViewPager raises a limit below 1 to its default of 1, so one page on each side of the
        // current one is still kept.
        viewPager?.offscreenPageLimit = 0
        viewPager?.setDrawingCacheEnabled(false)

        addOnPageChangeListener()
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already present before inflating the gallery menu.
        menu.clear()
        inflater.inflate(MenuIds.gallery_tool_bar, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Clears and inflates the menu again on every prepare, so the item fields and listeners always
     * belong to the live items. Each listener reads the current page when clicked instead of using
     * the message read here.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.clear()
        val inflater = requireActivity().menuInflater
        inflater.inflate(MenuIds.gallery_tool_bar, menu)
        showInChat = menu.findItem(ResourceIds.show_in_chat_button)
        forwardInChat = menu.findItem(ResourceIds.forward_button)
        shareInChat = menu.findItem(ResourceIds.share_button)
        saveToGalleryMenuItem = menu.findItem(ResourceIds.save_to_gallery_button)
        openIn = menu.findItem(ResourceIds.open_in_native)
        videoSpeed = menu.findItem(ResourceIds.video_speed)
        editImage = menu.findItem(ResourceIds.edit_image)
        pipMenuItem = menu.findItem(ResourceIds.pip_item)
        deleteMenuItem = menu.findItem(ResourceIds.delete_button)
        showAllMedia = menu.findItem(ResourceIds.show_all_media)
        pinMessageMenuItem = menu.findItem(ResourceIds.pin_button)
        saveToGalleryMenuItem?.isVisible = true

        val message = adapter?.getCurrentItem(this.viewPager?.currentItem ?: 0)

        // A message without a pin type is shown as unpinned.
        val type = message?.pinnedType ?: ZPinnedMessageType.UNPIN
        changePinMenuItem(type)

        // Video pages show PiP, open-in and speed and hide edit; other pages hide those three and
        // leave edit as inflated.
        if (message != null && message.isVideoMessage()) {
            editImage?.isVisible = false
            pipMenuItem?.isVisible = true
            openIn?.isVisible = true
            videoSpeed?.isVisible = true
        } else {
            pipMenuItem?.isVisible = false
            openIn?.isVisible = false
            videoSpeed?.isVisible = false
        }

        // Picks the save label from the type: image, video or GIF saves to the gallery, an ext of
        // exactly "mp3" saves to music, and anything else, such as a pdf, saves to downloads.
        if (message != null && (message.isVideoMessage() || message.isImageMessage() || message.isGif())) {
            saveToGalleryMenuItem?.title = resources.getString(StringResourceIds.save_to_gallery)
        } else if (message != null && !TextUtils.isEmpty(message.ext) && message.ext == "mp3") {
            saveToGalleryMenuItem?.title = resources.getString(StringResourceIds.save_to_music) //Save to Music
        } else {
            saveToGalleryMenuItem?.title = resources.getString(StringResourceIds.save_to_downloads) //Save to Downloads
        }

        deleteMenuItem?.isVisible = true

        saveToGalleryMenuItem?.setOnMenuItemClickListener {
            // Falls back to MainApplication.mainContext when the fragment has no context at click
            // time.
            val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
            ImageBrowserManager.saveToGallery(activity, context
                ?: MainApplication.mainContext, message, adapter)
            true
        }

        // The speed dialog opens only while an adapter exists and the activity is attached and not
        // finishing.
        videoSpeed?.setOnMenuItemClickListener { if (adapter != null && activity != null && !requireActivity().isFinishing) adapter?.showChnageVideoSpeed(requireActivity()); true }

        showInChat?.setOnMenuItemClickListener { showInChatMessage(); true }

        // Deletion goes through the conversation screen; see deleteFile.
        deleteMenuItem?.setOnMenuItemClickListener { deleteFile(); true }

        openIn?.setOnMenuItemClickListener {
            // Hands the current video to ImageBrowserManager to open outside this screen.
            val message = adapter?.getCurrentItem(viewPager!!.currentItem)

            ImageBrowserManager.openVideoInNative(activity, message)
            true
        }

        editImage?.setOnMenuItemClickListener {
            val message = adapter?.getCurrentItem(viewPager!!.currentItem)
            ImageBrowserManager.onEditImage(activity, message, jid)
            true
        }

        forwardInChat?.setOnMenuItemClickListener {
            val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
            ImageBrowserManager.forwardMessageFromImagePhotoBrowser(activity, context
            ?: MainApplication.mainContext, message, delegate)
            true
        }

        shareInChat?.setOnMenuItemClickListener {
            val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
            ImageBrowserManager.shareFromPhotoBrowser(activity, context ?: MainApplication.mainContext, message)
            true
        }

        showAllMedia?.setOnMenuItemClickListener {
            val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
            ImageBrowserManager.showAllMedia(activity, message)
            true
        }

        // Decides from the current conversation whether the user may pin or unpin for everyone,
        // then either unpins or opens the pin dialog; both routes pass the resulting type to
        // changePinMenuItem.
        pinMessageMenuItem?.setOnMenuItemClickListener {
            val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
            if (message != null) {
                val conversation = ConversationManager.getCurrentConversation()
                // In a one-to-one chat this is true when the conversation is not personal; in a
                // group, or with no current conversation, it is true only for OWNER or ADMIN, so a
                // null conversation gives false.
                val isAdminSelf =
                    if (conversation != null && !conversation.isGroup) {
                        ConversationManager.getCurrentConversation()?.isPersonal == false
                    } else {
                        ConversationManager.getCurrentConversation()?.myState == MemberRole.OWNER ||
                            ConversationManager.getCurrentConversation()?.myState == MemberRole.ADMIN
                    }
                // Any type other than the three UNPIN variants counts as pinned, so this branch
                // unpins.
                if (message.pinnedType != ZPinnedMessageType.UNPIN && message.pinnedType != ZPinnedMessageType.UNPIN_SENT && message.pinnedType != ZPinnedMessageType.UNPIN_RECEIVED) {
                    ZMessagePinManager.unpinMessage(message, isAdminSelf) {
                        changePinMenuItem(it)
                    }
                } else {
                    ZMessagePinManager.openMessagePinDialog(
                        activity,
                        ConversationManager.getCurrentConversation(),
                        message,
                        isAdminSelf
                    ) {
                        changePinMenuItem(it)
                    }
                }
            }
            true
        }

        // Opens the current message in a picture-in-picture window with the false flag;
        // onActivityResult uses true after overlay permission is granted.
        pipMenuItem?.setOnMenuItemClickListener {
            val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
            ImageBrowserManager.openPipWindow(activity, false, message, adapter)
            true
        }
    }

    /**
     * The three UNPIN variants show the pin icon and text, and every other type shows unpin. The
     * icon lookup requires an attached context.
     */
    fun changePinMenuItem(type: ZPinnedMessageType) {
        if (type == ZPinnedMessageType.UNPIN || type == ZPinnedMessageType.UNPIN_SENT || type == ZPinnedMessageType.UNPIN_RECEIVED) {
            pinMessageMenuItem?.icon = ContextCompat.getDrawable(
                context!!,
                DrawableIds.inset_ic_pin_menu_item
            )
            pinMessageMenuItem?.title = context?.resources?.getString(StringResourceIds.pin_text)

        } else {
            pinMessageMenuItem?.icon = ContextCompat.getDrawable(
                context!!,
                DrawableIds.inset_ic_unpin_menu_item
            )
            pinMessageMenuItem?.title = context?.resources?.getString(StringResourceIds.unpin_text)
        }
    }

    /**
     * A tap handled here opens the current message in PiP exactly as the PiP menu item does.
     */
    override fun onClick(view: View) {
        val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
        if (message != null) {
            ImageBrowserManager.openPipWindow(activity, false, message, adapter)
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun setContactInfoInToolbar(rootView: View?, message: ZangiMessage?) {
        if (message == null) {
            return
        }

        val titleTextView: TextView? = rootView?.findViewById(ResourceIds.tv_name_toolbar)
        val timeTextView: TextView? = rootView?.findViewById(ResourceIds.tv_date_toolbar)
        val contactNumber = message.from
        val contact = ContactNumberDao.getContactNumber(contactNumber, null)?.firstContact
        val result: String?

        if (contact == null) {
            // The cached profile map is tried first, and getUserProfile only when it has no entry.
            val profile = ZangiProfileServiceImpl.getInstance().getProfileFromMap(contactNumber)
                ?: ZangiProfileServiceImpl.getInstance().getUserProfile(contactNumber)
            result = if (profile != null) {
                val displayName = profile.displayName
                // A profile with an empty display name also falls back to the "+number" form.
                val subdisplayName = if (displayName.isNotEmpty()) displayName else "+$contactNumber"
                subdisplayName.trim { it <= ' ' }
            } else {
                "+$contactNumber"
            }
        } else {
            result = contact.name
        }

        val time = message.time

        // message.time is read as epoch milliseconds and formatted with the pattern for the
        // current language.
        val df: DateFormat = SimpleDateFormat(FastDataTimeUtils.getFormatByLang())
        val dateStr = df.format(Date(time))

        if (isCombinedMessage) {
            timeTextView?.text = getCombinedMessagesTitle(dateStr)
        } else {
            timeTextView?.text = dateStr
        }

        titleTextView?.text = result
    }

    /**
     * Counts over the whole messages list, treating every non-video as a photo. With 3 photos and
     * 1 video the result is "3 photos, 1 videos" with no date; with only 2 photos it is "2 photos
     * . date". An empty list gives an empty string.
     */
    private fun getCombinedMessagesTitle(dateStr: String): String {
        var photos = 0
        var videos = 0
        for (message in messages) {
            if (message.messageType == MessageType.video) {
                videos++
            } else {
                photos++
            }
        }
        var text = "";
        if (photos > 0 && videos > 0) {
            text += "$photos ${resources?.getString(StringResourceIds.photos)}, $videos ${resources?.getString(StringResourceIds.videos)}"
        } else if (photos > 0) {
            text += "$photos ${resources?.getString(StringResourceIds.photos)} . $dateStr"
        } else if (videos > 0) {
            text += "$videos ${resources?.getString(StringResourceIds.videos)}  . $dateStr"
        }
        return text
    }

    /**
     * Linear search that stops at the first matching msgId and returns 0 when none matches.
     */
    private fun getSelectedItemPosition(): Int {
        var selectedItemPosition = 0
        var position = 0
        for (message in messages) {
            if (message.msgId == msgId) {
                selectedItemPosition = position
                break
            }
            position++
        }
        return selectedItemPosition
    }

    companion object {
        /**
         * onActivityResult checks for this request code before trying PiP again.
         */
        const val REQUEST_SYSTEM_ALERT_WINDOW = 123

        @JvmField
        val TAG: String? = ImageBrowser::class.java.canonicalName

        /**
         * Builds the browser and sets its fields directly rather than through a Bundle, so these
         * values exist only on this instance. A null msgId becomes an empty string.
         */
        fun getImageBrowser(delegate: BrowserCloseListener?, messages: List<ZangiMessage>, msgId: String?, userJid: String?): ImageBrowser {
            val imageBrowser = ImageBrowser()
            imageBrowser.delegate = WeakReference(delegate)
            imageBrowser.msgId = msgId ?: ""
            imageBrowser.jid = userJid
            imageBrowser.messages = messages
            return imageBrowser
        }
    }

    /**
     * Keeps the menu and the stealth queue in step with the page the user is swiping to.
     */
    private fun addOnPageChangeListener() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // During a swipe this fires repeatedly, with position as the leftmost visible page.
            // Nothing changes until that page's holder exists in holderMap. For a video holder,
            // playback is stopped, edit is hidden, and PiP shows unless the file-not-found view is
            // visible; any other holder hides PiP and shows edit.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val message = adapter?.getCurrentItem(position)
                if (message != null) {
                    val messageId = message.msgId
                    if (messageId != null) {
                        if (adapter?.holderMap != null) {
                            val holder = adapter?.holderMap?.get(messageId)
                            if (holder != null) {
                                if (holder is ApplicationGalleryBrowserAdapterVideoItem) {
                                    setEditIconVisibility(false)
                                    adapter?.stopMediaPlayer()
                                    var isErrorVisible = holder.isFileNotFoundVisible()
                                    if (isErrorVisible) {
                                        setPipBtnVisiblity(false)
                                    } else {
                                        setPipBtnVisiblity(true)
                                    }
                                } else {
                                    setPipBtnVisiblity(false)
                                    setEditIconVisibility(true)
                                }
                                // Runs on every scroll callback that reaches this point for an
                                // incoming image, not just once per page.
                                if (message.isIncoming && message.messageType == MessageType.image) {
                                    StealthManager.addMsgToStealthQueue(message)
                                }
                            }
                        }
                    }
                }
            }

            // Refreshes the name and date once a page has settled as selected.
            override fun onPageSelected(position: Int) {
                val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
                setContactInfoInToolbar(rootView, message)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        });
    }
//    #endregion onCreate

    private fun setStatusBarColor() {
        val activity: Activity? = activity
        val window: Window? = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (context != null && window != null) {
            window.statusBarColor = ContextCompat.getColor(requireContext(), ColorResources.color_black_universal)
        }
    }

    override fun onPause() {
        // Records whether playback was running before stopping it. The observers added in onResume
        // are removed here, so they are active only while the fragment is resumed.
        isPlaying = adapter?.stopMediaPlayer() ?: false
        NotificationCenter.removeObserver(this)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the pager before clearing its holders, then drops it so later
        // callbacks do nothing; the pager must have been set in onCreateView.
        viewPager!!.adapter = null
        adapter?.cleanHolderMap()
        adapter = null
        NotificationCenter.removeObserver(this)
    }

    /**
     * Uses MainActivity's instance when the fragment is detached. Inside CallingFragmentActivity
     * the browser is removed by that activity. Otherwise the listener is told false and the back
     * press goes to the activity.
     */
    override fun onBackPressed() {
        var activity: ComponentActivity? = activity
        if (activity == null) {
            activity = MainActivity.getInstance()?.get()
        }
        if (activity != null) {
            if (activity is CallingFragmentActivity) {
                CallingFragmentActivity.instance?.removeImageBrowserWhenExist()

            } else {
                delegate?.get()?.setInvisiblyConversationViewMenu(false)
                activity.onBackPressed()
            }
        }
    }

    override fun onResume() {
        if (activity != null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.brilliant.connect.com.bd.XMPP_MESSAGES_REPLACE")
            // Paired with the removeObserver call in onPause, so each resume registers its
            // observers anew.
            registerNotificationCenter()
            if (activity is CallingFragmentActivity) {
                CallingFragmentActivity.instance?.enableDisableVideoWhenUserNavigateOtherPage(1)
            }
        }
        delegate?.get()?.setInvisiblyConversationViewMenu(false)
        // Resumes playback only if onPause stopped an active player.
        if (isPlaying) {
            isPlaying = false
            adapter?.restartMediaPlayer()
        }
        val conversationScreenRef = ConversationManager.conversationScreenRef
        if (conversationScreenRef != null) {
            conversationScreenRef.get()?.cleareFocuse()
        }
        // The pin state is read again from StorageService rather than from the adapter's copy,
        // since it may have changed while the browser was paused.
        val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
        if (message != null) {
            val m = StorageService.getMessageById(message.msgId)
            val type = m?.pinnedType ?: ZPinnedMessageType.UNPIN
            changePinMenuItem(type)
            GallerySelectedManager.clearAll()
        }
        super.onResume()
    }

    /**
     * After the overlay permission screen returns with REQUEST_SYSTEM_ALERT_WINDOW, PiP opens with
     * the true flag only on API 23 or later and only if drawing over other apps is now allowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SYSTEM_ALERT_WINDOW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
                    if (message != null) {
                        ImageBrowserManager.openPipWindow(activity, true, message, adapter)
                    }
                }
            }
        }
    }

    /**
     * The message is read before onBackPressed, because closing the browser can remove the pager
     * and adapter it is taken from.
     */
    private fun showInChatMessage() {
        val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0)
        onBackPressed()
        if (message?.id != null) {
            ImageBrowserManager.openInChat(message, delegate)
        }
    }

    /**
     * Asks the open conversation screen to delete the current message and marks the conversation
     * for update. Nothing happens when no conversation screen is reachable. The page itself is
     * removed only by the FILE_DELETED observer.
     */
    private fun deleteFile() {
        val message = adapter?.getCurrentItem(viewPager?.currentItem ?: 0) ?: return
        deletedMsgIds.add(message.msgId)
        if (ConversationManager.activity != null
            && ConversationManager.conversationScreenRef != null
            && ConversationManager.conversationScreenRef?.get() != null
        ) {
            messageForDelete = message
            val conversationView =
                ConversationManager.conversationScreenRef?.get() as ConversationView?
            conversationView?.deleteSelectedMessage(message, true)
            ConversationManager.needUpdate = true
        }
    }

    /**
     * Edit and the video-only items are mutually exclusive: true shows edit and hides open-in and
     * speed, and false does the reverse.
     */
    override fun setEditIconVisibility(visible: Boolean) {
        editImage?.isVisible = visible
        openIn?.isVisible = !visible
        videoSpeed?.isVisible = !visible
    }

//    #region Delegates
    override fun onItemClick() {
        // A tap on a page toggles the action bar.
        if (actionBar?.isShowing == true) {
            actionBar?.hide()
        } else {
            actionBar?.show()
        }
    }

    override fun getCurrentBitmap(): Bitmap? {
        val viewPager = viewPager ?: return null
        // Supplies the current message's thumbnail to the animation; returns null when no pager
        // exists.
        return adapter?.getCurrentItem(viewPager.currentItem)?.thumbnail
    }

    override fun getAnimateImage(): RoundImageView? {
        return animateImage
    }

    override fun getRootView(): View? {
        return rootView
    }

    override fun getCurrentThumbView(): AnimatorView? {
        val viewPager = viewPager ?: return null
        val message =  adapter?.getCurrentItem(viewPager.currentItem)
        if (message != null) {
            // Asks the listener for the view showing this message in the opening screen, using
            // message.id for both arguments; returns null with no pager, no message or no
            // listener.
            return delegate?.get()?.getCurrentThumbView(message.id, message.id)
        }
        return null
    }

    override fun onVideoCompleted() {
        actionBar?.show()
    }

    /**
     * Maps alpha 0..1 onto a black background alpha of 0..255; for example, 0.5 gives
     * (255*0.5).toInt() = 127. The app bar gets the same alpha.
     */
    override fun setViewAlpha(alpha: Float) {
        mainLayout?.setBackgroundColor(Color.argb((255 * alpha).toInt(), 0, 0, 0))
        appBarLayout?.setAlpha(alpha)
    }

    override fun getViewAlpha(): Float {
        // The app bar's alpha stands for the whole view's alpha; 1 is returned when there is no
        // bar.
        return appBarLayout?.getAlpha() ?: 1f
    }

    override fun onHideBarsTimerFired() {
        actionBar?.hide()
    }

    override fun setGestureDetectorVideoView(ev: MotionEvent) {
        adapter?.initGestureDetector(ev)
    }

    override fun setViewPagerVisibility(visibility: Int) {
        viewPager?.visibility = visibility
    }

    override fun getViewPagerVisibility(): Int {
        // Reports GONE when there is no pager.
        return viewPager?.visibility ?: View.GONE
    }

    override fun closeImageBrowserListener() {
        delegate?.get()?.closeImageBrowser()
    }
    /**
     * Only GONE hides the bar; VISIBLE and INVISIBLE both show it.
     */
    override fun setBottomAndAppBarVisibility(visibility: Int) {
        if (actionBar != null) {
            if (visibility == View.GONE) {
                actionBar?.hide()
            } else {
                actionBar?.show()
            }
        }
    }

    override fun setPipBtnVisiblity(visibilirt: Boolean) {
        pipMenuItem?.isVisible = visibilirt
    }

    /**
     * Fades the black background from one alpha to another over the given duration; for example, 0
     * to 1 goes from argb(0,0,0,0) to argb(255,0,0,0). The app bar alpha is animated to the same
     * end value without a duration set.
     */
    override fun startViewAlphaAnimator(from: Float, to: Float, duration: Long) {
        val beginColor: Int = Color.argb((from * 255).toInt(), 0, 0, 0)
        val endColor: Int = Color.argb((to * 255).toInt(), 0, 0, 0)
        mainLayout?.setBackgroundColor(beginColor)
        ViewAnimatorCompat.animate(mainLayout)
            .backgroundColor(endColor)
            .duration(duration)
            .start()
        appBarLayout?.setAlpha(from)
        ViewAnimatorCompat.animate(appBarLayout)
            .alpha(to)
            .start()
    }
//    #endregion

    private fun registerNotificationCenter() {
        val notificationCenter = NotificationCenter
        // The payload is cast to a String message id and that page is removed. When holderMap then
        // holds no entries, the browser goes back; a null holderMap does not close it.
        notificationCenter.addObserver(this, NotificationCenter.NotificationType.FILE_DELETED) {
            if (it != null) {
                val msgId = it as String
                adapter?.removeMessageFromList(msgId)
                if (adapter?.holderMap?.size == 0) {
                    activity?.onBackPressed()
                }
            }
        }

        // Download notices change isDownloaded only when the notice's msgId equals that of the
        // page currently shown.
        notificationCenter.addObserver(this, NotificationCenter.NotificationType.FILE_DOWNLOADED_INPROGRESS) {
            if (it != null) {
                val msg = it as ZangiMessage
                if (msg.msgId != null) {
                    val msgIdFromFile = msg.msgId
                    val msgIdFromViewPager =
                        adapter?.getCurrentItem(viewPager?.currentItem ?: 0)?.msgId
                    if (msgIdFromFile == msgIdFromViewPager) {
                        isDownloaded = false
                    }
                }
            }
        }

        notificationCenter.addObserver(this, NotificationCenter.NotificationType.FILE_DOWNLOAD_COMPLETE) {
            if (it != null) {
                val msg = it as ZangiMessage
                if (msg.msgId != null) {
                    val msgIdFromFile = msg.msgId
                    val msgIdFromViewPager =
                        adapter?.getCurrentItem(viewPager?.currentItem ?: 0)?.msgId
                    if (msgIdFromFile == msgIdFromViewPager) {
                        isDownloaded = true
                    }
                }
            }
        }
    }

    /**
     * Forwards to the adapter; after onDestroyView this does nothing.
     */
    fun updateMessage(message: ZangiMessage) {
        adapter?.updateMessage(message)
    }

    /**
     * Returning false leaves every key event unconsumed, so normal handling continues.
     */
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
