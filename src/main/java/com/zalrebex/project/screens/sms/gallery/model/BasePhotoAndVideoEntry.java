/*
 * Abstract base holding the shared fields of a gallery photo or video. It fixes describeContents
 * to 0 and reports PHOTO_ENTRY as its type unless a subclass overrides getType, and it leaves
 * writeToParcel and any CREATOR to subclasses.
 */
package com.zalrebex.project.screens.sms.gallery.model;

import android.os.Parcelable;

import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.utils.ObjectType;

public  abstract class BasePhotoAndVideoEntry implements Parcelable, ObjectType {

    public int bucketId;
    public int imageId;
    public long dateTaken;
    public String path;
    public String editedPath;
    public int orientation;
    public float positionX = -1;
    public int selectedItemsCount = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ObjTypesEnum getType() {
        return ObjTypesEnum.PHOTO_ENTRY;
    }
}
