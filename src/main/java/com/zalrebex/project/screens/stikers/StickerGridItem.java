/*
 * Plain holder for one sticker in a list row: its grid position, its x and y spans (stored as
 * filewidht and fileHeight) and its image file path, filled from BucketBoxImage in
 * StickerExtendedView.
 */
package com.zalrebex.project.screens.stikers;

public class StickerGridItem {

	int posX;
	int posY;
	
	int fileHeight;
	int filewidht;
	String filePath;
	
	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getFileHeight() {
		return fileHeight;
	}

	public void setFileHeight(int fileHeight) {
		this.fileHeight = fileHeight;
	}

	public int getFilewidht() {
		return filewidht;
	}

	public void setFilewidht(int filewidht) {
		this.filewidht = filewidht;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
