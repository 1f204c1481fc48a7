/*
 * Mutable holder for four integers, a count and a position along each of x and y, read and written
 * through plain getters and setters that do no checking.
 */
package com.zalrebex.project.screens.stikers;

public class StickerXYPosition {
    /**
     * Fields are package-private, so classes in this package can also set them without the
     * setters.
     */
    int xCount;
    int yCount;

    int xPositoin;
    int yPosition;

    public int getxCount() {
        return xCount;
    }

    public void setxCount(int xCount) {
        this.xCount = xCount;
    }

    public int getyCount() {
        return yCount;
    }

    public void setyCount(int yCount) {
        this.yCount = yCount;
    }

    public int getxPositoin() {
        return xPositoin;
    }

    public void setxPositoin(int xPositoin) {
        this.xPositoin = xPositoin;
    }

    public int getyPosition() {
        return yPosition;
    }

    public void setyPosition(int yPosition) {
        this.yPosition = yPosition;
    }
}
