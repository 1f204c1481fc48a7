/*
 * Mutable holder for a sticker name and four ints: x and y counts and positions. The fields are
 * package-private, so code in this package can set them without the setters; until set, the name
 * is null and the ints are 0.
 */
package com.zalrebex.project.screens.stikers;

public class DefaultStickerItem {
    String stickerName;
    int xCount;
    int xPositoin;
    int yCount;
    int yPosition;

    public String getStickerName() {
        return this.stickerName;
    }

    public int getxCount() {
        return this.xCount;
    }

    public int getxPositoin() {
        return this.xPositoin;
    }

    public int getyCount() {
        return this.yCount;
    }

    public int getyPosition() {
        return this.yPosition;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setxCount(int xCount) {
        this.xCount = xCount;
    }

    public void setxPositoin(int xPositoin) {
        this.xPositoin = xPositoin;
    }

    public void setyCount(int yCount) {
        this.yCount = yCount;
    }

    public void setyPosition(int yPosition) {
        this.yPosition = yPosition;
    }
}
