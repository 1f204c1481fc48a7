/*
 * Feeds a ListView of drag items, with one row per item showing its bitmap and text and a checked
 * or unchecked box that follows the item's shown flag. Each row also gets a drag listener bound to
 * the item it currently displays. getList hands out the very list being rendered, so code that
 * moves items in or out of it must call notifyDataSetChanged before the rows change.
 */
package com.zalrebex.project.screens.stikers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.zalrebex.project.extended.dragview.DragItem;
import com.zalrebex.project.extended.dragview.ItemOnDragListener;

import java.util.List;

public class StickerSettingsListAdapter extends BaseAdapter {

    /**
     * Must be an Activity: getView casts it to obtain a layout inflater, and any other Context
     * fails with ClassCastException on the first inflate.
     */
    private Context context;
    private List<DragItem> list;

    public StickerSettingsListAdapter(Context context, List<DragItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live backing list, not a copy, so the drop handler can move items between
     * adapters by editing it directly.
     */
    public List<DragItem> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A row is inflated only when none is offered for reuse; its three child views are cached
        // in a ViewHolder kept as the view tag, so later binds skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(LayoutIds.settings_list_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ResourceIds.item_image_view);
            holder.selectedIcon = (ImageView) convertView.findViewById(ResourceIds.check_box_image);
            holder.text = (TextView) convertView.findViewById(ResourceIds.item_text_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Image, text and checkbox are all reset on every bind because a recycled row still shows
        // the previous item's values.
        holder.icon.setImageBitmap(this.list.get(position).getItemBitmap());
        holder.text.setText(this.list.get(position).getItemString());
        if (this.list.get(position).isShown()) {
            holder.selectedIcon.setImageResource(DrawableIds.check_box_checked);
        } else {
            holder.selectedIcon.setImageResource(DrawableIds.check_box);
        }

        // A new listener on each bind replaces the one left by the row's earlier item, so a drag
        // over this row refers to the item now at this position.
        ItemOnDragListener listener = new ItemOnDragListener(this.list.get(position));
        convertView.setOnDragListener(listener);

        return convertView;
    }


    static class ViewHolder {
        ImageView icon;
        ImageView selectedIcon;
        TextView text;
    }
}
