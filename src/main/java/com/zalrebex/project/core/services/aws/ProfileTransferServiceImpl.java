/*
 * Builds, on a background thread, the list of profile image transfers for the small and the
 * original image, and hands it to the generic transfer service on the main thread. For downloads,
 * the bucket and remote path come from a "bucket*path" value on the profile when it has one.
 * Otherwise a fixed bucket is used, with each image's own remote key as the path. Each download
 * also gets an empty local .png prepared for it. For uploads, the entries point at the images
 * already in local storage, and the profile key serves as the transfer id.
 */
package com.zalrebex.project.core.services.aws;

import android.os.AsyncTask;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.services.aws.interfaces.IZangiFileTransferService;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the two abstract hooks of the generic service: building the transfer list and giving
 * the id, which is the profile key.
 */
public class ProfileTransferServiceImpl extends ZangiFileTransferServiceImpl<Profile, String> {
    @Override
    public void fetchTransferInfo(Profile obj,boolean isDownload,final FetchTransferListener fetchTransferListener) {
        try {
            // Any exception thrown while submitting the task is caught below without logging, and
            // in that case the listener receives nothing.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    List<FileTransferInfo> list = new ArrayList<>();
                    if (isDownload) {
                        try {
                            // A non-empty profile path selects the bucket-and-path form. A null or
                            // empty one falls back to the fixed bucket, with each image's remote
                            // key also used as its path.
                            if (obj.getPath() != null && !obj.getPath().isEmpty()) {
                                String bucketName = "";
                                String awsPath = "";
                                String path = obj.getPath();
                                // path has the form "<bucket>*<remote path>"
                                if (path != null && path.contains("*")){
                                    // For "media*users/42/pic" the bucket is "media" and the
                                    // remote path is "users/42/pic". Without a '*', both keep
                                    // their initial empty values and are sent as they are.
                                    bucketName = path.substring(0, path.indexOf("*"));
                                    awsPath = path.substring(path.indexOf("*")+1);
                                }
                                if (obj.getSmallImageAwsRemotePath() != null) {
                                    // The local target is PROFILE_IMAGE_DIR + key + "/avatar.png".
                                    // For example, key "42" gives "…42/avatar.png" inside the
                                    // folder "…42/", and the original image lands beside it as
                                    // "…42/image.png". In this form both entries carry the same
                                    // amazon file path, taken from the profile path, and differ
                                    // only in key and local file.
                                    String downloadFilePath = obj.getKey()+"/avatar";
                                    // This returns null when the storage folders are unavailable.
                                    // The entry is still added, and downloadFile then reports
                                    // onFetchFailed for it.
                                    File file = createAndGetFileAndDirs(downloadFilePath,obj.getKey());
                                    FileTransferInfo fileTransferInfo = new FileTransferInfo();
                                    fileTransferInfo.setBucket(bucketName);
                                    fileTransferInfo.setAmazonBucketName(bucketName);
                                    fileTransferInfo.setKey(obj.getSmallImageAwsRemotePath());
                                    fileTransferInfo.setFile(file);
                                    fileTransferInfo.setDeleteAfterDownload(false);
                                    fileTransferInfo.setAmazonFilePath(awsPath);
                                    list.add(fileTransferInfo);
                                }
                                if (obj.getOriginalImageAwsRemotePath() != null) {
                                    String downloadFilePath = obj.getKey()+"/image";
                                    File file = createAndGetFileAndDirs(downloadFilePath,obj.getKey());
                                    FileTransferInfo fileTransferInfo = new FileTransferInfo();
                                    fileTransferInfo.setBucket(bucketName);
                                    fileTransferInfo.setAmazonBucketName(bucketName);
                                    fileTransferInfo.setKey(obj.getOriginalImageAwsRemotePath());
                                    fileTransferInfo.setFile(file);
                                    fileTransferInfo.setAmazonFilePath(awsPath);
                                    fileTransferInfo.setDeleteAfterDownload(false);
                                    list.add(fileTransferInfo);
                                }
                            } else {
                                if (obj.getSmallImageAwsRemotePath() != null) {
                                    // Here the local file is named after the remote path itself,
                                    // so a remote path "a/b" becomes PROFILE_IMAGE_DIR +
                                    // "a/b.png". Only the key folder is created for it.
                                    File file = createAndGetFileAndDirs(obj.getSmallImageAwsRemotePath(), obj.getKey());
                                    FileTransferInfo fileTransferInfo = new FileTransferInfo();
                                    fileTransferInfo.setBucket("brilliantprofile");
                                    fileTransferInfo.setAmazonBucketName("brilliantprofile");
                                    fileTransferInfo.setKey(obj.getSmallImageAwsRemotePath());
                                    fileTransferInfo.setFile(file);
                                    fileTransferInfo.setDeleteAfterDownload(false);
                                    fileTransferInfo.setAmazonFilePath(obj.getSmallImageAwsRemotePath());
                                    list.add(fileTransferInfo);
                                }
                                if (obj.getOriginalImageAwsRemotePath() != null) {
                                    File file = createAndGetFileAndDirs(obj.getOriginalImageAwsRemotePath(), obj.getKey());
                                    FileTransferInfo fileTransferInfo = new FileTransferInfo();
                                    fileTransferInfo.setBucket("brilliantprofile");
                                    fileTransferInfo.setAmazonBucketName("brilliantprofile");
                                    fileTransferInfo.setKey(obj.getOriginalImageAwsRemotePath());
                                    fileTransferInfo.setFile(file);
                                    fileTransferInfo.setAmazonFilePath(obj.getOriginalImageAwsRemotePath());
                                    fileTransferInfo.setDeleteAfterDownload(false);
                                    list.add(fileTransferInfo);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, such as an IOException from creating a local file, is
                            // logged. The entries built before the failure are still delivered
                            // below.
                            Log.e(TAG, "fetchTransferInfo Exception = "+e.toString() + " getKey = "+obj.getKey() 
                                    + " getSmallImageAwsRemotePath = "+obj.getSmallImageAwsRemotePath() 
                                    + " getOriginalImageAwsRemotePath = "+obj.getOriginalImageAwsRemotePath());
                        }
                    }else {
                        // Upload entries point at the files already in storage, with no existence
                        // check here. The remote key doubles as the upload path in the fixed
                        // bucket.
                        if (obj.getSmallImageAwsRemotePath() != null) {
                            File file = new File(obj.getSmallFilePathInStorage());
                            FileTransferInfo fileTransferInfo = new FileTransferInfo();
                            fileTransferInfo.setBucket("brilliantprofile");
                            fileTransferInfo.setAmazonBucketName("brilliantprofile");
                            fileTransferInfo.setKey(obj.getSmallImageAwsRemotePath());
                            fileTransferInfo.setFile(file);
                            fileTransferInfo.setAmazonFilePath(obj.getSmallImageAwsRemotePath());
                            fileTransferInfo.setDeleteAfterDownload(false);
                            list.add(fileTransferInfo);
                        }
                        if (obj.getOriginalImageAwsRemotePath() != null) {
                            File file = new File(obj.getOriginalFilePathInStorage());
                            FileTransferInfo fileTransferInfo = new FileTransferInfo();
                            fileTransferInfo.setBucket("brilliantprofile");
                            fileTransferInfo.setAmazonBucketName("brilliantprofile");
                            fileTransferInfo.setKey(obj.getOriginalImageAwsRemotePath());
                            fileTransferInfo.setAmazonFilePath(obj.getOriginalImageAwsRemotePath());
                            fileTransferInfo.setFile(file);
                            fileTransferInfo.setDeleteAfterDownload(false);
                            list.add(fileTransferInfo);
                        }
                    }
                    // Posting to the main handler means onComplete, and with it the task start in
                    // the base class, runs on the main thread.
                    if (fetchTransferListener != null) {
                        MainApplication.Companion.getMainHandler().post(() -> fetchTransferListener.onComplete(list));
                    }
                }
            });
        }catch (Exception e){

        }

    }

    @Override
    public String getId(Profile profile) {
        // The key is turned into a string by the base class and passed as the last parameter of
        // each download task.
        return profile.getKey();
    }


    /**
     * Returns the local .png file for a download after creating its folder and an empty file, or
     * after truncating an existing one so the download starts from zero bytes. It returns null
     * when ZangiFileUtils reports that the storage folders are unavailable. downloadFilePath is
     * relative to PROFILE_IMAGE_DIR and gets ".png" appended, and downloadFolderPath names the
     * folder to create.
     */
    private File createAndGetFileAndDirs(String downloadFilePath,String downloadFolderPath) throws IOException {
        if (ZangiFileUtils.checkFoldersExisting()){
            String localPath = PathManager.INSTANCE.getPROFILE_IMAGE_DIR() + downloadFilePath + ".png";
            String localDirectoryPath = PathManager.INSTANCE.getPROFILE_IMAGE_DIR() + downloadFolderPath+"/";
            File file = new File(localPath);
            File localDirectory = new File(localDirectoryPath);
            // The mkdirs result is only logged. If the folder is still missing, createNewFile
            // below throws an IOException to the caller.
            if (!localDirectory.exists()) {
                boolean isdirectorycreated = localDirectory.mkdirs();
                Log.d(TAG, "createAndGetFileAndDirs isdirectorycreated = "+isdirectorycreated);
            }
            // createNewFile returns false when the file already exists, which is the case that
            // needs truncating.
            boolean isCreated = file.createNewFile();
            BufferedOutputStream outputStream = null;
            // an already existing file is truncated by opening it for writing
            if (!isCreated) {
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                } catch (Exception e) {
                    Log.e(TAG, "downloadProfileImageFromAmazon Exception = "+e.toString());
                    // If opening fails, the existing file is returned with its old contents left
                    // in place.
                    return file;
                }
                // Nothing is written; closing at once releases the handle and leaves the file
                // empty.
                outputStream.close();
            }
            return file;
        }else {
            Log.e(TAG, "CAN NOT ACCESS STORAGE");
            // Callers store this null in the transfer entry, which downloadFile later treats as a
            // fetch failure.
            return null;
        }
    }
}
