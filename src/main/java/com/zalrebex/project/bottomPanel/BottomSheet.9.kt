package com.zalrebex.project.bottomPanel

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import com.zalrebex.project.Engine
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.enums.MultySelectType
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.contacts.MultiSelectListFragment
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.sms.MapLocationPickerActivity
import com.zalrebex.project.screens.sms.ZMapLocationManager
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView

import java.lang.ref.WeakReference

import resources.StringIds

class BottomSheet : FrameLayout, ChatGalleryView.ChatGalleryCallback, ReplyView.ReplyViewDelegate,
    BottomSearchView.BottomSearchViewDelegate, SmileButtonDelegate,
    GifButtonDelegate, ChatSmilesView.ChatSmilesViewDelegate, PasteEditText.PasteEditTextDelegate, GifChooseByNameAdapterDelegate, ClearGifDataSourceListener, CameraButtonDelegate {

    /**
     * Extra touch margin in px added around the plus button when the cancel-gif drawable is hit
     * tested.
     */
    private val clickAreaHelper = getDp(8)

    interface BottomSheetDelegate {
        fun sendButtonClick(list: List<ImageVideoTransferModel>)
        fun sendStickerMessage(sticker: String)
        fun sendEditedMessage()
        fun saveIncompleteAndDraftText()
        fun openPhotoCamera()
        fun openVideoCamera()
        fun takePhotoAndVideo()
        fun onGifLongPress(result: GiphyResult)
        fun sendTextMessage()
        fun showKeyPadFromBottomSheet(view: View?)
        fun hideKeyPadFromBottomSheet(view: View)
        val isShowPartialPermissionView: Boolean
        val gifLayout: GifLinearLayout?

        fun showGifLayout()
        fun removeGifLayout()
        fun openNativeFiles()
        fun openCaptureImageAndVideo()
        fun arrowDownClick()
        fun arrowUpClick()
        fun seekTo(audioWaveView: AudioWaveView?)

        val isConversationInSearchMode: Boolean
        val isUserOnline: Boolean
    }

    var audioPlayerView: VoiceAudioPlayerView? = null

    var conversationScreen: ConversationScreen? = null

    private var mReplyView: ReplyView? = null

    var delegate: WeakReference<BottomSheetDelegate>? = null

    var dialog: Dialog? = null

    private var mReplyMessage: ZangiMessage? = null
    private var _editedMessage: ZangiMessage? = null

    private var playVoiceFile: BitmapDrawable? = null
    private var pauseVoiceFile: BitmapDrawable? = null

    private var playVoiceDrawableFrame: Rect? = null

    private var isReplyViewShow = false
    var keyboardIsOpen = false

    private var messageInput: PasteEditText? = null

    private var plusButton: ConversationToolbarLeftButton? = null

    var chatSmilesView: ChatSmilesView? = null

    private var smileButton: SmileButton? = null
    private var gifButton: GifButton? = null
    private var cameraButton: CameraButton? = null

    var chatGalleryView: ChatGalleryView? = null

    var messageInputTextForGifs: String? = null

    var editMessageContainer: EditView? = null
    var editContainerHeight = 0
    private var cancelGifStateDrawable: Drawable? = null

    lateinit var draftText: String
    private var isOutgoingSMS = false
    var conversation: Conversation? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event becomes (0,0), so the self-posted pass in the button branch below can still
        // go through the voice check.
        val place = CGPoint(event?.x ?: 0f, event?.y ?: 0f)
        // Voice recording controls have first claim on any touch. When one of them takes it,
        // nothing else here reacts.
        if (VoiceManager.checkViewTouch(place) != null) {
            return true
        }

        if (cancelGifStateDrawable != null && event != null && event.action == MotionEvent.ACTION_DOWN) {
            // The cancel-gif target uses the plus button's frame grown by clickAreaHelper (8dp) on
            // each side. A 40dp button gives a 56dp square. Bounds are reset on every ACTION_DOWN
            // because the plus button can move between layouts.
            cancelGifStateDrawable?.setBounds(
                plusButton!!.frame.left - clickAreaHelper,
                plusButton!!.frame.top - clickAreaHelper,
                plusButton!!.frame.right + clickAreaHelper,
                plusButton!!.frame.bottom + clickAreaHelper
            )
            if (cancelGifStateDrawable!!.bounds.contains(event.x.toInt(), event.y.toInt())) {
                cancelGifStateFunctionality()
                return true
            }
        }

        var isInTouch = false
        // Plain "or" instead of "||" so every button gets the event, even after an earlier one has
        // claimed it. That way each button can update its own pressed state.
        isInTouch = isInTouch or onButtonTouchEvent(event, cameraButton)
        isInTouch = isInTouch or onButtonTouchEvent(event, gifButton)
        isInTouch = isInTouch or onButtonTouchEvent(event, smileButton)

        if (isInTouch) {
            // After a tap on the camera, gif or smile button, a second pass with a null event is
            // posted. A null event maps to point (0,0) and skips every ACTION_DOWN branch, so only
            // the buttons see it. For outgoing SMS this pass is skipped.
            if (!isOutgoingSMS) messageInput?.post { onTouchEvent(null) }
            return true
        }

        // Pause hit test: the touch point is shifted by getDp(5) on both axes before the frame
        // check, so the live area sits 5dp up and left of playVoiceDrawableFrame. This branch only
        // runs while a pause drawable exists, and it swaps that drawable back to play.
        if (pauseVoiceFile != null && event != null && event.action == MotionEvent.ACTION_DOWN && playVoiceDrawableFrame!!.contains(event.x.toInt() + getDp(5), event.y.toInt() + getDp(5))) {
            BaseScreen.getRecordService().pauseMedia()
            pauseVoiceFile = null
            playVoiceFile = BitmapDrawable(resources, DrawableManager.getPlayVoiceFileDrawable())
            invalidate()
            return true
        }

        return super.onTouchEvent(event)
    }

    override fun openEditGalleryActivity(bundle: Bundle) {
        // The pending reply moves to ConversationManager before the gallery opens, so the result
        // can still be sent as a reply. The local copy is cleared so it is not used twice.
        ConversationManager.mReplyMessage = mReplyMessage
        mReplyMessage = null
        BaseScreen.getScreenService().openZangiImageGalleryActivityForResult(
            ConversationManager.activity?.get(),
            null,
            Constants.IMAGE_EDIT_RESULT_CODE,
            bundle
        )
        dialog?.dismiss()
        backToFirstState()
    }

    override fun openFileGalleryActivity(bundle: Bundle) {
        ConversationManager.mReplyMessage = mReplyMessage
        mReplyMessage = null
        BaseScreen.getScreenService().openZangiFileGalleryActivity(
            ConversationManager.activity?.get(),
            DestinationType.SELECT_IMAGE_AND_VIDEO, bundle
        )
        dialog?.dismiss()
        backToFirstState()
    }

    private var isGifLayoutEdited = false
    private var isGifLayoutCancled = false
    fun openGifLayout() {
        if(chatSmilesView?.bottomBar?.getBottomBarState() == BottomBar.BottomBarState.GIF) {
            // When the keyboard is open and the gif layout was cancelled before, a second open is
            // ignored.
            if (keyboardIsOpen && isGifLayoutCancled) {
                return
            } else
            {
                // The order matters: the delegate shows the layout before it is measured and made
                // visible. The search text is applied before update() so the first load uses the
                // current input.
                getGifsLinearLayout()!!.tag = 1
                delegate?.get()?.showGifLayout()
                isGifLayoutEdited = true
                setItemsParams()
                getGifsLinearLayout()!!.visibility = View.VISIBLE

                getGifsLinearLayout()!!.setSearchedText(messageInputTextForGifs)
                getGifsLinearLayout()!!.update()
                // A non-null cancelGifStateDrawable is what turns on the cancel hit test in
                // onTouchEvent, and the plus button is hidden while it is set.
                cancelGifStateDrawable = DrawableManager.getCancelSelectedDrawable()
                plusButton?.setHidden(true)
                changeMessageInputUi(true)
                invalidate()
                messageInput?.isFocusableInTouchMode = true
            }
        }
    }

    override fun openKeyPad(view: View?) {
        if (VoiceManager.isRecording) {
            return
        }
        delegate?.get()?.showKeyPadFromBottomSheet(view)
    }

    override fun openLocationActivity() {
        val currentView: FragmentActivity? = ConversationManager.activity?.get()

        val title =
            getContext().getString(StringIds.GPS_text)
        val providers =
            Settings.Secure.getString(currentView?.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        // A null provider list counts as GPS being allowed. Only a non-null list without "gps"
        // goes straight to the settings prompt.
        if (providers == null || providers.contains("gps")) {
            if (ZMapLocationManager.isGpsEnabled(currentView)) {
                val intent = Intent(currentView, MapLocationPickerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                ConversationManager.activity?.get()?.startActivityForResult(intent, Constants.MAP_RESULT_CODE)
            } else {
                val builder = AlertDialogUtils.getAlertDialog(currentView)
                builder.setTitle(StringIds.GPS_title)
                builder.setMessage(title)
                val turnOn = getContext().getString(StringIds.turn_on).uppercase()
                builder.setPositiveButton(
                    turnOn
                ) { dialog: DialogInterface?, which: Int ->
                    ConversationManager.activity?.get()?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                val cancel = getContext().getString(StringIds.cancel).uppercase()
                builder.setNegativeButton(
                    cancel, null
                )
                val alert = builder.create()
                alert.show()
                alert.window?.setLayout(AlertDialogUtils.getAlertSize(), LayoutParams.WRAP_CONTENT)
                AlertDialogUtils.setCurrentDialog(alert)
            }
        } else {
            val builder = AlertDialogUtils.getAlertDialog(currentView)
            builder.setTitle(StringIds.GPS_title)
            builder.setMessage(title)
            val turnOn = getContext().getString(StringIds.turn_on).uppercase()
            builder.setPositiveButton(turnOn) { _: DialogInterface?, _: Int ->
                ConversationManager.activity?.get()?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            val cancel = getContext().getString(StringIds.cancel).uppercase()
            builder.setNegativeButton(cancel, null)
            val alert = builder.create()
            alert.show()
            alert.window?.setLayout(AlertDialogUtils.getAlertSize(), LayoutParams.WRAP_CONTENT)
            AlertDialogUtils.setCurrentDialog(alert)
        }
        // This handoff runs on every path, including when the GPS dialog is shown in place of the
        // picker.
        ConversationManager.mReplyMessage = mReplyMessage
        mReplyMessage = null
        dialog?.dismiss()
        backToFirstState()
    }

    override fun openNativeFiles() {
        delegate?.get()?.openNativeFiles()
        dialog?.dismiss()
        backToFirstState()
    }

    override fun openSendContactActivity() {
        if (CallingFragmentActivity.instance != null) {
            // During a video call whose chat fragment is visible, contacts open in a new
            // BaseFragmentActivity rather than the normal fragment stack. A null context there
            // makes the method return with no action and no state reset.
            if (ScreenVideoCall.fromVideo && ScreenVideoCall.chatFragmentIsVisible) {
                if (context != null) {
                    ConversationManager.mReplyMessage = mReplyMessage
                    mReplyMessage = null
                    val intent = Intent(context, BaseFragmentActivity::class.java)
                    intent.putExtra(
                        Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS,
                        MultySelectType.CONVERSTAION_CONTACTS
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra(
                        "com.brilliant.connect.com.bd.FragmentName",
                        MultiSelectListFragment::class.java
                    )
                    context.startActivity(intent)
                    Engine.getInstance().screenService
                        .setCurrentScreen(MultiSelectListFragment::class.java.name)
                    dialog?.dismiss()
                    backToFirstState()
                }
                return
            }
        }

        ConversationManager.mReplyMessage = mReplyMessage
        mReplyMessage = null
        val bundle = Intent()
        bundle.putExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS, MultySelectType.CONVERSTAION_CONTACTS)
        BaseScreen.getScreenService().showFragment(MultiSelectListFragment::class.java, bundle, null, false)
        dialog?.dismiss()
        backToFirstState()
    }

    fun removeReplyView() {
        if (mReplyMessage != null) {
            mReplyMessage = null
        }

        isReplyViewShow = false
        if (ConversationManager.mReplyMessage != null) {
            ConversationManager.mReplyMessage = null
        }
        // The reply view is only detached and dropped when it has a parent. Layout is recalculated
        // either way.
        if (this.mReplyView?.parent != null) {
            this.removeView(this.mReplyView)
            this.mReplyView = null
        }
        setItemsParams()
        hideOrShowTopViewConversation()
    }

    override fun replyCancelButtonClick() {
        removeReplyView()
        // When replyMessageId is already 0 there is nothing to reset, so the write is skipped.
        // When it is null or any other value, it is set to 0.
        if (conversation?.replyMessageId != null && conversation?.replyMessageId == 0L) return
        conversation?.replyMessageId = 0L
    }

    fun sendAndVoiceButtonsVisibility(visible: Boolean) {
        // Outgoing SMS conversations never show the plus button. Voice touch is turned off only
        // when the voice manager is idle.
        if (isOutgoingSMS) {
            if (VoiceManager.getState() == VoiceManagerState.none) {
                VoiceManager.disableTouch()
            }
            plusButton?.setHidden(true)
            return
        }

        val delegateFragment: BottomSheetDelegate? = delegate?.get()
        // The send and voice buttons stay visible only while a delegate exists and the
        // conversation is not in search mode.
        val visibility =
            if (visible && delegateFragment != null && !delegateFragment.isConversationInSearchMode) View.VISIBLE else View.GONE
        onVisibilityChange(visibility)
    }

    override fun sendGif(result: GiphyResult?) {
        // The gif goes out only when checkNumberIsBlocked returns true. The reply is then used and
        // cleared. conversation must already be set, or this throws.
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            ZangiMessagingService.getInstance().sendGif(
                result, ConversationManager.currentConversation?.conversationJid, ConversationManager.currentConversation?.isGroup,false, mReplyMessage
            )
            mReplyMessage = null
        }
    }

    override fun sendSelectedFiles() {
        Log.i(TAG, "confe -> sendSelectedFiles")
        if (chatGalleryView?.selectedItems == null) return
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            if (!PremiumManager.isPremium) {
                // Users without premium cannot send a selection that holds an item over the size
                // limit. A dialog explains why and the selection is kept.
                if (chatGalleryView != null && chatGalleryView!!.hasSelectedItemsMaxFileSize()) {
                    PremiumManager.showDialogForPremium(ConversationManager.activity?.get() ?: null, StringIds.file_size_should_not_exceed_400mb_text)
                    return
                }
            }

            // Selection is cleared and the sheet reset only after the delegate has received the
            // list. Clearing first could empty the list before it is sent.
            delegate?.get()?.sendButtonClick(chatGalleryView!!.selectedItems!!)
            chatGalleryView?.clearSelectedItems(false)
            backToFirstState()
            dialog?.dismiss()
        }
    }

    /**
     * Setting null clears the input tag and hides the edit container. Setting a message removes
     * any reply view, because edit and reply cannot show together, then loads the message text
     * into the input. msg must be non-null.
     */
    var editedMessage: ZangiMessage?
        get() = _editedMessage
        set(editedMessage) {
            _editedMessage = editedMessage
            if (editedMessage == null) {
                messageInput!!.tag = ""
                editMessageContainer?.visibility = View.GONE
            } else {
                if (this.mReplyView?.parent != null) {
                    this.mReplyView!!.setVisibility(View.GONE)
                    this.removeView(this.mReplyView)
                    this.mReplyView = null
                }
                initEditView(context, _editedMessage!!.msg!!)

                val builder = SpannableStringBuilder()
                val adapted = SmileGetterItem.parseEmojisResult(_editedMessage!!.msg!!, builder)
                // When emojis were parsed, the spanned text is shown and followed by a space,
                // which puts the caret after the last emoji. Otherwise the raw text is set.
                if (adapted) {
                    ProjectUtils.highlightText(messageInput, builder, null,
                        TextView.BufferType.SPANNABLE)
                    messageInput?.append(" ")
                } else {
                    setText(_editedMessage!!.msg!!)
                }
            }
            // The top view and item layout are recalculated on both paths, since the edit
            // container height changes the sheet height.
            hideOrShowTopViewConversation()
            setItemsParams()
        }
}
