/*
 * Draws one line of text centred in the view over a row of small overlapping avatars, with an
 * optional thin divider along the top edge. createAndLoadAvatar rebuilds the avatar children on
 * the main thread and calls requestLayout. onMeasure then caps each avatar at IMAGE_HEIGHT, and
 * onLayout places the avatars through getImageViewRect. The text and divider are painted by
 * drawItem after the children. The text and divider setters only store their value and invalidate.
 */
package com.zalrebex.project.screens

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.mainThread

@SuppressLint("ViewConstructor")
class InChatContactAndGroupStatusView(context: Context) : FrameLayout(context) {
    /**
     * Side of each avatar square in pixels; half of it is also the horizontal step between
     * avatars.
     */
    private val IMAGE_HEIGHT = getDp(40)
    /**
     * Upper limit on how many members get an avatar.
     */
    private val MAX_AVATAR_SIZE = 4
    private var phoneOrEmailText: String = ""
    private var membersCountText: String = ""
    private val paintJoinInChat: TextPaint = PaintManager.getPainJoinInChat()
    private val paintGroupProgress: TextPaint = PaintManager.getPainGroupProgressInChat()
    private var hasTopLine: Boolean = false
    private var imageView: AvatarImageView? = null
    private var imageViewList: MutableList<AvatarImageView?> = mutableListOf()
    /**
     * Bounding box of the laid-out avatar row, recomputed on each layout; with no avatars it
     * equals the slot 0 square.
     */
    private var imageViewListRect: Rect = Rect()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        this.setBackgroundResource(ColorsManger.background_color)
        paintGroupProgress.apply {
            color = ContextCompat.getColor(context, ColorResources.color_black)
        }
        linePaint.apply {
            color = ContextCompat.getColor(context, ColorResources.color_light_gray1)
            strokeWidth = getDp(0.7f).toFloat()
        }
    }

    private fun clearImageViewList() {
        imageViewList.forEach { view ->
            view?.let {
                it.removeFromSuperview()
            }
        }
        imageViewList.clear()
        imageViewList = mutableListOf()
    }

    private fun createDefaultImageView() {
        removeDefaultImageView()
        imageView = createImageView()
    }

    private fun drawItem(canvas: Canvas?) {
        canvas ?: return
        drawSingleView(canvas)
        if (hasTopLine.not()) return
        // Offsetting by half the stroke width keeps the whole stroke inside the top edge instead
        // of half of it being clipped.
        canvas.drawLine(0f, linePaint.strokeWidth * 0.5f, width.toFloat(), linePaint.strokeWidth * 0.5f, linePaint)
    }

    private fun drawSingleView(canvas: Canvas) {
        val width = this.width
        val height = this.height
        val xPos: Float
        val yPos: Float
        val rect = Rect()

        paintJoinInChat.getTextBounds(phoneOrEmailText, 0, phoneOrEmailText.length, rect)
        // The baseline sits at (height + text height) / 2, which centres the glyph box vertically.
        // For example, a height of 100 and text bounds 20 high give a baseline of 60.
        yPos = height - ((height - rect.height()) / 2f)
        xPos = ((width - rect.width()) / 2f)

        canvas.drawText(phoneOrEmailText, xPos, yPos, paintJoinInChat)
    }

    // Avatars overlap by half their size, vertically centered in the view
    private fun getImageViewRect(index: Int): Rect {
        val rect = Rect().apply {
            // Example: with 40dp avatars, index 2 starts at 2 × 20dp + 12dp = 52dp and overlaps
            // index 1 by 20dp.
            left = index * (IMAGE_HEIGHT / 2) + getDp(12)
            top = (height - IMAGE_HEIGHT) / 2
            right = left + IMAGE_HEIGHT
            bottom = top + IMAGE_HEIGHT
        }
        return rect
    }

    private fun layoutImageView(index: Int) {
        val rect = getImageViewRect(index)
        imageViewList[index]?.layout(rect.left, rect.top, rect.right, rect.bottom)
    }

    private fun layoutImageViewListRect() {
        if (imageViewList.isEmpty()) {
            imageViewListRect = getImageViewRect(0)
            return
        }

        // Each avatar is laid out first, because the box below reads the children's resulting
        // bounds.
        imageViewList.forEachIndexed { index, _ ->
            layoutImageView(index)
        }

        // The box takes left, top and bottom from the first avatar and right from the last; a null
        // entry counts as 0.
        imageViewListRect.apply {
            this.left = imageViewList[0]?.left ?: 0
            this.top = imageViewList[0]?.top ?: 0
            this.right = imageViewList[imageViewList.lastIndex]?.right ?: 0
            this.bottom = imageViewList[0]?.bottom ?: 0
        }
    }

    private fun measureImageViewListRect() {
        // AT_MOST allows an avatar to measure smaller, but layoutImageView still forces the full
        // IMAGE_HEIGHT square.
        imageViewList.forEachIndexed { _, avatarImageView ->
            avatarImageView?.measure(MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST))
        }
    }

    private fun removeDefaultImageView() {
        imageView?.let {
            it.removeFromSuperview()
        }
    }

    /**
     * Discards the previous avatars and recreates the default image view. It then creates one
     * avatar for each of the first min(size, MAX_AVATAR_SIZE) members, so 6 members give 4
     * avatars. Each avatar loads from the member's first contact identifire when that contact list
     * is non-empty, otherwise from memberJid.
     */
    fun createAndLoadAvatar(members: List<GroupMember>?) {
        mainThread {
            clearImageViewList()
            createDefaultImageView()

            // With no members, only the default image view remains, and the layout pass still runs
            // to place it.
            if (members == null || members.isEmpty()) {
                requestLayout()
                return@mainThread
            }

            val ls = if (members.size > MAX_AVATAR_SIZE) MAX_AVATAR_SIZE else members.size

            createDefaultImageView()

            for (i in 0 until ls) {
                imageViewList.add(createImageView())
                // Each avatar is appended before loading, so index i in imageViewList matches
                // member i.
                if (members[i].contactNumber == null || members[i].contactNumber?.contacts.isNullOrEmpty()) {
                    imageViewList[i]?.loadAvatar(members[i].memberJid)
                } else {
                    imageViewList[i]?.loadAvatar(members[i].contactNumber?.contacts?.get(0)!!.identifire)
                }

            }

            requestLayout()
        }
    }

    fun createImageView(): AvatarImageView {
        val avatarImageView = AvatarImageView(context)
        avatarImageView.apply {
            avatarSizeType = AvatarSizeType.SMALL
            defaultImageResId = DrawableIds.ic_default_contact_avatar
        }
        // The default avatar drawable is decoded again on every call.
        val bitmap = BitmapFactory.decodeResource(context.resources, DrawableIds.ic_default_contact_avatar)
        imageView?.setBitmapToView(bitmap)
        avatarImageView.setBackgroundResource(0)
        // Adding the avatar as a child is what makes measure and layout reach it; the caller
        // decides whether it joins imageViewList.
        addView(avatarImageView)

        return avatarImageView
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The children are drawn first, so the text and divider painted afterwards appear on top
        // of the avatars.
        super.dispatchDraw(canvas)
        drawItem(canvas)
    }

    fun getHasTopLine(): Boolean {
        return hasTopLine
    }

    fun getMembersCountText(): String {
        return membersCountText
    }

    fun getPhoneOrEmailText(): String {
        return phoneOrEmailText
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawItem(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The default image view occupies slot 0, the same square as the first avatar in the list.
        val rect = getImageViewRect(0)
        imageView?.layout(rect.left, rect.top, rect.right, rect.bottom)
        layoutImageViewListRect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The spec sizes are used whatever the spec mode, so this view takes the full size offered
        // by its parent.
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)

        imageView?.measure(MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST))
        measureImageViewListRect()

        this.setMeasuredDimension(w, h)
    }

    fun setHasTopLine(value: Boolean) {
        hasTopLine = value
        invalidate()
    }

    fun setMembersCountText(value: String) {
        membersCountText = value
        invalidate()
    }

    /**
     * Only invalidate is needed because the text affects drawing, not the size or placement of any
     * child.
     */
    fun setPhoneOrEmailText(value: String) {
        phoneOrEmailText = value
        invalidate()
    }

    fun showOrHide(isShow: Boolean) {
        // GONE also removes the view from its parent's layout, whereas INVISIBLE would keep its
        // space.
        val visibility = if (isShow) View.VISIBLE else View.GONE
        this.visibility = visibility
    }
}
