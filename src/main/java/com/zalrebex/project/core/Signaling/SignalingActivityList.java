/*
 * Gson-mapped Serializable payload. It holds activities as a single String, not a parsed list,
 * plus a long syncTime that reads 0 when unset or missing from the JSON.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SignalingActivityList extends SignalingBase implements Serializable {

    @Expose
    @SerializedName("activities")
    private String activities;

    @Expose
    @SerializedName("syncTime")
    private long syncTime;

    public final String getActivities() {
        return this.activities;
    }

    public final void setActivities(String activities) {
        this.activities = activities;
    }

    public final long getSyncTime() {
        return this.syncTime;
    }

    public final void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
