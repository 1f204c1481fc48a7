/*
 * Serializable holder pairing a sticker group id with a string-to-string locale map.
 */
package com.zalrebex.project.core.model.stickers;

import java.io.Serializable;
import java.util.Map;

public class StickerName implements Serializable {
    /**
     * Declared as the Map interface, so Java serialization succeeds only if the map assigned here
     * is itself serializable.
     */
    private Map<String, String> localeMap;
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public Map<String, String> getLocaleMap() {
        return localeMap;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLocaleMap(Map<String, String> localeMap) {
        this.localeMap = localeMap;
    }
}
