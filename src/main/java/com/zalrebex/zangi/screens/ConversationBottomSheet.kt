/*
 * Holds helpers for a conversation input sheet: a runnable that focuses a view and raises the soft
 * keyboard, an animator listener that swaps the visibility of two views, small helper classes that
 * call into the sheet or its delegate, and a one-shot layout listener that aligns buttons. Each
 * helper class with a runCoroutine method first stores the given scope and view through
 * createCoroutine and then acts on the sheet in the same call. The helpers read and write the
 * sheet's fields directly (delegate, reply view and reply message, edited message, buttons), so
 * they share that state with the sheet.
 */
package com.zalrebex.zangi.screens

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import com.brilliant.connect.com.bd.R
import kotlinx.coroutines.experimental.CoroutineScope

class ConversationBottomSheet {

    private class ShowKeyboardRunnable(private val view: View) : Runnable {

        override fun run() {
            // Returns early while the holder has no activity reference, so focus and the keyboard
            // are only requested when an activity reference exists.
            if (ActivityHolder.getActivityReference() == null) {
                return
            }
            view.requestFocus()
            // Moving the selection to the text length puts the cursor after any existing text; for
            // example, text of length 5 gives selection 5.
            if (view is EditText) {
                (view as EditText).setSelection((view as EditText).getText().length)
            }
            // If the weak reference is empty or no service is returned, imm is null and
            // showSoftInput is skipped without an error.
            val imm = ActivityHolder.getActivityReference()?.get()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * isShowing chooses when the swap happens. When it is true, showView becomes visible as the
     * animation starts. When it is false, showView is hidden and hideView is shown only after the
     * animation ends. The view read in the chosen branch must be non-null, because it is
     * dereferenced with !!.
     */
    class AnimatorVisibilityListener(private val isShowing: Boolean, private val showView: View?, private val hideView: View?) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            if (isShowing) {
                showView!!.visibility = View.VISIBLE
                // Bringing showView to the front keeps it drawn above its siblings while it
                // animates in.
                showView.bringToFront()
                hideView!!.visibility = View.GONE
            }
        }

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            // This is the reverse of the start case, so a hiding animation plays with showView
            // still visible and the swap follows.
            if (!isShowing) {
                showView!!.visibility = View.GONE
                hideView!!.visibility = View.VISIBLE
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
    }

    private class AudioWaveUpdateCoroutine(private val sheet: ConversationBottomSheet, private val context: Context) {
        private lateinit var scope: CoroutineScope
        private var view: View? = null

        /**
         * Returns this so that storing the scope and view can be chained with later calls.
         */
        fun createCoroutine(scope: CoroutineScope, view: View?): AudioWaveUpdateCoroutine {
            this.scope = scope
            this.view = view
            return this
        }

        fun runCoroutine(scope: CoroutineScope, view: View?) {
            this.createCoroutine(scope, view)
            // The argument is evaluated only when both the delegate reference and its target
            // exist, so audioWaveView must be non-null only in that case.
            sheet.delegate?.get()?.clearAudioWave(sheet.audioWaveView!!)
        }
    }

    private class RefreshGeneralViewCoroutine(private val sheet: ConversationBottomSheet, private val context: Context) {
        private lateinit var scope: CoroutineScope
        private var view: View? = null

        fun createCoroutine(scope: CoroutineScope, view: View?): RefreshGeneralViewCoroutine {
            this.scope = scope
            this.view = view
            return this
        }

        fun runCoroutine(scope: CoroutineScope, view: View?) {
            this.createCoroutine(scope, view)
            // The general view is refreshed only when a reply view object exists, but the
            // delegate's menu is hidden in every case.
            if (sheet.mReplyView != null) {
                sheet.refreshGeneralView()
            }
            sheet.delegate?.get()?.hideMenu()
        }
    }

    private class DelegateNotifyCoroutine(private val sheet: ConversationBottomSheet, private val context: Context) {
        private lateinit var scope: CoroutineScope
        private var view: View? = null

        fun createCoroutine(scope: CoroutineScope, view: View?): DelegateNotifyCoroutine {
            this.scope = scope
            this.view = view
            return this
        }

        fun runCoroutine(scope: CoroutineScope, view: View?) {
            this.createCoroutine(scope, view)
            sheet.delegate?.get()?.onKeyboardShown2()
        }
    }

    private class DelegateUpdateCoroutine(private val sheet: ConversationBottomSheet, private val context: Context) {
        private lateinit var scope: CoroutineScope
        private var view: View? = null

        fun createCoroutine(scope: CoroutineScope, view: View?): DelegateUpdateCoroutine {
            this.scope = scope
            this.view = view
            return this
        }

        fun runCoroutine(scope: CoroutineScope, view: View?) {
            this.createCoroutine(scope, view)
            sheet.delegate?.get()?.onAttachClicked()
        }
    }

    // Notifies the delegate, removes the reply view if it is shown and refreshes the input area
    private class RemoveReplyViewCoroutine(private val sheet: ConversationBottomSheet, private val context: Context) {
        private lateinit var scope: CoroutineScope
        private var view: View? = null

        fun createCoroutine(scope: CoroutineScope, view: View?): RemoveReplyViewCoroutine {
            this.scope = scope
            this.view = view
            return this
        }

        fun runCoroutine(scope: CoroutineScope, view: View?) {
            this.createCoroutine(scope, view)
            // The typing checker is invalidated and the delegate notified before the reply view is
            // removed, and refreshGeneralView runs last, so it sees isReplyViewShow already set to
            // false.
            sheet.invalidateTypingChecker()
            sheet.delegate?.get()?.onAttachClick()
            if (sheet.isReplyViewShow) {
                if (sheet.mReplyMessage != null) {
                    sheet.mReplyMessage = null
                }
                // When isReplyViewShow is true, mReplyView must be non-null, or the !! throws.
                sheet.removeView(sheet.mReplyView?.getRootLayout()!!)
                sheet.isReplyViewShow = false
            }
            sheet.refreshGeneralView()
        }
    }

    private class ClearEditedMessageCoroutine(private val sheet: ConversationBottomSheet) {
        private lateinit var scope: CoroutineScope
        private var view: View? = null

        fun createCoroutine(scope: CoroutineScope, view: View?): ClearEditedMessageCoroutine {
            this.scope = scope
            this.view = view
            return this
        }

        fun runCoroutine(scope: CoroutineScope, view: View?) {
            this.createCoroutine(scope, view)
            // Clears the sheet's edited message, so later calls that read editedMessage find null.
            sheet.editedMessage = null
        }
    }

    // Once laid out, aligns the menu button, send button and fantastic group to the bottom of the central container
    class ButtonsPositionListener(private val view: View, private val sheet: ConversationBottomSheet, private val context: Context) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Waits until a layout pass has given the view a nonzero size, then removes the
            // listener so the alignment runs only once.
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                // removeOnGlobalLayoutListener exists from API 16 onward, and older versions need
                // the earlier method name.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }

                val base = view as RelativeLayout
                base.let {
                    val openMenuContainerBtnParams = sheet.openMenuContainerBtn!!.layoutParams as RelativeLayout.LayoutParams
                    openMenuContainerBtnParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.central_container)
                    // Half the height difference centres the button vertically within the
                    // container: a container 100 px tall and a button 40 px tall give a bottom
                    // margin of 30.
                    openMenuContainerBtnParams.bottomMargin = (sheet.centralContainer!!.height - sheet.openMenuContainerBtn!!.height) / 2
                    sheet.openMenuContainerBtn!!.layoutParams = openMenuContainerBtnParams
                }

                base.let {
                    val sendButtonParams = sheet.sendButton!!.layoutParams as RelativeLayout.LayoutParams
                    sendButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.central_container)
                    sendButtonParams.bottomMargin = (sheet.centralContainer!!.height - sheet.fantasticGroup!!.height) / 2
                    sheet.sendButton!!.layoutParams = sendButtonParams
                }

                base.let {
                    val fantasticGroupParams = sheet.fantasticGroup!!.layoutParams as RelativeLayout.LayoutParams
                    fantasticGroupParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.central_container)
                    fantasticGroupParams.bottomMargin = (sheet.centralContainer!!.height - sheet.fantasticGroup!!.height) / 2
                    // Assigning the params back is what makes the new rule and margin take effect
                    // in the next layout.
                    sheet.fantasticGroup!!.layoutParams = fantasticGroupParams
                }
            }
        }
    }
}
