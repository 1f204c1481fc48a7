/*
 * Mute service contract: read a Mute or MuteType by number or by Conversation, mute with a given
 * MuteType or unmute, each returning a boolean, and start a mute check timer for one conversation
 * or with no argument, or stop it.
 */
package com.zalrebex.project.core.services;

import com.zalrebex.project.core.model.mute.Mute;
import com.zalrebex.project.core.model.sms.Conversation;

public interface IZangiMuteService extends IBaseService {
    Mute getMute(String number);
	Mute getMute(Conversation conversation);
    boolean muteConversation(Conversation conversation, Mute.MuteType muteTime);
	Mute.MuteType getMutedType(Conversation conversation);
	Mute.MuteType getMutedType(String number);
	boolean unMuteConversation(Conversation conversation);
    void startMuteCheckTimer(Conversation conversation);
    void startMuteCheckTimer();
    void stopMuteCheckTimer();
}
