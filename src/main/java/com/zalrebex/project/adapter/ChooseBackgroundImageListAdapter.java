/*
 * Shows chat background images in a RecyclerView grid and marks the chosen one with an overlay.
 * setData sorts the items by BackgroundItem's own ordering and replaces the list. An item with an
 * empty path is drawn from the bundled default bitmap "a007.jpg"; the others are loaded by
 * BackgroundLoader by file name, with a fallback drawable. A click reports the adapter position to
 * the registered listener.
 */
package com.zalrebex.project.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.items.BackgroundItem;
import com.zalrebex.project.screens.utils.BackgroundLoader;

import java.util.ArrayList;
import java.util.Collections;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class ChooseBackgroundImageListAdapter extends RecyclerView.Adapter<ChooseBackgroundImageListAdapter.ViewHolder> {

    private final ArrayList<BackgroundItem> mData = new ArrayList<>();
    private onListItemClickListener mListener;
    private final BackgroundLoader mBackgroundLoader = new BackgroundLoader();
    private String mJid;
    /**
     * Must be set through setSelectedItemPath before the first bind, because onBindViewHolder
     * calls equals on it.
     */
    private String mSelectedItemPath;

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(ChooseBackgroundImageListAdapter.ViewHolder viewHolder, int i) {
        BackgroundItem item = mData.get(i);
        // An empty path marks the built-in default background. If its bitmap cannot be loaded, the
        // view keeps whatever image it had.
        if (item.getPath().isEmpty()) {
            Bitmap bitmap = ZangiFileUtils.getChatDefaultBackgroundBitmap("a007.jpg", false);
            if (bitmap != null) {
                viewHolder.imageItem.setImageBitmap(bitmap);
            }
        } else {
            mBackgroundLoader.loadImage(item.getNameWithExtention(), viewHolder.imageItem, DrawableIds.deletet_file);
        }
        if (mSelectedItemPath.equals(item.getPath())) {
            viewHolder.imageItemSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageItemSelect.setVisibility(View.GONE);
        }
        // The default item's path is empty, so it never equals "a007.jpg". This extra check still
        // shows it as selected when that default file name is the selection.
        if (mSelectedItemPath.equals("a007.jpg") && item.getPath().isEmpty()) {
            viewHolder.imageItemSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ChooseBackgroundImageListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int attachmentType) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View v = mInflater.inflate(LayoutIds.row_background_grid, viewGroup, false);
        return new ChooseBackgroundImageListAdapter.ViewHolder(v);
    }

    public void setData(ArrayList<BackgroundItem> data) {
        mData.clear();
        // Sorts the caller's list in place before copying it into mData.
        Collections.sort(data, BackgroundItem::compareTo);
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onListItemClickListener l) {
        mListener = l;
    }

    public void setSelectedItemPath(String items) {
        mSelectedItemPath = items;
        notifyDataSetChanged();
    }

    public void setUserJid(String jid) {
        // A null or empty jid is stored as "".
        mJid = TextUtils.isEmpty(jid) ? "" : jid;
    }

    public interface onListItemClickListener {
        void onListItemClick(int itemPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageItem;
        ImageView imageItemSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            imageItem = (ImageView) itemView.findViewById(ResourceIds.item_image);
            imageItemSelect = (ImageView) itemView.findViewById(ResourceIds.item_image_select);
            itemView.setOnClickListener(view -> {
                // Skips clicks that arrive while the holder has no adapter position, for example
                // during removal. The listener must already be set.
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    mListener.onListItemClick(getAdapterPosition());
            });
        }
    }
}
