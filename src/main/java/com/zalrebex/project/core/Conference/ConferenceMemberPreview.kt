/*
 * Holds one conference member's contact, call status and mute and hold state, and pushes each
 * state change to up to three views: a strongly held memberView and two weakly held views that may
 * already be cleared. Construction with a contact number sets up the voice activity record and
 * marks the local user as joined. Voice animations are started and stopped across the same three
 * views.
 */
package com.zalrebex.project.core.Conference

import com.zalrebex.project.core.model.ConferenceCallMemberStatus
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.ConferenceVoiceActivityUser
import java.lang.ref.WeakReference

class ConferenceMemberPreview(contactNumber: ContactNumber?) {
    var isHostChanged: Boolean = false
    var memberStatus: ConferenceCallMemberStatus? = null
    var sectionType: SectionType = SectionType.NONE
    var contactNumber: ContactNumber? = null
    /**
     * Only initialized when the constructor gets a non-null contact number; reading it otherwise
     * throws.
     */
    lateinit var activity: ConferenceVoiceActivityUser

    var memberView: IAvatarAndNameImage? = null
    /**
     * Held weakly, so once the view is collected, updates to it are skipped.
     */
    var bottomView: WeakReference<IAvatarAndNameImage>? = null
    var mainMemberView: WeakReference<MembersCoversCollectionView>? = null

    var animType: AnimationType? = null
    /**
     * Cleared whenever the mute state actually changes.
     */
    var isInProgressRequest: Boolean = false

    private var _memberHoldState: ConferenceMemberHoldState = ConferenceMemberHoldState.memberUnhold
    val memberHoldState: ConferenceMemberHoldState
        get() = get_memberHoldState()

    fun get_memberHoldState() : ConferenceMemberHoldState {
        return _memberHoldState
    }

    /**
     * Unlike setMemberHoldState, stores the value without updating any view.
     */
    fun set_memberHoldState(value: ConferenceMemberHoldState) {
        _memberHoldState = value
    }

    init {
        this.contactNumber = contactNumber
        if (contactNumber != null)  {
            createActivity()
            // A member whose number matches the app user's number starts as joined.
            if (this.contactNumber?.fullNumber == AppUserManager.userNumber) {
                this.memberStatus = ConferenceCallMemberStatus.join
            }
        }
    }

    private var _memberMuteState: ConferenceMemberMuteState = ConferenceMemberMuteState.memberUnmute
    var memberMuteState:ConferenceMemberMuteState
        get() = _memberMuteState
        set(value) {
            // Setting the same value again neither touches the views nor clears the pending
            // request flag.
            if(_memberMuteState != value){
                _memberMuteState = value
                isInProgressRequest = false

                memberView?.setMuteState(value)
                bottomView?.get()?.setMuteState(value)
                mainMemberView?.get()?.setMuteState(value)
            }
        }

    fun setHoldStatus(isHold: Boolean) {
        if (isHold) {
            setMemberHoldState(ConferenceMemberHoldState.memberHold);
        } else {
            setMemberHoldState(ConferenceMemberHoldState.memberUnhold);
        }
    }

    fun setJoinStatus() {
        if (this.memberStatus != ConferenceCallMemberStatus.join) {
            this.memberStatus = ConferenceCallMemberStatus.join
        }
    }

    fun setMemberStatus(memberStatus: ConferenceCallMemberStatus, inConference: Boolean) {
        this.memberStatus = memberStatus
    }

    private fun createActivity() {
        activity = ConferenceVoiceActivityUser()
        // streamId asserts the number is non-null, which holds here because init only calls this
        // after checking it.
        activity.userName = streamId
        activity.startActivityTime = 0
        activity.lastActivityTime = 0
    }

    override fun equals(other: Any?): Boolean {
        // Members match by full number only; two previews without a number are never equal.
        val obj = other as? ConferenceMemberPreview ?: return false
        return this.contactNumber?.fullNumber == obj.contactNumber?.fullNumber && this.contactNumber?.fullNumber != null
    }

    val displayName: String
        get() = contactNumber?.displayName ?: ""
    val fullNumber: String
        get() = contactNumber?.fullNumber ?: ""
    val email: String?
        get() = contactNumber?.email ?: null
    val streamId: String
        get() = contactNumber?.fullNumber!!

    // a view reference that is set but already cleared counts as a failed start
    fun startAnimation(): Boolean {
        // The checks short-circuit, so once one view fails to start, the views after it are not
        // started; a view slot that is null counts as success.
        return (memberView?.startVoiceAnimation() ?: true)
                && (bottomView?.let { it.get()?.startVoiceAnimation() ?: false } ?: true)
                && (mainMemberView?.let { it.get()?.startActiveSpeakAnimation() ?: false } ?: true)
    }

    fun stopAnimation() {
        memberView?.stopVoiceAnimation()
        bottomView?.get()?.stopVoiceAnimation()
        mainMemberView?.get()?.stopActiveSpeakAnimation()
    }

    /**
     * Always pushes the state to the views, even when it is unchanged.
     */
    fun setMemberHoldState(newValue: ConferenceMemberHoldState) {
        _memberHoldState = newValue
        memberView?.setHoldState(newValue)
        bottomView?.get()?.setHoldState(newValue)
        mainMemberView?.get()?.setHoldState(newValue)
    }

    enum class AnimationType {
        NONE,
        RIGHT_ANIMATION,
        LEFT_ANIMATION,
        TOP_ANIMATION,
        BOTTOM_ANIMATION
    }
    enum class SectionType(val value: Int) {
        NONE(0),
        IN_CALL_SECTION(1),
        NOT_IN_CALL_SECTION(2);
    }
}
