package com.zalrebex.project.bottomPanel

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.text.Layout
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.ResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView
import java.lang.ref.WeakReference

// The bottom input panel of a conversation: it holds the message input, the frame and
// rectangle calculations for its buttons, the voice time label, the edit bar, the smiles
// and GIF panel, and the touch helpers.
class BottomSheet @kotlin.jvm.JvmOverloads constructor(
    context: Context
) : FrameLayout(context), ChatGalleryView.ChatGalleryCallback, ReplyView.ReplyViewDelegate, BottomSearchView.BottomSearchViewDelegate, SmileButtonDelegate, GifButtonDelegate, ChatSmilesView.ChatSmilesViewDelegate, PasteEditText.PasteEditTextDelegate, GifChooseByNameAdapterDelegate, ClearGifDataSourceListener, CameraButtonDelegate {
    interface BottomSheetDelegate {
        fun onGifLongPress(giphy: GiphyResult?)
        fun showGifLayout()
        fun removeGifLayout()
        fun getGifLayout(): GifLinearLayout?
        fun showKeyPadFromBottomSheet(view: View?)
        fun hideKeyPadFromBottomSheet(view: View?)
        fun takePhotoAndVideo()
        fun openPhotoCamera()
        fun openVideoCamera()
        fun openCaptureImageAndVideo()
        fun openNativeFiles()
        fun saveIncompleteAndDraftText()
        fun sendStickerMessage(stickerName: String?)
        fun sendEditedMessage()
        fun arrowUpClick()
        fun arrowDownClick()
        fun sendTextMessage()
        fun sendButtonClick(list: MutableList<ImageVideoTransferModel?>?)
        fun seekTo(time: AudioWaveView?)
        fun isUserOnline(): Boolean
        fun isShowPartialPermissionView(): Boolean
        fun isConversationInSearchMode(): Boolean
    }

    private var messageInput: PasteEditText? = null

    var mKeyBoardHeight: Int = 0
        private set
    private var keyboardIsOpen = false

    private var isDraftTextEmpty = false
    private var draftText: String? = null
    private var editMessageContainer: EditView? = null

    private var newDeviceWidth = 0
    private var newDeviceHeight = 0
    private var centerContainerRight = 0
    private var isLandScapeMode = false
    private var scaleAnimation: ObjectAnimator? = null
    private var messageInputHeight = 0
    private var deviceWidth = 0
    private var conversation: Conversation? = null
    private lateinit var sizes: IntArray
    private var centerContainerDrawableFrame = Rect()
    private var frame = CGRect()
    private lateinit var smileButton: SmileButton
    private var chatSmilesView: ChatSmilesView? = null
    private var delegate: WeakReference<BottomSheetDelegate?>? = null

    private var _voiceTimeText: SimpleTextView? = null

    private var audioPlayerView: VoiceAudioPlayerView? = null

    private fun createVoiceTimeText() {
        val context = getContext()
        this._voiceTimeText = SimpleTextView(context)
        this._voiceTimeText!!.setId(ResourceIds.visualizer_audio_time)
        val voiceTimeText = this._voiceTimeText
        voiceTimeText?.setTextColor(ContextCompat.getColor(getContext(), ColorResources.color_black))
        val voiceTimeText2 = this._voiceTimeText
        voiceTimeText2?.setTextSize(15)
        val voiceTimeText3 = this._voiceTimeText
        // This is the initial text until a recording time is set.
        voiceTimeText3?.setText("22:22")
        val voiceTimeText4 = this._voiceTimeText
        voiceTimeText4?.setAlign(Layout.Alignment.ALIGN_CENTER)
        this.addView(this._voiceTimeText)
    }

    private val emotionsButtonPadding = 0
    private val emotionsButtonSize = 0

    private fun hideOrShowTopViewConversation() {
        NotificationCenter.postNotificationName(
            NotificationCenter.NotificationType.HIDE_OR_SHOW_TOP_VIEW_CONVERSATION,
            null
        )
    }

    private fun initEditView(context: Context, str: String?) {
        // The edit bar is created and added once. Later calls reuse it and only update its text.
        // The cancel listener is reassigned on every call.
        if (this.editMessageContainer == null) {
            this.editMessageContainer = EditView(context)
            hideOrShowTopViewConversation()
            this.setItemsParams()
            this.addView(editMessageContainer)
        }

        this.editMessageContainer?.visibility = View.VISIBLE
        this.editMessageContainer?.setEditText(str)
        this.editMessageContainer?.editCancel?.setOnClickListener {
            this.setEditedMessage(null)
        }
        // Starting an edit discards a voice record that is in the player state.
        if (VoiceManager.state == VoiceManagerState.player) {
            VoiceManager.trachVoiceRecord()
        }
    }

    private fun gifStateClick() {
        conversation?.let {
            if (it.isGroup) {
                val instance =
                    GroupMemberTagChooseViewController.getMap()[conversation] as GroupMemberTagChooseViewController?
                if (instance != null) {
                    instance.closeGroupMemberPicker()
                }
            }
        }
        val chatSmilesView = this.chatSmilesView
        if (chatSmilesView != null) {
            chatSmilesView.updateViewsVisibility(BottomBar.BottomBarState.GIF)
        }
        // The input text is copied into draftText only while isDraftTextEmpty is set. The input is
        // then cleared and the flag reset, so a second GIF click does not overwrite the saved
        // draft with empty text.
        if (messageInput?.text != null && this.isDraftTextEmpty) {
            draftText = messageInput?.text.toString()
        }
        messageInput?.text = null
        isDraftTextEmpty = false
        changeMessageInputUi(true)
    }

    private fun getScreenAndViewDiffHeight() {
        this.sizes = ProjectUtils.getRealSize(context)
        var rotation: Int?
        val activity = ConversationManager.activity?.get()
        val windowm = activity?.windowManager
        val display = windowm?.getDefaultDisplay()
        rotation = display?.rotation
        // Rotation values 1 and 3 are Surface.ROTATION_90 and ROTATION_270, the two landscape
        // rotations. Any other value, including null when no activity is attached, is treated as
        // portrait.
        if ((rotation == 1) || (rotation == 3)) {
            this.isLandScapeMode = true
            this.newDeviceWidth =
                maxOf(this.sizes[0], this.sizes[1])
            this.newDeviceHeight = this.sizes[1]
            this.centerContainerRight = context.getResources()
                .getDimensionPixelOffset(DimensionIds.conversation_bottom_sheet_right_margin_land_scape_isrtl)
        } else {
            this.isLandScapeMode = false
            this.centerContainerRight = context.getResources()
                .getDimensionPixelOffset(DimensionIds.conversation_bottom_sheet_right_margin)
            this.newDeviceWidth =
                minOf(this.sizes[0], this.sizes[1])
            this.newDeviceHeight = this.sizes[1]
        }
    }

    private fun getAudioPlayerViewFrame(): CGRect {
        var result = CGRect()
        // The player is 13dp wider than the input container and starts 6dp to its left. For a
        // 200px container at density 2 this gives width 226 and x = left - 12.
        result.size.width =
            (centerContainerDrawableFrame.width().toFloat() + getDp(1) + getDp(12))
        result.size.height = messageInputHeight.toFloat()
        result.origin.x = (centerContainerDrawableFrame.left - getDp(6))
        result.origin.y = (centerContainerDrawableFrame.top).toFloat()

        // Frames are built for the default right-hand layout and then mirrored by
        // OrientationManager for RTL or left-hand mode.
        return OrientationManager.getOrientedFrameLeftHand(result, frame)
    }

    private fun getSmileyButtonRect(): Rect {
        val result = CGRect()
        val rightEmojiPanelEditPadding = if (OrientationManager.isRtl || OrientationManager.isLeftHande) {
            0F
        } else {
            getDp(7.5f)
        }
        // With emotionsButtonSize and emotionsButtonPadding both 0, this yields a zero-size rect
        // at the container's bottom-right corner. In right-hand LTR layouts it is shifted a
        // further 7.5dp right.
        result.origin.x = ((centerContainerDrawableFrame.right - emotionsButtonSize) + rightEmojiPanelEditPadding)
        result.origin.y = (centerContainerDrawableFrame.bottom - emotionsButtonPadding - emotionsButtonSize.toFloat())
        result.size.width = (emotionsButtonSize.toFloat())
        result.size.height = (emotionsButtonSize.toFloat())
        return OrientationManager.getOrientedFrameLeftHand(result, frame).toRect()
    }

    private fun getMicrophoneViewFrame(): CGRect {
        val result = CGRect()
        result.size.width = (getDp(36f))
        result.size.height = (getDp(36f))
        result.origin.x = (width - result.size.width - getDp(4f))
        // The microphone is a 36dp square, 4dp from the sheet's right edge. Its bottom sits 6dp
        // below the container's bottom.
        result.origin.y = (centerContainerDrawableFrame.bottom - emotionsButtonPadding - result.height + getDp(6))
        return OrientationManager.getOrientedFrameLeftHand(result, frame)
    }

    private fun getPlusButtonFrame(): CGRect {
        val result = CGRect()
        result.size.width = (getDp(38f))
        result.size.height = (getDp(38f))
        result.origin.x = (getDp(3f))
        // The plus button is a 38dp square, 3dp from the left edge. Its bottom sits 4dp below the
        // container's bottom.
        result.origin.y = (centerContainerDrawableFrame.bottom - emotionsButtonPadding - result.height + getDp(4))
        return OrientationManager.getOrientedFrameLeftHand(result, frame)
    }

    private fun getSmileRectByCamera(cameraButtonRect: CGRect): Rect {
        val result = CGRect()

        val rightEmojiPanelEditPadding = getDp(9f)
        val additionalRight = if (OrientationManager.isRtl || OrientationManager.isLeftHande) {
            // Here cameraButtonRect is used as already oriented, so the result is not passed
            // through getOrientedFrameLeftHand. In RTL or left-hand mode it is instead moved past
            // three camera-button widths plus 3dp.
            getDp(3F) + 3 * cameraButtonRect.width
        } else {
            -getDp(3F)
        }
        result.origin.x =
            (cameraButtonRect.origin.x - emotionsButtonSize - rightEmojiPanelEditPadding + additionalRight)
        result.origin.y =
            (centerContainerDrawableFrame.bottom - emotionsButtonSize - emotionsButtonPadding).toFloat()
        result.size.width = (emotionsButtonSize.toFloat())
        result.size.height = (emotionsButtonSize.toFloat())
        return result.toRect()
    }

    private fun getCameraButtonRect(): Rect {
        val result = CGRect()
        val cameraButtonSize = getDp(28F)
        // The camera button is a 28dp square aligned to the container's right edge. It is nudged
        // right in LTR right-hand layouts, by 3dp when the camera is shown on the input and by 7.5
        // raw pixels otherwise.
        result.origin.x = (centerContainerDrawableFrame.right - cameraButtonSize) +
            if (OrientationManager.isRtl || OrientationManager.isLeftHande) {
                0F
            } else {
                if (Constants.IS_SHOW_CAMERA_BUTTON_ON_MESSAGEIMPUT) {
                    getDp(3F)
                } else {
                    7.5F
                }
            }
        result.origin.y =
            (centerContainerDrawableFrame.bottom - cameraButtonSize - getDp(4))
        result.size.width = (cameraButtonSize)
        result.size.height = (cameraButtonSize)
        return OrientationManager.getOrientedFrameLeftHand(result, frame).toRect()
    }

    private fun getGifButtonRect(cameraButtonRect: CGRect): Rect {
        val result = CGRect()
        val gifButtonSize = getDp(38F)
        val gifButtonMargin = getDp(7.5f)
        val rightEmojiPanelEditPadding = getDp(3F)
        // The GIF button is placed left of the camera button by its 38dp size plus margins. In RTL
        // or left-hand mode it is mirrored past three camera widths, like the smile rect.
        result.origin.x =
            (cameraButtonRect.origin.x - gifButtonSize - gifButtonMargin +
                if (OrientationManager.isRtl || OrientationManager.isLeftHande) {
                    rightEmojiPanelEditPadding + 3 * cameraButtonRect.width
                } else {
                    -rightEmojiPanelEditPadding
                }
                )
        // The GIF rect is the camera rect grown by the 7.5dp margin and lifted by half of it, so
        // it stays vertically centered. A 28dp camera button gives a 35.5dp GIF rect starting
        // 3.75dp higher.
        result.origin.y = (cameraButtonRect.origin.y - 0.5f * gifButtonMargin)
        result.size.width = (cameraButtonRect.width + gifButtonMargin)
        result.size.height = (cameraButtonRect.height + gifButtonMargin)
        return result.toRect()
    }

    private fun getMessageInputRect(): Rect {
        val result = CGRect()
        // The measured size is used, so before the first measure pass, or without an input, this
        // is 0x0. It is oriented inside the audio player's frame, or an empty frame if there is no
        // player.
        result.size.width = (messageInput?.measuredWidth?.toFloat() ?: 0f)
        result.size.height = (messageInput?.measuredHeight?.toFloat() ?: 0f)
        return OrientationManager.getOrientedFrameLeftHand(
            result,
            audioPlayerView?.frame ?: CGRect()
        ).toRect()
    }

    private fun getVoiceRecordFrame(): CGRect {
        val result = CGRect()
        // The voice record view covers the whole sheet, with its origin at 0,0.
        result.size.width = width.toFloat()
        result.size.height = height.toFloat()
        return result
    }

    private fun onButtonTouchEvent(
        ev: MotionEvent?,
        button: BottomSheetButton
    ): Boolean {
        if (ev == null) {
            return false
        }

        // A press or move inside the button shows the pressed highlight (alpha 110). A release or
        // cancel inside it clears the highlight and fires the click, so a cancel also counts as a
        // click here.
        if (button.containsEvent(ev)) {
            if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_POINTER_DOWN || ev.action == MotionEvent.ACTION_MOVE || ev.action == MotionEvent.ACTION_HOVER_MOVE) {
                button.backgroundDrawable.alpha = 110
                invalidate()
                return true
            } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_POINTER_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                button.backgroundDrawable.alpha = 0
                invalidate()
                button.onButtonClick()
                return true
            }
        }

        // Events outside the button, or other actions inside it, clear the highlight. They are
        // still reported as consumed.
        button.backgroundDrawable.alpha = 0
        invalidate()
        return true
    }

    private fun emotionsButtonClick() {
        ZReactionMenuManager.hide()
        openEmotions()
    }

    private fun onVisibilityChange(visibility: Int) {
        val value = visibility == VISIBLE
        // Any running scale animation is stopped first so it cannot override the new send-button
        // visibility.
        scaleAnimation?.cancel()
        if (value) {
            changeSendButtonVisability(true)
        } else if (!value) {
            changeSendButtonVisability(false)
        } else {
            changeMicrophoneViewVisibilityIfGifState()
            VoiceManager.voiceView.isHidden = false
        }
    }

    private fun openEmotions() {
        // The panel opens only when the check returns true. The conversation must be set before
        // this is called.
        if (checkNumberIsBlocked(conversation!!.getE164number())) {
            SoundService.startOpenPanelSound()
            val bottomBarState = this.chatSmilesView?.bottomBar?.bottomBarState;
            // If the panel was last left on GIFs, it is switched back to smiles before reopening.
            if (bottomBarState == BottomBar.BottomBarState.GIF) {
                smileStateClick()
            }
            this.keyboardIsOpen = false
            this.smileButton.setTag(SmileTag.KEYBOARD)
            this.invalidate()
            this.delegate?.get()?.hideKeyPadFromBottomSheet(this.messageInput)
            // The window is switched to adjust-pan before the panel is shown. With the keyboard
            // hidden, the window is then not resized while the smiles panel takes the keyboard's
            // place.
            ConversationManager.activity?.get()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            // The panel is created and added only once; later calls just make it visible again. At
            // this point chatSmilesView is null, so the initial state always falls back to SMILE.
            if (this.chatSmilesView == null) {
                // The panel is sized from the last known keyboard height, so it occupies the same
                // space the keyboard did.
                chatSmilesView =
                    ChatSmilesView(context, mKeyBoardHeight, deviceWidth, this.chatSmilesView?.bottomBar?.bottomBarState ?: BottomBar.BottomBarState.SMILE, this@BottomSheet)
                (chatSmilesView?.gifView?.getGifChooseByNameLayout()?.adapter)?.setDelegate(WeakReference(this@BottomSheet))
                this.addView(chatSmilesView)
            }
            this.chatSmilesView?.setVisibility(VISIBLE)
            this.requestLayout()
        }
    }

}
