/*
 * A mutable holder with plain getters and setters and no checks. It pairs a flag for whether a
 * member can be added with an optional ConferenceMemberPreview marked for removal.
 */
package com.zalrebex.project.screens.groupcall;

import com.zalrebex.project.core.Conference.ConferenceMemberPreview;

public final class ConferenceVoiceActivityCheckerBean {
    private boolean canAddMember;
    /**
     * Stays null until it is set, and the setter also accepts null, so readers must check it
     * before use.
     */
    private ConferenceMemberPreview memberForRemove;

    public final boolean getCanAddMember() {
        return this.canAddMember;
    }

    public final ConferenceMemberPreview getMemberForRemove() {
        return this.memberForRemove;
    }

    public final void setCanAddMember(boolean canAddMember) {
        this.canAddMember = canAddMember;
    }

    public final void setMemberForRemove(ConferenceMemberPreview conferenceMemberPreview) {
        this.memberForRemove = conferenceMemberPreview;
    }
}
