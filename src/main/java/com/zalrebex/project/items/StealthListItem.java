/*
 * Holds a display name paired with a StealthTimeEnum value; the class and all four of its
 * accessors are final, so none of them can be overridden.
 */
package com.zalrebex.project.items;

import com.zalrebex.project.core.utils.StealthTimeEnum;

public final class StealthListItem {

    private String stealthName;
    private StealthTimeEnum msgStealthTime;

    public final StealthTimeEnum getMsgStealthTime() {
        return msgStealthTime;
    }

    public final String getStealthName() {
        return stealthName;
    }

    public final void setMsgStealthTime(StealthTimeEnum msgStealthTime) {
        this.msgStealthTime = msgStealthTime;
    }

    public final void setStealthName(String stealthName) {
        this.stealthName = stealthName;
    }

}
