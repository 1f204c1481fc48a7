/*
 * Fixed-height group member row with an avatar, a one-line name and a checkbox, each placed by
 * hand in onLayout and mirrored for right-to-left. configureItem fills the row from a GroupMember
 * and stores its position. Clicks on the row or the checkbox report that position to the delegate.
 * onMeasure must run before layout, because the name's height spec comes from a StaticLayout built
 * there.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.screens.utils.NameTextView
import com.zalrebex.project.screens.widget.CustomCheckBox

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds

class GroupMemberItemView(mContext: Context) : FrameLayout(mContext) {

    private val avatarImageView = AvatarImageView(context)
    private val nameTextView = NameTextView(context).apply {
        setLayoutDirection(LAYOUT_DIRECTION_LTR)
    }
    /**
     * Read once at construction, so later direction changes do not move existing rows.
     */
    private var isRtl = OrientationManager.isRtl
    private var position = 0
    /**
     * Set by createLayout in onMeasure. Reading it before the first measure throws.
     */
    private lateinit var staticLayout: StaticLayout

    var delegate: GroupMamberItemViewDelegate? = null
    val checkBox = CustomCheckBox(mContext)

    private var avatarSize: Int = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
    private val itemHeight: Int = getDp(52)
    private val leftRightMargin: Int = getDp(18)

    init {
        avatarImageView.avatarSizeType = AvatarSizeType.SMALL
        avatarImageView.defaultImageResId = DrawableIds.chat_default_avatar

        setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        addView(avatarImageView)
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.contact_info_functional_button_text_size))
        nameTextView.ellipsize = TextUtils.TruncateAt.END
        nameTextView.maxLines = 1
        nameTextView.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        checkBox.hasBackGround = false
        checkBox.setCheked(false)

        // A checkbox tap reports the same click as the row. The checked state itself comes from
        // the item in configureItem.
        checkBox.setOnClickListener {
            delegate?.onItemClick(position, this)
        }
        addView(checkBox)

        addView(nameTextView)
        setOnClickListener {
            delegate?.onItemClick(position, this)
        }
    }


    /**
     * Lays the name out at the full row width only to read its height. Returns true in every case.
     */
    private fun createLayout(width: Int, view: TextView): Boolean {
        staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(view.text, 0, view.text.length, view.paint, width).build()
        } else {
            StaticLayout(view.text, 0, view.text.length, view.paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        }
        return true
    }

    fun configureItem(position: Int, item: GroupMember) {
        this.position = position
        avatarImageView.loadAvatar(item.number, false)
        nameTextView.email = item.contactNumber?.email
        nameTextView.number = item.contactNumber?.number
        checkBox.setCheked(item.isChecked)
        nameTextView.invalidateName()
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // After super, every child is repositioned by hand, so FrameLayout gravity does not decide
        // placement.
        super.onLayout(changed, left, top, right, bottom)

        if (isRtl) {
            // In RTL the checkbox is vertically centered at the left margin, the avatar sits at
            // the right margin, and the name ends just left of the avatar.
            checkBox.layout(leftRightMargin, (measuredHeight - checkBox.measuredHeight) / 2, leftRightMargin + checkBox.measuredWidth, (measuredHeight - checkBox.measuredHeight) / 2 + checkBox.measuredHeight);
            avatarImageView.layout(measuredWidth - avatarImageView.measuredWidth - leftRightMargin, (measuredHeight - avatarImageView.measuredHeight)/2 - getDp(1), measuredWidth - leftRightMargin, (measuredHeight - avatarImageView.measuredHeight)/2 + avatarImageView.measuredHeight + getDp(1));
            nameTextView.layout(measuredWidth - (avatarImageView.measuredWidth + leftRightMargin + nameTextView.measuredWidth) - leftRightMargin, (measuredHeight - nameTextView.measuredHeight)/2, measuredWidth - avatarImageView.measuredWidth - leftRightMargin - getDp(2), (measuredHeight - nameTextView.measuredHeight)/2 + nameTextView.measuredHeight + getDp(2));
        } else {
            // In LTR the avatar starts 2dp from the top. The checkbox runs from 11dp to 41dp,
            // which centers it in the 52dp row. The name sits one margin from each, vertically
            // centered on the avatar.
            avatarImageView.layout(leftRightMargin, getDp(2), avatarSize + leftRightMargin, avatarSize + getDp(2));
            checkBox.layout(measuredWidth - getDp(30) - leftRightMargin, getDp(11), measuredWidth - leftRightMargin, getDp(41));
            nameTextView.layout(leftRightMargin * 2 + avatarSize, getDp(2) + (avatarSize - nameTextView.measuredHeight)/2, measuredWidth - getDp(30) - leftRightMargin * 2, getDp(2) + (avatarSize - nameTextView.measuredHeight)/2 + nameTextView.measuredHeight);
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        avatarImageView.measure(
                MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.AT_MOST)
        )
        checkBox.measure(
                MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.AT_MOST)
        )

        createLayout(width, nameTextView)
        nameTextView.measure(
                MeasureSpec.makeMeasureSpec(width-(leftRightMargin*4 + avatarSize + getDp(30)), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(staticLayout.height, MeasureSpec.AT_MOST)
        )

        // The height is fixed at 52dp regardless of the parent's spec.
        setMeasuredDimension(width, itemHeight)
    }


    interface GroupMamberItemViewDelegate {
        fun onItemClick(position: Int, view: GroupMemberItemView)
    }
}
