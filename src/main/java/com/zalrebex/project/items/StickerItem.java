/*
 * Holds a resource id together with four ints, an x and y position and an x and y count; with no
 * constructor, every field starts at 0.
 */
package com.zalrebex.project.items;

public class StickerItem {

	private int xPosition;
	private int yPosition;
	private int xCount;
	private int yCount;
	private int resId;
    
	public int getResId() {
		return resId;
	}

	public int getxCount() {
		return xCount;
	}

	public int getxPosition() {
		return xPosition;
	}

	public int getyCount() {
		return yCount;
	}

	public int getyPosition() {
		return yPosition;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
    
	public void setxCount(int xCount) {
		this.xCount = xCount;
	}

	public void setxPosition(int xPosition) {
		this.xPosition = xPosition;
	}

	public void setyCount(int yCount) {
		this.yCount = yCount;
	}

	public void setyPosition(int yPosition) {
		this.yPosition = yPosition;
	}

}
