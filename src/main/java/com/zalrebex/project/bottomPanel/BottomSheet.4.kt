package com.zalrebex.project.bottomPanel

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.enums.TypingType
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.managers.CheckStoragePermissionManager
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import java.lang.ref.WeakReference
import kotlin.math.min

class BottomSheet : FrameLayout, ChatGalleryView.ChatGalleryCallback, ReplyView.ReplyViewDelegate,
        BottomSearchView.BottomSearchViewDelegate,  SmileButtonDelegate, GifButtonDelegate,
        ChatSmilesView.ChatSmilesViewDelegate, PasteEditText.PasteEditTextDelegate,
        GifChooseByNameAdapterDelegate, ClearGifDataSourceListener, CameraButtonDelegate {
    private val containerContainerTopBottomPadding: Int = getDp(8)
    private val emotionsButtonPadding: Int = getDp(44)
    private var deviceWidth: Int = 0
    private var messageInputWidth: Int = getDp(50)

    private var messageInput: PasteEditText? = null
    private var inputWidth: Int = 0

    private var keyboardIsOpen: Boolean = false

    private var chatGalleryView: ChatGalleryView? = null
    private var thisHeight: Int = 0
    private var dialog: Dialog? = null

    private var centerContainerRight: Int = 0
    private var centerContainerLeft: Int = 0

    private var isLeftHanded: Boolean = false
    private var isRtl: Boolean = false
    private lateinit var sizes: IntArray
    private lateinit var centerContainerDrawableFrame: Rect

    private var delegate: WeakReference<BottomSheetDelegate>? = null
    private lateinit var smileButton: SmileButton

    private var chatSmilesView: ChatSmilesView? = null

    private var isDraftTextEmpty: Boolean = false
    private var bottomSheetMinHeight = getDp(100)

    private var draftText: String? = null

    private var conversation: Conversation? = null
    private var plusButton: ConversationToolbarLeftButton? = null
    private var isGifLayoutEdited = false

    constructor(context: Context) : super(context)

    interface BottomSheetDelegate {
        fun sendButtonClick(list: List<ImageVideoTransferModel>?)
        fun showKeyPadFromBottomSheet(view: View?)
        fun hideKeyPadFromBottomSheet(view: View?)
        fun isUserOnline(): Boolean
        fun openCaptureImageAndVideo()
        fun takePhotoAndVideo()
        fun openPhotoCamera()
        fun openVideoCamera()
        fun openNativeFiles()
        fun showGifLayout()
        fun removeGifLayout()
        fun getGifLayout(): GifLinearLayout?
        fun onGifLongPress(giphyResult: GiphyResult?)
        fun seekTo(progress: AudioWaveView?)
        fun arrowUpClick()
        fun arrowDownClick()
        fun sendStickerMessage(url: String?)
        fun sendTextMessage()
        fun sendEditedMessage()
        fun saveIncompleteAndDraftText()
        fun isConversationInSearchMode(): Boolean
        fun isShowPartialPermissionView(): Boolean
    }

    private fun openKeyboardButtonClick(backToEmojiItem: Boolean) {
        ZReactionMenuManager.hide()

        // Leaving the GIF bar switches the input back to normal text mode, unless the caller is
        // returning to the emoji item.
        if (!backToEmojiItem && chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) {
            changeMessageInputUi(false)
        }

        smileButton.tag = SmileTag.SMILE
        invalidate()
        requestLayout()

        // Pan is used only while the smiles panel is showing and the sheet is taller than its
        // minimum, so the window is not resized under the panel; any other case resizes.
        if (chatSmilesView?.visibility == View.VISIBLE && thisHeight > bottomSheetMinHeight)
            ConversationManager.activity?.get()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        else ConversationManager.activity?.get()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        delegate?.get()?.showKeyPadFromBottomSheet(this.messageInput)
        keyboardIsOpen = true
    }

    private fun openLocationActivityClick(dialogInterface: DialogInterface, counter: Int) {
        // No-history keeps the settings screen off the back stack once the user returns.
        val myIntent =  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        ConversationManager.activity?.get()?.startActivity(myIntent)
    }

    private fun openMenuClickFunctionality() {
        // The access-limit dialog is shown once per app start, and only when the delegate reports
        // partial permission; it replaces opening the gallery for that click.
        if (MainApplication.isFirstTimeOpenAppNeedShowAccessLimitDialog) {
            val delegateResult = delegate?.get()
            if (delegateResult != null && delegateResult.isShowPartialPermissionView()) {
                MainApplication.isFirstTimeOpenAppNeedShowAccessLimitDialog = false
                showAccessLimitDialog()
                return
            }
        }
        // conversation must be set before this runs; a null value throws here.
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            SoundService.startOpenPanelSound()
            // Any previous dialog is dismissed first so that a rebuilt or reshown dialog never
            // stacks on an open one.
            this.dialog?.dismiss()
            // The gallery height grows by ACCESS_LIMIT_VIEW_SIZE when partial permission is shown,
            // for example 254dp plus that size.
            var chatGalleryViewHeight = getDp(254)
            if (this.dialog == null) {

                if (delegate?.get()?.isShowPartialPermissionView() == true) {
                    chatGalleryViewHeight += ChatGalleryView.ACCESS_LIMIT_VIEW_SIZE
                }

                val updatedHeight = chatGalleryViewHeight

                // The gallery view is rebuilt only when its height no longer matches, so a change
                // in permission state gives it a new layout.
                if (ConversationManager.activity != null && (chatGalleryView == null || chatGalleryView!!.thisHeight != updatedHeight)) {
                    chatGalleryView = ChatGalleryView(context, updatedHeight, this)
                }

                dialog = Dialog(context, StyleIds.AppBottomSheetDialogTheme)
                // Width is the smaller of the two entries in sizes, so the sheet keeps portrait
                // width in landscape; sizes must be initialised before the menu opens.
                dialog?.setContentView(chatGalleryView!!, ViewGroup.LayoutParams(min(sizes[0], sizes[1]), updatedHeight))
                val window = dialog?.window!!
                val wlp = window.attributes
                // Alt-focusable IM keeps the keyboard attached to the conversation window instead
                // of the dialog, and dim-behind shades the chat at 40%.
                wlp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                wlp.gravity = Gravity.BOTTOM
                wlp.dimAmount = 0.4f
                window.attributes = wlp
            } else {
                // A dialog that was kept but hidden has its old selection cleared before reuse.
                if (dialog?.isShowing == false) chatGalleryView?.clearSelectedItems(true)

            }

            chatGalleryView?.setAnimation(false)
            chatGalleryView?.clearSelectedItems(true)

            dialog?.show()
            // Focus goes back to the input so the keyboard target stays the message field while
            // the gallery is open.
            messageInput?.requestFocus()
        }

    }


    private fun reCreateView() {
        // Right edge is measured from the device width, so deviceWidth and centerContainerRight
        // must be set before this runs or the frame collapses.
        centerContainerDrawableFrame.right = deviceWidth - centerContainerRight
        // Worked example with deviceWidth 1080, frame left 40, padding 16, right 1000 and 85dp =
        // 255px: 1080 - 44dp - 56 - (1080 - 745). The last term is the space taken from the right
        // edge once the right-hand buttons are reserved.
        inputWidth = deviceWidth - emotionsButtonPadding - (centerContainerDrawableFrame.left + (context?.resources?.getDimension(DimensionIds.padding)?.toInt() ?: 0)) - (deviceWidth - (centerContainerDrawableFrame.right - ProjectUtils.dpToPx(85)))
        messageInputWidth = inputWidth
        // In left-handed or RTL layouts the container is mirrored, so only the right edge moves
        // and left keeps its earlier value.
        if (isLeftHanded || isRtl) {
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
            centerContainerDrawableFrame.right = deviceWidth - centerContainerLeft
        } else {
            centerContainerDrawableFrame.left = centerContainerLeft
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
        }
        plusButton?.setFrame(getPlusButtonFrame())
        // GIF editing while the keyboard is open keeps the GIF-style input; otherwise an open
        // keyboard always gets the normal input, and only a closed keyboard falls back to the
        // bottom bar state.
        if (keyboardIsOpen && isGifLayoutEdited) changeMessageInputUi(true)
        else if (keyboardIsOpen) changeMessageInputUi(false)
        else if (chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) changeMessageInputUi(true)
        else changeMessageInputUi(false)

    }

    private fun reactionsAddMoreButtonClick() {
        openEmotions()
    }

    private fun searchEmojiStateClick() {
        // The search-emoji state counts as keyboard-open so that later layout passes choose the
        // normal input UI.
        keyboardIsOpen = true
        changeMessageInputUi(false)
        messageInput?.clearFocus()
        this.chatSmilesView?.updateViewsVisibility(BottomBar.BottomBarState.SEARCHEMOJI)
        requestLayout()
    }

    private fun sendTyping() {

        // Picking a GIF is not typing, so no typing event is sent while the GIF bar is active.
        if (chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) return

        TypingManager.observe(TypingType.TYPING, ConversationManager.currentConversation?.conversationJid)
    }

    private fun setItemsParams() {
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.STICKER_ITEM_PARAMS_CHANGED, null)
    }

    private fun showAccessLimitDialog() {

        val okListener = DialogInterface.OnClickListener { dialog, which ->
            CheckStoragePermissionManager.gotToSettings(context ?: MainApplication.mainContext)
            dialog?.dismiss()
        }

        val cancelListener = DialogInterface.OnClickListener { dialog, which ->
            dialog?.dismiss()
        }

        val dialog = AlertDialogUtils.getAlertDialog(ConversationManager.activity?.get())
                .n(StringResourceIds.gallery_access_title)
                .f(StringResourceIds.gallery_access_description)
                .b(true)
                .setPositiveButton(StringResourceIds.go_to_settings, okListener)
                .setNegativeButton(StringResourceIds.keep_current_selection, cancelListener)

        val dialogBuild: androidx.appcompat.app.AlertDialog? = dialog?.create()


        // Button styling is applied on show, because getButton returns the buttons only once the
        // dialog has been shown.
        dialogBuild?.setOnShowListener {
            var buttonPositive = dialogBuild.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE)
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            buttonPositive.setTextColor(ContextCompat.getColor(ConversationManager.activity?.get() ?: MainApplication.mainContext, ColorResources.color_green))

            var buttonNegative = dialogBuild.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE)
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            buttonNegative.setTextColor(ContextCompat.getColor(ConversationManager.activity?.get() ?: MainApplication.mainContext, ColorResources.app_red_1))

        }

        // Clears the shared current-dialog reference so AlertDialogUtils never holds a dismissed
        // dialog.
        dialogBuild?.setOnDismissListener { dialog ->
            AlertDialogUtils.dismissCurrentDialog()
        }

        AlertDialogUtils.setCurrentDialog(dialogBuild)

        dialogBuild?.show()
        // The layout is set after show, because the window size is applied only once the dialog is
        // attached.
        dialogBuild?.window?.setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun smileStateClick() {
        chatSmilesView?.updateViewsVisibility(BottomBar.BottomBarState.SMILE)
        // The draft is restored only into an empty input, so existing text is never overwritten.
        if (messageInput?.text == null || messageInput?.text?.length == 0) {
            val spannable = SpannableStringBuilder()
            // If the draft holds emojis it is set as highlighted spannable text; otherwise it is
            // set as plain text and the flag is recorded.
            if (SmileGetterItem.parseEmojisResult(draftText, spannable))
                ProjectUtils.highlightText(messageInput, spannable, null, TextView.BufferType.SPANNABLE)
            else {
                this.messageInput!!.setText(draftText)
                isDraftTextEmpty = true
            }
        }
        changeMessageInputUi(false)
    }

    private fun stickerStateClick() {
        if (messageInput?.text == null || messageInput?.text?.length == 0) {
            val spannable = SpannableStringBuilder()
            if (SmileGetterItem.parseEmojisResult(draftText, spannable))
                ProjectUtils.highlightText(messageInput, spannable, null, TextView.BufferType.SPANNABLE)
            else {
                this.messageInput!!.setText(draftText)
                isDraftTextEmpty = true
            }
        }
        changeMessageInputUi(false)
        // Unlike the smile state, the panel switches after the input UI changes.
        chatSmilesView?.updateViewsVisibility(BottomBar.BottomBarState.STICKER)
    }

    override fun arrowDownClick() {
        delegate?.get()?.arrowDownClick()
    }

    override fun arrowUpClick() {
        delegate?.get()?.arrowUpClick()
    }

    fun backFromReactionMode() {
        // Does nothing unless the bottom bar is in reaction state.
        if (chatSmilesView?.bottomBar?.bottomBarState != BottomBar.BottomBarState.REACTION) return
        backToFirstState()
        this.chatSmilesView?.bottomBar?.requestLayout()
    }

    override fun backFromSearch() {
        // Leaving search is ignored while a voice recording is running, so the panel state stays
        // fixed during recording.
        if (VoiceManager.isRecording) {
            return
        }
        backToFirstState()
    }

}
