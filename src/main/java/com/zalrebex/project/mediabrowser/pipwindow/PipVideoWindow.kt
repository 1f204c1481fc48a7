package com.zalrebex.project.mediabrowser.pipwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import app.resources2.DrawableIds
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.utils.ProjectUtils

/**
 * The floating picture-in-picture player: a small window over other apps that plays a video
 * message on from a position, can be dragged around and closed. On close the position reached is
 * kept in videoIdAndPosition under the message id, so the media browser resumes from there.
 */
object PipVideoWindow {

    /** Message id to playback position in ms, left by the last closed window. */
    val videoIdAndPosition = HashMap<String, Int>()

    private var windowManager: WindowManager? = null
    private var windowView: FrameLayout? = null
    private var videoView: VideoView? = null
    private var messageId: String? = null

    fun isVisible(): Boolean = windowView != null

    /**
     * Opens the window for message's video at position (ms); isPaused leaves it paused there, and
     * animated fades the window in. Needs the overlay permission; a message without a file opens
     * nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun show(message: ZangiMessage, position: Int, isPaused: Boolean, activity: Activity, animated: Boolean) {
        dismissAndDestroy()
        val path = message.filePath
        if (path.isNullOrEmpty()) {
            return
        }
        val context = activity.applicationContext
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val container = FrameLayout(context)
        container.setBackgroundColor(Color.BLACK)

        val video = VideoView(context)
        video.setVideoPath(path)
        video.setOnPreparedListener { player ->
            player.seekTo(position)
            if (!isPaused) {
                player.start()
            }
        }
        video.setOnCompletionListener { dismissAndDestroy() }
        container.addView(video, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))

        val close = ImageView(context)
        close.setImageResource(DrawableIds.ic_close)
        close.setOnClickListener { dismissAndDestroy() }
        val closeSize = ProjectUtils.dpToPx(CLOSE_SIZE_DP)
        container.addView(close, FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP or Gravity.END))

        val params = WindowManager.LayoutParams(
            ProjectUtils.dpToPx(WIDTH_DP),
            ProjectUtils.dpToPx(HEIGHT_DP),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            },
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT,
        )
        params.gravity = Gravity.TOP or Gravity.START
        params.x = ProjectUtils.dpToPx(MARGIN_DP)
        params.y = ProjectUtils.dpToPx(MARGIN_DP * 4)
        container.setOnTouchListener(DragListener(manager, params))

        if (animated) {
            container.alpha = 0f
            container.animate().alpha(1f).setDuration(FADE_MS).start()
        }
        manager.addView(container, params)
        windowManager = manager
        windowView = container
        videoView = video
        messageId = message.msgId
    }

    /** Closes the window, keeping the position reached for its message. */
    fun dismissAndDestroy() {
        val view = windowView ?: return
        val video = videoView
        val id = messageId
        if (video != null && id != null) {
            videoIdAndPosition[id] = video.currentPosition
        }
        video?.stopPlayback()
        try {
            windowManager?.removeView(view)
        } catch (e: IllegalArgumentException) {
            // Already removed with its window.
        }
        windowManager = null
        windowView = null
        videoView = null
        messageId = null
    }

    private class DragListener(
        private val manager: WindowManager,
        private val params: WindowManager.LayoutParams,
    ) : View.OnTouchListener {
        private var startX = 0
        private var startY = 0
        private var touchX = 0f
        private var touchY = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = params.x
                    startY = params.y
                    touchX = event.rawX
                    touchY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    params.x = startX + (event.rawX - touchX).toInt()
                    params.y = startY + (event.rawY - touchY).toInt()
                    manager.updateViewLayout(view, params)
                }
            }
            return true
        }
    }

    private const val WIDTH_DP = 240
    private const val HEIGHT_DP = 135
    private const val CLOSE_SIZE_DP = 28
    private const val MARGIN_DP = 16
    private const val FADE_MS = 200L
}
