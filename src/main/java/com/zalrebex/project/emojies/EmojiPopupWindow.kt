/*
 * A PopupWindow that moves a scroll-changed listener onto the anchor's ViewTreeObserver.
 * showAsDropDown and both update overloads call registerListener with the anchor, while dismiss
 * and showAtLocation call unregisterListener. Both helpers do nothing while mSuperScrollListener
 * is null.
 */
package com.zalrebex.project.emojies

import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow

import com.zalrebex.project.core.utils.Log

class EmojiPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {
    private var mViewTreeObserver: ViewTreeObserver? = null
    private var mSuperScrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * The anchor's observer is used only while the anchor has a window token. If it differs from
     * the stored observer, the listener leaves the stored observer, if that observer is still
     * alive, and joins the new one.
     */
    private fun registerListener(anchor: View) {
        if (mSuperScrollListener != null) {
            val vto = if (anchor.windowToken != null) anchor.viewTreeObserver else null
            if (vto != mViewTreeObserver) {
                if (mViewTreeObserver != null && mViewTreeObserver!!.isAlive) {
                    mViewTreeObserver!!.removeOnScrollChangedListener(mSuperScrollListener)
                }
                vto?.addOnScrollChangedListener(mSuperScrollListener)
            }
        }
    }

    private fun unregisterListener() {
        if (mSuperScrollListener != null && mViewTreeObserver != null) {
            if (mViewTreeObserver!!.isAlive) {
                mViewTreeObserver!!.removeOnScrollChangedListener(mSuperScrollListener)
            }
            mViewTreeObserver = null
        }
    }

    /**
     * Focus is dropped first, and any exception from the platform dismiss is ignored, so
     * unregistering still runs.
     */
    override fun dismiss() {
        isFocusable = false
        try {
            super.dismiss()
        } catch (e: Exception) {
        }

        unregisterListener()
    }

    /**
     * Failures are logged, not thrown, and registration happens only after showing succeeds.
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        try {
            super.showAsDropDown(anchor, xoff, yoff)
            registerListener(anchor)
        } catch (e: Exception) {
            Log.i("EmojiView", e.message)
        }

    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        unregisterListener()
    }

    override fun update(anchor: View, xoff: Int, yoff: Int, width: Int, height: Int) {
        super.update(anchor, xoff, yoff, width, height)
        registerListener(anchor)
    }

    override fun update(anchor: View, xoff: Int, yoff: Int) {
        super.update(anchor, xoff, yoff)
        registerListener(anchor)
    }
}
