/*
 * Callbacks for a data-source change, and for choosing a group member together with a string.
 */
package com.zalrebex.project.bottomPanel;

import com.zalrebex.project.core.model.sms.GroupMember;

public interface GroupMemberTagChooseViewDelegate {
    void dataSourceChanged();

    void didSelect(GroupMember groupMember, String str);
}
