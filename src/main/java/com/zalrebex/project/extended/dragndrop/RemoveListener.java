/*
 * Callback receiving the list position of the item to remove.
 */
package com.zalrebex.project.extended.dragndrop;

public interface RemoveListener
{
	void onRemove(int which);
}
