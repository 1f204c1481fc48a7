/*
 * Callback contract for playback events, namely pause, play, time change and finish, each
 * receiving a MediaAutoPlayNextModel with message id and state.
 */
package com.zalrebex.project.voice.delegates;

import com.zalrebex.project.voice.MediaAutoPlayNextModel;

public interface MediaAutoPlayNextDelegate {
    void onPause(MediaAutoPlayNextModel statusUpdateModel);

    void onPlay(MediaAutoPlayNextModel mediaAutoPlayNextModel);

    void onPlayTimeChanged(MediaAutoPlayNextModel mediaAutoPlayNextModel);

    void playFinish(MediaAutoPlayNextModel mediaAutoPlayNextModel);
}
