/*
 * A java.util.TimerTask that, when it fires, forwards two stored integer visibility values to a
 * delegate held through a WeakReference. The constructor captures both values, and run passes them
 * unchanged to executeTimerTask. If the reference is null or its target has been collected, run
 * does nothing.
 */
package com.zalrebex.project.screens.groupcall;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class TopAndBottomAnimationTimerTask extends TimerTask {
    private final int callInfoAndControllerTabsVisibility;
    /**
     * Held weakly so the scheduled task does not keep the delegate reachable. Once the delegate is
     * collected, later runs become no-ops.
     */
    private final WeakReference<TopAndBottomAnimationTimerTaskDelegate> delegate;
    private final int membersBottomTabLayoutVisibility;

    public TopAndBottomAnimationTimerTask(WeakReference<TopAndBottomAnimationTimerTaskDelegate> weakReference, int callInfoAndControllerTabsVisibility, int membersBottomTabLayoutVisibility) {
        this.delegate = weakReference;
        this.callInfoAndControllerTabsVisibility = callInfoAndControllerTabsVisibility;
        this.membersBottomTabLayoutVisibility = membersBottomTabLayoutVisibility;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        WeakReference<TopAndBottomAnimationTimerTaskDelegate> weakReference = this.delegate;
        if (weakReference != null) {
            TopAndBottomAnimationTimerTaskDelegate topAndBottomAnimationTimerTaskDelegate = weakReference.get();
            if (topAndBottomAnimationTimerTaskDelegate != null) {
                topAndBottomAnimationTimerTaskDelegate.executeTimerTask(this.callInfoAndControllerTabsVisibility, this.membersBottomTabLayoutVisibility);
            }
        }
    }
}
