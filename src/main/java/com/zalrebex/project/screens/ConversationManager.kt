/*
 * Singleton behind IConversationManager that connects the chat screen with the rest of the app. It
 * opens and closes the ConversationView fragment, and it keeps weak references to the open chat
 * and to related screens. It forwards engine events such as deleted messages, profile changes,
 * recording state and dropped thumbnails to that fragment on the UI thread. It keeps chat
 * background bitmaps in a use-counted cache keyed by file path, with the default background
 * guarded by bgLocker. It also decides when a message needs a notification, forwards messages by
 * rebuilding each one by type, and runs the stealth and prevent-capture dialogs; most calls reach
 * the chat through conversationScreenRef and do nothing once closeConversation clears it.
 */
package com.zalrebex.project.screens

import android.app.Activity
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.Html
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.resources2.AnimationResources
import app.resources2.ArrayResources
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.Engine
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.adapter.StealthListAdapter
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.captureImageAndVideo.CameraActivity
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.dataBase.ZNotification
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.dataaccess.dao.SettingsDao
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.fileWorker.FileTransferModel
import com.zalrebex.project.core.fileWorker.FileTransferModelParametrs
import com.zalrebex.project.core.fileWorker.ImageTransferModel
import com.zalrebex.project.core.fileWorker.TransferModelMessageHelper
import com.zalrebex.project.core.fileWorker.VideoTransferModel
import com.zalrebex.project.core.fileWorker.VoiceTransferModel
import com.zalrebex.project.core.fileWorker.VoiceTransferModelParametrs
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.PreventCaptureEnum
import com.zalrebex.project.core.managers.PreventCaptureManager
import com.zalrebex.project.core.managers.StealthManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Giphy
import com.zalrebex.project.core.model.sms.MessageHiddenType
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.MsgNotification
import com.zalrebex.project.core.services.impl.IConversationManager
import com.zalrebex.project.core.model.sms.PreventCapture
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.Stealth
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.StealthError
import com.zalrebex.project.core.utils.StealthTimeEnum
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.core.utils.asyncThread
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.isGroup
import com.zalrebex.project.enums.ActivityAction
import com.zalrebex.project.interfaces.BackgroundLoadCallBack
import com.zalrebex.project.items.StealthListItem
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.managers.ShareManager
import com.zalrebex.project.mediabrowser.ApplicationGalleryBrowser
import com.zalrebex.project.mediabrowser.ImageAnimation
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.push.NotificationController
import com.zalrebex.project.screens.contacts.ContactInfoFragmentView
import com.zalrebex.project.screens.phone.ScreenDialerActivity
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.settings.conversationConfiguration.ConversationVisibilityDialogView
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.screens.settings.premium.PremiumOverInfoPage
import com.zalrebex.project.screens.shared.media.SharedMediaActivity
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.sms.ForwardMessageAndBalanceTransferFragment
import com.zalrebex.project.screens.sms.ForwardMessageFragmentNew
import com.zalrebex.project.screens.sms.MapLocationPickerActivity
import com.zalrebex.project.screens.sms.TakePhotoActivity
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.groupchat.GroupInfoFragmentView
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.managers.VoiceManager
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.File
import java.lang.ref.WeakReference

/**
 * As a Kotlin object, every field below is a single shared instance for the whole process. Screens
 * hand state to each other by setting and reading these fields, so a flag left set carries over to
 * whichever chat opens next.
 */
object ConversationManager : IConversationManager {
    val TAG = ConversationManager::class.java.canonicalName
    /**
     * Lock taken around every read and write of defBg and defBgPath, so a reader sees a matching
     * path and bitmap pair.
     */
    private val bgLocker: Any = Any()
    private var defBg: Bitmap? = null
    private var defBgPath = ""
    /**
     * Maps a background file path to its decoded bitmap and the number of conversations counted as
     * using it. updateChatBackground moves one use from the old path to the new one, and an entry
     * is removed when its count drops from 1. Example: two chats share "b.jpg" with count 2; when
     * one switches to "c.jpg", "b.jpg" drops to 1 and "c.jpg" is decoded and stored with count 1.
     */
    private val chatBackgrounds = HashMap<String, Pair<Bitmap, Int>>()
    /**
     * Backing store for the one-shot conversationForTransferToFragment property below.
     */
    private var _conversationForTransferToFragment: Conversation? = null

    // Reading hands the stored conversation over once and clears it.
    var conversationForTransferToFragment: Conversation?
        get() {
            // Reads and clears in one step, so a second read returns null until openConversation
            // stores the next conversation just before it creates a ConversationView.
            val conversation = _conversationForTransferToFragment
            _conversationForTransferToFragment = null
            return conversation
        }
        set(value) {
            _conversationForTransferToFragment = value
        }
    /**
     * openConversation fills this when it has no host activity, or when called from the share
     * flow, just before asking the screen service to show ConversationView.
     */
    var transferConversation: Conversation? = null
    var openSearch: Boolean = false
    var searchText: String? = null
    /**
     * openConversation overwrites this on every call, including with null, so a search target from
     * an earlier chat does not carry over.
     */
    var searchMsgId: Long? = null
    /**
     * When true, openConversation takes the screen-service path and resets this flag to false. It
     * also forces an already open copy of the same chat to close and reopen instead of returning
     * early.
     */
    var isFromShareActivity: Boolean = false
    /**
     * Reset to false only when openConversation finds the same chat already open in the same
     * activity and returns without replacing it.
     */
    var notShowAppBar: Boolean = false
    /**
     * openConversation resets this flag, fromCallScreen and createGroupFromContactInfoPage to
     * false every time it commits a new ConversationView.
     */
    var formApplicationGalleryBrowser: Boolean = false

    /** Set when a message is deleted or forwarded from outside the open chat, so it reloads: the
     * open chat reads it as isNeedUpdate. */
    var needUpdate: Boolean
        /**
         * Has no storage of its own and reads and writes isNeedUpdate. The JvmName annotations are
         * needed because Kotlin gives the isNeedUpdate property a JVM setter named setNeedUpdate,
         * which is the same name this property's setter would get.
         */
        @JvmName("needUpdateValue") get() = isNeedUpdate
        @JvmName("markNeedUpdate") set(value) {
            isNeedUpdate = value
        }
    var groupChatMembersForTransfer: List<ContactNumber>? = null
    var incompleteText: String? = null
    var hasVoiceDraft: Boolean = false
    var keepVoiceDraft: Boolean = false
    /**
     * Pending reply target. getReplyId falls back to it when the open chat's bottom sheet has
     * none. Forwarding a gif, sticker or location attaches it to the sent message and then sets it
     * back to null.
     */
    var mReplyMessage: ZangiMessage? = null
    /**
     * openImageBrowser sets pipMessage and isFromPipMode together. isFromPipMode is cleared here
     * only in the case where the same chat is open and the user opened it.
     */
    var pipMessage: ZangiMessage? = null
    var isFromPipMode: Boolean = false
    var isNeedUpdate: Boolean = false
    var fromCallScreen: Boolean = false
    /**
     * Read only by homeActivityIsStop, and only when the open chat is hosted by MainActivity.
     */
    var homeActivityIsStoped: Boolean = false
    var conversationDrawablesItemsHelper: ConversationDrawablesItemsHelper? = null
    var openWithNotification: Boolean = false
    var lastConversationJid: String = ""
    var isOptimizedConversation: Boolean = false
    private var lastQuickChat: Long = -1
    var voiceRecordingEnabled: Boolean = true
    var createGroupFromContactInfoPage: Boolean = false
    /**
     * Used both as the fragment tag and as the back-stack entry name when openConversation commits
     * a ConversationView.
     */
    val conversationViewTag: String = "conversationViewTag"
    /**
     * These screens are held through WeakReference so this process-wide object does not keep a
     * finished screen from being garbage collected. A get() can therefore return null at any time,
     * and callers use ?. throughout.
     */
    var activity: WeakReference<FragmentActivity?>? = null
    var groupMembersActivity: WeakReference<GroupMembersActivity?>? = null
    var contactInfoActivity: WeakReference<ContactInfoActivity?>? = null
    var groupInfoFragmentView: WeakReference<GroupInfoFragmentView?>? = null
    var mapLocationPickerActivity: WeakReference<MapLocationPickerActivity?>? = null
    var actualList: ArrayList<ContactNumber>? = null
    /**
     * The open chat fragment. Nearly every forwarding method reads it as
     * conversationScreenRef?.get()?, so after closeConversation nulls it, or after the fragment is
     * collected, those calls do nothing.
     */
    var conversationScreenRef: WeakReference<ConversationView?>? = null
    var conversationScreen: WeakReference<ConversationScreen?>? = null
    var forwardScreenNew: WeakReference<ForwardMessageFragmentNew?>? = null
    var forwardScreen: WeakReference<ForwardMessageAndBalanceTransferFragment?>? = null
    var isFromOpenConversation: Boolean = true
    var conversationActivity: WeakReference<FragmentActivity?>? = null
    var galleryActivity: WeakReference<ZangiFileGalleryActivity?>? = null
    /**
     * closeConversation sets this back to true whenever it closes with unreadConversationViewIcon
     * set.
     */
    var icShowContactListOnBackWithGroup = true
    private var isCacheScreen: Boolean = true

    /**
     * The first call decodes the default background synchronously on the caller's thread. Later
     * calls return the cached bitmap under bgLocker. While defBg is still null, each call runs
     * loadDefaultBackground again.
     */
    fun getDefaultBackground(): Bitmap? {
        if (defBg == null) {
            loadDefaultBackground()
        }
        synchronized(this.bgLocker) {
            return ConversationManager.defBg
        }
    }

    /**
     * Empty string until loadDefaultBackground has run at least once.
     */
    fun getDefaultBackgroundPath(): String {
        synchronized(this.bgLocker) {
            return defBgPath
        }
    }

    /**
     * Any dialog shown through AlertDialogUtils is dismissed as soon as the app reports it has
     * moved to the background.
     */
    fun addObservers() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_BACKGROUND) {
            AlertDialogUtils.dismissCurrentDialog()
        }
    }

    /**
     * Removes the chat's notifications first, so the badge recount that follows no longer includes
     * them.
     */
    fun calculateDeletedMessagesBadge(jid: String?) {
        NotificationController.removeNotifications(jid)
        BadgeManager.calculateMessageBadges()
    }

    /**
     * Always builds a new helper bound to the given context and drops any earlier one.
     * deInitConversationDrawablesItemsHelper releases it, so the context is no longer referenced
     * from here.
     */
    fun initConversationDrawablesItemsHelper(context: Context) {
        if (conversationDrawablesItemsHelper != null) {
            conversationDrawablesItemsHelper = null
        }
        conversationDrawablesItemsHelper = ConversationDrawablesItemsHelper(context)
    }

    fun deInitConversationDrawablesItemsHelper() {
        conversationDrawablesItemsHelper = null
    }

    /**
     * Passes the number to the open chat's callBack. Does nothing when no chat fragment is held.
     */
    fun onCallBackEvent(number: String) {
        conversationScreenRef?.get()?.callBack(number)
    }

    /**
     * Conversation id of the chat fragment currently held, or null when none is held.
     */
    override val conversaitonId: String?
        get() = conversationScreenRef?.get()?.conversation?.conversationId


    fun showToolbarSearchView(searchView: View) {
        conversationScreenRef?.get()?.showToolbarSearchView(searchView)
    }

    fun setIsFromConversation(isFromOpenConversation: Boolean) {
        ConversationManager.isFromOpenConversation = isFromOpenConversation
    }

    /**
     * Only reports CallingFragmentActivity's chat-screen buttons state; it keeps no state of its
     * own.
     */
    fun isInVideoCall(): Boolean {
        return CallingFragmentActivity.chatScreenButtonsState
    }

    /**
     * Requires both a stored activity and a chat fragment that is currently added; see
     * getCurrentConversation.
     */
    fun isConversationActivityInTop(): Boolean {
        return activity != null && getCurrentConversation() != null
    }

    fun isShowToolBarCopyButton(isShow: Boolean) {
        conversationScreenRef?.get()?.isShowCopyButton(isShow)
    }

    fun isShowToolBarInfoButton(isShow: Boolean) {
        conversationScreenRef?.get()?.isShowInfoButton(isShow)
    }

    /**
     * Both updates run inside mainThread because they touch views and the interface caller may be
     * on another thread.
     */
    override fun changeJoinView() {
        mainThread {
            conversationScreenRef?.get()?.changeJoinView()
            groupInfoFragmentView?.get()?.onMemberCallStateChanged()
        }
    }

    /**
     * The capture state is passed to PreventCaptureManager on a background thread, while the
     * window change is posted to the main handler. The two steps are not ordered against each
     * other. Example: visible = false with a group chat open (isPersonal false) leads to
     * turnONScreenRecord; visible = true, or a personal chat, or no chat, leads to
     * turnOffScreenRecord.
     */
    override fun updateConversationScreenRecordState(visible: Boolean) {
        asyncThread {
            PreventCaptureManager.updateScreenRecordState(visible)
        }
        MainApplication.mainHandler.post {
            if (!visible) {
                val c = conversationScreenRef?.get()?.conversation
                if (c != null && !c.isPersonal) {
                    turnONScreenRecord()
                    return@post
                }
            }
            turnOffScreenRecord()
        }
    }

    fun turnOffScreenRecord() {
    }

    /**
     * The default argument is read at call time, which gives the open chat's activity. Clearing
     * FLAG_SECURE lets that window appear in screenshots and screen recordings. A null activity or
     * window leaves everything unchanged.
     */
    fun turnONScreenRecord(activity: Activity? = conversationScreenRef?.get()?.activity) {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Does nothing when no chat fragment or host activity is reachable, and returns true in every
     * case. With unreadConversationViewIcon set, it first sends a back press to the host unless
     * homeActivityIsStop reports a stopped MainActivity. It then removes the fragment with a slide
     * animation and clears all four references, so calls that go through conversationScreenRef do
     * nothing afterwards.
     */
    fun closeConversation(unreadConversationViewIcon: Boolean = true): Boolean {
        val fragmentManager = conversationScreenRef?.get()?.activity?.supportFragmentManager
        if (fragmentManager != null) {
            Log.i(TAG, "closeConversation      $unreadConversationViewIcon")
            if (unreadConversationViewIcon) {
                if (!homeActivityIsStop()) {
                    conversationScreenRef?.get()?.activity?.onBackPressed()
                }
                icShowContactListOnBackWithGroup = true
            }
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(AnimationResources.slide_left_open, 0)
            val fragment = conversationScreenRef?.get()
            if (fragment != null) transaction.remove(fragment)
            transaction.commit()

            conversationScreen = null
            conversationScreenRef = null
            ConversationManager.activity = null
            conversationActivity = null
        }
        return true
    }

    /**
     * With checkRequestedOrientation true, the orientation is freed only if setOrientationLock
     * locked it. Example: a requested orientation of PORTRAIT stays PORTRAIT. With false, the
     * orientation is freed unconditionally.
     */
    fun setOrientationUnspecified(checkRequestedOrientation: Boolean) {
        if (checkRequestedOrientation) {
            val currentOrientation: Int? = conversationScreenRef?.get()?.activity?.requestedOrientation
            if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
                conversationScreenRef?.get()?.activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        } else {
            conversationScreenRef?.get()?.activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * Pairs with setOrientationUnspecified(true), which undoes only this LOCKED value.
     */
    fun setOrientationLock() {
        conversationScreenRef?.get()?.activity?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    /**
     * Works on the open chat only and moves one use away from backgroundOldPath. The target path
     * is read from that conversation's backgroundPath, so that field has to be set before this
     * call. No callback is passed, so the chat learns of the new image only through
     * checkUserBackground.
     */
    fun updateBackgroundPath(
        backgroundOldPath: String,
        newPath: String?
    ) {
        getCurrentConversation()?.let {
            updateChatBackground(
                it, backgroundOldPath, null
            )
        }
    }

    /**
     * A null backgroundPath is counted under the key "". If the new path is already cached, its
     * count goes up by one and the chat is refreshed at once. Otherwise the bitmap is decoded on
     * mainExecutor2, which stores it with count 1 and calls back later. Example: moving from
     * "a.jpg" (count 2) to an uncached "b.jpg" leaves "a.jpg" at 1 and stores "b.jpg" at 1 after
     * decoding.
     */
    fun updateChatBackground(
        conversation: Conversation,
        oldPath: String,
        back: BackgroundLoadCallBack?
    ) {
        val newPath = conversation.backgroundPath ?: ""

        var pair = chatBackgrounds[oldPath]
        // The count reaches this code as a boxed Int from android.util.Pair. An entry at 1 is
        // removed outright instead of being stored at 0.
        if (pair != null && pair.second!!.toInt() == 1) {
            chatBackgrounds.remove(oldPath)
        } else if (pair != null) {
            // android.util.Pair has final fields, so a changed count means storing a new Pair
            // under the same key.
            pair = Pair(pair.first, pair.second!!.minus(1))
            chatBackgrounds[oldPath] = pair
        }

        pair = chatBackgrounds[newPath]
        if (pair != null) {
            pair = Pair(pair.first, pair.second!!.plus(1))
            chatBackgrounds[newPath] = pair
            changeUserBackground(newPath, conversation.conversationJid)
        } else {
            loadChatBackgroundRunnable(
                conversation.conversationJid,
                conversation.backgroundPath ?: "",
                back
            )
        }
    }

    /**
     * A null path is ignored. The open conversation's backgroundPath is updated only when jid
     * matches the open chat. checkUserBackground is posted to the main handler in every other
     * case, because this method is also called from the executor thread in
     * loadChatBackgroundRunnable.
     */
    fun changeUserBackground(
        path: String?,
        jid: String?
    ) {
        if (path == null) return
        if (jid != null && getCurrentConversation()?.conversationJid == jid) {
            getCurrentConversation()?.backgroundPath = path
        }
        MainApplication.mainHandler.post(Runnable {
            conversationScreenRef?.get()?.checkUserBackground()
        })
    }

    /**
     * Drops every cached bitmap together with its count, so the next updateChatBackground or
     * loadChatBackground decodes from file again.
     */
    fun clearBackgroundPair() {
        chatBackgrounds.clear()
    }

    /**
     * Removes the entry whatever its use count is.
     */
    fun removeExistBg(backgroundPath: String) {
        if (this.chatBackgrounds.containsKey(backgroundPath)) {
            this.chatBackgrounds.remove(backgroundPath)
        }
    }

    /**
     * Targets the file named by the jid plus ".jpg" inside CUSTOM_THUMB_DIR. If something with
     * that name is a directory, the whole directory is deleted; otherwise the single file is.
     */
    fun deleteCustomThumbDir(jid: String?) {
        val path = File(PathManager.CUSTOM_THUMB_DIR).absolutePath + "/" + jid + ".jpg"
        val file = File(path)
        if (file.exists()) if (file.isDirectory) ZangiFileUtils.deleteDirectory(
            file
        ) else file.delete()
    }

    /**
     * Runs only when LoginManager.autoLogin is set. The catch covers only a failure to hand the
     * task to mainExecutor2; errors inside loadDefaultBackground happen later on the executor
     * thread and are not caught here.
     */
    fun loadDefaultBackgroundRunnable() {
        if (LoginManager.autoLogin) {
            try {
                val runnable = Runnable { loadDefaultBackground() }
                MainApplication.mainExecutor2.execute(runnable)
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }

        }
    }

    /**
     * The path comes from the stored DEFAULT_BACKGROUND_PATH setting. If that is missing, the
     * configuration value is used, then a built-in file name. Decoding happens outside the lock,
     * and only the two assignments are made under bgLocker.
     */
    fun loadDefaultBackground() {
        val path = StorageService.getStringSetting(
            "DEFAULT_BACKGROUND_PATH",
            ZangiConfigurationService.getString(
                "DEFAULT_BACKGROUND_PATH",
                "a007.jpg"
            ) ?: ""
        )
        val bg = ZangiFileUtils.getChatDefaultBackgroundBitmap(
            path,
            false
        )
        synchronized(this.bgLocker) {
            defBgPath = path
            defBg = bg
        }
    }

    /**
     * Returns only a cached bitmap and never starts a load.
     */
    fun getChatBackgroundByBackgroundPath(backgroundPath: String): Bitmap? {
        return chatBackgrounds[backgroundPath]?.first
    }

    /**
     * Starts a load only when the path is not cached, and does not change the use count when it
     * is. In the cached case back is never called, and the bitmap is available through
     * getChatBackgroundByBackgroundPath.
     */
    fun loadChatBackground(
        conversation: Conversation,
        back: BackgroundLoadCallBack?
    ) {
        val path = conversation.backgroundPath
        if (!this.chatBackgrounds.containsKey(path)) {
            loadChatBackgroundRunnable(conversation.conversationJid, path ?: "", back)
        }
    }

    /**
     * Everything in the block runs on a mainExecutor2 thread, including back?.onLoadComplite, so
     * the callback is not on the UI thread. Storing the entry with count 1 replaces any count
     * already held for that path.
     */
    private fun loadChatBackgroundRunnable(
        jid: String?,
        path: String,
        back: BackgroundLoadCallBack?
    ) {
        MainApplication.mainExecutor2.execute {
            val bg = ZangiFileUtils.getChatDefaultBackgroundBitmap(
                path, false
            )
            chatBackgrounds[path] = Pair(bg, 1)
            changeUserBackground(path, jid)
            back?.onLoadComplite(bg)
        }
    }

    /**
     * Pushes the selection count into the open chat fragment. Does nothing when none is held.
     */
    fun selectedMessagesCountChanged(count: Int) {
        conversationScreenRef?.get()?.count = count
    }

    /**
     * A null jid is ignored before logging. Otherwise the open chat decides whether the profile
     * change concerns it.
     */
    fun profileChanged(jid: String?) {
        if (jid == null) return
        Log.i(TAG, "PROFILE -> profileChanged + " + jid)
        conversationScreenRef?.get()?.profileChanged(jid)
    }

    /**
     * Property form of getCurrentConversation, for callers that read it as a property.
     */
    @get:JvmName("currentConversationValue")
    val currentConversation: Conversation?
        get() = getCurrentConversation()

    /**
     * Returns null when no reference is held, when the fragment has been collected, or when it is
     * not currently added to an activity. The currentConversation property above renames its JVM
     * getter because Kotlin would otherwise emit a second getCurrentConversation() method for it.
     */
    fun getCurrentConversation(): Conversation? {
        val currentFragment = conversationScreenRef?.get() ?: return null
        return if (currentFragment != null && currentFragment.isAdded) {
            conversationScreenRef?.get()?.conversation
        } else {
            null
        }
    }

    fun getCurrentJid(): String? {
        return getCurrentConversation()?.conversationJid
    }

    /**
     * Prefers the reply message chosen in the open chat's bottom sheet and falls back to
     * mReplyMessage held here. Returns null when neither exists.
     */
    override fun getReplyId(): String? {
        val replyId = conversationScreenRef?.get()?.bottomSheet?.mReplyMessage?.msgId
        return replyId ?: mReplyMessage?.msgId
    }

    /**
     * This getter and the three that follow return a default UIColor() instead of null when no
     * chat fragment is held or it has no context.
     */
    fun getVoiceWaveListenedNoPlayColor(): UIColor {
        val context = conversationScreenRef?.get()?.context ?: return UIColor()
        return Color.instance.getSendedVoiceListenedNoPlayColor(context)
    }

    fun getVoiceWaveListenedPlayColor(): UIColor {
        val context = conversationScreenRef?.get()?.context ?: return UIColor()
        return Color.instance.getSendedVoiceListenedPlayColor(context)
    }

    fun getVoiceWaveNoPlayColor(): UIColor {
        val context = conversationScreenRef?.get()?.context ?: return UIColor()
        return Color.instance.getSendedVoiceNoPlayColor(context)
    }

    fun getVoiceWavePlayColor(): UIColor {
        val context = conversationScreenRef?.get()?.context ?: return UIColor()
        return Color.instance.getSendedVoicePlayColor(context)
    }

    /**
     * True when any chat fragment is added. Unlike isConversationOpened(checkJid), it does not
     * check the screen, calls or visibility.
     */
    override fun isConversationOpened(): Boolean {
        return getCurrentJid() != null
    }

    fun sendLocation(latitude: Double, longitude: Double) {
        conversationScreenRef?.get()?.sendLocation(latitude, longitude)
    }

    /**
     * Both forward screens are refreshed, whichever of them is alive.
     */
    fun onContactsChanged() {
        forwardScreen?.get()?.onContactsChanged()
        forwardScreenNew?.get()?.onContactsChanged()
    }

    /**
     * Rebuilds the chat's notification from the message with isEdited left false; the same holds
     * for the edited-message handler below.
     */
    override fun updateNotificationFromDeleteMsg(msg: ZangiMessage) {
        showNotification(msg, false)
    }

    override fun updateNotificationFromEditedMessage(msg: ZangiMessage) {
        showNotification(msg, false)
    }

    /**
     * Posted to the main handler because updateItem changes the chat's list views.
     */
    fun inviteMessageResponse(message: ZangiMessage) {
        MainApplication.mainHandler.post(Runnable { conversationScreenRef?.get()?.updateItem(message) })
    }

    fun recordStateChanged(type: MediaRecordAndPlay.MediaState) {
        MainApplication.mainHandler.post(Runnable { conversationScreenRef?.get()?.recordStateChanged(type) })
    }

    /**
     * Fills both lastMessage and lastMessageSpanable of the conversation and clears
     * lastReactionId. The builder text is run through Html.fromHtml with SmileGetterItem as the
     * image getter, then its spans are centred. The off-screen TextView is set up only so its
     * paint's font metrics can size the emoji images at 18dp in Emoji.replaceEmoji; it is never
     * added to a layout.
     */
    override fun setLastMessageToConversation(message: String, conversation: Conversation?) {
        val lastMessageBuilder = StringBuilder()
        SmileGetterItem.parseEmojisResult(message, lastMessageBuilder)
        val lastMessage = lastMessageBuilder.toString()
        conversation?.lastMessage = lastMessage
        conversation?.lastReactionId = null
        val lastMessageSpanned = Html.fromHtml(
            lastMessage,
            SmileGetterItem(MainApplication.mainContext.resources, false),
            null
        )
        // The length passed to setCentredSpan is taken from the builder, that is the text before
        // HTML parsing, not from the spanned result.
        val lengthtext = lastMessageBuilder.length
        setCentredSpan(lengthtext, lastMessageSpanned)
        // When HTML parsing leaves no characters, the plain lastMessage string is stored as the
        // spannable and the emoji pass is skipped.
        if (lastMessageSpanned.length == 0) {
            conversation?.lastMessageSpanable = conversation.lastMessage
            return
        }
        val tv = TextView(MainApplication.mainContext)
        tv.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f
        )
        tv.maxLines = 1
        tv.text = ""
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.setPadding(0, 0, 0, 0)
        tv.setTextColor(
            ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.app_gray_3
            )
        )
        tv.textSize = 15f
        tv.highlightColor =
            ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_main_color)
        tv.measure(0, 0)
        tv.setPadding(0, 0, getDp(18), 0)
        conversation?.lastMessageSpanable =
            Emoji.replaceEmoji(
                lastMessageSpanned, tv.paint.fontMetricsInt,
                ProjectUtils.dpToPx(18), false, true
            )
    }

    /**
     * False for any host other than MainActivity. For MainActivity it reports
     * homeActivityIsStoped.
     */
    private fun homeActivityIsStop(): Boolean {
        var isStop = false
        val currentActivity = conversationScreenRef?.get()?.activity
        if (currentActivity is MainActivity) {
            isStop = homeActivityIsStoped
        }
        return isStop
    }

    /**
     * Builds a back stack from the manifest parents of the intent's activity. With request code 0
     * and FLAG_UPDATE_CURRENT, intents that differ only in their extras resolve to one shared
     * PendingIntent, and the latest call's extras replace the earlier ones.
     */
    fun makePendingIntent(intent: Intent): PendingIntent {
        val builder = TaskStackBuilder.create(MainApplication.mainContext)
        builder.addNextIntentWithParentStack(intent)
        return builder
            .getPendingIntent(
                0,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
    }

    /**
     * Set false while a call or another recorder holds the microphone, so the chat does not start
     * a voice message then.
     */
    var isVoiceRecordingEnabled: Boolean
        /**
         * The JvmName annotations avoid a clash: Kotlin names this property's setter
         * setVoiceRecordingEnabled, which is the same JVM name voiceRecordingEnabled's setter
         * already has.
         */
        @JvmName("voiceRecordingEnabledValue") get() = voiceRecordingEnabled
        @JvmName("voiceRecordingEnabledAssign") set(value) {
            voiceRecordingEnabled = value
        }

    /** The chat toolbar's home button: the conversation closes back to the app's tabs. */
    fun navigateToAppsScreen(context: Context?) {
        // Uses the default unreadConversationViewIcon = true, so the host also receives a back
        // press unless MainActivity is stopped.
        closeConversation()
    }

    /** The chat menu's shared media item. */
    fun navigateToSharedMediaActivity(context: Context?) {
        conversationScreenRef?.get()?.sharedMediaMenuClick()
    }

    /** The chat menu's add contact item. */
    fun navigateToAddContactFragment1(context: Context?) {
        conversationScreenRef?.get()?.addContactMenuClick()
    }

    /**
     * After stealth mode was switched for the conversation: screen capture stays off while stealth
     * or prevent-capture is on and comes back otherwise.
     */
    fun changeStealthMedeState(conversation: Conversation?, isStealthModeOn: Boolean, isPreventCaptureModeOn: Boolean) {
        conversation ?: return
        if (isStealthModeOn || isPreventCaptureModeOn) {
            turnOffScreenRecord()
        } else {
            turnONScreenRecord()
        }
    }

    /**
     * While a voice message is recording, closer runs only after the user picks discard. That
     * choice resets and stops the recorder first, so the draft is gone before navigation. Cancel
     * keeps recording and does not navigate. With no recording in progress, closer runs at once.
     */
    fun navigate(context: Context?, closer: () -> Unit) {
        if (VoiceManager.isRecording()) {
            val listener = DialogInterface.OnClickListener { _, _ ->
                VoiceManager.voiceRecorderManager.resset()
                VoiceManager.stopManager()
                closer.invoke()
            }
            AlertDialogUtils.showAlertWithMessage(
                context, StringResourceIds.app_name, StringResourceIds.record_end_in_conversation,
                StringResourceIds.cancel, StringResourceIds.popup_discard_button, null, listener, true
            )
        } else {
            closer.invoke()
        }
    }

    /**
     * Looks up the stored conversation by the jid with every "+" removed; for example "+123" is
     * looked up as "123". A found conversation is marked complete. A group jid with no match
     * prefers a stored item for the raw jid and otherwise uses a new group conversation. A
     * personal jid with no match gets a new single chat. A null jid opens with a null
     * conversation.
     */
    fun openConversationWithJid(
        jid: String?,
        displayEmail: String?,
        chatActivity: FragmentActivity? = null,
        isGroup: Boolean = false,
        title: String? = null,
        displayName: String? = null,
        id: Int? = null,
        withOutAnimation: Boolean = false
    ) {
        var conv: Conversation? = null
        if (jid != null) {
            conv = ConversationDao.getConversationByChat(jid.replace("+", ""))
            if (conv != null) conv.isComplete = true
            else if (isGroup) {
                val groupConversation = Conversation()
                groupConversation.isComplete = true
                groupConversation.setGroup(isGroup)
                groupConversation.displayEmail = displayEmail
                groupConversation.conversationJid = jid
                // The stored conversation is used when storage has one, and the groupConversation
                // built just above is used otherwise.
                conv = StorageService.getConversationItemByChat(jid) ?: groupConversation
            } else {
                conv = Conversation()
                val contactNumber = StorageService.getContactNumber(jid, null)
                var c: Contact? = null
                if (contactNumber != null) c = contactNumber.firstContact
                if (c == null) {
                    // With no known contact, the jid is normalised to E.164 without the plus using
                    // the device zip code, and the raw jid is used when that returns null.
                    val jidWithplus = ZangiEngineUtils.getE164WithoutPlus(
                        jid,
                        ZangiEngineUtils.getZipCode(),
                        false
                    )
                    conv.createSingleChat(jidWithplus ?: jid)
                } else {
                    conv.createSingleChatWithContact(c, jid)
                }
                conv.displayEmail = displayEmail
                conv.isComplete = true
            }
        }
        // Always opens with no search target and isOutgoing false. A null chatActivity sends the
        // request through the screen service instead of a fragment transaction.
        openConversation(conv, chatActivity, id, null, false, withOutAnimation)
    }

    fun openConversationWithIntent(
        intent: Intent?,
        chatActivity: FragmentActivity? = null,
        id: Int? = null
    ) {
        // Does nothing for a null intent or one without extras.
        if (intent == null || intent.extras == null) return

        openConversationWithBundle(intent.extras, chatActivity, id)
    }

    fun openConversationWithBundle(
        fromNotificationBundle: Bundle?,
        chatActivity: FragmentActivity? = null,
        id: Int? = null
    ) {
        // Without a conversation jid in the bundle, only the current dialog is dismissed. When a
        // chat fragment is already held, the stored conversation is opened or, failing that,
        // rebuilt through openConversationWithJid. Otherwise a stored conversation is looked up
        // here, or a new one is built, before opening.
        if (fromNotificationBundle == null) return
        val fromNotificationCJid = fromNotificationBundle.getString("com.brilliant.connect.com.bd.c_jid", null)
        val displayName = fromNotificationBundle.getString(Constants.CALLING_ACTION_DISPLAY_NAME, null)
        if (fromNotificationCJid != null) {
            val existingConversation = StorageService.getConversationItemByChat(fromNotificationCJid)
            if (conversationScreenRef != null && conversationScreenRef?.get() != null) {
                if (existingConversation != null) {
                    existingConversation.isComplete = true
                    openConversation(existingConversation, chatActivity, id)
                    AlertDialogUtils.dismissCurrentDialog()
                    return
                }
                openConversationWithJid(
                    fromNotificationCJid,
                    null,
                    chatActivity,
                    fromNotificationCJid.isGroup(),
                    null,
                    displayName
                )
                AlertDialogUtils.dismissCurrentDialog()
                return
            }
            var conversation = StorageService.getConversationItemByChat(fromNotificationCJid)
            // The second lookup, without the "+", runs only when the first lookup missed and the
            // jid starts with "+".
            if (conversation == null) if (fromNotificationCJid.startsWith("+"))
                conversation = StorageService.getConversationItemByChat(
                    fromNotificationCJid.replace("+", "")
                )

            val phoneNumber = ZangiEngineUtils.getNumberFromJidWithPlus(fromNotificationCJid)
            if (conversation == null) {
                conversation = Conversation()
                val contNumber = StorageService.getContactNumber(fromNotificationCJid, null)
                var contact: Contact? = null
                if (contNumber != null) contact = contNumber.firstContact
                // A found contact builds a single chat from the contact and its number. Otherwise
                // the conversation carries only the raw jid and is marked complete.
                if (contact != null) conversation.createSingleChatWithContact(
                    contact,
                    phoneNumber!!
                )
                else {
                    conversation.isComplete = true
                    conversation.conversationJid = fromNotificationCJid
                }
            }
            // Conversations marked isFromServer are flagged as system-message chats before they
            // open.
            if (conversation.isFromServer) conversation.isSystemMessage = true
            openConversation(conversation, chatActivity, id, null, false, false)
        }
        AlertDialogUtils.dismissCurrentDialog()
    }

    fun openConversation(conversation: Conversation?, activity: FragmentActivity? = null, fragmentId: Int? = null, searchMsgId: Long? = null,
                         isOutgoing: Boolean = false,
                         withOutAnimation: Boolean = false) {
        // isInCall is true only when the host is CallingFragmentActivity, a container id is given,
        // and that container has no fragment or holds one that was added in code rather than
        // declared in the layout. While true, the same-jid early return below is skipped.
        val isInCall: Boolean =
            if (activity != null && activity is CallingFragmentActivity && fragmentId != null) {
                val fragment = activity.supportFragmentManager.findFragmentById(fragmentId)
                fragment == null || !fragment.isInLayout
            } else {
                false
            }

        var needCloseScreen = false
        val cComp = getCurrentConversation()
        if (cComp != null) {
            // Same chat, same host activity and no call: the screen is kept and only notShowAppBar
            // is reset, unless the share flow or an open image browser requires it to be closed.
            // In that case back() runs and the chat is rebuilt below.
            if (conversation?.conversationJid == getCurrentConversation()!!.conversationJid && !isInCall) {
                val a = activity
                if (a != null && conversationScreenRef?.get()?.activity == a) {
                    needCloseScreen = isFromShareActivity
                    if (!needCloseScreen) {
                        val fragment = conversationScreenRef?.get()
                        needCloseScreen = fragment != null && fragment.imageBrowserIsOpen(a)
                    }
                    if (!needCloseScreen) {
                        notShowAppBar = false
                        return
                    } else {
                        conversationScreenRef?.get()?.back()
                    }
                }
            }
        }

        // Without an explicit container, the fragment goes into drawer_layout.
        val container = fragmentId ?: ResourceIds.drawer_layout
        conversation?.let {
            // Conversations that are not new are marked complete before they are shown.
            if (!it.isNew) it.isComplete = true
        }
        ConversationManager.searchMsgId = searchMsgId
        // No host activity, or the share flow: the conversation travels through
        // transferConversation and the screen service shows ConversationView, with the show-SMS
        // action and jid passed in the bundle. The share flag is consumed here.
        if (activity == null || isFromShareActivity) {
            isFromShareActivity = false
            ConversationManager.transferConversation = conversation
            val bundle = Bundle()
            bundle.putInt("action", ActivityAction.ACTION_SHOW_SMS.ordinal)
            bundle.putString("com.brilliant.connect.com.bd.c_jid", conversation?.conversationJid)
            Engine.getInstance().getScreenService().showFragment(
                ConversationView::class.java,
                bundle
            )
        } else {
            // A different chat open in the same activity is closed first, together with its image
            // browser if that is open, so only one ConversationView is held at a time.
            if (activity == conversationScreenRef?.get()?.activity
                && getCurrentConversation() != null
                && conversation?.conversationJid != getCurrentConversation()!!.conversationJid
            ) {
                val needToClose = conversationScreenRef?.get()
                    ?.imageBrowserIsOpen(activity) == true
                if (needToClose) {
                    conversationScreenRef?.get()?.onBack()
                }
                closeConversation()
            }
            val bundle = Bundle()
            bundle.putBoolean("com.brilliant.connect.com.bd.is_outgoing_sms", isOutgoing)
            bundle.putBoolean("com.brilliant.connect.com.bd.conv_without_animator", withOutAnimation)
            // The activity and the one-shot conversation are stored before the fragment is
            // created, so the new ConversationView can pick the conversation up once.
            conversationActivity = WeakReference(activity)
            conversationForTransferToFragment = conversation
            val fragment = ConversationView()
            fragment.arguments = bundle
            var fragmentManager: FragmentManager? = null
            fragmentManager = activity.supportFragmentManager
            // Inside a call, the chat is placed in the current call fragment's child fragment
            // manager when that fragment is alive. Otherwise the activity's own manager is used.
            val ft: FragmentTransaction = if (activity is CallingFragmentActivity) {
                val fragmentWeakRef = activity.currentFragment
                if (fragmentWeakRef != null) {
                    val currentFragment = fragmentWeakRef.get()
                    if (currentFragment != null) {
                        fragmentManager = currentFragment.childFragmentManager
                    }
                }

                fragmentManager.beginTransaction()
            } else {
                fragmentManager.beginTransaction()
            }
            // In MainActivity only a pop-exit animation is set; entering has no animation.
            if (activity is MainActivity) ft.setCustomAnimations(
                0,
                0,
                0,
                AnimationResources.close_conversation_anim
            )
            formApplicationGalleryBrowser = false
            createGroupFromContactInfoPage = false
            fromCallScreen = false
            // replace and addToBackStack use the same tag, so a back press pops the chat. commit()
            // throws if the host activity's state has already been saved, so this path needs a
            // live, resumed host.
            ft.replace(container, fragment, conversationViewTag)
            ft.addToBackStack(conversationViewTag)
            ft.commit()
        }
    }


    /**
     * A null message is ignored. When currentActivity is null, the stored activity is used. If the
     * foreground activity is neither MainActivity nor CallingFragmentActivity, MainActivity is
     * brought forward with REORDER_TO_FRONT first, and a failure there is only logged. Any media
     * playing through the record service is stopped at the end, whether or not a browser opened.
     */
    fun openImageBrowserAfterPipMode(
        message: ZangiMessage?,
        currentMsgId: String?,
        fragment: ConversationView? = null,
        currentActivity: FragmentActivity? = null
    ) {
        if (message == null) return

        var currActivity = currentActivity
        if (currActivity == null) {
            currActivity = activity?.get()
        }

        if (!(ZangiEngine.getCurrentActivity() is MainActivity) &&
            !(ZangiEngine.getCurrentActivity() is CallingFragmentActivity)
        ) {
            val mainIntent = Intent(ZangiEngine.getCurrentActivity(), MainActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            try {
                ZangiEngine.getCurrentActivity()!!.startActivity(mainIntent)
            } catch (e: java.lang.Exception) {
                Log.i(TAG, "goToBackground = ${e.message}")
            }
        }
        if (currActivity != null) {
            // A combined message browses its own combined parts; any other message browses all
            // stored files of its chat.
            var files = if (message.isCombinedMessage() && message.combinedMessages != null) message.combinedMessages!! else StorageService.getConversationFiles(message.chat, false)
            val browser = ImageBrowser.getImageBrowser(fragment, files, currentMsgId, message.chat) as ImageBrowser
            conversationScreenRef?.get()?.initImageBrowserPipMode(browser)
            // Inside a call, the browser goes into the child manager of
            // CallingFragmentActivity.instance rather than the passed activity, and a null
            // instance yields a null manager.
            if (currActivity is CallingFragmentActivity) {
                val callingActivity = CallingFragmentActivity.instance
                val currentFragmentManager = callingActivity?.currentFragmentChildFragmentManager
                ImageAnimation.openImageBrowser(browser, currentFragmentManager, ResourceIds.drawer_layout)
            } else {
                ImageAnimation.openImageBrowser(browser, currActivity.supportFragmentManager, ResourceIds.drawer_layout)
            }
        }

        if (BaseScreen.getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
            BaseScreen.getRecordService().stopMedia()
        }
    }

    /**
     * Marks the pip state first. Case by case: no chat open with the user opening it shows the
     * browser directly; no chat open otherwise sends the chat's content intent; the same chat open
     * with the user opening it clears isFromPipMode and lets the fragment open it; any other case
     * sends the intent or opens directly, as with no chat. message.conversation must be non-null
     * on every intent path.
     */
    fun openImageBrowser(message: ZangiMessage, currentMsgId: String, userOpenConversation: Boolean) {
        pipMessage = message
        isFromPipMode = true
        if (conversationScreenRef?.get() == null) {
            if (userOpenConversation) {
                openImageBrowserAfterPipMode(message, currentMsgId, null, null)
            } else {
                val intent = getContentIntent(message.conversation!!.conversationId)
                intent.send(MainApplication.mainContext, 0, null)
            }
        } else if (getCurrentConversation() == message.conversation) {
            if (!userOpenConversation) {
                val intent = getContentIntent(message.conversation!!.conversationId)
                intent.send(MainApplication.mainContext, 0, null)
            } else {
                isFromPipMode = false
                conversationScreenRef?.get()?.openImageBrowserAfterPipMode(message, currentMsgId)
            }
        } else {
            if (!userOpenConversation) {
                val intent = getContentIntent(message.conversation!!.conversationId)
                intent.send(MainApplication.mainContext, 0, null)
            } else {
                openImageBrowserAfterPipMode(message, currentMsgId, null, null)
            }
        }
    }

    /**
     * Falls back to thumbPath when filePath is empty or missing on disk. Nothing happens unless a
     * path and a jid are both present. The image is queued uncompressed in GallerySelectedManager,
     * after prepareAsync starts, and the editor opens with the destination, the group flag and the
     * from-image-browser flag.
     */
    fun openImageEditByImageBrowser(activity: Activity?, zangiMessageFile: ZangiMessage, jid: String) {
        var filePath = zangiMessageFile.filePath
        if (TextUtils.isEmpty(filePath) || !File(filePath ?: "").exists()) {
            filePath = zangiMessageFile.thumbPath
        }
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(jid)) {
            val model = ImageTransferModel()
            model.conversationId = jid
            model.imageUrl = filePath
            model.isCompress = false
            val photoEntry = PhotoEntry()
            photoEntry.path = filePath
            model.galleryObject = photoEntry
            model.prepareAsync()
            GallerySelectedManager.addModel(model)
            val bundle = Bundle()
            bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, jid)
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, zangiMessageFile.isGroup)
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FROM_IMAGE_BROWSER_PAGE, true)
            BaseScreen.getScreenService().openImageEditingActivity(activity, bundle)
        }
    }

    private fun getFlags(): Int {
        // From Android 12 (API level S) a PendingIntent has to declare its mutability, so
        // FLAG_MUTABLE is added there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    }

    /**
     * Using cId.hashCode() as the request code gives each conversation its own PendingIntent, so
     * opening one chat's intent does not replace another's extras. NEW_TASK is needed because the
     * intent is started from the application context.
     */
    private fun getContentIntent(cId: String): PendingIntent {
        val messageIntent = Intent(MainApplication.mainContext, MainActivity::class.java)
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        messageIntent.putExtra("action", ActivityAction.ACTION_SHOW_SMS.ordinal)
        messageIntent.putExtra("com.brilliant.connect.com.bd.c_pip", true)
        messageIntent.putExtra("com.brilliant.connect.com.bd.c_jid", cId)
        return PendingIntent.getActivity(MainApplication.mainContext, cId.hashCode(), messageIntent, getFlags())
    }

    /**
     * A null context shows nothing. The dialog can't be cancelled by back or outside taps; it
     * closes through the close button or the view's own callback, and neither runs closer. When
     * the typed text equals passCode exactly, the dialog closes and closer runs. After show(), the
     * EditText returned by setFocus, if any, is handed to showKeyPad.
     */
    fun showEnterHideConversationPinDialog(context: Context?, passCode: String, showKeyPad: (EditText) -> Unit, closer: () -> Unit) {
        if (context == null) return
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(context)
        val view =  ConversationVisibilityDialogView(context) {
            dialog?.dismiss()
        }
        builder.setView(view)
        dialog = builder.create()
        dialog.setCancelable(false)
        dialog.getWindow()?.getAttributes()?.gravity = Gravity.CENTER
        dialog.getWindow()?.setBackgroundDrawableResource(DrawableIds.number_info_bg)
        view.closeButton.setOnClickListener {
            dialog?.dismiss()
        }
        view.etText.addTextChangeListener(object : com.zalrebex.project.screens.ui.EditTextForPin.TextChangeListener {
            override fun onChange(text: String?) {
                if (text == passCode) {
                    dialog?.dismiss()
                    closer.invoke()
                }
            }
        })
        dialog.show()
        val isSetFocus: EditText? = view.etText.setFocus()
        if (isSetFocus != null) {
            showKeyPad.invoke(isSetFocus)
        }
    }

    override fun showNetworkChangeAlert() {
        Engine.getInstance().getNetworkKickAlarm(
            MainApplication.mainContext.getString(StringResourceIds.you_have_been_removed_from_your_joined_network)
        )
    }

    /** The notification is built from the message itself, so the note adds nothing here. */
    override fun showNotification(note: MsgNotification, message: ZangiMessage) {
        showNotification(message)
    }

    /**
     * Each list in the map is shown separately and the MsgNotification keys are not used. A null
     * map does nothing.
     */
    override fun showNotificationsList(notifications: HashMap<MsgNotification, List<ZangiMessage>>?) {
        notifications?.values?.forEach { showNotification(it) }
    }

    fun showNotification(message: ZangiMessage, isEdited: Boolean = false) {
        showNotification(arrayListOf(message), isEdited)
    }

    /**
     * Groups messages by chat and sends one notification call per chat. Messages with a null chat,
     * and those whose ZNotification constructor throws, are skipped. Example: two messages in chat
     * A and one in chat B lead to two calls, with lists of size 2 and 1.
     */
    fun showNotification(messages: List<ZangiMessage>, isEdited: Boolean = false) {
        Log.i(TAG, "NT -> showNotification messages.size = " + messages.size + ", isEdited = " + isEdited)
        val lMap = HashMap<String, ArrayList<ZNotification>>()
        for (message in messages) {
            if (message.chat == null) continue
            var lst = lMap[message.chat]
            if (lst == null) {
                lst = ArrayList<ZNotification>()
            }
            try {
                val notify = ZNotification(message)
                notify.isEdited = isEdited
                lst.add(notify)
                lMap[message.chat!!] = lst
            } catch (ex: Exception) {
                Log.e(TAG, ex.localizedMessage)
            }

        }
        Log.i(TAG, "NT -> showNotification map.size = " + lMap.size)
        for ((key, value) in lMap) {
            Log.i(TAG, "NT -> showNotifications $key arr.size = " + value.size)
            NotificationController.showMessageNotification(value)
        }
    }

    /**
     * The set button opens showStealthModeTimeDialog with the same conversation, activity and
     * callback; cancel does nothing further.
     */
    fun showStealthModeInfoDialog(
        conversation: Conversation?,
        activity: Activity? = conversationScreenRef?.get()?.activity,
        positiveCallback: () -> Unit = {}
    ) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                AlertDialogUtils.dismissCurrentDialog()
                showStealthModeTimeDialog(conversation, activity, positiveCallback)
            }
        }
        AlertDialogUtils.showAlertWithMessage(
            activity, StringResourceIds.stealth_mode,
            StringResourceIds.stealth_mode_alert_message, StringResourceIds.set, StringResourceIds.cancel, listener, null, true
        )
    }

    /**
     * Each row's index i is mapped through StealthTimeEnum.fromOrdinal(i), so the string array
     * order has to match the enum order. Picking a row starts stealth mode with the current user
     * as initiator and the current time. positiveCallback runs only on success. Only the two
     * listed StealthError values show a message. A null conversation makes a pick do nothing.
     */
    fun showStealthModeTimeDialog(
        conversation: Conversation?,
        activity: Activity? = conversationScreenRef?.get()?.activity,
        positiveCallback: () -> Unit = {}
    ) {
        val list = ArrayList<StealthListItem>()
        val stealthModeArray = MainApplication.mainContext.resources.getStringArray(ArrayResources.stealth_mode_array)
        var adapter: StealthListAdapter? = null
        for (i in stealthModeArray.indices) {
            val stealth = StealthListItem()
            stealth.setStealthName(stealthModeArray[i])
            stealth.setMsgStealthTime(StealthTimeEnum.fromOrdinal(i))
            list.add(stealth)
            adapter = StealthListAdapter(MainApplication.mainContext, list)
        }
        val builder = AlertDialogUtils.getAlertDialog(activity)
        builder.setTitle(StringResourceIds.stealth_mode)
        builder.setCancelable(true)
        builder.setAdapter(adapter) { dialog, which ->
            val stealthTime = list[which].getMsgStealthTime()
            if (stealthTime != null && conversation != null) {
                val stealth = Stealth()
                stealth.stealthInitiator = AppUserManager.userNumber
                stealth.stealthConversationUid = conversation.conversationId
                stealth.stealthSetTime = System.currentTimeMillis()
                stealth.stealthDuration = stealthTime
                try {
                    StealthManager.startStealthMode(conversation, stealth)
                    positiveCallback.invoke()
                } catch (ex: StealthError) {
                    if (ex == StealthError.stealthModeAlreadyOnByAnotherUser) {
                        AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.stealth_mode, StringResourceIds.stealth_mode_already_on, true)
                    } else if (ex == StealthError.onlyAdminOrCreatorCanTurnOn) {
                        AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.stealth_mode, StringResourceIds.stealth_mode_cant_off_because_member, true)
                    }
                }
            }
        }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
        // The width from AlertDialogUtils is applied after show(), with the height left to wrap
        // its content.
        val window = alertDialog.getWindow()!!
        window.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The join button opens PremiumActivity from the given activity; cancel only closes the
     * dialog.
     */
    fun showStealthModeOpenPremiumActivityDialog(activity: Activity? = conversationScreenRef?.get()?.activity) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                AlertDialogUtils.dismissCurrentDialog()
                val intent = Intent(activity, PremiumActivity::class.java)
                activity?.startActivity(intent)
            }
        }
        AlertDialogUtils.showAlertWithMessage(
            activity, StringResourceIds.stealth_mode, StringResourceIds.stealth_mode_not_premium_alert_text,
            StringResourceIds.join, StringResourceIds.cancel, listener, null, true, true
        )
    }

    /**
     * A null conversation shows nothing, and a chat without stealth mode gets the info dialog.
     * When stealth is on, adjust timer rechecks the state at click time and opens the time dialog,
     * or the info dialog if stealth went off in the meantime. Switch off sends a Stealth with
     * duration OFF. negativeCallback runs only when stopping succeeds, and a different initiator
     * gets a message instead.
     */
    fun showStealthModeCurrentDialog(
        conversation: Conversation?,
        activity: Activity? = conversationScreenRef?.get()?.activity,
        positiveCallback: () -> Unit = {},
        negativeCallback: () -> Unit = {}
    ) {
        if (conversation == null) {
            return
        }
        if (conversation.isStealthModeOn) {
            val listener = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    AlertDialogUtils.dismissCurrentDialog()
                    if (conversation.isStealthModeOn) showStealthModeTimeDialog(conversation, activity, positiveCallback)
                    else showStealthModeInfoDialog(conversation, activity, positiveCallback)
                }
            }
            val listener1 = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    AlertDialogUtils.dismissCurrentDialog()
                    val stealth = Stealth()
                    stealth.stealthInitiator = AppUserManager.userNumber
                    stealth.stealthConversationUid = conversation.conversationId
                    stealth.stealthDuration = StealthTimeEnum.OFF
                    stealth.stealthSetTime = System.currentTimeMillis()
                    try {
                        StealthManager.stopStealthMode(conversation, stealth)
                        negativeCallback.invoke()
                    } catch (ex: StealthError) {
                        if (ex == StealthError.youCantOffInitiatorIsDifferent) {
                            AlertDialogUtils.showAlertWithMessage(
                                activity,
                                StringResourceIds.stealth_mode,
                                StringResourceIds.stealth_mode_cant_off,
                                true
                            )
                        }

                    }
                }
            }
            AlertDialogUtils.showAlertWithMessage(
                activity, StringResourceIds.stealth_mode, StringResourceIds.stealth_mode_current_doialog_message, StringResourceIds.adjust_timer,
                StringResourceIds.switch_off, listener, listener1, true
            )
        } else {
            showStealthModeInfoDialog(conversation, activity, positiveCallback)
        }
    }

    /**
     * True only when every condition holds: the screen is interactive, there is no active audio or
     * video session, the app is not in the background, the open chat's jid equals checkJid, and
     * its fragment is visible. A visible video call screen whose chat overlay is hidden and which
     * is not in picture-in-picture mode counts as not open, even for the matching jid.
     */
    override fun isConversationOpened(checkJid: String?): Boolean {
        val pm = MainApplication.mainContext.getSystemService(Context.POWER_SERVICE) as PowerManager?
        val isScreenOn = pm?.isInteractive ?: false
        if (getCurrentJid() != null && checkJid != null && isScreenOn
            && !AVSession.hasActiveSession() && !RegistrationService.onBackground
        ) {
            val callingActivity = CallingFragmentActivity.instance
            if (callingActivity != null && callingActivity.isVideoScreenVisible && !ScreenVideoCall.chatFragmentIsVisible
                && !callingActivity.pictureInPictureModeEnable()
            ) {
                return false
            }
            if (getCurrentJid() == checkJid) {
                val fragment = conversationScreenRef?.get()
                if (fragment != null && fragment.isFragmentVisible()) return true
            }
        }
        return false
    }

    override fun deleteMessage(message: ZangiMessage) {
        // Posted to the main handler because the fragment removes the message from its views.
        MainApplication.mainHandler.post(Runnable { conversationScreenRef?.get()?.deleteMessage(message) })
    }

    /**
     * A missing setting gives defValue. Any stored text other than "true", ignoring case, parses
     * as false.
     */
    fun getBooleanSetting(key: String, defValue: Boolean): Boolean {
        val value = SettingsDao.getSetting(key)
        return if (value == null) defValue else java.lang.Boolean.parseBoolean(value)
    }

    /**
     * In the background every message qualifies, checked before the null test. Pins never notify,
     * and neither do types strictly between start_group_call and end_group_call in enum order; the
     * two end types themselves are allowed. Personal file messages without rel that are not gifs
     * and are still hidden are skipped. Other messages notify only if their chat isn't open and
     * visible, and only if the group or personal setting allows it, with both settings defaulting
     * to true.
     */
    fun needToShowNotification(message: ZangiMessage?): Boolean {
        if (RegistrationService.onBackground) return true
        if (message == null || message.messageType === MessageType.pin) return false
        if (message.messageType
                .compareTo((MessageType.start_group_call)) > 0 && message.messageType.compareTo(
                MessageType.end_group_call
            ) < 0
        )
            return false
        if (message.isFileMessage()) if ((message.rel == null || message.rel == "") && !message.isGif() && message.hidden !== MessageHiddenType.no && !message.isGroup) return false
        var needShow = !isConversationOpened(message.chat)
        if (needShow) {
            needShow = if (message.isGroup) getBooleanSetting(
                "com.brilliant.connect.com.bd.SHOW_GROUP_MESSAGE_NOTIFICATION",
                true
            ) else getBooleanSetting(
                "com.brilliant.connect.com.bd.SHOW_P2P_MESSAGE_NOTIFICATION",
                true
            )
        }
        return needShow
    }

    fun voiceStartPlay() {
        // Posts the open chat's startRecording to the main handler. Does nothing when no chat is
        // held.
        MainApplication.mainHandler.post(Runnable { conversationScreenRef?.get()?.startRecording() })
    }

    /**
     * After the cached thumbnail is dropped, the row is redrawn on the UI thread. getPosition
     * returns a negative value when the message is not in the list, and then nothing is redrawn.
     */
    override fun removeThumbImageCache(msgId: String?) {
        if (msgId == null) return
        Log.d(TAG, "CACHE_onReceive msgId = $msgId")
        CacheManager.removeFromCache(msgId)
        mainThread {
            val adapter = conversationScreenRef?.get()?.conversationAdapter
            adapter?.let {
                // Redraws the row of this message so it loads the thumbnail again.
                val position = adapter.getPosition(msgId)
                if (position >= 0) adapter.notifyItemChanged(position)
            }
        }
    }

    override fun receiveLastMessage(msg: ZangiMessage) {
        // Only hidden messages are handled, and each is marked visible before the notification
        // check. Because of that order, the hidden-file rule in needToShowNotification never
        // blocks these messages.
        if (msg.hidden === MessageHiddenType.no) return
        msg.hidden = MessageHiddenType.no
        if (needToShowNotification(msg)) {
            MessagingService.addMessageToNotificationMessageList(msg)
        }
        // A message without a conversation has it looked up by its chat uid before the last
        // message, the unread count and the badges are updated.
        if (msg.conversation == null) {
            val smsc = ConversationDao.getConversationWithUid(msg.chat)
            msg.conversation = smsc
        }
        StorageService.setConversationLastMessage(msg.conversation, msg, null)
        ZangiMessagingService.getInstance().updateConversationUnreadMessageCount(msg)
        BadgeManager.calculateMessageBadges()
        MessagingService.updateMessageAndNotifyView(msg)
    }

    fun deleteConversation(fromJid: String?, toJid: String?, msgId: String?) {
        // Runs only with all three ids present. The deletion itself runs through onGlobalThread
        // rather than on the caller's thread.
        if (fromJid != null && toJid != null && msgId != null) {
            onGlobalThread {
                MessagingService.deleteConversationReceived(fromJid, toJid, msgId)
            }
        }
    }

    fun deleteMessages(fromJid: String?, toJid: String?) {
        if (fromJid != null && toJid != null) {
            onGlobalThread {
                MessagingService.deleteAllMessages(fromJid, toJid)
            }
        }
    }

    /**
     * Local files are cleared from disk before the deletion is sent for the whole list.
     */
    fun deleteMessagesEverywhere(messages: List<ZangiMessage>) {
        for (message in messages) {
            message.clearFilesFromDirectory()
        }
        ZangiMessagingService.getInstance().sendDeletedMessages(messages)
    }

    fun deleteMessagesReceived(newDeletedMsgsJsonStr: String?, fromJid: String?) {
        // Both values are needed, and parsing and deletion run through onGlobalThread.
        if (fromJid == null || newDeletedMsgsJsonStr == null)
            return
        onGlobalThread {
            MessagingService.deleteMessagesReceived(newDeletedMsgsJsonStr, fromJid)
        }
    }

    /**
     * Rebuilds the message for jid by type and sends it as a new message; a null message or jid is
     * logged and dropped. Types not listed, such as pins or calls, are ignored without a log.
     */
    private fun forwardMessage(jid: String?, zangiMessage: ZangiMessage?, isNeedPlayForwardSound: Boolean, withData: Boolean) {
        if (zangiMessage == null) {
            Log.e(TAG, "FORWARD -> forwardMessage/ zangiMessage is a null")
            return
        }
        if (jid == null) {
            Log.e(TAG, "FORWARD -> forwardMessage/ jid is a null")
            return
        }
        Log.i(TAG, "FORWARD -> forwardMessage/ jid is a $jid")
        when (zangiMessage.messageType) {
            MessageType.text -> {
                Log.e(TAG, "FORWARD -> MESSAGE_TYPE_TEXT")
                // Tag ranges come from the tag controller of the conversation currently open, not
                // of the target jid, and are null when it has none.
                val controller = GroupMemberTagChooseViewController.map[ConversationManager.getCurrentConversation()] as GroupMemberTagChooseViewController?
                val taginfo = controller?.getTagRanges()
                ZangiMessagingService.getInstance().sendMessagePacket(
                    jid, zangiMessage.msg, zangiMessage.email,
                    isNeedPlayForwardSound, getForwardMessageInfo(zangiMessage), null, taginfo, false, false
                )
            }

            MessageType.voice -> {
                val voiceForwardParametrs = VoiceTransferModelParametrs()
                voiceForwardParametrs.amplitudes = zangiMessage.msgInfo ?: ""
                // Each forwarded voice message gets a new id built from the current time in
                // milliseconds. filePath must be set, or the !! throws.
                voiceForwardParametrs.msgId = "msgId" + System.currentTimeMillis()
                voiceForwardParametrs.duration = zangiMessage.msg ?: ""
                voiceForwardParametrs.path = zangiMessage.filePath!!
                val model = VoiceTransferModel()
                model.voiceParametrs = voiceForwardParametrs
                model.conversationId = jid
                model.createMessageToDBAndSendFile()
            }

            MessageType.image -> {
                Log.i(TAG, "FORWARD -> MESSAGE_TYPE_VIDEO, MESSAGE_TYPE_IMAGE")
                if (zangiMessage.isGif()) {
                    // For a gif, the message's extra field is the source from which the gif path
                    // and thumbnail path are derived. The pending reply is attached and then
                    // cleared.
                    val filePath = zangiMessage.extra
                    val gifmodel = GiphyResult(
                        filePath,
                        Giphy.gifPath(filePath),
                        Giphy.gifThumbPath(filePath),
                        0f, 0f, CGRect.rectZero
                    )
                    ZangiMessagingService.getInstance().sendGif(gifmodel, jid, isNeedPlayForwardSound, false, ConversationManager.mReplyMessage)
                    mReplyMessage = null
                } else {
                    val model = ImageTransferModel()
                    model.conversationId = jid
                    model.caption = zangiMessage.msg ?: ""
                    model.imageUrl = zangiMessage.filePath
                    // Images this user sent are compressed again before sending, while received
                    // images are sent as they are. The video branch follows the same rule.
                    model.isCompress = !zangiMessage.isIncoming
                    model.createMessageToDBAndSendFile()
                }
            }

            MessageType.video -> {
                val model = VideoTransferModel()
                model.conversationId = jid
                model.caption = zangiMessage.msg ?: ""
                model.videoUrl = zangiMessage.filePath
                model.isCompress = !zangiMessage.isIncoming
                // Without data, the video keeps a link to the original through forwardId.
                if (!withData) {
                    model.forwardId = zangiMessage.msgId
                }
                model.createMessageToDBAndSendFile()
            }

            MessageType.sticker -> {
                Log.e(TAG, "FORWARD -> MESSAGE_TYPE_STICKER")
                ZangiMessagingService.getInstance().sendSticker(jid, zangiMessage.msgInfo, isNeedPlayForwardSound, ConversationManager.mReplyMessage)
                ConversationManager.mReplyMessage = null
            }

            MessageType.file -> {
                Log.e(TAG, "FORWARD -> MESSAGE_TYPE_FILE")
                val fileTransferParams = FileTransferModelParametrs()
                fileTransferParams.fileName = zangiMessage.msg ?: ""
                fileTransferParams.fileType = zangiMessage.ext ?: ""
                fileTransferParams.fileSize = zangiMessage.fileSize
                // A received file is looked up by name and type. Example: name "doc" with type
                // "pdf" resolves to INCOMING_DIR + "doc.pdf"; if that file is missing, the same
                // name is used under INCOMING_DIR_HIDDEN. A sent file keeps its own filePath, or
                // "" when null.
                var path = if (zangiMessage.isIncoming) {
                    PathManager.INCOMING_DIR + fileTransferParams.fileName + "." + fileTransferParams.fileType
                } else {
                    zangiMessage.filePath
                }
                if (path == null) path = ""
                if (!File(path).exists()) {
                    path = if (zangiMessage.isIncoming) {
                        (PathManager.INCOMING_DIR_HIDDEN
                                + fileTransferParams.fileName + "." + fileTransferParams.fileType)
                    } else {
                        path
                    }
                }
                fileTransferParams.fileUrl = path
                val model = FileTransferModel()
                model.fileParametrs = fileTransferParams
                model.conversationId = jid
                model.createMessageToDBAndSendFile()
            }

            MessageType.contact -> {
                Log.e(TAG, "FORWARD -> contact")
                ZangiMessagingService.getInstance().sendContact(jid, zangiMessage, null, null, isNeedPlayForwardSound, null)
            }

            MessageType.location -> {
                Log.e(TAG, "FORWARD -> MESSAGE_TYPE_LOCATION")
                ZangiMessagingService.getInstance().sendLocation(jid, zangiMessage.msgInfo, isNeedPlayForwardSound, "", ConversationManager.mReplyMessage)
                ConversationManager.mReplyMessage = null
            }

            else -> {
            }
        }
    }

    /**
     * Copies shared content from its URI into app storage and points filePath and fileSize at the
     * copy; File("").length() gives 0 when nothing was copied. Each type then adds its own step: a
     * video may fall back to the URI path or a stream copy, an image is checked for gif content, a
     * voice message gets its duration, and a file gets a JSON file-info record.
     */
    private fun saveFileFromShareDirectoryToOurDirectory(zangiMessage: ZangiMessage) {
        val uri = zangiMessage.uri
        if (uri == null || uri.path == null) return
        var uriFilePath = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(zangiMessage.uri)
        if (uriFilePath == null) uriFilePath = ""
        zangiMessage.filePath = uriFilePath
        zangiMessage.fileSize = File(uriFilePath).length()
        if (zangiMessage.messageType === MessageType.video) {
            if (!TextUtils.isEmpty(uriFilePath) && !File(uriFilePath).exists()) {
                if (zangiMessage.uri?.path != null && File(zangiMessage.uri!!.path!!).exists()) {
                    uriFilePath = zangiMessage.uri!!.path!!
                }
            }
            if (TextUtils.isEmpty(uriFilePath)) {
                uriFilePath = ShareManager.copyInputStreamToOutputStream(zangiMessage.uri, MainApplication.mainContext)
            }
            zangiMessage.filePath = uriFilePath
            zangiMessage.fileSize = File(uriFilePath).length()
        } else if (zangiMessage.messageType === MessageType.image) {
            val contentResolver = MainApplication.mainContext.contentResolver
            // Kotlin turns a null result from getType into the text "null", which is shorter than
            // 9 characters and so is never treated as a gif.
            val contentType = contentResolver.getType(zangiMessage.uri!!).toString()
            if (contentType.length >= 9 && contentType.substring(0, 9) == "image/gif") {
                uriFilePath = ShareManager.checkGif(uriFilePath, contentType, zangiMessage)
                if (uriFilePath == null) uriFilePath = ""
            } else if (contentType.length >= 9 && contentType.substring(0, 9) == "image/gif") {
                uriFilePath = ShareManager.checkGif(uriFilePath, contentType, zangiMessage)
            }
            if (uriFilePath == null) uriFilePath = ""
            zangiMessage.filePath = uriFilePath
            zangiMessage.fileSize = File(uriFilePath).length()
        } else if (zangiMessage.messageType === MessageType.voice) {
            var duration: Long = 0
            val audioPlayer = MediaPlayer()
            try {
                audioPlayer.setDataSource(uriFilePath)
                audioPlayer.prepare()
                duration = audioPlayer.duration.toLong()
                audioPlayer.release()
            } catch (e: java.lang.Exception) {
                Log.d(TAG, e.message)
            }

            // If MediaPlayer can't open or prepare the file, the duration stays 0 and the rounded
            // 0 is stored.
            zangiMessage.msg = ProjectUtils.roundDuration(duration).toString()
        } else if (zangiMessage.messageType === MessageType.file) {
            // A file branch without a copied path returns early, leaving name, type and info as
            // they were.
            if (TextUtils.isEmpty(uriFilePath)) {
                return
            }
            val fileInfo = ZangiFileUtils.generateZangiFileInfo(File(uriFilePath!!))
            zangiMessage.filePath = uriFilePath
            val mapper = ObjectMapper()
            var fileInfoJson: String?
            try {
                // If Jackson can't serialise the file info, the method returns after filePath is
                // set but before size, name, type and info are updated.
                fileInfoJson = mapper.writeValueAsString(fileInfo)
            } catch (e: JsonProcessingException) {
                Log.e(TAG, "cant serialize fileInfo !!!!")
                e.printStackTrace()
                return
            }

            zangiMessage.fileSize = fileInfo.fileSize
            zangiMessage.msg = fileInfo.fileName
            zangiMessage.ext = fileInfo.fileType
            zangiMessage.msgInfo = fileInfoJson
            zangiMessage.zangiFileInfo = fileInfo
        }
    }

    /**
     * Runs synchronously on the caller's thread, and listener.onUpdate fires once after every
     * message has been handed off. The loop runs over a copy, so changes to the caller's list
     * during the loop do not affect it. With withData, groupMessagesCount is set to the full count
     * first. Shared URIs are copied into app storage before each message is sent.
     */
    fun forwardMessages(jid: String, zangiMessages: List<ZangiMessage>, isNeedPlayForwardSound: Boolean, listener: ConversationListener?, withData: Boolean) {
        Log.i(TAG, "FORWARD -> forwardMessage START")
        val tempData = ArrayList(zangiMessages)
        Log.i(TAG, "FORWARD -> forwardMessage is Async Task")
        if (withData) TransferModelMessageHelper.groupMessagesCount = zangiMessages.size
        for (zangiMessage in tempData) {
            if (zangiMessage.uri != null) {
                saveFileFromShareDirectoryToOurDirectory(zangiMessage)
            }
            forwardMessage(jid, zangiMessage, isNeedPlayForwardSound, withData)
        }
        tempData.clear()
        listener?.onUpdate()
    }

    fun forwardMessages(jid: String, zangiMessages: List<ZangiMessage>, isNeedPlayForwardSound: Boolean, withData: Boolean) {
        forwardMessages(jid, zangiMessages, isNeedPlayForwardSound, null, withData)
    }

    /**
     * Missing message info gives -1 for both hasSmile and hasLink.
     */
    private fun getForwardMessageInfo(zm: ZangiMessage): Map<String, Int> {
        val info = HashMap<String, Int>()
        info["hasSmile"] = zm.zangiMessageInfo?.getHasSmile() ?: -1
        info["hasLink"] = zm.zangiMessageInfo?.getHasLink() ?: -1
        return info
    }

    /**
     * Closes whichever of these screens are still alive, and skips the rest.
     * ContactInfoFragmentView is closed through back(), while the others are finished.
     */
    fun finishActivity() {
        if (ScreenDialerActivity.sInstance != null && ScreenDialerActivity.sInstance!!.get() != null) {
            ScreenDialerActivity.sInstance!!.get()!!.finish()
        }
        ContactInfoFragmentView.sInstance.get()?.back()
        if (ApplicationGalleryBrowser.sInstance != null) {
            ApplicationGalleryBrowser.sInstance!!.finish()
        }
        if (ContactInfoActivity.sInstance != null && ContactInfoActivity.sInstance!!.get() != null) {
            ContactInfoActivity.sInstance!!.get()!!.finish()
        }
        if (SharedMediaActivity.sInstance != null) {
            SharedMediaActivity.sInstance!!.finish()
        }
        if (TakePhotoActivity.getInstance() != null) TakePhotoActivity.getInstance()!!.finish()
        if (CameraActivity.instance != null && CameraActivity.instance!!.get() != null) {
            CameraActivity.instance!!.get()!!.finish()
        }
        ZangiFileGalleryActivity.finishInstance()
        GroupInfoFragmentView.sInstance?.get()?.activity?.finish()
    }

    /**
     * Closes the same screens as the overload above and then scrolls MainActivity to the chat
     * screen. The contact info screen closes with its animator only when animated is true and its
     * fragment exists; otherwise it is finished.
     */
    fun finishActivity(animated: Boolean) {
        if (ScreenDialerActivity.sInstance != null && ScreenDialerActivity.sInstance!!.get() != null) {
            ScreenDialerActivity.sInstance!!.get()!!.finish()
        }
        if (ApplicationGalleryBrowser.sInstance != null) {
            ApplicationGalleryBrowser.sInstance!!.finish()
        }
        if (SharedMediaActivity.sInstance != null) {
            SharedMediaActivity.sInstance!!.finish()
        }
        if (TakePhotoActivity.getInstance() != null) TakePhotoActivity.getInstance()!!.finish()
        if (CameraActivity.instance != null && CameraActivity.instance!!.get() != null) {
            CameraActivity.instance!!.get()!!.finish()
        }
        ZangiFileGalleryActivity.finishInstance()
        GroupInfoFragmentView.sInstance?.get()?.activity?.finish()
        if (MainActivity.instance != null) {
            val activity = MainActivity.instance!!.get()
            activity?.scrollToChatScreen()
        }
        val fragment: ContactInfoFragmentView? = ContactInfoActivity.sInstance?.get()?.fragment
        if (fragment != null && animated) {
            ContactInfoActivity.sInstance?.get()?.overridePendingTransition(0, AnimationResources.empty_anim)
            ContactInfoActivity.sInstance?.get()?.withoutAnimator = animated
            ContactInfoActivity.sInstance?.get()?.fragment?.closeFragmentWithAnimator()
        } else {
            ContactInfoActivity.sInstance?.get()?.finish()
        }
    }

    override fun recordFirebaseException(e: Exception) {
    }

    /**
     * Called once by forwardMessages after every message in the batch has been processed.
     */
    interface ConversationListener {
        fun onUpdate()
    }

    /**
     * Acts only when the open chat has prevent-capture on, this user started it and premium has
     * lapsed. It then shows the premium page and returns true. Unlike the stealth version below,
     * it does not switch the mode off.
     */
    fun preventCaptureModeExpiredGoToPremiumScreen(): Boolean {
        if (getCurrentConversation() != null && getCurrentConversation()!!.isPreventCaptureModeOn && getCurrentConversation()?.isMeInitiatorPreventCaptureMode == true && !PremiumManager.isPremium) {
            val bundle = Bundle()
            bundle.putInt("description_text", StringResourceIds.prevent_capture_premium_expier)
            BaseScreen.getScreenService().showFragment(
                PremiumOverInfoPage::class.java,
                bundle)
            return true
        }
        return false
    }

    /**
     * Under the same conditions for stealth mode, it shows the premium page and also sends an OFF
     * Stealth for the open chat. Any StealthError from stopping is ignored and the method still
     * returns true.
     */
    fun stealthModeExpiredGoToPremiumScreen(): Boolean {
        if (getCurrentConversation() != null && getCurrentConversation()!!.isStealthModeOn && getCurrentConversation()?.isMeInitiatorStealthMode == true && !PremiumManager.isPremium) {
            val bundle = Bundle()
            bundle.putInt("description_text", StringResourceIds.stealth_mode_expier_premium_screen_text)
            BaseScreen.getScreenService().showFragment(
                PremiumOverInfoPage::class.java,
                bundle)
            val stealth = Stealth()
            stealth.stealthInitiator = AppUserManager.userNumber
            stealth.stealthConversationUid = getCurrentConversation()?.conversationId ?: ""
            stealth.stealthDuration = StealthTimeEnum.OFF
            stealth.stealthSetTime = System.currentTimeMillis()
            try {
                StealthManager.stopStealthMode(getCurrentConversation()!!, stealth)
            } catch (ex: StealthError) {
            }
            return true
        }
        return false
    }

    /**
     * Same flow as showStealthModeOpenPremiumActivityDialog, with the prevent-capture texts.
     */
    fun showPreventCaptureOpenPremiumActivityDialog(activity: Activity? = conversationScreenRef?.get()?.activity) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                AlertDialogUtils.dismissCurrentDialog()
                val intent = Intent(activity, PremiumActivity::class.java)
                activity?.startActivity(intent)
            }
        }
        AlertDialogUtils.showAlertWithMessage(
            activity, StringResourceIds.prevent_screenshots, StringResourceIds.prevent_capture_does_not_have_premium,
            StringResourceIds.join, StringResourceIds.cancel, listener, null, true, true
        )
    }

    /**
     * A null conversation shows nothing. The on button sends ACTION_ON, and the off button sends
     * ACTION_OFF. Each action shows a message only for the StealthError values it checks.
     */
    fun showPreventCaptureModeCurrentDialog(conversation: Conversation?, activity: Activity? = conversationScreenRef?.get()?.activity) {
        if (conversation == null) {
            return
        }
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                AlertDialogUtils.dismissCurrentDialog()
                val preventCapture = PreventCapture()
                preventCapture.preventCaptureInitiator = AppUserManager.userNumber
                preventCapture.preventCaptureConversationUid = conversation.conversationId
                preventCapture.preventCaptureSetTime = System.currentTimeMillis()
                preventCapture.preventCaptureOnOrOff = PreventCaptureEnum.ACTION_ON.value
                try {
                    PreventCaptureManager.startPreventCaptureMode(conversation, preventCapture)
                } catch (ex: StealthError) {
                    if (ex == StealthError.stealthModeAlreadyOnByAnotherUser) {
                        AlertDialogUtils.showAlertWithMessage(
                            activity,
                            StringResourceIds.prevent_screenshots,
                            StringResourceIds.prevent_capture_already_on,
                            true
                        )
                    } else if (ex == StealthError.onlyAdminOrCreatorCanTurnOn) {
                        AlertDialogUtils.showAlertWithMessage(
                            activity,
                            StringResourceIds.prevent_screenshots,
                            StringResourceIds.prevent_capture_cant_off_because_member,
                            true
                        )
                    }

                }
            }
        }
        val listener1 = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                AlertDialogUtils.dismissCurrentDialog()
                val preventCapture = PreventCapture()
                preventCapture.preventCaptureInitiator = AppUserManager.userNumber
                preventCapture.preventCaptureConversationUid = conversation.conversationId
                preventCapture.preventCaptureOnOrOff = PreventCaptureEnum.ACTION_OFF.value
                preventCapture.preventCaptureSetTime = System.currentTimeMillis()
                try {
                    PreventCaptureManager.stopPreventCaptureMode(conversation, preventCapture)
                } catch (ex: StealthError) {
                    if (ex == StealthError.youCantOffInitiatorIsDifferent) {
                        AlertDialogUtils.showAlertWithMessage(
                            activity, StringResourceIds.prevent_screenshots, StringResourceIds.prevent_capture_cant_off,
                            true
                        )
                    }

                }
            }
        }
        AlertDialogUtils.showAlertWithMessage(
            activity, StringResourceIds.prevent_screenshots, StringResourceIds.prevent_capture_activating_dialog_text,
            StringResourceIds.on, StringResourceIds.off, listener, listener1, true
        )
    }

    fun preventCaptureModeOff(conversation: Conversation?, activity: Activity? = conversationScreenRef?.get()?.activity) {
        if (conversation == null) {
            return
        }
        // The check reads the open conversation's prevent-capture state, but the OFF request is
        // sent for the conversation that was passed in.
        if (getCurrentConversation() != null && getCurrentConversation()!!.isPreventCaptureModeOn) {
            val preventCapture = PreventCapture()
            preventCapture.preventCaptureInitiator = AppUserManager.userNumber
            preventCapture.preventCaptureConversationUid = conversation.conversationId
            preventCapture.preventCaptureOnOrOff = PreventCaptureEnum.ACTION_OFF.value
            preventCapture.preventCaptureSetTime = System.currentTimeMillis()
            try {
                PreventCaptureManager.stopPreventCaptureMode(conversation, preventCapture)
            } catch (ex: StealthError) {
                if (ex == StealthError.youCantOffInitiatorIsDifferent) {
                    AlertDialogUtils.showAlertWithMessage(
                        activity, StringResourceIds.prevent_screenshots,
                        StringResourceIds.prevent_capture_cant_off, true
                    )
                }
            }

        }
    }

}
