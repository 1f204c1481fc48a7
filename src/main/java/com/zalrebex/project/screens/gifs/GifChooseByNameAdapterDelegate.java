/*
 * Declares one callback that gives the implementer the GifChooseByNameModel of the item that was
 * clicked.
 */
package com.zalrebex.project.screens.gifs;

public interface GifChooseByNameAdapterDelegate {
	void onGifChooseNameItemClick(GifChooseByNameModel model);
}
