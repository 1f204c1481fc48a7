package com.zalrebex.project.screens.sms

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity

import app.resources2.ColorResources
import app.resources2.StringResourceIds

import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.isShow
import com.zalrebex.project.core.show
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemView
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.managers.CheckStoragePermissionManager
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.AnimatorView
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.mediabrowser.ImageAnimation
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.VoiceItemTopPanel
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.google.android.material.appbar.AppBarLayout
import java.util.Locale

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView, ConversationScreen.ConversationScreenDelegate,
    ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler, VoiceRecordFragment.VoiceRecordListener,
    ChatStateListener, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate,
    BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver,
    VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate,
    ZMessagePinDelegate, ZOnMapReadyCallback {

    var conversation: Conversation? = null
    val TAG: String = ConversationView::class.java.simpleName

    var conversationScreen: ConversationScreen? = null
        private set
    var conversationTitleView: ConversationTitleView? = null
        private set
    private var callMenuItem: MenuItem? = null

    private var toolBarRLayout: RelativeLayout? = null

    private var appBar: AppBarLayout? = null

    var scrollStart: Boolean = false
       private set

    var xStart: Float = 0f
    var yStart: Float = 0f

    var youtubeVideoPlayingMode: Boolean = false
    var inVisibleMenuFromImageBrowser: Boolean = false

    private var recordTimer: CountDownTimer? = null
    var isConversationDeleteReceived: Boolean = false
        private set

    val DELTA_FOR_SCROLL_START = 0f
    val MAX_DELTA_FOR_SCROLL_Y = 0f

    private var _count: Int = 0

    private lateinit var alphaAnimationHideDateFooter: AlphaAnimation

    private var isInFront: Boolean = false
    internal var conversationAdapter: ConversationAdapter? = null

    val count: Int
        get() {
            return _count
        }

    var leftHandedMode: Boolean = false
        private set
    var isInSearchMode = false
        private set

    private var isUserOnline: Boolean = false
    var isForceDeleteReplyView = false
        private set
    var isForwardMode = false
        private set

    var isBlocked: Boolean = false
        private set

    private var recordState: ChatSensor.RECORD_STATE? = null

    private var imageBrowser: ImageBrowser? = null

    override fun getContextForVoiceView(): Context {
        // Falls back to the application context when this screen is not attached, so the voice
        // view always gets a non-null context.
        return context ?: MainApplication.getMainContext()
    }

    override fun getConversationContext(): Context? {
        return context
    }

    private var bottomSheet: BottomSheet? = null

    var isRtl = false

    override fun getCurrentThumbView(id: Long, animationId: Long): AnimatorView? {
        val manager = conversationScreen?.getRecyclerView()?.layoutManager
        manager?.let {
            // An unknown id falls back to position 0. The cast below yields null unless the view
            // found there is a ConversationItemView.
            val position = conversationAdapter?.getPositionById(id) ?: 0
            val item = it.findViewByPosition(position) as? ConversationItemView
            item?.getImageVideoItem()?.let {
                return it.getCurrentAnimationView(animationId)
            }
        }
        return null
    }

    override fun getGifLayout(): GifLinearLayout? {
        return conversationScreen!!.getGifsLinearLayout()
    }

    fun getKeypadIsOpen(): Boolean {
        conversationScreen?.let {
            val r = Rect()
            it.getWindowVisibleDisplayFrame(r)
            val screenHeight = it.rootView.height

            // The visible frame's bottom rises when the soft keyboard is shown, so this gap is the
            // space the keyboard covers. With a 2000 px root view and r.bottom at 1200, the gap is
            // 800, which is more than the 300 limit.
            val keypadHeight = screenHeight - r.bottom

            // the keypad counts as open once it covers more than 15% of the root view
            val isOpen = keypadHeight > screenHeight * 0.15
            return isOpen
        }
        return false
    }

    override fun getRecordState(): ChatSensor.RECORD_STATE? {
        return recordState
    }

    fun getVoiceItemTopPanel(): VoiceItemTopPanel? {
        // The voice panel is created on first access, so callers get a panel whenever the
        // conversation screen exists.
        if (conversationScreen?.getMVoiceItemTopPanel() == null) {
            conversationScreen?.createVoicePanel(toolBarRLayout)
        }
        return conversationScreen?.getMVoiceItemTopPanel()
    }

    override fun gifPreviewDestroyed() {
        appBar?.show()
    }

    override fun groupEvent(conversation: Conversation, action: String) {
        // Group events may arrive off the main thread, so the UI work is posted to the main
        // looper.
        Handler(Looper.getMainLooper()).post {
            groupEventOnMainThread(conversation, action)
        }
    }

    override fun hasInputText(): Boolean {
        // A missing bottom sheet or input counts as length 0, which means no text.
        return bottomSheet?.getMessageInput()?.text?.length ?: 0 > 0
    }

    protected fun hideCallBackProgress() {
        conversationScreen?.getCallBackProgressLayout()?.visibility = View.GONE
        var tabLayout: View? = null
        MainActivity.getInstance()?.let {
            tabLayout = (it.get() as MainActivity?)?.getTabLayout()
        }
        tabLayout?.isEnabled = true
        // Re-enables the tab layout and the conversation screen when the call-back progress layout
        // is hidden.
        enableDisableView(conversationScreen, true)
    }
    override fun hideConversationTitleContactAvatar() {
        conversationTitleView?.setShowOrHideContactAvatar(false)
    }

    override fun hideKeyPadFromBottomSheet(view: View) {
        hideKeyPad(view)
    }

    fun hideLockView(animated: Boolean) {
        getLottieAnimationView()?.visibility = View.GONE
        getLottieAnimationView()?.cancelAnimation()
        getLottieAnimationView()?.setAnimationProgress(0f)
        // The lock view is hidden right away. The rest of the teardown runs 200 ms later.
        Handler().postDelayed(
            {
                hideLockViewDelayed()
            }, 200
        )
    }

    fun hideRecorderVisualizerView() {
        // Voice recording is turned back on only after the timer is stopped and cleared.
        recordTimer?.cancel()
        recordTimer = null
        ConversationManager.setVoiceRecordingEnabled(true)
    }

    fun hideToolbarSearchView(view: View?) {
        view?.visibility = View.GONE
        // The view is removed from the toolbar layout after it is hidden, and this fails when the
        // toolbar layout is null.
        toolBarRLayout!!.removeView(view)
    }

    fun hideVoicePanel(message: ZangiMessage?, force: Boolean) {
        // The panel is hidden only when it is playing this message or when force is set. A null
        // message matches a panel with a null voice id.
        if (getVoiceItemTopPanel()?.getVoiceId() == message?.msgId || force) {
            getVoiceItemTopPanel()?.hideWithAnimation()
            conversationScreen?.setMVoiceItemTopPanel(null)
        }
    }

    /**
     * Returns true only when this call handled the back press by closing the image browser or the
     * forward-message fragment.
     */
    fun imageBrowserIsOpen(activity: FragmentActivity?): Boolean {
        return activity?.run {
            when {
                // With more than one back-stack entry and a live image browser, the browser is
                // closed first and the back press counts as handled; the forward fragment must be
                // absent, or the next branch deals with it.
                supportFragmentManager.backStackEntryCount > 1 && imageBrowser != null && supportFragmentManager.findFragmentByTag("ForwardMessageFragment") == null -> {
                    imageBrowser?.let {
                        ImageAnimation.closeImageBrowser(it, false)
                        closeImageBrowser()
                    }
                    imageBrowser = null
                    true
                }
                // An open forward-message fragment is removed and its back-stack entry popped; the
                // status bar goes back to gray while the extended bar is still shown.
                supportFragmentManager.backStackEntryCount > 1 && supportFragmentManager.findFragmentByTag("ForwardMessageFragment") != null -> {
                    // Fragment transactions after the state is saved would throw, so nothing is
                    // changed then, yet the back press still counts as handled.
                    if (!supportFragmentManager.isStateSaved) {
                        try {
                            val forwMessage = supportFragmentManager.findFragmentByTag("ForwardMessageFragment")
                            if (forwMessage != null) {
                                val transac = supportFragmentManager.beginTransaction()
                                transac.remove(forwMessage).commit()
                                supportFragmentManager.popBackStack()
                                if (extandedBar.isShow()) {
                                    setStatusBarColor(ColorResources.status_bar_gray_color)
                                }
                            }
                        } catch (e: Exception) {
                            onBackPressed()
                        }
                    }
                    true
                }
                // Any other stacked fragment is popped here, but false is returned so the caller
                // still runs its own back handling.
                supportFragmentManager.backStackEntryCount > 1 -> {
                    if (!supportFragmentManager.isStateSaved) {
                        try {
                            supportFragmentManager.popBackStack()
                        } catch (e: Exception) {
                        }
                    }
                    false
                }
                else -> false
            }
        } ?: false
    }

    override fun infoLinkClick() {
        // The security link URL is looked up by the ordinal of its config type. The link opens
        // only when some activity can handle the VIEW intent.
        val uri = Uri.parse(ProjectWrapperHolder.getUrlByType(UrlConfigType.SECURITY_LINK.ordinal))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(MainApplication.getMainContext().packageManager) != null) {
            startActivity(intent)
        }
    }

    fun initAlphaAnimationDateFooter() {
        // The date footer fades fully out over 500 ms after an 800 ms delay, about 1.3 s in all,
        // and it is set to GONE when the fade ends.
        alphaAnimationHideDateFooter = AlphaAnimation(1.0f, 0.0f)
        alphaAnimationHideDateFooter.duration = 500
        alphaAnimationHideDateFooter.startOffset = 800
        alphaAnimationHideDateFooter.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                conversationScreen?.getDateFooterView()?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
    }

    fun initImageBrowserPipMode(imageBrowser: ImageBrowser) {
        this.imageBrowser = imageBrowser
    }

    override fun isChangeWithAnimation(withAnimation: Boolean) {
        conversationTitleView?.setChangeWithAnimation(withAnimation)
    }

    override fun isConversationInSearchMode(): Boolean {
        return isInSearchMode
    }

    fun isDisabledMenuCallButton(disabled: Boolean, iconId: Int) {
        // A disabled call item is also made non-checkable, and its icon is swapped for the given
        // one.
        callMenuItem?.setCheckable(!disabled)
        callMenuItem?.setEnabled(!disabled)
        callMenuItem?.setIcon(iconId)
    }

    fun isFragmentVisible(): Boolean {
        activity?.let { activity ->
            activity.supportFragmentManager?.let { fragmentManager ->
                if (fragmentManager.backStackEntryCount == 0) {
                    return activity != null && !activity.isFinishing && isAdded && isInFront
                }
                // Otherwise this screen is visible only when it is the fragment for the top
                // back-stack entry, found by that entry's name used as a tag.
                val fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
                if (fragmentManager.findFragmentByTag(fragmentTag) === this && isInFront == true) {
                    return true
                }
            }
        }
        return false
    }

    fun isShowCopyButton(visible: Boolean) {
        // These buttons live in the extended bar, which is only touched once the app bar exists.
        if (appBar == null) return
        extandedBar.isShowInfoOrCopyOrReplyButton(visible, ConversationViewExtendBarTags.COPY_BUTTON.value)
    }

    fun isShowInfoButton(visibility: Boolean) {
        if (appBar == null) return
        extandedBar.isShowInfoOrCopyOrReplyButton(visibility, ConversationViewExtendBarTags.INFO_BUTTON.value)
    }

    override fun isShowPartialPermissionView(): Boolean {
        // Partial storage access is checked only on API levels above 33. Older levels always
        // report false.
        return if (Build.VERSION.SDK_INT > 33) {
            CheckStoragePermissionManager.getStorageAccess(context ?: MainApplication.getMainContext()) == CheckStoragePermissionManager.StorageAccess.Partial
        } else false
    }

    override fun isUserOnline(): Boolean {
        // Group conversations always count as online. One-to-one chats use the stored presence
        // flag.
        if (conversation?.isGroup() == true) {
            return true
        }
        return isUserOnline
    }

    override fun kickBottomonClick() {
        // The delete-from-group dialog offers cancel and confirm, with both button labels
        // upper-cased for the default locale.
        AlertDialogUtils.getAlertDialog(context).let {
            it.g(getString(StringResourceIds.deleted_from_group_text))
            it.setCancelable(true)
            it.h(getString(StringResourceIds.cancel).uppercase(Locale.getDefault())) { dialog, which ->
                kickBottomonClickCancel(dialog, which)
            }
            it.l(getString(StringResourceIds.deleted_from_group_button_action_text).uppercase(Locale.getDefault()), DialogInterface.OnClickListener { dialog, which ->
                kickBottomonClickConfirm(dialog, which)
            })
            val alert = it.create()
            alert.show()
            // The window is sized only after show(), because the dialog window is in place by
            // then; width comes from AlertDialogUtils and height wraps the content.
            alert.window!!.setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT)
            AlertDialogUtils.setCurrentDialog(alert)
        }
    }

    enum class ConversationViewExtendBarTags(val value: Int) {
        /**
         * The tag values are the ones the extended bar uses to pick a button. Declaration order
         * does not follow the values, so use value, not ordinal.
         */
        COPY_BUTTON(1), FORWARD_BUTTON(3), INFO_BUTTON(2), DELETE_BUTTON(4), REPLY_BUTTON(5), PIN_UNPIN_BUTTON(6);
    }

}
