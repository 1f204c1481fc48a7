/*
 * Shows a grid of video thumbnails and marks the ones selected on the gallery screen. getView
 * fetches the VideoEntry, builds a GalleryImageAndVideoThumnalsAdapterUi cell only when none is
 * recycled, loads the thumbnail, and then sets the selection overlay. Selection is not stored
 * here: on each bind it is read from the GalleryScreenManager and matched by videoId in a Gson
 * serialization of the selected list. updateItem redraws one visible cell's overlay after a
 * selection change, using the GridView passed in, and falls back to a full refresh if that fails.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;
import com.zalrebex.project.screens.ui.GalleryImageAndVideoThumnalsAdapterUi;
import com.zalrebex.project.screens.utils.VideoThumbnailsLoader;

import java.util.ArrayList;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;

import com.google.gson.Gson;

public class VideoFilesThumbnailsAdapter extends BaseAdapter {
	
	private Context mContext;
	private GalleryScreenManager screenManager;
    private ArrayList<VideoEntry> videos;
    private VideoThumbnailsLoader albumsThumbnailsLoader;
    /**
     * Used only by updateItem, which maps a data index to a visible child view.
     */
    private GridView mTumbGrid;
    
    public VideoFilesThumbnailsAdapter(Context context, ArrayList<VideoEntry> videose, GalleryScreenManager screenManager, GridView gridView) {
    	this.mTumbGrid = gridView;
    	this.screenManager = screenManager;
        this.mContext = context;
        this.videos = videose;
        albumsThumbnailsLoader = new VideoThumbnailsLoader();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public VideoEntry getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class VideoViewHolder {
        ImageView tumbnailImage;
        View hoverImage;
        ImageView iconImage;
    }
    
    @Override
    public int getViewTypeCount() {
        return 1;
    }
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoEntry messageObject = getItem(position);

            // Every cell has the same layout, which matches the single view type declared above.
            return getViewImageOutgoing(position, convertView, parent, messageObject);
    	
    }

    private View getViewImageOutgoing(int position, View convertView, ViewGroup parent, VideoEntry messageObject) {
    	VideoViewHolder holder = null;
    	View rowView = convertView;
		if (rowView == null) {
			holder = new VideoViewHolder();
			// The holder is filled inside buildImageOutgoingView and then attached as the tag, so
			// a recycled cell keeps the same three child views.
			rowView = buildImageOutgoingView(messageObject, holder, parent, position);
			rowView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}

		// The thumbnail is loaded before the overlay is set, and both steps run on recycled cells
		// as well so no state carries over from another video.
		fillImageOutgoingView(messageObject, holder, position);

		updateImageOutgoingView(messageObject, holder, position);

		return rowView;
	}



	private View buildImageOutgoingView(VideoEntry imageEntry, VideoViewHolder holder, ViewGroup parent, int position) {
		if (this.mContext == null) {
    		this.mContext = MainApplication.Companion.getMainContext();
    	}
		GalleryImageAndVideoThumnalsAdapterUi view = new GalleryImageAndVideoThumnalsAdapterUi(mContext);
		holder.tumbnailImage = (ImageView) view.findViewById(ResourceIds.thumbImage);
		holder.hoverImage = view.findViewById(ResourceIds.selected_image);
		holder.iconImage = (ImageView) view.findViewById(ResourceIds.selected_icon);
		
		holder.tumbnailImage.invalidate();
		holder.hoverImage.invalidate();

		return view;
	}

	private void fillImageOutgoingView(VideoEntry imageEntry, VideoViewHolder holder, int position) {
        albumsThumbnailsLoader.loadImage(imageEntry, holder.tumbnailImage, DrawableIds.def_imade_tumb);
	}
    
	private void updateImageOutgoingView(VideoEntry imageEntry, VideoViewHolder holder, int position) {
		boolean isSelected = false;
		// A video counts as selected when its id appears in the serialized selection
		Gson parser = new Gson();
		// The whole selected list is serialized on every bind, so each cell pays for the size of
		// the selection.
		String jsonSelected = parser.toJson(screenManager.getSelectedVideos());
		// For videoId 12, this gives the text "videoId":12. It matches a selected entry serialized
		// as {"videoId":12,"path":...} through the trailing comma, or as ...,"videoId":12} through
		// the closing brace.
		String imegeIdRegex = "\"videoId\":" + String.valueOf(imageEntry.videoId);
		// The whole field is matched, so an id that is a prefix of a selected id, such as 12
		// against 123, does not match.
		isSelected =  jsonSelected.contains(imegeIdRegex + ",") || jsonSelected.contains(imegeIdRegex + "}");
		if (isSelected) {
			// A selected cell gets a half-transparent white overlay and a visible check icon,
			// while an unselected cell gets a fully transparent overlay and no icon.
			holder.hoverImage.setBackgroundColor(Color.parseColor("#88FFFFFF"));
			holder.iconImage.setVisibility(View.VISIBLE);
		} else {
			holder.hoverImage.setBackgroundColor(Color.parseColor("#001976D1"));
			holder.iconImage.setVisibility(View.GONE);
		}
		holder.tumbnailImage.invalidate();
		holder.hoverImage.invalidate();
	}

	public void updateItem(VideoEntry item){	
		if (item == null) {
			return;
		}
		// indexOf compares with equals, so item must equal an entry in the list, or nothing
		// happens.
		int vis = videos.indexOf(item);
		if (vis >= 0) {
			try {
				// Children of the GridView are numbered from the first visible cell. For example,
				// with index 20 and first visible position 16, the cell is child 4.
				int first = mTumbGrid.getFirstVisiblePosition();
				View view = mTumbGrid.getChildAt(vis - first);
				// A null child means the cell is off screen, and it will get the right overlay
				// when it is next bound.
				if (view != null) {
					VideoViewHolder holder = (VideoViewHolder)view.getTag();
					updateImageOutgoingView(item, holder, vis);
				}
			} catch (Exception e) {
				// Any failure in the direct update, such as a child whose tag is not a holder,
				// leads to a rebind of the whole grid.
				notifyDataSetChanged();
			}		
		}
	}
	
}
