/*
 * Declares a wrapper that takes a delegate listener and fetches GIFs from an id string.
 */
package com.zalrebex.project.core.gifs;

public interface IMediaSearchPresenterWrapper {
    void setListener(IMediaSearchPresenterWrapperDelegate delegate);

    void getGifsById(String ids, Object modelObject);
}
