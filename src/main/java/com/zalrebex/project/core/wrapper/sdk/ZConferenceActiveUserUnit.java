package com.zalrebex.project.core.wrapper.sdk;

/**
 * One speaking participant in a voice activity report of the conference client: who, and when
 * the current speech started and last had sound (milliseconds).
 */
public class ZConferenceActiveUserUnit {

    private final int userId;
    private final String userName;
    private final long startActivityTime;
    private final long lastActivityTime;

    public ZConferenceActiveUserUnit(int userId, String userName, long startActivityTime, long lastActivityTime) {
        this.userId = userId;
        this.userName = userName;
        this.startActivityTime = startActivityTime;
        this.lastActivityTime = lastActivityTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getStartActivityTime() {
        return startActivityTime;
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }
}
