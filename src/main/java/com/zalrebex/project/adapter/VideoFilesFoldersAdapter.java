/*
 * Lists video albums, one row per AlbumEntry, each showing a thumbnail, the album's bucket name
 * and its video count. getView builds a GalleryImagesAndVideoFoldersUI row when there is nothing
 * to recycle, caches its three child views in a ViewHolder, and rebinds them from the album at
 * that position. The thumbnail comes from the album's first video through a VideoThumbnailsLoader
 * created once per adapter.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.screens.sms.gallery.VideoFilesFoldersFragment;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;
import com.zalrebex.project.screens.ui.GalleryImagesAndVideoFoldersUI;
import com.zalrebex.project.screens.utils.VideoThumbnailsLoader;

import java.util.ArrayList;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;

public class VideoFilesFoldersAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter keeps this list and reads it directly, so its order is the display order and
	 * changes to it appear after the next bind.
	 */
	private ArrayList<VideoFilesFoldersFragment.AlbumEntry> albumsSorted;
	private VideoThumbnailsLoader albumsThumbnailsLoader; 
	    
	public VideoFilesFoldersAdapter(Context context, ArrayList<VideoFilesFoldersFragment.AlbumEntry> albumsSorted_) {
	        this.mContext = context;
	        albumsSorted = albumsSorted_;
	        albumsThumbnailsLoader = new VideoThumbnailsLoader();
	}

	@Override
	public int getCount() {
	        return albumsSorted.size();
	}

	@Override
	public VideoFilesFoldersFragment.AlbumEntry getItem(int i) {
	        return albumsSorted.get(i);
	}

	@Override
	public long getItemId(int i) {
	        return i;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;
        
        if (rowView == null) {

        	// Without a Context the row cannot be built, so the application's main context is used
        	// instead.
        	if (this.mContext == null) {
        		this.mContext = MainApplication.Companion.getMainContext();
        	}
            rowView = new GalleryImagesAndVideoFoldersUI(this.mContext);
            holder = new ViewHolder();
            holder.imageView = (ImageView)rowView.findViewById(ResourceIds.media_photo_image);
            
            holder.foldersName = (TextView) rowView.findViewById(ResourceIds.album_name);
            holder.foldersCount = (TextView) rowView.findViewById(ResourceIds.album_count);
            rowView.setTag(holder);
        }
        else {
            holder = (ViewHolder)rowView.getTag();
        }
        
        VideoFilesFoldersFragment.AlbumEntry albumEntry = albumsSorted.get(position);

        // The first video of the album serves as its thumbnail
        VideoEntry imageEntry = albumEntry.getVideos().get(0);
        // A missing entry or path leaves the thumbnail as it was, which on a recycled row may
        // still show another album's image.
        if (imageEntry != null && imageEntry.path != null) {
            // The default thumbnail drawable is passed to the loader along with the first video
            // and the ImageView.
            albumsThumbnailsLoader.loadImage(albumEntry.getVideos().get(0), holder.imageView, DrawableIds.def_imade_tumb);

        }
      
        holder.foldersName.setText(albumEntry.bucketName);
        // The count is the size of the album's video list, turned into text by string
        // concatenation.
        holder.foldersCount.setText(""+ albumEntry.videos.size());
        
        return rowView;
    } 
    

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return albumsSorted == null || albumsSorted.isEmpty();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which stay stable only while the album list keeps its order.
        return true;
    }
    
    static class ViewHolder {
        ImageView imageView;
        TextView foldersCount;
        TextView foldersName;
    }
}
