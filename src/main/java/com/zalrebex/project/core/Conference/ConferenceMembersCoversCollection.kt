/*
 * Shows one cover view per conference member preview, plus a centered "no members" label while it
 * holds none. The class keeps its own list of previews, and the animations helper owns the member
 * views and their layout. insert and remove update that list, toggle the label, then hand the
 * views to the helper, which fades and repositions them. setFrame passes each new frame on to the
 * helper so its layout math follows this view's size.
 */
package com.zalrebex.project.core.Conference

import android.content.Context
import app.resources2.StringResourceIds
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.screens.utils.LocalizedString

class ConferenceMembersCoversCollection(frame: CGRect, context: Context) : ZView(frame, context) {

    private var dataSource = ArrayList<ConferenceMemberPreview>()

    private var animations: ConferenceMembersCoversCollectionAnimations? = null
    private lateinit var noMemberLabel: ConferenceShortInformationView
    var memberOnViewCount: Int = 0

    /**
     * Sizes the label to its text, then centers it: in a 300x200 frame a 120x30 label lands at
     * (90, 85). Reading this property resizes the label as a side effect.
     */
    val noMemberLabelFrame: CGRect get() {
        noMemberLabel.sizeToFit()

        val labelSize = noMemberLabel.frame

        labelSize.origin.x = (frame.width - labelSize.width) / 2
        labelSize.origin.y = (frame.height - labelSize.height) / 2

        return labelSize
    }


    /**
     * Gives a new cover view its starting frame, picked by memberOnViewCount, and each cell is
     * half the width by three eighths of the height. A 400x320 frame gives 200x120 cells, so a
     * count of 4 puts the cell at (200, 120) and any count outside 1 to 4 puts it at the origin.
     * The animations helper later overrides this in setViewFrames.
     */
    private val memberRect: CGRect get() {
        val width = frame.width / 2
        val height = (frame.height - frame.height / 4) / 2

        val rect = CGRect()
        when (memberOnViewCount) {
            1 -> {
                rect.origin.x = width / 2
                rect.origin.y = height
            }
            2 -> {
                rect.origin.x = width / 2
                rect.origin.y = height
            }
            3 -> {
                rect.origin.x = width
                rect.origin.y = 0.0f
            }
            4 -> {
                rect.origin.x = width
                rect.origin.y = height
            }
            else -> {
                rect.origin.x = 0.0f
                rect.origin.y = 0.0f
            }
        }

        rect.size.width = width
        rect.size.height = height

        return rect
    }

    val count: Int
        get() = dataSource.size

    init {
        animations = ConferenceMembersCoversCollectionAnimations(frame)
        clipToBounds = false
        // The label is built and added between these two calls, so layout changes stay blocked
        // only while that happens.
        setBlockLayoutChanges(true)
        createNoMemberLabel()
        setBlockLayoutChanges(false)
    }

    private fun createNoMemberLabel() {
        noMemberLabel = ConferenceShortInformationView(context)
        noMemberLabel.text = LocalizedString(StringResourceIds.no_members_yet, context)
        noMemberLabel.frame = noMemberLabelFrame
        noMemberLabel.backgroundColor = Color.instance.conferenceMuteViewBackgroundColor
        // A corner radius of half the height rounds the label's ends into a pill.
        noMemberLabel.layer.cornerRadius = noMemberLabel.frame.height / 2

        addSubview(noMemberLabel)
    }

    /**
     * The label is visible only when dataSource is empty, and it is re-evaluated after every
     * insert, remove and clear.
     */
    fun changeNoMemberLabelVisability() {
        noMemberLabel.setHidden(count != 0)
    }

    /**
     * There is no bounds check here, so an index out of range throws IndexOutOfBoundsException
     * from ArrayList.
     */
    fun getMemberPreview(indexPath: Int): ConferenceMemberPreview {
        return dataSource[indexPath]
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        // The frame is recomputed on each layout pass so the label stays centered after a resize,
        // and it is assigned only when it differs.
        if (noMemberLabel.frame != noMemberLabelFrame) {
            noMemberLabel.frame = noMemberLabelFrame
        }
    }

    fun insert(memberPreviews: List<ConferenceMemberPreview>) {
        // Empty input returns before the label is toggled or anything is animated.
        if (memberPreviews.isEmpty()) {
            return
        }
        dataSource.addAll(memberPreviews)

        val membersToAnimate = arrayListOf<MembersCoversCollectionView>()
        memberPreviews.forEach {
            // A preview whose cover view has no parent, or a parent other than this view, has that
            // view detached and its reference dropped, so a fresh view is built below.
            val view = it.mainMemberView?.get()?.superview
            if (view == null || view != this) {
                it.mainMemberView?.get()?.removeFromSuperview()
                membersToAnimate.remove(it.mainMemberView?.get())
                it.mainMemberView = null
            }

            // A new view is built when the reference is missing or its target is gone. A view
            // still attached here is not added to membersToAnimate again.
            if (it.mainMemberView == null || (it.mainMemberView != null && it.mainMemberView?.get() == null)) {
                val memberView = MembersCoversCollectionView(memberRect, context)
                memberView.configure(it)
                // The view starts transparent, and the helper fades it in.
                memberView.alpha = 0.0f
                addSubview(memberView)

                membersToAnimate.add(memberView)
            }
        }

        changeNoMemberLabelVisability()

        this.animations?.insert(membersToAnimate)

    }

    fun reloadData() {
        // Acts only when the list is empty, clearing every view the helper holds, and otherwise
        // does nothing.
        if (count == 0) {
            this.animations?.removeAll()
        }
    }

    fun remove(memberPreviews: List<ConferenceMemberPreview>) {
        val mainMemberViews = arrayListOf<MembersCoversCollectionView>()
        // Each preview leaves the list at once, and its view, if still alive, goes to the helper
        // to fade out before being detached.
        memberPreviews.forEach {
            dataSource.remove(it)
            if (it.mainMemberView?.get() != null) {
                mainMemberViews.add(it.mainMemberView!!.get()!!)
            }
        }

        changeNoMemberLabelVisability()

        this.animations?.remove(mainMemberViews)
    }

    override fun getFrame(): CGRect {
        return super.getFrame()
    }

    override fun setFrame(newValue: CGRect) {
        super.setFrame(newValue)

        // Keeps the helper's frame in step, because its width and height are derived from that
        // frame.
        if (animations != null) {
            animations?.frame = newValue
        }
    }

    fun removeAllCollectionMembers() {
        // Clears both the list and the views immediately, with no fade.
        dataSource.clear()
        this.animations?.removeAll()
        changeNoMemberLabelVisability()
    }

}
