/*
 * Loads conversation backgrounds by screen destination, thumbnails and a checking file, reporting
 * back through a delegate set with setDelegate.
 */
package com.zalrebex.project.core.services;

public interface ConversationBackgroundService {

    void setDelegate(ConversationBackgroundServiceDelegate delegate);

    void loadBackgroundByScreenDestination(String screenDestination);

    void loadBackgroundThumbnails();

    void loadCheckingFile();
}
