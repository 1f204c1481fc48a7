package com.zalrebex.project.extended;

import android.media.MediaPlayer;

/**
 * The media player of the in-app video gallery.
 */
public class ZangiMediaPlayer extends MediaPlayer {
}
