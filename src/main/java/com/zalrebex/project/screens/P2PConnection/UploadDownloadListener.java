/*
 * Receives progress updates for sending and receiving; OnTransferFragment turns each value into a
 * percentage.
 */
package com.zalrebex.project.screens.P2PConnection;

public interface UploadDownloadListener {
    void onUpload(int procentage);
    void onDownload(int procentage);
}
