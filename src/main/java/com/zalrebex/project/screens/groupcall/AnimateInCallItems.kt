/*
 * Works out which animation each group-call member tile should play, sets it on the tile, and
 * tells a RecyclerView adapter which positions were removed, inserted or changed when members
 * leave or join. A caller first stores the old list, the new list, the RecyclerView and a position
 * with initData, then calls leaveAndDeclineAnimations when a member leaves or
 * changeMembersAnimation when the membership changes. Both methods read the same singleton fields
 * and lock on syncObj; initData does not lock. Members are matched by fullNumber, and every
 * animType is set before the adapter is notified, so the rebind picks it up.
 */
package com.zalrebex.project.screens.groupcall

import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import java.lang.ref.WeakReference

object AnimateInCallItems {
    /**
     * Lock shared by both animation methods, so one layout pass cannot interleave with the other.
     */
    private val syncObj = Object()

    /**
     * Stays null until initData runs; a collected view turns every safe-call notification into a
     * no-op.
     */
    private var recyclerView: WeakReference<RecyclerView>?= null
    /**
     * Index of the member who left; only leaveAndDeclineAnimations reads it.
     */
    private var position: Int = 0
    /**
     * Lateinit, so calling either animation method before initData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var oldList: WeakReference<List<ConferenceMemberPreview>>
    private lateinit var newList: WeakReference<List<ConferenceMemberPreview>>

    /**
     * Overwrites all four fields at once, so only the latest pair of lists is ever animated.
     */
    fun initData(oldList: List<ConferenceMemberPreview>, newList: List<ConferenceMemberPreview>, rcView: RecyclerView?, position: Int) {
        this.oldList = WeakReference(oldList)
        this.newList = WeakReference(newList)
        this.recyclerView = WeakReference(rcView)
        this.position = position
    }

    /**
     * Picks the case from the old list size, which covers only 1 to 4 members; any other size, or
     * a collected old list, matches no branch and does nothing.
     */
    fun leaveAndDeclineAnimations() {
        synchronized(syncObj) {
            when (oldList.get()?.size) {
                1 -> {
                    // Going from one member to none needs no per-item animation, so the whole list
                    // is rebound.
                    recyclerView?.get()?.adapter?.notifyDataSetChanged()
                }
                2 -> {
                    // Going from two members to one: the remaining tile, now at index 0, slides in
                    // from the top.
                    newList.get()?.get(0)?.animType =  ConferenceMemberPreview.AnimationType.TOP_ANIMATION
                    recyclerView?.get()?.adapter?.notifyItemChanged(0)
                }
                3 -> {
                    when (position) {
                        0 -> {
                            // Old [A,B,C] with position 0 leaving gives new [B,C]; the removal
                            // shifts B to index 0, which then rebinds with LEFT.
                            recyclerView?.get()?.adapter?.notifyItemRemoved(position)
                            newList.get()?.get(0)?.animType = ConferenceMemberPreview.AnimationType.LEFT_ANIMATION
                            recyclerView?.get()?.adapter?.notifyItemChanged(0)
                        }
                        // The middle of three leaving sends no notification at all.
                        1 -> { }
                        2 -> {
                            // Old [A,B,C] with C leaving gives new [A,B]: A gets LEFT and B gets
                            // RIGHT. The !! here throws if the new list was collected.
                            newList.get()!![0].animType = ConferenceMemberPreview.AnimationType.LEFT_ANIMATION
                            newList.get()!![1].animType = ConferenceMemberPreview.AnimationType.RIGHT_ANIMATION
                            recyclerView?.get()?.adapter?.notifyItemRemoved(position)
                            recyclerView?.get()?.adapter?.notifyItemChanged(0)
                            recyclerView?.get()?.adapter?.notifyItemChanged(1)
                        }
                    }
                }
                4 -> {
                    when (position) {
                        0 -> {

                            // From four to three with the first member leaving: the new first tile
                            // gets BOTTOM. The new third tile is compared with old index 2 and old
                            // index 3 by fullNumber, giving RIGHT or LEFT. If it matches neither,
                            // it keeps its current type.
                            newList.get()?.get(position)?.animType = ConferenceMemberPreview.AnimationType.BOTTOM_ANIMATION
                            if (newList.get()?.get(position + 2)?.fullNumber == oldList.get()?.get(position + 2)?.fullNumber) {
                                newList.get()?.get(position + 2)?.animType = ConferenceMemberPreview.AnimationType.RIGHT_ANIMATION
                            } else if (newList.get()?.get(position + 2)?.fullNumber == oldList.get()?.get(position + 3)?.fullNumber) {
                                newList.get()?.get(position + 2)?.animType = ConferenceMemberPreview.AnimationType.LEFT_ANIMATION
                            }

                            // Removal is announced first, so the following changes at 0 and 2
                            // refer to the new list's indices.
                            recyclerView?.get()?.adapter?.notifyItemRemoved(position)
                            recyclerView?.get()?.adapter?.notifyItemChanged(position)
                            recyclerView?.get()?.adapter?.notifyItemChanged(position + 2)
                        }
                        2 -> {
                            // Position 1 of four has no case here. For position 2, the removal is
                            // always sent, but the tile that slides into index 2 is only animated
                            // if its view is currently laid out.
                            val v = recyclerView?.get()?.layoutManager
                            recyclerView?.get()?.adapter?.notifyItemRemoved(position)
                            if (v?.findViewByPosition(position) != null) {
                                newList.get()?.get(position)?.animType = ConferenceMemberPreview.AnimationType.LEFT_ANIMATION
                                recyclerView?.get()?.adapter?.notifyItemChanged(position)
                            }
                        }
                        3 -> {
                            val v = recyclerView?.get()?.layoutManager
                            // When the last of four leaves, nothing is sent, not even the removal,
                            // unless the view at index 2 exists. In that case it gets RIGHT.
                            if (v?.findViewByPosition(position - 1) != null) {
                                newList.get()?.get(position - 1)?.animType = ConferenceMemberPreview.AnimationType.RIGHT_ANIMATION
                                recyclerView?.get()?.adapter?.notifyItemRemoved(position)
                                recyclerView?.get()?.adapter?.notifyItemChanged(position - 1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles two shapes of change: equal sizes, meaning members were swapped, and growth from a
     * non-empty list. Every other change triggers a full refresh.
     */
    fun changeMembersAnimation() {
        synchronized(syncObj) {
            // Returns quietly if either list was collected, before the later !! calls can throw.
            if (oldList.get() == null || newList.get() == null) { return }

            if (oldList.get()?.size == newList.get()?.size) {
                // Collects new-list indices whose fullNumber appears nowhere in the old list;
                // count tracks how many did match.
                val animList = arrayListOf<Int>()
                var count = 0

                for (z in 0 until newList.get()!!.size) {
                    val s = newList.get()!![z]
                    for (i in 0 until oldList.get()!!.size) {
                        if (oldList.get()!![i].fullNumber == s.fullNumber) {
                            count += 1
                            break
                        } else if (i == oldList.get()!!.size - 1) {
                            animList.add(z)
                        }
                    }
                }

                // Every new member was already present, so only the order could differ, and no
                // animation is sent.
                if (count == newList.get()!!.size) { return }

                if (animList.isNotEmpty()) {
                    for (i in animList) {
                        // Each newly swapped-in member slides in with RIGHT at its own index.
                        newList.get()?.get(i)?.animType = ConferenceMemberPreview.AnimationType.RIGHT_ANIMATION
                        recyclerView?.get()?.adapter?.notifyItemChanged(i)
                    }
                }
            } else {
                // Growth from an empty old list, and any shrink, fall through to the full refresh
                // below.
                if (newList.get()!!.size > oldList.get()!!.size && oldList.get()!!.size != 0) {
                    // Every unmatched index is handled in turn; continue@outer skips indices whose
                    // member is already known.
                    outer@ for (i in 0 until newList.get()!!.size) {
                        val s = newList.get()!![i]

                        for (z in 0 until oldList.get()!!.size) {
                            if (oldList.get()!![z].fullNumber == s.fullNumber) {
                                continue@outer
                            }
                        }

                        // the member at index i was not in the old list
                        if (newList.get()!!.size == 2) {
                            // At two members the inserted tile is always taken as index 1,
                            // whatever i is.
                            newList.get()!![1].animType = ConferenceMemberPreview.AnimationType.BOTTOM_ANIMATION
                            recyclerView?.get()?.adapter?.notifyItemInserted(1)
                            recyclerView?.get()?.adapter?.notifyItemChanged(0)
                        } else if (newList.get()!!.size == 3) {
                            when (i) {
                                0 -> {
                                    newList.get()!![0].animType = ConferenceMemberPreview.AnimationType.RIGHT_ANIMATION
                                    recyclerView?.get()?.adapter?.notifyItemInserted(0)
                                    recyclerView?.get()?.adapter?.notifyItemChanged(1)
                                }
                                // A newcomer at index 1 of three gets no animation or
                                // notification.
                                1 -> {}
                                2 -> {
                                    newList.get()!![2].animType = ConferenceMemberPreview.AnimationType.LEFT_ANIMATION
                                    // Rebinds all three tiles, so items 0 and 1 also redraw with
                                    // their current types.
                                    recyclerView?.get()?.adapter?.notifyItemRangeChanged(0, newList.get()!!.size)
                                }
                            }
                        } else if (newList.get()!!.size == 4) {
                            // A newcomer at index 1 of four has no case and is not announced.
                            when (i) {
                                0 -> {
                                    newList.get()!![0].animType = ConferenceMemberPreview.AnimationType.TOP_ANIMATION
                                    recyclerView?.get()?.adapter?.notifyItemInserted(0)
                                    recyclerView?.get()?.adapter?.notifyItemChanged(1)
                                    recyclerView?.get()?.adapter?.notifyItemChanged(2)
                                    recyclerView?.get()?.adapter?.notifyItemChanged(3)
                                }
                                2 -> {
                                    newList.get()!![2].animType = ConferenceMemberPreview.AnimationType.RIGHT_ANIMATION
                                    recyclerView?.get()?.adapter?.notifyItemInserted(2)
                                    recyclerView?.get()?.adapter?.notifyItemChanged(3)
                                }
                                3 -> {
                                    newList.get()!![3].animType = ConferenceMemberPreview.AnimationType.LEFT_ANIMATION
                                    recyclerView?.get()?.adapter?.notifyItemInserted(3)
                                    recyclerView?.get()?.adapter?.notifyItemChanged(2)
                                }
                            }
                        }
                    }
                } else {
                    // Shrinks, and growth from zero members, skip the per-item animations and
                    // rebind everything.
                    recyclerView?.get()?.adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
