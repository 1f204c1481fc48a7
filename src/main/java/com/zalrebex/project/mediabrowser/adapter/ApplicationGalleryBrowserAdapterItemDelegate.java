/*
 * Reports a click on an item view, passing the cell as an untyped Object.
 */
package com.zalrebex.project.mediabrowser.adapter;

public interface ApplicationGalleryBrowserAdapterItemDelegate {
    void onItemViewClick(Object cell);
}
