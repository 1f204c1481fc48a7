/*
 * Static helper that returns a new, default-constructed android.media.PlaybackParams on every
 * call.
 */
package com.zalrebex.project.core.ZFramework;

import android.media.PlaybackParams;

public abstract class PlaybackParamsFactory {
    public static PlaybackParams createPlaybackParams() {
        return new PlaybackParams();
    }
}
