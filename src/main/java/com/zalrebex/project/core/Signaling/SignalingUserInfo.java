/*
 * Mutable, Java-serializable holder for one user's signaling details: an activity object, a long
 * update time, an engine version string and three boolean flags, each with its own getter and
 * setter. It extends SignalingBase. Nothing is validated, so unset fields stay at null, 0 or
 * false.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;

public final class SignalingUserInfo extends SignalingBase implements Serializable {
    /**
     * Java serialization writes this field too, so whatever object is stored here must itself be
     * Serializable at run time, or writing the whole object fails with NotSerializableException.
     */
    private SignalingUserActivity activity;
    /**
     * Plain long with no unit check; it reads 0 until setE2eUpdateTime is called.
     */
    private long e2eUpdateTime;
    private String engineVersion;
    private boolean premium;
    private boolean scrShot;
    private boolean userDeleted;

    public final SignalingUserActivity getActivity() {
        return this.activity;
    }

    public final long getE2eUpdateTime() {
        return this.e2eUpdateTime;
    }

    public final String getEngineVersion() {
        return this.engineVersion;
    }

    public final boolean getPremium() {
        return this.premium;
    }

    public final boolean getScrShot() {
        return this.scrShot;
    }

    public final boolean getUserDeleted() {
        return this.userDeleted;
    }

    public final void setActivity(SignalingUserActivity activity) {
        this.activity = activity;
    }

    public final void setE2eUpdateTime(long e2eUpdateTime) {
        this.e2eUpdateTime = e2eUpdateTime;
    }

    public final void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public final void setPremium(boolean premium) {
        this.premium = premium;
    }

    public final void setScrShot(boolean scrShot) {
        this.scrShot = scrShot;
    }

    public final void setUserDeleted(boolean userDeleted) {
        this.userDeleted = userDeleted;
    }
}
