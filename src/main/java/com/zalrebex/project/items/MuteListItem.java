/*
 * Holds one mute option: a display name, a Mute.MuteType value and a flag telling whether that
 * option is the active one.
 */
package com.zalrebex.project.items;

import com.zalrebex.project.core.model.mute.Mute;

public class MuteListItem {
    private String muteName;

    /**
     * Starts as null because no constructor sets it, so readers must handle a missing type.
     */
    private Mute.MuteType muteType;
    private boolean activeMute;

    public String getMuteName() {
        return muteName;
    }

    public Mute.MuteType getMuteType() {
        return muteType;
    }

    public boolean isActiveMute() {
        return activeMute;
    }

    public void setActiveMute(boolean activeMute) {
        this.activeMute = activeMute;
    }

    public void setMuteName(String muteName) {
        this.muteName = muteName;
    }

    public void setMuteType(Mute.MuteType muteType) {
        this.muteType = muteType;
    }
}
