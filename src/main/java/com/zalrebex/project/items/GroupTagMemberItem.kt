/*
 * Draws one group-member row: a fixed-size avatar at the left, the member's name beside it, and a
 * thin divider under the name unless the row is last. Children are placed by hand: onMeasure sizes
 * them, onLayout positions them through the two rect getters, and onDraw starts the divider at the
 * name's laid-out left edge. configure sets the text, color and avatar, and stores the last-row
 * flag that onDraw checks.
 */
package com.zalrebex.project.items

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.utils.AvatarImageView

class GroupTagMemberItem @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, set, defStyleAttr) {
    var avatarImageView: AvatarImageView? = null
    var nameTextView: TextView? = null

    var linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Divider stroke thickness in pixels; onDraw also raises the line by this amount from the
     * bottom edge.
     */
    private val LINE_WIDTH = getDp(0.02f)
    private val AVATAR_SIZE = getDp(42)
    var position = 0
    var isLast = false

    init {
        setBackgroundResource(DrawableIds.group_tag_item_background_dr)
        linePaint.strokeWidth = LINE_WIDTH
        linePaint.color = ContextCompat.getColor(context, ColorResources.group_tag_item_divider_color)

        createAvatarImageView()
        createNameTextView()
    }
    private fun createAvatarImageView() {
        avatarImageView = AvatarImageView(getContext()).apply {
            defaultImageResId = DrawableIds.ic_default_contact_avatar
        }
        addView(avatarImageView)
    }
    private fun createNameTextView() {
        nameTextView = TextView(getContext())
        addView(nameTextView)
    }

    /**
     * Recomputed on every read: 16dp from the left and centered in the current height, e.g. a
     * 100px row with a 42px avatar gives top 29 and bottom 71.
     */
    private val avatarImageViewRect: Rect
        get() = Rect().apply {
            left = getDp(16)
            top = (height - AVATAR_SIZE) / 2
            right = left + AVATAR_SIZE
            bottom = top + AVATAR_SIZE
        }

    /**
     * Sits 16dp right of the avatar's laid-out right edge, is centered vertically, and takes the
     * name view's current width and height, so the avatar must be laid out before this is read.
     */
    private val nameTextViewRect: Rect
        get() = Rect().apply {
            left = (avatarImageView?.right ?: 0) + getDp(16)
            top = (height - (nameTextView?.height ?: 0)) / 2
            right = left + (nameTextView?.width ?: 0)
            bottom = top + (nameTextView?.height ?: 0)
        }

    fun configure(member: GroupMember, position: Int, color: Int, isLast: Boolean = false) {
        this.position = position
        this.isLast = isLast

        nameTextView?.setTextColor(color)
        nameTextView?.text = member.displayName.toString()
        // The avatar is keyed by the contact's full number when there is one, otherwise by the
        // member's jid.
        if (member.contactNumber?.fullNumber != null) {
            avatarImageView?.loadAvatar(
                member.contactNumber?.fullNumber,
                false
            )
        } else {
            avatarImageView?.loadAvatar(member.memberJid, false)
        }

    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isLast) {
            return
        }
        canvas.save()

        val startX = (nameTextView?.left ?:0).toFloat()
        val startY = height.toFloat() - LINE_WIDTH
        val stopX = width.toFloat()
        val stopY = height.toFloat() - LINE_WIDTH

        canvas.drawLine(startX, startY, stopX, stopY, linePaint)

        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // super.onLayout first gives each child its measured size, so the rect getters read this
        // pass's sizes; the avatar is placed before the name because the name's rect depends on
        // avatarImageView.right.
        super.onLayout(changed, left, top, right, bottom)

        val avatarRect = avatarImageViewRect
        avatarImageView?.layout(avatarRect.left, avatarRect.top, avatarRect.right, avatarRect.bottom)

        val nameRect = nameTextViewRect
        nameTextView?.layout(nameRect.left, nameRect.top, nameRect.right, nameRect.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The avatar is measured to its fixed square; the name may take at most the row's width
        // after the avatar and its gap, and its own height.
        val avatarRect = avatarImageViewRect
        avatarImageView?.measure(MeasureSpec.makeMeasureSpec(avatarRect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(avatarRect.height(), MeasureSpec.EXACTLY))

        val nameRect = nameTextViewRect
        // The width limit is clamped at zero so a row narrower than the avatar and gap still gives
        // a valid spec; with UNSPECIFIED height the name's previous height is only a hint.
        nameTextView?.measure(MeasureSpec.makeMeasureSpec(maxOf(measuredWidth - avatarRect.right - getDp(16), 0), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(nameRect.height(), MeasureSpec.UNSPECIFIED))
    }
}
