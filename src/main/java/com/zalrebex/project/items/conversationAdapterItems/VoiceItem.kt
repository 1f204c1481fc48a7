/*
 * Renders one voice message in a conversation list and reacts to taps, long presses and waveform
 * drags on it. The row holds a play/pause, reload or cancel button in one shared icon slot, an
 * amplitude waveform, a duration label, an unheard dot, the date and a reaction view. updateItem
 * binds a message: it subscribes to playback and transfer notifications, applies direction- and
 * seen-dependent colours and icons, and picks the in-transfer, failed or ready state. onMeasure
 * sizes the children, and onLayout places them and fills the hit rectangles that the click tests
 * read. Playback state lives in the shared MediaAutoPlayNextManager, and rows match its
 * notifications by msgId.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextPaint
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.isHide
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.Categories.getMinuteSecond
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.fileWorker.FileTransferProgress
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeView
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeViewDelegate
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeViewStyle
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.voice.MediaAutoPlayNextModel
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Registers itself as the waveform's delegate through a WeakReference in createAudioWaveView, so
 * drags on the wave come back through sliderTapped.
 */
class VoiceItem(context: Context) : BaseMediaView(context), AmplitudeViewDelegate {
    private var tvMessageDuration: TextView? = null
    /**
     * Copied from message.filePath in updateItem. It is compared with MediaAutoPlayNextManager.url
     * to tell whether this row's file is the one loaded in the shared player.
     */
    private var soundFilePath: String? = null
    private var didListenVoiceImage: ImageView? = null
    /**
     * Exists only while isListened is false. onLayout positions it only when it is non-null.
     */
    private var listenedView: View? = null
    /**
     * Reused on every layout pass instead of allocating a new Rect.
     */
    private val listenedViewRect = Rect()
    /**
     * Read once in init from voice_time_color and applied when the duration label is created.
     */
    private var timeColor = 0
    /**
     * Set to true only by the VOICE_PLAY_FINISH notification. It returns to false on play, pause,
     * time-change notifications and before playback starts.
     */
    var isFinishing = false
    /**
     * Adapter position passed to delegate callbacks. It is -1 from init until updateItem runs.
     */
    private var position = 0
    /**
     * Last playback position reported by VOICE_TIME_CHANGE. It is the start offset handed to
     * MediaAutoPlayNextManager.play and is reset to 0 by playFinish.
     */
    private var currentTime: Long = 0

    /**
     * True removes the small listened marker and false creates and adds one. requestLayout makes
     * onMeasure and onLayout run again so the marker's space is updated.
     */
    var isListened = false
        set(value) {
            field = value
            if (value) {
                this.removeListenedView()
            } else {
                this.createListenedView()
            }
            this.requestLayout()
        }

    /**
     * Created in init through createView, so it is non-null afterwards, and most methods
     * dereference it with !!.
     */
    private var audioWaveView: AmplitudeView? = null

    /**
     * Picks one of three states from the message: transfer in progress (sending or downloading),
     * failed, or finished. Only the in-progress branch subscribes to PROGRESS_CHANGED and shows
     * the up/down progress ring.
     */
    override fun addProgressModelIfNeeded() {
        if (message == null) {
            return
        }

        val message = message!!
        val transferStatus = message.transferStatus

        // On failure the reload button is reached through getReloadMediaButton. Otherwise only an
        // already-held reload button is hidden.
        if (message.isMessageTransferStatusFaild()) {
            this.getReloadMediaButton().visibility = View.VISIBLE
        } else {
            this.mReloadMediaButton?.visibility = View.GONE
        }

        if (transferStatus == MessageTransferStatus.transferSending ||
            transferStatus == MessageTransferStatus.transferDownloading
        ) {
            // Without a screen service no progress is set up, because onProgressChanged posts to
            // that service with !!.
            BaseScreen.getScreenService() ?: return

            prepareMediaAnimation(message, this)
            // This lambda compares ids with the local message captured above, not the property. A
            // rebind therefore does not change which message id this observer matches.
            NotificationCenter.addObserver(
                this,
                NotificationCenter.NotificationType.PROGRESS_CHANGED,
                handler = { id ->
                    (id as? String)?.let { it ->
                        if (it == message?.msgId) {
                            val progress = FileTransferProgress.getProgress(it)
                            this.onProgressChanged(progress)
                        }
                    }
                }
            )

            // Draws the current progress at once instead of waiting for the first PROGRESS_CHANGED
            // notification.
            val progress = FileTransferProgress.getProgress(message.msgId)
            this.createMediaProgressIfNeeded()
            this.mediaProgressBar?.showUpDownProgress(true)
            setMediaProgress(message, progress, this)
        } else {
            if (message.isMessageTransferStatusFaild()) {
                this.mediaProgressBar?.showUpDownProgress(false)
                failedMedia(message, this)
                this.transferFaild()
            } else {
                this.transferOK()
                this.mediaProgressBar?.showUpDownProgress(false)
                this.getPlayMediaButton().visibility = View.VISIBLE
                // If the shared player has this file loaded and is playing, the button shows pause
                // and the speed icon appears. Otherwise the button shows play and the speed icon
                // is hidden.
                if (MediaAutoPlayNextManager.url == this.soundFilePath && MediaAutoPlayNextManager.isPlaying) {
                    this.setPauseMode()
                    this.baseItemDelegate?.get()?.let {
                        it.showSpeedIcon()
                    }
                } else {
                    this.setPlayMode()
                    this.baseItemDelegate?.get()?.let {
                        it.hideSpeedIcon()
                    }
                }

                this.hideMediaProgress(message, this)
            }
        }
    }

    /**
     * Requires message to be set, because it is dereferenced with !!. The wave position is reset
     * to 0 percent and a missing or empty amplitude array becomes an empty one.
     */
    private fun configureAudioWaveView() {
        val message = message
        audioWaveView!!.voiceAmplitudes = message!!.amplitudes ?: floatArrayOf()
        audioWaveView!!.setPercent(0)

        if (message.amplitudes != null && message.amplitudes!!.isNotEmpty()) {
            audioWaveView!!.voiceAmplitudes = message.amplitudes!!
        } else {
            audioWaveView!!.voiceAmplitudes = floatArrayOf()
        }

        this.changeAudioColorIfMediaSeen()
        // message.msg holds the duration in seconds as text. For example, "3.5" becomes 3500. A
        // non-numeric string makes toFloat throw, and the catch sets the duration to 0; a null msg
        // also gives 0.
        try {
            val duration = message.msg?.toFloat() ?: 0f
            audioWaveView!!.setFileDuration((duration * 1000).toLong())
        } catch (e: Exception) {
            audioWaveView!!.setFileDuration(0)
        }

        audioWaveView!!.drawAmplitude()
    }

    /**
     * Chooses one of four colour pairs. Incoming messages take theirs from Color.instance with the
     * context, and outgoing ones from ConversationManager. Each side has an unheard pair and a
     * listened pair.
     */
    private fun changeAudioColorIfMediaSeen() {
        if (message!!.isIncoming) {
            if (!message!!.isMediaSeen) {
                audioWaveView!!.voiceNoPlayColor = Color.instance.getRecivedVoiceNoPlayColor(context)
                audioWaveView!!.voicePlayColor = Color.instance.getRecivedVoicePlayColor(context)
            } else {
                audioWaveView!!.voiceNoPlayColor = Color.instance.getRecivedVoiceListenedNoPlayColor(context)
                audioWaveView!!.voicePlayColor = Color.instance.getRecivedVoiceListenedPlayColor(context)
            }
        } else {
            if (!message!!.isMediaSeen) {
                audioWaveView!!.voiceNoPlayColor = ConversationManager.getVoiceWaveNoPlayColor()
                audioWaveView!!.voicePlayColor = ConversationManager.getVoiceWavePlayColor()
            } else {
                audioWaveView!!.voiceNoPlayColor = ConversationManager.getVoiceWaveListenedNoPlayColor()
                audioWaveView!!.voicePlayColor = ConversationManager.getVoiceWaveListenedPlayColor()
            }
        }
    }

    // Initial wave frame: the item's current width and the fixed wave height.
    private fun getFrame(): CGRect {
        val rect = CGRect()
        rect.size.width = width.toFloat()
        rect.size.height = audioWaveHeight
        return rect
    }

    /**
     * Uses the short style with a locked amplitude count. The delegate is held weakly, so the wave
     * does not keep this item reachable.
     */
    private fun createAudioWaveView() {
        val frame = getFrame()
        audioWaveView = AmplitudeView(frame, context)
        audioWaveView!!.setId(ResourceIds.voice_audio_wave_view)
        audioWaveView!!.style = AmplitudeViewStyle.short_
        audioWaveView!!.delegate = WeakReference(this)
        audioWaveView!!.lockAmplitudesCount = true
        addView(audioWaveView)
    }

    /**
     * Adds the duration label, the unheard dot and the wave in that order. In init the message is
     * normally still unset, so the outgoing cancel icon is chosen; setBackgroundToPlay reapplies
     * the icon per message later.
     */
    private fun createView() {
        this.createTvMessageDuration();
        this.createDidListenVoiceImage()
        this.createAudioWaveView()

        if (message != null && message!!.isIncoming) {
            this.getCancelMediaButton().setImageResource(DrawableIds.incoming_voice_cancel)
        } else {
            this.getCancelMediaButton().setImageResource(DrawableIds.ic_voice_cancel)
        }
    }

    private fun createTvMessageDuration() {
        this.tvMessageDuration = TextView(context)
        this.tvMessageDuration!!.id = ResourceIds.voice_tv_message
        this.tvMessageDuration!!.setTextColor(timeColor)
        // A fixed 9.6 dip size; its measured width is recomputed from the text in onMeasure.
        this.tvMessageDuration!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f)
        this.addView(this.tvMessageDuration)
    }

    private fun createDidListenVoiceImage() {
        this.didListenVoiceImage = ImageView(context)
        this.didListenVoiceImage!!.setImageResource(DrawableIds.ic_ellips)
        this.addView(this.didListenVoiceImage)
    }

    /**
     * Uses the outgoing unheard circle drawable as the marker background. It may be null if the
     * drawables helper is not set.
     */
    private fun createListenedView() {
        this.listenedView = View(context)
        this.listenedView!!.background =
            ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIcon
        this.addView(this.listenedView)
    }

    /**
     * Checks that the marker is still a child before removing it, then drops the reference so
     * onLayout skips it.
     */
    private fun removeListenedView() {
        if (this.listenedView == null) {
            return
        }

        val count = this.childCount
        for (i in 0 until count) {
            val view = this.getChildAt(i)
            if (view == this.listenedView) {
                this.removeView(listenedView)
                this.listenedView = null
                break
            }
        }
    }

    /**
     * Returns true for a null event. While a recording is active, the touch is converted to screen
     * coordinates and offered to VoiceManager.checkViewTouch. A non-null result consumes the
     * event, so no click or long press follows.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (null == event) {
            return true
        }

        if (VoiceManager.isRecording()) {
            val viewCordinate: IntArray = intArrayOf(0, 0)
            this.getLocationOnScreen(viewCordinate)

            val contact = VoiceManager.checkViewTouch(
                CGPoint(
                    event.x + viewCordinate[0],
                    event.y + viewCordinate[1],
                )
            )
            if (contact != null) {
                return true
            }
        }

        // Clears the wave's touched flag at the start of every event. containsAmplitude reports
        // this flag.
        if (this.audioWaveView != null) {
            this.audioWaveView?.isTouched = false
        }

        // Hit-tests against the bubble bounds with the point shifted by 5dp. Because Rect.contains
        // accepts left <= x < right, a 221dp bubble at paddingLeft 0 accepts x from -5dp up to
        // just under 216dp.
        val didHistoryMsgRect = Rect(
            this.paddingLeft,
            this.paddingTop,
            this.paddingLeft + this.baseItemWidth,
            this.paddingTop + this.baseItemHeight,
        ).contains(
            event.getX().toInt() + getDp(5),
            event.getY().toInt() + getDp(5),
        )

        if (event.getAction() == MotionEvent.ACTION_CANCEL ||
            event.getAction() == MotionEvent.ACTION_UP ||
            event.getAction() == MotionEvent.ACTION_POINTER_UP
        ) {
            // On release, isLongPressed is cleared so a pending long-press runnable exits.
            // isTouchDowned is re-armed for the next gesture.
            restartTouchedPositionForLongPress(0f, 0f)

            // A press counts as a tap only if it lasted more than 0 and less than the system
            // long-press timeout. For example, 120 ms against a 400 ms timeout is a tap, while 450
            // ms is not.
            val timeDelta = event.getEventTime() - event.getDownTime()
            if (timeDelta > 0 && timeDelta < ViewConfiguration.getLongPressTimeout()) {
                if (didHistoryMsgRect) {
                    this.itemClick(event)
                    return true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_SCROLL ||
            event.getAction() == MotionEvent.ACTION_MOVE ||
            event.getAction() == MotionEvent.ACTION_HOVER_MOVE
        ) {
            // Movement is measured from the down position saved by
            // saveTouchedPositionForLongPress.
            this.longPressBean.dx = abs(event.getX() - this.longPressBean._x)
            this.longPressBean.dy = abs(event.getY() - this.longPressBean._y)

            // Movement under 5dp on both axes counts as jitter and leaves the pending long press
            // alive.
            if (this.longPressBean.dx < getDp(5f) && this.longPressBean.dy < getDp(5f)) {
                return false
            }

            // A larger move cancels the long press and scrubs the waveform to the finger's x
            // position.
            this.longPressBean.isLongPressed = false
            if (this.audioWaveView != null) {
                this.audioWaveView?.sliderTappedOrMove(event.x)
            }
            return false
        } else if (event.getAction() == MotionEvent.ACTION_DOWN ||
            event.getAction() == MotionEvent.ACTION_POINTER_DOWN
        ) {
            // Stores the origin only on the first down of a gesture, since saving it clears
            // isTouchDowned. Later pointer-down events keep the original point.
            if (this.longPressBean.isTouchDowned) {
                this.saveTouchedPositionForLongPress(event.getX(), event.getY())
            }

            // Schedules the long press for every down, including ones outside the bubble. The
            // runnable itself checks whether the touch was inside.
            this.makeLongPressIfNeeded(didHistoryMsgRect)
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * The play button's circle depends on both direction and seen state. The reload and cancel
     * circles depend only on direction. A null message takes the outgoing drawables.
     */
    private fun setBackgroundToPlay() {
        if (mPlayMediaButton != null) {
            if (message != null && message!!.isIncoming) {
                if (message != null && !message!!.isMediaSeen) {
                    val circleVoiceIconIncoming =
                        ConversationManager.conversationDrawablesItemsHelper
                            ?.circleVoiceIconIncoming
                    mPlayMediaButton?.background = circleVoiceIconIncoming
                } else {
                    val circleVoiceIconIncoming =
                        ConversationManager.conversationDrawablesItemsHelper
                            ?.circleVoiceIconIncomingListened
                    mPlayMediaButton?.background = circleVoiceIconIncoming
                }
            } else {
                if (message != null && !message!!.isMediaSeen) {
                    val circleVoiceIcon =
                        ConversationManager.conversationDrawablesItemsHelper
                            ?.circleVoiceIcon
                    mPlayMediaButton?.background = circleVoiceIcon
                } else {
                    val circleVoiceIcon =
                        ConversationManager.conversationDrawablesItemsHelper
                            ?.circleVoiceIconListened
                    mPlayMediaButton?.background = circleVoiceIcon
                }
            }
        }

        if (mReloadMediaButton != null) {
            if (message != null && message!!.isIncoming) {
                mReloadMediaButton?.background =
                    ConversationManager.conversationDrawablesItemsHelper
                        ?.circleVoiceIconIncoming
            } else {
                mReloadMediaButton?.background =
                    ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIcon
            }
        }

        if (mCancelMediaButton != null) {
            if (message != null && message!!.isIncoming) {
                mCancelMediaButton?.background =
                    ConversationManager.conversationDrawablesItemsHelper
                        ?.circleVoiceIconIncoming
                this.getCancelMediaButton().setImageResource(DrawableIds.incoming_voice_cancel)
            } else {
                mCancelMediaButton?.background =
                    ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIcon
                this.getCancelMediaButton().setImageResource(DrawableIds.ic_voice_cancel)
            }
        }

    }

    /**
     * Clearing isTouchDowned here is what stops later down events in the same gesture from moving
     * the origin.
     */
    private fun saveTouchedPositionForLongPress(touchedX: Float, touchedY: Float) {
        this.longPressBean._x = touchedX
        this.longPressBean._y = touchedY
        this.longPressBean.isTouchDowned = false
    }

    /**
     * Called on every up or cancel. Resetting isLongPressed to false is what cancels a long-press
     * callback already posted.
     */
    private fun restartTouchedPositionForLongPress(touchedX: Float, touchedY: Float) {
        this.longPressBean._x = touchedX
        this.longPressBean._y = touchedY
        this.longPressBean.isTouchDowned = true
        this.longPressBean.isLongPressed = false
    }

    /**
     * Each call bumps longPressBean.generation. A runnable posted by an earlier down sees a
     * different generation and returns, so only the latest press can fire.
     */
    private fun makeLongPressIfNeeded(isTouchInside: Boolean) {
        this.longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation

        this.postDelayed(Runnable {
            if (generation != longPressBean.generation) return@Runnable
            // Also cleared by release or by a move beyond 5dp, which cancels the long press.
            if (!this.longPressBean.isLongPressed) {
                return@Runnable
            }

            // The long press fires only if the touch began inside the bubble and no options menu
            // is open. It plays a 48 ms haptic, notifies the delegate, then clears the flag so it
            // fires once.
            if (isTouchInside && !ZConversationOptionsMenuManager.isMenuCreated) {
                ImpactFeedbackGeneratorManager.playByDuration(48)

                this.delegate?.itemsOnLongClickFunctionality(position)
                this.longPressBean.isLongPressed = false
            }
        }, this.longPressBean.defaultLongPressTimeout)
    }

    /**
     * Does nothing while recording. Otherwise it hit-tests play, then reload, then cancel, and
     * sends any other tap inside the bubble to onBubbleClick.
     */
    private fun itemClick(event: MotionEvent): Boolean {
        if (VoiceManager.isRecording()) {
            return false
        }

        if (this.isPlayMediaButtonClick(event)) {
            // A play tap is ignored during an active AVSession, which matches updateItem disabling
            // the button and the wave in that case.
            if (AVSession.hasActiveSession()) {
                return false
            }

            // Records this message as the last one started, but only when the tap is about to
            // start playback rather than pause it.
            if (getPlayMediaButton().tag == PLAY_TAG) {
                MediaAutoPlayNextManager.lastMessageId = message!!.id
            }

            this.onPlayMediaButtonClick()
        } else if (this.isReloadMediaButtonClick(event)) {
            this.onReloadMediaButtonClick()
        } else if (this.isCancelMediaButtonClick(event)) {
            this.onCancelMediaButtonClick()
        } else {
            this.onBubbleClick()
        }

        return true
    }

    /**
     * Like itemClick, it refuses while recording; otherwise it forwards the position to the
     * delegate's long-click handler.
     */
    private fun itemLongClick(event: MotionEvent): Boolean {
        if (VoiceManager.isRecording()) {
            return false
        }

        this.delegate?.itemsOnLongClickFunctionality(position)
        return true
    }

    /**
     * The rectangle is refreshed in onLayout only while the button is visible. The isHide check
     * stops a rectangle left from an earlier layout from matching a hidden button.
     */
    private fun isReloadMediaButtonClick(event: MotionEvent): Boolean {
        return reloadMediaButtonViewRect.contains(
                event.getX().toInt(),
                event.getY().toInt(),
            ) && !this.getReloadMediaButton().isHide
    }

    private fun isCancelMediaButtonClick(event: MotionEvent): Boolean {
        return cancelMediaButtonViewRect.contains(
                event.getX().toInt(),
                event.getY().toInt(),
            ) && !this.getCancelMediaButton().isHide
    }

    /**
     * In selection mode a tap toggles selection instead of retrying. Otherwise incoming messages
     * are downloaded again and outgoing ones are uploaded again.
     */
    private fun onReloadMediaButtonClick() {
        if (this.baseItemDelegate != null && this.baseItemDelegate!!.get() != null
            && this.baseItemDelegate!!.get()!!.isItemInSelectedMode()
        ) {
            this.delegate?.itemsOnClickFunctionality(this.position)
            return
        }

        val message = this.message
        if (message != null && message.isIncoming) {
            this.downloadMessage(message)
        } else if (message != null) {
            this.uploadMessage(this.message!!)
        }
    }

    /**
     * Selection mode wins here as well. After cancelling, the item is switched to the failed
     * appearance, so the reload button and the red failed text appear.
     */
    private fun onCancelMediaButtonClick() {
        if (this.baseItemDelegate != null && this.baseItemDelegate!!.get() != null
            && this.baseItemDelegate!!.get()!!.isItemInSelectedMode()
        ) {
            this.delegate?.itemsOnClickFunctionality(this.position)
            return
        }

        this.cancelTransfer(this.message)
        if (this.message != null) {
            failedMedia(this.message!!, this)
            this.transferFaild()
        }
    }

    /**
     * Does nothing when no message is bound.
     */
    private fun onBubbleClick() {
        if (message == null) {
            return
        }

        this.delegate?.bubbleClick(this.position, this.message!!)
    }

    private fun isPlayMediaButtonClick(event: MotionEvent): Boolean {
        return playMediaButtonRect.contains(
            event.getX().toInt(),
            event.getY().toInt(),
        ) && !this.getPlayMediaButton().isHide
    }

    /**
     * The button's tag decides the action. PLAY_TAG loads the conversation's voice messages for
     * auto-play-next and then starts this one; any other tag pauses. isPlayingLastVoice is cleared
     * in both cases.
     */
    private fun onPlayMediaButtonClick() {
        if (this.baseItemDelegate != null && this.baseItemDelegate!!.get() != null
            && this.baseItemDelegate!!.get()!!.isItemInSelectedMode()
        ) {
            this.delegate?.itemsOnClickFunctionality(this.position)
            return
        }

        MediaAutoPlayNextManager.isPlayingLastVoice = false
        if (getPlayMediaButton().tag == PLAY_TAG) {
            Log.i(
                VoiceItemKt.TAG,
                "voice play clicked " + (message?.msgId ?: ""),
            )
            MediaAutoPlayNextManager.getAllVoiceFromDB(ConversationManager.getCurrentJid() ?: "")
            this.configureAudioPlayerIfNedded()
        } else {
            Log.i(
                VoiceItemKt.TAG,
                "voice pause clicked " +
                        (this.message?.msgId ?: "") +
                        " jid = " + ConversationManager.getCurrentJid()
            )
            this.onPause()
        }
    }

    /**
     * Shows the pause icon and sets the label from the shared player's own position, not from this
     * item's currentTime field. It falls back to 0 when there is no player.
     */
    private fun setPauseMode() {
        this.getPlayMediaButton().tag = PAUSE_TAG
        this.changePauseButtonColorIfMediaSeen()
        val currentTime: Long = MediaAutoPlayNextManager.avPlayer?.currentTime ?: 0
        if (this.tvMessageDuration != null) {
            this.tvMessageDuration!!.text = currentTime.getMinuteSecond()
        }
    }

    /**
     * PLAY_TAG on the button is what onPlayMediaButtonClick and sliderTapped read as "not
     * playing".
     */
    private fun setPlayMode() {
        this.getPlayMediaButton().tag = PLAY_TAG
        this.changePlayButtonColorIfMediaSeen()
    }

    /**
     * Chooses between four icons. A null message falls through to the outgoing listened branch and
     * gets ic_voice_play_white.
     */
    private fun changePlayButtonColorIfMediaSeen() {
        if (message != null && message!!.isIncoming) {
            if (message != null && !message!!.isMediaSeen) {
                this.getPlayMediaButton().setImage(DrawableIds.incoming_voice_play)
            } else {
                this.getPlayMediaButton().setImage(DrawableIds.incoming_voice_play_white)
            }
        } else {
            if (message != null && !message!!.isMediaSeen) {
                this.getPlayMediaButton().setImage(DrawableIds.ic_voice_play)
            } else {
                this.getPlayMediaButton().setImage(DrawableIds.ic_voice_play_white)
            }
        }
    }

    /**
     * Mirrors changePlayButtonColorIfMediaSeen with pause icons, so switching modes keeps the same
     * colour scheme.
     */
    private fun changePauseButtonColorIfMediaSeen() {
        if (message != null && message!!.isIncoming) {
            if (message != null && (!message!!.isMediaSeen)) {
                getPlayMediaButton().setImage(DrawableIds.incoming_voice_pause)
            } else {
                getPlayMediaButton().setImage(DrawableIds.incoming_voice_pause_white)
            }
        } else {
            if (message != null && (!message!!.isMediaSeen)) {
                getPlayMediaButton().setImage(DrawableIds.ic_voice_pause)
            } else {
                getPlayMediaButton().setImage(DrawableIds.ic_voice_pause_white)
            }
        }
    }

    /**
     * If the file is missing, the failure is logged, the shared player is reset and nothing plays.
     * Otherwise the player is reset and then started at currentTime. This requires a bound message
     * with a non-null msgId.
     */
    private fun configureAudioPlayerIfNedded() {
        if (!ZFileManager.fileExists(this.soundFilePath)) {
            Log.e(
                VoiceItemKt.TAG,
                "file not exist can't play " +
                        (this.message?.msgId ?: "") +
                        " " +
                        soundFilePath
            )
            MediaAutoPlayNextManager.resset()
            return
        }

        isFinishing = false
        MediaAutoPlayNextManager.resset()
        MediaAutoPlayNextManager.play(
            this.currentTime.toInt(),
            this.message!!,
            this.message!!.msgId!!,
        )
    }

    /**
     * Switches the button to play at once instead of waiting for the VOICE_PAUSE notification.
     */
    private fun onPause() {
        MediaAutoPlayNextManager.pause()
        this.setPlayMode()
    }

    override fun getPercentChanges(percent: Int) {
        super.getPercentChanges(percent)
    }

    /**
     * Does nothing while recording. If another file is loaded in the shared player, it only
     * records this message as last when the button offers play. If this file is loaded, it seeks
     * the player to the wave's time and updates the label.
     */
    override fun sliderTapped() {
        if (VoiceManager.isRecording()) {
            return
        }

        if (MediaAutoPlayNextManager.url != this.soundFilePath) {
            if (getPlayMediaButton().tag == PLAY_TAG) {
                MediaAutoPlayNextManager.lastMessageId = message!!.id
            }
        } else {
            val sec: Long = this.audioWaveView?.getCurrentTime() ?: 0
            MediaAutoPlayNextManager.setCurrentTime(sec)
            if (this.tvMessageDuration != null) {
                this.tvMessageDuration!!.text = sec.getMinuteSecond()
            }
        }
    }

    /**
     * Reflects a touch on the wave since the last onTouchEvent, which resets the flag at its
     * start.
     */
    fun containsAmplitude(): Boolean {
        return this.audioWaveView?.isTouched ?: false
    }

    /**
     * Replaces the duration with the failure text in red. transferOK and setTimeToUI are what
     * restore the normal appearance.
     */
    override fun transferFaild() {
        super.transferFaild()
        this.tvMessageDuration?.text = this.getFaildText()
        this.tvMessageDuration?.setTextColor(
            ContextCompat.getColor(
                this.context, ColorResources.app_red_1
            )
        )
    }

    override fun transferOK() {
        super.transferOK()
        this.tvMessageDuration?.setTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.voice_time_color
            )
        )
    }

    /**
     * Runs on the VOICE_PLAY notification. When voice recording is disabled, the shared player is
     * reset instead. An active recording is stopped, or a recording preview is paused, before the
     * row switches to pause mode and shows the speed icon.
     */
    private fun onPlay() {
        if (!ConversationManager.voiceRecordingEnabled) {
            MediaAutoPlayNextManager.resset()
            return
        }

        if (VoiceManager.isRecording()) {
            VoiceManager.stopRecordAndPreparePlayer()
        } else if (VoiceManager.isPlayerRecording()) {
            VoiceManager.pauseAudioPlayer()
        }

        this.baseItemDelegate?.get()?.let { it.showSpeedIcon(true) }
        this.setPauseMode()
    }

    /**
     * Keeps the position for a later restart and moves both the label and the wave cursor.
     */
    private fun onPlayTimeChanged(sec: Long) {
        this.currentTime = sec

        if (this.tvMessageDuration != null) {
            tvMessageDuration!!.text = sec.getMinuteSecond()
        }

        if (this.audioWaveView != null) {
            this.audioWaveView?.setCurrentTime(sec)
        }
    }

    /**
     * Progress notifications are handled on the UI thread through the screen service. Values of 1
     * or more are not drawn here.
     */
    private fun onProgressChanged(progress: Double) {
        BaseScreen.getScreenService()!!.runOnUiThread(
            Runnable {
                if (progress < 1) {
                    this.createMediaProgressIfNeeded()
                    setMediaProgress(this.message!!, progress, this)
                }
            }
        )
    }

    /**
     * message.msg is a duration in seconds. For example, "2.4" becomes 2400 before formatting.
     * Null or unparsable text leaves the label empty.
     */
    private fun setTimeToUI(voiceContent: String?) {
        if (voiceContent == null) {
            this.tvMessageDuration?.text = ""
            return;
        }

        try {
            val time = voiceContent.toFloat() * 1000
            this.tvMessageDuration?.text = time.getMinuteSecond()
        } catch (e: Exception) {
            this.tvMessageDuration?.text = ""
        }
    }

    /**
     * Each handler casts its payload to MediaAutoPlayNextModel and acts only when the payload's
     * msgId equals the message bound now. A row reused for another message therefore reacts to
     * that message's events.
     */
    private fun addOpserver() {
        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.VOICE_PLAY,
            handler = { id ->
                val event = id as MediaAutoPlayNextModel
                if (message?.msgId == event.getMsgId()) {
                    this.isFinishing = false
                    this.onPlay()
                }
            },
        )

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.VOICE_PAUSE,
            handler = { id ->
                val event = id as MediaAutoPlayNextModel
                if (message?.msgId == event.getMsgId()) {
                    this.isFinishing = false
                    this.setPlayMode()
                }
            },
        )

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.VOICE_PLAY_FINISH,
            handler = { id ->
                val event = id as MediaAutoPlayNextModel
                if (message?.msgId == event.getMsgId()) {
                    this.isFinishing = true
                    this@VoiceItem.baseItemDelegate?.get()?.let { it.hideSpeedIcon() }
                    this.playFinish()
                }
            },
        )

        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.VOICE_TIME_CHANGE,
            handler = { id ->
                val event = id as MediaAutoPlayNextModel
                if (message?.msgId == event.getMsgId()) {
                    this.isFinishing = false
                    this@VoiceItem.baseItemDelegate?.get()?.let { it.showSpeedIcon() }
                    this.onPlayTimeChanged(event.getCurrentTime()!!)
                } else if (MediaAutoPlayNextManager.url != this.soundFilePath) {
                    this@VoiceItem.baseItemDelegate?.get()?.let { it.hideSpeedIcon() }
                }
            },
        )
    }

    /**
     * Hides the voice panel for this message, rewinds the position and wave to 0, redraws the wave
     * and puts the full duration back in the label.
     */
    private fun playFinish() {
        ConversationManager.conversationScreenRef?.get()?.hideVoicePanel(this.message, true)
        this.setPlayMode()
        this.currentTime = 0
        if (this.audioWaveView != null) {
            this.audioWaveView?.setCurrentTime(0)
        }
        if (this.audioWaveView != null) {
            this.audioWaveView?.drawAmplitude()
        }
        this.setTimeToUI(this.message?.msg)
    }

    /**
     * The reload, cancel, progress and play controls share one square slot, offset 2dp left and
     * 3dp up from the icon paddings. The hit rectangles are updated only for visible buttons.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var iconStartleft = iconsLeftPadding - getDp(2);
        var iconStartTop = iconsTopPadding - getDp(3);
        var iconEndleft = iconStartleft + this.iconsWidthHeight;
        var iconEndBottom = iconStartTop + this.iconsWidthHeight;

        if (this.mReloadMediaButton != null && this.mReloadMediaButton!!.visibility == View.VISIBLE) {
            this.getReloadMediaButton().layout(iconStartleft, iconStartTop, iconEndleft, iconEndBottom)
            reloadMediaButtonViewRect.set(iconStartleft, iconStartTop, iconEndleft, iconEndBottom)
        }

        if (this.mCancelMediaButton != null && this.mCancelMediaButton!!.visibility == View.VISIBLE) {
            this.getCancelMediaButton().layout(iconStartleft, iconStartTop, iconEndleft, iconEndBottom)
            cancelMediaButtonViewRect.set(iconStartleft, iconStartTop, iconEndleft, iconEndBottom)
        }

        if (this.mediaProgressBar != null) {
            this.mediaProgressBar!!.layout(iconStartleft, iconStartTop, iconEndleft, iconEndBottom)
        }

        if (this.mPlayMediaButton != null && (this.mPlayMediaButton!!.visibility == View.VISIBLE)) {
            playMediaButtonRect.set(iconStartleft, iconStartTop, iconEndleft, iconEndBottom)
            this.getPlayMediaButton().setFrame(CGRect(this.playMediaButtonRect))
        }

        var cgPoint: CGPoint = this.audioWaveView!!.frame.origin
        // The wave starts after the icon slot plus a 10dp gap and sits 24dp from the top.
        cgPoint.x = (iconsLeftPadding + this.iconsWidthHeight + audioWaveLeftPadding).toFloat()
        this.audioWaveView!!.frame.origin.y = getDp(24f);
        this.audioWaveView!!.layout();

        // The duration label sits under the wave, separated by timeBottomPadding. Its height comes
        // from the date's measured height plus a third of that padding.
        iconStartleft = iconsLeftPadding + this.iconsWidthHeight + audioWaveLeftPadding
        iconStartTop = this.audioWaveView!!.frame.bottom + this.timeBottomPadding
        iconEndleft = iconStartleft + this.tvMessageDuration!!.getMeasuredWidth()
        iconEndBottom = iconStartTop + messageDate.getMeasuredHeight() + (this.timeBottomPadding / 3)
        this.tvMessageDuration!!.layout(iconStartleft, iconStartTop, iconEndleft, iconEndBottom)

        // The 6dp unheard dot is centred on the label's vertical midpoint, 6dp past the label's
        // right edge.
        var top = (iconStartTop + iconEndBottom) / 2 - getDp(3);
        if (this.didListenVoiceImage != null) {
            this.didListenVoiceImage!!.layout(
                iconEndleft + getDp(6), top, iconEndleft + getDp(12), top + getDp(6)
            );
        }

        // The marker starts listenedViewSize (5dp) past the label's right edge and is centred
        // vertically. For example, a label 30px tall with a 15px marker gives top = labelTop + 7.
        if (this.listenedView != null) {
            iconStartleft = iconEndleft + listenedViewSize
            top = iconStartTop + (iconEndBottom - iconStartTop - listenedViewSize) / 2
            this.listenedViewRect.left = iconStartleft
            this.listenedViewRect.top = top;
            this.listenedViewRect.right = listenedViewRect.left + listenedViewSize;
            this.listenedViewRect.bottom = listenedViewRect.top + listenedViewSize;

            if (this.listenedView != null) {
                this.listenedView!!.layout(
                    this.listenedViewRect.left,
                    this.listenedViewRect.top,
                    this.listenedViewRect.right,
                    this.listenedViewRect.bottom,
                )
            }
        }

        // The date is right-aligned to the wave's right edge minus timeRightPadding, and
        // bottom-aligned to the view height minus timeBottomPadding.
        iconStartleft = this.audioWaveView!!.frame.right - messageDate.getMeasuredWidth() - this.timeRightPadding
        iconStartTop = this.getHeight() - messageDate.getMeasuredHeight() - this.timeBottomPadding
        iconEndleft = iconStartleft + messageDate.getMeasuredWidth()
        iconEndBottom = this.getHeight() - this.timeBottomPadding

        messageDate.layout(
            iconStartleft,
            iconStartTop,
            iconEndleft,
            iconEndBottom,
        );

        this.layoutReactionView()
    }

    /**
     * The base size is reset to 221dp by itemHeight at the start of each pass, so the extra width
     * and reaction height added at the end do not build up over repeated measures.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.baseItemHeight = itemHeight
        this.baseItemWidth = getDp(221)

        if (this.mReloadMediaButton != null && this.mReloadMediaButton!!.visibility == View.VISIBLE) {
            this.getReloadMediaButton().measure(
                MeasureSpec.makeMeasureSpec(this.iconsWidthHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.iconsWidthHeight, MeasureSpec.EXACTLY),
            )
        }

        if (this.mCancelMediaButton != null && this.mCancelMediaButton!!.visibility == View.VISIBLE) {
            this.getCancelMediaButton().measure(
                MeasureSpec.makeMeasureSpec(this.iconsWidthHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.iconsWidthHeight, MeasureSpec.EXACTLY),
            )
        }

        if (this.mediaProgressBar != null) {
            this.mediaProgressBar!!.measure(
                MeasureSpec.makeMeasureSpec(this.iconsWidthHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.iconsWidthHeight, MeasureSpec.EXACTLY),
            )
        }

        if (this.mPlayMediaButton != null && this.mPlayMediaButton!!.visibility == View.VISIBLE) {
            this.getPlayMediaButton().measure(
                MeasureSpec.makeMeasureSpec(this.iconsWidthHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.iconsWidthHeight, MeasureSpec.EXACTLY),
            )
        }

        // audioWaveFrame is one CGRect shared by every VoiceItem and overwritten on each measure.
        // The wave width is the item width minus twice the left icon padding and one icon. For
        // example, 663 − 2·30 − 120 gives 483.
        val frame = audioWaveFrame
        frame.size.width = this.baseItemWidth!!.toFloat() - (iconsLeftPadding * 2) - (this.iconsWidthHeight)
        frame.size.height = audioWaveHeight
        if (this.audioWaveView != null) {
            this.audioWaveView?.setFrame(frame)
        }

        var spec: Int

        if (this.tvMessageDuration != null) {
            val voiceTimeText: String = this.tvMessageDuration!!.text.toString()
            val time_paint: TextPaint = this.tvMessageDuration!!.getPaint()
            // The label is sized exactly to its current text plus 5dp. A longer time string
            // therefore needs a new measure pass to widen it.
            spec = MeasureSpec.makeMeasureSpec(
                getTextWidth(voiceTimeText, time_paint) + getDp(5),
                MeasureSpec.EXACTLY,
            )
            this.tvMessageDuration!!.measure(
                spec,
                    MeasureSpec.makeMeasureSpec(
                        getTextHeight(voiceTimeText, time_paint),
                        MeasureSpec.EXACTLY,
                ),
            )
        }

        if (this.didListenVoiceImage != null) {
            this.didListenVoiceImage!!.measure(getDp(6), getDp(6))
        }

        if (this.listenedView != null) {
            this.listenedView!!.measure(
                MeasureSpec.makeMeasureSpec(listenedViewSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(listenedViewSize, MeasureSpec.EXACTLY),
            )
        }

        // For outgoing messages the date's width allowance includes the padding before its
        // trailing drawable; incoming messages set that padding to 0.
        messageDate.measure(
            MeasureSpec.makeMeasureSpec(
                messageDate.getTextWidthPaint() + this.timeRightDrawableLeftPadding,
                MeasureSpec.AT_MOST,
            ),
            MeasureSpec.makeMeasureSpec(
                messageDate.getTextHeightPaint(),
                MeasureSpec.EXACTLY,
            ),
        );

        // The reaction view is limited to the bubble width minus the date and two reaction
        // margins.
        val widthRightPadding = messageDate.getMeasuredWidth() + (ZReactionMessageView.REACTION_MARGIN * 2)
        this.maxBaseItemWidth = this.baseItemWidth!! - widthRightPadding
        this.measureReactionView()

        // The final size adds 3dp of width and whatever vertical margin the reaction view needs.
        this.baseItemWidth = this.baseItemWidth!! + getDp(3)
        this.baseItemHeight = this.baseItemHeight!! + this.getReactionMarginHeight()
        this.setMeasuredDimension(this.baseItemWidth!!, this.baseItemHeight!!);
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Binds a message to a recycled row. Position and message are set first because every later
     * step reads them. soundFilePath is set before addProgressModelIfNeeded, which compares it
     * with the shared player's url.
     */
    fun updateItem(
        message: ZangiMessage,
        position: Int,
        conversationAdapterHelper: ConversationAdapterHelper,
        isLastMessage: Boolean
    ) {
        this.position = position
        this.message = message
        this.addOpserver()
        this.isLastMessage = isLastMessage

        // Incoming messages use their own end padding for the date and a download icon for retry.
        // Outgoing ones add a drawable padding and use an upload icon.
        if (message.isIncoming) {
            this.timeRightDrawableLeftPadding = 0
            this.timeRightPadding = (
                this.context.getResources()?.getDimensionPixelOffset(
                    DimensionIds.conversation_incoming_messages_date_right_end_padding,
                ) ?: 0
            )
            this.getReloadMediaButton().setImageResource(DrawableIds.ic_voice_download)
        } else {
            val resources = this.context.getResources()
            this.timeRightPadding = (
                resources?.getDimensionPixelOffset(
                    DimensionIds.conversation_outgoing_messages_date_right_end_padding,
                ) ?: 0
            )
            this.timeRightDrawableLeftPadding = (
                resources?.getDimensionPixelOffset(
                    DimensionIds.conversation_messages_date_right_drawable_left_padding,
                ) ?: 0
            )
            this.getReloadMediaButton().setImageResource(DrawableIds.ic_voice_upload)
        }

        // The unheard dot shows only until the message is marked as seen.
        if (!message.isMediaSeen) {
            this.didListenVoiceImage?.visibility = View.VISIBLE
        } else {
            this.didListenVoiceImage?.visibility = View.GONE
        }

        this.setTimeToUI(message.msg)
        this.soundFilePath = this.message?.filePath
        this.configureAudioWaveView()
        this.addProgressModelIfNeeded();
        this.setBackgroundToPlay()

        this.baseItemDelegate?.get()?.let { bubbleDelegate ->
            bubbleDelegate.setSpeedImageDrawableAndTag()
        }

        // During an active AVSession the play button and wave touch are disabled and the button is
        // dimmed to 40% opacity. Otherwise they are restored to enabled and fully opaque.
        if (AVSession.hasActiveSession()) {
            this.getPlayMediaButton().setEnabled(false)
            if (audioWaveView != null) {
                audioWaveView?.setEnabledTouch(false)
            }
            this.getPlayMediaButton().setAlpha(0.4f)
        } else {
            this.getPlayMediaButton().setEnabled(true)
            if (audioWaveView != null) {
                audioWaveView?.setEnabledTouch(true)
            }
            this.getPlayMediaButton().setAlpha(1f)
        }

        // The speed icon shows whenever this file is loaded in the shared player, whether it is
        // playing or paused.
        if (MediaAutoPlayNextManager.url == this.soundFilePath) {
            this.baseItemDelegate?.get()?.let {
                it.showSpeedIcon()
            }
        } else {
            this.baseItemDelegate?.get()?.let {
                it.hideSpeedIcon()
            }
        }

        this.initReactionView()
    }

    /**
     * timeColor is assigned before createView because createTvMessageDuration applies it to the
     * new label. The 221dp by itemHeight size is also set here, so it exists before the first
     * measure.
     */
    init {
        this.timeColor = ContextCompat.getColor(context, ColorResources.voice_time_color)
        this.position = -1

        this.baseItemHeight = itemHeight
        this.baseItemWidth = getDp(221)
        this.isVoiceItem = true
        createView()
    }

    /**
     * These dimensions are read once from the application's resources. A missing Resources object
     * gives 0 for the two padding values.
     */
    companion object {
        val audioWaveFrame = CGRect()
        private val iconsLeftPadding: Int
        private val iconsTopPadding: Int
        private val audioWaveHeight: Float
        private val audioWaveLeftPadding: Int
        private val listenedViewSize: Int
        private val itemHeight: Int

        init {
            val resources = MainApplication.mainContext.resources

            iconsLeftPadding =
                resources?.getDimensionPixelOffset(DimensionIds.voice_play_icon_left_padding)
                    ?: 0
            iconsTopPadding =
                resources?.getDimensionPixelOffset(DimensionIds.voice_file_contact_icon_top_padding)
                    ?: 0
            audioWaveHeight = getDp(20f)
            audioWaveLeftPadding = getDp(10)
            listenedViewSize = getDp(5)
            itemHeight = getDp(63)
        }

        /**
         * Values stored in the play button's tag. PLAY_TAG means the button currently offers play,
         * and any other value is treated as pause.
         */
        public val PLAY_TAG = 6
        public val PAUSE_TAG = 2
    }

}
