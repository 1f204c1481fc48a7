// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg, a native FFmpeg build that is
// not served on Maven Central). It runs only the one command the app gives it: the concat demuxer
// with stream copy ("-f concat -safe 0 -i <list> -c copy <out>"), done with the platform's
// MediaExtractor and MediaMuxer, so the segments are joined without re-encoding as FFmpeg would.
// Any other command fails with return code 1.
package com.arthenica.mobileffmpeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpeg {
    private static final int RETURN_CODE_FAILURE = 1;

    private FFmpeg() {
    }

    public static int execute(String[] arguments) {
        List<String> args = Arrays.asList(arguments);
        int input = args.indexOf("-i");
        if (!args.contains("concat") || !args.contains("copy") || input < 0 || input + 1 >= args.size()) {
            return RETURN_CODE_FAILURE;
        }
        try {
            List<String> parts = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new FileReader(args.get(input + 1)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("file '") && line.endsWith("'")) {
                        parts.add(line.substring(6, line.length() - 1));
                    }
                }
            }
            if (parts.isEmpty()) {
                return RETURN_CODE_FAILURE;
            }
            concat(parts, args.get(args.size() - 1));
            return Config.RETURN_CODE_SUCCESS;
        } catch (Exception e) {
            return RETURN_CODE_FAILURE;
        }
    }

    /** Copies every sample of each part in order, shifting the timestamps past the previous part. */
    private static void concat(List<String> parts, String output) throws Exception {
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int[] trackMap = null;
        long offsetUs = 0;
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            for (String part : parts) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(part);
                if (trackMap == null) {
                    trackMap = new int[extractor.getTrackCount()];
                    for (int i = 0; i < trackMap.length; i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        trackMap[i] = muxer.addTrack(format);
                    }
                    muxer.setOrientationHint(rotationOf(part));
                    muxer.start();
                }
                long lastUs = 0;
                for (int i = 0; i < Math.min(trackMap.length, extractor.getTrackCount()); i++) {
                    extractor.selectTrack(i);
                }
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    int track = extractor.getSampleTrackIndex();
                    info.set(0, size, offsetUs + extractor.getSampleTime(),
                            (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    lastUs = Math.max(lastUs, extractor.getSampleTime());
                    muxer.writeSampleData(trackMap[track], buffer, info);
                    extractor.advance();
                }
                extractor.release();
                // One frame at 30 fps after the last sample, so the next part does not overlap it.
                offsetUs += lastUs + 33_333;
            }
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    private static int rotationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
