/*
 * Static entry points, one for each PlayerDoubleTapListener callback. Each takes the listener
 * first, followed by the same coordinates the callback receives: a start position with the
 * player's vertical center, or a progress position.
 */
package com.zalrebex.project.mediabrowser.doubletapforward;

public abstract class DoubleTapNotifier {
    public static void notifyDoubleTapFinished(PlayerDoubleTapListener listener) {
    }

    public static void notifyDoubleTapStarted(PlayerDoubleTapListener listener, float startX, float playerViewCenterY) {
    }

    public static void notifyDoubleTapProgressUp(PlayerDoubleTapListener listener, float posX, float posY) {
    }

    public static void notifyDoubleTapProgressDown(PlayerDoubleTapListener listener, float posX, float posY) {
    }
}
