/*
 * Lays out and animates the member cover views in rows of two. Views are stored in a
 * ConferenceCollectionAnimationsDataSource built with 2, and its sections are the rows that
 * setViewFrames walks. insert and remove update that store first, then run fades and a 0.3-second
 * re-layout. The owner must keep frame current, since width and height are read from it every
 * time.
 */
package com.zalrebex.project.core.Conference

import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.utils.Log

class ConferenceMembersCoversCollectionAnimations(frame: CGRect) {

    var frame: CGRect = CGRect()
    private var dataSource: ConferenceCollectionAnimationsDataSource = ConferenceCollectionAnimationsDataSource(2)

    init {
        this.frame = frame
    }

    private val width: Float get() = frame.width / 2

    private val height: Float get() = frame.height / 2

    /**
     * Existing rows slide into place first, and new members fade in only once that finishes, so
     * they appear in their final slots.
     */
    private fun insertAnimation(members: List<MembersCoversCollectionView>) {
        Log.i("ConferenceMembersCoversCollectionAnimations", "insertAnimation start")

        AnimationManager.animate(0.3f, false, {
            setViewFrames()
        }, {
            Log.i("ConferenceMembersCoversCollectionAnimations", "insertAnimation finish")
            members.forEach {
                fadeShowAnimation(it)
            }
        })
    }

    /**
     * Fades the view out, detaches it, then re-lays out the rest. The caller removes the view from
     * dataSource beforehand so setViewFrames no longer places it.
     */
    private fun removeAnimation(memberView: MembersCoversCollectionView) {
        AnimationManager.animate(0.3f, {
            memberView.alpha = 0.0f
        }, {
            memberView.removeFromSuperview()
            AnimationManager.animate(0.3f, false, {
                setViewFrames()
            })
        })
    }

    internal fun fadeShowAnimation(view: MembersCoversCollectionView) {
        // Alpha is reset to 0 first so the fade always runs from fully transparent.
        view.alpha = 0.0f

        AnimationManager.animate(0.3f, {
            view.alpha = 1.0f
        })
    }

    fun removeAll() {
        // The snapshot is taken before the store is emptied so those views can still be detached
        // afterwards.
        val allData = dataSource.getAll()

        dataSource.removeAll()

        allData.forEach {
            it.removeFromSuperview()
        }
    }

    internal fun setViewFrames() {
        // Item height is half the frame height less a quarter of that, so a 400x320 frame gives
        // 200x120 items. A lone member is centered both ways at (100, 100). Otherwise row i sits
        // at y = 120*i, with a single item centered and a pair split left and right.
        val itemHeight = height - height / 4

        if (dataSource.count() == 1) {
            val startPoint = dataSource.get(0, 0)
            startPoint?.frame = CGRect((frame.width - width) / 2, (frame.height - itemHeight) / 2, width, itemHeight)
            return
        }

        val sections = dataSource.getSections()

        for (i in 0..sections.size-1) {
            val rowArray = sections[i]

            if (rowArray.isEmpty()) {
                continue
            }

            if (rowArray.size == 1) {
                val item = rowArray[0]
                item.frame = CGRect((frame.width - width) / 2, itemHeight * i, width, itemHeight)
            } else {
                rowArray[0].frame = CGRect(0f, itemHeight * i, width, itemHeight)
                rowArray[1].frame = CGRect(frame.width / 2, itemHeight * i, width, itemHeight)
            }
        }
    }

    fun insert(memberViews: List<MembersCoversCollectionView>) {
        if (memberViews.isEmpty()) {
            return
        }

        var doNotAnimte = false
        // With an empty store nothing needs to slide, so frames are set directly and only the
        // fades run.
        if (dataSource.count() == 0) {
            doNotAnimte = true
        }

        for (i in 0..memberViews.count() - 1) {
            val member = memberViews[i]
            // A view already stored is not added twice, though it is still passed to the animation
            // below.
            if (dataSource.contains(member)) {
                continue
            }
            member.alpha = 0f
            dataSource.add(member)
        }

        if (doNotAnimte) {
            setViewFrames()
            memberViews.forEach {
                fadeShowAnimation(it)
            }
        } else {
            insertAnimation(memberViews)
        }
    }

    fun remove(memberViews: List<MembersCoversCollectionView>) {
        if (memberViews.isEmpty()) {
            return
        }

        // Every view leaves the store before any animation starts, so each deferred re-layout sees
        // the final set.
        for (i in 0..memberViews.count() - 1) {
            val member = memberViews[i]
            dataSource.remove(member)
        }

        for (i in 0..memberViews.count() - 1) {
            val member = memberViews[i]
            removeAnimation(member)
        }
    }

}
