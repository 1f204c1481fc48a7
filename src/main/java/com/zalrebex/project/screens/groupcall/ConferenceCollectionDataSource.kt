/*
 * Decides which conference members appear in the main member view and which go to the bottom
 * preview strip. Every known member is kept in membersInConferenceCall, and the shown subset is
 * kept in membersOnView. Adding goes through checkMembersActivities, which lets a member in freely
 * while fewer than four are shown and otherwise only by displacing a shown member. Removing a
 * member frees a slot, which is then offered to the remaining off-view member with the latest
 * startActivityTime. Both views are held weakly, so updates are silently skipped once either is
 * collected.
 */
package com.zalrebex.project.screens.groupcall

import com.zalrebex.project.core.Conference.ConferenceMemberHoldState
import com.zalrebex.project.core.Conference.ConferenceMemberMuteState
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import com.zalrebex.project.core.Conference.ConferenceMembersCoversCollection
import com.zalrebex.project.core.model.ConferenceCallMemberStatus
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import java.lang.ref.WeakReference

class ConferenceCollectionDataSource(view: ConferenceMembersCoversCollection, bottomView: ConferenceCallMembersBottomAdapter) {
    private var view: WeakReference<ConferenceMembersCoversCollection>?
    private var bottomView: WeakReference<ConferenceCallMembersBottomAdapter>?

    private var membersOnView = ArrayList<ConferenceMemberPreview>()
    /**
     * Every member known to the call, shown or not; members here but not in membersOnView are the
     * candidates when a slot frees up.
     */
    private var membersInConferenceCall = ArrayList<ConferenceMemberPreview>()

    init {
        this.view = WeakReference(view)
        this.bottomView = WeakReference(bottomView)
    }

    fun get(i: Int): ConferenceMemberPreview {
        return membersOnView[i]
    }

    val count: Int
        get() = membersOnView.size

    /**
     * Returns the shown list itself, not a copy, so a caller's edits change what this source
     * believes is on view.
     */
    val all: MutableList<ConferenceMemberPreview>
        get() = membersOnView

    /**
     * Clears only the shown list and reloads the view; membersInConferenceCall and the bottom
     * previews keep their entries.
     */
    fun removeAll() {
        membersOnView.clear()
        dataSourceChanged()
    }

    /**
     * Order matters: removeMemberFromView hands joined members back to the bottom strip, so the
     * bottom removals below must run after it to take them out again.
     */
    fun removeMemberFromCollection(members: MutableList<ConferenceMemberPreview>) {
        for (user in members) {
            this.membersInConferenceCall.remove(user)
        }
        removeMemberFromView(members)

        for (user in members) {
            this.bottomView?.get()?.removeMemberPreview(user)
        }
        findNextActivityUserAndAddToView()
    }

    /**
     * Picks the off-view member with the largest startActivityTime; on a tie the first in list
     * order is kept, because >= skips later equals. E.g. off-view start times 30, 70, 70 choose
     * the first 70, which can still be refused by the normal add path.
     */
    private fun findNextActivityUserAndAddToView() {
        var newActivityUser: ConferenceMemberPreview? = null
        for (user in this.membersInConferenceCall) {
            if (!membersOnView.contains(user)) {
                if (newActivityUser != null) {
                    if ((newActivityUser.activity.startActivityTime >= user.activity.startActivityTime)) {
                        continue
                    }
                }
                newActivityUser = user
            }
        }

        newActivityUser?.let {
            val list = ArrayList<ConferenceMemberPreview>()
            list.add(it)
            addMemberInCollection(list)
        }
    }

    /**
     * A member already in the call list is not stored twice, but every listed member, new or not,
     * is offered to the view.
     */
    fun addMemberInCollection(members: MutableList<ConferenceMemberPreview>) {
        for (user in members) {
            if (!this.membersInConferenceCall.contains(user)) {
                this.membersInConferenceCall.add(user)
            }
        }
        addMemberToView(members)
    }

    private fun addMemberToView(members: MutableList<ConferenceMemberPreview>) {
        val addableUsers = ArrayList<ConferenceMemberPreview>()
        for (user in members) {
            if (membersOnView.contains(user)) {
                continue
            }
            // A refused member, and the local user matched by full number, go to the bottom strip
            // instead of the view.
            val checker = checkMembersActivities(user)
            if (!checker.canAddMember) {
                this.bottomView?.get()?.addMemberPreview(user)
                continue
            }

            if (user.contactNumber?.fullNumber == AppUserManager.userNumber) {
                this.bottomView?.get()?.addMemberPreview(user)
                continue
            }

            // Makes room first; removeMemberFromView moves the displaced member to the bottom
            // strip if it has joined.
            checker.memberForRemove?.let {
                val removableMembers = ArrayList<ConferenceMemberPreview>()
                removableMembers.add(it)
                removeMemberFromView(removableMembers)
            }

            // Members with no recorded activity get the current time as both times, so later
            // startActivityTime comparisons treat them as the most recent.
            if (user.activity.startActivityTime == 0.toLong() && user.activity.lastActivityTime == 0.toLong()) {
                val currentTimeMillis = System.currentTimeMillis()
                user.activity.startActivityTime = currentTimeMillis
                user.activity.lastActivityTime = currentTimeMillis
            }

            // A member moving onto the view leaves the bottom strip so it is not shown in both
            // places.
            this.bottomView?.get()?.removeMemberPreview(user)
            membersOnView.add(user)
            addableUsers.add(user)
        }

        // Set before insert, so the view sees the final size of this batch.
        this.view?.get()?.memberOnViewCount = count
        this.view?.get()?.insert(addableUsers)


        Log.i("ConferenceCollectionDataSource", "addMemberInCollection -> count = $count")
    }

    // Decides whether the member can be shown on the view and which shown member it replaces.
    private fun checkMembersActivities(member: ConferenceMemberPreview): ConferenceVoiceActivityCheckerBean {
        val checkerBean = ConferenceVoiceActivityCheckerBean()

        val count = count
        // Under four shown members there is a free slot, so no one is displaced.
        if (count < 4) {
            checkerBean.canAddMember = true
            return checkerBean
        }

        // When full, a muted or held candidate is refused: the bean is returned without setting
        // canAddMember or memberForRemove.
        if ((member.memberMuteState == ConferenceMemberMuteState.memberMute) || (member.memberHoldState == ConferenceMemberHoldState.memberHold)) {
            return checkerBean
        }

        // Prefers displacing the first shown member that is muted or held and whose
        // isTimeReachedOnView() is true.
        for (user in membersOnView) {
            if (!(user.memberMuteState == ConferenceMemberMuteState.memberMute) && !(user.memberHoldState == ConferenceMemberHoldState.memberHold)) {
                continue
            }
            if (user.activity.isTimeReachedOnView()) {
                checkerBean.memberForRemove = user
                checkerBean.canAddMember = true
                return checkerBean
            }
        }

        // Milliseconds since the candidate's activity started; a startActivityTime still at 0
        // gives a very large difference.
        val difference = ((System.currentTimeMillis() - member.activity.startActivityTime))
        if (difference > 2L) {
            var addToGrid = false
            // The first shown member becomes the reference; the loop stops at the first later
            // member with an earlier start, displaced only if its time on view is reached. E.g.
            // starts 100, 50 pick the member at 50; starts 50, 100, 200, 300 find none and refuse
            // the candidate.
            for (user in membersOnView) {
                if (checkerBean.memberForRemove == null) {
                    checkerBean.memberForRemove = user
                    continue
                }

                val removableMember = checkerBean.memberForRemove!!
                if ((removableMember.activity.startActivityTime > user.activity.startActivityTime)) {
                    if (user.activity.isTimeReachedOnView()) {
                        checkerBean.memberForRemove = user
                        addToGrid = true
                    } else {
                        addToGrid = false
                    }
                    break
                }
            }
            checkerBean.canAddMember = addToGrid
        } else {
            checkerBean.canAddMember = false
        }
        return checkerBean
    }

    /**
     * Members not on view are skipped; each removed member that has joined goes to the bottom
     * strip, and the view then removes the whole batch in one call.
     */
    private fun removeMemberFromView(members: MutableList<ConferenceMemberPreview>) {
        val removableMembers = ArrayList<ConferenceMemberPreview>()
        for (user in members) {
            val index = membersOnView.indexOf(user)
            if (index >= 0) {
                if (count > 0) {
                    if (user.memberStatus == ConferenceCallMemberStatus.join) {
                        this.bottomView?.get()?.addMemberPreview(user)
                    }
                    membersOnView.remove(user)
                    removableMembers.add(user)
                }
            }
        }
        this.view?.get()?.remove(removableMembers)
        Log.i("ConferenceCollectionDataSource", "removeMemberFromCollection -> count = $count")
    }

    fun dataSourceChanged() {
        this.view?.get()?.reloadData()
    }
}
