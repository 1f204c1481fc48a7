package com.zalrebex.project.stubs.device;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;

import androidx.camera.video.AudioStats;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.OutputOptions;
import androidx.camera.video.OutputResults;
import androidx.camera.video.PendingRecording;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.RecordingStats;
import androidx.camera.video.VideoRecordEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the phone's video encoder and muxer behind CameraX's Recorder (Robolectric's
 * MediaCodec has no input surface, so the real Recorder cannot encode): a recording started with
 * prepareRecording(...).start(...) reports VideoRecordEvent.Start to its listener; when it is
 * stopped, the output file gets an MPEG-4 file (its header, then bytes for as long as the
 * recording ran on the main looper's clock, standing for the encoded frames) and the listener
 * hears VideoRecordEvent.Finalize. Robolectric's ShadowMediaMetadataRetriever is told the video's
 * size and length. Needs @Config(instrumentedPackages = "androidx.camera.video").
 */
@Implements(Recorder.class)
public class ShadowVideoRecorder {

    private static long lastId;
    private PendingRecording pending;
    private long startedAt;

    @Implementation
    protected Recording start(PendingRecording recording) {
        pending = recording;
        startedAt = SystemClock.uptimeMillis();
        VideoRecordEvent event = event("start", ClassParameter.from(OutputOptions.class, recording.getOutputOptions()),
                ClassParameter.from(RecordingStats.class, stats(0, 0)));
        recording.getListenerExecutor().execute(() -> recording.getEventListener().accept(event));
        return ReflectionHelpers.callStaticMethod(Recording.class, "from",
                ClassParameter.from(PendingRecording.class, recording), ClassParameter.from(long.class, ++lastId));
    }

    @Implementation
    protected void stop(Recording recording, int error, Throwable cause) {
        PendingRecording finished = pending;
        if (finished == null) {
            return;
        }
        pending = null;
        long duration = SystemClock.uptimeMillis() - startedAt;
        File file = ((FileOutputOptions) finished.getOutputOptions()).getFile();
        writeVideo(file, duration, 1920, 1080);
        VideoRecordEvent event = event("finalize", ClassParameter.from(OutputOptions.class, finished.getOutputOptions()),
                ClassParameter.from(RecordingStats.class, stats(duration, file.length())),
                ClassParameter.from(OutputResults.class, ReflectionHelpers.callStaticMethod(OutputResults.class, "of",
                        ClassParameter.from(Uri.class, Uri.fromFile(file)))));
        finished.getListenerExecutor().execute(() -> finished.getEventListener().accept(event));
    }

    /**
     * A video as the phone's camera leaves it: an MPEG-4 file of this length (its header, then
     * bytes standing for the encoded frames) whose length and size Robolectric's
     * MediaMetadataRetriever reports.
     */
    public static void writeVideo(File file, long duration, int width, int height) {
        byte[] frames = new byte[(int) Math.max(1, duration) * 16];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ftyp box (isom), then an mdat box with the "encoded frames"
            out.write(new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'});
            int size = frames.length + 8;
            out.write(new byte[] {(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size, 'm', 'd', 'a', 't'});
            out.write(frames);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
    }

    private static RecordingStats stats(long millis, long bytes) {
        AudioStats audio = ReflectionHelpers.callStaticMethod(AudioStats.class, "of",
                ClassParameter.from(int.class, AudioStats.AUDIO_STATE_ACTIVE), ClassParameter.from(Throwable.class, null),
                ClassParameter.from(double.class, AudioStats.AUDIO_AMPLITUDE_NONE), ClassParameter.from(long.class, 0L));
        return ReflectionHelpers.callStaticMethod(RecordingStats.class, "of",
                ClassParameter.from(long.class, TimeUnit.MILLISECONDS.toNanos(millis)), ClassParameter.from(long.class, bytes),
                ClassParameter.from(AudioStats.class, audio));
    }

    private static VideoRecordEvent event(String kind, ClassParameter<?>... parameters) {
        return ReflectionHelpers.callStaticMethod(VideoRecordEvent.class, kind, parameters);
    }
}
