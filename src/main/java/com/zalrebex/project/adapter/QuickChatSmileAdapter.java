/*
 * Fills a grid with smile images from a QuickChatSmileItemsList, setting one ImageView per item
 * from the item's drawable resource. Row views are reused through RecordHolder tags. The count and
 * items are read from the list on each call, so changes to it show after a refresh.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrebex.project.utils.QuickChatSmileItemsList;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class QuickChatSmileAdapter extends BaseAdapter {

    static class RecordHolder {
        ImageView smailImage;
    }

    private final LayoutInflater inflater;
    private Context mContext;
    private QuickChatSmileItemsList smileList;

    public QuickChatSmileAdapter(Context context, QuickChatSmileItemsList list)  {
        this.mContext = context;
        this.smileList = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return smileList.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return smileList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item gets id 0, so rows cannot be told apart by id.
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        RecordHolder holder;

        if(rowView == null){
            rowView = inflater.inflate(LayoutIds.smile_grid_vew_item, parent, false);
            holder = new RecordHolder();
            holder.smailImage = (ImageView) rowView.findViewById(ResourceIds.smile_image_view);
            rowView.setTag(holder);
        } else {
            holder = (RecordHolder) rowView.getTag();
        }

        // getResource supplies a drawable resource id, which setImageResource loads.
        holder.smailImage.setImageResource(smileList.getItem(position).getResource());

        return rowView;
    }
}
