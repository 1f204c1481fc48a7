/*
 * Manages sticker packs: it seeds a built-in pack from app assets, fetches the market list over
 * HTTP, records packs through the sticker DAO, and downloads either whole pack archives or single
 * sticker files through one shared file-transfer service. A whole-pack download goes through
 * bucketZipDownload. That method tracks the pack in downloadingItems and drives one progress
 * notification through downloadProgress. On completion it unpacks the archive and rebuilds the
 * pack's images and boxes with updateBucket. Single-sticker downloads are deduplicated by a
 * bucket-plus-name key in dowloadingIds and run on their own low-priority thread. Recently used
 * stickers live as a JSON map in per-user shared preferences, ordered by last use when read.
 */
package com.zalrebex.project.core.services.impl;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.dao.StickerMarketDAO;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.ServiceResultEnum;
import com.zalrebex.project.core.model.http.StickerListItem;
import com.zalrebex.project.core.model.http.StickersServiceResultItem;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.model.sticker.BucketBox;
import com.zalrebex.project.core.model.sticker.BucketBoxImage;
import com.zalrebex.project.core.model.sticker.BucketImage;
import com.zalrebex.project.core.model.sticker.DownloadingItem;
import com.zalrebex.project.core.model.sticker.RecentStickersItem;
import com.zalrebex.project.core.services.ZangiStickerService;
import com.zalrebex.project.core.services.aws.FileTransferInfo;
import com.zalrebex.project.core.services.aws.ZangiFileTransferServiceImpl;
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;
import com.zalrebex.project.core.services.aws.interfaces.IZangiFileTransferService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.resources2.DrawableIds;
import app.resources2.StringResourceIds;

/**
 * Reached as a singleton through getInstance. The constructor is still public, and calling it
 * directly builds another instance with its own DAO, maps and transfer service.
 */
public class ZangiStickerServiceImpl extends BaseService implements ZangiStickerService {

    private static final String TAG = ZangiStickerService.class.getSimpleName();
    private StickerMarketDAO stickerMarketDAO = null;

    /**
     * One id serves every pack download, so progress, completion and failure updates all replace a
     * single system notification instead of stacking new ones.
     */
    private int DOWNLOAD_NOTIFICATION_ID = 19833900;
    /**
     * Both this manager and the builder below are assigned in bucketZipDownload. The transfer
     * callbacks and downloadProgress read them, so a pack download must have been started before
     * downloadProgress is called.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    private int incr = 0;
    /**
     * Cache that getRecentStickersItemArrayList replaces with a fresh list each time preferences
     * hold data. The 6 is only an initial capacity, not a limit.
     */
    private ArrayList<RecentStickersItem> recentStickersItemArrayList = new ArrayList<RecentStickersItem>(6);
    /**
     * Held for the whole of loadFeaturedStickers, so two callers cannot run the sync check and the
     * network fetches at the same time.
     */
    private final Object mLockObject = new Object();


    /**
     * Used to repost caller-supplied transfer callbacks onto the main thread, whatever thread the
     * transfer service reports on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazy holder: the JVM initializes this nested class on the first getInstance call, so the
     * single instance is created once and thread-safely without explicit locking.
     */
    private static class InstanceHolder {
        private final static ZangiStickerServiceImpl instance = new ZangiStickerServiceImpl();

        static ZangiStickerServiceImpl get() {
            return instance;
        }
    }

    public static ZangiStickerServiceImpl getInstance() {
        return InstanceHolder.get();
    }

    /**
     * downloadingStickers is final and declared near the end of the class, so it has to be
     * assigned here in the constructor. The transfer service is an anonymous subclass that
     * supplies how a sticker item becomes transfer info and what id it has.
     */
    public ZangiStickerServiceImpl() {
        stickerMarketDAO = new StickerMarketDAO(MainApplication.Companion.getMainContext());
        downloadingStickers = new HashMap<String, String>();

        // fetchTransferInfo turns one StickerDownloadingItem into exactly one FileTransferInfo,
        // and getId uses the item's local zip path as its id.
        fileTransferService = new ZangiFileTransferServiceImpl<StickerDownloadingItem, String>() {
            @Override
            public void fetchTransferInfo(final StickerDownloadingItem item, boolean async,
                                          final IZangiFileTransferService.FetchTransferListener listener) {

                // Prepares the local target file on a background thread, then reports on the main thread
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // When storage is unavailable this list is reported while still empty, so
                        // the listener is always called back on the main thread even though
                        // nothing can be transferred.
                        final List<FileTransferInfo> result = new ArrayList<FileTransferInfo>();
                        if (!ZangiFileUtils.checkFoldersExisting()) {
                            Log.e(IZangiFileTransferService.TAG, "CAN NOT ACCESS STORAGE");
                            MainApplication.Companion.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onComplete(result);
                                }
                            });
                            return;
                        }
                        FileTransferInfo fileTransferInfo = new FileTransferInfo();
                        // The target file is the item's zip path, for example the stickers
                        // directory plus "15/15.zip" for a pack, or the bucket folder plus the
                        // sticker name for a single sticker.
                        final File fileToDownload = new File(item.getZipFilePath());
                        File bucketDir = new File(PathManager.INSTANCE.getSTICKERS_DIR() + item.getStickerBucketName());
                        // The bucket folder must exist before createNewFile, which throws
                        // IOException when the parent directory is missing.
                        if (!bucketDir.exists()) {
                            bucketDir.mkdirs();
                        }
                        try {
                            // createNewFile returns false when the file already exists. Opening a
                            // FileOutputStream without append mode then truncates it to zero
                            // length, so bytes left over from an earlier attempt are cleared
                            // before the transfer writes.
                            if (!fileToDownload.createNewFile()) {
                                try {
                                    OutputStream os = new BufferedOutputStream(new FileOutputStream(fileToDownload));
                                    os.close();
                                } catch (Exception ex) {
                                    Log.e(IZangiFileTransferService.TAG, ex.toString());
                                }
                            }
                        } catch (IOException ex) {
                            Log.e(IZangiFileTransferService.TAG, ex.toString());
                        }
                        // The item keeps the File so the pack completion path can delete it when
                        // unpacking fails.
                        item.setDownloadingFile(fileToDownload);
                        // Both setter pairs receive the item's bucket and key, so the two sets of
                        // bucket and path fields in the transfer info hold the same values.
                        fileTransferInfo.setBucket(item.getBucket());
                        fileTransferInfo.setAmazonBucketName(item.getBucket());
                        fileTransferInfo.setKey(item.getKey());

                        fileTransferInfo.setFile(item.getDownloadingFile());
                        fileTransferInfo.setAmazonBucketName(item.getBucket());
                        fileTransferInfo.setAmazonFilePath(item.getKey());

                        result.add(fileTransferInfo);
                        // Posting through the application's main handler means onComplete runs on
                        // the main thread, matching the storage-failure branch above.
                        MainApplication.Companion.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete(result);
                            }
                        });
                    }
                };

                // The preparation runs on the shared AsyncTask pool whatever the async argument
                // says, so this method returns before the file is prepared.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);

            }

            @Override
            public String getId(StickerDownloadingItem item) {
                return item.getZipFilePath();
            }
        };
    }

    /**
     * Guards the check-then-add on dowloadingIds in both downloadSingleSticker overloads, and the
     * read in isSticlerInProcess.
     */
    private final Object syncObject = new Object();
    /**
     * Keys are bucket name and sticker name joined with no separator. For example, bucket "7" and
     * sticker "7_3.png" give "77_3.png".
     */
    private Set<Object> dowloadingIds = new HashSet<Object>();
    /**
     * Body of the last market list response that was not FAILED. downloadMarketList replaces it,
     * and getMarketListItem searches it.
     */
    private StickersServiceResultItem marketList = new StickersServiceResultItem();

    /**
     * Seeds the built-in pack only when no bucket with the native key exists. The bucket row is
     * saved first, because loadDefStickersFromAssets reloads it by key before filling it. Later
     * starts find the row and skip seeding, and the method returns true in every case.
     */
    @Override
    public boolean start() {
        if (getBucketByKey(Constants.NATIVE_STICKER_BUCKET_KAY) == null) {
            Bucket currentBucket = new Bucket();
            currentBucket.setTitle("Defailt");
            currentBucket.setKey(Constants.NATIVE_STICKER_BUCKET_KAY);
            currentBucket.setShow(true);
            currentBucket.setDownloaded(true);
            saveBucket(currentBucket);
            loadDefStickersFromAssets();
        }
        return true;
    }

    /**
     * Builds one BucketBox per file in the assets "boxes" folder. Each file's name is used as the
     * JSON array key given to parsJson. Every box image gets a BucketImage whose path is the raw
     * name from the JSON and whose bucket id is the native key. listImages stays empty, so this
     * pack has boxes but no loose images. An IOException is only printed, which leaves the bucket
     * saved without boxes.
     */
    private void loadDefStickersFromAssets() {
        AssetManager assetManager = MainApplication.Companion.getMainContext().getAssets();
        ArrayList<BucketImage> listImages = new ArrayList<BucketImage>();
        List<BucketBox> boxes = new ArrayList<BucketBox>();
        try {
            List<String> boxFiles = Arrays.asList(assetManager.list("boxes"));
            for (int i = 0; i < boxFiles.size(); i++) {
                InputStream is = assetManager.open("boxes/" + boxFiles.get(i));
                // The buffer is sized from available() and filled with a single read call, then
                // decoded with the platform default charset.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                // For an asset named "1.txt", the JSON must hold its array under the key "1.txt".
                List<BucketBoxImage> bucketBoxImages = parsJson(new String(buffer), "" + boxFiles.get(i));
                for (int j = 0; j < bucketBoxImages.size(); j++) {
                    BucketImage image = new BucketImage();
                    image.setPath(bucketBoxImages.get(j).getFilePath());
                    image.setBucketId(Constants.NATIVE_STICKER_BUCKET_KAY);
                    bucketBoxImages.get(j).setFilePath(bucketBoxImages.get(j).getFilePath());
                    bucketBoxImages.get(j).setImage(image);
                }
                BucketBox bucketBox = new BucketBox();
                bucketBox.setImages(bucketBoxImages);
                boxes.add(bucketBox);
            }
            // The bucket is re-read from the DAO, so the row saved by start is the one updated
            // with the boxes.
            Bucket nativeBucket = getBucketByKey(Constants.NATIVE_STICKER_BUCKET_KAY);
            if (nativeBucket != null) {
                nativeBucket.setDownloaded(true);
                nativeBucket.setForInfoOnly(false);
                nativeBucket.setImages(listImages);
                nativeBucket.setBoxes(boxes);
                saveBucketWithAllData(nativeBucket);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the key is still in dowloadingIds. Several failure callbacks for one
     * download therefore clean up once. Cleanup deletes the partial file and marks the message as
     * needing download again.
     */
    private void deleteFailedFile(final String buckName, final String stickName, final String msgId, final File file) {
        if(dowloadingIds.contains((buckName+stickName))) {
            Log.i(TAG, "Removed from download queue!!!!!");
            dowloadingIds.remove(buckName + stickName);
            if (file.getAbsoluteFile().exists()) {
                file.getAbsoluteFile().delete();
            }
            StorageService ss = StorageService.INSTANCE;
            ZangiMessage message = ss.getMessageById(msgId);
            if (message != null) {
                message.setNeedToDownload(true);
                ss.updateMessage(message);
            }
        }
    }

    /**
     * Checking and adding the key inside one synchronized block means only one of two concurrent
     * requests for the same sticker starts a thread. The other returns at once, and its callback
     * is never registered. Before the thread starts, the message is flagged as needing download.
     */
    @Override
    public void downloadSingleSticker(final String buckName, final String stickName, final String msgId, AwsEventCallback callback, boolean sendBroadcast) {
        synchronized (syncObject) {
            if (dowloadingIds.contains((buckName+stickName))) {
                Log.i(TAG, "Sticker in download queue!!!!!");
                return;
            } else {
                dowloadingIds.add((buckName + stickName));
            }
        }
        StorageService ss = StorageService.INSTANCE;
        ZangiMessage message = ss.getMessageById(msgId);
        if (message != null && !message.isNeedToDownload()) {
            message.setNeedToDownload(true);
            ss.updateMessage(message);
        }
        // downloadingStickers is keyed by sticker name alone, so the same file name in two buckets
        // shares one entry.
        AddStickerToDownQueue(stickName);
        DownloadSingleStickerRunnable s = new DownloadSingleStickerRunnable(buckName, stickName, msgId, callback, sendBroadcast);
        // Each request gets its own thread at minimum priority instead of a pool.
        Thread download = new Thread(s, "FileDownloadThread");
        download.setPriority(Thread.MIN_PRIORITY);
        download.start();
    }

    /**
     * Same flow as the overload above, but with no callback. The three-argument runnable
     * constructor sets broadcasting on, so completion is announced to the messaging service and by
     * broadcast.
     */
    @Override
    public void downloadSingleSticker(final String buckName, final String stickName, final String msgId) {
        synchronized (syncObject) {
            if (dowloadingIds.contains((buckName+stickName))) {
                Log.i(TAG, "Sticker in download queue!!!!!");
                return;
            } else {
                dowloadingIds.add((buckName + stickName));
            }
        }
        StorageService ss = StorageService.INSTANCE;
        ZangiMessage message = ss.getMessageById(msgId);
        if (message != null && !message.isNeedToDownload()) {
            message.setNeedToDownload(true);
            ss.updateMessage(message);
        }
        AddStickerToDownQueue(stickName);
        DownloadSingleStickerRunnable s = new DownloadSingleStickerRunnable(buckName, stickName, msgId);
        Thread download = new Thread(s, "FileDownloadThread");
        download.setPriority(Thread.MIN_PRIORITY);
        download.start();
    }

    /**
     * Holds nothing to release and always reports success.
     */
    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Downloads a pack archive into its own folder. With buckName "15" and fileName "15.zip", the
     * remote key is "android/15/15.zip", the archive goes to the stickers directory plus
     * "15/15.zip", and it unpacks into "15/" there. groupId carries the bucket key that
     * updateBucket and the failure broadcast use later.
     */
    private void bucketZipDownload(final String buckName, final String fileName, final String bucketId, final int groupId, final Activity activity, final AwsEventCallback awsEventCallback) {
        mNotifyManager = (NotificationManager) MainApplication.Companion.getMainContext().getSystemService(Context.NOTIFICATION_SERVICE);

        final String zipFilePath = PathManager.INSTANCE.getSTICKERS_DIR() + buckName + "/" + fileName;
        final String outputFilePath = PathManager.INSTANCE.getSTICKERS_DIR() + buckName + "/";

        final StickerDownloadingItem downloadingItem = new StickerDownloadingItem();

        downloadingItem.setBucket("ba-sticker-packages");
        downloadingItem.setKey("android/" + buckName + "/" + fileName);
        downloadingItem.setZipFilePath(zipFilePath);
        downloadingItem.setOutputUnzipFile(outputFilePath);
        downloadingItem.setGroupId(groupId);
        downloadingItem.setFileName(fileName);
        downloadingItem.setStickerBucketName(buckName);

        // Deduplicates by bucket name under the list's lock. A second request for a pack already
        // in the list returns before starting a transfer or touching the notification builder.
        synchronized (downloadingItems) {
            for (DownloadingItem di : downloadingItems) {
                if (((StickerDownloadingItem)di).getStickerBucketName().equals(buckName)) {
                    return;
                }
            }
            downloadingItems.add(downloadingItem);
        }

        // Each event first updates app-wide listeners through NotificationCenter, then reposts the
        // caller's own callback to the main thread when one was given.
        fileTransferService.downloadFile(downloadingItem, new AwsEventCallback() {
            @Override
            public void onCreateId(final int id) {
                // The transfer id is stored on the item, because onProgress finds items by this id
                // and getTransferIdFromDownloadingItems returns it.
                downloadingItem.setId(id);
                if (awsEventCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            awsEventCallback.onCreateId(id);
                        }
                    });
                }
            }

            @Override
            public void onError(final int id, final Object exception) {
                // isComplete FALSE on the completion event tells listeners that this pack's
                // download ended without success.
                SitckerNotification bucketNotification = new SitckerNotification();
                bucketNotification.bucket = buckName;
                bucketNotification.isComplete = Boolean.FALSE;
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.STICKER_DOWNLOAD_COMPLETE, bucketNotification);
                if (awsEventCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            awsEventCallback.onError(id, exception);
                        }
                    });
                }
                // Failure text replaces the shared notification under the same id that progress
                // updates use.
                mBuilder.setContentText(MainApplication.Companion.getMainContext().getText(StringResourceIds.download_failed));
                mNotifyManager.notify(DOWNLOAD_NOTIFICATION_ID, mBuilder.build());
                // Stays 0 when no item for this bucket is in the list, and the broadcast then
                // carries 0.
                int downloadedBucketId = 0;
                synchronized (downloadingItems) {
                    for (DownloadingItem di : downloadingItems) {
                        if (((StickerDownloadingItem)di).getStickerBucketName().equals(buckName)) {
                            downloadedBucketId = di.getGroupId();
                            // The break right after remove ends the for-each before its iterator
                            // advances again, so removing from the list being iterated does not
                            // throw ConcurrentModificationException.
                            downloadingItems.remove(di);
                            break;
                        }
                    }
                }
                // Failure is announced by broadcast with the pack's group id, so screens can
                // refresh that pack's row.
                Intent intent = new Intent(Constants.STICKER_BUCKET_IS_FAILED);
                intent.putExtra(Constants.DOWNLOADED_BUCKET_ID, downloadedBucketId);
                intent.putExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, true);
                MainApplication.Companion.getMainContext().sendBroadcast(intent);
            }

            @Override
            public void onFailed(final int id) {
                SitckerNotification bucketNotification = new SitckerNotification();
                bucketNotification.bucket = buckName;
                bucketNotification.isComplete = Boolean.FALSE;
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.STICKER_DOWNLOAD_COMPLETE, bucketNotification);

                if (awsEventCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            awsEventCallback.onFailed(id);
                        }
                    });
                }
                mBuilder.setContentText(MainApplication.Companion.getMainContext().getText(StringResourceIds.download_failed));
                mNotifyManager.notify(DOWNLOAD_NOTIFICATION_ID, mBuilder.build());
                int downloadedBucketId = 0;
                synchronized (downloadingItems) {
                    for (DownloadingItem di : downloadingItems) {
                        if (((StickerDownloadingItem)di).getStickerBucketName().equals(buckName)) {
                            downloadedBucketId = di.getGroupId();
                            downloadingItems.remove(di);
                            break;
                        }
                    }
                }
                Intent intent = new Intent(Constants.STICKER_BUCKET_IS_FAILED);
                intent.putExtra(Constants.DOWNLOADED_BUCKET_ID, downloadedBucketId);
                intent.putExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, true);
                MainApplication.Companion.getMainContext().sendBroadcast(intent);
            }

            @Override
            public void onFetchFailed() {
                SitckerNotification bucketNotification = new SitckerNotification();
                bucketNotification.bucket = buckName;
                bucketNotification.isComplete = Boolean.FALSE;
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.STICKER_DOWNLOAD_COMPLETE, bucketNotification);
                if (awsEventCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            awsEventCallback.onFetchFailed();
                        }
                    });
                }
                int downloadedBucketId = 0;
                synchronized (downloadingItems) {
                    for (DownloadingItem di : downloadingItems) {
                        if (((StickerDownloadingItem)di).getStickerBucketName().equals(buckName)) {
                            downloadedBucketId = di.getGroupId();
                            downloadingItems.remove(di);
                            break;
                        }
                    }
                }
                Intent intent = new Intent(Constants.STICKER_BUCKET_IS_FAILED);
                intent.putExtra(Constants.DOWNLOADED_BUCKET_ID, downloadedBucketId);
                intent.putExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, true);
                MainApplication.Companion.getMainContext().sendBroadcast(intent);
            }

            @Override
            public void onLowMemory(final int id) {
                if (awsEventCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            awsEventCallback.onLowMemory(id);
                        }
                    });
                }
            }

            @Override
            public void onComplete(final int id, final String path) {
                SitckerNotification bucketNotification = new SitckerNotification();
                bucketNotification.bucket = buckName;
                bucketNotification.isComplete = Boolean.TRUE;
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.STICKER_DOWNLOAD_COMPLETE, bucketNotification);
                if (awsEventCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            awsEventCallback.onComplete(id, path);
                        }
                    });
                }
                synchronized (downloadingItems) {
                    for (DownloadingItem di : downloadingItems) {
                        if (((StickerDownloadingItem)di).getStickerBucketName().equals(buckName)) {
                            downloadingItems.remove(di);
                        } else {
                            continue;
                        }
                        if (di.getFileName().toLowerCase().endsWith(".zip")) {
                            boolean success = ZangiFileUtils.mUnpackZipFile(di.getZipFilePath(), di.getOutputUnzipFile());
                            if (success) {
                                File zipFile = new File(di.getOutputUnzipFile() + di.getFileName());
                                if (zipFile.exists()) {
                                    // This runs while downloadingItems is locked, so progress
                                    // updates for other packs wait until this pack is stored.
                                    updateBucket(di.getGroupId(), di.getOutputUnzipFile());
                                    zipFile.delete();
                                }
                            } else {
                                di.getDownloadingFile().delete();
                            }
                        }
                        break;
                    }
                }
                // Recomputed after removal. With no packs left in the list, downloadProgress shows
                // the completion text.
                downloadProgress();
            }

            @Override
            public void onProgress(final int id, final long progress) {
                SitckerNotification bucketNotification = new SitckerNotification();
                bucketNotification.bucket = buckName;
                bucketNotification.isComplete = Boolean.FALSE;
                // Only progress events set this field. Completion and failure posts keep the
                // default of -1.
                bucketNotification.progress = progress;
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.STICKER_DOWNLOAD_PROGRESS, bucketNotification);
                if (awsEventCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            awsEventCallback.onProgress(id, progress);
                        }
                    });
                }
                synchronized (downloadingItems) {
                    for (int i = 0; i < downloadingItems.size(); i++) {
                        if (downloadingItems.get(i).getId() == id) {
                            // Progress is narrowed to int and stored on the item whose transfer id
                            // matches, for example 42 stays 42. downloadProgress compares the
                            // average with 100, so values are expected to run from 0 to 100.
                            downloadingItems.get(i).setProgress((int) progress);
                        }
                    }
                }
                downloadProgress();
            }
        });

        // Tapping the notification reopens the calling activity's class. SINGLE_TOP with CLEAR_TOP
        // brings an existing instance forward instead of stacking a new one.
        Intent notificationIntent = new Intent(MainApplication.Companion.getMainContext(), activity.getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there. FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "FLAG_IMMUTABLE 20");
            intent = PendingIntent.getActivity(MainApplication.Companion.getMainContext(), 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            intent = PendingIntent.getActivity(MainApplication.Companion.getMainContext(), 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // A new builder replaces the one earlier pack downloads used. Content text is filled in
        // later by downloadProgress or the failure callbacks.
        mBuilder = new NotificationCompat.Builder(MainApplication.Companion.getMainContext());

        mBuilder.setAutoCancel(true);
        mBuilder.setColor(0x1976d1);
        mBuilder.setContentIntent(intent);
        mBuilder.setContentTitle(MainApplication.Companion.getMainContext().getText(StringResourceIds.downloading_sticker));
        mBuilder.setSmallIcon(DrawableIds.sticker_download_icn_notification);
    }


    /**
     * Averages progress over every item in downloadingItems with integer division. Items at 100
     * and 40 give 140 / 2 = 70, shown as 70 of 100. Items at 100, 100 and 99 give 299 / 3 = 99,
     * which still counts as in progress. An average of exactly 100, or an empty list, switches to
     * the completion text and removes the bar.
     */
    @Override
    public void downloadProgress() {
        synchronized (downloadingItems) {
            if (downloadingItems.size() > 0) {
                int sumProgress = 0;
                for (int i = 0; i < downloadingItems.size(); i++) {
                    sumProgress = sumProgress + downloadingItems.get(i).getProgress();
                }

                final int mulProgress = sumProgress / downloadingItems.size();

                if (mulProgress == 100) {
                    mBuilder.setContentText(MainApplication.Companion.getMainContext().getText(StringResourceIds.download_complete))
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(DOWNLOAD_NOTIFICATION_ID, mBuilder.build());
                } else {
                    mBuilder.setProgress(100, mulProgress, false);
                    mNotifyManager.notify(DOWNLOAD_NOTIFICATION_ID, mBuilder.build());
                }
                return;
            }

            mBuilder.setContentText(MainApplication.Companion.getMainContext().getText(StringResourceIds.download_complete))
                    .setProgress(0, 0, false);
            mNotifyManager.notify(DOWNLOAD_NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Linear search of the cached market list by package id. Returns null when nothing is cached
     * or no entry matches.
     */
    @Override
    public StickerListItem getMarketListItem(int key) {
        if (marketList != null && marketList.getStickers() != null) {
            synchronized (marketList) {
                for (int j = 0; j < marketList.getStickers().size(); j++) {
                    if (key == marketList.getStickers().get(j).getStickerPackageId()) {
                        return marketList.getStickers().get(j);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<BucketBoxImage> getAllBucketBoxImagesByBoxId(int id) {
        return stickerMarketDAO.getAllBucketBoxImagesByBoxId(id);
    }

    @Override
    public List<BucketBox> getAllBucketBoxesByBucketId(int id) {
        return stickerMarketDAO.getAllBucketBoxesByBucketId(id);
    }

    @Override
    public List<BucketImage> getAllBucketImagesByBucketId(int id) {
        return stickerMarketDAO.getAllBucketImagesByBucketId(id);
    }

    /**
     * start and downloadList use this for bucket rows without content. Callers that also set
     * images and boxes use saveBucketWithAllData.
     */
    @Override
    public void saveBucket(Bucket bucket) {
        stickerMarketDAO.saveBucket(bucket);
    }

    @Override
    public void saveBucketWithAllData(Bucket bucket) {
        stickerMarketDAO.saveBucketWithAllData(bucket);
    }


    /**
     * downloadList uses this to refresh the title of a bucket that already exists.
     */
    @Override
    public void updateBucket(Bucket bucket) {
        stickerMarketDAO.updateBucket(bucket);
    }

    @Override
    public void updateBucketIsDownloaded(int key, boolean isDownloaded) {
        stickerMarketDAO.updateBucketIsDownloaded(key, isDownloaded);
    }

    @Override
    public void updateBucketIsShow(int key, boolean isShow) {
        stickerMarketDAO.updateBucketIsShow(key, isShow);
    }

    @Override
    public void updateBucketIsFake(int key, boolean isFake) {
        stickerMarketDAO.updateBucketIsFake(key, isFake);
    }

    @Override
    public void updateBucketSortId(int key, long sortid) {
        stickerMarketDAO.updateBucketSortId(key, sortid);
    }


    @Override
    public List<Bucket> getAllBuckets() {
        return stickerMarketDAO.getAllBuckets();
    }

    @Override
    public Bucket getBucketByKey(int key) {
        return stickerMarketDAO.getBucketByKey(key);
    }

    @Override
    public void deleteBucketByBucketID(long id) {
        stickerMarketDAO.deleteBucketByBucketID(id);
    }

    @Override
    public void setBucketSeenByKey(int key, boolean isSeen) {
        stickerMarketDAO.setBucketSeenByKey(key, isSeen);
    }

    @Override
    public void deleteAllBuckets() {
        stickerMarketDAO.deleteAllBucket();
    }


    /**
     * Looks one level below every entry in the stickers directory and deletes any folder named
     * "baners", the same folder that getDovnloadedBanersPath builds paths into.
     */
    @Override
    public void deleteBanners() {
        List<File> fileList = ZangiFileUtils.getFileCount(PathManager.INSTANCE.getSTICKERS_DIR());
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                List<File> fileList2 = ZangiFileUtils.getFileCount(fileList.get(i).getAbsolutePath());
                for (int j = 0; j < fileList2.size(); j++) {
                    if (fileList2.get(j).getName().equals("baners")) {
                        ZangiFileUtils.deleteDirectory(fileList2.get(j));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a downloaded pack from its unpacked folder. A bucket with this key must already
     * exist, because its row is loaded and changed in place. Locking on this instance means two
     * packs finishing together are stored one after the other. When the folder listing is null,
     * nothing is saved and nothing is posted.
     */
    @Override
    public void updateBucket(int key, String SDCardRoot) {
        synchronized (this) {
            List<BucketImage> listImages = new ArrayList<BucketImage>();
            List<BucketBox> boxes = new ArrayList<BucketBox>();
            Bucket b = getBucketByKey(key);
            // Each rebuild sets a negative current time as the sort id, so a pack stored at time
            // 2000 gets -2000, smaller than the -1000 of one stored at 1000.
            b.setSortId(-System.currentTimeMillis());
            List<File> fileList = ZangiFileUtils.getFileCount(SDCardRoot);
            if (fileList != null) {
                for (int i = 0; i < fileList.size(); i++) {

                    // PNG files at the top of the folder become the pack's loose images, with
                    // their absolute paths.
                    if ((fileList.get(i).getName()).toLowerCase().endsWith(".png")) {
                        BucketImage bucketImage = new BucketImage();
                        bucketImage.setPath(fileList.get(i).getAbsolutePath());
                        listImages.add(bucketImage);
                    } else {

                        if (fileList.get(i).getName().equals("boxes")) {
                            List<File> boxFiles = ZangiFileUtils.getFileCount(fileList.get(i).getAbsolutePath());
                            // Box files are sorted by File order, so the box index j used below as
                            // the image bucket id follows their file names.
                            Collections.sort(boxFiles);
                            for (int j = 0; j < boxFiles.size(); j++) {
                                if ((boxFiles.get(j).getName()).toLowerCase().endsWith(".txt")) {
                                    // Each ".txt" file holds its JSON array under its own file
                                    // name. Names gain the folder prefix and ".png", so root
                                    // ".../15/" and name "s1" give ".../15/s1.png".
                                    List<BucketBoxImage> bucketBoxImgage = parsJson(ZangiFileUtils.getTextFromFile(boxFiles.get(j).getPath()), boxFiles.get(j).getName());
                                    for (int k = 0; k < bucketBoxImgage.size(); k++) {
                                        BucketImage image = new BucketImage();
                                        image.setPath(SDCardRoot + bucketBoxImgage.get(k).getFilePath() + ".png");
                                        image.setBucketId(j);
                                        bucketBoxImgage.get(k).setFilePath(SDCardRoot + bucketBoxImgage.get(k).getFilePath() + ".png");
                                        bucketBoxImgage.get(k).setImage(image);
                                    }
                                    BucketBox bucketBoxes = new BucketBox();
                                    bucketBoxes.setImages(bucketBoxImgage);
                                    boxes.add(bucketBoxes);
                                } else {
                                    // Any non-".txt" entry in the boxes folder ends the whole
                                    // rebuild, with nothing saved and no ready event posted.
                                    return;
                                }
                            }
                            // The boxes folder is deleted only after all its files are parsed into
                            // memory.
                            ZangiFileUtils.deleteDirectory(fileList.get(i));
                        }
                        // The lines of name.txt are read to the end but not kept. A read error
                        // ends the rebuild before the bucket is saved.
                        if (fileList.get(i).getName().equals("name.txt")) {

                            FileInputStream fIn = null;
                            InputStreamReader isr = null;
                            try {
                                fIn = new FileInputStream(fileList.get(i).getAbsolutePath());
                                isr = new InputStreamReader(fIn);
                                BufferedReader buffreader = new BufferedReader(isr);
                                while (buffreader.readLine() != null) {

                                }
                                buffreader.close();
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                                return;
                            }
                        }
                    }

                }
                // The pack becomes downloaded, no longer info-only, and unseen, and is stored with
                // all its images and boxes.
                b.setDownloaded(true);
                b.setForInfoOnly(false);
                b.setStickerSeen(false);
                b.setImages(listImages);
                b.setBoxes(boxes);
                saveBucketWithAllData(b);
                Log.i("rowan", "   Constants.STICKER_BUCKET_IS_READY      ");
                // The ready intent is posted through NotificationCenter as the payload, not sent
                // as a system broadcast. It carries the bucket key as a string.
                Intent intent = new Intent(Constants.STICKER_BUCKET_IS_READY);
                intent.putExtra(Constants.DOWNLOADED_BUCKET_ID, String.valueOf(key));
                intent.putExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, true);
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.STICKER_BUCKET_IS_READY, intent);
            }
        }
    }

    @Override
    public BucketImage getBucketImageById(int id) {
        return stickerMarketDAO.getBucketImageById(id);
    }

    /**
     * Returns the live list itself. This class synchronizes on it for every scan and change.
     */
    @Override
    public ArrayList<DownloadingItem> getDownloadingItems() {
        return downloadingItems;
    }

    private final ArrayList<DownloadingItem> downloadingItems = new ArrayList<DownloadingItem>();

    /**
     * Takes the last path segment and accepts it only when its first character parses as a digit
     * from 1 to 9. "x/12_5.png" gives bucket "12" and sticker "12_5.png". A first character of
     * "0", a non-digit, or an empty segment gives null.
     */
    @Override
    public StickerMarketData getStickerDataFromInfo(String key) {

        String[] split = key.split("/");
        String stickerKey = split[split.length - 1];
        if (!TextUtils.isEmpty(stickerKey)) {

            String firstLoan = stickerKey.substring(0, 1);
            int firsLoanInt = 0;
            try {
                firsLoanInt = Integer.valueOf(firstLoan);
            } catch (NumberFormatException e) {
            }
            if (firsLoanInt > 0) {
                String[] spl2 = stickerKey.split("_");

                return new StickerMarketData(spl2[0], stickerKey);
            }
        }
        return null;
    }

    /**
     * The text before the first underscore is parsed as the bucket key, so "12_5" looks up key 12.
     * A non-numeric prefix makes Integer.valueOf throw NumberFormatException to the caller. A pack
     * counts as downloaded when its row exists and is not info-only.
     */
    @Override
    public boolean isBucketDownloaded(String buckName) {
        String[] split = buckName.split("_");
        Bucket bucketByKey = split[0] != null ? getBucketByKey(Integer.valueOf(split[0])) : null;
        return bucketByKey != null && !bucketByKey.isForInfoOnly();
    }

    /**
     * Holds the bucket and sticker names that getStickerDataFromInfo split out of a key.
     */
    public class StickerMarketData {
        String buckName;
        String stickName;

        public StickerMarketData(String buckName, String stickName) {
            this.buckName = buckName;
            this.stickName = stickName;
        }

        public String getBuckName() {
            return buckName;
        }

        /**
         * With the extension requested, "12_5" becomes "12_5.png" and "12_5.png" is kept. Without
         * it, "12_5.png" becomes the text before the first dot, "12_5", and "12_5" is kept.
         */
        public String getStickName(boolean isExtensionNeeded) {
            if (isExtensionNeeded) {
                if (stickName.contains(".")) {
                    return stickName;
                } else {
                    return stickName + ".png";
                }
            } else {
                if (stickName.contains(".")) {
                    return stickName.split("\\.")[0];
                } else {
                    return stickName;
                }
            }
        }

        public void setBuckName(String buckName) {
            this.buckName = buckName;
        }

        public void setStickName(String stickName) {
            this.stickName = stickName;
        }
    }


    @Override
    public List<BucketBox> getAllBucketBoxes() {
        return stickerMarketDAO.getAllBucketBoxes();
    }

    @Override
    public String getBucketAvatarPath(String bucketKey) {
        // The density name is appended directly to the key with no separator added here.
        // downloadList writes the avatar to the same place, using key plus density as the bucket
        // folder.
        return PathManager.INSTANCE.getSTICKERS_DIR() + bucketKey + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()) + "/avatar.png";
    }


    @Override
    public String getDovnloadedBanersPath(String bucketName) {
        // The density name follows the "baners" folder, and the file sits inside that
        // density-specific folder.
        return PathManager.INSTANCE.getSTICKERS_DIR() + bucketName + "/baners" + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()) + "/baner.png";
    }

    @Override
    public String getDownloadedBucketIconPath(String bucketKey) {
        return PathManager.INSTANCE.getSTICKERS_DIR() + bucketKey + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()) + "/other/icon.png";
    }

    @Override
    public String getDownloadedBucketAvatarPath(String bucketKey) {
        return PathManager.INSTANCE.getSTICKERS_DIR() + bucketKey + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()) + "/other/avatar.png";
    }

    /**
     * Builds the path under the "missdefaultstickers" folder plus the density name, named by the
     * last path segment. It does not check whether the file exists.
     */
    @Override
    public File searchDefaultSingleSticker(String key, Context context) {
        String[] split = key.split("/");
        String stickerKey = split[split.length - 1];

        File stickerFile = null;
        if (stickerKey != null) {

            String[] com = stickerKey.split("_");
            stickerFile = new File(PathManager.INSTANCE.getSTICKERS_DIR() + "missdefaultstickers" + ZangiFileUtils.getDensityName(context) + "/" + stickerKey);


        }
        return stickerFile;
    }

    /**
     * Accepts only a last segment whose first character is a digit from 2 to 9. "a/25_3.png" gives
     * the stickers directory plus "25", the density name, and "/25_3.png". Digits 0 or 1, or a
     * non-digit, give null.
     */
    @Override
    public File searchSingleSticker(String key, Context context) {
        String[] split = key.split("/");
        String stickerKey = split[split.length - 1];

        if (stickerKey != null) {

            String firstLoan = stickerKey.substring(0, 1);
            int firsLoanInt = 0;
            try {
                firsLoanInt = Integer.valueOf(firstLoan);
            } catch (NumberFormatException e) {
            }
            if (firsLoanInt >= 2) {
                String[] com = stickerKey.split("_");

                return new File(PathManager.INSTANCE.getSTICKERS_DIR() + com[0] + ZangiFileUtils.getDensityName(context) + "/" + stickerKey);
            }
        }
        return null;
    }


    /**
     * Expects an object whose array sits under the given key. Each entry must have name, startX,
     * startY, xCount and yCount. The name is stored unchanged as the file path, and callers add
     * any folder and extension. Null input gives an empty list. A JSONException is printed and
     * returns the entries parsed before it.
     */
    @Override
    public List<BucketBoxImage> parsJson(String jsonStr, String key) {
        List<BucketBoxImage> listBucketBoxImage = new ArrayList<BucketBoxImage>();
        if (jsonStr != null) {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                JSONArray ja = jo.getJSONArray(key);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    String name = jsonObject.getString("name");
                    int xPosition = jsonObject.getInt("startX");
                    int yPosition = jsonObject.getInt("startY");
                    int xCount = jsonObject.getInt("xCount");
                    int yCount = jsonObject.getInt("yCount");
                    BucketBoxImage bucketBoxImage = new BucketBoxImage();
                    bucketBoxImage.setFilePath(name);
                    bucketBoxImage.setxPosition(xPosition);
                    bucketBoxImage.setyPosition(yPosition);
                    bucketBoxImage.setxCount(xCount);
                    bucketBoxImage.setyCount(yCount);
                    listBucketBoxImage.add(bucketBoxImage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listBucketBoxImage;
    }

    /**
     * bucketKey becomes the download's group id. It is later passed to updateBucket and to the
     * failure broadcast.
     */
    @Override
    public void loadStickersBucket(String buckName, final String fileName, final String bucketId, final int bucketKey, Activity am, AwsEventCallback awsCallback) {
        bucketZipDownload(buckName, fileName, bucketId, bucketKey, am, awsCallback);
    }

    /**
     * Uses the configured language, or the device language when the setting is "default", and
     * sends an empty country when none is given. After a usable response it drops entries for
     * packs that are already fully downloaded. Every remaining entry gets a title update or a new
     * info-only row. Its icon, avatar and preview are then fetched when missing or not decodable.
     */
    private void downloadList(String country) {

        String local = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        String locale = null;
        if (local.equals("default")) {
            locale = ZangiEngineUtils.checkLocaleLanguage(Locale.getDefault().getLanguage());
        } else {
            locale = local;
        }
        ServiceResult<StickersServiceResultItem> resultList = downloadMarketList(locale, country == null ? "" : country);

        if (resultList != null && resultList.getBody() != null && resultList.getBody().getStickers() != null) {
            // The sync time is stored before the entries are processed, so loadFeaturedStickers'
            // three-day window starts now even if a later step fails.
            StorageService.INSTANCE.setSettings(LAST_SYNC_TIME_FEATURED_STICKERS_FOR_INFO, String.valueOf(System.currentTimeMillis()));
            ArrayList<StickerListItem> stickersList = new ArrayList<StickerListItem>(resultList.getBody().getStickers());
            List<Bucket> buckets = getAllBuckets();
            if (buckets != null && !buckets.isEmpty()) {
                // Drop market entries for buckets that are already fully downloaded
                for (Bucket buc : buckets) {
                    Iterator<StickerListItem> iterator = stickersList.iterator();
                    while (iterator.hasNext()) {
                        StickerListItem stickerListItem = iterator.next();
                        if (stickerListItem.getStickerPackageId() == buc.getKey()) {
                            if (!buc.isForInfoOnly()) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }

            String zoomLevelDownloadingImage = ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext());
            for (StickerListItem sl : stickersList) {
                Bucket buck = getBucketByKey(sl.getStickerPackageId());
                if (buck != null) {
                    buck.setTitle(sl.getName());
                    updateBucket(buck);
                } else {

                    buck = new Bucket();
                    buck.setTitle(sl.getName());
                    buck.setKey(sl.getStickerPackageId());
                    buck.setDownloaded(false);
                    buck.setFake(false);
                    buck.setShow(true);
                    buck.setForInfoOnly(true);
                    // The path is the id, the density name, then the id again. For id 7 that is
                    // "7", the density name, "7".
                    buck.setPath(sl.getStickerPackageId() + zoomLevelDownloadingImage + sl.getStickerPackageId());
                    saveBucket(buck);
                }
                File iconFile = new File(PathManager.INSTANCE.getSTICKERS_DIR() + buck.getKey() + zoomLevelDownloadingImage + "/icon.png");
                File avatarFile = new File(getBucketAvatarPath("" + buck.getKey()));

                File previewFile = new File(PathManager.INSTANCE.getSTICKERS_DIR() + buck.getKey() + zoomLevelDownloadingImage + "/preview.jpg");
                // decodeFile returning null treats a file that exists but is not a readable image
                // as missing, so it is downloaded again.
                if (!iconFile.exists() || BitmapFactory.decodeFile(iconFile.getAbsolutePath()) == null) {
                    // Uses key plus density as the bucket folder, an empty message id, no callback
                    // and no broadcast. The dedupe key is that folder name followed by "icon.png".
                    downloadSingleSticker(buck.getKey() + zoomLevelDownloadingImage, "icon.png", "", null, false);
                }

                if (!avatarFile.exists() || BitmapFactory.decodeFile(avatarFile.getAbsolutePath()) == null) {
                    downloadSingleSticker(buck.getKey() + zoomLevelDownloadingImage, "avatar.png", "", null, false);
                }

                if (!previewFile.exists() || BitmapFactory.decodeFile(previewFile.getAbsolutePath()) == null) {
                    downloadSingleSticker(buck.getKey() + zoomLevelDownloadingImage, "preview.jpg", "", null, false);
                }
            }


            // Sent only after a usable list was processed. The failure branch just logs.
            Intent intent = new Intent(Constants.STICKER_FEATURED_BUCKET_COMPLETE);
            MainApplication.Companion.getMainContext().sendBroadcast(intent);
        } else {
            Log.d(TAG, " _loadFeaturedStickers_ downloadMarketList NOK ");
        }
    }


    /**
     * Requests the list for the "android" platform. The cache is replaced whenever the status is
     * not FAILED. The raw result is returned in every case, including null.
     */
    @Override
    public ServiceResult<StickersServiceResultItem> downloadMarketList(String local, String country) {
        ServiceResult<StickersServiceResultItem> resultList = ZangiHTTPServices.getInstance().getStickersList(local, country, "android", false);
        if (resultList != null && resultList.getStatus() != ServiceResultEnum.FAILED) {
            synchronized (marketList) {
                this.marketList = resultList.getBody();
            }
        }
        return resultList;
    }


    /**
     * Payload for sticker download events on NotificationCenter. progress stays -1 except on
     * progress events.
     */
    public class SitckerNotification {
        public String bucket;
        public Boolean isComplete;
        public long progress = -1;
    }

    private final String LAST_SYNC_TIME_FEATURED_STICKERS_FOR_INFO = "LAST_SYNC_TIME_FEATURED_STICKERS_FOR_INFO";
    /**
     * When true, the next loadFeaturedStickers skips the three-day check and then resets the flag
     * to false.
     */
    public static boolean IS_DELETE_STICKER = false;

    /**
     * The HTTP calls return their results directly, so this blocks the calling thread while
     * holding mLockObject. With a last sync two days ago it returns at once. After four days, or
     * when no sync time is stored (-1), it fetches countries and then the list.
     */
    @Override
    public void loadFeaturedStickers() {
        synchronized (mLockObject) {
            boolean needLoad = true;
            if (!IS_DELETE_STICKER) {
                long stickersTimestamp = StorageService.INSTANCE.getLongSetting(LAST_SYNC_TIME_FEATURED_STICKERS_FOR_INFO, -1L);
                long threeDays = TimeUnit.DAYS.toMillis(3);
                // Reload when never synced or the last sync is older than three days
                needLoad = (stickersTimestamp == -1 || (System.currentTimeMillis() - stickersTimestamp) > threeDays);
                Log.d(TAG, " _loadFeaturedStickers_ isneedload = " + needLoad);
                if (!needLoad) {
                    return;
                }
            }
            IS_DELETE_STICKER = false;
            // The country list must be fetched first. buildStickerCountries picks one from it and
            // then calls downloadList.
            ServiceResult<List<String>> resultCountry = ZangiHTTPServices.getInstance().getStickersCountry(false);

            if (resultCountry != null && resultCountry.isOk()) {
                try {
                    buildStickerCountries(resultCountry.getBody());
                } catch (Exception e) {
                    Log.e(TAG, "buildStickerCountries e = " + e.toString());
                }
            } else {
                Log.d(TAG, " _loadFeaturedStickers_ getStickersCountry NOK ");
            }
        }
    }

    /**
     * Chooses the country from the list that matches the stored identity country, ignoring case;
     * the last match wins. With no match it keeps the built-in default, even when that default is
     * not in the list. The choice is uppercased before the request, so a stored "france" matching
     * "France" requests "FRANCE".
     */
    private void buildStickerCountries(List<String> countries) {
        if (countries == null) {
            return;
        }

        String selectedCountry;
        String def = "BANGLADESH";

        String currentCountry = ZangiConfigurationService.INSTANCE.getString("IDENTITY_COUNTRY_NAME.com.beint.zangi.core.c.b", "");

        for (String country : countries) {
            if (country.toLowerCase().equals(currentCountry.toLowerCase())) {
                def = country;
            }
        }

        for (String country : countries) {
            if (country.toLowerCase().equals(def.toLowerCase())) {
                selectedCountry = country;
                break;
            }
        }
        downloadList(def.toUpperCase());
    }

    @Override
    public ArrayList<RecentStickersItem> getRecentStickersItemArrayList() {

        // Preferences are read again on every call. When they are empty or unparseable, the
        // previous cached list is used.
        HashMap<String, RecentStickersItem> array = getHashMapFromSharedPreferance();

        if (array != null) {

            HashMap<String, RecentStickersItem> sortedArray = sortHashMapByValuesD(array);
            final Collection<RecentStickersItem> entries = sortedArray.values();

            this.recentStickersItemArrayList = new ArrayList(entries);

        }

        ArrayList<RecentStickersItem> forReturn = new ArrayList<RecentStickersItem>();

        // Returns a copy capped at the 30 most recent entries. With 45 stored, items 0 to 29 of
        // the sorted list are returned.
        if (recentStickersItemArrayList.size() > 30) {

            for (int i = 0; i < 30; i++) {
                forReturn.add(recentStickersItemArrayList.get(i));
            }

        } else {

            forReturn.addAll(recentStickersItemArrayList);

        }

        return forReturn;
    }

    @Override
    public void addRecentStickerListItem(RecentStickersItem recentItem, boolean isDeleteOld) {

        // Recent entries are keyed by file name, so using the same sticker again updates one entry
        // instead of adding a second.
        HashMap<String, RecentStickersItem> array = getHashMapFromSharedPreferance();

        if (array == null) {
            array = new HashMap<String, RecentStickersItem>();
        }

        if (array.get(recentItem.getFileName()) != null) {

            // An existing entry gets its count raised by one and its time set to now. A new entry
            // starts at count 1. The map itself is never trimmed, and the limit of 30 applies only
            // when reading.
            RecentStickersItem newItem = array.get(recentItem.getFileName());
            int oldCount = newItem.getCount();
            oldCount += 1;
            newItem.setCount(oldCount);
            newItem.setLastUsedTime(System.currentTimeMillis());
            array.put(newItem.getFileName(), newItem);

        } else {

            recentItem.setCount(1);
            recentItem.setLastUsedTime(System.currentTimeMillis());
            array.put(recentItem.getFileName(), recentItem);

        }

        // The whole map is re-serialized and stored, and then listeners are told with a null
        // payload.
        saveHashMapInSharedPreferance(array);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.ADD_NEW_RECENT_STICKER, null);

    }


    // Orders the entries by last used time, most recent first
    @Override
    public LinkedHashMap sortHashMapByValuesD(HashMap hashMap) {
        // Values are sorted by time. Keys are sorted so the pairing below runs in a fixed order.
        List mapKeys = new ArrayList(hashMap.keySet());
        List mapValues = new ArrayList(hashMap.values());
        Collections.sort(mapValues, new Comparator() {
            @Override
            public int compare(final Object lhs, final Object rhs) {

                if (((RecentStickersItem) lhs).getLastUsedTime() > ((RecentStickersItem) rhs).getLastUsedTime()) {
                    return -1;
                } else if (((RecentStickersItem) lhs).getLastUsedTime() < ((RecentStickersItem) rhs).getLastUsedTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        Collections.sort(mapKeys);

        LinkedHashMap sortedMap = new LinkedHashMap();

        // Each sorted value is matched back to a key by comparing toString() output. A matched key
        // is removed from both the key list and the caller's map, so each key is used once, even
        // when two values print the same. The caller's map loses every matched entry.
        Iterator valueIt = mapValues.iterator();
        while (valueIt.hasNext()) {
            Object val = valueIt.next();
            Iterator keyIt = mapKeys.iterator();

            while (keyIt.hasNext()) {
                Object key = keyIt.next();
                String comp1 = hashMap.get(key).toString();
                String comp2 = val.toString();

                if (comp1.equals(comp2)) {
                    hashMap.remove(key);
                    mapKeys.remove(key);
                    sortedMap.put((String) key, (RecentStickersItem) val);
                    break;
                }
            }
        }

        return sortedMap;
    }

    /**
     * The map serves as a set of names. Only key presence is ever checked, and the empty string is
     * a placeholder value.
     */
    private void AddStickerToDownQueue(String StickerName) {
        synchronized (downloadingStickers) {
            synchronized (downloadingStickers) {
                if (!IsStickerInDownQueue(StickerName)) {
                    downloadingStickers.put(StickerName, "");
                }
            }
        }
    }

    /**
     * The runnable calls this right after downloadFile returns, or on its failure path, not when
     * the transfer completes.
     */
    private void RemoveStickerFromDownQueue(String StickerName) {
        synchronized (downloadingStickers) {
            if (IsStickerInDownQueue(StickerName)) {
                downloadingStickers.remove(StickerName);
            }
        }
    }

    @Override
    public boolean IsStickerInDownQueue(String StickerName) {
        // Membership is by sticker name alone, regardless of bucket.
        if (downloadingStickers.containsKey(StickerName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same joined key as downloadSingleSticker. It stays true from the request until
     * completion or a failure cleanup removes the key.
     */
    @Override
    public boolean isSticlerInProcess(String buckName, String stickName) {
        synchronized (syncObject) {
            return dowloadingIds.contains((buckName+stickName));
        }
    }


    private HashMap<String, RecentStickersItem> getHashMapFromSharedPreferance() {

        Profile myProfile = ZangiProfileServiceImpl.getInstance().getMyProfile();
        // Each user has their own preferences file, named from the profile key or, without a
        // profile, the registered user id.
        String id = myProfile != null ? myProfile.getKey() : ZangiEngineUtils.getCurrentRegisteredUserId();

        SharedPreferences preferences = MainApplication.Companion.getMainContext().getSharedPreferences(
                Constants.HASH_MAP_FROM_PREFERANCE + id, Context.MODE_PRIVATE);
        String array = preferences.getString(Constants.HASH_MAP_IN_PREFERANCE, "");

        HashMap<String, RecentStickersItem> retValue = null;
        // Strings of length 2 or less, such as "" or "{}", return null, so an empty saved map is
        // treated like no data. A parse error is logged and also returns null.
        if (array.length() > 2) {
            TypeReference<HashMap<String, RecentStickersItem>> typeRef = new TypeReference<HashMap<String, RecentStickersItem>>() {
            };
            ObjectMapper mapper = new ObjectMapper();
            try {
                retValue = mapper.readValue(array, typeRef);
            } catch (IOException e) {
                Log.e(TAG, "Cannot parse json:" + array, e);
            }
        }
        return retValue;
    }


    /**
     * The save path uses the same per-user file as the read path, with the registered user id as
     * the fallback.
     */
    private void saveHashMapInSharedPreferance(HashMap<String, RecentStickersItem> array) {
        // A serialization failure is logged and nothing is written. apply() stores the value
        // asynchronously.
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(array);
            Profile myProfile = ZangiProfileServiceImpl.getInstance().getMyProfile();
            String id = myProfile != null ? myProfile.getKey() : ZangiEngineUtils.getCurrentRegisteredUserId();
            SharedPreferences preferences = MainApplication.Companion.getMainContext().
                    getSharedPreferences(Constants.HASH_MAP_FROM_PREFERANCE + id, Context.MODE_PRIVATE);
            preferences.edit().putString(Constants.HASH_MAP_IN_PREFERANCE, json).apply();
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Cannot save as json", e);
        }
    }

    /**
     * Compares the given id with each item's remote key, ignoring case, for example
     * "android/15/15.zip". Returns -1 for null, empty or unmatched ids. Single-sticker downloads
     * are never added to this list, so they are not found here.
     */
    @Override
    public int getTransferIdFromDownloadingItems(String itemId) {
        int value = -1;
        if (itemId == null || itemId.isEmpty()) {
            return value;
        }
        synchronized (downloadingItems) {
            for (DownloadingItem item : downloadingItems) {
                if (item != null) {
                    if (itemId.equalsIgnoreCase(item.getKey())) {
                        value = item.getId();
                        break;
                    }
                }
            }
        }
        return value;
    }

    private ZangiFileTransferServiceImpl<StickerDownloadingItem, String> fileTransferService;

    @Override
    public void registerAwsCallback(int id, AwsEventCallback callback) {
        fileTransferService.registerAwsCallback(id, callback);
    }

    @Override
    public void registerAwsCallback(String id, AwsEventCallback callback) {
        // An unknown key passes -1 to the transfer service as the id.
        int transferId = getTransferIdFromDownloadingItems(id);
        registerAwsCallback(transferId, callback);
    }

    /**
     * Adds the bucket folder name, which the pack callbacks use to find and remove their own item.
     */
    private class StickerDownloadingItem extends DownloadingItem {
        private String mStickerBucketName;

        public String getStickerBucketName() {
            return mStickerBucketName;
        }

        public void setStickerBucketName(String mStickerBucketName) {
            this.mStickerBucketName = mStickerBucketName;
        }
    }

    /**
     * Assigned in the constructor and also used as its own lock in the queue helpers.
     */
    private final HashMap<String, String> downloadingStickers;

    /**
     * Runs one single-sticker download on its own thread. Its item is never added to
     * downloadingItems, so it does not affect the progress notification. Failures go to
     * deleteFailedFile. Completion releases the dedupe key and, when broadcasting, reports the
     * message and the file.
     */
    private class DownloadSingleStickerRunnable implements Runnable {

        private String buckName;
        private String stickName;
        private String msgId;
        private AwsEventCallback mCallback;
        private boolean mSendBroadcast;

        @Override
        public void run() {
            // Without storage access it returns before creating anything or starting a transfer.
            if (!ZangiFileUtils.checkFoldersExisting()) {
                Log.e(TAG, "CAN NOT ACCESS STORAGE");
                return;
            }
            // The file lives at the stickers directory plus the bucket folder and sticker name,
            // for example "12X/icon.png" where X is the density name.
            final File fileToDownload = new File(PathManager.INSTANCE.getSTICKERS_DIR() + buckName + "/" + stickName);
            File bucketDir = new File(PathManager.INSTANCE.getSTICKERS_DIR() + buckName);
            if (!bucketDir.exists()) {
                bucketDir.mkdirs();
            }

            try {
                // The boolean result is ignored, so an existing file is kept here. The transfer
                // service's fetchTransferInfo later truncates it.
                fileToDownload.createNewFile();
                final String zipFilePath = PathManager.INSTANCE.getSTICKERS_DIR() + buckName + "/" + stickName;
                final String outputFilePath = PathManager.INSTANCE.getSTICKERS_DIR() + buckName + "/";
                final StickerDownloadingItem downloadingItem = new StickerDownloadingItem();

                downloadingItem.setBucket("ba-sticker-packages");
                // The remote key mirrors the local layout: "android/", the bucket folder, "/", and
                // the sticker name.
                downloadingItem.setKey("android/" + buckName + "/" + stickName);
                downloadingItem.setZipFilePath(zipFilePath);
                downloadingItem.setOutputUnzipFile(outputFilePath);
                downloadingItem.setFileName(stickName);
                downloadingItem.setStickerBucketName(buckName);

                fileTransferService.downloadFile(downloadingItem, new AwsEventCallback() {
                    @Override
                    public void onCreateId(final int id) {
                        downloadingItem.setId(id);
                        if (mCallback != null) {
                            // Registering the caller's callback under the new transfer id lets the
                            // caller receive this transfer's events.
                            registerAwsCallback(id, mCallback);
                        }
                    }

                    @Override
                    public void onError(final int id, final Object exception) {
                        deleteFailedFile(buckName, stickName, msgId, fileToDownload);
                    }

                    @Override
                    public void onFailed(final int id) {
                        deleteFailedFile(buckName, stickName, msgId, fileToDownload);
                    }

                    @Override
                    public void onFetchFailed() {
                        deleteFailedFile(buckName, stickName, msgId, fileToDownload);
                    }

                    @Override
                    public void onLowMemory(final int id) {

                    }

                    @Override
                    public void onComplete(final int id, final String path) {
                        // Releasing the key lets a later request download the same sticker again.
                        if(dowloadingIds.contains((buckName+stickName))) {
                            Log.i(TAG, "Removed from download queue!!!!!");
                            dowloadingIds.remove((buckName + stickName));
                        }
                        if (mSendBroadcast) {
                            StorageService ss = StorageService.INSTANCE;
                            ZangiMessage message = ss.getMessageById(msgId);
                            // The message is looked up by id before the messaging service is told
                            // about the successful download.
                            ZangiMessagingService.getInstance().singleStickerDownloaded(true, message);
                            Intent intent = new Intent(Constants.DOWNLOAD_SINGL_STICKER);
                            intent.putExtra("download_complite", true);
                            intent.putExtra("msg_id", msgId);
                            intent.putExtra("file_path", fileToDownload.getAbsolutePath());
                            intent.putExtra("fileName", fileToDownload.getName());
                            // The bucket id is the part of the folder name before the first "/".
                            // "7/x" gives "7", and a name without "/" is passed whole.
                            intent.putExtra("bucket_id", buckName.split("/")[0]);
                            MainApplication.Companion.getMainContext().sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onProgress(final int id, final long progress) {

                    }
                });

                // The name is dropped from downloadingStickers as soon as the transfer is handed
                // off, not when it ends.
                RemoveStickerFromDownQueue(stickName);

            } catch (Exception ex) {
                if(dowloadingIds.contains((buckName+stickName))) {
                    Log.i(TAG, "Removed from download queue!!!!!");
                    dowloadingIds.remove((buckName + stickName));
                }
                RemoveStickerFromDownQueue(stickName);
                ex.printStackTrace();
                fileToDownload.delete();
                if (mSendBroadcast) {
                    StorageService ss = StorageService.INSTANCE;
                    ZangiMessage message = ss.getMessageById(msgId);
                    if (message != null) {
                        message.setNeedToDownload(true);
                        ss.updateMessage(message);
                        ZangiMessagingService.getInstance().getPresenter()
                                .singleStickerDownloaded(false, message);
                        Intent intent = new Intent(Constants.DOWNLOAD_SINGL_STICKER);
                        intent.putExtra("download_complite", false);
                        intent.putExtra("msg_id", msgId);
                        MainApplication.Companion.getMainContext().sendBroadcast(intent);
                    }
                }
            }

        }


        private DownloadSingleStickerRunnable(String buckName, String stickName, String msgId, AwsEventCallback callback, boolean sendBroadcast) {
            this.buckName = buckName;
            this.stickName = stickName;
            this.msgId = msgId;
            this.mCallback = callback;
            this.mSendBroadcast = sendBroadcast;
        }

        /**
         * Leaves the callback null and always broadcasts, for downloads tied to a chat message.
         */
        private DownloadSingleStickerRunnable(String buckName, String stickName, String msgId) {
            this.buckName = buckName;
            this.stickName = stickName;
            this.msgId = msgId;
            this.mSendBroadcast = true;
        }
    }
}
