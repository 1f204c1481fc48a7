package com.zalrebex.project.interfaces

import com.zalrebex.project.screens.ChatSensor

/**
 * What the chat screen does when the proximity sensor reports the phone near or far.
 */
interface ChatSensorPresenterListener {
    fun setRecordFromMode(mode: ChatSensor.RECORD_FROM)
    fun isNear()
    fun isFar()
    fun stopRecord()
    fun updatePlayItems()
}
