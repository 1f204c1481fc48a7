/*
 * Mutable holder pairing an image path with a width and height. The constructor takes them in the
 * order path, width, height, and no value is checked, so zero or negative sizes are kept as given.
 */
package com.zalrebex.project.screens.sms.gallery.model;

public class MultySizeImageObj {

    private int width;
    private int height;
    private String mImagePath;

    public MultySizeImageObj(String path, int w, int h) {
        mImagePath = path;
        height = h;
        width = w;
    }

    public int getHeight() {
        return height;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
