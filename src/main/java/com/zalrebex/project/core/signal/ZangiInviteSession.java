/*
 * Base for a call invite session built on SignallingSession. It holds the contact and dialled
 * details, media type, remote device info, invite state and outgoing screen state. setState is the
 * central step: besides storing the state, it resets the stored TIMER_VALUE and updates the
 * recent-call record from getZangiRecent with the dial number and a status chosen from the new
 * state.
 */
package com.zalrebex.project.core.signal;

import com.zalrebex.project.core.media.ZangiMediaType;
import com.zalrebex.project.core.model.ZangiDeviceInfo;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;

public abstract class ZangiInviteSession extends SignallingSession {
    /**
     * Starts as an empty string, while the other contact and dial fields start null.
     */
    private String contactEmail = "";
    private String contactName;
    private String contactNumber;
    private boolean isBackTerminationCall;
    private boolean mEventIncomingGroup;
    protected ZangiMediaType mMediaType;
    /**
     * Starts at NONE, so isCallActive is false until a state is set.
     */
    protected InviteState mState = InviteState.NONE;
    /**
     * Created once and final; the getter returns this same object, so callers change it in place.
     */
    private final ZangiDeviceInfo mRemoteDeviceInfo = new ZangiDeviceInfo();
    private String dialNumber;
    private long startRelativeTime;
    protected ScreenOutGoingState outGoingScreenState = ScreenOutGoingState.NONE;

    public enum InviteState {
        NONE,
        INCOMING,
        IN_PROGRESS,
        ANSWERING,
        REMOTE_RINGING,
        EARLY_MEDIA,
        IN_CALL,
        TERMINATED,
        INCOMING_GROUP_CALL,
        OUTGOING_GROUP_CALL
    }

    public enum ScreenOutGoingState {
        NONE,
        RINGING
    }

    public String getContactEmail() {
        return this.contactEmail;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getContactNumber() {
        return this.contactNumber;
    }

    public String getDialNumber() {
        return this.dialNumber;
    }

    public ZangiMediaType getMediaType() {
        return this.mMediaType;
    }

    public ScreenOutGoingState getOutGoingScreenState() {
        return this.outGoingScreenState;
    }

    public ZangiDeviceInfo getRemoteDeviceInfo() {
        return this.mRemoteDeviceInfo;
    }

    public long getStartRelativeTime() {
        return this.startRelativeTime;
    }

    public InviteState getState() {
        return this.mState;
    }

    /**
     * True for every state except NONE and TERMINATED; for example INCOMING and EARLY_MEDIA both
     * count as active.
     */
    public boolean isCallActive() {
        InviteState inviteState = this.mState;
        return (inviteState == InviteState.NONE || inviteState == InviteState.TERMINATED) ? false : true;
    }

    public boolean isGroupCallIncoming() {
        return this.mEventIncomingGroup;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    /**
     * contactName must not be null, since equals is called on it. A name equal to the dial number
     * is ignored and leaves the stored name unchanged; e.g. with dialNumber "100",
     * setContactName("100") keeps the old name.
     */
    public void setContactName(String contactName) {
        if (!contactName.equals(this.dialNumber)) {
            this.contactName = contactName;
        }
    }

    public void setContactNumber(String number) {
        this.contactNumber = number;
    }

    public void setDialNumber(String number) {
        this.dialNumber = number;
    }

    public void setScreenOutGoingState(ScreenOutGoingState outGoingScreenState) {
        this.outGoingScreenState = outGoingScreenState;
    }

    public void setStartRelativeTime(long startRelativeTime) {
        this.startRelativeTime = startRelativeTime;
    }

    /**
     * Every call, even with the same state as before, writes -1 to TIMER_VALUE and sets the recent
     * record's display number. Call setDialNumber first, or the record gets a null or old number.
     */
    public void setState(InviteState state) {
        this.mState = state;
        ZangiConfigurationService.INSTANCE.putLong("TIMER_VALUE", -1L, true);
        ZangiRecent zangiRecent = getZangiRecent();
        zangiRecent.setDisplayNumber(getDialNumber());
        // OUTGOING_GROUP_CALL, IN_PROGRESS and NONE mark the record OUTGOING, INCOMING_GROUP_CALL
        // marks it GROUP_INCOMING, and every other state marks it FAILED.
        switch (state) {
            case OUTGOING_GROUP_CALL:
                zangiRecent.setStatus(RecentStatus.OUTGOING);
                break;
            case INCOMING_GROUP_CALL:
                // No method in this class clears this flag once it is set here.
                this.mEventIncomingGroup = true;
                zangiRecent.setStatus(RecentStatus.GROUP_INCOMING);
                break;
            case IN_PROGRESS:
            case NONE:
                zangiRecent.setStatus(RecentStatus.OUTGOING);
                break;
            default:
                zangiRecent.setStatus(RecentStatus.FAILED);
                break;
        }
    }
}
