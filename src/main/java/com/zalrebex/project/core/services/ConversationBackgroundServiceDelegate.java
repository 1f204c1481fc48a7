/*
 * Callback for download success, download failure and a finished version check that returns a file
 * string.
 */
package com.zalrebex.project.core.services;

public interface ConversationBackgroundServiceDelegate {
    void downloadCompeted();

    void downloadFailed();

    void versionCheckFinished(String file);
}
