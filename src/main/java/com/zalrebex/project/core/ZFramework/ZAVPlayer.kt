/*
 * Wraps an Android MediaPlayer that is prepared synchronously from a URL, and reports progress and
 * completion to a weakly held delegate. play starts a repeating timer whose ticks forward the
 * current position while audio plays, and pause, stop and release cancel it. changeUrl reuses the
 * player through resset, which stops and resets it. If preparing the new source fails, it falls
 * back to building a new player.
 */
package com.zalrebex.project.core.ZFramework

import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build

import com.zalrebex.project.core.utils.Log

import java.io.IOException
import java.lang.ref.WeakReference

class ZAVPlayer(url: String) {
    private var avPlayer: MediaPlayer? = null
    private var playTimer: ZTimer? = null
    private var isPlayerPause = false
    var url: String? = null
    var pausedTime: Int? = null
    /**
     * Held weakly, so the player never keeps the delegate alive; callbacks are skipped once it is
     * collected.
     */
    var delegate: WeakReference<ZAVPlayerDelegate>? = null

    /**
     * A failed setup is only logged and leaves avPlayer null, so playback calls reach no player
     * and currentTime and duration read 0.
     */
    init {
        try {
            createPlayer(url)
        } catch (e: Exception) {
            Log.e("ZAVPlayer", e.localizedMessage)
        }
    }

    companion object {
        private const val TAG = "ZAVPlayer"
    }
    val isPause: Boolean
        get() = isPlayerPause

    @Throws(IOException::class)
    private fun createPlayer(url: String) {
        try {
            avPlayer = MediaPlayer().apply {
                setDataSource(url)
            }
            avPlayer?.setVolume(1.0f, 1.0f)
            avPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // prepare blocks until the source is ready; on failure the half-built player is
            // released and the exception is rethrown to the caller.
            avPlayer?.prepare()
            avPlayer?.seekTo(0)
            avPlayer?.setOnCompletionListener {
                audioPlayerDidFinishPlaying(true)
            }
            this.url = url
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "createPlayer error: " + e.localizedMessage)
            avPlayer?.release()
            avPlayer = null
            throw e
        }
    }

    private fun failedToChangeUrl(url: String) {
        try {
            createPlayer(url)
        } catch (e: Exception) {
            Log.e(TAG, "failedToChangeUrl create player error: " + e.localizedMessage)
        }
    }

    private fun invalidatePlayTime() {
        playTimer?.invalidate()
        playTimer = null
    }

    private fun startPlayTimer() {
        if (playTimer == null) {
            // Scheduled with 0.01 and repeat true only if no timer exists, so calling play again
            // does not stack timers.
            playTimer = ZTimer.schedule(0.01, true) {
                playTimerFired()
            }
        }
    }

    fun audioPlayerDidFinishPlaying(success: Boolean) {
        delegate?.get()?.audioPlayerDidFinishPlaying(this, success)
    }

    /**
     * Takes effect only on API 23 and later and only while playing; otherwise the call is ignored,
     * and errors are logged rather than thrown.
     */
    fun changeSpeed(speed: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (avPlayer?.playbackParams != null && isPlaying) {
                    avPlayer?.let {
                        it.playbackParams = PlaybackParams().setSpeed(speed)
                    }
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "IllegalStateException: " + e.message)
            } catch (e: Exception) {
                Log.e(TAG, "Exception: " + e.message)
            }
        }
    }

    fun changeUrl(myUrl: String?) {
        if (myUrl == null) {
            Log.e(TAG, "Can't change url of player, because url is null")
            return
        }
        // resset stops playback, clears url and resets the same MediaPlayer to its idle state so
        // it can take a new data source.
        resset()
        try {
            avPlayer?.setDataSource(myUrl)
            avPlayer?.setVolume(1.0f, 1.0f)
            avPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            avPlayer?.prepare()
            avPlayer?.seekTo(0)
            avPlayer?.setOnCompletionListener {
                audioPlayerDidFinishPlaying(true)
            }
            url = myUrl
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "changeUrl error: " + e.localizedMessage)
            // Releases the old player, then builds a new MediaPlayer.
            avPlayer?.release()
            avPlayer = null
            failedToChangeUrl(myUrl)
        }
    }

    val currentTime: Long
        get() = avPlayer?.currentPosition?.toLong() ?: 0

    val duration: Long
        get() = avPlayer?.duration?.toLong() ?: 0

    val isPlaying: Boolean
        get() = avPlayer?.isPlaying ?: false

    fun pause() {
        pausedTime = avPlayer?.currentPosition
        avPlayer?.pause()
        isPlayerPause = true
        invalidatePlayTime()
    }

    /**
     * resumeTime is in milliseconds, the unit MediaPlayer.seekTo takes; pausedTime from pause is
     * in the same unit.
     */
    fun play(resumeTime: Int? = null) {
        pausedTime = null
        startPlayTimer()
        if (resumeTime != null) {
            avPlayer?.seekTo(resumeTime)
        }
        avPlayer?.start()

        isPlayerPause = false
    }

    fun playTimerFired() {
        if (avPlayer?.isPlaying == true) {
            delegate?.get()?.onPlayTimeChanged(currentTime)
        }
    }

    fun resset() {
        stop()
        avPlayer?.reset()
    }

    /** Frees the native player; the object does nothing afterwards. */
    fun release() {
        invalidatePlayTime()
        avPlayer?.release()
        avPlayer = null
    }

    /**
     * The delegate hears the new position at once instead of waiting for the next timer tick.
     */
    fun setCurrentTime(progress: Long) {
        avPlayer?.seekTo(progress.toInt())
        delegate?.get()?.onPlayTimeChanged(progress)
    }

    fun stop() {
        pausedTime = null
        // Only a player that was actually playing reports completion, with success false; url is
        // cleared in either case.
        if (avPlayer != null && avPlayer?.isPlaying == true) {
            avPlayer?.stop()
            audioPlayerDidFinishPlaying(false)
        }
        url = null
        invalidatePlayTime()
        isPlayerPause = false
    }
}
