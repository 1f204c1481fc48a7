/*
 * Keeps the ordered list of conference member previews for the group call screen and binds each
 * one to an InCallRecyclerItemView built for the given screen size. Changes go through insert,
 * remove or the mute helpers, and each one ends in notifyDataSetChanged, so every visible item is
 * rebound. On bind, the item is configured with the current member count and its position. Any
 * pending entry animation stored on the preview is then played once and cleared. The delegate is
 * held weakly and handed to every bound item.
 */
package com.zalrebex.project.screens.groupcall

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.Conference.ConferenceMemberMuteState
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import com.zalrebex.project.items.ViewHolder

import java.lang.ref.WeakReference

class InCallRecyclerAdapter(val mContext: Context, private val screenHeight: Int, private val screenWith: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed unchanged to each item in onBindViewHolder; the weak reference means the adapter does
     * not keep the call service alive.
     */
    var delegate: WeakReference<IConferenceCallService>? = null
    /**
     * Backing list whose order is the display order; its size is the item count that each item
     * uses to pick its layout.
     */
    private var dataSource = ArrayList<ConferenceMemberPreview>()

    fun getMemberPreview(index: Int): ConferenceMemberPreview = dataSource[index]

    /**
     * Returns the backing list itself, so later changes made through this adapter are visible to
     * the caller.
     */
    fun getMembers(): List<ConferenceMemberPreview> {
        return dataSource
    }

    fun getSize(): Int {
        return dataSource.size
    }

    /**
     * Appends the preview at the end of the list and redraws every item, since each item's size
     * depends on the member count.
     */
    fun insert(index: Int, memberPreview: ConferenceMemberPreview) {
        dataSource.add(memberPreview)
        changeSpanCountOfLayout()
        reloadData()
        changeNoMemberLabelVisability()
    }

    fun remove(index: Int, memberPreview: ConferenceMemberPreview) {
        // Removes by equality, so the first preview equal to the argument is the one taken out.
        dataSource.remove(memberPreview)
        changeSpanCountOfLayout()
        notifyItemRangeRemoved(index, dataSource.size)
        reloadData()
        changeNoMemberLabelVisability()
    }

    /**
     * Clears the list without notifying the RecyclerView, so the screen keeps showing the old
     * items until reloadData or another change notifies it.
     */
    fun removeAllCollectionMembers() {
        dataSource.clear()
    }

    private fun animateItems(preview: ConferenceMemberPreview, view: InCallRecyclerItemView) {
        // Plays the preview's pending entry animation and then sets its type to NONE, so a later
        // rebind of the same preview does not replay it; null is treated as NONE.
        when (preview.animType) {
            ConferenceMemberPreview.AnimationType.NONE, null -> {
                preview.animType = ConferenceMemberPreview.AnimationType.NONE
            }
            ConferenceMemberPreview.AnimationType.RIGHT_ANIMATION -> {
                fromLeftToRight(view)
                preview.animType = ConferenceMemberPreview.AnimationType.NONE
            }
            ConferenceMemberPreview.AnimationType.LEFT_ANIMATION -> {
                fromRightToLeft(view)
                preview.animType = ConferenceMemberPreview.AnimationType.NONE
            }
            ConferenceMemberPreview.AnimationType.BOTTOM_ANIMATION -> {
                fromBottomToTop(view)
                preview.animType = ConferenceMemberPreview.AnimationType.NONE
            }
            ConferenceMemberPreview.AnimationType.TOP_ANIMATION -> {
                fromTopToBottom(view)
                preview.animType = ConferenceMemberPreview.AnimationType.NONE
            }
            else -> {
            }
        }
    }

    private fun fromBottomToTop(view: InCallRecyclerItemView) {
        // Reset before animating so the slide starts from a clean offset; alpha starts at zero
        // and fades back in together with the slide.
        view.translationY = 0f
        view.alpha = 0f
        val animSetXY = AnimatorSet()
        // The start offset is relative to the view's current y: with y at 200, the slide begins
        // 1200 pixels below its resting place and ends at zero.
        val y = ObjectAnimator.ofFloat(view,
                "translationY", view.y + 1000, 0f)
        y.startDelay = 0
        y.duration = 400
        val a = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        a.duration = y.duration
        animSetXY.playTogether(y, a)
        animSetXY.start()
    }

    private fun fromLeftToRight(view: InCallRecyclerItemView) {
        val animSetXY = AnimatorSet()
        // Slides in from 1000 pixels to the left with no fade, and leaves alpha as it is.
        val y = ObjectAnimator.ofFloat(view,
                "translationX", -1000f, 0f)
        y.startDelay = 0
        y.duration = 400
        animSetXY.playTogether(y)
        animSetXY.start()
    }

    private fun fromRightToLeft(view: InCallRecyclerItemView) {
        val animSetXY = AnimatorSet()
        // As in fromBottomToTop, the start depends on the current position: with x at 300, the
        // view starts 1300 pixels to the right.
        val y = ObjectAnimator.ofFloat(view,
                "translationX", view.x + 1000, 0f)
        y.startDelay = 0
        y.duration = 400
        animSetXY.playTogether(y)
        animSetXY.start()
    }

    private fun fromTopToBottom(view: InCallRecyclerItemView) {
        view.translationY = 0f
        view.alpha = 0f
        val animSetXY = AnimatorSet()
        val y = ObjectAnimator.ofFloat(view,
                "translationY", -1000f, 0f)
        y.startDelay = 0
        // With exactly four members the drop takes 600 ms, otherwise 400 ms; the fade uses the
        // same length.
        y.duration = if (dataSource.size == 4) 600 else 400
        val a = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        a.duration = y.duration
        animSetXY.playTogether(y, a)
        animSetXY.start()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds every holder's view as an
        // InCallRecyclerItemView.
        val inCallItemView = holder.itemView as InCallRecyclerItemView
        val preview = dataSource[position]

        // configItem runs first so the view is sized and has its avatar attached before any
        // animation starts on it.
        inCallItemView.configItem(itemCount, position, preview, delegate)
        animateItems(preview, inCallItemView)
    }

    fun changeNoMemberLabelVisability() {
    }

    fun changeSpanCountOfLayout() {
    }

    fun reloadData() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each item view gets the screen dimensions so it can size itself from the member count at
        // bind time.
        val view = InCallRecyclerItemView(mContext, screenHeight, screenWith)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    fun unMuteMember(fullNumber: String) {
        this.muteOrUnMute(fullNumber, ConferenceMemberMuteState.memberUnmute)
    }

    fun muteMember(fullNumber: String) {
        this.muteOrUnMute(fullNumber, ConferenceMemberMuteState.memberMute)
    }

    /**
     * Stops at the first preview whose fullNumber matches, and an unknown number changes nothing
     * and triggers no refresh. A match redraws all items, and each bind sets the mute icon from
     * memberMuteState.
     */
    private fun muteOrUnMute(fullNumber: String, state: ConferenceMemberMuteState) {
        val size = dataSource.size
        for (i in 0 until size) {
            if (dataSource[i].fullNumber == fullNumber) {
                dataSource[i].memberMuteState = state
                notifyDataSetChanged()
                break
            }
        }
    }
}
