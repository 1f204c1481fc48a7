/*
 * Turns a single-finger vertical drag on the media viewer into a drag-to-dismiss gesture. DOWN
 * records the start point. On MOVE, once vertical travel beats horizontal travel and a threshold,
 * the listener hides the pager and shows the current bitmap, fitted to the parent, in the preview
 * ImageView; later moves drag that copy and fade the background. On UP, total vertical travel
 * decides between closing and resetting the browser. While the shared ImageBrowserAnimationKt flag
 * is set, every touch is consumed without handling; multi-touch and zoomed images are passed back
 * to the view.
 */
package com.zalrebex.project.mediabrowser

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.sms.TouchImageView
import java.lang.ref.WeakReference
import kotlin.math.abs

class AnimationTouchListener(val delegate: WeakReference<ViewAnimationCallback>): View.OnTouchListener {
    private var isMoveVertical: Boolean = false
    private var moveLastY = -1f
    private var startX = -1f
    private var startY = -1f
    /**
     * Vertical travel, converted by getDp, that must be exceeded before a drag counts as vertical.
     */
    private val startMoveVerticalDelta = 10.getDp()
    /**
     * Travel over which background alpha falls toward its 0.5 floor; 35dp of travel already
     * reaches 0.5.
     */
    private val moveVerticalTransparentDelta = 70.getDp() // background
    /**
     * On UP, vertical travel from the DOWN point beyond this closes the browser; anything less
     * resets it.
     */
    private val deltaYForClose = 100.getDp() // close image or back
    private var drawableHeight = 0f
    private var moveToZero = false
    /**
     * Both weak references are filled once at construction, so if the delegate is already gone
     * they stay empty for the listener's lifetime.
     */
    private val fullImagePreview: WeakReference<ImageView> = WeakReference(delegate.get()?.getAnimateImage())
    private val parentView: WeakReference<View> = WeakReference(delegate.get()?.getRootView())
    private var animatorView: AnimatorView? = null
    private var isGetThumbView = true
    private var moveVerticalTransparentStart = 0f

    /**
     * While isGetThumbView is true this asks the delegate for its current thumb; otherwise it
     * returns the cached animatorView.
     */
    private fun getAnimatorView(): AnimatorView? {
       return if(isGetThumbView) {
            delegate.get()?.getCurrentThumbView()
        } else {
            animatorView
        }
    }


    /**
     * Returning false hands the event back to the view itself, for example so pinch zoom still
     * works.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (ImageBrowserAnimationKt.isAnimationStarted()) return true
        if (event != null) {
            val pointCount = event.pointerCount
            // A second finger cancels any drag, so a pinch is never read as a dismiss.
            if (pointCount > 1) {
                moveLastY = -1f
                isMoveVertical = false
                return false
            }
            if (v is TouchImageView && v.isImageZoomed()) {
                moveLastY = -1f
                this.isMoveVertical = false
                return false
            }
            if (v is VideoView) {
                delegate.get()?.setGestureDetectorVideoView(event)
            }
        }
        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                // A -1 start means no DOWN has been seen since the last UP, so the first MOVE
                // position becomes the start point.
                if (startX == -1f) {
                    startX = event.x
                }
                if (startY == -1f) {
                    startY = event.y
                }
                if (isMoveVertical.not()) {
                    val dX = abs(startX - event.x)
                    val dY = abs(startY - event.y)
                    // Example: with dX 5px, dY 40px and a 30px threshold, the vertical drag
                    // begins.
                    if (dY > dX && dY > startMoveVerticalDelta) {
                        delegate.get()?.setViewPagerVisibility(View.INVISIBLE)
                        isMoveVertical = true
                        fullImagePreview.get()?.visibility = View.VISIBLE
                        fullImagePreview.get()?.scaleType = ImageView.ScaleType.CENTER_CROP
                        fullImagePreview.get()?.setImageBitmap(delegate.get()?.getCurrentBitmap())
                        val drawableWidth = fullImagePreview.get()?.drawable?.intrinsicWidth?.toFloat() ?: 0f
                        drawableHeight = fullImagePreview.get()?.drawable?.intrinsicHeight?.toFloat() ?: 0f
                        // The smaller scale factor fits the whole image. For a 1080x1920 parent
                        // and a 1000x1000 bitmap, sf1=1.08 < sf2=1.92, so the else branch gives
                        // 1080x1080 with translationY (1920-1080)/2 = 420.
                        val scaleFactor1 = (parentView.get()?.width?.toFloat() ?: 0f)/drawableWidth
                        val scaleFactor2 = (parentView.get()?.height?.toFloat() ?: 0f)/drawableHeight
                        var width = 0f
                        if (scaleFactor1 > scaleFactor2) {
                            width = drawableWidth * scaleFactor2
                            drawableHeight = parentView.get()?.height?.toFloat() ?: 0f
                            moveToZero = false
                        } else {
                            width = parentView.get()?.width?.toFloat() ?: 0f
                            drawableHeight *=  scaleFactor1
                            fullImagePreview.get()?.x = 0f
                            moveToZero = true
                        }
                        fullImagePreview.get()?.layoutParams?.width = width.toInt()
                        fullImagePreview.get()?.layoutParams?.height = drawableHeight.toInt()
                        fullImagePreview.get()?.let {
                            it.translationY = ((parentView.get()?.height ?: 0) - drawableHeight)/2
                        }
                        fullImagePreview.get()?.let {
                            it.translationX = ((parentView.get()?.width ?: 0)-width)/2
                        }
                        // Both anchors start at the current y, so the next MOVE moves the preview
                        // by its true delta and fades from full opacity.
                        moveLastY = event.y
                        moveVerticalTransparentStart = event.y
                    }
                } else {
                    // Re-anchors after a multi-touch reset so the preview doesn't jump.
                    if (moveLastY == -1f) {
                        moveLastY = event.y
                    }
                    // These visibility checks run on every move, so the drag state is re-applied
                    // even if it changed in between.
                    val animImage = getAnimatorView()?.view
                    if (animImage?.visibility == View.VISIBLE) {
                        animImage.visibility = View.INVISIBLE
                    }

                    if (fullImagePreview.get()?.visibility != View.VISIBLE) {
                        fullImagePreview.get()?.visibility = View.VISIBLE
                    }
                    if (delegate.get()?.getViewPagerVisibility() == View.VISIBLE) {
                        delegate.get()?.setViewPagerVisibility(View.INVISIBLE)
                    }
                    // Example: 14dp of travel with a 70dp delta gives alpha 0.8; past 35dp it is
                    // clamped to 0.5.
                    val bckgAlpha = 1 - abs(moveVerticalTransparentStart- event.y)/moveVerticalTransparentDelta
                    delegate.get()?.setViewAlpha(if (bckgAlpha > 0.5f) bckgAlpha else 0.5f)
                    fullImagePreview.get()?.y = (fullImagePreview.get()?.y ?: 0f) + (event.y - moveLastY)

                    moveLastY = event.y

                    delegate.get()?.setBottomAndAppBarVisibility(View.GONE)
                }
                return true
            }
            MotionEvent.ACTION_DOWN -> {
                moveLastY = -1f
                startX = event.x
                startY = event.y
                isMoveVertical = false
                return true
            }
            MotionEvent.ACTION_UP -> {
                // The flag is set before close or reset, so the guard at the top of onTouch
                // swallows touches that arrive during the animation.
                if (isMoveVertical && !ImageBrowserAnimationKt.isAnimationStarted()) {
                    ImageBrowserAnimationKt.setAnimationStarted(true)
                    if (abs(event.y - startY)  > deltaYForClose ) {
                        if (delegate.get() != null) {
                            ImageAnimation.closeImageBrowser(delegate.get()!!, true)
                        }
                        delegate.get()?.closeImageBrowserListener()
                    } else if (delegate.get() != null){
                        ImageAnimation.resetImageBrowser(delegate.get()!!)
                    }
                }
                // Restores the -1 sentinels and flags so the next gesture starts clean.
                isGetThumbView = true
                this.isMoveVertical = false
                startX = -1f
                startY = -1f
                return true
            }
        }
        // Any other action, such as ACTION_CANCEL, is left unhandled.
        return false
    }
}
