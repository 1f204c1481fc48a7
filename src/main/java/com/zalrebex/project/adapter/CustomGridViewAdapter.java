/*
 * Fills a grid with ConversationGridItem cells, each showing a title, a bitmap and a background
 * resource. Recycled cells keep their view lookups in a RecordHolder stored as the view's tag.
 * Rows are read from the data field, which is the same list object handed to ArrayAdapter.
 */
package com.zalrebex.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.items.ConversationGridItem;

import java.util.ArrayList;

import app.resources2.ResourceIds;

public class CustomGridViewAdapter extends ArrayAdapter<ConversationGridItem> {
    Context context;
    int layoutResourceId;
    ArrayList<ConversationGridItem> data = new ArrayList<ConversationGridItem>();

    public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<ConversationGridItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;

        if (row == null) {
            // The context is cast to Activity to get its inflater, so passing another kind of
            // Context throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(ResourceIds.item_text);
            holder.imageItem = (ImageView) row.findViewById(ResourceIds.item_image);
            holder.mainLayout = (RelativeLayout) row.findViewById(ResourceIds.main_grid_layout);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Reads the same list object ArrayAdapter was given, so entries added or removed through
        // ArrayAdapter's own methods also show here.
        ConversationGridItem item = data.get(position);
        holder.txtTitle.setText(item.getTitel());
        holder.imageItem.setImageBitmap(item.getImage());
        // The cell shows both the item's bitmap and its background resource at once.
        holder.imageItem.setBackgroundResource(item.getResid());
        return row;

    }

    static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
        RelativeLayout mainLayout;
    }
}
