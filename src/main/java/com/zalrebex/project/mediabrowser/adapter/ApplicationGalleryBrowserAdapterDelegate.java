/*
 * Events a gallery adapter sends up: item click, video end, bar-hide timer, and edit or pip button
 * visibility.
 */
package com.zalrebex.project.mediabrowser.adapter;

public interface ApplicationGalleryBrowserAdapterDelegate {

    void onItemClick();

    void onVideoCompleted();

    void onHideBarsTimerFired();

    void setEditIconVisibility(boolean isVisible);

    void setPipBtnVisiblity(boolean isVisible);


}
