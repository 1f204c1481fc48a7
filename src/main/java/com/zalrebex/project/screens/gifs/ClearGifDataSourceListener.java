/*
 * Declares one callback with no arguments and no result. Each implementer decides what it clears.
 */
package com.zalrebex.project.screens.gifs;

public interface ClearGifDataSourceListener {
	void clearGifChooseNameDataSource();
}
