/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
 * on Maven Central. It holds only what the app uses: the playback listener a player reports to.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
