/*
 * Binds sticker pack list items to rows that show an avatar, the pack name, a price, a downloaded
 * marker and a get-free-stickers link. The avatar comes from the downloaded bucket's avatar file
 * when the pack's bucket is downloaded; otherwise it comes from a preview avatar file. When the
 * preview file is missing or cannot be decoded, a single avatar download is started through the
 * sticker service and the row is left blank. Bucket state is looked up by package id on every
 * bind. The get-free link stores the pack id in configuration and opens the sticker market.
 */
package com.zalrebex.project.screens.stikers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import com.zalrebex.project.Engine;
import com.zalrebex.project.StickerMarketActivity;
import com.zalrebex.project.core.model.http.StickerListItem;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.ZangiFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickersListAdapter extends BaseAdapter {
    private ArrayList<StickerListItem> mStickersList;
    private Context mContext;
    private FragmentActivity mActivity;
    private String screenDensity;


    /**
     * The density name is read once here. Each avatar download path is the pack id followed
     * directly by this name, for example pack 12 becomes "12" plus the density name.
     */
    public StickersListAdapter(Context mContext, FragmentActivity mActivity, ArrayList<StickerListItem> mStickersList) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mStickersList = mStickersList;
        this.screenDensity = ZangiFileUtils.getDensityName(mContext);
    }

    /**
     * Child views are looked up once per inflated row and reused through the view tag.
     */
    private class ViewHolder {
        public ImageView stickerAvatar;
        public TextView groupName;
        public TextView groupPrice;
        public TextView groupDownloadStatus;
        public ImageView groupPurchaseStatus;
        public TextView getFreeStickers;
    }

    @Override
    public int getCount() {
        return mStickersList.size();
    }

    @Override
    public Object getItem(int i) {
        return mStickersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertview == null) {
            // Passing the parent with attachToRoot false applies the row root's layout params
            // without adding the row to the list itself.
            convertview = inflater.inflate(LayoutIds.stickers_resualt_list_item, parent, false);
            holder = new ViewHolder();
            holder.stickerAvatar = (ImageView) convertview.findViewById(ResourceIds.sticker_avatar);
            holder.groupName = (TextView) convertview.findViewById(ResourceIds.sticker_group_name);
            holder.groupPrice = (TextView) convertview.findViewById(ResourceIds.sticker_group_priice);
            holder.getFreeStickers = (TextView) convertview.findViewById(ResourceIds.get_free_stickers);
            holder.groupPurchaseStatus = (ImageView) convertview.findViewById(ResourceIds.sticker_group_purchased_status);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        final StickerListItem item = mStickersList.get(position);

        long l = item.getStickerPackageId();
        // The row takes the downloaded-avatar branch only when a bucket exists for this pack and
        // reports itself downloaded; every other pack takes the preview branch.
        Bucket bucket = ZangiStickerServiceImpl.getInstance().getBucketByKey((int) l);
        // Downloaded packs use the avatar from the downloaded bucket; other packs use the preview
        // avatar and fetch it if it is missing. A recycled row is cleared first, so it never keeps
        // the previous pack's image.
        holder.stickerAvatar.setImageDrawable(null);
        if (bucket != null && bucket.isDownloaded()) {
            File file = new File(ZangiStickerServiceImpl.getInstance().getDownloadedBucketAvatarPath(item.getStickerPackageId() + ""));
            // If the downloaded avatar file is absent, the row stays blank and no download is
            // started in this branch.
            if (file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                holder.stickerAvatar.setImageBitmap(bmp);
            }
        } else {
            File file = new File(ZangiStickerServiceImpl.getInstance().getBucketAvatarPath(item.getStickerPackageId() + ""));
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // decodeFile returns null for a file that is not a decodable image. That case is
                // handled like a missing file: the avatar is requested again and the row stays
                // blank.
                if (bitmap == null) {
                    String path = item.getStickerPackageId() + screenDensity;
                    ZangiStickerServiceImpl.getInstance().downloadSingleSticker(path, "avatar.png", "");
                } else {
                    holder.stickerAvatar.setImageBitmap(bitmap);
                }
            } else {
                String path = item.getStickerPackageId() + screenDensity;
                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(path, "avatar.png", "");
            }
        }

        holder.groupName.setText(item.getName());
        // Free packs show the free title string, and paid packs show their price string. The
        // purchase-status icon is shown only when the pack's bucket exists and is downloaded; for
        // paid packs this check is made only once the pack is purchased.
        if (item.getFree()) {
            holder.groupPrice.setText(mContext.getText(StringResourceIds.free_title));
            Bucket bucketTemp = ZangiStickerServiceImpl.getInstance().getBucketByKey(item.getStickerPackageId());
            if (bucketTemp != null) {
                if (bucketTemp.isDownloaded()) {
                    holder.groupPurchaseStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.groupPurchaseStatus.setVisibility(View.GONE);
                }
            } else {
                holder.groupPurchaseStatus.setVisibility(View.GONE);
            }
        } else {
            holder.groupPrice.setText(item.getPrice());
            if (item.getPurchased()) {
                Bucket bucketTemp = ZangiStickerServiceImpl.getInstance().getBucketByKey(item.getStickerPackageId());
                if (bucketTemp != null) {
                    if (bucketTemp.isDownloaded()) {
                        holder.groupPurchaseStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.groupPurchaseStatus.setVisibility(View.GONE);
                    }
                } else {
                    holder.groupPurchaseStatus.setVisibility(View.GONE);
                }
            }
        }
        // The get-free link shows only when the feature constant is on, the pack is neither free
        // nor purchased, and configuration holds exactly 1 for invite or share availability (both
        // default to 0 when unset). When the link is shown, the purchase icon is hidden so the two
        // never appear together.
        if(Constants.IS_GET_FREE_STICKERS) {
            if(!item.getFree() && !item.getPurchased()) {
                int inviteAvailable = ZangiConfigurationService.INSTANCE.getInt(Constants.STICKER_INVITE_AVAILABLE, 0);
                int shareAvailable = ZangiConfigurationService.INSTANCE.getInt(Constants.STICKER_SHARE_AVAILABLE, 0);
                if(inviteAvailable == 1 || shareAvailable == 1 ) {
                    holder.getFreeStickers.setVisibility(View.VISIBLE);
                    holder.groupPurchaseStatus.setVisibility(View.GONE);
                }else {
                    holder.getFreeStickers.setVisibility(View.GONE);
                }
            } else {
                holder.getFreeStickers.setVisibility(View.GONE);
            }
        } else {
            holder.getFreeStickers.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind. It reads mStickersList at the captured position
        // when clicked, then saves that pack id and puts screen state 4 into the screen service
        // arguments. NEW_TASK is added because starting an activity from a non-Activity context
        // requires it.
        holder.getFreeStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZangiConfigurationService.INSTANCE.putInt(Constants.STICKERS_GROUP_ID,mStickersList.get(position).getStickerPackageId());
                Intent i = new Intent(mContext, StickerMarketActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.STICKERS_SCREEN_STATE", 4);
                mContext.startActivity(i);
            }
        });
        return convertview;
    }

    public void update(List<StickerListItem> list) {
        notifyDataSetChanged();
    }
}
