/*
 * Three link states, each carrying an int index (0, 1 and 2) fixed at construction and read with
 * getIndex.
 */
package com.zalrebex.project.core.model.sms.links.enums;

public enum MessageLinkStatus {
    NEED_TO_GET_INFO(0),
    WEB_INFO_IS_READY(1),
    BAD_URI(2);

    private int mIndex;

    MessageLinkStatus(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Enum constants are single shared instances, so a new index set here is seen by every user of
     * that constant.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

}
