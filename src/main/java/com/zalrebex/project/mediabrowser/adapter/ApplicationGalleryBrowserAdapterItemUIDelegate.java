/*
 * Notified when an item view attaches to or detaches from the window.
 */
package com.zalrebex.project.mediabrowser.adapter;

public interface ApplicationGalleryBrowserAdapterItemUIDelegate {


    void onAttachedToWindow();

    void onDetachedFromWindow();

}
