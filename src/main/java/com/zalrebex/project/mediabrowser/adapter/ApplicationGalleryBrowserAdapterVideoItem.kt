/*
 * Drives one video page of the media gallery browser: it shows the message thumbnail, plays the
 * file in a VideoView, and keeps a play button, seek bar, time labels and optional bottom bar in
 * step with playback. Playback starts from the play button, or from autoplay once the transfer is
 * done. A main-looper handler then refreshes the seek bar and labels every 200 ms while the video
 * plays. A delayed hideRunnable hides the controls 3 seconds after playback starts or the controls
 * are shown again. Prepared, completion and error listeners record the MediaPlayer, apply a
 * position saved by the picture-in-picture window, reset the controls at the end, and show a
 * corrupted-file notice on errors. The init block must call setVideoListeners before any play or
 * pause, since those use the lateinit handler and runnable it creates.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.VideoView

import androidx.core.view.GestureDetectorCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.managers.StealthManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.AndroidUtilities
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.mediabrowser.AnimationTouchListener
import com.zalrebex.project.mediabrowser.doubletapforward.ForwardOrBackwardView
import com.zalrebex.project.mediabrowser.doubletapforward.PlayerDoubleTapListener
import com.zalrebex.project.mediabrowser.pipwindow.PipVideoWindow
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.voice.managers.WakeLockManager

import java.io.File
import java.lang.ref.WeakReference

import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class ApplicationGalleryBrowserAdapterVideoItem(
    context: Context,
    message: ZangiMessage,
    autoplay: Boolean
) : ApplicationGalleryBrowserAdapterItem(context, message) {

    /**
     * Held weakly, so this item does not keep its delegate reachable. The delegate is told when
     * the hide timer fires and when a video completes.
     */
    var videoDelegate: WeakReference<ApplicationGalleryBrowserAdapterVideoItemDelegate>? = null
    /**
     * Set to ui.controls in initDoubleTapPlayerView. The gesture detector passes double-tap start
     * and release coordinates to it.
     */
    var controlsListener: PlayerDoubleTapListener? = null
    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * Captured in the prepared listener, so it stays null until a video is prepared and
     * changeSpeed does nothing before then.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned, together with videoDurationRunnable, only in setVideoDurationHandler. play, pause
     * and the seek-bar callbacks throw if they run before that.
     */
    private lateinit var videoDurationHandler: Handler
    private lateinit var videoDurationRunnable: Runnable
    /**
     * True only between the start and stop of a user drag, so progress set by updateVideoDuration
     * never causes a seek.
     */
    private var isTrackingTouch = false
    /**
     * Last path passed to setVideoPath. play reloads the source only when the path differs, so
     * play after pause continues from the current position.
     */
    private var loadedVideoPath: String? = null

    /**
     * The cast expects itemUi to be the video UI that loadView below builds.
     */
    var ui: ApplicationGalleryBrowserAdapterVideoItemUI

    // Hides the controls once the auto-hide delay has passed.
    private val hideRunnable = Runnable {
        hidePlayAndProgressContainer()
        videoDelegate?.get()?.onHideBarsTimerFired(this@ApplicationGalleryBrowserAdapterVideoItem)
    }

    init {
        ui = itemUi as ApplicationGalleryBrowserAdapterVideoItemUI

        initDoubleTapPlayerView()
        setVideoBackground(message.thumbPath)
        setPlayButtonListener()
        setVideoListeners()
        configureUI()
        // Autoplay needs three things: the view is not already playing, autoplay was requested,
        // and the transfer has finished.
        if (!ui.videoView.isPlaying() && autoplay && this.message.transferStatus == MessageTransferStatus.transferDone) {
            prepareVideoAndPlay()
        }
        if (ui.bottomBar != null) {
            correctBottomBarPosition()
        }
    }

    private fun configureUI() {
        ui.videoView.visibility = View.VISIBLE
        ui.videoView.setMediaController(null)
        showPlayAndProgressContainer()
        setVideoBackground(message.thumbPath)
    }

    private fun correctBottomBarPosition() {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Anchors the bottom bar directly above the progress container, replacing whatever layout
        // params the bar had before.
        layoutParams.addRule(RelativeLayout.ABOVE, ui.progressContainer.id)
        ui.bottomBar?.layoutParams = layoutParams
    }

    private fun fileNotExist() {
        ui.fileExistContainer.visibility = View.GONE
        ui.fileNotFoundContainer.visibility = View.VISIBLE
        ui.tvFileNotFound.setText(StringResourceIds.file_not_found)
        ui.fileNotFoundDescription.setText(StringResourceIds.file_not_found_desc)

    }

    override fun loadView(context: Context): ApplicationGalleryBrowserAdapterItemUI {
        return ApplicationGalleryBrowserAdapterVideoItemUI(context)
    }

    override fun onHideMediaProgress() {
        super.onHideMediaProgress()
        // After progress hides, a null path or a path with no file behind it switches the page to
        // the not-found panel.
        if (message.filePath == null || !File(message.filePath!!).exists()) {
            fileNotExist()
        }
    }

    override fun onFailedMedia() {
        super.onFailedMedia()
        hidePlayAndProgressContainer()
    }

    override fun onItemClicked() {
        super.onItemClicked()
        // Acts as a toggle keyed on play-button visibility. Showing the controls also re-arms the
        // auto-hide timer if the video is playing.
        if (!isPlayButtonVisible()) {
            showPlayAndProgressContainer()
            return
        }
        hidePlayAndProgressContainer()
    }

    override fun onShowCompress() {
        super.onShowCompress()
        hidePlayAndProgressContainer()
    }


    override fun onShowProgress(progress: Double) {
        super.onShowProgress(progress)
        hidePlayAndProgressContainer()
    }

    override fun update(message: ZangiMessage) {
        super.update(message)
        setVideoBackground(message.thumbPath)
        configureUI()
    }

    /**
     * Uses the same panel as fileNotExist but with corrupted-file texts. It is triggered from the
     * error listener.
     */
    fun fileCorupted() {
        ui.fileExistContainer.visibility = View.GONE
        ui.fileNotFoundContainer.visibility = View.VISIBLE
        ui.tvFileNotFound.setText(StringResourceIds.croped_file)
        ui.fileNotFoundDescription.setText(StringResourceIds.croped_file_is_not_valid)
    }

    override fun setOnTouchListenerAnimation(animationTouchListener: AnimationTouchListener) {
        ui.videoView.setOnTouchListener(animationTouchListener)
    }

    /**
     * Example: 125000 ms gives 125 s, so "02:05". There is no hours field, so 3725000 ms gives
     * "62:05".
     */
    private fun formatTime(milliseconds: Long): String {
        val totalSeconds = milliseconds / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    fun stopAndDestroyVideoView() {
        ui.videoView.stopPlayback()
        ui.videoView.resume()
        // Restores the visible controls and the thumbnail background after playback stops.
        configureUI()
    }

    private fun initDoubleTapPlayerView() {
        ui.controls.performListener(object : ForwardOrBackwardView.PerformListener {
            override fun onAnimationStart() {
                ui.controls.visibility = View.VISIBLE
            }

            override fun onAnimationEnd() {
                ui.controls.visibility = View.GONE
            }

            override fun shouldForward(view: VideoView, rotation: Float): Boolean? {
                return super.shouldForward(view, rotation)
            }
        })
        // Binds the forward/backward view to this VideoView so double taps can seek it.
        ui.controls.player(ui.videoView)
        controlsListener = ui.controls
    }

    fun changeSpeed(speed: Float?) {
        // Needs API 23 for playbackParams and a prepared player. speed is force-unwrapped, so a
        // null value throws once a player exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer?.let { player ->
                val params = player.playbackParams
                params.speed = speed!!
                player.playbackParams = params
            }
        }
    }

    private fun onPlayButtonClick() {
        if (ui.videoView.isPlaying()) {
            pause()
        } else {
            prepareVideoAndPlay()
        }
    }

    private fun prepareVideoAndPlay() {
        // Pauses audio playing through the record service so it does not play alongside the video.
        if (BaseScreen.getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
            BaseScreen.getRecordService().pauseMedia()
        }
        AndroidUtilities.cancelRunOnUIThread(hideRunnable)
        // A video that previously ran to its end restarts from 0 instead of staying at the end.
        if (ui.videoView.currentPosition == ui.videoView.duration) ui.videoView.seekTo(0)
        // Clears the thumbnail so the video frames are not covered.
        setVideoBackground(null)
        WakeLockManager.turnOnWakeLock()
        var file = message.filePath ?: ""
        // Fallback path: the files directory, then msgId, then ext. For example, msgId "abc" with
        // an empty ext on a video message gives "abc.mp4". Stored extensions are therefore
        // expected to include the dot.
        if (!File(file).exists()) {
            var fileName = "" + message.msgId
            var ext: String? = message.ext
            if (TextUtils.isEmpty(ext) && message.isVideoMessage()) {
                ext = ".mp4"
            }
            fileName += ext
            file = ZangiFileUtils.getFileDirPath() + fileName
        }
        play(file)
        // Schedules the controls to hide 3000 ms after playback starts.
        AndroidUtilities.runOnUIThread(hideRunnable, 3000)
    }

    fun play(path: String) {
        if (path != loadedVideoPath) {
            ui.videoView.setVideoPath(path)
            loadedVideoPath = path
        }
        ui.videoView.start()
        ui.playButton.setBackgroundResource(DrawableIds.ic_pouse_video_btn)
        // The first refresh comes after 500 ms. The runnable then reposts itself every 200 ms
        // while the video plays.
        videoDurationHandler.postDelayed(videoDurationRunnable, 500)
    }

    fun pause() {
        ui.videoView.pause()
        ui.playButton.setBackgroundResource(DrawableIds.ic_play_video_btn)
        // Stops the refresh loop so a paused video does not keep polling.
        videoDurationHandler.removeCallbacks(videoDurationRunnable)
    }

    fun canPause(): Boolean {
        return ui.videoView.canPause()
    }

    fun currentPosition(): Int {
        return ui.videoView.currentPosition

    }

    private fun setVideoListeners() {
        setOnPreparedListener()
        setVideoCompleteListener()
        setVideoErrorListener()
        initalizeSeekBars()
        setVideoDurationHandler()
    }

    private fun setOnPreparedListener() {
        ui.videoView.setOnPreparedListener { mp ->
            mediaPlayer = mp
            // The seek bar range is in milliseconds, the same unit as currentPosition. Progress
            // values can therefore go straight to seekTo.
            ui.videoSeekBar.max = ui.videoView.duration
            // A position saved for this message is applied once. The shared map is cleared in both
            // branches, so a leftover entry cannot move a later item.
            if (PipVideoWindow.videoIdAndPosition.isNotEmpty() && PipVideoWindow.videoIdAndPosition[message.msgId] != null) {
                ui.videoView.seekTo(Math.toIntExact(PipVideoWindow.videoIdAndPosition[message.msgId]!!.toLong()))
                PipVideoWindow.videoIdAndPosition.clear()
            } else {
                if (PipVideoWindow.videoIdAndPosition.isNotEmpty()) {
                    PipVideoWindow.videoIdAndPosition.clear()
                }
            }
        }
    }

    private fun setVideoCompleteListener() {
        ui.videoView.setOnCompletionListener {
            // Cancels the hide timer, shows the controls and thumbnail again, sets the play icon
            // and stops the refresh loop before notifying the delegate.
            AndroidUtilities.cancelRunOnUIThread(hideRunnable)
            configureUI()
            pause()
            videoDelegate?.get()?.onVideoCompleted(this@ApplicationGalleryBrowserAdapterVideoItem)
            WakeLockManager.release()
            // Only incoming messages are queued for stealth handling, and only after playback
            // completes.
            if (message.isIncoming) {
                StealthManager.addMsgToStealthQueue(message)
            }
        }
    }

    private fun setVideoErrorListener() {
        ui.videoView.setOnErrorListener { _, what, extra ->
            Log.i("videoViewHolder1", "what = $what extra = $extra msgId ${message.msgId}")
            // Reports corruption only when no transfer is in progress and none failed, since those
            // states have their own UI. Returning true marks the error as handled, so VideoView
            // shows no error dialog of its own.
            if (!isInProgress() && !isFailed()) fileCorupted()
            true
        }
    }

    private fun setVideoBackground(bgImage: String?) {
        if (bgImage != null)
            // Decodes the thumbnail file at bgImage into the background. A null value removes the
            // background so video frames show.
            ui.videoView.background = BitmapDrawable(MainApplication.mainContext.getResources(), bgImage)
        else
            ui.videoView.background = null
        ui.videoView.visibility = View.VISIBLE
    }

    private fun setPlayButtonListener() {
        ui.playButton.setOnClickListener {
            onPlayButtonClick()
        }
    }

    fun setVideoDurationHandler() {
        // Posting on the main looper keeps the view updates from the runnable on the UI thread.
        videoDurationHandler = Handler(Looper.getMainLooper())
        videoDurationRunnable = object : Runnable {
            override fun run() {
                updateVideoDuration()
                // Reschedules only while playing, so a pause or completion ends the loop.
                if (ui.videoView.isPlaying()) {
                    videoDurationHandler.postDelayed(this, 200)
                }
            }
        }
    }

    private fun updateVideoDuration() {
        // Skips the update until a duration is known, which happens once the video is prepared.
        if (ui.videoView.duration > 0) {
            val currentProgress = ui.videoView.currentPosition.toLong()
            ui.videoSeekBar.progress = currentProgress.toInt()
            updateTextViews(currentProgress, ui.videoView.duration.toLong())
        }
    }

    private fun updateTextViews(currentProgress: Long, totalDuration: Long) {
        val formattedProgress = formatTime(currentProgress)
        val formattedDuration = formatTime(totalDuration)
        ui.videoPosition.text = formattedProgress
        ui.videoDuration.text = formattedDuration
    }

    /**
     * Routes single taps to the controls toggle in onItemClicked, and double taps to
     * controlsListener.
     */
    private inner class GestureDetector : android.view.GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onItemClicked()
            return super.onSingleTapConfirmed(e)
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            controlsListener?.onDoubleTapStarted(event.x, event.y)
            return super.onDoubleTap(event)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            // Reports where the second tap of a double tap is released.
            if (e.actionMasked == MotionEvent.ACTION_UP) {
                controlsListener?.onDoubleTapProgressUp(e.x, e.y)
            }
            return super.onDoubleTapEvent(e)
        }
    }

    fun initGestureDetector(event: MotionEvent?) {
        if (event == null) return
        // The detector is created on the first event and reused. The caller must pass every touch
        // event in, or taps are missed.
        if (gestureDetector == null) {
            gestureDetector = GestureDetectorCompat(MainApplication.mainContext, GestureDetector())
        }
        gestureDetector!!.onTouchEvent(event)
    }

    fun initalizeSeekBars() {
        ui.videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek the video. The labels update at once because the refresh
                // loop is stopped during the drag.
                if (fromUser && isTrackingTouch) {
                    ui.videoView.seekTo(progress)
                    updateVideoDuration()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTrackingTouch = true
                // Pausing also stops the refresh loop, so the thumb is not pulled back while
                // dragging.
                ui.videoView.pause()
                videoDurationHandler.removeCallbacks(videoDurationRunnable)
                if (!ui.videoView.isPlaying) {
                    setVideoBackground(null)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTrackingTouch = false
                ui.previewImage.visibility = View.GONE
                videoDurationHandler.postDelayed(videoDurationRunnable, 500)
                // Playback always restarts when the drag ends, even if the video was paused before
                // it.
                ui.videoView.start()
            }
        })
    }

    fun hidePlayAndProgressContainer() {
        ui.playButton.visibility = View.GONE
        ui.progressContainer.visibility = View.GONE
        ui.bottomBar?.visibility = View.GONE
        // Cancels any pending hide, since the controls are already hidden.
        AndroidUtilities.cancelRunOnUIThread(hideRunnable)
    }

    fun showPlayAndProgressContainer() {
        // Controls stay hidden until the transfer has finished.
        if (message.transferStatus != MessageTransferStatus.transferDone) {
            hidePlayAndProgressContainer()
        } else {
            ui.playButton.visibility = View.VISIBLE
            ui.progressContainer.visibility = View.VISIBLE
            ui.bottomBar?.visibility = View.VISIBLE
            // The auto-hide timer is re-armed only while playing, so a paused video keeps its
            // controls visible.
            if (ui.videoView.isPlaying) {
                AndroidUtilities.cancelRunOnUIThread(hideRunnable)
                AndroidUtilities.runOnUIThread(hideRunnable, 3000)
            }
        }
    }

    fun isPlayButtonVisible(): Boolean {
        return ui.playButton.visibility == View.VISIBLE
    }

    fun isFileNotFoundVisible(): Boolean {
        return ui.fileNotFoundContainer.visibility == View.VISIBLE
    }
}
