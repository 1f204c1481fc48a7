/*
 * Backs a reorderable list of sticker buckets, drawing each row's icon and title and handling
 * removals, drops and per-row menus. getView binds a recycled row, chooses the icon and title
 * source from the bucket key, and wires the row's delete button to a menu dialog. That menu either
 * toggles the bucket's visibility and saves it, or opens a confirmation dialog that deletes the
 * bucket through the sticker service, removes it from the list and refreshes the view. onRemove
 * and onDrop change the same list in place and do not call notifyDataSetChanged themselves.
 */
package com.zalrebex.project.extended.dragndrop;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.model.stickers.StickerName;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public final class DragNDropAdapter extends BaseAdapter implements RemoveListener, DropListener {
    private final static String TAG = "DragNDropAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The caller's list is stored as given, so removals and swaps made here show up in the
     * caller's list and in getBucketsList.
     */
    private List<Bucket> bucketsList;
    /**
     * Holds the title most recently resolved for a downloaded bucket row in getView.
     */
    String name = "";
    /**
     * Read once at construction, so a later change of the device locale takes effect only in a new
     * adapter.
     */
    private String languageCode;
    /**
     * One mapper is reused for every JSON title parsed in getView.
     */
    private ObjectMapper mapper;

    public DragNDropAdapter(Context ctx, List<Bucket> buckets) {
        mContext = ctx;
        bucketsList = buckets;
        mInflater = LayoutInflater.from(ctx);
        languageCode = Locale.getDefault().getLanguage();
        mapper = new ObjectMapper();
    }
    
    public List<Bucket> getBucketsList() {
        return bucketsList;
    }
    @Override
    public int getCount() {
        return bucketsList.size();
    }    
    @Override
    public Bucket getItem(int i) {
        return bucketsList.get(i);
    }   
    @Override
    public long getItemId(int i) {
        // The id is the position itself, so a row's id changes when rows are swapped or removed.
        return i;
    }
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row, and recycled rows reuse the
        // holder stored in their tag.
        if (v == null) {
            v = mInflater.inflate(LayoutIds.dragitem, null);
            holder = new ViewHolder();
            holder.text = (TextView) v.findViewById(ResourceIds.group_name);
            holder.iconImage = (ImageView) v.findViewById(ResourceIds.avatar_image);
            holder.deleteButton = (Button) v.findViewById(ResourceIds.delete_button);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // A null bucket gives key 0, which takes the built-in branch below.
        long bucketKey = bucketsList.get(position) != null ? bucketsList.get(position).getKey() : 0;
        // Keys above 2000 belong to downloaded buckets with their own icon file
        if (bucketKey > 2000) {
            File bucketIcon = new File(ZangiStickerServiceImpl.getInstance().getDownloadedBucketIconPath(bucketKey + ""));
            if (bucketIcon.exists()) {
                holder.iconImage.setImageBitmap(BitmapFactory.decodeFile(bucketIcon.getAbsolutePath()));
            }
        } else {
            holder.iconImage.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), DrawableIds.def_sticker_indikator_image));
        }
        // The listener is replaced on every bind, so its captured position matches the row now
        // being shown.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuggestionDeleteMessage(bucketsList.get(position), holder.text.getText().toString(), position);
            }
        });
        String tittle = bucketsList.get(position).getTitle();
        StickerName stickerName = null;
        TypeReference<StickerName> typeRefStickerName = new TypeReference<StickerName>() {};
        try {
            if (bucketKey > 2000) {
                // The title is either plain text or a JSON object holding a "localeMap"
                if (tittle.contains("localeMap")) {
                    // The localized name is taken for the device language, so with languageCode
                    // "fr" and no "fr" entry in the map, name becomes null here.
                    stickerName = mapper.readValue(tittle, typeRefStickerName);
                    name = stickerName.getLocaleMap().get(languageCode);
                } else {
                    name = bucketsList.get(position).getTitle();
                }

                // When the device language has no entry, the "default" locale entry is used
                // instead.
                if (TextUtils.isEmpty(name)) {
                    name = stickerName.getLocaleMap().get("default");
                }
                // If both lookups come back empty, the raw title string is shown as it is.
                if (TextUtils.isEmpty(name)) {
                    holder.text.setText(bucketsList.get(position).getTitle());
                } else {
                    holder.text.setText(name);
                }
            } else {
                holder.text.setText(StringResourceIds.default_title);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return v;
    }
    /**
     * Holds a row's child views in its tag so that binding a recycled row avoids repeated
     * findViewById calls.
     */
    static class ViewHolder {
        TextView text;
        Button deleteButton;
        ImageView iconImage;
        ImageView moveImage;
    }
    @Override
    public void onRemove(int which) {
        // Indices outside the list are ignored.
        if (which < 0 || which >= bucketsList.size())
            return;
        bucketsList.remove(which);
    }    
    @Override
    public void onDrop(int from, int to) {
        // The rows are swapped, not moved, so dropping row 0 onto row 3 exchanges those two and
        // leaves rows 1 and 2 where they were; only the target index is checked, so from must
        // already be valid.
        if (to < bucketsList.size()){
            Collections.swap(bucketsList, from, to);
    	}       
    }
    /**
     * Confirmation step for a delete, reached only from the row menu's second item.
     */
    private void deleteStickerDialog(final Bucket bucket, final int position) {
        AlertDialog.Builder alertDialog = AlertDialogUtils.getAlertDialog(mContext);
        alertDialog.setTitle(StringResourceIds.delete_sticker);
        alertDialog.setMessage(StringResourceIds.delete_sticker_message).setCancelable(false)
                .setPositiveButton(mContext.getString(StringResourceIds.delete).toUpperCase(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bucket is deleted in the service by key before the list entry at position is
                // removed and the view refreshed.
                ZangiStickerServiceImpl.getInstance().deleteBucketByBucketID(bucket.getKey());
                bucketsList.remove(position);
                ZangiStickerServiceImpl.IS_DELETE_STICKER = true;
                notifyDataSetChanged();
            }
        }).setNegativeButton(mContext.getString(StringResourceIds.cancel).toUpperCase(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
        // The width is applied after show(), once the dialog's window exists, and the height wraps
        // the content.
        alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the row menu with the row's currently displayed text as a custom title view.
     */
    private void showSuggestionDeleteMessage(final Bucket bucket, final String title, final int itemPosition) {
        AlertDialog.Builder alertDialog = AlertDialogUtils.getAlertDialog(mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View titleView = inflater.inflate(LayoutIds.title_bar, null);
        TextView t_title = (TextView) titleView.findViewById(ResourceIds.title_id);
        t_title.setText(title);
        alertDialog.setCancelable(true);
        alertDialog.setCustomTitle(titleView);
        String[] items = null;
        // Only downloaded buckets can be deleted; built-in ones can just be shown or hidden
        if (bucket.getKey() > 2000) {
            // The toggle item always comes first, so in the click handler index 0 means toggle and
            // index 1, present only for downloaded buckets, means delete.
            items = bucket.isShow()
                    ? new String[]{mContext.getResources().getString(StringResourceIds.hide_title), mContext.getResources().getString(StringResourceIds.delete)}
                    : new String[]{mContext.getResources().getString(StringResourceIds.show_title), mContext.getResources().getString(StringResourceIds.delete)};
        } else {
            items = bucket.isShow()
                    ? new String[]{mContext.getResources().getString(StringResourceIds.hide_title)}
                    : new String[]{mContext.getResources().getString(StringResourceIds.show_title)};
        }
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Flips the bucket's visibility and saves the whole bucket through the
                        // service.
                        if (bucket.isShow()) {
                            bucket.setShow(false);
                        } else {
                            bucket.setShow(true);
                        }
                        ZangiStickerServiceImpl.getInstance().saveBucketWithAllData(bucket);
                        break;
                    // Reachable only when the menu has its second, delete item.
                    case 1:
                        deleteStickerDialog(bucket, itemPosition);
                }
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
        alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        // The shown menu is registered with AlertDialogUtils as the current dialog.
        AlertDialogUtils.setCurrentDialog(alert);
    }

}
