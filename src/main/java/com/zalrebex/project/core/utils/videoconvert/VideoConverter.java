package com.zalrebex.project.core.utils.videoconvert;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.zalrebex.project.core.utils.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Prepares videos for sending, one at a time: reads the source's size, rotation, bit rate and
 * length into the VideoConvertInfo, then rewrites the video into its cache file as MP4 (without
 * its audio when asked) and reports finish, fail or cancel to the info's listener.
 */
public final class VideoConverter {
    private static final String TAG = "VideoConverter";
    private static final int BUFFER_SIZE = 1024 * 1024;
    private static VideoConverter instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<VideoConvertInfo> queue = new ArrayList<>();
    private final Map<String, Boolean> cancelled = new HashMap<>();
    private VideoConvertInfo current;

    private VideoConverter() {
    }

    public static synchronized VideoConverter getInstance() {
        if (instance == null) {
            instance = new VideoConverter();
        }
        return instance;
    }

    public synchronized boolean isConverting() {
        return current != null || !queue.isEmpty();
    }

    /** Fills the info with what the source video file says about itself. */
    public void processOpenVideo(VideoConvertInfo info, String originalPath) {
        info.originalPath = originalPath;
        if (originalPath == null) {
            return;
        }
        info.originalSize = new File(originalPath).length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(originalPath);
            info.originalWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.originalHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotationValue = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.originalBitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.videoDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.resultWidth = info.originalWidth;
            info.resultHeight = info.originalHeight;
            info.bitrate = info.originalBitrate;
            info.estimatedSize = info.originalSize;
        } catch (Exception e) {
            Log.e(TAG, "can't read video " + originalPath + ": " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void scheduleVideoConvert(final VideoConvertInfo info) {
        synchronized (this) {
            queue.add(info);
        }
        executor.execute(() -> run(info));
    }

    public void cancelVideoConvertWithId(String id) {
        synchronized (this) {
            if (current != null && current.msg != null && Objects.equals(id, current.msg.getMsgId())) {
                cancelled.put(id, true);
            }
            for (int i = queue.size() - 1; i >= 0; i--) {
                VideoConvertInfo info = queue.get(i);
                if (info.msg != null && id != null && id.equals(info.msg.getMsgId())) {
                    queue.remove(i);
                    if (info.getListener() != null) {
                        info.getListener().onCancel();
                    }
                }
            }
        }
    }

    private boolean isCancelled(VideoConvertInfo info) {
        synchronized (this) {
            return info.msg != null && cancelled.containsKey(info.msg.getMsgId());
        }
    }

    private void run(VideoConvertInfo info) {
        synchronized (this) {
            if (!queue.remove(info)) {
                return;
            }
            current = info;
        }
        info.startTime = System.currentTimeMillis();
        boolean done = false;
        try {
            done = remux(info);
        } catch (Exception e) {
            Log.e(TAG, "convert failed: " + e.getMessage());
        }
        info.endTime = System.currentTimeMillis();
        boolean wasCancelled = isCancelled(info);
        synchronized (this) {
            current = null;
            if (info.msg != null) {
                cancelled.remove(info.msg.getMsgId());
            }
        }
        VideoConvertInfo.VideoConvertListener listener = info.getListener();
        if (listener == null) {
            return;
        }
        if (wasCancelled) {
            listener.onCancel();
        } else if (done) {
            listener.onFinish();
        } else {
            listener.onFail();
        }
    }

    /** Copies the video (and audio unless disabled) samples into a new MP4 at the cache path. */
    private boolean remux(VideoConvertInfo info) throws Exception {
        if (info.originalPath == null || info.cachePath == null) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(info.originalPath);
            muxer = new MediaMuxer(info.cachePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] trackMap = new int[extractor.getTrackCount()];
            boolean hasVideo = false;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                trackMap[i] = -1;
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/") || (mime.startsWith("audio/") && !info.isDisableAudio)) {
                    extractor.selectTrack(i);
                    trackMap[i] = muxer.addTrack(format);
                    hasVideo |= mime.startsWith("video/");
                }
            }
            if (!hasVideo) {
                return false;
            }
            muxer.setOrientationHint(info.rotationValue);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            while (true) {
                if (isCancelled(info)) {
                    return false;
                }
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                int track = trackMap[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    bufferInfo.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(track, buffer, bufferInfo);
                }
                extractor.advance();
            }
            muxer.stop();
            return true;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                    // already stopped or never started
                }
            }
        }
    }
}
