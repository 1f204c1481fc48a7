/*
 * PopupWindow for emoji that tolerates failures while showing or dismissing, and moves a
 * scroll-change listener between view tree observers as it is shown, updated or dismissed.
 * Registering and unregistering act only when mSuperScrollListener is set. Anchored show and
 * update calls register against the anchor's observer, while showAtLocation and dismiss
 * unregister.
 */
package com.zalrebex.project.core.emojies

import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import com.zalrebex.project.core.utils.Log

class EmojiPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {
    private var mViewTreeObserver: ViewTreeObserver? = null

    private var mSuperScrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    private fun registerListener(anchor: View) {
        if (mSuperScrollListener != null) {
            // An anchor not attached to a window has no token, so no observer is used; when the
            // observer differs from the stored one, the listener is removed from the old one if
            // still alive and added to the new one.
            var observer = if (anchor.windowToken != null) anchor.viewTreeObserver else null
            if (observer != mViewTreeObserver) {
                if (mViewTreeObserver != null && mViewTreeObserver!!.isAlive) {
                    mViewTreeObserver!!.removeOnScrollChangedListener(mSuperScrollListener)
                }
                if ((null != observer)) {
                    observer.addOnScrollChangedListener(mSuperScrollListener)
                }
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

    override fun dismiss() {
        // Focus is cleared first, and any exception from super.dismiss is swallowed so the
        // listener is still unregistered.
        isFocusable = false
        try {
            super.dismiss()
        } catch (e: Exception) {
        }

        unregisterListener()
    }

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

    override fun update(anchor: View, x: Int, y: Int, w: Int, h: Int) {
        super.update(anchor, x, y, w, h)
        registerListener(anchor)
    }

    override fun update(anchor: View, w: Int, h: Int) {
        super.update(anchor, w, h)
        registerListener(anchor)
    }
}
