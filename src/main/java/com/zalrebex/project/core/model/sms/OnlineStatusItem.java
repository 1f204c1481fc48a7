/*
 * Holds one user's online state: whether the account was deleted, the engine version string and a
 * LastActivity value, each with a plain getter and setter.
 */
package com.zalrebex.project.core.model.sms;

import com.zalrebex.project.core.UserLastActivity.LastActivity;

public class OnlineStatusItem {

    /**
     * Boxed Boolean, so besides true and false it can be null when never set.
     */
    private Boolean userDeleted;
    private String engineVersion;
    private LastActivity activity;

    public Boolean getUserDeleted() {
        return userDeleted;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public LastActivity getActivity() {
        return activity;
    }

    public void setUserDeleted(Boolean userDeleted) {
        this.userDeleted = userDeleted;
    }

    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public void setActivity(LastActivity activity) {
        this.activity = activity;
    }
}
