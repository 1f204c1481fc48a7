/*
 * Player callbacks: playback finished, with a success flag, and a long play-time update.
 */
package com.zalrebex.project.core.ZFramework;

public interface ZAVPlayerDelegate {
    void audioPlayerDidFinishPlaying(ZAVPlayer player, boolean successfully);

    void onPlayTimeChanged(long playTime);
}
