package com.zalrebex.project.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.items.FontScaleListItem;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * The font size choices: each row shows its scale as a percentage, drawn at that scale, with a
 * check on the size in use.
 */
public class FontScaleSizeAdapter extends ItemListAdapter<FontScaleListItem> {
    private static final float BASE_TEXT_SIZE_SP = 16f;

    private static class ViewHolder {
        TextView scaleText;
        ImageView checkIcon;
    }

    public FontScaleSizeAdapter(List<FontScaleListItem> items, Context context) {
        super(context, items);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(LayoutIds.font_scyle_alert_item, parent, false);
            holder = new ViewHolder();
            holder.scaleText = row.findViewById(ResourceIds.font_scale_tv);
            holder.checkIcon = row.findViewById(ResourceIds.selected_icon_chb);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        FontScaleListItem item = items.get(position);
        holder.scaleText.setText(Math.round(item.getFontScale() * 100) + "%");
        // The text is sized in pixels so the system font scale does not apply on top.
        holder.scaleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BASE_TEXT_SIZE_SP * item.getFontScale() * context.getResources().getDisplayMetrics().density);
        holder.checkIcon.setVisibility(item.isCurrentFont() ? View.VISIBLE : View.GONE);
        return row;
    }
}
