/*
 * Plays the voice-message audio file for the id passed to prepare, through a lazily created
 * ZAVPlayer whose finish and play-time callbacks are forwarded to a weakly held delegate. prepare
 * must run before play so that audioUrl resolves to the right message path. play creates the
 * player or points it at the current URL, registers this manager as its delegate and starts it.
 * The read-only properties return 0, false or null when no player exists, and resset discards the
 * player and the id.
 */
package com.zalrebex.project.voice.managers

import com.zalrebex.project.core.ZFramework.ZAVPlayer
import com.zalrebex.project.core.ZFramework.ZAVPlayerDelegate
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.Path.PathType
import com.zalrebex.project.voice.delegates.VoicePlayManagerDelegate
import java.io.IOException
import java.lang.ref.WeakReference

class VoicePlayManager : ZAVPlayerDelegate {
    private var avPlayer: ZAVPlayer? = null

    private var playerId = ""

    var delegate: WeakReference<VoicePlayManagerDelegate>? = null

    /**
     * The first call builds the player and later calls point it at the current audioUrl, so a new
     * id from prepare takes effect. An IOException is logged and leaves avPlayer as it was: null
     * if construction failed, in which case play's safe calls do nothing.
     */
    private fun createPlayerIfNeeded() {
        try {
            val audioUrl = audioUrl
            if (avPlayer == null) {
                avPlayer = ZAVPlayer(audioUrl)
            } else {
                avPlayer?.changeUrl(audioUrl)
            }
        } catch (e: IOException) {
            Log.e(VoicePlayManagerKt.TAG, e.localizedMessage)
        }
    }

    /**
     * The player is stopped before the delegate is notified; because the delegate is held weakly,
     * get() may return null and the notice is dropped.
     */
    override fun audioPlayerDidFinishPlaying(player: ZAVPlayer, finished: Boolean) {
        avPlayer?.stop()
        delegate?.get()?.playFinish()
    }

    /**
     * The ".m4a" suffix is added only when the path lacks it, so a path ending "abc" becomes
     * "abc.m4a" while "abc.m4a" stays unchanged.
     */
    val audioUrl: String
        get() {
            val path = PathManager.getMessagePath(playerId, PathType.voice)
            val endWith = ".m4a"
            var url = path
            if (!path.endsWith(endWith)) {
                url += endWith
            }
            return url
        }

    val currentTime: Long
        get() {
            return avPlayer?.currentTime ?: 0L
        }

    val fileDuration: Long
        get() {
            // With no player yet, the duration is read from the plain message path, which does not
            // pass through audioUrl's suffix step.
            return avPlayer?.duration ?: ZFileManager.getFileDuration(PathManager.getMessagePath(playerId, PathType.voice))
        }

    val pausedTime: Int?
        get() = avPlayer?.pausedTime

    val isPause: Boolean
        get() = avPlayer?.isPause ?: false

    val isPlaying: Boolean
        get() = avPlayer?.isPlaying ?: false

    override fun onPlayTimeChanged(time: Long) {
        delegate?.get()?.onPlayTimeChanged(time)
    }

    fun pause() {
        avPlayer?.pause()
    }

    fun play(position: Int? = null) {
        createPlayerIfNeeded()
        // The delegate is set again on every play and held weakly, so the player does not keep
        // this manager alive.
        avPlayer?.delegate = WeakReference(this)
        avPlayer?.play(position)
    }

    fun prepare(id: String) {
        playerId = id
    }

    /**
     * After this, the next play builds a fresh ZAVPlayer, and prepare must run again to set an id.
     */
    fun resset() {
        stop()
        avPlayer = null
        playerId = ""
    }

    fun setCurrentTime(time: Long) {
        avPlayer?.setCurrentTime(time)
    }

    fun stop() {
        avPlayer?.let {
            // A player that does not report isPlaying gets no stop call.
            if (it.isPlaying) {
                avPlayer?.stop()
            }
        }
    }
}
