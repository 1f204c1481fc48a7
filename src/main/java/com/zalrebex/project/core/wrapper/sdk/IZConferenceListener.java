/*
 * Callbacks for a conference client: create and join responses carry a result code and a
 * transaction id, while the leave response carries only a result. Participant join and leave
 * events carry the changed participant, the full list and a transaction id, and property updates
 * carry sender, participant and property. Other methods report errors, session expiry, recovery,
 * unresponsiveness, incoming values and voice activity.
 */
package com.zalrebex.project.core.wrapper.sdk;

import java.util.List;

public interface IZConferenceListener {
    void firstAudio();
    void systemError(int code);
    void responseCreateAudioCall(String audioCallId, int result, int transactionId);
    void responseJoinAudioCall(int result, ZConferenceParticipant[] participants, int transactionId);
    void responseLeaveAudioCall(int result);
    void sessionExpired();
    void connectionRecovered();
    void unresponsive(int transactionId);
    void participantJoined(ZConferenceParticipant participant, List<ZConferenceParticipant> participants, int transactionId);
    void participantLeft(ZConferenceParticipant participant, List<ZConferenceParticipant> participants, int transactionId);
    void propertyUpdated(ZConferenceParticipant sender, ZConferenceParticipant participant, int propertyId, String propertyName);
    void receiveInt(int value, ZConferenceParticipant sender);
    void receiveString(String value, ZConferenceParticipant sender);
    void receiveBroadcastInt(int value, ZConferenceParticipant sender);
    void voiceActivity(ZConferenceActiveUserUnit[] activeList);
}
