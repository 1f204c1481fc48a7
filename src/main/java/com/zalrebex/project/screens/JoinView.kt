/*
 * Draws a bar with up to four overlapping avatars at the left and two stacked text lines to their
 * right: a fixed string and membersCountText. A fixed label on a rounded background sits at the
 * right edge, and an optional hairline runs along the top. createAndLoadAvatar rebuilds the avatar
 * children and requests layout. onMeasure and onLayout then size and place the avatars in fixed
 * slots and record their span in imageViewListRect, which the drawing code uses as the x anchor
 * for the text. showWithAnimation and hideWithAnimation fade and slide the bar and toggle its
 * visibility.
 */
package com.zalrebex.project.screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.mainThread

@SuppressLint("ViewConstructor")
class JoinView(context: Context) : FrameLayout(context) {

    /**
     * Side length in pixels of every square avatar slot; slots step by half of it, so neighbours
     * overlap by half.
     */
    private val IMAGE_HEIGHT = getDp(40)
    /**
     * Full-size child added in init before any avatar, so it stays beneath them and carries the
     * selectable background.
     */
    private lateinit var bgAnimationLayout: FrameLayout
    /**
     * Cap on how many avatars are created, not a pixel size: seven members yield four avatars.
     */
    private val MAX_AVATAR_SIZE = 4

    private val paintJoinInGroup =PaintManager.getPaintJoinInGroup()
    private val paintMembersCount =PaintManager.getPaintMemberCountInGroupStatus()
    private val paintJoinBackground = PaintManager.getPainJoinInChatBackground()
    private val paintGroupProgress = PaintManager.getPainGroupProgressInChat()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Default length in milliseconds for both show and hide animations.
     */
    private var duration = 340L

    private var imageViewList: MutableList<AvatarImageView> = mutableListOf()
    /**
     * Rebuilt in onLayout, so text placement depends on layout having run before drawing.
     */
    private var imageViewListRect = Rect()

    private var joinBackgroundRectF = RectF()

    var hasTopLine: Boolean = false
        set(value) {
            field = value
            // The line and the count text are painted in drawItem rather than held by child views,
            // so a change only shows after invalidate.
            invalidate()
        }

    var membersCountText = ""
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Fallback avatar at slot 0; list avatars are added after it, so they draw over it, and it
     * alone shows when there are no members.
     */
    private var imageView: AvatarImageView? = null

    init {
        setBackgroundResource(ColorsManger.background_color)
        paintGroupProgress.color = ContextCompat.getColor(context, ColorResources.color_black)
        linePaint.color = ContextCompat.getColor(context, ColorResources.color_light_gray1)
        linePaint.strokeWidth = getDp(0.7f)
        createBgAnimationLayout()
    }

    /**
     * Detaches every avatar from this view before emptying the list, so no stale child survives a
     * rebuild.
     */
    private fun clearImageViewList() {
        imageViewList.forEach {
            it.removeFromSuperview()
        }
        imageViewList.clear()
        imageViewList = mutableListOf()
    }

    private fun createBgAnimationLayout() {
        this.bgAnimationLayout = FrameLayout(context)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        bgAnimationLayout.layoutParams = params
        bgAnimationLayout.setDefaultSelectableBackground()
        addView(bgAnimationLayout)
    }

    private fun createDefaultImageView() {
        // Detaches the previous fallback first, so repeated calls leave one fallback child.
        removeDefaultImageView()
        imageView = createImageView()
    }

    private fun drawGroupInProgressText(canvas: Canvas, baseline: Float) {
        val rect = Rect()
        val str = MainApplication.mainContext.getString(StringResourceIds.group_call_text)
        paintGroupProgress.getTextBounds(str, 0, str.length, rect)
        // Drawn 10 units above the shared baseline, while the member count is drawn 10 below it,
        // so the two lines stack beside the avatars.
        canvas.drawText(str, imageViewListRect.right + getDp(12f), baseline - getDp(10), paintGroupProgress)
    }

    private fun drawGroupView(canvas: Canvas) {
        val w = width
        val h = height
        val rect = Rect()
        val str = MainApplication.mainContext.getString(StringResourceIds.join)
        paintJoinInGroup.getTextBounds(str, 0, str.length, rect)
        // Equals (h + text height) / 2, centring the text bounds: with h 64 and text height 16 the
        // baseline is 40.
        val baseline = (h - (h - rect.height()) / 2f)
        // Right-aligns the label 18 units from the edge: width 360 and text width 40 give startX
        // 302.
        val startX = (w - rect.width() - getDp(18f))

        // Painted before the label so the label lands on top.
        drawJoinBackground(canvas, startX, baseline, rect)
        drawGroupInProgressText(canvas, baseline)
        drawMembersCountText(canvas, baseline)

        canvas.drawText(str, startX, baseline, paintJoinInGroup)
    }

    private fun drawItem(canvas: Canvas?) {
        if (canvas == null) return
        drawGroupView(canvas)
        if (!hasTopLine) {
            return
        }
        // The stroke is centred on the line, so offsetting by half its width keeps the whole
        // stroke inside the top edge.
        canvas.drawLine(
            0f,
            linePaint.strokeWidth * 0.5f,
            width.toFloat(),
            linePaint.strokeWidth * 0.5f,
            linePaint
        )
    }

    private fun drawJoinBackground(canvas: Canvas, startX: Float, baseline: Float, rect: Rect) {
        val marginV = getDp(12f)
        val marginH = getDp(12f)
        val radius = getDp(8f)
        // Pads the label bounds by 12 on each side: continuing the example, left 290, right 354,
        // top 12, bottom 52.
        joinBackgroundRectF.left = startX - marginH

        joinBackgroundRectF.top = baseline - rect.height() - marginV
        joinBackgroundRectF.right = startX + rect.width() + marginH
        joinBackgroundRectF.bottom = baseline + marginV
        canvas.drawRoundRect(joinBackgroundRectF, radius, radius, paintJoinBackground)
    }

    private fun drawMembersCountText(canvas: Canvas, baseline: Float) {
        val rect = Rect()
        paintMembersCount.getTextBounds(membersCountText, 0, membersCountText.length, rect)
        // Shares its x with the other text line, so both left-align 12 units past the last avatar.
        val startX = imageViewListRect.right + getDp(12f)
        canvas.drawText(membersCountText, startX, baseline + getDp(10), paintMembersCount)

    }

    private fun getImageViewRect(index: Int): Rect {
        val rect = Rect()
        // If getDp(12) is 12 and IMAGE_HEIGHT is 40, index 2 gives left 52 and right 92.
        rect.left = getDp(12) + index * (IMAGE_HEIGHT / 2)
        val top = (height - IMAGE_HEIGHT) / 2
        rect.top = top
        rect.right = rect.left + IMAGE_HEIGHT
        rect.bottom = top + IMAGE_HEIGHT
        return rect
    }

    private fun layoutImageView(index: Int) {
        val rect = getImageViewRect(index)
        imageViewList[index]?.layout(rect.left, rect.top, rect.right, rect.bottom)
    }

    private fun layoutImageViewListRect() {
        if (imageViewList.isEmpty()) {
            // With no list avatars the span is slot 0, so the text still clears the fallback
            // avatar.
            imageViewListRect = getImageViewRect(0)
        } else {
            imageViewList.forEachIndexed { index, _ ->
                layoutImageView(index)
            }
            // The span runs from the first avatar's left to the last one's right; four avatars
            // give 12 to 112, putting the text at 124.
            imageViewListRect.left = imageViewList[0]?.left ?: 0
            imageViewListRect.top = imageViewList[0]?.top ?: 0
            imageViewListRect.right = imageViewList[imageViewList.lastIndex]?.right ?: 0
            imageViewListRect.bottom = imageViewList[0]?.bottom ?: 0
        }
    }

    private fun measureImageViewListRect() {
        imageViewList.forEach {
            it?.measure(
                MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST)
            )
        }
    }

    private fun removeDefaultImageView() {
        imageView?.let { it.removeFromSuperview() }
    }

    fun createAndLoadAvatar(members: MutableList<GroupMember>?) {
        // Runs inside mainThread because it adds and removes child views.
        mainThread {
            clearImageViewList()
            createDefaultImageView()
            if (members.isNullOrEmpty()) {
                requestLayout()
                return@mainThread
            }

            // Only the first members in list order get avatars.
            val size = if (members.size > MAX_AVATAR_SIZE) MAX_AVATAR_SIZE else members.size
            createDefaultImageView()
            repeat(size) { index ->
                val view = createImageView()
                imageViewList.add(view)
                // A member with contacts uses its first contact's identifier as the avatar key;
                // otherwise memberJid is used.
                if (!members[index].contactNumber?.contacts.isNullOrEmpty()) {
                    val contact = members[index].contactNumber?.contacts?.get(0)
                    imageViewList[index]?.loadAvatar(contact!!.getIdentifire())
                } else {
                    imageViewList[index]?.loadAvatar(members[index].memberJid)
                }
            }
            // Needed because only onLayout places the new children and refreshes the text anchor.
            requestLayout()
        }
    }

    /**
     * Every call adds a new child to this view; the caller must keep the returned avatar so it can
     * later be removed.
     */
    fun createImageView(): AvatarImageView {
        val imageView = AvatarImageView(context)
        imageView.avatarSizeType = AvatarSizeType.SMALL
        imageView.defaultImageResId = DrawableIds.ic_default_contact_avatar
        val bmp = BitmapFactory.decodeResource(context.resources, DrawableIds.ic_default_contact_avatar)
        this.imageView?.setBitmapToView(bmp)
        imageView.setBackgroundResource(0)
        addView(imageView)
        return imageView
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children draw first, so the painted text and line appear above the avatars.
        super.dispatchDraw(canvas)
        drawItem(canvas)
    }

    fun hideWithAnimation(
        duration: Long = this.duration,
        startCallback: () -> Unit = {},
        endCallback: () -> Unit = {},
    ) {
        // An already hidden bar is left untouched and no callbacks fire.
        if (visibility == GONE) return
        this.animate().apply {
            this.duration = duration
            alpha(0f)
            // Slides up by the view's own height while fading out.
            translationY(-height.toFloat())
            // The listener must be set before start(), otherwise the start notification is missed
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    endCallback()
                    // Set only after the fade ends, and after endCallback, so the bar stays
                    // visible during the animation.
                    this@JoinView.visibility = GONE
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    startCallback()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawItem(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // super places children by FrameLayout rules; the avatars are then moved into their slots,
        // overriding that.
        val rect = getImageViewRect(0)
        imageView?.layout(rect.left, rect.top, rect.right, rect.bottom)
        layoutImageViewListRect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        imageView?.measure(
            MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST)
        )
        // Re-measures the avatars to at most one slot, after super has measured every child.
        measureImageViewListRect()
        // Takes the spec sizes as given, so under a non-exact spec the bar fills the offered space
        // rather than wrapping its content.
        setMeasuredDimension(width, height)
    }

    fun showWithAnimation(
        duration: Long = this.duration,
        startCallback: () -> Unit = {},
        endCallback: () -> Unit = {}
    ) {
        // A view still hiding is not fully shown, so the show takes over from the hide.
        if (visibility == VISIBLE && alpha == 1f && translationY == 0f) return
        this.animate().apply {
            this.duration = duration
            alpha(1f)
            translationY(0f)
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    endCallback()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    startCallback()
                    // Set when the animation starts, after startCallback, so a GONE bar reappears
                    // as the fade-in begins.
                    this@JoinView.visibility = VISIBLE
                }
            })
            start()
        }
    }
}
