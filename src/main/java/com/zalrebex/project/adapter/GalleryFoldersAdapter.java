package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.screens.sms.gallery.model.AlbumEntry;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;
import com.zalrebex.project.screens.ui.GalleryImagesAndVideoFoldersUI;
import com.zalrebex.project.screens.utils.AlbumsThumbnailsLoader;

import java.util.ArrayList;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;

/**
 * Grid of image albums (GalleryFoldersFragment), one cell per album: its cover photo, name and
 * photo count.
 */
public class GalleryFoldersAdapter extends ItemListAdapter<AlbumEntry> {

    private AlbumsThumbnailsLoader albumsThumbnailsLoader;

    public GalleryFoldersAdapter(Context context, ArrayList<AlbumEntry> albumsSorted_) {
        super(context, albumsSorted_);
        albumsThumbnailsLoader = new AlbumsThumbnailsLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cells are the video albums' (GalleryImagesAndVideoFoldersUI), so their holder serves.
        VideoFilesFoldersAdapter.ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = new GalleryImagesAndVideoFoldersUI(context == null ? MainApplication.Companion.getMainContext() : context);
            holder = new VideoFilesFoldersAdapter.ViewHolder();
            holder.imageView = (ImageView) rowView.findViewById(ResourceIds.media_photo_image);
            holder.foldersName = (TextView) rowView.findViewById(ResourceIds.album_name);
            holder.foldersCount = (TextView) rowView.findViewById(ResourceIds.album_count);
            rowView.setTag(holder);
        } else {
            holder = (VideoFilesFoldersAdapter.ViewHolder) rowView.getTag();
        }

        AlbumEntry albumEntry = items.get(position);
        // The album's cover photo stands for it, else its first photo.
        PhotoEntry cover = albumEntry.coverPhoto;
        if (cover == null && !albumEntry.photos.isEmpty()) {
            cover = albumEntry.photos.get(0);
        }
        if (cover != null && cover.path != null) {
            albumsThumbnailsLoader.loadImage(cover, holder.imageView, DrawableIds.def_imade_tumb);
        }
        holder.foldersName.setText(albumEntry.bucketName);
        holder.foldersCount.setText("" + albumEntry.photos.size());
        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
