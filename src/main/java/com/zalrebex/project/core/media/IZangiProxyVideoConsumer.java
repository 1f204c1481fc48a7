/*
 * Three no-argument callbacks reporting that video data is arriving, is not arriving, or that the
 * connection is poor.
 */
package com.zalrebex.project.core.media;

public interface IZangiProxyVideoConsumer {

    public void onVideoDataRecive();
    public void onVideoDataNotRecive();
    public void onPoorConnection();
}
