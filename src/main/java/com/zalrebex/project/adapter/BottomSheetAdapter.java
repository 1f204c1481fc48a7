/*
 * Feeds a bottom-sheet list from a list of items, each with an icon resource, a string resource or
 * literal text, and a row kind. getView picks one of two row layouts by the item's OptionsType and
 * caches the views and the label's original padding in a tag holder. When the icon id is zero it
 * hides the icon and uses 18dp side padding. Rows whose icon is the outgoing-call drawable take
 * their label from VirtualNetworkManager's shared network call name, fall back to the string
 * resource, and keep following that name while the hosting activity observes it.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrebex.project.core.ExtensionsKt;
import com.zalrebex.project.core.utils.VirtualNetworkManager;

import java.util.ArrayList;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class BottomSheetAdapter extends BaseAdapter {

    private List<BottomSheetAdapterItem> objectList = new ArrayList<>();
    private final LayoutInflater inflater;

    /**
     * The caller's list is kept by reference, not copied, so count and rows always read that same
     * list.
     */
    public BottomSheetAdapter(Context context, List<BottomSheetAdapterItem> objs) {
        inflater = LayoutInflater.from(context);
        objectList = objs;
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the enum ordinal (SIMPLE = 0, WITH_DIVIDER = 1), so it always stays below
        // getViewTypeCount and views are recycled only between rows of the same layout.
        return BottomSheetAdapterItem.getType(objectList.get(position)).ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, which keeps every ordinal returned by getItemViewType a
        // valid type.
        return OptionsType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BottomSheetHolder holder;
        if (convertView == null) {
            if (getItemViewType(position) == OptionsType.WITH_DIVIDER.ordinal()) {
                convertView = inflater.inflate(LayoutIds.bottom_sheet_list_item_with_divider, parent, false);
            } else {
                convertView = inflater.inflate(LayoutIds.bottom_sheet_list_item, parent, false);
            }
            holder = new BottomSheetHolder();
            holder.sheetItemText = (TextView) convertView.findViewById(ResourceIds.sheet_item_text);
            holder.icon = (ImageView) convertView.findViewById(ResourceIds.sheet_item_icon);
            // The layout's own padding is recorded once at inflation, so a recycled row that was
            // padded for an icon-less item can be restored when it next shows an icon.
            holder.textPaddingLeft = holder.sheetItemText.getPaddingLeft();
            holder.textPaddingTop = holder.sheetItemText.getPaddingTop();
            holder.textPaddingRight = holder.sheetItemText.getPaddingRight();
            holder.textPaddingBottom = holder.sheetItemText.getPaddingBottom();
            convertView.setTag(holder);
        } else {
            holder = (BottomSheetHolder) convertView.getTag();
        }
        BottomSheetAdapterItem item = objectList.get(position);
        if (item.getIconResID() == 0) {
            holder.icon.setVisibility(View.GONE);
            int dp18 = ExtensionsKt.getDp(18);
            // With no icon, the text gets 18dp on the left and right and none on the top or
            // bottom.
            holder.sheetItemText.setPadding(dp18, 0, dp18, 0);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.sheetItemText.setPadding(holder.textPaddingLeft, holder.textPaddingTop,
                    holder.textPaddingRight, holder.textPaddingBottom);
            holder.icon.setImageResource(item.getIconResID());
            // Remembered so the observer below can check whether this recycled row still shows the
            // outgoing-call item when the name changes later.
            holder.icResID = item.getIconResID();
        }

        if (item.getIconResID() == DrawableIds.ic_action_out_call) {
            VirtualNetworkManager manager = VirtualNetworkManager.INSTANCE;
            String networkName = manager.getNetworkCallName().getValue();
            if (!TextUtils.isEmpty(networkName)) {
                holder.sheetItemText.setText(networkName);
            } else {
                holder.sheetItemText.setText(item.getTextResID());
            }
            if (holder.sheetItemText.getContext() instanceof AppCompatActivity) {
                // The callback re-checks holder.icResID because by the time the name changes, the
                // row may have been rebound to another item.
                manager.getNetworkCallName().observe((AppCompatActivity) holder.sheetItemText.getContext(), networkName1 -> {
                    if (holder.icResID == DrawableIds.ic_action_out_call) {
                        if (!TextUtils.isEmpty(networkName1)) {
                            holder.sheetItemText.setText(networkName1);
                        } else {
                            holder.sheetItemText.setText(item.getTextResID());
                        }
                    }
                });
            }
        }

        else if (item.getTextResID() != 0) {
            // A non-zero string resource takes precedence over the literal text.
            holder.sheetItemText.setText(item.getTextResID());
        } else {
            holder.sheetItemText.setText(item.getText());
        }
        return convertView;
    }

    private class BottomSheetHolder {

        ImageView icon;
        TextView sheetItemText;
        int icResID;
        int textPaddingLeft;
        int textPaddingTop;
        int textPaddingRight;
        int textPaddingBottom;
    }

    public enum OptionsType {
        SIMPLE, WITH_DIVIDER;
    }

    /**
     * The int-text constructors set text to "" and the String constructors set textResID to 0, so
     * exactly one text source is set at creation; type defaults to SIMPLE.
     */
    public static class BottomSheetAdapterItem {

        private int iconResID;
        private String text;
        private int textResID;
        private OptionsType type = OptionsType.SIMPLE;

        public BottomSheetAdapterItem(int iconResID, String text) {
            this.iconResID = iconResID;
            this.text = text;
            this.textResID = 0;
        }

        public BottomSheetAdapterItem(int iconResID, int textResID) {
            this.iconResID = iconResID;
            this.textResID = textResID;
            this.text = "";
        }

        public BottomSheetAdapterItem(int iconResID, String text, OptionsType type) {
            this.iconResID = iconResID;
            this.text = text;
            this.textResID = 0;
            this.type = type;
        }

        public BottomSheetAdapterItem(int iconResID, int textResID, OptionsType type) {
            this.iconResID = iconResID;
            this.textResID = textResID;
            this.text = "";
            this.type = type;
        }

        /**
         * Static accessor that getItemViewType uses to read the row kind.
         */
        static OptionsType getType(BottomSheetAdapterItem item) {
            return item.type;
        }

        public int getIconResID() {
            return iconResID;
        }

        public String getText() {
            return text;
        }

        public int getTextResID() {
            return textResID;
        }

        public void setIconResID(int iconResID) {
            this.iconResID = iconResID;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextResID(int textResID) {
            this.textResID = textResID;
        }
    }
}
