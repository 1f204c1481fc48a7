/*
 * Declares a gallery service that loads, returns and clears a list of media items, clears a cache,
 * and lists image albums and video albums, each with its own album entry type.
 */
package com.zalrebex.project.screens.sms.gallery.interfaces;

import com.zalrebex.project.core.utils.ObjectType;
import com.zalrebex.project.screens.sms.gallery.VideoFilesFoldersFragment;
import com.zalrebex.project.screens.sms.gallery.model.AlbumEntry;

import java.util.ArrayList;
import java.util.List;

public interface IZangiGalleryService {
    String TAG = "IZangiGalleryService";
    void clearCache();
    void loadItems();
    List<ObjectType> getItems();
    void clearItems();
    ArrayList<ObjectType> getImagesAndVideos();
    ArrayList<VideoFilesFoldersFragment.AlbumEntry> getAllVideosAlbums();
    ArrayList<AlbumEntry> getAllImagesAlbums();
}
