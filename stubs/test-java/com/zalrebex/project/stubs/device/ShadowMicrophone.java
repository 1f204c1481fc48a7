package com.zalrebex.project.stubs.device;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * STAND-IN for the device's microphone and audio encoder behind MediaRecorder, on top of
 * Robolectric's ShadowMediaRecorder (which records nothing): the microphone hears a sound of the
 * level set by {@link #hear} (0..32767, silence by default), and stop() leaves at the output path a
 * file as long as the recording ran on the main looper's clock. The file's bytes stand for the
 * encoded audio; Robolectric's ShadowMediaPlayer is told its length, so the speaker (MediaPlayer)
 * plays it back for that long.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

    private static int level;
    private long startedAt = -1;

    /** The loudness the microphone picks up from now on. */
    public static void hear(int amplitude) {
        level = amplitude;
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected int getMaxAmplitude() {
        return startedAt < 0 ? 0 : level;
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (startedAt < 0 || getOutputPath() == null) {
            return;
        }
        int duration = (int) (SystemClock.uptimeMillis() - startedAt);
        startedAt = -1;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            byte[] audio = new byte[Math.max(1, duration) * 6];
            for (int i = 0; i < audio.length; i++) {
                audio[i] = (byte) (level == 0 ? 0 : (i * 31) ^ level);
            }
            out.write(audio);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }
}
