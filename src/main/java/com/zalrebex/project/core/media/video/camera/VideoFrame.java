package com.zalrebex.project.core.media.video.camera;

import java.nio.ByteBuffer;

/**
 * One camera frame: its pixels (NV21, as the camera delivers them), rotation and time.
 */
public class VideoFrame {
    /** Frame pixels that can be read as I420 planes. */
    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();
    }

    /** Y, U and V planes with their strides. */
    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();

        void release();
    }

    private final NV21Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(byte[] nv21, int width, int height, int rotation, long timestampNs) {
        this.buffer = new NV21Buffer(nv21, width, height);
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /** The NV21 bytes (Y plane, then interleaved V/U), as TextureViewRenderer draws them. */
    public byte[] getNv21() {
        return buffer.data;
    }

    private static final class NV21Buffer implements Buffer {
        private final byte[] data;
        private final int width;
        private final int height;

        NV21Buffer(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public I420Buffer toI420() {
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            ByteBuffer y = ByteBuffer.allocateDirect(width * height);
            ByteBuffer u = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
            ByteBuffer v = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
            y.put(data, 0, width * height);
            int uvStart = width * height;
            for (int row = 0; row < chromaHeight; row++) {
                for (int col = 0; col < chromaWidth; col++) {
                    int index = uvStart + row * width + col * 2;
                    v.put(data[index]);
                    u.put(data[index + 1]);
                }
            }
            y.flip();
            u.flip();
            v.flip();
            return new I420(width, height, y, u, v, chromaWidth);
        }
    }

    private static final class I420 implements I420Buffer {
        private final int width;
        private final int height;
        private final ByteBuffer y;
        private final ByteBuffer u;
        private final ByteBuffer v;
        private final int chromaStride;

        I420(int width, int height, ByteBuffer y, ByteBuffer u, ByteBuffer v, int chromaStride) {
            this.width = width;
            this.height = height;
            this.y = y;
            this.u = u;
            this.v = v;
            this.chromaStride = chromaStride;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public I420Buffer toI420() {
            return this;
        }

        @Override
        public ByteBuffer getDataY() {
            return y;
        }

        @Override
        public ByteBuffer getDataU() {
            return u;
        }

        @Override
        public ByteBuffer getDataV() {
            return v;
        }

        @Override
        public int getStrideY() {
            return width;
        }

        @Override
        public int getStrideU() {
            return chromaStride;
        }

        @Override
        public int getStrideV() {
            return chromaStride;
        }

        @Override
        public void release() {
            // heap-backed planes: nothing to free by hand
        }
    }
}
