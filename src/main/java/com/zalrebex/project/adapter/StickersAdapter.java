/*
 * Shows sticker pack rows in a list, with each row drawn as a FrameLayout of ImageViews placed on
 * a column grid. getView recycles a row through ViewHolder and clears it, then reads the screen
 * rotation to pick the portrait or landscape layout. The chosen layout method sets the shared
 * rowWidth field before it calls createImageView, which sizes and places each sticker from that
 * width and loads its image. Tapping a sticker records it in the recent-sticker list through
 * ZangiStickerServiceImpl and passes the sticker's name to the optional delegate.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.zalrebex.project.core.model.sticker.RecentStickersItem;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.screens.stikers.StickerGridItem;
import com.zalrebex.project.screens.utils.ImageLoader;
import com.zalrebex.project.screens.utils.StickerLoader;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.File;
import java.util.ArrayList;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class StickersAdapter extends BaseAdapter{      
    
    private Context mContext;
    /**
     * Each outer entry is one list row, and the inner list holds that row's stickers, each with
     * its grid column, row, column span and row span.
     */
    private ArrayList<ArrayList<StickerGridItem>> fileList;
    /**
     * Pixel width of one grid column, rewritten on each bind by the orientation-specific method
     * and read by createImageView, so it must be set before any sticker view of that row is
     * created.
     */
    private int rowWidth;
    private FragmentActivity mActivity;
    /**
     * Checked against 2000 twice: when the image is loaded and when the recent-sticker record is
     * built on click.
     */
    private long bucketId;
    /**
     * May stay null, in which case a click still records the recent sticker but nobody else is
     * told.
     */
    public StickersAdapterDelegate delegate;
    public interface StickersAdapterDelegate {
    	void onStickerCilck(String stickerPath);
    }
    
    ImageLoader stickerMarketLoader;
    StickerLoader stickerLoader;
    public StickersAdapter(Context mContext,  ArrayList<ArrayList<StickerGridItem>> fileList, FragmentActivity activity,long bucketId) {
    	this.mContext = mContext;
    	this.fileList = fileList;
		this.mActivity = activity;
		this.bucketId = bucketId;
		stickerLoader = new StickerLoader();
		// Market stickers arrive as a File, which is decoded at full size from its absolute path.
		stickerMarketLoader = new ImageLoader(true) {
			@Override
			protected Bitmap processBitmap(Object data) {
				String filename = ((File)data).getAbsolutePath();
				return BitmapFactory.decodeFile(filename);
			}
		};
    }

    
    @Override
    public int getCount() {
        return fileList.size();
    }
 
    @Override
    public ArrayList<StickerGridItem> getItem(int position) {
        return fileList.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        if(convertView==null) {
            vi=inflater.inflate(LayoutIds.stiker_list_view_item, parent, false);
            holder = new ViewHolder();
            holder.imageLayout = (FrameLayout)vi.findViewById(ResourceIds.sticker_frame_layout);
            vi.setTag(holder);
        }
        else {
            holder = (ViewHolder)vi.getTag();
        }
        
        // A recycled row still holds the previous row's sticker views, so they are removed before
        // the new ones are added.
        holder.imageLayout.removeAllViews();
        
        // Rotation is read on every bind instead of being cached, so after a rotation the next
        // rows are laid out for the new orientation.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
        	updateLanscapeListItem(position, holder);
        } else {
        	updatePortrateListItem(position, holder);
        }
      
        return vi;
    }

	private void updateLanscapeListItem(int i, ViewHolder holder) {
		ZangiConfigurationService config = ZangiConfigurationService.INSTANCE;
		// The column width comes from a quarter-and-a-bit of the real screen height and is then
		// snapped. For example, 720 px gives 160, which becomes 150; 900 gives 200, which becomes
		// 180; 1440 gives 320, which becomes 300; and 1000 gives 222, which is kept as it is.
		int stickerWidht = (int) (config.getScreenRealHeight(0)/4.5);
		rowWidth = stickerWidht; 
		if (stickerWidht<180 && stickerWidht>150) {
			rowWidth = 150;
		}else if (stickerWidht<220 && stickerWidht>180) {
			rowWidth = 180;
		}else if (stickerWidht>300){
			rowWidth = 300;
		}
		// In landscape an even row shows its own items and the next row's items side by side
		if (i%2 == 0) {
			// Both rows share this 160 dp frame, so a row's stickers must fit in four 40 dp grid
			// rows.
			holder.imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ProjectUtils.dpToPx(160)));
			ArrayList<StickerGridItem> item = this.getItem(i);
			for (int j = 0; j < item.size(); j++) {
				StickerGridItem imageItem = item.get(j);
				holder.imageLayout.addView(createImageView(imageItem.getFilePath(), imageItem.getPosX(), imageItem.getFilewidht(), imageItem.getPosY(),imageItem.getFileHeight()));
			}
			// For the last even position with no following row, only this row's items are drawn.
			ArrayList<StickerGridItem> item1 = i + 1 < getCount() ? this.getItem(i+1) : new ArrayList<StickerGridItem>();
            
            for (int j = 0; j < item1.size(); j++) {
            	StickerGridItem imageItem = item1.get(j);
            	// The following row's stickers are moved four columns to the right so they sit
            	// beside this row's stickers instead of on top of them.
            	holder.imageLayout.addView(createImageView(imageItem.getFilePath(), imageItem.getPosX()+4, imageItem.getFilewidht(), imageItem.getPosY(),imageItem.getFileHeight()));
            }
		}else {
			// Odd rows were already drawn as part of the even row before them, so they collapse to
			// zero height and no sticker is shown twice.
			holder.imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		}
	}

	private void updatePortrateListItem(int i, ViewHolder holder) {
		// Portrait uses the column width stored in the configuration service as it is, with no
		// snapping.
		rowWidth = ZangiConfigurationService.INSTANCE.getStickerRowWidth();
		holder.imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ProjectUtils.dpToPx(160)));
		ArrayList<StickerGridItem> item = this.getItem(i);
		for (int j = 0; j < item.size(); j++) {
			StickerGridItem imageItem = item.get(j);
			holder.imageLayout.addView(createImageView(imageItem.getFilePath(), imageItem.getPosX(), imageItem.getFilewidht(), imageItem.getPosY(),imageItem.getFileHeight()));
		}
	}
    
	private class ViewHolder {
        public FrameLayout imageLayout;
    }
    
    /**
     * xCount and yCount are spans in grid units, and xPos and yPos are grid offsets.
     */
    private View createImageView(final String filePath,  final int xPos ,  final int xCount ,  final int yPos ,  final int yCount) {
        final View imageView = new ImageView(mContext);
        // With rowWidth 150, a sticker spanning 2 columns and 1 row is 300 px wide and 40 dp tall,
        // and one at column 3 starts at x = 450.
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(rowWidth*xCount, (ProjectUtils.dpToPx(40))*yCount);
        imageView.setY(yPos * ProjectUtils.dpToPx(40));
        imageView.setX(xPos * rowWidth);
        imageView.setLayoutParams(layoutparams);
        final File imgFile = new File(filePath);
        
        // Buckets with an id above 2000 hold market stickers loaded from files
        if (this.bucketId > 2000) {
            if (imgFile.exists()) {
            	stickerMarketLoader.loadImage(imgFile, imageView, 0);
            }
        }else {
        	stickerLoader.loadImage(filePath, imageView, 0);
        }
        
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The click captures the span and file details in effect when the view was built,
            	// so the recent list stores the sticker's shape along with its identity.
            	RecentStickersItem recentStickerItem = new RecentStickersItem();
            	recentStickerItem.setxCount(xCount);
            	recentStickerItem.setyCount(yCount);
            	if (bucketId > 2000) {
            		recentStickerItem.setImageFile(imgFile);
            		recentStickerItem.setFileName(imgFile.getName());
            		recentStickerItem.setIsMarketSticker(true);
            	}else {
            		recentStickerItem.setFileName(filePath);
            		recentStickerItem.setIsMarketSticker(false);
            	}
            	// Only a record with a file name is added to the recent list, and the delegate is
            	// notified either way.
            	if (recentStickerItem.getFileName() != null) {
                	ZangiStickerServiceImpl.getInstance().addRecentStickerListItem(recentStickerItem, true);
            	}
                if (delegate != null) {
                	delegate.onStickerCilck(ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(filePath).getStickName(false));
                }
            }
        });
        
        
        return imageView;
    }
    	 

    
}
