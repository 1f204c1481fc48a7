/*
 * Describes one gallery photo and carries its core fields across a Parcel: bucket and image ids,
 * capture time, file path, orientation and a caption, plus selection-screen fields. The size check
 * reads the file length on each call rather than caching it. Only bucketId, imageId, dateTaken,
 * path, orientation and description are parceled, and they are read back in the same order they
 * are written.
 */
package com.zalrebex.project.screens.sms.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.ObjectType;

import java.io.File;

public class PhotoEntry implements Parcelable, ObjectType {
    public int bucketId;
    public int imageId;
    public long dateTaken;
    public String path;
    public String editedPath;
    public int orientation;
    private String description = "";
    /**
     * positionX and selectedItemsCount start at -1. Field initializers also run for the Parcel
     * constructor, so after unparceling these come back as -1, isFileExist comes back false and
     * editedPath comes back null.
     */
    public float positionX = -1;
    public int selectedItemsCount = -1;
    private boolean isFileExist;

    /**
     * File.length is capped at Integer.MAX_VALUE before the int cast, so large sizes do not wrap;
     * a missing file gives 0.
     */
    public int getFileSize() {
        // A null path, as left by the no-argument constructor, makes the File constructor throw
        // NullPointerException.
        return (int) Math.min(new File(path).length(), Integer.MAX_VALUE);
    }

    public boolean isFileSizeLargeThanMaxSize() {
        // The >= test counts a file exactly at the limit as too large, and a missing file reads as
        // size 0, so it never trips this check.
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

    public PhotoEntry() {
    }

    public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation) {
        this.bucketId = bucketId;
        this.imageId = imageId;
        this.dateTaken = dateTaken;
        this.path = path;
        this.orientation = orientation;
    }

    /**
     * Leaves bucketId and imageId at 0.
     */
    public PhotoEntry(long dateTaken, String path, int orientation) {
        this.dateTaken = dateTaken;
        this.path = path;
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ObjTypesEnum getType() {
        return ObjTypesEnum.PHOTO_ENTRY;
    }

    @Override
    public String toString() {
        // Leaves out description, editedPath and the selection fields.
        return "PhotoEntry{" +
                "bucketId=" + bucketId +
                ", imageId=" + imageId +
                ", dateTaken=" + dateTaken +
                ", path='" + path + '\'' +
                ", orientation=" + orientation +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bucketId);
        dest.writeInt(this.imageId);
        dest.writeLong(this.dateTaken);
        dest.writeString(this.path);
        dest.writeInt(this.orientation);
        dest.writeString(this.description);
    }

    protected PhotoEntry(Parcel in) {
        this.bucketId = in.readInt();
        this.imageId = in.readInt();
        this.dateTaken = in.readLong();
        this.path = in.readString();
        this.orientation = in.readInt();
        this.description = in.readString();
    }

    public static final Creator<PhotoEntry> CREATOR = new Creator<PhotoEntry>() {
        @Override
        public PhotoEntry createFromParcel(Parcel source) {
            return new PhotoEntry(source);
        }

        @Override
        public PhotoEntry[] newArray(int size) {
            return new PhotoEntry[size];
        }
    };
}
