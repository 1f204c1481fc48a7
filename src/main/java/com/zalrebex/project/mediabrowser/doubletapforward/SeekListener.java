/*
 * Signals reaching the video's start or end; DefaultImpls holds static empty versions taking the
 * listener as $this.
 */
package com.zalrebex.project.mediabrowser.doubletapforward;

public interface SeekListener {

    void onVideoStartReached();

    void onVideoEndReached();

    static final class DefaultImpls {
        public static void onVideoStartReached(SeekListener $this) {
        }

        public static void onVideoEndReached(SeekListener $this) {
        }
    }
}
