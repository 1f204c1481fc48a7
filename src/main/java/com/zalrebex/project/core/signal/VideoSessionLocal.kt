/*
 * Drives the local camera through a ZangiProxyVideoProducer that prepare creates and that start
 * shows in a TextureViewRenderer preview. start and prepare may arrive in either order: a start
 * made before the producer exists is remembered in processingStartVideo and carried out by
 * prepare, and both run under a lock on this object. Turning video on or off updates isVideoOn at
 * once and tells ProjectWrapperHolder, while view changes and IVideoScreen callbacks are posted to
 * the main thread.
 */
package com.zalrebex.project.core.signal

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.media.ZangiProxyVideoProducer
import com.zalrebex.project.core.media.video.camera.TextureViewRenderer
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.core.wrapper.ProxyVideoProducer
import java.lang.ref.WeakReference

class VideoSessionLocal {

    private var localVideo: ZangiProxyVideoProducer? = null
    /**
     * True while a start waits for the producer; stop and destroy clear it so that a later prepare
     * does not start the camera.
     */
    private var processingStartVideo: Boolean = false

    var isVideoOn: Boolean = false
    var isVideoPause: Boolean = false
        private set
    var videoScreen: WeakReference<IVideoScreen>? = null
        private set

    private var preview: TextureViewRenderer? = null

    private fun _prepare() {
        localVideo = ZangiProxyVideoProducer(ProxyVideoProducer())
    }

    private fun _start() {
        // Set before the main-thread work runs, so a second start returns early instead of
        // building another preview.
        isVideoOn = true

        mainThread {
            createPreview()
            startPreview()
            videoScreen?.get()?.localVideoOn()
        }

        ProjectWrapperHolder.videoOn(true)
    }

    private fun createPreview() {
        // The preview is built once and kept until destroy; with no call context it stays null,
        // and the producer's preview is then started with null.
        if (preview == null) {
            val context = MainApplication.callContext

            if (context != null) {
                preview = TextureViewRenderer(context)
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                preview?.layoutParams = params
            }
        }

    }

    private fun startCallback() {

        localVideo?.startCallback()
    }

    private fun startPreview() {
        localVideo?.startPreview(preview)
        startCallback()
    }

    private fun stopCallback() {

        localVideo?.stopCallback()
    }

    fun destroy() {
        processingStartVideo = false
        // When no producer exists, nothing here is reset; only the pending-start flag above is
        // cleared.
        localVideo?.let { video ->
            video.destroy()
            isVideoOn = false
            preview = null
            stopCallback()
            localVideo = null
        }

    }

    fun getHeight(): Int {
        val height = localVideo?.let { video ->
            video.getPreviewHeight()
        } ?: 0

        return height
    }

    fun getVideoPreview(): TextureViewRenderer? {
        return preview
    }

    fun getWidth(): Int {
        val width = localVideo?.let { video ->
            video.getPreviewWidth()
        } ?: 0

        return width
    }

    fun isFrontFacingCameraEnabled(): Boolean {
        return localVideo?.isFrontFacingCameraEnabled() ?: false
    }

    fun pauseVideo(pause: Boolean) {
        localVideo?.setOnPause(pause)
    }

    fun prepare() {
        synchronized(this) {
            _prepare()
            // a start requested before the producer existed is carried out now
            if (processingStartVideo && isVideoOn.not()) {
                _start()
            }
        }
    }

    fun prepareCallback() {
        localVideo?.prepareCallback()

    }

    /**
     * When video is off, the request is dropped and pause is forced to false, so
     * setVideoPause(true) while off leaves isVideoPause false; an unchanged value returns without
     * notifying the wrapper.
     */
    fun setVideoPause(videoPause: Boolean) {

        if (isVideoOn.not()) {
            isVideoPause = false
            return
        } else if (isVideoPause == videoPause) {
            return
        }

        isVideoPause = videoPause
        ProjectWrapperHolder.onVideoPause(videoPause)
        localVideo?.setOnPause(videoPause)
    }

    fun setVideoScreen(videoScreen: WeakReference<IVideoScreen>) {
        this.videoScreen = videoScreen
    }

    fun start() {

        if (isVideoOn) {
            return
        }

        // Example: a start before prepare sets this flag, finds no producer and returns; prepare
        // later creates the producer and calls _start.
        processingStartVideo = true

        synchronized(this) {

            if (localVideo == null) {
                return
            }

            _start()
            processingStartVideo = false
        }
    }

    fun stop() {
        processingStartVideo = false

        if (!isVideoOn) {
            return
        }

        // Stopping keeps the producer and the preview for a later start; only destroy releases
        // them.
        isVideoOn = false

        stopCallback()

        ProjectWrapperHolder.videoOn(false)

        mainThread {
            videoScreen?.get()?.localVideoOff()
        }
    }

    fun toggleCamera(isFront: Boolean) {
        localVideo?.toggleCamera(isFront)
    }

}
