/*
 * A Path that can be passed where a Parcelable is required. Nothing is written to the parcel and
 * nothing is read back, so every recreated instance is a new, empty Path.
 */
package com.zalrebex.project.screens.sms.gallery.imageedit;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

public class PathParcelable extends Path implements Parcelable {
    public PathParcelable() {

    }

    protected PathParcelable(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel factory that builds each instance through the parcel constructor, which ignores the
     * parcel.
     */
    public static final Creator<PathParcelable> CREATOR = new Creator<PathParcelable>() {
        @Override
        public PathParcelable createFromParcel(Parcel in) {
            return new PathParcelable(in);
        }

        @Override
        public PathParcelable[] newArray(int size) {
            return new PathParcelable[size];
        }
    };
}
