package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.widget.FrameLayout
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import java.lang.ref.WeakReference

/**
 * One cell of the conference member strip (ConferenceCallMembersBottomAdapter), of a fixed size:
 * the member's avatar and name with the mute badge. The cell registers its avatar view as the
 * member's bottomView, so voice activity and mute/hold changes reach it.
 */
class ConferenceCallMembersBottomItem(context: Context, width: Int, height: Int) : FrameLayout(context) {

    private val avatarAndName = AvatarAndNameImage(context)

    init {
        layoutParams = LayoutParams(width, height)
        addView(avatarAndName, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Shows member, the cell at position of count cells; delegate is the call screen's service,
     * which the strip does not need for drawing.
     */
    fun configItem(count: Int, position: Int, member: ConferenceMemberPreview, delegate: WeakReference<IConferenceCallService>?) {
        avatarAndName.name = member.displayName
        avatarAndName.loadAvatar(member.fullNumber, isCache = true)
        avatarAndName.setMuteState(member.memberMuteState)
        member.bottomView = WeakReference(avatarAndName)
    }
}
