/*
 * A singleton that shows a full-screen options overlay for one message as a separate window above
 * the app, and removes it. configure must come first to supply the context and delegate. show
 * stores the message, builds the overlay once, places the options box from the given coordinates,
 * and then fades and scales it in. hide fades it out and then detaches it. All state lives in this
 * object's fields, so only one overlay exists at a time, and show is ignored until removal clears
 * containerView.
 */
package com.zalrebex.project.screens.sms

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.zalrebex.project.utils.ProjectUtils
import java.lang.ref.WeakReference

object ZConversationOptionsMenuManager {

    /**
     * Milliseconds, shared by the show and hide animations.
     */
    const val ANIMATION_DURATION = 194L

    /**
     * Held weakly so the singleton does not keep the context alive; get() returns null once the
     * context is collected.
     */
    var context: WeakReference<Context>? = null
    /**
     * Set to null on every removal, so configure must supply it again before the next show if the
     * overlay should report to a delegate.
     */
    var delegate: WeakReference<ZConversationOptionsMenuDelegate>? = null

    /**
     * Non-null exactly while the overlay window exists; show and hide use it as their guard.
     */
    var containerView: ZConversationOptionsMenuScreen? = null
    /**
     * The options box's top margin in pixels: it starts as the y passed to show and is then
     * clamped to the screen.
     */
    var positionY: Int = 0
    /**
     * The incoming x is overwritten by the left-or-right rule based on the message direction.
     */
    var positionX: Int = 0

    var isMenuCreated = false

    /**
     * Shown entries; ZConversationOptionsMenuScreen also reads this list to compute the box
     * height, so fill it before calling show.
     */
    var list = mutableListOf<ZConversationOptionsMenuModel>()

    var message: ZangiMessage? = null

    fun configure(context: WeakReference<Context>, delegate: WeakReference<ZConversationOptionsMenuDelegate>? = null) {
        this.context = context
        this.delegate = delegate
    }

    /**
     * parentPositions holds x at index 0 and y at index 1; only y survives placement.
     */
    fun show(message: ZangiMessage, parentPositions: IntArray = intArrayOf(0, 0)) {
        if (containerView != null) {
            return
        }
        this.message = message
        showWithAnimation(list = list, position = parentPositions)
    }

    fun hide() {
        if (containerView == null) return
        hideWithAnimation()
    }

    /**
     * Removes the overlay at once, with no fade.
     */
    fun reset() {
        removeReactionMenuContainerViewIfNeeded()
    }

    private fun showWithAnimation(list: MutableList<ZConversationOptionsMenuModel>, position: IntArray) {
        createReactionMenuContainerViewIfNeeded(list = list, position = position)
        val animatorSet = AnimatorSet()
        animatorSet.duration = ANIMATION_DURATION
        val fadeInAnim = ObjectAnimator.ofFloat(containerView, "alpha", 0f, 1f)
        val expandAnim = ObjectAnimator.ofFloat(containerView?.optionsContainer, "scaleX", 0.91f, 1.01f)
        val nextStepScale = ObjectAnimator.ofFloat(containerView?.optionsContainer, "scaleY", 0.91f, 1.01f)
        // Fades the whole overlay in while the box grows from 91% to 101%; onAnimationEnd then
        // snaps the scale to 1 so it does not stay slightly enlarged.
        animatorSet.playTogether(fadeInAnim, expandAnim, nextStepScale)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                containerView?.optionsContainer?.scaleX = 1f
                containerView?.optionsContainer?.scaleY = 1f
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }

    private fun hideWithAnimation() {
        // Removal waits for onAnimationEnd so the fade stays visible.
        val fadeAnim = ObjectAnimator.ofFloat(containerView, "alpha", 1f, 0f)
        fadeAnim.duration = ANIMATION_DURATION
        fadeAnim.start()
        fadeAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                removeReactionMenuContainerViewIfNeeded()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    private fun createReactionMenuContainerViewIfNeeded(list: MutableList<ZConversationOptionsMenuModel>, position: IntArray) {
        if (containerView != null) {
            return
        }
        isMenuCreated = true

        positionY = position[1]
        positionX = position[0]

        // The delegate is handed to the screen, which passes it on to the options container.
        containerView = ZConversationOptionsMenuScreen(context?.get()!!, delegate)
        // A tap on the dim background closes both this menu and the reaction menu.
        containerView?.setOnClickListener {
            hide()
            ZReactionMenuManager.hide()
        }
        // Not focusable, so key input stays with the window below.
        val windowManager = context?.get()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS),
            PixelFormat.TRANSLUCENT
        )

        params.gravity = Gravity.TOP
        windowManager?.addView(containerView, params)
        val width = ProjectUtils.getRealSize(context?.get())[0]
        val height = ProjectUtils.getRealSize(context?.get())[1]
        containerView?.configure(list)

        val toolbarHeight = getToolbarHeight(containerView?.context ?: MainApplication.mainContext)

        val startPosition = getDp(40)

        // Incoming messages put the box 40 dp from the left edge; outgoing messages put it so that
        // it ends 40 dp from the right edge of the real screen width.
        positionX = if (message?.isIncoming == true) {
            startPosition
        } else {
            width - ZConversationOptionsMenuContainer.WIDTH - startPosition
        }

        val statusBarHeight = getDp(60)

        // For example, with getDp(1) = 1, height 800 and five entries (225): y 100 becomes 150; y
        // 600 exceeds 800 − 225 − 60 = 515 and becomes 515. A result below toolbar + 52 is raised
        // to toolbar + 55.
        if (positionY < getDp(130)) {
            positionY = getDp(150)
        } else if (positionY > height - (containerView?.containerHeight
                ?: getDp(500)) - statusBarHeight) {
            positionY = height - (containerView?.containerHeight ?: getDp(520)) - statusBarHeight
            if (positionY  < toolbarHeight  + getDp(52)) {
                positionY= toolbarHeight + getDp(55)
            }
        }

        // These setters write the margins into the box's layout params.
        containerView?.containerStartMargin=positionX
        containerView?.containerTopMargin=positionY

    }

    /**
     * Also used by reset; clears the state even when no window is attached.
     */
    private fun removeReactionMenuContainerViewIfNeeded() {
        isMenuCreated = false
        containerView?.visibility = View.GONE
        containerView?.removeFromSuperview()
        val windowService =
            context?.get()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val view = containerView
        if (view != null && windowService != null) {
            // If the window manager rejects the removal, the exception is swallowed and the fields
            // below are still cleared.
            try {
                windowService.removeView(view)
            } catch (ex: Exception) {
                //ignore
            }
        }
        delegate = null
        containerView = null
    }

}
