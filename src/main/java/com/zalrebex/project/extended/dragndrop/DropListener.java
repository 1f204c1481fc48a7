/*
 * Callback receiving a dragged item's start and end list positions.
 */
package com.zalrebex.project.extended.dragndrop;

public interface DropListener
{
	void onDrop(int from, int to);
}
