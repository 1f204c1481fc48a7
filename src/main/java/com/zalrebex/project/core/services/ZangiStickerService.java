/*
 * Declares the sticker service contract over buckets, the boxes and images inside them, downloads
 * and recently used stickers. Callers read and update bucket rows by id or key and resolve local
 * paths for avatars, icons, banners and single sticker files. They also start downloads whose
 * progress arrives through AwsEventCallback objects. Market data comes back as ServiceResult and
 * StickerListItem values, and getStickerDataFromInfo returns a nested type of
 * ZangiStickerServiceImpl, so this interface depends on that implementation class.
 */
package com.zalrebex.project.core.services;

import android.app.Activity;
import android.content.Context;

import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.StickerListItem;
import com.zalrebex.project.core.model.http.StickersServiceResultItem;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.model.sticker.BucketBox;
import com.zalrebex.project.core.model.sticker.BucketBoxImage;
import com.zalrebex.project.core.model.sticker.BucketImage;
import com.zalrebex.project.core.model.sticker.DownloadingItem;
import com.zalrebex.project.core.model.sticker.RecentStickersItem;
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public interface ZangiStickerService extends IBaseService {
    public List<Bucket> getAllBuckets();
    public void deleteAllBuckets();
    /**
     * Takes the bucket name alongside the JSON string and returns the box images built from it.
     */
    public List<BucketBoxImage> parsJson(String json,String bucketName);
    public List<BucketBox> getAllBucketBoxesByBucketId(int bucketId);
    public List<BucketBox> getAllBucketBoxes();
    public List<BucketBoxImage> getAllBucketBoxImagesByBoxId(int boxId);
    public List<BucketImage> getAllBucketImagesByBucketId(int bucketId);
    public void deleteBucketByBucketID(long bucketID);
    public Bucket getBucketByKey(int key);
    public ArrayList<DownloadingItem> getDownloadingItems();
    public ArrayList<RecentStickersItem> getRecentStickersItemArrayList();
    /**
     * This overload takes a bucket id and a timestamp string; the other updateBucket further down
     * takes a whole Bucket.
     */
    public void updateBucket(int bucketID,String timestamp);
    public void deleteBanners();
    public String getDovnloadedBanersPath(String bucketName);
    public void loadFeaturedStickers();
    public String getBucketAvatarPath(String appendBucket);
    public String getDownloadedBucketAvatarPath(String bucketName);
    public String getDownloadedBucketIconPath(String bucketName);
    public File searchSingleSticker(String stickerName, Context context);
    public File searchDefaultSingleSticker(String stickerName, Context context);
    /**
     * Marks the bucket found by key k as seen or not seen.
     */
    public void setBucketSeenByKey(int k, boolean seen);
    public void addRecentStickerListItem(RecentStickersItem sticker, boolean needSave);
    public void updateBucket(Bucket bucketItem);
    public void updateBucketSortId(int bucketID, long sortId);
    public void updateBucketIsShow(int bucketID, boolean isShow);
    public void updateBucketIsFake(int bucketID, boolean isFake);
    public void updateBucketIsDownloaded(int bucketID, boolean isDownloaded);
    public void saveBucket(Bucket bucketItem);
    public void saveBucketWithAllData(Bucket bucketItem);
    public BucketImage getBucketImageById(int bucketID);
    public void downloadSingleSticker(String bucket, String large, String super_large);
    /**
     * Callbacks can be registered either by transfer id or, in the next overload, by file path.
     */
    void registerAwsCallback(int transferId,AwsEventCallback callback);
    void registerAwsCallback(String filePath,AwsEventCallback callback);
    /**
     * Unlike the three-string overload above, this one also takes a callback for transfer events
     * and an isRecent flag.
     */
    void downloadSingleSticker(String stickerSmallPath, String stickerMediumPath, String stickerBigPath, AwsEventCallback callback, boolean isRecent);
    void downloadProgress();
    /**
     * Fetches the market list for the given timestamp and sort strings, wrapped in a
     * ServiceResult.
     */
    public ServiceResult<StickersServiceResultItem> downloadMarketList(String timestamp,String sort);
    public void loadStickersBucket(final String mediumPath,final String largePath,final String smallPath,final int categpryId,final Activity context, final AwsEventCallback callback);
    public boolean isBucketDownloaded(String bucketId);
    public boolean IsStickerInDownQueue(String uid);
    public ZangiStickerServiceImpl.StickerMarketData getStickerDataFromInfo(String name);
    public int getTransferIdFromDownloadingItems(String name);
    public boolean isSticlerInProcess(String filename , String bucket);
    StickerListItem getMarketListItem(int index);
    /**
     * Uses raw HashMap and LinkedHashMap types, so keys and values reach callers as Object and
     * need casts.
     */
    LinkedHashMap sortHashMapByValuesD(HashMap passedMap);
}
