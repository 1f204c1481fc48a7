/*
 * Describes one gallery video: bucket and video ids, capture time, file path, duration and a
 * caption. It has the same selection-screen fields and size check as PhotoEntry and reports
 * VIDEO_ENTRY as its type. Parceling carries only bucketId, videoId, dateTaken, path and
 * description, and the write and read orders match.
 */
package com.zalrebex.project.screens.sms.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.ObjectType;

import java.io.File;

public class VideoEntry implements Parcelable, ObjectType {
    public int bucketId;
    public int videoId;
    public long dateTaken;
    public String path;
    /**
     * Duration is not parceled, so an unparceled entry reports 0 until setDuration is called. The
     * four-argument and path-only constructors also leave it at 0.
     */
    private long mDuration;
    private String description = "";
    public float positionX = -1;
    public int selectedItemsCount = -1;
    private boolean isFileExist;

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getFileSize() {
        // Same cap as PhotoEntry: sizes over Integer.MAX_VALUE read as Integer.MAX_VALUE, and a
        // missing file reads as 0.
        return (int) Math.min(new File(path).length(), Integer.MAX_VALUE);
    }

    public boolean isFileSizeLargeThanMaxSize() {
        // Same rule as PhotoEntry: a file exactly at the limit counts as too large, and a missing
        // file (size 0) never does.
        return getFileSize() >= Constants.MAX_FILE_SIZE_FOR_SENDING;
    }

    public boolean isFileExist() {
        return isFileExist;
    }

    public void setFileExist(boolean fileExist) {
        isFileExist = fileExist;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public VideoEntry(int bucketId, int videoId, long dateTaken, String path, long duration) {
        this.bucketId = bucketId;
        this.videoId = videoId;
        this.dateTaken = dateTaken;
        this.path = path;
        this.mDuration = duration;
    }

    public VideoEntry(int bucketId, int videoId, long dateTaken, String path) {
        this.bucketId = bucketId;
        this.videoId = videoId;
        this.dateTaken = dateTaken;
        this.path = path;
    }

    /**
     * Leaves bucketId, videoId and dateTaken at 0.
     */
    public VideoEntry(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ObjTypesEnum getType() {
        return ObjTypesEnum.VIDEO_ENTRY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bucketId);
        dest.writeInt(this.videoId);
        dest.writeLong(this.dateTaken);
        dest.writeString(this.path);
        dest.writeString(this.description);
    }

    /**
     * Field initializers still run here, so positionX and selectedItemsCount come back as -1 and
     * isFileExist comes back false.
     */
    protected VideoEntry(Parcel in) {
        this.bucketId = in.readInt();
        this.videoId = in.readInt();
        this.dateTaken = in.readLong();
        this.path = in.readString();
        this.description = in.readString();
    }

    public static final Creator<VideoEntry> CREATOR = new Creator<VideoEntry>() {
        @Override
        public VideoEntry createFromParcel(Parcel source) {
            return new VideoEntry(source);
        }

        @Override
        public VideoEntry[] newArray(int size) {
            return new VideoEntry[size];
        }
    };
}
