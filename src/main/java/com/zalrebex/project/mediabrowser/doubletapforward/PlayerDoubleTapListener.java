/*
 * Double-tap gesture callbacks: start and upward progress must be implemented, while downward
 * progress and finish default to no-ops.
 */
package com.zalrebex.project.mediabrowser.doubletapforward;

public interface PlayerDoubleTapListener {

    void onDoubleTapStarted(float startX, float playerViewCenterY);

    void onDoubleTapProgressUp(float posX, float posY);

    default void onDoubleTapProgressDown(float posX, float posY) {
    }

    default void onDoubleTapFinished() {
    }
}
