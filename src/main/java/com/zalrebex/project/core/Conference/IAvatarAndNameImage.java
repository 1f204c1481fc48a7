/*
 * Contract to set hold and mute state, read mute state, and start or stop a voice animation;
 * starting returns a boolean.
 */
package com.zalrebex.project.core.Conference;

public interface IAvatarAndNameImage {
    ConferenceMemberMuteState getMuteState();

    void setHoldState(ConferenceMemberHoldState conferenceMemberHoldState);

    void setMuteState(ConferenceMemberMuteState conferenceMemberMuteState);

    boolean startVoiceAnimation();

    void stopVoiceAnimation();
}
