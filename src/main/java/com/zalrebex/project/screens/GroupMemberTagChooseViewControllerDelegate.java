/*
 * Callbacks reporting that the member-tag chooser's data changed or a member was picked.
 */
package com.zalrebex.project.screens;

import android.text.Editable;

public interface GroupMemberTagChooseViewControllerDelegate {
    void groupMembersTagChooseViewDataSourceChanged();
    void didPickMemberForTag(Editable text);
}
