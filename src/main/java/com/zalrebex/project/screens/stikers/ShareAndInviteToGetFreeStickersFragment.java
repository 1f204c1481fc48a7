/*
 * Shows two optional actions for getting free stickers, share and invite, plus the avatar image of
 * a configured sticker bucket, using an inflated layout. Whether each action row appears is read
 * from integer configuration flags in onCreateView and again in every onResume: 1 means visible,
 * and any other value, including the default 0, means gone. The bucket id also comes from
 * configuration and drives both the avatar lookup and the extra handed to the share activity. Both
 * click listeners are built in the constructor, which also sets the screen type and id, so they
 * exist before onCreateView attaches them.
 */
package com.zalrebex.project.screens.stikers;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrebex.project.StickerMarketActivity;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.BaseScreen;

import java.io.File;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class ShareAndInviteToGetFreeStickersFragment extends BaseScreen {
    private static String TAG = "com.zalrebex.project.screens.stikers.ShareAndInviteToGetFreeStickersFragment";
    private ImageView bucketAvatar;
    /**
     * Bucket id read from configuration in onCreateView, defaulting to 0. It stays 0 until then,
     * and the share listener reads it only when clicked.
     */
    private int groupId;
    private RelativeLayout sendInviteRoGetFreeStickerRelLayout;
    private RelativeLayout shareGetStickersRelLayout;
    private View.OnClickListener shareGetStickersRelLayoutClickListener;
    private View.OnClickListener sendInviteRoGetFreeStickerRelLayoutClickListener;

    public ShareAndInviteToGetFreeStickersFragment() {
        this.shareGetStickersRelLayoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the bucket id as a decimal string, so 42 becomes "42", under the
                // sharing-sticker-id extra, and starts the activity with the new-task flag.
                Intent intent = new Intent(ShareAndInviteToGetFreeStickersFragment.this.getActivity(), ShareGetFreeStickerPakActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.SHARING_STICKER_ID, String.valueOf(ShareAndInviteToGetFreeStickersFragment.this.groupId));
                ShareAndInviteToGetFreeStickersFragment.this.getActivity().startActivity(intent);
            }
        };
        this.sendInviteRoGetFreeStickerRelLayoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShareAndInviteToGetFreeStickersFragment.this.getActivity(), StickerMarketActivity.class);
                // The value goes into the arguments from getActivityArgs rather than onto the
                // intent, which carries no extras of its own.
                ShareAndInviteToGetFreeStickersFragment.this.getActivityArgs().putInt("com.brilliant.connect.com.bd.STICKERS_SCREEN_STATE", 5);
                ShareAndInviteToGetFreeStickersFragment.this.getActivity().startActivity(intent);
            }
        };
        setScreenType(BaseScreen.SCREEN_TYPE.STICKER_SHARE);
        setScreenId(TAG);
    }

    /**
     * Picks the avatar source by whether the service knows a bucket with this id. A known bucket
     * shows its downloaded avatar if that file exists and otherwise leaves the image view as it
     * is. An unknown bucket shows the file at the plain avatar path if present, and otherwise asks
     * the service to download it.
     */
    private void getBucketAvatar() {
        if (ZangiStickerServiceImpl.getInstance().getBucketByKey(this.groupId) != null) {
            // The id becomes a string by concatenation, so 7 gives the key "7".
            File file = new File(ZangiStickerServiceImpl.getInstance().getDownloadedBucketAvatarPath(this.groupId+""));
            if (file.exists()) {
                this.bucketAvatar.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                return;
            }
            return;
        }
        File file2 = new File(ZangiStickerServiceImpl.getInstance().getBucketAvatarPath(this.groupId+""));
        if (file2.exists()) {
            this.bucketAvatar.setImageBitmap(BitmapFactory.decodeFile(file2.getAbsolutePath()));
        } else {
            // The download key joins the id with the screen density name; this method does not
            // wait for the download, so no image is set on this path.
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(this.groupId + ZangiFileUtils.getDensityName(getActivity()), "avatar.png", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutIds.share_and_invite_to_get_free_stickers, viewGroup, false);
        this.shareGetStickersRelLayout = (RelativeLayout) inflate.findViewById(ResourceIds.share_facefook_sticker);
        this.sendInviteRoGetFreeStickerRelLayout = (RelativeLayout) inflate.findViewById(ResourceIds.send_invite_get_free);
        this.bucketAvatar = (ImageView) inflate.findViewById(ResourceIds.bucket_avatar_image_view);
        if (ZangiConfigurationService.INSTANCE.getInt(Constants.STICKER_SHARE_AVAILABLE, 0) == 1) {
            this.shareGetStickersRelLayout.setVisibility(View.VISIBLE);
        } else {
            this.shareGetStickersRelLayout.setVisibility(View.GONE);
        }
        if (ZangiConfigurationService.INSTANCE.getInt(Constants.STICKER_INVITE_AVAILABLE, 0) == 1) {
            this.sendInviteRoGetFreeStickerRelLayout.setVisibility(View.VISIBLE);
        } else {
            this.sendInviteRoGetFreeStickerRelLayout.setVisibility(View.GONE);
        }
        this.shareGetStickersRelLayout.setOnClickListener(this.shareGetStickersRelLayoutClickListener);
        this.sendInviteRoGetFreeStickerRelLayout.setOnClickListener(this.sendInviteRoGetFreeStickerRelLayoutClickListener);
        // Read before getBucketAvatar, which uses groupId to find the bucket and its avatar files.
        this.groupId = ZangiConfigurationService.INSTANCE.getInt(Constants.STICKERS_GROUP_ID, 0);
        getBucketAvatar();
        return inflate;
    }

    /**
     * Re-reads both flags so a configuration change made while the screen was away shows on
     * return. It does not re-read the group id or reload the avatar.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ZangiConfigurationService.INSTANCE.getInt(Constants.STICKER_SHARE_AVAILABLE, 0) == 1) {
            this.shareGetStickersRelLayout.setVisibility(View.VISIBLE);
        } else {
            this.shareGetStickersRelLayout.setVisibility(View.GONE);
        }
        if (ZangiConfigurationService.INSTANCE.getInt(Constants.STICKER_INVITE_AVAILABLE, 0) == 1) {
            this.sendInviteRoGetFreeStickerRelLayout.setVisibility(View.VISIBLE);
        } else {
            this.sendInviteRoGetFreeStickerRelLayout.setVisibility(View.GONE);
        }
    }
}
