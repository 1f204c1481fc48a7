/*
 * Mutable Serializable bean pairing an id string with a list of URL strings; the list is stored
 * and returned by reference, not copied.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;
import java.util.List;

public final class SignalingTransferFileUrls extends SignalingBase implements Serializable {
    private String id;
    private List<String> urls;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final List<String> getUrls() {
        return this.urls;
    }

    public final void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
