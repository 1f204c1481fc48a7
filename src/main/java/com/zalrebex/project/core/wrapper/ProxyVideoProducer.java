/*
 * Video producer plugin whose two push overloads forward frames to the ProjectWrapperHolder
 * singleton, one as a packed byte array and one as three plane buffers with strides; other methods
 * return 0 or false and setCallback keeps nothing.
 */
package com.zalrebex.project.core.wrapper;

import java.nio.ByteBuffer;

public class ProxyVideoProducer extends ProxyPlugin {
    /**
     * in_size is narrowed to int, so a size above Integer.MAX_VALUE wraps before reaching
     * sendVideo.
     */
    public final int push(byte in_data[], long in_size, int w, int h, int type) {
        return ProjectWrapperHolder.INSTANCE.sendVideo(in_data, (int) in_size, w, h, type);
    }

    public final int push(int w, int h, ByteBuffer yData, int yStride, ByteBuffer uData, int uStride, ByteBuffer vData, int vStride, int type) {
        return ProjectWrapperHolder.INSTANCE.sendVideoBuf(w, h, yData, yStride, uData, uStride, vData, vStride, type);
    }

    public int send(java.nio.ByteBuffer buffer, long size, long duration, boolean bKeyFrame) {
        return 0;
    }

    @Override
    public int getRate() {
        return 0;
    }

    public int getRotation() {
        return 0;
    }

    public boolean setRotation(int angle) {
        return false;
    }

    public boolean setActualCameraOutputSize(long w, long h) {
        return false;
    }

    public void setCallback(ProxyVideoProducerCallback callback) {
    }
}
