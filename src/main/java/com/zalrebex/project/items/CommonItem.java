/*
 * Pairs an int resource id with a caption string; both are set by the constructor and can be
 * replaced later through setters.
 */
package com.zalrebex.project.items;

public class CommonItem {

	private int resourceId;
	private String caption;

	public CommonItem(int resourceId, String caption) {
		super();
		this.resourceId = resourceId;
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public int getResourceId() {

		return resourceId;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
}
