/*
 * Pages through images given as file paths in a ViewPager: each page is inflated from a layout
 * whose ImageView an injected ImageLoader fills once the path is resolved to a file in app
 * storage. Removing a page recycles its bitmap, clears drawing caches and detaches its views.
 * getCount reads filePath and destroyItem and cleanAdapter use mPagerView, and the one-argument
 * constructor sets neither. Without a loader set through setImageLoader, instantiateItem returns
 * null and adds no view.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.utils.ImageLoader;

import java.util.ArrayList;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

public class CustomGalleryPagerAdapter extends PagerAdapter{

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<String> filePath;
    private ImageLoader imageLoader;
    private ViewPager mPagerView;

    public CustomGalleryPagerAdapter(Context context){
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CustomGalleryPagerAdapter(Context context, ArrayList<String> filePaths, ViewPager pagerView) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        filePath = filePaths;
        mPagerView = pagerView;
    }

    @SuppressWarnings("deprecation")
    private int getDisplayHeight() {
        WindowManager wm = (WindowManager) MainApplication.Companion.getMainContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    @Override
    public int getCount() {
        return filePath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object a page is keyed by is its inflated root view, which is cast to LinearLayout
        // here.
        return view == ((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object){
        // Marks every page as gone, so after removeItem the pager rebuilds its pages from the
        // shifted path list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null){
            // The page's ImageView is taken to be the first child of its root view.
            ImageView imageView = (ImageView) ((ViewGroup) object).getChildAt(0);
            if (imageView != null) {
                Drawable d = imageView.getDrawable();
                if (d instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    if (b != null) {
                        // Recycling frees the bitmap's pixels, so any other holder of the same
                        // bitmap can no longer draw it.
                        b.recycle();
                    }
                }
            }
            if (imageView != null){
                if(imageView.getDrawingCache() != null){
                    imageView.getDrawingCache().recycle();
                }
                imageView.destroyDrawingCache();
                imageView.getDrawable().setCallback(null);
            }
            mPagerView.clearDisappearingChildren();
            ((View) object).destroyDrawingCache();
            if (imageView != null){
                ((ViewGroup)object).removeView(imageView);
            }
            // Detaches the whole page from the pager after its image view has been removed from
            // it.
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(LayoutIds.pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(ResourceIds.imageView);

        // An empty list or a null path at this position yields a null page with nothing added to
        // the pager.
        if(filePath.size() > 0 && filePath.get(position) != null){
            // The URI is resolved to a path in app storage, copying the file when needed; a null
            // result also yields no page.
            String path = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(Uri.parse(filePath.get(position)));
            if (imageLoader != null && path != null) {
                imageLoader.loadImage(path,imageView, DrawableIds.chat_default_avatar);
                ((ViewPager) container).addView(itemView, 0);
                return itemView;
            }
            return null;
        }
        return null;
    }

    /**
     * Removes every child view from the pager directly.
     */
    public void cleanAdapter(){
        mPagerView.clearDisappearingChildren();
        mPagerView.removeAllViews();
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    class ViewHolder{
        ImageView icon;
        TextView title;
    }

    /**
     * Removes the path and notifies; with POSITION_NONE the pager then rebuilds its pages.
     */
    public void removeItem(int index) {
        filePath.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }
}
