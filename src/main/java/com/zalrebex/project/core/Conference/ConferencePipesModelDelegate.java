/*
 * Callback interface with one method, which receives a ConferenceNoCallMember to remove.
 */
package com.zalrebex.project.core.Conference;

import com.zalrebex.project.core.model.ConferenceNoCallMember;

public interface ConferencePipesModelDelegate {
    void removeNoCallMember(ConferenceNoCallMember conferenceNoCallMember);
}
