/*
 * Loads the native library once and guards every other ProjectWrapper call except setRtmpCallBack
 * behind isJniLoaded. Calls made before loadJni finishes get a fixed fallback instead of reaching
 * native code. Most Int and Long methods fall back to -6, sendMessage and sendOutSms to -5, and
 * httpRequest, reconnect, getAudioBlockCountry and getLastCallTrafficBytes to -1. getAudioRate
 * falls back to 16000, blurBitmap and getLastEncryptionLog to null, getUrlByType to an empty
 * string, and Unit methods simply return. createPcmCertificates copies two PEM assets into the
 * data folder, which loadJni also passes to native init as the home directory.
 */
package com.zalrebex.project.core.wrapper


import android.content.res.AssetManager

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.utils.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Log tag for this file, equal to the object's simple name.
 */
private val TAG: String = ProjectWrapperHolder::class.java.simpleName

object ProjectWrapperHolder {

    /**
     * Set only inside loadJni, after both loadLibrary and native init have returned. If either
     * throws, the flag stays false and every guarded method keeps returning its fallback.
     */
    var isJniLoaded = false

    /**
     * Parent of the app's files directory, read from MainApplication.mainContext when the object
     * is first initialised. It serves as both the certificate destination and the native home
     * directory.
     */
    private val DATA_FOLDER = MainApplication.mainContext.filesDir.parent ?: ""

    /**
     * Each file is deployed separately, so a failure while copying public.pem does not stop
     * public-packet.pem from being deployed.
     */
    fun createPcmCertificates(assets: AssetManager) {
        deployCertFile(DATA_FOLDER, "public.pem", assets)
        deployCertFile(DATA_FOLDER, "public-packet.pem", assets)
    }

    /**
     * The unsynchronized check skips the lock once loading is done. The second check inside
     * synchronized stops two racing threads from loading the library and running init twice.
     */
    fun loadJni() {
        if (isJniLoaded) {
            return
        }

        synchronized(this) {
            if (!isJniLoaded) {
                System.loadLibrary("projectcore")
                // Native init runs with the data folder and today's log file name before the flag
                // is raised. A guarded method only forwards once this init has returned.
                ProjectWrapper.init(DATA_FOLDER, Log.getTodayLogName())
                isJniLoaded = true
            }
        }
    }

    /**
     * An existing file is never overwritten. An IOException is logged and any partial file is
     * deleted; if it happens mid-copy the streams are left open.
     */
    private fun deployCertFile(homeDirectory: String, certFileName: String, assets: AssetManager) {
        try {
            // The path is folder plus "/" plus name. With DATA_FOLDER "/d", the first target is
            // "/d/public.pem".
            val outputFileName = String.format("%s/%s", homeDirectory, certFileName)
            val file = File(outputFileName)
            if (!file.exists()) {
                val inputStream = assets.open(certFileName)
                val fileOutputStream = FileOutputStream(file)
                var len = 0
                val buffer = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1. A 2500-byte asset is written
                // as 1024, 1024 and 452 bytes.
                while (true) {
                    len = inputStream.read(buffer)
                    if (len != -1) {
                        fileOutputStream.write(buffer, 0, len)
                    } else {
                        break
                    }
                }
                inputStream.close()
                fileOutputStream.flush()
                fileOutputStream.close()
            }
        } catch (e: IOException) {
            Log.e(TAG, e.message, e)
            File(String.format("%s/%s", homeDirectory, certFileName)).delete()
        }
    }

    /**
     * Re-runs native init with paths the caller chooses, but only after loadJni has loaded the
     * library and run init once. Before that it does nothing.
     */
    fun init(homeDir: String?, logFilename: String?) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.init(homeDir, logFilename)
    }

    /**
     * Falls back to -1, not the -6 used by most methods, before loadJni.
     */
    fun httpRequest(username: String?, password: String?, file: String?): Int {
        if (!isJniLoaded) {
            return -1
        }
        return ProjectWrapper.httpRequest(username, password, file)
    }

    /**
     * Passes the millisecond value through unchanged and returns -1 before loadJni.
     */
    fun reconnect(ms: Int): Int {
        if (!isJniLoaded) {
            return -1
        }
        return ProjectWrapper.reconnect(ms)
    }

    /**
     * Pixel data and result are typed Any? and passed through without inspection. Returns null
     * before loadJni.
     */
    fun blurBitmap(imageData:Any?, width:Int, height:Int, step:Int, radius: Int, colorFilterA:Int) : Any? {
        if (!isJniLoaded) {
            return null
        }
        return ProjectWrapper.blurBitmap(imageData, width, height, step, radius, colorFilterA)
    }

    /**
     * Returns an empty string rather than null before loadJni, so the result is always a non-null
     * String.
     */
    fun getUrlByType(historyPage:Int) : String {
        if (!isJniLoaded) {
            return ""
        }
        return ProjectWrapper.getUrlByType(historyPage)
    }

    /**
     * This and the call-control methods that follow return -6 before loadJni. Any other value
     * comes straight from native code.
     */
    fun trying(
            phoneNumber: String?,
            accountId: String?,
            clinetName: String?,
            forwardOwnerId: String?,
            connectionId: Int
    ): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.trying(phoneNumber, accountId, clinetName, forwardOwnerId, connectionId)
    }

    fun hangupCall(callId: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.hangupCall(callId)
    }

    /**
     * All twelve arguments are forwarded in declaration order; the guard is the only logic here.
     */
    fun call(
            callee: String?,
            media: String?,
            session: String?,
            externalCallerId: String?,
            externalCalleeType: Int,
            callId: String?,
            platformId: String?,
            compatibility: Int,
            clientName: String?,
            ussd: String?,
            cname: String?,
            cimage: String?
    ): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.call(
            callee,
            media,
            session,
            externalCallerId,
            externalCalleeType,
            callId,
            platformId,
            compatibility,
            clientName,
            ussd,
            cname,
            cimage
        )
    }

    fun callVoip(
            callee: String?,
            media: String?,
            externalCallerId: String?,
            externalChannelId: Int,
            callId: String?,
            clientName: String?,
            compatibility: Int
    ): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.callVoip(
            callee,
            media,
            externalCallerId,
            externalChannelId,
            callId,
            clientName,
            compatibility
        )
    }

    fun acceptCall(
            from: String?,
            media: String?,
            platformId: String?,
            clientName: String?,
            compatibility: Int
    ): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.acceptCall(from, media, platformId, clientName, compatibility)
    }

    fun prepareCall(externalCallerId: String?, externalChannelId: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.prepareCall(externalCallerId, externalChannelId)
    }

    /**
     * Before loadJni this returns -6, not a connection state, so callers must tell that code apart
     * from a native answer.
     */
    fun isConnected(): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.isConnected()
    }

    /**
     * Unit methods such as this give the caller no sign that they were skipped before loadJni.
     */
    fun changeRoles(callId: String?) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.changeRoles(callId)
    }

    fun reTrying(): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.reTrying()
    }

    /**
     * Forwards all seventeen parameters unchanged; width, height, frame rate and bit rate are not
     * checked here.
     */
    fun start(
            callId: String?,
            channelId: Int,
            media: String?,
            server: String?,
            port: String?,
            ssrc: String?,
            localUser: String?,
            remoteHash: String?,
            email: String?,
            calleeId: String?,
            audioCodec: String?,
            videoCodec: String?,
            compatibility: Int,
            videoWidth: Int,
            videoHeight: Int,
            frameRate: Int,
            bitRate: Int
    ): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.start(
            callId,
            channelId,
            media,
            server,
            port,
            ssrc,
            localUser,
            remoteHash,
            email,
            calleeId,
            audioCodec,
            videoCodec,
            compatibility,
            videoWidth,
            videoHeight,
            frameRate,
            bitRate
        )
    }

    fun stop(): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.stop()
    }

    fun holdCall(callId: String?, holdOn: Boolean): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.holdCall(callId, holdOn)
    }

    /**
     * Logs msgId, msgInfo and command at info level, but only after the guard passes, so skipped
     * calls leave no log line.
     */
    fun sendServiceCall(msgId: String, msgInfo: String, command: Int) {
        if (!isJniLoaded) {
            return
        }
        Log.i(TAG, "sendServiceCall msgId = $msgId msgInfo = $msgInfo, command = $command")
        ProjectWrapper.sendServiceCall(msgId, msgInfo, command)
    }

    fun videoOn(on: Boolean): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.videoOn(on)
    }

    /**
     * Takes the Y, U and V planes as separate buffers, each with its length, plus a rotation.
     * Nothing here checks that the lengths fit width and height.
     */
    fun sendVideoBuf(width: Int, height:Int, y:ByteBuffer?,yLen:Int, u:ByteBuffer?,uLen:Int,v:ByteBuffer?,vLen:Int, rot:Int): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendVideoBuf(width, height, y, yLen, u, uLen, v, vLen, rot)
    }

    fun sendVideo(frame: ByteArray?, width: Int, height: Int, fmt: Int, rot: Int): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendVideo(frame, width, height, fmt, rot)
    }

    fun sendAudio(pcm: ByteArray?, len: Int) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.sendAudio(pcm, len)
    }

    fun closeCall(callId: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.closeCall(callId)
    }

    fun declineCall(callId: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.declineCall(callId)
    }

    /**
     * Uses -5 as its fallback before loadJni, as sendOutSms does, unlike the -6 of most other
     * methods.
     */
    fun sendMessage(data: ByteArray?, config: ByteArray?): Int {
        if (!isJniLoaded) {
            return -5
        }
        return ProjectWrapper.sendMessage(data, config)
    }

    /**
     * cleanRegistration goes to native code as is; the fallback before loadJni is -6.
     */
    fun unRegister(cleanRegistration: Boolean): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.unRegister(cleanRegistration)
    }

    fun getLastEncryptionLog(): String? {
        if (!isJniLoaded) {
            return null
        }
        return ProjectWrapper.getLastEncryptionLog()
    }


    fun sendOutSms(data: ByteArray?): Int {
        if (!isJniLoaded) {
            return -5
        }
        return ProjectWrapper.sendOutSms(data)
    }

    fun sendMessageSeen(packetId: String?) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.sendMessageSeen(packetId)
    }

    fun sendMessageBatch(messages: HashMap<String, String>?) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.sendMessageBatch(messages)
    }

    /**
     * The -6 fallback is returned as a Long here.
     */
    fun getEncriptionKey(isFirstId: Boolean): Long {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.getEncriptionKey(isFirstId)
    }

    fun sendCreateGroup(groupData: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendCreateGroup(groupData)
    }

    fun sendCancelMember(groupData: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendCancelMember(groupData)
    }

    fun sendAddConfMember(groupData: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendAddConfMember(groupData)
    }

    fun sendInviteMembersToJoinGroup(groupData: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendInviteMembersToJoinGroup(groupData)
    }

    fun sendJoinGroup(groupData: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendJoinGroup(groupData)
    }

    fun sendLeaveFromGroup(groupData: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendLeaveFromGroup(groupData)
    }

    fun sendKickMemberFromGroup(groupData: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendKickMemberFromGroup(groupData)
    }


    fun sendConfCallExistenceInGroup(groupData: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendCancelMember(groupData)
    }

    fun sendChangeGroupName(strJson: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendChangeGroupName(strJson)
    }


    fun  sendChangeGroupAvatar(strJson: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendChangeGroupAvatar(strJson)
    }

    fun sendStatusNumberList(strJson: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendStatusNumberList(strJson)
    }

    fun sendUserStatus(strJson: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendUserStatus(strJson)
    }

    fun sendTyping(strJson: String?, isOtherSide: Int): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendTyping(strJson, isOtherSide)
    }

    fun sendChangeInitiatorConference(strJson: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendChangeInitiatorConference(strJson)
    }


    fun sendCreateConference(strJson: String?, voip: Boolean): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendCreateConference(strJson, voip)
    }

    fun sendChatGroupINFO(strJson: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendChatGroupINFO(strJson)
    }

    fun sendDeleteSupperGroup(strJson: String?) {
        if (!isJniLoaded) {
            return
        }

        ProjectWrapper.sendDeleteSupperGroup(strJson)
    }

    fun sendDeliveryForMyMessageFromOtherDevice(strJson: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendDeliveryForMyMessageFromOtherDevice(strJson)
    }


    fun sendChangeRoleAndLeave(strJson: String?) {
        if (!isJniLoaded) {
            return
        }

        ProjectWrapper.sendChangeRoleAndLeave(strJson)
    }

    fun sendActivityNumberList(strJson: String?, lastListPacketId:Long) {
        if (!isJniLoaded) {
            return
        }

        ProjectWrapper.sendActivityNumberList(strJson, lastListPacketId)
    }

    /**
     * Forwards without checking isJniLoaded. It is the only method besides loadJni that reaches
     * ProjectWrapper before the library is marked loaded.
     */
    fun setRtmpCallBack(rtmpCallback: RtmpCallback?) {
        ProjectWrapper.setRtmpCallBack(rtmpCallback)
    }


    fun setSpeakerphoneOn(isSpeakerphoneOn: Boolean) : Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.setSpeakerphoneOn(isSpeakerphoneOn)
    }

    fun onNetChange(netState:Int) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.onNetChange(netState)
    }

    fun setAppState(isActive: Boolean): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.setAppState(isActive)
    }

    /**
     * The holder hands the map to native code without reading it. Before loadJni the map is left
     * untouched.
     */
    fun getTransferFilePaths(hashTable: HashMap<String, Any?>?) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.getTransferFilePaths(hashTable)
    }

    fun setVideoHandler(proxyVideoConsumerCallback: ProxyVideoConsumerCallback?) : Int{
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.setVideoHandler(proxyVideoConsumerCallback)
    }

    fun sendDtmf(callId: String?, dtmf: String?): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.sendDtmf(callId, dtmf)
    }

    fun getAudioBlockCountry(): Int {
        if (!isJniLoaded) {
            return -1
        }
        return ProjectWrapper.getAudioBlockCountry()
    }

    fun sendPartMessage(videoPartPacketId: String?): Int {
        if (!isJniLoaded) {
            return -6
        }

        return ProjectWrapper.sendPartMessage(videoPartPacketId)
    }

    /**
     * The -6 fallback comes back as a Long, as in getEncriptionKey.
     */
    fun getLastPacketTime(): Long {
        if (!isJniLoaded) {
            return -6
        }

        return ProjectWrapper.getLastPacketTime()
    }

    fun initVideoSession(videoWidth: Int, videoHeight:Int) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.initVideoSession(videoWidth, videoHeight)
    }

    /**
     * Uses -1 rather than -6 as its Long fallback.
     */
    fun getLastCallTrafficBytes(): Long {
        if (!isJniLoaded) {
            return -1
        }
        return ProjectWrapper.getLastCallTrafficBytes()
    }

    fun stopVideo(): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.stopVideo()
    }

    fun messageProcessEnd(packetId: String?) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.messageProcessEnd(packetId)
    }

    fun messageSeenAck(packetId: String?) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.messageSeenAck(packetId)
    }

    fun sendDeliveryMessage(packetId: String?) {
        if (!isJniLoaded) {
            return
        }
        ProjectWrapper.sendDeliveryMessage(packetId)
    }

    fun startVideo(): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.startVideo()
    }

    /**
     * pause is forwarded as is; returns -6 before loadJni.
     */
    fun onVideoPause(pause: Boolean): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.onVideoPause(pause)
    }

    /**
     * Both levels are forwarded without range checks.
     */
    fun initAudioProcess(level1: Int, level2: Int): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.initAudioProcess(level1, level2)
    }

    fun destroyAudioProcess(): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.destroyAudioProcess()
    }

    /**
     * Before loadJni this returns 16000 instead of an error code, so callers always get a positive
     * rate.
     */
    fun getAudioRate(): Int {
        if (!isJniLoaded) {
            return 16000
        }
        return ProjectWrapper.getAudioRate()
    }

    /**
     * Forwards the caller's buffer and length; returns -6 before loadJni.
     */
    fun getAudio(pcm: ByteArray?, len: Int): Int {
        if (!isJniLoaded) {
            return -6
        }
        return ProjectWrapper.getAudio(pcm, len)
    }

}
