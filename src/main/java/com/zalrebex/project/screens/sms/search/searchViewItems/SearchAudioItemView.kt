/*
 * Builds one search-result row for a voice message in code: sender name, date, avatar, play/pause
 * button, amplitude waveform and a time label. configureItem fills the row from a message. The
 * play button and waveform taps drive the shared MediaAutoPlayNextManager. NotificationCenter
 * observers registered in init update the icon, time label and waveform progress from playback
 * events whose message id matches this row. The play icon's tag (PLAY_TAG or PAUSE_TAG) is the
 * state that decides what a tap does, and onMeasure and onLayout place every child by hand instead
 * of using RelativeLayout rules.
 */
package com.zalrebex.project.screens.sms.search.searchViewItems

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.Categories.getMinuteSecond
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.items.conversationAdapterItems.VoiceItem
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeView
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeViewDelegate
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeViewStyle
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.voice.MediaAutoPlayNextModel
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager

import app.resources2.ColorResources
import app.resources2.DrawableIds

import java.lang.ref.WeakReference

class SearchAudioItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AmplitudeViewDelegate {

    private val tvSenderName : TextView
    private val tvDate: TextView
    private val avatarImageView: AvatarImageView
    private val tvPlayIcon: ImageView
    private val audioWaveView: AmplitudeView
    private val tvDescription: TextView
    private val backView: View
    /**
     * The play button's listener uses this with !!, so configureItem must have run with a non-null
     * message before the button can be tapped.
     */
    var zMesssage: ZangiMessage? = null
    /**
     * Compared with MediaAutoPlayNextManager.url to tell whether the manager currently holds this
     * row's file.
     */
    private var soundFilePath: String? = null
    /**
     * Set to true only by a VOICE_PLAY_FINISH event for this message; pause, time-change events
     * and starting playback set it back to false. Nothing in this class reads it.
     */
    var isFinishing: Boolean = false

    /**
     * Exact pixel sizes that onMeasure forces on the avatar and the play icon.
     */
    val AVATAR_SIZE = 40.dp
    val PLAY_SIZE = 30.dp

    /**
     * Children get generated ids and are added in a fixed order. Views added later draw on top, so
     * backView sits above the name and date but beneath the avatar, icon, waveform and time label.
     */
    init {
        tvSenderName = TextView(context).apply {
            setTypeface(null, Typeface.BOLD)
            textSize = 16f
            id = View.generateViewId()

        }
        tvDate = TextView(context).apply {
            id = View.generateViewId()
        }
        avatarImageView = AvatarImageView(context).apply {
            id = View.generateViewId()
            avatarSizeType = AvatarSizeType.SMALL
            defaultImageResId = DrawableIds.ic_default_contact_avatar
        }
        tvPlayIcon = ImageView(context).apply {
            id = View.generateViewId()
            setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_play_voice))
            setOnClickListener { onPlayMediaButtonClick(zMesssage!!) }
        }

        // The frame's 40dp height also sets the waveform's height in onLayout. The delegate is
        // held weakly, so the waveform does not keep this row alive.
        audioWaveView = AmplitudeView(getAudioPlayerViewFrame(), context).apply {
            id = View.generateViewId()
            style = AmplitudeViewStyle.long_
            lockAmplitudesCount = false
            setEnabledTouch(true)
            voiceNoPlayColor = Color.instance.getSendedVoiceListenedNoPlayColor(context)
            voicePlayColor = Color.instance.getSendedVoiceListenedPlayColor(context)
            delegate = WeakReference(this@SearchAudioItemView)
        }

        tvDescription = TextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            setTextColor(ContextCompat.getColor(context, ColorResources.black))
        }

        backView = View(context).apply {
            id = View.generateViewId()
            background = ContextCompat.getDrawable(context, DrawableIds.search_result_item_back)
        }

        addView(tvSenderName)
        addView(tvDate)
        addView(backView)
        addView(avatarImageView)
        addView(tvPlayIcon)
        addView(audioWaveView)
        addView(tvDescription)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 16.dp, 0, 0.dp)
        }
        // Registered once per instance, so the observers stay active for as long as
        // NotificationCenter keeps this row registered.
        addObserver()
    }


    /**
     * Each observer casts its payload to MediaAutoPlayNextModel and reacts only when the model's
     * message id matches the shown message.
     */
    private fun addObserver() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.VOICE_PAUSE) {
            var model = it as MediaAutoPlayNextModel
            if (zMesssage?.msgId == model.getMsgId()) {
                isFinishing = false
                setPlayMode()
            }
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.VOICE_PLAY_FINISH) {
            var model = it as MediaAutoPlayNextModel
            if (zMesssage?.msgId == model.getMsgId()) {
                isFinishing = true
                playFinish()
            }
        }

        // When the id matches, the icon switches to pause if it still showed play, and the new
        // position is shown. Any other id resets this row to the play icon, so a row that was
        // playing reverts as soon as another message starts ticking.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.VOICE_TIME_CHANGE) {
            var model = it as MediaAutoPlayNextModel
            if (zMesssage?.msgId == model.getMsgId()) {
                isFinishing = false
                if (tvPlayIcon.tag == VoiceItem.PLAY_TAG) {
                    setPauseMode()
                }

                onPlayTimeChanged(model.currentTime!!)
            } else {
                setPlayMode()
            }
        }
    }

    /**
     * A missing file only resets the manager, and the icon stays on play. Otherwise the icon shows
     * pause before playback is reset and restarted from position 0 for this message.
     */
    private fun configureAudioPlayerIfNedded(message: ZangiMessage) {
        if (!ZFileManager.fileExists(message.filePath)) {
            MediaAutoPlayNextManager.resset()
            return
        }
        isFinishing = false
        setPauseMode()
        MediaAutoPlayNextManager.resset()
        MediaAutoPlayNextManager.play(0, message,  message.msgId !!)
    }

    /**
     * The message text holds the duration in seconds. For example, "12.5" becomes 12500 ms; null
     * gives 0, and unparsable text is caught and also gives 0. A missing or empty amplitude array
     * is replaced with an empty one.
     */
    private fun configureAudioWaveView(message: ZangiMessage?) {
        audioWaveView.setPercent(0)
        val amp = message?.amplitudes
        if (amp != null && amp.isNotEmpty()) audioWaveView.voiceAmplitudes = amp
        else audioWaveView.voiceAmplitudes = FloatArray(0)
        try {
            val duration = message?.msg?.toFloat() ?: 0F
            audioWaveView.setFileDuration((duration * 1000).toLong())
        } catch (e: Exception) {
            audioWaveView.setFileDuration(0)
        }
        audioWaveView.drawAmplitude()
    }

    /**
     * A null conversation leaves the avatar untouched. For non-system chats the first contact's
     * identifier is used when it is non-empty; otherwise the avatar falls back to the conversation
     * jid and group flag.
     */
    private fun configureAvatarImageView(conversation: Conversation?) {
        conversation?.let {
            if (!conversation.isSystemMessage) {
                val userID = conversation.contactNumber?.contacts?.let { contact ->
                    if (contact.size > 0) {
                        conversation.contactNumber?.contacts?.get(0)?.getIdentifire()
                    } else {
                        null
                    }
                }
                if (userID != null && userID != "") {
                    avatarImageView.loadAvatar(userID)
                } else {
                    avatarImageView.loadAvatar(conversation.conversationJid, conversation.isGroup)
                }
            } else {
                // System messages get the app icon decoded from resources, and the avatar
                // background is cleared first.
                var bitmap: Bitmap? = null
                avatarImageView.setBackgroundResource(0)
                bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    DrawableIds.zangi_icon
                )
                avatarImageView.setBitmapToView(bitmap)
            }
        }
    }

    /**
     * The frame is 250 by 40 dp at an offset of (6, 2) dp, converted to pixels.
     */
    private fun getAudioPlayerViewFrame(): CGRect {
        var baseX = 6f
        var baseY = 2f

        var rect = CGRect()
        rect.size.width = 250f.dp
        rect.size.height = 40f.dp
        rect.origin.x = baseX.dp
        rect.origin.y = baseY.dp

        return rect
    }

    private fun onPause() {
        MediaAutoPlayNextManager.pause()
        setPlayMode()
    }

    /**
     * Records the message on the manager first. The icon tag then picks the action: play starts
     * playback, and pause stops it.
     */
    private fun onPlayMediaButtonClick(message: ZangiMessage) {
        MediaAutoPlayNextManager.lastMessageId = message.id
        MediaAutoPlayNextManager.isPlayingLastVoice = true
        if (tvPlayIcon.tag == VoiceItem.PLAY_TAG) {
            soundFilePath = zMesssage?.filePath
            configureAudioPlayerIfNedded(message)
        } else {
            onPause()
        }
    }

    /**
     * The time uses the same unit as the duration given to the waveform, which is milliseconds as
     * set in configureAudioWaveView.
     */
    private fun onPlayTimeChanged(time: Long) {
        tvDescription.text = time.getMinuteSecond()
        audioWaveView.setCurrentTime(time)
    }

    /**
     * Rewinds the waveform and shows the full duration again instead of the last played position.
     */
    private fun playFinish() {
        setPlayMode()
        audioWaveView.setCurrentTime(0)
        audioWaveView.drawAmplitude()
        setTimeToUI(zMesssage?.msg)
    }

    private fun setPauseMode() {
        tvPlayIcon.tag = VoiceItem.PAUSE_TAG
        tvPlayIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_pause_voice))
        // Falls back to 0 when the manager has no player yet, so the label shows the start time.
        val time = MediaAutoPlayNextManager.avPlayer?.currentTime ?: 0L
        tvDescription.text = time.getMinuteSecond()
    }

    private fun setPlayMode() {
        tvPlayIcon.tag = VoiceItem.PLAY_TAG
        tvPlayIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_play_voice))
    }

    /**
     * Null or unparsable text clears the label. For example, "65" becomes 65000 ms, which is then
     * formatted as minutes and seconds.
     */
    private fun setTimeToUI(text: String?) {
        if (text == null) {
            tvDescription.text = ""
            return
        }

        try {
            val duration = text.toFloat() * 1000
            tvDescription.text = duration.getMinuteSecond()
        } catch (e: Exception) {
            tvDescription.text = ""
        }
    }

    /**
     * A null message is ignored, and the previous content stays. The message and path are stored
     * before the conversation lookup, so if that lookup returns null the row keeps its old name,
     * avatar and waveform but acts on the new message.
     */
    fun configureItem(zMesssage: ZangiMessage?) {
        if (zMesssage == null) return

        this.zMesssage = zMesssage
        soundFilePath = zMesssage.filePath

        val conversationItem = StorageService.getConversationItemByChat(zMesssage.chat) ?: return

        // Conversations from the server show their display number instead of a name.
        if (conversationItem.isFromServer) tvSenderName.text = conversationItem.displayNumber
        else tvSenderName.text = conversationItem.name

        configureAvatarImageView(zMesssage.conversation)

        // trim strips leading and trailing spaces and control characters from the formatted date.
        val date = DateTimeUtils.getDateWithoutTime(zMesssage.time).trim { it <= ' ' }
        tvDate.text = date

        configureAudioWaveView(zMesssage)
        setTimeToUI(zMesssage.msg)
        val mediaManager = MediaAutoPlayNextManager
        // Shows pause only when the manager holds this exact file and is playing. Otherwise a
        // recycled row could keep the pause icon from an earlier message.
        if (mediaManager.url == soundFilePath && mediaManager.isPlaying) {
            setPauseMode()
        } else {
            setPlayMode()
        }
    }

    override fun getPercentChanges(percent: Int) {
        super.getPercentChanges(percent)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * If the manager holds another file, a tap only records this message as the last one, and only
     * while the icon shows play. If it holds this file, the manager seeks to the waveform's tapped
     * time and the label follows.
     */
    override fun sliderTapped() {
        if (zMesssage != null) {
            if (MediaAutoPlayNextManager.url != soundFilePath) {
                if (tvPlayIcon.tag == VoiceItem.PLAY_TAG) {
                    MediaAutoPlayNextManager.lastMessageId = zMesssage!!.id
                }
            } else {
                val time = audioWaveView.getCurrentTime()
                MediaAutoPlayNextManager.setCurrentTime(time)
                tvDescription.text = time.getMinuteSecond()
            }
        }
    }

    /**
     * The name starts 16dp from the left, but its right edge is measured from the 19dp offset. The
     * date is right-aligned with a 16dp margin, and the avatar row starts 8dp below the name.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val leftOffset = 19.dp

        var topOffset = paddingTop
        val leftMargin = 16.dp
        tvSenderName.layout(leftMargin, topOffset, leftOffset + tvSenderName.measuredWidth, topOffset + tvSenderName.measuredHeight)
        tvDate.layout(right - leftMargin - tvDate.measuredWidth, topOffset, right - leftMargin, topOffset + tvDate.measuredHeight)
        topOffset = tvSenderName.bottom + 8.dp

        avatarImageView.layout(leftOffset, topOffset, leftOffset + avatarImageView.measuredWidth, topOffset + avatarImageView.measuredHeight )
        // The background spans from the bottom of the name to the full height of the row.
        backView.layout(16.dp, paddingTop + tvSenderName.measuredHeight, right - leftMargin, bottom-top)

        // Centers the icon on the avatar. For example, a 40dp avatar and a 30dp icon give a 5dp
        // top offset.
        val tvPlayIconTop = ((avatarImageView.measuredHeight - tvPlayIcon.measuredHeight) / 2)
        tvPlayIcon.layout(avatarImageView.right + 8.dp, topOffset + tvPlayIconTop, avatarImageView.right + 8.dp + tvPlayIcon.measuredWidth, topOffset + tvPlayIconTop + tvPlayIcon.measuredHeight)

        // The waveform stretches from 8dp right of the icon to 32dp from the right edge.
        audioWaveView.layout(tvPlayIcon.right + 8.dp, topOffset, right - leftMargin * 2, topOffset + getAudioPlayerViewFrame().height.toInt())
        // The time label sits 8dp inside the waveform's left edge, with its bottom 2dp below the
        // waveform's bottom.
        tvDescription.layout(audioWaveView.left + 8.dp, audioWaveView.bottom - tvDescription.measuredHeight + 2.dp, audioWaveView.left + 8.dp + tvDescription.measuredWidth, audioWaveView.bottom + 2.dp )
    }


    /**
     * The width is always the parent's spec size. The height counts only the avatar, the name, the
     * padding and 16dp; with no padding that is 56dp plus the name's height. The waveform and time
     * label are left out because they overlap the avatar row.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(tvSenderName, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvDate, widthMeasureSpec, heightMeasureSpec)

        avatarImageView.measure(MeasureSpec.makeMeasureSpec(AVATAR_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AVATAR_SIZE, MeasureSpec.EXACTLY))

        tvPlayIcon.measure(MeasureSpec.makeMeasureSpec(PLAY_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(PLAY_SIZE, MeasureSpec.EXACTLY))
        measureChild(tvDescription, widthMeasureSpec, heightMeasureSpec)
        measureChild(audioWaveView, widthMeasureSpec, heightMeasureSpec)

        val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
        val totalHeight = avatarImageView.measuredHeight + tvSenderName.measuredHeight + paddingTop + paddingBottom + 16.dp

        // Measured AT_MOST the row height, but onLayout sets its actual bounds.
        backView.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.AT_MOST))

        setMeasuredDimension(totalWidth, totalHeight)
    }
}
