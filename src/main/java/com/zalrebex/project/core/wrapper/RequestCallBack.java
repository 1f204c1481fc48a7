/*
 * Callback receiving a request's method and content type; implementations may throw IOException.
 */
package com.zalrebex.project.core.wrapper;

import java.io.IOException;

public interface RequestCallBack {
    void OnRequestEvent(String method, String content_type) throws IOException;
}
