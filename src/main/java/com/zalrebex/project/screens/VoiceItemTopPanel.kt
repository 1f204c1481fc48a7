/*
 * Shows a control strip for one voice message: a play/pause button, the sender's name, a duration
 * label, a speed toggle, a cancel button and a thin progress bar. Children are created once in
 * init and placed by hand in onLayout; every frame helper centers its control on a row
 * IMAGE_HEIGHT tall. Playback goes through the shared MediaAutoPlayNextManager, and msg must be
 * set before play or speed actions because it is read with !! there. changeProgress records
 * currentTime, which becomes the start position when playback is restarted. The chosen speed is
 * stored in configuration under VOICE_SPEED_SIZE, so it carries over to later panels.
 */
package com.zalrebex.project.screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.ZFramework.TextAlignment
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.ZFramework.ZImageView
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.ZFramework.ZProgressBar
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.items.conversationAdapterItems.VoiceItem
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.VoiceButtonConstant
import com.zalrebex.project.voice.delegates.VoicePanelDelegate
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceItemTopPanel (context: Context) : FrameLayout(context) {

    /**
     * Default length in milliseconds for showWithAnimation and hideWithAnimation.
     */
    private var duration:Long = 340
    var cancelImage: ZImageView? = null
    var speedImage: ZImageView? = null
    /**
     * Side of each square control and the height of the label frames, in pixels from getDp.
     */
    private val IMAGE_HEIGHT = getDp(40)
    var voiceId: String = ""
    var msg: ZangiMessage? = null
    var durationLabelUI: ZLabel? = null
    var nameText: ZLabel? = null
    var delegate: WeakReference<VoicePanelDelegate>? = null
    var mPlayMediaButton: ZButton? = null
    /**
     * Last position reported through changeProgress; it is measured against milliseconds there and
     * passed as the start offset to play.
     */
    private var currentTime: Long = 0
    var voiceProgress: ZProgressBar? = null

    /**
     * FrameLayout draws later children on top, so the progress bar, added last, overlaps the other
     * controls.
     */
    init {
        setBackgroundResource(ColorsManger.background_color)
        createPlayMediaButton()
        createTextLabel()
        createDurationLabelUI()
        speedButton()
        cancelButton()
        createVoiceProgress()
    }

    /**
     * Only the ordinals are used, stored as the speed image's tag; changeSpeed(Int) cycles
     * SPEED_1, SPEED_1_5, SPEED_2 and back.
     */
    enum class SpeedValue{
        SPEED_1,
        SPEED_1_5,
        SPEED_2,
    }

    private fun cancelButton() {
        cancelImage = ZImageView(context)
        cancelImage!!.setImage(DrawableIds.ic_cancel)
        cancelImage?.setContentDescription(context?.getString(StringResourceIds.audio_title))
        cancelImage?.setOnClickListener { cancel() }
        addView(cancelImage)
    }

    private fun createDurationLabelUI() {
        durationLabelUI = ZLabel(context)
        durationLabelUI!!.textColor = UIColor(ContextCompat.getColor(context ?: MainApplication.mainContext, ColorResources.voice_panel_duration_color))
        durationLabelUI?.textAlignment = com.zalrebex.project.core.ZFramework.TextAlignment.left
        durationLabelUI?.setClipsToBounds(true)
        durationLabelUI?.setBackgroundColor(UIColor.clear)
        durationLabelUI?.let {
            it.font = Font(FontManager.fontDisplayRegular(), 14.0f)
        }
        addView(durationLabelUI)
    }

    private fun createPlayMediaButton() {
        mPlayMediaButton = ZButton(context)
        mPlayMediaButton!!.setId(ResourceIds.play_music_button)
        mPlayMediaButton?.setImage(DrawableIds.ic_pause_blue)
        mPlayMediaButton?.setTag(VoiceItem.PAUSE_TAG)
        // Taps do nothing while VoiceManager reports a recording in progress.
        mPlayMediaButton?.addTarget {
            if (VoiceManager.isRecording()) {
                return@addTarget
            }
            // The tag is flipped first, so the check below reads the new state: a button tagged
            // PAUSE_TAG becomes PLAY_TAG and pauses playback, any other tag becomes PAUSE_TAG and
            // starts playback.
            changePlayButton(mPlayMediaButton?.tag)
            if (mPlayMediaButton?.tag == VoiceItem.PLAY_TAG) {
                onPause()
            } else {
                configureAudioPlayerIfNeddedAndPlay()
            }
        }
        mPlayMediaButton?.setContentDescription(context?.getString(StringResourceIds.audio_title))
        addView(mPlayMediaButton)
    }

    private fun createTextLabel() {
        nameText = ZLabel(context)
        nameText!!.textColor = Color.getInstance().getBlackTextColor(context ?: MainApplication.mainContext)
        nameText?.textAlignment = com.zalrebex.project.core.ZFramework.TextAlignment.left
        nameText?.setClipsToBounds(true)
        nameText?.setBackgroundColor(UIColor.clear)
        nameText?.let {
            it.font = Font(FontManager.fontDisplayRegular(), 14.0f)
        }
        addView(nameText)
    }

    private fun createVoiceProgress() {
        voiceProgress = ZProgressBar(context, true)
        voiceProgress!!.progressBarColor = UIColor.black
        voiceProgress?.startAnimating()
        addView(voiceProgress)
    }

    /**
     * Sits 16dp from the right edge. With width 400, height 60 and IMAGE_HEIGHT 40 this gives left
     * 344, top 10, right 384, bottom 50.
     */
    private fun getCancelViewRect(): CGRect {
        val rect = CGRect()
        rect.left = width - IMAGE_HEIGHT - getDp(16)
        rect.top = (height - IMAGE_HEIGHT) / 2
        rect.right = rect.left + IMAGE_HEIGHT
        rect.bottom = rect.top + IMAGE_HEIGHT
        return rect
    }

    private fun getImageViewRect(): CGRect {
        val rect = CGRect()
        rect.left = getDp(12)
        rect.top = (height - IMAGE_HEIGHT) / 2
        rect.right = rect.left + IMAGE_HEIGHT
        rect.bottom = rect.top + IMAGE_HEIGHT
        return rect
    }

    /**
     * Placed directly left of the cancel button; in the same example, left = 344 - 40 = 304.
     */
    private fun getSpeedViewRect(): CGRect {
        val rect = CGRect()
        rect.left = (getCancelViewRect().minX - IMAGE_HEIGHT).toInt()
        rect.top = (height - IMAGE_HEIGHT) / 2
        rect.right = rect.left + IMAGE_HEIGHT
        rect.bottom = rect.top + IMAGE_HEIGHT
        return rect
    }

    private fun onPause() {
        MediaAutoPlayNextManager.pause()
    }

    /**
     * Values other than 1, 1.5 and 2 change nothing, leaving the SPEED_1 image and tag that
     * speedButton sets before calling this.
     */
    private fun setSpeedImageDrawableAndTag(view: ZImageView?) {
        val speedSize = ZangiConfigurationService.getFloat("VOICE_SPEED_SIZE", 1.0f)
        if (speedSize == 1.0f) {
            view?.setImage(DrawableIds.ic_speed_1)
            view?.setTag(SpeedValue.SPEED_1.ordinal)
        } else if (speedSize == 1.5f) {
            view?.setImage(DrawableIds.ic_speed_1_5)
            view?.setTag(SpeedValue.SPEED_1_5.ordinal)
        } else if (speedSize == 2.0f) {
            view?.setImage(DrawableIds.ic_speed_2)
            view?.setTag(SpeedValue.SPEED_2.ordinal)
        }
    }

    private fun speedButton() {
        speedImage = ZImageView(context)
        speedImage!!.setImage(DrawableIds.ic_speed_1)
        speedImage?.setTag(SpeedValue.SPEED_1.ordinal)
        speedImage?.setContentDescription(context?.getString(StringResourceIds.audio_title))
        setSpeedImageDrawableAndTag(speedImage)
        // Below API level 23 the speed control is hidden and never gets a click listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedImage?.setVisibility(View.GONE)
        } else {
            speedImage?.setOnClickListener { changeSpeed(speedImage?.tag ?: 0) }
        }
        addView(speedImage)
    }

    /**
     * Resets the shared player, then asks the conversation screen, if it is still referenced, to
     * hide the panel for msg.
     */
    fun cancel() {
        MediaAutoPlayNextManager.resset()
        val conversationService: Reference<*>? = ConversationManager.conversationScreenRef
        if (conversationService != null) {
            val screen: ConversationView? = conversationService.get() as ConversationView?
            screen?.hideVoicePanel(msg, false)
        }
    }

    /**
     * Toggles on the given tag: PAUSE_TAG switches to the play icon and PLAY_TAG, while null or
     * any other value switches to the pause icon and PAUSE_TAG.
     */
    fun changePlayButton(integer: Int?) {
        if (integer == null || integer != VoiceItem.PAUSE_TAG) {
            mPlayMediaButton?.setImage(DrawableIds.ic_pause_blue)
            mPlayMediaButton?.setTag(VoiceItem.PAUSE_TAG)
        } else {
            mPlayMediaButton?.setImage(DrawableIds.ic_play_blue)
            mPlayMediaButton?.setTag(VoiceItem.PLAY_TAG)
        }
    }

    /**
     * currentTime is stored before the coroutine starts, so a later play call uses it even if the
     * progress update has not run yet.
     */
    fun changeProgress(currentTime: Long) {
        this.currentTime = currentTime
        try {
            GlobalScope.launch {
                // The message text holds the voice duration in seconds
                val text = msg?.msg?.takeIf { it.isNotEmpty() } ?: "0"
                val number = try {
                    text.toFloat()
                } catch (_: NumberFormatException) {
                    0f
                }

                val durationMillis = number * 1000
                // Percent of the duration played. For msg "12.5" and currentTime 5000:
                // durationMillis is 12500 and 5000 * 100 / 12500 = 40.
                val integer = ((currentTime.toFloat() * 100) / durationMillis).toInt()
                // The progress bar is a view, so the update is moved back to the main thread.
                withContext(Dispatchers.Main) {
                    voiceProgress?.changeProgress(integer)
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * The value is the current tag. 1x becomes 1.5x, 1.5x becomes 2x, and 2x or any unknown value
     * becomes 1x. Each branch updates the tag and image, stores the new speed, then applies it.
     */
    fun changeSpeed(i: Int) {
        if (i == SpeedValue.SPEED_1.ordinal) {
            speedImage?.setTag(SpeedValue.SPEED_1_5.ordinal)
            speedImage?.setImage(DrawableIds.ic_speed_1_5)
            ZangiConfigurationService.putFloat("VOICE_SPEED_SIZE", 1.5f)
            changeSpeed(1.5f)
        } else if (i == SpeedValue.SPEED_1_5.ordinal) {
            speedImage?.setTag(SpeedValue.SPEED_2.ordinal)
            speedImage?.setImage(DrawableIds.ic_speed_2)
            ZangiConfigurationService.putFloat("VOICE_SPEED_SIZE", 2.0f)
            changeSpeed(2.0f)
        } else {
            speedImage?.setTag(SpeedValue.SPEED_1.ordinal)
            speedImage?.setImage(DrawableIds.ic_speed_1)
            ZangiConfigurationService.putFloat("VOICE_SPEED_SIZE", 1.0f)
            changeSpeed(1.0f)
        }
    }
    /**
     * While playing, the speed changes in place; otherwise playback is restarted from currentTime,
     * so tapping the speed control while paused also resumes.
     */
    fun changeSpeed(f: Float) {
        if (MediaAutoPlayNextManager.isPlaying) {
            MediaAutoPlayNextManager.changeSpeed(f)
        } else {
            configureAudioPlayerIfNeddedAndPlay()
        }
    }

    /**
     * If the message file is missing, only the player's state is reset and nothing plays.
     * Otherwise the manager is reset and plays msg from currentTime.
     */
    public fun configureAudioPlayerIfNeddedAndPlay() {
        val filePath = msg?.filePath
        if (!ZFileManager.fileExists(filePath)) {
            MediaAutoPlayNextManager.avPlayer?.resset()
            return
        }
        MediaAutoPlayNextManager.resset()
        MediaAutoPlayNextManager.play(currentTime.toInt(), msg!!, msg!!.msgId!!)
    }

    /**
     * A square left of the speed button, separated by the margin constant plus 2dp and lowered by
     * 1dp. With the speed button at 304, x = 304 - margin - 40 - 2.
     */
    fun getDurationLabelFrame(): CGRect {
        val rect = CGRect()
        rect.size.height = IMAGE_HEIGHT.toFloat()
        rect.size.width = IMAGE_HEIGHT.toFloat()
        rect.origin.x = getSpeedViewRect().minX - VoiceButtonConstant.DURATION_LABLE_LEFT_MARGINE - rect.size.width - getDp(2)
        rect.origin.y = (height - IMAGE_HEIGHT) / 2 + getDp(1.0f)
        return rect
    }

    /**
     * Starts right of the play button after the margin constant. Its width is half the panel minus
     * the button width plus 10dp, e.g. 400 / 2 - 40 + 10 = 170.
     */
    fun getNameLabelFrame(): CGRect {
        val rect = CGRect()
        rect.size.height = IMAGE_HEIGHT.toFloat()
        rect.size.width = width / 2 - getImageViewRect().width + getDp(10)
        rect.origin.x = getImageViewRect().maxX + VoiceButtonConstant.DURATION_LABLE_LEFT_MARGINE
        rect.origin.y = ((height - IMAGE_HEIGHT) / 2).toFloat()
        return rect
    }

    /**
     * A 2dp strip across the full width, from 28dp to 30dp down, whatever the panel height.
     */
    fun getProgressFrame(): CGRect {
        val rect = CGRect()
        rect.left = 0
        rect.top = getDp(28)
        rect.right = width
        rect.bottom = getDp(30)
        return rect
    }

    /**
     * Does nothing if the panel is already GONE. Otherwise it fades out while sliding up by its
     * own height, runs endCallback, and only then sets GONE.
     */
    fun hideWithAnimation(duration: Long = this.duration, startCallback: () -> Unit = {}, endCallback: () -> Unit = {}) {
        if (visibility == GONE) {
            return
        }

        val animator: ViewPropertyAnimator = animate()
        animator.setDuration(duration)
        animator.alpha(0f)
        animator.translationY((-height).toFloat())

        // The listener is attached before start(), so it receives the start callback.
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                endCallback.invoke()
                this@VoiceItemTopPanel.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                startCallback.invoke()
            }
        })
        animator.start()
    }

    /**
     * Clears the manager's isTaken flag. If audio is playing or paused, it resets the manager and
     * hides the panel, as cancel does, but cancel resets unconditionally.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MediaAutoPlayNextManager.isTaken = false
        if (MediaAutoPlayNextManager.isPlaying ||
            MediaAutoPlayNextManager.isPause
        ) {
            MediaAutoPlayNextManager.resset()
            val conversationService: Reference<*>? = ConversationManager.conversationScreenRef
            if (conversationService != null) {
                val screen: ConversationView? = conversationService.get() as ConversationView?
                screen?.hideVoicePanel(msg, false)
            }
        }
    }

    /**
     * Each frame helper recomputes what it depends on (duration from speed, speed from cancel), so
     * the order of these calls does not matter.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mPlayMediaButton?.setFrame(getImageViewRect())
        nameText?.setFrame(getNameLabelFrame())
        durationLabelUI?.setFrame(getDurationLabelFrame())
        cancelImage?.setFrame(getCancelViewRect())
        speedImage?.setFrame(getSpeedViewRect())
        voiceProgress?.setFrame(getProgressFrame())

    }

    /**
     * Takes the sizes from the specs whatever their mode, so the panel fills the space its parent
     * offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))

    }

    /**
     * A null number leaves the label unchanged. The current user's own number shows the "you"
     * string. Otherwise the name is looked up in order: contact name, cached profile, fetched
     * profile, then the email if it is non-empty and display is enabled, else "+" and the number,
     * e.g. "123" becomes "+123".
     */
    fun setUserName(userNumber: String?, email: String?) {
        userNumber ?: return
        if (userNumber == AppUserManager.userNumber) {
            nameText?.text = context.getString(StringResourceIds.you)
            return
        }
        // A missing contact or a null name becomes "", so the profile lookup below runs.
        var displayName = ContactList.getContactByFullNumberOrEmail(userNumber, email)?.name.orEmpty()

        if (displayName.isNullOrEmpty()) {
            // Both profile lookups use the plus-number form of userNumber; the fetch runs only
            // when the map has no entry.
            val profile = ZangiProfileServiceImpl.getInstance().getProfileFromMap(ProjectUtils.getPlusNumberFromJid(userNumber))
                ?: ZangiProfileServiceImpl.getInstance().getUserProfile(ProjectUtils.getPlusNumberFromJid(userNumber))
            displayName = profile?.displayName ?: ""
        }

        val finalName = displayName.ifEmpty {
            if (!email.isNullOrEmpty() && Constants.IS_DISPLAY_EMAIL_TURN_ON) email else "+$userNumber"
        }

        nameText?.text = finalName
    }

    fun showWithAnimation(
        duration: Long = this.duration,
        startCallback: () -> Unit = {},
        endCallback: () -> Unit = {}
    ) {
        // Returns at once if the panel is already fully shown. Visibility is switched on at
        // animation start, so the fade-in and slide-down can be seen.
        if (visibility == VISIBLE && alpha == 1f && translationY == 0f) {
            return
        }

        // Animates from whatever state the view is in; after hideWithAnimation that is alpha 0 and
        // translationY of minus the height, returning to 0. The view keeps its visibility until
        // the animation starts.
        val animator: ViewPropertyAnimator = animate()
        animator.setDuration(duration)
        animator.alpha(1f)
        animator.translationY(0f)
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                endCallback.invoke()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                startCallback.invoke()
                this@VoiceItemTopPanel.visibility = View.VISIBLE
            }
        })
        animator.start()
    }
}
