/*
 * A package-private callback that receives the two visibility integers stored by a
 * TopAndBottomAnimationTimerTask when that task fires.
 */
package com.zalrebex.project.screens.groupcall;

interface TopAndBottomAnimationTimerTaskDelegate {
    void executeTimerTask(int callInfoAndControllerTabsVisibility, int membersBottomTabLayoutVisibility);
}
