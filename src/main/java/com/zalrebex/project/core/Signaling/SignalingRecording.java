/*
 * Mutable Serializable bean with sender, email, group id and an int is_group value. The int is
 * exposed through is_group() and set_group rather than get and set names. It has the same fields
 * and accessors as SignalingTyping.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;

public final class SignalingRecording extends SignalingBase implements Serializable {
    private String email;
    private String from;
    private String groupId;
    /**
     * Plain int defaulting to 0; any value is accepted.
     */
    private int is_group;

    public final String getFrom() {
        return this.from;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final int is_group() {
        return this.is_group;
    }

    public final void set_group(int is_group) {
        this.is_group = is_group;
    }
}
