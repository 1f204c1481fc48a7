/*
 * Session base holding a string id that starts null until replaceId sets it.
 */
package com.zalrebex.project.core.wrapper;

public class RtmpSession {

    protected String mId = null;

    public RtmpSession() {
    }

    public String getId() {
        return mId;
    }

    public void replaceId(String id) {
        this.mId = id;
    }
}
