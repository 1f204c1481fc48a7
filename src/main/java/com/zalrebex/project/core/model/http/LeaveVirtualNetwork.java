/*
 * Wraps a single Boolean flag, so an absent value stays null rather than false.
 */
package com.zalrebex.project.core.model.http;

public final class LeaveVirtualNetwork {
    private Boolean leave;

    public final Boolean getLeave() {
        return this.leave;
    }

    public final void setLeave(Boolean leave) {
        this.leave = leave;
    }
}
