/*
 * Lets a refresh of recent groups build a result list from new recents by action and flag, apply
 * that list afterwards, toggle progress, and check whether its fragment or screen is gone.
 */
package com.zalrebex.project.screens.recent;

import com.zalrebex.project.core.model.recent.ZangiRecentGroup;

import java.util.List;

public interface UpdateAllRecentGroupDelegate {
    List<ZangiRecentGroup> smailListInUpdateAllRecent(
            List<? extends ZangiRecentGroup> newRecents,
            String action,
            boolean resultFlag
    );

    void logicOnPostExecute(List<? extends ZangiRecentGroup> list, String action);

    void progressGone();
    void progressVisible(boolean textVisible);
    boolean fragmentIsDetached();
    boolean baseScreenIsDestroyed();
}
