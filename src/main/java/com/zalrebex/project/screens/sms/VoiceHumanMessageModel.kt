package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.model.sms.ZangiMessage

/**
 * A voice message a person recorded (not a call log or call status entry), as queued in
 * VoiceManager.humanMessageArrayList when a conversation is shown.
 */
class VoiceHumanMessageModel(val message: ZangiMessage)
