/*
 * Tracks the remote side of a video call: it owns the proxy video consumer made by prepare, a YUV
 * GL preview view created on first start, and a weakly held screen that it tells when remote video
 * turns on, pauses, stalls or stops. Consumer callbacks drive the state: onVideoDataRecive calls
 * start, onVideoDataNotRecive calls stop, and onPoorConnection, only while video is on, arms a
 * 5000 ms timer that calls setVideoOff unless start cancels it first. isVideoOn and
 * prepareForClose are set on the calling thread and checked again inside main-thread blocks,
 * because those blocks run later. prepare must run before start for startPreview to reach a
 * consumer, and destroy releases it.
 */
package com.zalrebex.project.core.signal

import android.widget.RelativeLayout
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.media.IZangiProxyVideoConsumer
import com.zalrebex.project.core.media.ZangiProxyVideoConsumer
import com.zalrebex.project.core.media.video.NativeGL20RendererYUV
import com.zalrebex.project.core.utils.globalDelay
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.ZangiTimer
import com.zalrebex.project.core.wrapper.ProxyVideoConsumer
import java.lang.ref.WeakReference
import java.util.TimerTask

class VideoSessionRemote : IZangiProxyVideoConsumer {
    private var preview: NativeGL20RendererYUV? = null
    private var isVideoOn = false
    private var isVideoPause = false

    var prepareForClose = false
    private var remoteVideo: ZangiProxyVideoConsumer? = null
    private var videoOffTimer: ZangiTimer? = null
    private var videoScreen: WeakReference<IVideoScreen>? = null

    private val videoTimer: TimerTask
        get() = object : TimerTask() {
            override fun run() {
                setVideoOff()
                invalidateVideoOffTimer()
            }
        }

    fun getVideoScreen(): WeakReference<IVideoScreen>? {
        return this.videoScreen
    }

    fun setVideoScreen(videoScreen: WeakReference<IVideoScreen>?) {
        this.videoScreen = videoScreen
    }

    fun getVideoPreview(): NativeGL20RendererYUV? {
        return this.preview
    }

    fun prepare() {
        remoteVideo = ZangiProxyVideoConsumer(ProxyVideoConsumer())
        remoteVideo?.delegate = WeakReference<IZangiProxyVideoConsumer>(this)
        remoteVideo?.initMedia()
    }

    fun isVideoPause(): Boolean {
        return isVideoPause
    }

    override fun onPoorConnection() {
        if (!isVideoOn) return
        waitingVideoData()
    }

    private fun waitingVideoData() {
        // A pending timer means the screen was already told, so later poor-connection reports do
        // nothing until start or the timer clears it.
        if (videoOffTimer != null) return
        mainThread {
            getVideoScreen()?.get()?.waitingVideoData()
        }
        videoOffTimer = ZangiTimer("Video off timer").apply {
            schedule(videoTimer, 5000)
        }
    }

    fun setVideoPause(isVideoPause: Boolean) {
        if (this.isVideoPause == isVideoPause) return
        this.isVideoPause = isVideoPause
        mainThread {
            if (this@VideoSessionRemote.isVideoPause) getVideoScreen()?.get()?.videoPauseOn() else getVideoScreen()?.get()?.videoPauseOff()
        }
    }


    fun stop() {
        // Close is deferred: prepareForClose is set now and the delayed block acts only if it is
        // still set, so a start in between, which clears it, cancels the stop.
        if (!isVideoOn || prepareForClose) return
        prepareForClose = true
        globalDelay({
            mainThread {
                if (!prepareForClose) return@mainThread
                setVideoOn(false)
                prepareForClose = false
                getVideoScreen()?.get()?.remoteVideoOff()
            }
        }, 3)
    }

    fun setVideoOn(videoOn: Boolean) {
        isVideoOn = videoOn
    }

    fun isVideoOn(): Boolean {
        return isVideoOn
    }

    override fun onVideoDataRecive() {
        start()
    }

    override fun onVideoDataNotRecive() {
        stop()
    }

    fun start() {
        invalidateVideoOffTimer()
        if (isVideoOn && !prepareForClose) return
        isVideoOn = true
        prepareForClose = false
        mainThread {
            // Checked again because a stop or destroy may run before this block reaches the main
            // thread.
            if (!isVideoOn() || prepareForClose) return@mainThread
            if (preview == null) createPreview()
            startPreview()
            getVideoScreen()?.get()?.remoteVideoOn()
        }
    }

    private fun startPreview() {
            if (preview != null && preview?.context != null) {
                remoteVideo?.startPreview(preview?.context, preview)
            }
    }

    private fun createPreview() {
        // Prefers the call context and falls back to the main application context.
        preview = NativeGL20RendererYUV(MainApplication.callContext ?: MainApplication.mainContext)
        // Fills the parent in both directions, centred in it.
        val rlp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT)
        preview?.layoutParams = rlp
    }

    fun setVideoOff() {
        mainThread {
            getVideoScreen()?.get()?.remoteVideoOff()
        }
        remoteVideo?.setVideoOff()
    }

    fun destroy() {
        // There is nothing to release when prepare never ran or destroy already did; the state
        // flags are then left as they are.
        val remoteVideo = this.remoteVideo ?: return
        isVideoOn = false
        prepareForClose = false
        preview = null
        remoteVideo.stopCallback()
        this.remoteVideo = null
    }

    private fun invalidateVideoOffTimer() {
        if (videoOffTimer != null) {
            videoOffTimer?.cancel()
        }
        videoOffTimer = null
    }
}
