/*
 * Single callback that switches paging on or off for its implementor.
 */
package com.zalrebex.project.screens.sms.gallery;

public interface CropImageViewDelegate {
	public void setPagingEnable(boolean enable);
}
