/*
 * Holds one draggable list row: a bitmap and text for display, plus an index, a shown flag, a sort
 * number and the bucket key that the drop listener uses to look up and save a bucket.
 */
package com.zalrebex.project.extended.dragview;

import android.graphics.Bitmap;

public class DragItem {
	
	String ItemString;
	int position;
	Bitmap ItemBitmap;
	boolean isShown;
	int sortId;
	/**
	 * Key passed to the sticker service's getBucketByKey when the target list is saved after a
	 * drop.
	 */
	int bucketId;
	
	
	

	public DragItem(Bitmap bitmap,String itemString) {
		ItemBitmap = bitmap;
		ItemString = itemString;
	}
	public int getBucketId() {
		return bucketId;
	}
	public Bitmap getItemBitmap() {
		return ItemBitmap;
	}
	public String getItemString() {
		return ItemString;
	}
	public int getPosition() {
		return position;
	}
	public int getSortId() {
		return sortId;
	}
	public boolean isShown() {
		return isShown;
	}
	public void setBucketId(int bucketId) {
		this.bucketId = bucketId;
	}
	public void setIsShown(boolean isShown) {
		this.isShown = isShown;
	}
	public void setItemBitmap(Bitmap itemBitmap) {
		ItemBitmap = itemBitmap;
	}
	public void setItemString(String itemString) {
		ItemString = itemString;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	
	

}
