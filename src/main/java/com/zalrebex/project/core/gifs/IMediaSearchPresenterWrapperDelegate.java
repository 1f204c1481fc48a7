/*
 * Declares a single callback that receives a type string and an untyped data object.
 */
package com.zalrebex.project.core.gifs;

public interface IMediaSearchPresenterWrapperDelegate {

    void onCompleted(String type, Object data);
}
