/*
 * A parcelable record of one drawing step: either a stroke path or a text, with its color, stroke
 * width and type, plus the width and height of the surface it was recorded on. Those dimensions
 * let a later renderer scale the path to a bitmap of another size.
 */
package com.zalrebex.project.screens.sms.gallery.imageedit;

import android.os.Parcel;
import android.os.Parcelable;

public class DrawingAction implements Parcelable {




    public enum ActionType {
        DRAW,
        TEXT,
    }

    public static final Parcelable.Creator<DrawingAction> CREATOR = new Parcelable.Creator<DrawingAction>() {
        @Override
        public DrawingAction createFromParcel(Parcel source) {
            return new DrawingAction(source);
        }

        @Override
        public DrawingAction[] newArray(int size) {
            return new DrawingAction[size];
        }
    };

    public DrawingAction(PathParcelable path, int width, int height, int color, float strokeWidth, ActionType actionType) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.actionType = actionType;
    }

    /**
     * Text actions keep path null, and it is written to and read from the parcel as null.
     */
    public DrawingAction(String text, int width, int height, int color, float strokeWidth, ActionType actionType) {
        this.text = text;
        this.width = width;
        this.height = height;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.actionType = actionType;
    }
    public PathParcelable path;

    public PathParcelable getPath() {
        return path;
    }

    public void setPath(PathParcelable path) {
        this.path = path;
    }

    public ActionType actionType;
    /**
     * Size of the recorded surface; drawByCanvasOnBitmap divides the target bitmap size by these,
     * so a zero here gives an infinite scale.
     */
    public int width;
    public int height;
    public int color;
    public float strokeWidth;
    public String text = "";

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, or values are read into the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.path, flags);
        dest.writeInt(this.color);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeFloat(this.strokeWidth);
        dest.writeString(this.text);
        // A null type is stored as -1 and any other type as its enum ordinal, so the constant
        // order of ActionType is part of the parcel format.
        dest.writeInt(this.actionType == null ? -1 : this.actionType.ordinal());
    }

    protected DrawingAction(Parcel in) {
        this.path = in.readParcelable(PathParcelable.class.getClassLoader());
        this.color = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.strokeWidth = in.readFloat();
        this.text = in.readString();
        int tmpActionType = in.readInt();
        this.actionType = tmpActionType == -1 ? null : ActionType.values()[tmpActionType];
    }
}
