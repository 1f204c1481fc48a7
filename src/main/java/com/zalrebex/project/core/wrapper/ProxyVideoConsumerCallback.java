/*
 * Base video-consumer callback in which every method is a no-op: both videoHandler overloads
 * ignore their input and each lifecycle method returns 0.
 */
package com.zalrebex.project.core.wrapper;

public class ProxyVideoConsumerCallback {
    public void videoHandler(int image) {
    }

    public void videoHandler(byte[] data, int type, int len) {
    }

    public int prepare(int w, int h, int fps) {
        return 0;
    }

    public int consume() {
        return 0;
    }

    public int start() {
        return 0;
    }

    public int pause() {
        return 0;
    }

    public int stop() {
        return 0;
    }
}
