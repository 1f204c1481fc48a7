/*
 * Holds per-message display data: a row id, the message id, link and smile flags, and two widths.
 * An instance is built empty, from a stored row, or cleared with reset, which marks the flags and
 * widths with -1. The smile flag is only kept once a message id is present.
 */
package com.zalrebex.project.core.model.sms.info;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;

import java.io.Serializable;

public class ZangiMessageInfo implements Serializable {
	private long id;
	private int hasLink;
	private String msgId;
	private float width;
	private float lWidth;
	private int hasSmile;

	public ZangiMessageInfo() {

	}

	public int getHasLink() {
		return hasLink;
	}

	public int getHasSmile() {
		return hasSmile;
	}

	public long getId() {
		return id;
	}

	public String getMsgId() {
		return msgId;
	}

	public float getWidth() {
		return width;
	}

	public float getlWidth() {
		return lWidth;
	}

	/**
	 * Clears the flags and widths to -1 and binds the instance to a new message id. hasSmile is
	 * set before msgId, so it ends as -1 through either branch of setHasSmile.
	 */
	public void reset(String id) {
		this.setHasLink(-1);
		this.setHasSmile(-1);
		this.setlWidth(-1);
		this.setWidth(-1);
		this.msgId = id;
	}

	public void setHasLink(int hasLink) {
		this.hasLink = hasLink;
	}

	/**
	 * Without a message id the smile flag is forced to -1: setHasSmile(1) on a fresh instance
	 * stores -1, not 1.
	 */
	public void setHasSmile(int hasSmile) {
		if (this.msgId == null) {
			this.hasSmile = -1;
		} else {
			this.hasSmile = hasSmile;
		}
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setlWidth(float lWidth) {
		this.lWidth = lWidth;
	}

	@Override
	public String toString() {
		return "ZangiMessageInfo{" + "id='" + id + '\'' + ", hasLink='" + hasLink + '\'' + ", msgId='" + msgId + '\'' + ", width='" + width + '\''
				+ ", lWidth='" + lWidth + '\'' + ", hasSmile=" + hasSmile + '}';
	}

	public ZangiMessageInfo(ZCursor cursor) {
		int idIndex = cursor.getColumnIndex("messageInfo_id");
		int hasLinkIndex = cursor.getColumnIndex("zangiMessageInfo_hasLink");
		int hasSmileIndex = cursor.getColumnIndex("zangiMessageInfo_hasSmile");
		int messageIdIndex = cursor.getColumnIndex("zangiMessage_id");
		int widthIndex = cursor.getColumnIndex("zangiMessageInfo_width");
		int lwidthIndex = cursor.getColumnIndex("zangimessageInfo_lWidth");

		this.setId(cursor.getInt(idIndex));
		// msgId must be set before setHasSmile below, or a null id would replace the stored smile
		// value with -1.
		this.setMsgId(cursor.getString(messageIdIndex));
		this.setHasLink(cursor.getInt(hasLinkIndex));
		this.setHasSmile(cursor.getInt(hasSmileIndex));
		// Both widths are read as ints and widened to float, so 12 becomes 12.0.
		this.setWidth(cursor.getInt(widthIndex));
		this.setlWidth(cursor.getInt(lwidthIndex));
	}
}
