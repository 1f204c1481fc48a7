/*
 * Shows one conference member with an avatar, a name, mute and hold badges, and a speaking
 * animation. configure links the view and a member preview both ways through a weak
 * back-reference, then applies the member's mute state and contact details. Mute and hold each
 * keep their own stored state, and their setters animate the matching badge's alpha over 0.1.
 * Entering mute or hold stops the speaking animation, and startActiveSpeakAnimation refuses to run
 * while the member is muted.
 */
package com.zalrebex.project.core.Conference

import android.content.Context
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import java.lang.ref.WeakReference

class MembersCoversCollectionView(frame: CGRect, context: Context) : ZView(frame, context) {
    private var ui = MembersCoversCollectionViewUI(this)
    /**
     * Created after ui because the animation is built from it.
     */
    private var speakAnimation = MembersCoversCollectionViewSpeakAnimation(ui)

    var member: ConferenceMemberPreview? = null

    fun configure(member: ConferenceMemberPreview) {
        // Clears the previous member's back-reference before rebinding, so the old member no
        // longer points at this view.
        this.member?.mainMemberView = null
        this.member = member
        member.mainMemberView = WeakReference(this)
        setMuteState(member.memberMuteState)
        setContactNumber(member.contactNumber)
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        ui.setFrames()
    }

    fun setContactNumber(number: ContactNumber?) {
        // A null number leaves the avatar and name unchanged.
        if (number == null) {
            return
        }
        ui.avatarView.name = number.displayName ?: ""
        ui.avatarView.loadAvatar(number.fullNumber, false, false)

        val displayName = number.displayName ?: ""
        // If the display name is all digits once '+' characters are removed, the label shows the
        // full number formatted by ContactsManager, with isZangi == 1 passed as the flag. For
        // example, "+123" takes that branch, while "Team" is shown as-is.
        val shownName =
            if (ZangiFileUtils.isNumeric(displayName.replace("+", ""))) ContactsManager.getNumberWithPlusIfNeeded(number.fullNumber, number.isZangi == 1)
                .toString()
            else displayName
        ui.nameLabel.text = shownName
    }

    /*mute and hold state*/
    private var muteStateValue = ConferenceMemberMuteState.memberUnmute
    private var holdStateValue = ConferenceMemberHoldState.memberUnhold

    fun getHoldState(): ConferenceMemberHoldState {
        return holdStateValue
    }

    fun getMuteState(): ConferenceMemberMuteState {
        return muteStateValue
    }

    fun setHoldState(newValue: ConferenceMemberHoldState) {
        Log.i("MembersCoversCollectionView", "mute -> ConfereceMemberView $newValue")
        // The alpha checks reapply the badge when the visible badge disagrees with the request. A
        // hold request while the badge is hidden (alpha 0) is applied even if holdStateValue
        // already equals memberHold. Otherwise, the state changes only when the new value differs
        // from the stored one.
        if (newValue == ConferenceMemberHoldState.memberHold && ui.holdImageView.alpha == 0.0F) {
            holdStateValue = newValue
            showHoldStateIfNedded()
        } else if (newValue == ConferenceMemberHoldState.memberUnhold && ui.holdImageView.alpha == 1.0F) {
            holdStateValue = newValue
            showHoldStateIfNedded()
        } else if (getHoldState() != newValue) {
            holdStateValue = newValue
            showHoldStateIfNedded()
        }
    }

    fun setMuteState(newValue: ConferenceMemberMuteState) {
        Log.i("MembersCoversCollectionView", "mute -> ConfereceMemberView $newValue")
        // Follows the same rules as setHoldState: a mismatch between the badge's alpha and the
        // request forces a reapply, and otherwise only a real change updates the state.
        if (newValue == ConferenceMemberMuteState.memberMute && ui.muteImageView.alpha == 0.0F) {
            muteStateValue = newValue
            showMuteImageViewIfNedded()
        } else if (newValue == ConferenceMemberMuteState.memberUnmute && ui.muteImageView.alpha == 1.0F) {
            muteStateValue = newValue
            showMuteImageViewIfNedded()
        } else if (getMuteState() != newValue) {
            muteStateValue = newValue
            showMuteImageViewIfNedded()
        }
    }


    fun showHoldStateIfNedded() {
        AnimationManager.animate(0.1f, {
            // The state is read inside the animation block instead of being captured before
            // animate is called.
            val memberHoldState = getHoldState()
            when(memberHoldState) {
                ConferenceMemberHoldState.memberHold -> {
                    ui.holdImageView.alpha = 1.0f
                    // Going on hold stops the speaking animation, but unholding does not restart
                    // it.
                    stopActiveSpeakAnimation()
                }

                ConferenceMemberHoldState.memberUnhold -> ui.holdImageView.alpha = 0.0f
            }
        })
    }

    fun showMuteImageViewIfNedded() {
        AnimationManager.animate(0.1f, {
            val memberMuteState = getMuteState()
            when(memberMuteState) {
                ConferenceMemberMuteState.memberMute -> {
                    ui.muteImageView.alpha = 1.0f
                    stopActiveSpeakAnimation()
                }

                ConferenceMemberMuteState.memberUnmute -> ui.muteImageView.alpha = 0.0f
            }
        })
    }

    fun startActiveSpeakAnimation(): Boolean {
        // Returns false for a muted member; otherwise the result comes from the animation helper.
        if (ConferenceMemberMuteState.memberMute == getMuteState()) {
            return false
        }
        return speakAnimation.startActiveSpeakAnimation()
    }

    fun stopActiveSpeakAnimation() {
        speakAnimation.stopActiveSpeakAnimation()
    }
}
