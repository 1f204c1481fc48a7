/*
 * Plays a transition of a full-size image view between a thumbnail's on-screen position and a
 * centred, aspect-fitted position over the root view. The constructor reads everything it needs
 * from the weakly held callback: the thumbnail view and its bounds, the bitmap, and the root size.
 * It then picks an ActionType from the flags and from whether the thumbnail is visible, and sets
 * the start frame and targets on a ViewAnimatorCompat. Nothing moves until start() is called. The
 * listener callbacks swap visibility between the thumbnail and the full view, fade the callback's
 * view, set the status bar colour, and on end either go back or show the pager.
 */
package com.zalrebex.project.mediabrowser

import android.animation.Animator
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.resources2.ColorResources
import app.resources2.DimensionIds
import com.zalrebex.project.MainActivity
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.NotificationCenter
import java.lang.ref.WeakReference
import animation.ViewAnimatorCompat

/**
 * isRevert marks a closing animation and picks the end handling; isReset is read only in init,
 * where it selects RETURN.
 */
class ImageAnimation(private val delegate: WeakReference<ViewAnimationCallback>?, private var isRevert: Boolean, private var isAfterMove: Boolean, isReset: Boolean): Animator.AnimatorListener {

    /**
     * Resolved on first use inside init, so later changes to the callback's thumbnail are not
     * seen.
     */
    private val animatorView: AnimatorView? by lazy { delegate?.get()?.getCurrentThumbView() }
    /**
     * Stays empty when the thumbnail view is missing or detached, because getGlobalVisibleRect is
     * then never called.
     */
    private val startBounds: Rect = Rect()
    private val rootBounds: Rect = Rect()
    /**
     * These stay at 1 when the callback has no bitmap, so the derived start or target sizes become
     * 1 pixel.
     */
    private var dstWidth: Float = 1f
    private var dstHeight: Float = 1f
    private var isThumbVisibleInRootView: Boolean = true
    private var startAlpha: Float = 1.toFloat()

    private var action: ActionType = ActionType.OPEN
    private var animationDuration: Long = 200
    private val rootView = WeakReference(delegate?.get()?.getRootView())
    /**
     * Corner radius in pixels, or 0 when the root view or its context is gone.
     */
    private val radios: Float = (rootView.get()?.context?.resources?.getDimensionPixelOffset(DimensionIds.video_photo_corner_radius) ?: 0).toFloat()
    private val activity: Activity? = MainActivity.instance?.get()

    private val screenWidth: Int
    private val screenHeight: Int
    private val fullView: RoundImageView?

    private var animatorBitmapLeft: Int = 0
    private var animatorBitmapTop: Int = 0
    private var animatorBitmapRight: Int = 0
    private var animatorBitmapBottom: Int = 0

    private var startViewHeight: Int = 0
    private var startViewWidth: Int = 0

    private var dstViewHeight: Int = 0
    private var dstViewWidth: Int = 0

    private val clipTop: Float
    private val clipBottom: Float

    private val animator: ViewAnimatorCompat?

    init {
        rootView.get()?.getGlobalVisibleRect(rootBounds)
        screenWidth = rootView.get()?.width ?: 0
        screenHeight = rootView.get()?.height ?: 0
        fullView = delegate?.get()?.getAnimateImage()
        // getGlobalVisibleRect returns false when the view is fully clipped, and this flag then
        // chooses CLOSE_DOWN over CLOSE.
        isThumbVisibleInRootView = if (animatorView?.view != null) {
            animatorView?.view!!.isAttachedToWindow && animatorView?.view!!.getGlobalVisibleRect(startBounds)
        } else {
            false
        }

        delegate?.get()?.let {
            val bitmap = it.getCurrentBitmap()
            if (bitmap != null) {
                fullView?.setImageBitmap(bitmap)
                dstWidth = bitmap.width.toFloat()
                dstHeight = bitmap.height.toFloat()
                // Fit the bitmap into the root view keeping its aspect ratio
                val widthRatio = (rootView.get()?.width ?: 0).toFloat() / dstWidth
                val heightRatio = (rootView.get()?.height ?: 0).toFloat() / dstHeight
                // The smaller ratio is used so both sides fit; for a 1080x1920 root and a
                // 2000x1000 bitmap, widthRatio 0.54 beats heightRatio 1.92, giving 1080x540.
                if (widthRatio > heightRatio) {
                    dstWidth *= heightRatio
                    dstHeight *= heightRatio
                } else {
                    dstWidth *= widthRatio
                    dstHeight *= widthRatio
                }
            }
        }

        // These offsets place the bitmap inside the thumbnail view and are added to the view's
        // screen location below.
        animatorBitmapLeft = animatorView?.bounds?.left ?: 0
        animatorBitmapTop = animatorView?.bounds?.top ?: 0
        animatorBitmapRight = animatorView?.bounds?.right ?: 0
        animatorBitmapBottom = animatorView?.bounds?.bottom ?: 0

        // When closing or resetting, the fade starts from the callback's current alpha, for
        // example one lowered during a drag.
        startAlpha = if (isRevert || isReset) delegate?.get()?.getViewAlpha() ?: 1f else 1f

        // isReset wins and gives RETURN; otherwise closing gives CLOSE whenever the thumbnail is
        // visible, CLOSE_DOWN_AFTER_MOVE if it is hidden after a move, else CLOSE_DOWN.
        action = if (isRevert || isReset) if (isReset) {
            ActionType.RETURN
        } else {
            if (isAfterMove && !isThumbVisibleInRootView) {
                ActionType.CLOSE_DOWN_AFTER_MOVE
            } else {
                if (isThumbVisibleInRootView) {
                    ActionType.CLOSE
                } else {
                    ActionType.CLOSE_DOWN
                }
            }
        } else {
            ActionType.OPEN
        }

            // OPEN grows from the thumbnail bitmap size to the fitted size, and every other action
            // swaps the two; only OPEN and CLOSE animate the size.
            when (action) {
                ActionType.OPEN -> {
                    startViewHeight = animatorView?.bitmap?.height ?: 0
                    startViewWidth = animatorView?.bitmap?.width ?: 0
                    dstViewHeight = dstHeight.toInt()
                    dstViewWidth = dstWidth.toInt()
                }
                else -> {
                    startViewHeight = dstHeight.toInt()
                    startViewWidth = dstWidth.toInt()
                    dstViewHeight = animatorView?.bitmap?.height ?: 0
                    dstViewWidth = animatorView?.bitmap?.width ?: 0
                }
            }

        // Receives the thumbnail's screen x and y, and stays 0,0 when there is no thumbnail view.
        val clipVertical = IntArray(2)
        animatorView?.view?.getLocationOnScreen(clipVertical)
        // Part of the thumbnail hidden under the 56dp bar at the top of the root view
        clipTop = if (rootBounds.top + getDp(56) == startBounds.top && clipVertical[1] < startBounds.top) {
            (startBounds.top - clipVertical[1]).toFloat()
        } else {
            0f
        }

        // Part of the thumbnail cut off at the bottom of its visible area
        clipBottom = if (clipTop == 0f) {
            if (startBounds.height() < (animatorView?.bitmap?.height ?: 0)) {
                ((animatorView?.bitmap?.height ?: 0) - startBounds.height()).toFloat()
            } else {
                0f
            }
        } else {
            0f
        }

        // The view starts at the start size so the first frame matches before the animator resizes
        // it.
        fullView?.layoutParams?.let {
            it.width = startViewWidth
            it.height = startViewHeight
        }

        // The listener is this object, so onAnimationStart and onAnimationEnd below drive
        // visibility and fades; duration 200 ms.
        animator = ViewAnimatorCompat.animate(fullView).duration(animationDuration).addListener(this)

        when (action) {
            ActionType.OPEN -> {
                // Y is made relative to the root's top, since fullView is positioned inside the
                // root view.
                fullView?.translationX = (clipVertical[0] + animatorBitmapLeft).toFloat()
                fullView?.translationY = (clipVertical[1] - rootBounds.top + animatorBitmapTop).toFloat()

                // Centres the fitted image; 1080x540 in a 1080x1920 root ends at x 0, y 690.
                animator?.translationX((screenWidth - dstWidth) / 2f)
                    ?.translationY((screenHeight - dstHeight) / 2f)
                    ?.width(dstViewWidth)?.height(dstViewHeight)
                    ?.addUpdateListener {
                        // Clip and corners fall from the thumbnail's values to 0 as the fraction
                        // goes from 0 to 1.
                        fullView?.topClip = clipTop * (1f - it.animatedFraction)
                        fullView?.bottomClip = clipBottom * (1f - it.animatedFraction)
                        fullView?.cornerRadius = radios * (1f - it.animatedFraction)
                    }
            }

            ActionType.CLOSE -> {
                // After a move, the translationY left by the drag is kept, so the image flies from
                // there.
                if (!isAfterMove) {
                    fullView?.translationY = ((rootView.get()?.height ?: 0) - startViewHeight) / 2f
                }
                fullView?.translationX =  (screenWidth - dstWidth) / 2f

                animator?.translationX(clipVertical[0] + animatorBitmapLeft.toFloat())
                    ?.translationY(clipVertical[1].toFloat() - rootBounds.top + animatorBitmapTop)
                    ?.width(dstViewWidth)?.height(dstViewHeight)
                    ?.addUpdateListener {
                    // The reverse of OPEN: clip and radius grow back to the thumbnail's values on
                    // landing.
                    fullView?.topClip = clipTop * it.animatedFraction
                    fullView?.bottomClip = clipBottom * it.animatedFraction
                    fullView?.cornerRadius = radios * it.animatedFraction
                }
            }

            // The thumbnail is off screen, so the size is kept and the image slides from the
            // centre down to the root's bottom.
            ActionType.CLOSE_DOWN -> {
                fullView?.scaleType = ImageView.ScaleType.FIT_CENTER
                fullView?.translationY = ((screenHeight - startViewHeight) / 2).toFloat()
                fullView?.translationX = (screenWidth - dstWidth) / 2f

                animator?.translationX((screenWidth - dstWidth) / 2f)
                    ?.translationY((rootView.get()?.bottom ?: 0).toFloat())
            }

            // Like CLOSE_DOWN, but the slide starts from the dragged translationY.
            ActionType.CLOSE_DOWN_AFTER_MOVE -> {
                fullView?.scaleType = ImageView.ScaleType.FIT_CENTER
                fullView?.translationX = (screenWidth - dstWidth) / 2f

                animator?.translationX((screenWidth - dstWidth) / 2f)
                    ?.translationY((rootView.get()?.bottom ?: 0).toFloat())
            }

            // Slides back to the vertical centre from its current position, with no size change.
            ActionType.RETURN -> {
                fullView?.translationX = (screenWidth - dstWidth) / 2f

                animator?.translationX((screenWidth - dstWidth) / 2f)
                    ?.translationY((screenHeight - startViewHeight) / 2f)
            }
        }
    }

    companion object {
        /**
         * Only adds the fragment with a back stack entry, so back removes it; does nothing when
         * manager is null.
         */
        fun openImageBrowser(imageBrowser: ImageBrowser, manager: FragmentManager?, containerId: Int) {
            manager?.let {
                val transaction: FragmentTransaction? = it.beginTransaction()
                transaction?.addToBackStack(ImageBrowser.TAG)
                transaction?.add(containerId, imageBrowser, ImageBrowser.TAG)
                transaction?.commit()
            }
        }

        /**
         * isRevert is true, so onAnimationEnd calls onBackPressed on the callback.
         */
        fun closeImageBrowser(callback: ViewAnimationCallback?, isAfterMove: Boolean) {
            ImageAnimation(WeakReference(callback), true, isAfterMove, false).start()
        }

        /**
         * isRevert is false, so the end takes the branch that shows the pager rather than closing.
         */
        fun resetImageBrowser(viewAnimationCallback: ViewAnimationCallback) {
            ImageAnimation(WeakReference(viewAnimationCallback), false, true, true).start()
        }
    }

    /**
     * Mixes each channel linearly: 0.5 between black and white gives 127 per channel after
     * truncation, and the result is opaque.
     */
    private fun blandColor(startColor: Int, endColor: Int, position: Float): Int {
        val inverse_r = 1f - position
        val r = Color.red(endColor) * position + Color.red(startColor) * inverse_r
        val g = Color.green(endColor) * position + Color.green(startColor) * inverse_r
        val b = Color.blue(endColor) * position + Color.blue(startColor) * inverse_r
        return Color.rgb(r.toInt(), g.toInt(), b.toInt())
    }

    /**
     * Both branches make the thumbnail visible again; only the close branch posts the end
     * notification.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (isRevert) {
            delegate?.get()?.onBackPressed()
            fullView?.visibility = View.GONE
            ImageBrowserAnimationKt.setAnimationStarted(false)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.IMAGE_BROWSER_CLOSE_ANIMATION_END, null)
        } else {
            delegate?.get()?.setViewPagerVisibility(View.VISIBLE)
            // Hiding the full view and clearing the started flag wait 600 ms after the pager is
            // shown.
            fullView?.postDelayed({
                fullView?.visibility = View.GONE
                ImageBrowserAnimationKt.setAnimationStarted(false)
            }, 600)
        }
        animatorView?.view?.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    /**
     * The moving full view replaces the thumbnail while it runs, and the pager is hidden only when
     * closing.
     */
    override fun onAnimationStart(animation: Animator) {
        if (isRevert) {
            delegate?.get()?.setViewPagerVisibility(View.INVISIBLE)
        }
        fullView?.visibility = View.VISIBLE
        animatorView?.view?.visibility = View.INVISIBLE

        when (action) {
            ActionType.OPEN -> {
                delegate?.get()?.setBottomAndAppBarVisibility(View.VISIBLE)
                // The callback's view fades in over the same 200 ms as the movement.
                delegate?.get()?.startViewAlphaAnimator(0f, 1f, animationDuration)
                activity?.window?.statusBarColor = Color.BLACK
            }

            ActionType.RETURN -> {
                delegate?.get()?.startViewAlphaAnimator(startAlpha, 1f, animationDuration)
            }

            else -> {
                // Every close variant fades out from startAlpha and restores the themed status bar
                // colour.
                delegate?.get()?.startViewAlphaAnimator(startAlpha, 0f, animationDuration)
                if (activity != null) {
                    activity.window?.statusBarColor = ContextCompat.getColor(activity, ColorResources.status_bar_color)
                }
            }
        }
    }

    fun start() {
        animator?.start()
    }

    enum class ActionType {
        OPEN, CLOSE, CLOSE_DOWN, CLOSE_DOWN_AFTER_MOVE, RETURN;
    }
}
