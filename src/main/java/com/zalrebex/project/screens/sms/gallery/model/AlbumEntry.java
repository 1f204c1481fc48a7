/*
 * Holds one album bucket and carries it across an Android Parcel: its id and name, a cover photo,
 * and the PhotoEntry items gathered with addPhoto. writeToParcel and the Parcel constructor must
 * keep the same field order, since reads follow writes position by position.
 */
package com.zalrebex.project.screens.sms.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.utils.ObjectType;

import java.util.ArrayList;

public class AlbumEntry implements Parcelable, ObjectType {

    public int bucketId;
    public String bucketName;
    public PhotoEntry coverPhoto;
    /**
     * Starts as an empty list, and addPhoto appends with no duplicate check, so the same photo can
     * appear twice.
     */
    public ArrayList<PhotoEntry> photos = new ArrayList<PhotoEntry>();

    public AlbumEntry() {
    }

    public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPhoto = coverPhoto;
    }

    public void addPhoto(PhotoEntry photo){
        photos.add(photo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ObjTypesEnum getType() {
        return ObjTypesEnum.ALBUM_ENTRY;
    }

    @Override
    public String toString() {
        return "AlbumEntry{" +
                "bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", coverPhoto=" + coverPhoto +
                ", photos=" + photos +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bucketId);
        dest.writeString(this.bucketName);
        // writeParcelable accepts a null cover and readParcelable then gives null back, so an
        // album with no cover survives the round trip.
        dest.writeParcelable(this.coverPhoto, flags);
        dest.writeTypedList(this.photos);
    }

    protected AlbumEntry(Parcel in) {
        this.bucketId = in.readInt();
        this.bucketName = in.readString();
        // The PhotoEntry class loader lets readParcelable find PhotoEntry when rebuilding the
        // cover.
        this.coverPhoto = in.readParcelable(PhotoEntry.class.getClassLoader());
        this.photos = in.createTypedArrayList(PhotoEntry.CREATOR);
    }

    public static final Creator<AlbumEntry> CREATOR = new Creator<AlbumEntry>() {
        @Override
        public AlbumEntry createFromParcel(Parcel source) {
            return new AlbumEntry(source);
        }

        @Override
        public AlbumEntry[] newArray(int size) {
            return new AlbumEntry[size];
        }
    };
}
