/*
 * Video item callbacks for playback completion and the bar-hide timer, each passing the item that
 * raised it.
 */
package com.zalrebex.project.mediabrowser.adapter;

public interface ApplicationGalleryBrowserAdapterVideoItemDelegate {


    void onVideoCompleted(ApplicationGalleryBrowserAdapterVideoItem showing);

    void onHideBarsTimerFired(ApplicationGalleryBrowserAdapterVideoItem showing);
}
