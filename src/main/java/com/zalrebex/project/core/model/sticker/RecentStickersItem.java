/*
 * Record for a recently used sticker: its file name, image File, x and y counts, last-used time,
 * use count and a market flag. Most fields are package-private, so code in this package can set
 * them directly.
 */
package com.zalrebex.project.core.model.sticker;

import java.io.File;

public class RecentStickersItem {
    /**
     * Starts as an empty string rather than null, so getFileName returns non-null until
     * setFileName is given null.
     */
    String fileName = "";
    int xCount;
    int yCount;
    File imageFile;
    private long lastUsedTime;
    boolean isMarketSticker;
    int count;
    boolean marketSticker;

    public int getCount() {
        return count;
    }

    public String getFileName() {
        return fileName;
    }

    public File getImageFile() {
        return imageFile;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public int getxCount() {
        return xCount;
    }

    public int getyCount() {
        return yCount;
    }

    /**
     * Reads isMarketSticker, the same field setIsMarketSticker writes; the separate marketSticker
     * field has no accessor here.
     */
    public boolean isMarketSticker() {
        return isMarketSticker;
    }

    /**
     * Any int is accepted, with no check against zero or negative counts.
     */
    public void setCount(int pCount) {
        count = pCount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setIsMarketSticker(boolean isMarketSticker) {
        this.isMarketSticker = isMarketSticker;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setxCount(int xCount) {
        this.xCount = xCount;
    }

    public void setyCount(int yCount) {
        this.yCount = yCount;
    }
}
