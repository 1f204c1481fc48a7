package com.zalrebex.project.screens.sms

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.bottomPanel.SmileTag
import com.zalrebex.project.captureImageAndVideo.CameraManager
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.events.RegistrationEventTypes
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager

import java.io.File
import java.lang.ref.WeakReference

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener,
        ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
        ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener,
        BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate , ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    companion object

    private lateinit var alphaAnimationHideDateFooter: AlphaAnimation
    private var bottomSheet: BottomSheet? = null
    private var conversation: Conversation? = null
    private var conversationScreen: ConversationScreen? = null
    private var imageBrowserClickTime: Long = 0
    private var isInSearchMode = false
    private var isMoveClosetConversation = false
    private var mLastClickTime: Long = 0
    private var notScrollBack = false
    private var scrollStart = false
    private var showScrollButton = false
    private var toolbarSearchView: ToolbarSearchView? = null
    private var xStart = 0f
    private var yStart = 0f
    private val TAG: String
    private var date: String
    private val DELTA_FOR_SCROLL_START: Float
    private val MAX_DELTA_FOR_SCROLL_Y: Float

    override fun phoneOrEmailStatusClick() {
        // Taps that come less than 1000 ms after the last accepted tap are ignored, so repeated
        // taps do not open the add-contact flow more than once.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        val conversation = conversation

        // Adding a contact applies only to one-to-one chats; group conversations are skipped.
        if (conversation != null && !conversation.isGroup) {
            addContact(conversation?.displayNumber, conversation?.displayEmail, "")
        }
    }

    fun onTouchSwipeRefreshConversationListFragment(v: View?, event: MotionEvent?): Boolean {
        if (v == null || event == null)
            return false
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val point = CGPoint(event.x + location[0], event.y + location[1])
        // A touch on a voice-recording control is consumed here, before any swipe or date-footer
        // handling runs.
        if (VoiceManager.checkViewTouch(point) != null)
            return true
        // While the voice manager is in any state other than none, the touch is passed through
        // untouched, so no swipe-to-close can start.
        if (VoiceManager.state != VoiceManagerState.none)
            return false
        if (event.action == MotionEvent.ACTION_DOWN) {
            hideOpened(false)
            hideKeyBoardInVideoScreen()
        }
        // In the chat-over-video fragment, or when notScrollBack is set, swipe-to-close is
        // disabled. The keyboard and opened panels are still hidden on ACTION_DOWN above.
        if (ScreenVideoCall.chatFragmentIsVisible || notScrollBack)
            return false

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                xStart = event.rawX
                yStart = event.rawY
                if(!isDataFooterOnDateBubble()) {
                    changeDateFooterVisibility(true)
                } else {
                    changeDateFooterVisibility(false)
                }
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                // With a date to show, the footer fades out through alphaAnimationHideDateFooter.
                // When it overlaps the date bubble, or no date is set, it is hidden at once.
                if(date.length > 0) {
                    if (isDataFooterOnDateBubble()) {
                        changeDateFooterVisibility(false)
                    } else {
                        conversationScreen?.dateFooterView!!.startAnimation(alphaAnimationHideDateFooter)
                    }
                } else {
                    changeDateFooterVisibility(false)
                }
                if (scrollStart) {
                    scrollStart = false
                    // Snap-back test: the screen returns to its rest position unless it has been
                    // dragged past a quarter of the width that lay right of the touch origin. For
                    // example, with width 1080 and xStart 80, the limit is (1080 - 80) / 4 = 250
                    // px.
                    if (conversationScreen!!.x < (conversationScreen!!.width - xStart) / 4) {
                        conversationScreen?.let {
                            it.animate()?.translationXBy(-conversationScreen!!.x)?.setDuration(200)?.start()
                        }
                    } else {
                        // The listener implements both Animation.AnimationListener and
                        // Animator.AnimatorListener, but ViewPropertyAnimator only calls the
                        // Animator methods. The onAnimationEnd(Animator) callback is what closes
                        // the conversation after the slide finishes.
                        conversationScreen?.animate()?.setListener(object : Animation.AnimationListener, Animator.AnimatorListener{
                            override fun onAnimationRepeat(animation: Animation) {

                            }

                            override fun onAnimationStart(animation: Animation) {
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                isMoveClosetConversation = true
                                onBack()
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                isMoveClosetConversation = true
                                onBack()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }
                        })?.translationXBy(conversationScreen!!.width.toFloat())?.setDuration(200)?.start()
                    }
                    xStart = 0f
                    yStart = 0f
                    return false
                } else {
                    xStart = 0f
                    yStart = 0f
                    return false
                }

            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> {
                val rawOffsetX = event.rawX - xStart
                val rawOffsetY = event.rawY - yStart

                if(!isDataFooterOnDateBubble()) {
                    changeDateFooterVisibility(true)
                } else {
                    changeDateFooterVisibility(false)
                }
                // The drag counts as horizontal only while a scroll is active, the vertical offset
                // is not larger than the horizontal offset, and the vertical drift stays within
                // ±MAX_DELTA_FOR_SCROLL_Y.
                val horizontalOrientation = scrollStart && !(rawOffsetY > rawOffsetX) && !(rawOffsetY > MAX_DELTA_FOR_SCROLL_Y) && !(rawOffsetY < -MAX_DELTA_FOR_SCROLL_Y)
                if (horizontalOrientation) {
                    // The view follows the finger by its offset from the point where the scroll
                    // started, not from the first touch-down.
                    conversationScreen!!.x = event.rawX - xStart
                } else if (scrollStart) {
                    scrollStart = false
                    // xStart is set to the full width, so if an UP event follows, the snap-back
                    // threshold evaluates to 0 and the screen stays on the return path.
                    xStart = conversationScreen!!.width.toFloat()
                    conversationScreen?.animate()?.translationXBy(-conversationScreen!!.x)?.setDuration(200)?.start()
                    return false
                } else if (rawOffsetX > DELTA_FOR_SCROLL_START) {
                    xStart = event.rawX
                    yStart = event.rawY
                    scrollStart = true
                }
                // The screen is never allowed to move left of its resting position.
                if (conversationScreen!!.x < 0) {
                    conversationScreen!!.x = 0f
                }
            }
            else -> {
                return false
            }
        }
        return false
    }

    override fun openCaptureImageAndVideo() {
        takePhotoAndVideolickListener()
    }

    override fun openForwardMessageFragment(selectedMessages: List<String>?) {
        openForwardMessage(selectedMessages)
    }

    fun openGalleryFromCamera() {
        if (conversation?.conversationId != null) {
            val bundle = Bundle()
            bundle.putBoolean(ZangiFileGalleryActivity.HAVE_SELECTED_LIST, true)
            bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, conversation?.conversationId)
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, conversation?.isGroup ?: false)
            screenService.openZangiFileGalleryActivity(activity, DestinationType.SELECT_IMAGE_AND_VIDEO, bundle)
        }
    }


    fun openImageBrowserAfterPipMode(message: ZangiMessage?, key: String?) {
        if (message == null) {
            return
        }

        hideKeyPad(bottomSheet?.messageInput)
        val milliseconds = System.currentTimeMillis()

        // Calls that come less than 1000 ms apart are dropped. The keypad is still hidden on every
        // call, because hideKeyPad runs before this check.
        if (milliseconds - imageBrowserClickTime < 1000) return

        imageBrowserClickTime = milliseconds

        ConversationManager.openImageBrowserAfterPipMode(message, key, this, activity)
    }

    fun openImageEditFromCameraActivity(path: String?) {
        Log.i(TAG, "send file")
        if (path == null) {
            return
        }
        val file = File(path)
        // The size is in KiB, so the 4000200 limit is about 4000200 × 1024 bytes, which is roughly
        // 3.8 GiB.
        val fileSizeInKB = file.length() / 1024
        if (fileSizeInKB > 4000200L) {
            AlertDialogUtils.showAlertWithMessage(context ?: MainApplication.mainContext, StringResourceIds.file_size, false)
            return
        }
        val number = conversation?.conversationId
        val listsExtension = file.extension
        // The extension is compared case-insensitively, so "MOV" and "mov" both take the video
        // path. Every other file type is treated as a photo.
        if (CameraManager.MOV_FILE_SUFFIX.equals(listsExtension, true)) {
            val videoEntry = VideoEntry(path)
            videoEntry.path = path
            // A null conversation id is stored under an empty key rather than stopping the call.
            GallerySelectedManager.addToList(videoEntry, number ?: "")
        } else {
            val photoEntry = PhotoEntry()
            photoEntry.path = path
            GallerySelectedManager.addToList(photoEntry, number ?: "")
        }

        startZangiImageEditActivity()
    }

    override fun openInfoPageOfReaction(conversatoinNumber: String?, displayName: String?) {
        // A reaction from the user's own number opens the personal shared media instead of a
        // contact info page.
        if (conversatoinNumber.equals(AppUserManager.userNumber)) {
            openPersonalSharedMedia(conversatoinNumber ?: "")
        } else {
            openInfoPage(conversatoinNumber, displayName)
        }
    }

    override fun openNativeFiles() {
        val fileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        fileIntent.type = "*/*"
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        fileIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)

        val activity = activity
        // The picker is started only while the fragment is attached and its activity is not
        // finishing, so the result can still be delivered.
        if (activity != null && !activity.isFinishing && isAdded) {
            startActivityForResult(fileIntent, REQUEST_CODE_BROWS_FILE)
        }
    }

    override fun openPhotoCamera() {
        takePhotoclickListener()
    }

    fun openSearch() {
        // An active voice recording is stopped and prepared for playback before the search UI
        // takes focus.
        if (VoiceManager.isRecording) {
            VoiceManager.stopRecordAndPreparePlayer()
        }

        isInSearchMode = true
        setSearchTheme()

        if (toolbarSearchView == null) {
            // A single search view is created lazily and reused on later opens. The search view
            // holds its delegate only as a weak reference.
            toolbarSearchView = ToolbarSearchView((context ?: MainApplication.mainContext)!!)
            toolbarSearchView?.setDelegate(WeakReference<ToolbarSearchView.ToolbarSearchViewDelegate>(this))
        }
        if (ConversationManager.getActivity() != null && toolbarSearchView != null) {
            toolbarSearchView?.searchEditText?.enableInput(true)
            // The search text is cleared on every open, so no query is carried over from an
            // earlier search.
            toolbarSearchView?.searchEditText?.setText("")
            ConversationManager.showToolbarSearchView(toolbarSearchView!!.searchBar)
        }

        createSearchHolder()

        showSearchBottomView()

        GroupMemberTagChooseViewController.map[conversation]?.closeGroupMemberPicker()

        showKeyPad(toolbarSearchView?.searchEditText)

        // An open reply preview is cancelled when search opens.
        if (bottomSheet != null && bottomSheet?.mReplyView != null && bottomSheet?.mReplyView?.visibility == View.VISIBLE && bottomSheet != null) bottomSheet?.replyCancelButtonClick()
    }

    override fun openSmilesViewForReaction() {
        ZReactionMenuManager.apply {
            // The flag is set before the menus are hidden, so the next emoji picked in the smile
            // panel is taken as a reaction.
            setWaitForEmojiFromChatSmileView(true)
            ZConversationOptionsMenuManager.hide()
            hide()
        }
        bottomSheet?.onSmileButtonClick(SmileTag.REACTION)
    }

    override fun openVideoCamera() {
        takeVideoClickListener()
    }

    override fun profileChanged(numb: String?) {
        // The profile update is posted to the main looper, because the callback may arrive on
        // another thread.
        Handler(Looper.getMainLooper()).post { handleProfileChanged(this) }
    }

    fun recordStateChanged(state: MediaRecordAndPlay.MediaState) {
        when (state) {
            MediaRecordAndPlay.MediaState.STOP_RECORDING -> {
                // The scroll button is shown again only when recording stops and a scroll button
                // was wanted.
                if (showScrollButton) {
                    conversationScreen?.scrollButton?.visibility = View.VISIBLE
                }
            }
            else -> {}
        }
    }

    override fun registrationEvent(arg: RegistrationEventArgs?) {
        arg?.let {
            Log.i(TAG, "ScreenChat Signal Receive " + it.eventType + "!!!!!!!!!!")
            when (it.eventType) {
                // Only these registration events trigger a UI refresh, and it runs on the main
                // handler. All other event types are ignored.
                RegistrationEventTypes.UserPasswordCorrect, RegistrationEventTypes.ResoureAcquired, RegistrationEventTypes.NetworkStatusConnected, RegistrationEventTypes.NetworkStatusDisconnected, RegistrationEventTypes.ClientKickedForMultipleLogin, RegistrationEventTypes.NoInternetConnection -> {
                    MainApplication.mainHandler.post { handleRegistrationEvent(this) }
                }
                else -> {}
            }
        } ?: Log.e(TAG, "Invalid event args")
    }

    override fun removeGifLayout() {
        conversationScreen?.apply {
            removeGifLayout()
        }
    }
}
