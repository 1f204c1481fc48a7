/*
 * Operations a conference call view model offers. They add and remove members by number string,
 * record per-number hold and mute flags, and track members who are not in the call. They also
 * react to call lifecycle and voice activity events.
 */
package com.zalrebex.project.core.Conference;

import com.zalrebex.project.core.model.ConferenceNoCallMember;
import com.zalrebex.project.core.utils.ConferenceVoiceActivityUser;

import java.util.HashMap;
import java.util.List;

public interface IConferenceCallViewModel {
    void addConferenceCallMembers(List<String> members);

    void addCurrentMembersToGroupCall(List<String> members);

    void addHoldMembers(String number, boolean isHold);

    void addMuteMembers(String number, boolean isMute);

    void addNoCallMember(ConferenceNoCallMember conferenceNoCallMember);

    /**
     * Unlike the other add methods, members arrive here as maps from string keys to object values
     * rather than as plain strings.
     */
    void addmembersToGroupCall(List<? extends HashMap<String, Object>> members);

    void closeCall();

    void conferenceConnectionLost();

    void connectionRecovered();

    void onInCall();

    void onVoiceActivity(List<ConferenceVoiceActivityUser> users);

    void removeConferenceCallMember(String number);

    void removeMemberPreviewWithNumber(String number);

    void showMuteAlert();
}
