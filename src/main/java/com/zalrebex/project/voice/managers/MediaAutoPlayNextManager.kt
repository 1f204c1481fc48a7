/*
 * Plays one conversation's voice messages in order through a single shared ZAVPlayer and moves on
 * to the next one when a clip ends. The object keeps two parallel lists, database ids and
 * messages, which getAllVoiceFromDB refills in sorted order. play sets playerId and message,
 * builds a fresh player for the derived file path and registers this object as the player's
 * delegate. When the player reports a finished clip, audioPlayerDidFinishPlaying posts a finish
 * notification and calls playNextVoiceIfNeeded, which finds lastMessageId in the lists, reloading
 * them first if needed, and plays the entry after it. Progress, pause and start events go out
 * through NotificationCenter tagged with playerId.
 */
package com.zalrebex.project.voice.managers

import android.media.AudioManager
import android.text.TextUtils
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.ZAVPlayer
import com.zalrebex.project.core.ZFramework.ZAVPlayerDelegate
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.managers.StealthManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.Path.PathType
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.voice.MediaAutoPlayNextModel
import com.zalrebex.project.voice.delegates.MediaAutoPlayNextDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.lang.ref.WeakReference

object MediaAutoPlayNextManager : ZAVPlayerDelegate {

    var avPlayer: ZAVPlayer? = null
    private var playerId: String = ""

    /**
     * Parallel to voiceMsg: index i of both lists refers to the same message, which playNextVoice
     * relies on when it reads voiceMsg at an index found in this list.
     */
    var voiceMessageDBId = ArrayList<Long>()
    var voiceMsg = ArrayList<ZangiMessage>()
    var delegateConversation: WeakReference<MediaAutoPlayNextDelegate>? = null
    var delegateVoiceItem: WeakReference<MediaAutoPlayNextDelegate>? = null

    var isPlayingLastVoice: Boolean = false
    /**
     * True once the lists have been loaded. getAllVoiceFromDB does nothing while it is set, so
     * callers clear it to force a reload.
     */
    var isTaken = false
    /**
     * Database id of the clip started last by playNextVoice, and the starting point for finding
     * the next clip.
     */
    var lastMessageId: Long = 0
    var message: ZangiMessage? = null

    /**
     * Each call stops and releases the previous player and makes a new one for audioUrl, so play
     * must set playerId and message before calling it.
     */
    private fun createPlayerIfNeeded() {
        try {
            val audioUrl = this.audioUrl
            Log.i("haaaaaykvv", "     audioUrl     " + audioUrl);

            stop()
            avPlayer?.release()
            Log.i("chap", "     audioUrl1     " + System.currentTimeMillis());
            avPlayer = ZAVPlayer(audioUrl)
            Log.i("chap", "     audioUrl2     " + System.currentTimeMillis());
        } catch (e: IOException) {
            Log.e("TAG", e.localizedMessage)
        }
    }

    /**
     * Resets only when a clip is playing or paused; otherwise the player is left as it is.
     */
    fun cancelVoice() {
        if (isPlaying || isPause) {
            resset()
        }
    }

    /**
     * Picks the entry after messageId, or the same entry if messageId is already last. Example:
     * with ids [10, 20, 30] and messageId 20, index 1 becomes 2, isPlayingLastVoice turns true and
     * the message for id 30 is played.
     */
    fun playNextVoice(messageId: Long?) {
        var index = voiceMessageDBId.indexOf(messageId)
        if (index <= voiceMessageDBId.size - 1) {
            if (index != voiceMessageDBId.size - 1) {
                index += 1
            }
            isPlayingLastVoice = index == voiceMessageDBId.size - 1

            val message = voiceMsg[index]
            if (message.msgId != null) {
                play(msg = message, id = message.msgId!!)

                if (voiceMessageDBId.size > index) {
                    lastMessageId = voiceMessageDBId[index]
                }
            }
        }
    }

    /**
     * Runs only while a conversation is open. If lastMessageId is found and is not last, the next
     * clip plays at once. Otherwise the lists are reloaded from storage and the check is repeated
     * in the callback, so clips stored after the last load can still follow.
     */
    fun playNextVoiceIfNeeded() {
        if (ConversationManager.getCurrentConversation() != null) {
            if (voiceMessageDBId.indexOf(lastMessageId) != -1) {
                if (voiceMessageDBId.lastIndexOf(lastMessageId) != voiceMessageDBId.size - 1) {
                    playNextVoice(lastMessageId)
                } else {
                    isTaken = false
                    getAllVoiceFromDB(ConversationManager.getCurrentJid() ?: "") {
                        if (voiceMessageDBId.lastIndexOf(lastMessageId) != voiceMessageDBId.size - 1) {
                            playNextVoice(lastMessageId)
                        }
                    }
                }
            } else {
                isTaken = false
                getAllVoiceFromDB(ConversationManager.getCurrentJid() ?: "") {
                    if (voiceMessageDBId.lastIndexOf(lastMessageId) != voiceMessageDBId.size - 1) {
                        playNextVoice(lastMessageId)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the lists are already loaded or no conversation is open, and in those
     * cases completition is not called. The storage query runs on the IO dispatcher.
     */
    fun getAllVoiceFromDB(jid: String, completition: (() -> Unit)? = null) {
        if (!isTaken) {
            if (ConversationManager.getCurrentConversation() != null) {
                GlobalScope.launch(Dispatchers.IO) {
                    // Both lists are cleared and refilled on the main thread after the query, so
                    // readers there never see them part-filled.
                    val taskList = StorageService.getConversationVoiceFiles(jid)
                    // Sorting with ZangiMessage's compareTo fixes the play order that the
                    // next-clip index steps follow.
                    taskList.sortWith(Comparator { message1, message2 -> message1.compareTo(message2!!) })

                    withContext(Dispatchers.Main) {
                        voiceMessageDBId.clear()
                        voiceMsg.clear()
                        for (message in taskList) {
                            voiceMessageDBId.add(message.id)
                            voiceMsg.add(message)
                        }
                    }
                    // These run after the main-thread block returns, so completition is invoked on
                    // the IO dispatcher, not on the main thread.
                    isTaken = true
                    completition?.invoke()
                }
            }
        }
    }

    /**
     * Returns the id just before messageId in sorted order, or -1 when messageId is first or not
     * in the list. Example: with ids [10, 20, 30], 20 gives 10 and 10 gives -1.
     */
    fun getPreviousItem(messageId: Long): Long {
        val index = voiceMessageDBId.indexOf(messageId)
        if (index == -1 || index == 0) {
            return -1
        } else {
            return voiceMessageDBId[index - 1]
        }
    }

    /**
     * integer is passed to the player's play call as given. The order matters: prepare and message
     * feed audioUrl, which createPlayerIfNeeded reads, and the delegate is set before playback so
     * finish and time callbacks reach this object. The saved VOICE_SPEED_SIZE value, or 1 when
     * unset, is applied after the start. Any media playing through the record service is paused,
     * and a toast is shown when the music stream volume is 0.
     */
    fun play(integer: Int? = null, msg: ZangiMessage, id: String) {
        Log.i("MediaAutoPlayNextManager", "$id voice preparing ...")
        prepare(id)
        message = msg
        createPlayerIfNeeded()
        avPlayer?.delegate = WeakReference(this)
        avPlayer?.play(integer)
        changeSpeed(ZangiConfigurationService.getFloat("VOICE_SPEED_SIZE", 1f))
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.VOICE_PLAY, MediaAutoPlayNextModel(playerId))
        WakeLockManager.turnOnWakeLock()
        if (BaseScreen.getRecordService().getMediaPlayState() == MediaRecordAndPlay.MediaState.IN_PLAY) {
            BaseScreen.getRecordService().pauseMedia()
        }
        val volume = SystemServiceManager.audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (volume == 0) {
            BaseScreen.showCustomToast(
                MainApplication.getMainContext(), MainApplication.getMainContext().resources.getString(
                    StringResourceIds.please_turn_the_volume_up))
        }
    }

    fun changeSpeedIfNeeded(speed: Float) {
        if (isPlaying) {
            changeSpeed(speed)
        }
    }

    fun changeSpeed(speed: Float) {
        avPlayer?.changeSpeed(speed)
    }

    fun prepare(id: String) {
        playerId = id
    }

    /**
     * The wake lock is released even when nothing is playing, but VOICE_PAUSE is posted only if
     * the player was playing.
     */
    fun pause() {
        WakeLockManager.release()
        if (avPlayer != null && avPlayer!!.isPlaying) {
            avPlayer?.pause()
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.VOICE_PAUSE, MediaAutoPlayNextModel(playerId))
        }
    }

    /**
     * Drops the player reference and clears playerId, so isPlaying, isPause and currentTime fall
     * back to their defaults.
     */
    fun resset() {
        stop()
        avPlayer = null
        playerId = ""
    }

    /**
     * Stops only a playing player. A paused one keeps its state, and the player is not released
     * here.
     */
    fun stop() {
        WakeLockManager.release()
        if (avPlayer != null && avPlayer!!.isPlaying) {
            avPlayer?.stop()
        }
    }

    fun setCurrentTime(time: Long) {
        avPlayer?.setCurrentTime(time)
    }

    val isPause: Boolean
        get() = avPlayer?.isPause ?: false

    /**
     * With a player, the duration comes from it. Otherwise it is read from the voice file stored
     * for playerId.
     */
    val fileDuration: Long
        get() {
            var duration = 0L
            if (avPlayer != null) {
                duration = avPlayer!!.duration
            } else {
                val messagePath = PathManager.getMessagePath(playerId, PathType.voice)
                duration = ZFileManager.getFileDuration(messagePath).toLong()
            }
            return duration
        }

    /**
     * Uses the message's own filePath when set. Otherwise incoming messages get a path built from
     * the message, and all others get one built from playerId. The result always ends in .m4a: a
     * path like voice/abc becomes voice/abc.m4a, while voice/abc.m4a stays as it is.
     */
    val audioUrl: String
        get() {
            var filePath = message?.filePath
            if(TextUtils.isEmpty(filePath)) {
                filePath = if (message != null && message!!.isIncoming) PathManager.getMessagePath(message)
                else PathManager.getMessagePath(playerId, PathType.voice)
            }
            filePath = if(filePath!!.endsWith(".m4a"))filePath else "${filePath}.m4a"
            return filePath
        }

    val pausedTime: Int?
        get() = avPlayer?.pausedTime

    val url: String
        get() = avPlayer?.url ?: ""

    val isPlaying: Boolean
        get() = avPlayer?.isPlaying ?: false

    val currentTime: Long
        get() = avPlayer?.currentTime ?: 0

    /**
     * Called by the player when a clip ends. Incoming messages are added to StealthManager's
     * queue. The finish notification carries isPlayDone, and only a clip that played through, with
     * isPlayDone true, starts the next one.
     */
    override fun audioPlayerDidFinishPlaying(player: ZAVPlayer, isPlayDone: Boolean) {
        avPlayer?.stop()

        if (message != null && message!!.isIncoming) {
            StealthManager.addMsgToStealthQueue(message)
        }
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.VOICE_PLAY_FINISH, MediaAutoPlayNextModel(playerId, null, isPlayDone))

        if (isPlayDone) {
            playNextVoiceIfNeeded()
        }
    }

    /**
     * VOICE_PLAY_80_PERCENT is posted on every tick at or past 80% of the duration, so listeners
     * may get it more than once per clip. Example: time 8000 of 10000 gives 80.0 and posts it,
     * while a zero duration skips the check. VOICE_TIME_CHANGE is posted on every tick.
     */
    override fun onPlayTimeChanged(playerTime: Long) {
        val fileDuration: Long = avPlayer?.duration ?: 0
        if (fileDuration > 0) {
            val percent: Double = (playerTime / fileDuration.toDouble()) * 100
            if (percent >= 80) {
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.VOICE_PLAY_80_PERCENT, playerId)
            }
        }
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.VOICE_TIME_CHANGE, MediaAutoPlayNextModel(playerId, playerTime))
    }
}
