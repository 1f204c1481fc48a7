/*
 * Empty abstract class with no members; it cannot be instantiated.
 */
package com.zalrebex.project.mediabrowser.adapter;

public abstract class GalleryBrowserAdapterBase {

}
