/*
 * Reports vertical scroll movement of a ListView by following one child row. On the first scroll
 * change it picks the middle child and records its top and adapter position. Each later change
 * reports how far that child moved, as long as it is still attached at the same position.
 * Otherwise it drops the child, and the next change picks a new one without reporting that step.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.view.View
import android.widget.ListView

class ObservableListView : ListView {

    private var mObserver: ListViewObserver? = null
    private var mTrackedChild: View? = null
    private var mTrackedChildPrevTop: Int = 0
    private var mTrackedChildPrevPosition: Int = 0

     constructor(context: Context) : super(context) {
    }

    /**
     * Picks the middle attached child, for example index 2 of 5 children. It is only called when
     * `childCount > 0`.
     */
    private fun getChildInTheMiddle(): View {
        return getChildAt(childCount / 2)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (mTrackedChild == null) {
            if (childCount > 0) {
                mTrackedChild = getChildInTheMiddle()
                mTrackedChildPrevTop = mTrackedChild!!.top
                mTrackedChildPrevPosition = getPositionForView(mTrackedChild)
            }
        } else {
            // Report scroll only while the same child stays attached at the same position
            if (mTrackedChild!!.parent === this && getPositionForView(mTrackedChild) == mTrackedChildPrevPosition) {
                // If the child's top goes from 120 to 100, `dy` is -20 and the observer gets +20,
                // so positive values mean the content moved up.
                val dy = mTrackedChild!!.top - mTrackedChildPrevTop
                if (mObserver != null) {
                    mObserver!!.onScroll(-dy.toFloat())
                }
                mTrackedChildPrevTop = mTrackedChild!!.top
            } else {
                // A recycled or detached child would give a meaningless delta, so tracking
                // restarts on the next scroll change.
                mTrackedChild = null
            }
        }
    }

    fun setObserver(observer: ListViewObserver) {
        mObserver = observer
    }

    interface ListViewObserver {
        fun onScroll(deltaY: Float)
    }
}
