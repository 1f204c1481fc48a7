/*
 * Single entry point for one call's video that forwards each request to a local-camera half and a
 * remote-stream half. Lifecycle calls reach both halves: prepare, then start per side, then stop
 * (remote first) and destroy. Pause, camera-facing and callback-preparation requests are also
 * written to a VideoSessionState before they reach the local half.
 */
package com.zalrebex.project.core.signal

import com.zalrebex.project.core.media.video.NativeGL20RendererYUV
import com.zalrebex.project.core.media.video.camera.TextureViewRenderer
import java.lang.ref.WeakReference

class VideoSession {

    private val remoteVideo = VideoSessionRemote()
    private val localVideo = VideoSessionLocal()

    private val option = VideoSessionState()

    fun destroy() {
        remoteVideo.destroy()
        localVideo.destroy()
    }

    /**
     * Width and height come from the local camera preview, not the remote stream, and are 0 when
     * no local producer exists.
     */
    fun getHeight(): Int {
        return localVideo.getHeight()
    }

    fun getLocalVideoPreview(): TextureViewRenderer? {
        return localVideo.getVideoPreview()
    }

    fun getRemoteVideoPreview(): NativeGL20RendererYUV? {
        return remoteVideo.getVideoPreview()
    }

    fun getWidth(): Int {
        return localVideo.getWidth()
    }

    fun isFrontFacingCameraEnabled(): Boolean {
        return localVideo.isFrontFacingCameraEnabled()
    }

    fun isLocalVideoOn(): Boolean {
        return localVideo.isVideoOn
    }

    fun isLocalVideoPause(): Boolean {
        return localVideo.isVideoPause
    }

    fun isRemoteVideoOn(): Boolean {
        return remoteVideo.isVideoOn()
    }

    fun isRemoteVideoPause(): Boolean {
        return remoteVideo.isVideoPause()
    }

    /**
     * Records the choice and pauses the producer directly, without setLocalVideoPause's video-on
     * check, isVideoPause flag or wrapper notification.
     */
    fun pauseLocalVideo(pause: Boolean) {
        option.setPauseLocalVideo(pause)
        localVideo.pauseVideo(pause)
    }

    fun prepare() {
        remoteVideo.prepare()
        localVideo.prepare()
    }

    fun prepareLocalVideoCallback() {
        option.setPreparedLocalVideoCallback(true)
        localVideo.prepareCallback()
    }

    fun setLocalVideoPause(pause: Boolean) {
        localVideo.setVideoPause(pause)
    }

    fun setRemoteVideoOff() {
        remoteVideo.setVideoOff()
    }

    fun setRemoteVideoPause(videoPause: Boolean) {
        remoteVideo.setVideoPause(videoPause)
    }

    /**
     * Each half gets its own weak reference to the same screen, so neither half keeps the screen
     * alive.
     */
    fun setVideoScreen(screen: IVideoScreen) {
        remoteVideo.setVideoScreen(WeakReference(screen))
        localVideo.setVideoScreen(WeakReference(screen))
    }

    fun startLocalVideo() {
        localVideo.start()
    }

    fun startRemoteVideo() {
        remoteVideo.start()
    }

    fun stop() {
        stopRemoteVideo()
        stopLocalVideo()
    }

    fun stopLocalVideo() {
        localVideo.stop()
    }

    fun stopRemoteVideo() {
        remoteVideo.stop()
    }

    fun toggleCamera(isFront: Boolean) {
        option.setFacingCamera(isFront)
        localVideo.toggleCamera(isFront)
    }

}
