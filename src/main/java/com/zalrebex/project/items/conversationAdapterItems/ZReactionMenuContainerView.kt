/*
 * Shows a horizontal, non-scrollable RecyclerView of reactions next to an add-more button that is
 * painted as a bitmap rather than added as a child view. onMeasure sets the border, fill and clip
 * rectangles and the button origin. onLayout then puts the list left of the button and stores the
 * button's hit rectangle. dispatchDraw paints the border, the fill, the clipped children and then
 * the button. 230 ms after creation the button fades and grows in. A touch released inside it
 * calls openSmilesViewForReaction on the delegate, and an EMOJI_LOADED notification rebinds the
 * whole list.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.toBitmap
import com.zalrebex.project.core.utils.NotificationCenter

import app.resources2.AnimationResources
import app.resources2.ColorResources
import app.resources2.DrawableIds

import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class ZReactionMenuContainerView(context: Context, val delegate: WeakReference<ZReactionMenuAdapterDelegate?>?, val myEmoji: String?) : FrameLayout(context) {

    private var recyclerView: RecyclerView? = null
    private var bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var bgCornerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bgCornerRectF: RectF = RectF()

    /**
     * This is bgRectF narrowed by getDp(2) on the left and right, and it is the clip for the
     * children and the button.
     */
    var boundsRectF = RectF()
    private var bgRectF: RectF = RectF()
    private val clipPath = Path()
    val drawablePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var cornerRadius = getDp(20f).toFloat()
    private var adapter: ZReactionMenuAdapter? = null


    /**
     * This is the touch target, copied from openBitmapX/Y with sides of openButtonSize in onLayout
     * only.
     */
    var openBitmapRect = RectF()
    private var openBitmap: Bitmap? = null
    private var openBitmapX = 0.0f
    private var openBitmapY = 0.0f
    /**
     * The list's right edge stops this far before the right padding, and it is also the side of
     * the button's hit square.
     */
    private var openButtonSize = getDp(28)
    init {
        bgPaint.color = ContextCompat.getColor(context, ColorResources.reaction_menu_container_background_color)
        bgCornerPaint.color = ContextCompat.getColor(context, ColorResources.incoming_bubble_corner_color)

        // Clipping is done explicitly in dispatchDraw with clipPath instead.
        clipChildren = false

        createRecyclerView()

        val openDrawable = ContextCompat.getDrawable(context, DrawableIds.ic_reaction_menu_add_more_background_drawable)

        // The first bitmap is half the button size, and it stays invisible until startAnimation
        // because the alpha is 0.
        openBitmap = openDrawable?.toBitmap((openButtonSize * 0.5f).roundToInt(), (openButtonSize * 0.5f).roundToInt())
        drawablePaint.alpha = 0
        postDelayed({
            startAnimation()
        }, 230)
    }

    private fun addObservers() {
        // Every EMOJI_LOADED notification rebinds all items.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.EMOJI_LOADED) {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun startAnimation() {
        drawablePaint.alpha = 255
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.duration = 190
        animator.addUpdateListener {
            // Alpha follows the raw value, but scale uses value + 0.1 on every frame except the
            // exact final one. For example, at 0.5 the alpha is 127 and the side is 0.6 ×
            // openButtonSize, while at 0.95 the side is 1.05 × openButtonSize, which drops back to
            // 1.0 on the last frame.
            var value = it.animatedValue as Float
            alphaAnimation(value)
            if (value != 1f) {
                value += 0.1f
            }
            scaleAnimation(value)
            invalidate()
        }
        animator.start()
    }

    private fun alphaAnimation(value: Float) {
        drawablePaint.alpha = (255 * value).toInt()
    }

    private fun scaleAnimation(value: Float) {
        // The product is truncated to whole pixels for toBitmap.
        val w = Math.abs(openButtonSize * value).toInt()
        val h = Math.abs(openButtonSize * value).toInt()
        // With width W and side w, x = W − 0.8w − getDp(12). If W is 300, w is 80 and getDp(12)
        // gave 30, x would be 190. y centers 0.8h within the height less getDp(6).
        openBitmapX = (measuredWidth - w * 0.8f) - getDp(12)
        openBitmapY = (measuredHeight - h * 0.8f - getDp(6)) / 2f
        // Each frame decodes the drawable again into a new bitmap of the current size.
        openBitmap = ContextCompat.getDrawable(context, DrawableIds.ic_reaction_menu_add_more_background_drawable)?.toBitmap(w, h)
    }

    private fun translateAnimation(value: Float) {
        openBitmapX -= Math.abs(value)
        openBitmapY -= Math.abs(value)
    }

    private fun createRecyclerView() {
        // The adapter gets the list from ZReactionMenuManager.getDatasource(), and its tap handler
        // changes those models.
        adapter = ZReactionMenuAdapter(delegate, ZReactionMenuManager.getDatasource(), myEmoji)
        recyclerView = RecyclerView(context).apply {
            overScrollMode = OVER_SCROLL_NEVER
            // Scrolling is off, so items beyond the width set by getRecyclerViewRect cannot be
            // swiped into view.
            layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            adapter = this@ZReactionMenuContainerView.adapter
            clipToPadding = false
            // The list is the only child added, and its bounds are set by hand in onLayout.
            this@ZReactionMenuContainerView.addView(this)
        }
    }

    fun runLayoutAnimation() {
        val layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, AnimationResources.layout_animation)
        recyclerView?.layoutAnimation = layoutAnimationController
    }

    private fun getDrawable(resId: Int, context: Context): Drawable? {
        // Null is returned both for a missing drawable and when loading throws, since the
        // exception is swallowed.
        var result: Drawable? = null
        try {
            result = AppCompatResources.getDrawable(context, resId)
        } catch (ex: Exception) {
        }
        return result
    }

    private var circlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ColorResources.reaction_menu_container_background_color)
    }

    private fun drawBigCircle(canvas: Canvas?) {
        // The circle is centered on the bottom edge at one third of the width.
        val cx = measuredWidth.toFloat() / 3

        val cy = measuredHeight.toFloat()
        val radius = getDp(10f).toFloat()

        canvas?.drawCircle(cx, cy, radius, circlePaint)

    }

    private fun drawSmallCircle(canvas: Canvas?) {
        // This circle sits getDp(10) left of the big one and getDp(16) below the bottom edge.
        val cx = measuredWidth.toFloat() / 3 - getDp(10f)

        val cy = getDp(16f) + measuredHeight.toFloat()
        val radius = getDp(5f).toFloat()

        canvas?.drawCircle(cx, cy, radius, circlePaint)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The border fills the full bounds and the fill is inset by 1 px, so only a 1 px rim of
        // bgCornerPaint shows around the fill.
        canvas.drawRoundRect(bgCornerRectF, getDp(50f).toFloat(), getDp(50f).toFloat(), bgCornerPaint)
        clipPath.reset()
        clipPath.addRoundRect(boundsRectF, getDp(50f).toFloat(), getDp(50f).toFloat(), Path.Direction.CW)
        clipPath.close()
        canvas.drawRoundRect(bgRectF, getDp(50f).toFloat(), getDp(50f).toFloat(), bgPaint)
        clipPath.reset()
        clipPath.addRoundRect(boundsRectF, getDp(50f).toFloat(), getDp(50f).toFloat(), Path.Direction.CW)
        clipPath.close()
        // The clip comes after both backgrounds so that it cuts only the children and the button.
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        // The button is drawn after the children, so it covers any item that reaches into its
        // area.
        drawOpenButton(canvas)
        val rc = canvas.save()
        canvas.restoreToCount(rc)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addObservers()
    }

    private fun drawOpenButton(canvas: Canvas) {
        val y = measuredHeight
        if (openBitmap == null) {
            return
        }
        canvas.drawBitmap(openBitmap!!, openBitmapX, openBitmapY, drawablePaint)
    }

    private fun getRecyclerViewRect(): Rect {
        val rect = Rect()
        rect.left = paddingLeft
        rect.top = paddingTop
        // The bottom is the full measured height, with no paddingBottom taken off.
        rect.right = measuredWidth - openButtonSize - paddingRight
        rect.bottom = measuredHeight
        return rect
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // FrameLayout places the child first, and the next line replaces that placement.
        super.onLayout(changed, left, top, right, bottom)
        val rect = getRecyclerViewRect()
        recyclerView?.layout(rect.left, rect.top, rect.right, rect.bottom)

        // Animation frames move openBitmapX/Y without updating this rectangle, so hits use the
        // position from the last layout.
        openBitmapRect.left = openBitmapX
        openBitmapRect.top = openBitmapY
        openBitmapRect.right = openBitmapX + openButtonSize
        openBitmapRect.bottom = openBitmapY + openButtonSize
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The starting origin is getDp(6) in from the right and centered vertically, and
        // scaleAnimation replaces it with its own formula.
        openBitmapX = (measuredWidth - openButtonSize - getDp(6)).toFloat()
        openBitmapY = (measuredHeight - openButtonSize) / 2f
        val rect = getRecyclerViewRect()
        recyclerView?.measure(rect.width(), rect.height())
        // The fill is 1 px smaller than bgCornerRectF on every side.
        bgRectF.left = 1.0f
        bgRectF.right = measuredWidth - 1f
        bgRectF.top = 1.0f
        bgRectF.bottom = measuredHeight - 1f

        bgCornerRectF.left = 0f
        bgCornerRectF.right = measuredWidth.toFloat()
        bgCornerRectF.top = 0f
        bgCornerRectF.bottom = measuredHeight.toFloat()

        boundsRectF.left = bgRectF.left + getDp(2)
        boundsRectF.top = bgRectF.top
        boundsRectF.right = bgRectF.right - getDp(2)
        boundsRectF.bottom = bgRectF.bottom
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        // CANCEL and POINTER_UP count as a release, just like UP.
        val result = openBitmapRect.contains(event.x, event.y)
        val resultCancel = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP
        // Only touches on the open button are handled
        if (!result) return false
        if (resultCancel) {
            delegate?.get()?.openSmilesViewForReaction()
            return true
        }
        // Returning true for DOWN keeps the gesture coming to this view so the later UP can be
        // seen, while MOVE and other actions return false.
        return event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN || event.action == MotionEvent.ACTION_HOVER_MOVE
    }
}
