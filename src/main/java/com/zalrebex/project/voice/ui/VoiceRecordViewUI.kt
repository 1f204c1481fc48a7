/*
 * Lazily builds, caches and lays out the subviews of a voice-recording panel and hands them out
 * through the VoiceRecordViewUIDelegate overrides, each of which forwards to a matching getter. On
 * its first call, each getter creates its view, sizes it from uiFrame, usually hides it, and
 * attaches it to the VoiceRecordView held weakly in view. Later calls return the cached instance.
 * Taps on the buttons and the lock view are sent back to that record view. layoutSubviews
 * reapplies uiFrame frames to whichever cached views exist, depending on VoiceManager.state. view
 * should be set before the getters run, since subviews are attached only when it resolves.
 */
package com.zalrebex.project.voice.ui

import android.content.Context
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.frames.VoiceRecordViewFrame
import com.zalrebex.project.voice.managers.VoiceManager
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import java.lang.ref.WeakReference

class VoiceRecordViewUI : VoiceRecordViewUIDelegate {
    /**
     * Held weakly, so this object does not keep the record view alive. When it has been cleared,
     * the addView and tap calls are skipped, but createSliderLabel (reached through
     * getSlideViewUI) dereferences it and throws.
     */
    var view: WeakReference<VoiceRecordView>? = null
    /**
     * Receives this object and supplies every frame applied in this class.
     */
    var uiFrame = VoiceRecordViewFrame(this)
    var id: String = ""

    /**
     * Public, unlike the other cached views, so other code can read or replace it directly.
     */
    var _microphoneImageView: VoiceRecButton? = null
    private var _containerView: ZView? = null
    private var _timeLabel: ZLabel? = null
    private var _slideView: ZView? = null
    private var _cancelRecordButton: ZButton? = null
    private var _deleteAudioButton: ZButton? = null
    private var _lockView: VoiceLockView? = null
    var sliderLabelUI: VoiceAnimationLabel? = null
    private var _voiceMoveView: ZView? = null

    /**
     * Does nothing when the lock view has not been created yet.
     */
    fun clearLockViewAnimationValueIfExist() {
        _lockView?.revertOldAnimationValues()
    }

    // Falls back to the application context once the record view is gone
    val context: Context
        get() {
            return if (view?.get() != null) this.view!!.get()!!.context else MainApplication.getMainContext()
        }

    /**
     * Reaches the player through the conversation screen's bottom sheet. Returns null when the
     * screen reference is unset or cleared, or when any link in that chain is null.
     */
    fun getAudioPlayerUI(): VoiceAudioPlayerView? {
        return ConversationManager.conversationScreenRef?.get()?.bottomSheet?.getAudioPlayerView()
    }

    override fun getAudioPlayer(): VoiceAudioPlayerView? {
        return getAudioPlayerUI()
    }

    private fun createSliderLabel() {
        val frame = CGRect()
        // Uses the record view's context directly rather than the fallback context getter, so it
        // requires view to be set and not yet collected.
        sliderLabelUI = VoiceAnimationLabel(frame, view!!.get()!!.context)
        sliderLabelUI!!.textColor = Color.instance.conversationTextViewPlaceholderColor
        // Falls back to empty text when resources is null.
        sliderLabelUI?.text = context.resources?.getString(StringResourceIds.slide_to_cancel) ?: ""
        sliderLabelUI?.font = Font(FontManager.fontDisplayRegular(), 15f)
        // Sized to its text first; getSlideViewUI then overwrites the frame with sliderLabelFrame.
        sliderLabelUI?.sizeToFit()
        // Requires _slideView to exist, which is why getSlideViewUI assigns it before calling
        // this.
        _slideView!!.addView(sliderLabelUI!!)
    }

    fun getBounds(): CGRect? {
        return uiFrame.bounds
    }

    fun getCancelRecordButtonUI(): ZButton {
        // Created once, hidden at first, and reused on every later call.
        if (_cancelRecordButton == null) {
            _cancelRecordButton = ZButton(uiFrame.cancelRecordButtonFrame, context)
            _cancelRecordButton?.setTitle(context.resources.getString(StringResourceIds.cancel))
            _cancelRecordButton?.setTitleColor(Color.instance.myAppColor, UIControlState.normal)
            _cancelRecordButton?.addTarget {
                view?.get()?.onCancelRecordButtonClick()
            }
            _cancelRecordButton?.setHidden(true)
            view?.get()?.addView(_cancelRecordButton!!)
            // Brought to the front, whereas the container, lock and slide views are sent to the
            // back.
            view?.get()?.bringSubview(_cancelRecordButton!!)
        }
        return _cancelRecordButton!!
    }

    override fun getCancelRecordButton(): ZButton {
        return getCancelRecordButtonUI()
    }

    override fun getContainerView(): ZView {
        return getContainerViewUI()
    }

    fun getContainerViewUI(): ZView {
        if (_containerView == null) {
            _containerView = ZView(context)
            // Colors are resolved with the conversation screen's context when it is available,
            // otherwise with the main application context, not with the context used to construct
            // the view.
            var context = ConversationManager.conversationScreenRef?.get()?.context
            context = context ?: MainApplication.getMainContext()
            _containerView!!.setBackgroundColor(Color.instance.getMessageInputEditTextColor(context!!))
            _containerView?.setFrame(uiFrame.containerViewFrame)
            view?.get()?.addView(_containerView!!)
            // Sent behind its siblings so it acts as the panel's background.
            view?.get()?.sendSubview(_containerView!!)
        }
        return _containerView!!
    }

    override fun getDeleteAudioButton(): ZButton {
        return getDeleteAudioButtonUI()
    }

    fun getDeleteAudioButtonUI(): ZButton {
        if (_deleteAudioButton == null) {
            val deleteIcon = UIImage(DrawableIds.delete_voice)
            // Built with an empty rect; the real frame from uiFrame is applied just after.
            _deleteAudioButton = ZButton(CGRect(), context)
            _deleteAudioButton?.setImage(deleteIcon, UIControlState.normal)
            _deleteAudioButton?.setFrame(uiFrame.deleteAudioButtonFrame)
            _deleteAudioButton?.addTarget { view?.get()?.onDeleteAudioButton() }
            _deleteAudioButton!!.setHidden(true)
            view?.get()?.addView(_deleteAudioButton!!)
        }
        return _deleteAudioButton!!
    }

    fun getFrame(): CGRect? {
        return uiFrame.frame
    }

    override fun getLockView(): VoiceLockView {
        return getLockViewUI()
    }

    fun getLockViewUI(): VoiceLockView {
        if (_lockView == null) {
            _lockView = VoiceLockView(context)
            _lockView!!.setFrame(uiFrame.lockViewFrame)
            _lockView?.addTarget { view?.get()?.onStopRecordButtonClick() }
            view?.get()?.addView(_lockView!!)
            view?.get()?.sendSubview(_lockView!!)
        }
        return _lockView!!
    }

    override fun getMainView(): ZView? {
        return view?.get()
    }

    override fun getMicrophoneImageView(): VoiceRecButton {
        return getMicrophoneImageViewUI()
    }

    fun getMicrophoneImageViewUI(): VoiceRecButton {
        if (_microphoneImageView == null) {
            _microphoneImageView = VoiceRecButton(this.context)
            _microphoneImageView!!.image = UIImage(DrawableIds.keyboard_mic_active)
            _microphoneImageView?.setHidden(true)
            // The frame is set by uiFrame rather than here, and this runs before the button is
            // added to the record view.
            uiFrame.setMicraphoneImageViewFrame()
            view?.get()?.addView(_microphoneImageView!!)
        }
        return _microphoneImageView!!
    }

    override fun getSlideView(): ZView {
        return getSlideViewUI()
    }

    fun getSlideViewUI(): ZView {
        if (_slideView == null) {
            _slideView = ZView(context)
            _slideView!!.setHidden(true)
            // Order matters here: _slideView must already be assigned for the label to be added to
            // it, and both frames are applied after the label has been sized to fit.
            createSliderLabel()
            _slideView?.setFrame(uiFrame.slideViewFrame)
            sliderLabelUI?.setFrame(uiFrame.sliderLabelFrame)
            view?.get()?.addView(_slideView!!)
            view?.get()?.sendSubview(_slideView!!)
            // This also creates the container view if it does not exist yet, and pushes it behind
            // the slide view so the container stays furthest back.
            view?.get()?.sendSubview(getContainerViewUI())
        }
        return _slideView!!
    }

    override fun getSliderLabel(): VoiceAnimationLabel? {
        return sliderLabelUI
    }

    override fun getTimeLabel(): ZLabel {
        return getTimeLabelUI()
    }

    fun getTimeLabelUI(): ZLabel {
        if (_timeLabel == null) {
            _timeLabel = ZLabel(context)
            // Same context fallback as the container view, resolved once for the text color and
            // again for the background.
            var context = ConversationManager.conversationScreenRef?.get()?.context
            context = context ?: MainApplication.getMainContext()
            _timeLabel!!.textColor = Color.instance.getBlackTextColor(context!!)
            _timeLabel!!.setClipsToBounds(true)
            _timeLabel!!.font = Font(FontManager.fontDisplayRegular(), 15f)
            var context2 = ConversationManager.conversationScreenRef?.get()?.context
            context2 = context2 ?: MainApplication.getMainContext()
            _timeLabel!!.setBackgroundColor(Color.instance.getMessageInputEditTextColor(context2!!))
            _timeLabel!!.setHidden(true)
            _timeLabel!!.setFrame(uiFrame.timeLabelFrame)
            view?.get()?.addView(_timeLabel!!)
        }
        return _timeLabel!!
    }

    /**
     * Nothing is created here; it returns the bottom sheet's plus button, or null when that chain
     * is broken.
     */
    fun getToggleTrashViewUI(): ConversationToolbarLeftButton? {
        return ConversationManager.conversationScreenRef?.get()?.bottomSheet?.plusButton
    }

    override fun getToggleTrashView(): ConversationToolbarLeftButton? {
        return getToggleTrashViewUI()
    }

    fun getVoiceMoveView(): ZView {
        if (_voiceMoveView == null) {
            _voiceMoveView = ZView(context)
            _voiceMoveView!!.setFrame(uiFrame.voiceMoveViewFrame)
            // Added without being hidden, unlike most of the other lazily created views.
            view?.get()?.addView(_voiceMoveView)
        }
        return _voiceMoveView!!
    }

    fun layoutSubviews() {
        // The move view's frame is refreshed in every state.
        _voiceMoveView?.setFrame(uiFrame.voiceMoveViewFrame)
        // In player state only the lock view and the microphone button are laid out again. Any
        // other state except none returns without changes. Views that were never created are
        // skipped through the safe calls.
        if(VoiceManager.state == VoiceManagerState.player) {
            _lockView?.setFrame(uiFrame.lockViewFrame)
            uiFrame.setMicraphoneImageViewFrame()
            return
        } else if(VoiceManager.state != VoiceManagerState.none) {
            return
        }
        // Reached only when the state is none.
        _containerView?.setFrame(uiFrame.containerViewFrame)
        _lockView?.setFrame(uiFrame.lockViewFrame)
        _deleteAudioButton?.setFrame(uiFrame.deleteAudioButtonFrame)
    }

}
