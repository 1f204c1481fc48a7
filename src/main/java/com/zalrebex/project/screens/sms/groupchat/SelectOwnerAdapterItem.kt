/*
 * Renders one row of the owner-selection list: a small avatar, the member's name or number, a role
 * label and, while the item is loading, a looping Lottie animation. configureItem fills the
 * children from a SelectOwnerInfoItem. onMeasure gives each child its text size or a fixed size,
 * and onLayout places the children, mirrored by the RTL flag read at construction. The animation
 * view is built the first time it is needed and then stays a child, so measure and layout keep
 * room for it from then on. A click reports the position last given to configureItem to the
 * delegate.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.utils.ChatUtils

/**
 * The row implements the delegate interface only to forward clicks to the delegate passed in. The
 * adapter must call configureItem before the row is shown, since position starts at 0 and source
 * starts as null.
 */
class SelectOwnerAdapterItem(context: Context, private val delegate: SelectOwnerAdapterItemDelegate):
    ViewGroup(context), SelectOwnerAdapterItemDelegate {

    /**
     * This is the index reported on click, and each configureItem call overwrites it as the row is
     * reused.
     */
    var position: Int = 0
    /**
     * Holds the item last bound by configureItem, and stays null until the first call.
     */
    var source: SelectOwnerInfoItem? = null
    private val numberTextView = TextView(context)
    private val roleTextView = TextView(context)
    private val avatarImageView = AvatarImageView(context)
    private val itemHeight = getDp(52)
    private val numberTextViewLeftMargin = getDp(18)
    private val progressBarWidth = getDp(30)
    private val progressBarLeftMargin = getDp(10)
    private var _progressBar: LottieAnimationView? = null
    /**
     * Read once here, so a later change to OrientationManager.isRtl does not move this row's
     * children.
     */
    private val isRtl = OrientationManager.isRtl

    /**
     * The first read creates the animation view and adds it as a child, and it is never removed.
     * onMeasure and onLayout check _progressBar rather than visibility, so this first read is what
     * makes them reserve space for it.
     */
    private val progressBar: LottieAnimationView
        get() {
            if (_progressBar == null) {
                _progressBar = LottieAnimationView(context)
                _progressBar!!.setAnimation("blue_loading_animation.json")
                addView(_progressBar)
            }
            return _progressBar!!
        }

    init {
        numberTextView.textSize = 16.0f
        numberTextView.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        numberTextView.maxLines = 1
        numberTextView.ellipsize = TextUtils.TruncateAt.END
        addView(numberTextView)

        avatarImageView.avatarSizeType = AvatarSizeType.SMALL
        avatarImageView.defaultImageResId = DrawableIds.chat_default_avatar
        addView(avatarImageView)

        roleTextView.textSize = 14.0f
        roleTextView.setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
        roleTextView.maxLines = 1
        addView(roleTextView)

        // Reads the position field when the click happens, not when the listener is created, so a
        // reused row reports its current index.
        setOnClickListener {
            onItemClicked(position, this)
        }
        setDefaultSelectableBackground()
    }

    fun configureItem(position: Int, item: SelectOwnerInfoItem) {
        this.position = position
        this.source = item
        // An empty name shows the number instead.
        if (!TextUtils.isEmpty(item.name)) {
            numberTextView.text = item.name
        } else {
            numberTextView.text = item.number
        }
        // The avatar is loaded by extId when there is one, otherwise by number.
        val userExtId = item.extId
        if (userExtId != null) {
            avatarImageView.loadAvatar(userExtId)
        } else {
            avatarImageView.loadAvatar(item.number, false)
        }
        // Only MEMBER gets an empty label, and any other role shows the admin string.
        val role = if (item.role == MemberRole.MEMBER) "" else context?.getString(StringResourceIds.member_status_admin)
        roleTextView.text = role

        // A loading item reads progressBar and so creates the view. A non-loading item touches the
        // bar only if it already exists, so a row that never loads never creates one.
        if (item.isLoading) {
            progressBar.hidden(false)
            progressBar.loop(true)
            progressBar.playAnimation()
        } else if (_progressBar != null) {
            progressBar.hidden(true)
            progressBar.loop(false)
            progressBar.cancelAnimation()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // In RTL the avatar sits on the right edge and the role label on the left edge
        if (isRtl) {
            // Each child is centred by (measuredHeight - childHeight) / 2. The role frame then
            // reaches getDp(2) above and getDp(3) below its measured height.
            val roleTextViewTop = (measuredHeight - roleTextView.measuredHeight) / 2
            roleTextView.layout(0, roleTextViewTop - getDp(2), roleTextView.measuredWidth, roleTextViewTop + roleTextView.measuredHeight + getDp(3))

            if (_progressBar != null) {
                val progressBarTop = (measuredHeight - progressBar.measuredHeight) / 2
                // In RTL the bar sits one margin to the right of the role label.
                val progressBarLeft = roleTextView.measuredWidth + progressBarLeftMargin
                progressBar.layout(progressBarLeft, progressBarTop, progressBarLeft + progressBar.measuredWidth, progressBarTop + progressBar.measuredHeight)
            }

            val avatarImageViewTop = (measuredHeight - avatarImageView.measuredHeight) / 2
            val avatarImageViewLeft = measuredWidth - avatarImageView.measuredWidth
            avatarImageView.layout(avatarImageViewLeft, avatarImageViewTop, avatarImageViewLeft + avatarImageView.measuredWidth, avatarImageViewTop + avatarImageView.measuredHeight)

            val numberTextViewTop = (measuredHeight - numberTextView.measuredHeight) / 2
            // The left edge uses the measured text width, kept clear of the role label and the
            // animation, but the right edge stretches to the avatar, so the view may be wider than its text.
            val numberTextViewLeft = maxOf(
                measuredWidth - (avatarImageView.measuredWidth + numberTextViewLeftMargin + numberTextView.measuredWidth),
                roleTextView.measuredWidth + progressBarLeftMargin + if (_progressBar != null) (progressBar.measuredWidth + (progressBarLeftMargin * 2)) else 0
            )
            // Example with width 360, avatar 40, number margin 18, margin 10, role 50, bar 30 and
            // text 100: left = max(360 - (40 + 18 + 100), 50 + 10 + 30 + 20) = max(202, 110) =
            // 202, and right = 360 - 40 - 10 = 310.
            val numberTextViewRight = measuredWidth - avatarImageView.measuredWidth - progressBarLeftMargin
            numberTextView.layout(numberTextViewLeft, numberTextViewTop - getDp(1), numberTextViewRight, numberTextViewTop + numberTextView.measuredHeight + getDp(2))
        } else {
            // In LTR the avatar is pinned to the left edge and the role label to the right edge.
            val avatarImageViewTop = (measuredHeight - avatarImageView.measuredHeight) / 2
            avatarImageView.layout(0, avatarImageViewTop, avatarImageView.measuredWidth, avatarImageViewTop + avatarImageView.measuredHeight)

            val roleTextViewTop = (measuredHeight - roleTextView.measuredHeight) / 2
            val roleTextViewLeft = measuredWidth - roleTextView.measuredWidth
            roleTextView.layout(roleTextViewLeft, roleTextViewTop - getDp(2), roleTextViewLeft + roleTextView.measuredWidth, roleTextViewTop + roleTextView.measuredHeight + getDp(3))

            if (_progressBar != null) {
                val progressBarTop = (measuredHeight - progressBar.measuredHeight) / 2
                // The bar ends two margins before the role label. With width 360, role 50, bar 30
                // and margin 10, the bar spans 260 to 290, leaving 20 before the label starts at
                // 310.
                val progressBarLeft = measuredWidth - roleTextView.measuredWidth - progressBar.measuredWidth - (progressBarLeftMargin * 2)
                progressBar.layout(progressBarLeft, progressBarTop, progressBarLeft + progressBar.measuredWidth, progressBarTop + progressBar.measuredHeight)
            }

            val numberTextViewTop = (measuredHeight - numberTextView.measuredHeight) / 2
            val numberTextViewLeft = avatarImageView.measuredWidth + numberTextViewLeftMargin
            // The right edge stops one margin before the bar's slot: with the numbers above it is
            // 360 - 50 - 10 - 50 = 250, ten short of the bar. The left edge is the avatar width
            // plus numberTextViewLeftMargin.
            val numberTextViewRight = measuredWidth - roleTextView.measuredWidth - progressBarLeftMargin - if (_progressBar != null) (progressBar.measuredWidth + (progressBarLeftMargin * 2)) else 0
            numberTextView.layout(numberTextViewLeft, numberTextViewTop-getDp(1), numberTextViewRight, numberTextViewTop + numberTextView.measuredHeight +getDp(2))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The number view's height is exactly its text height plus getDp(5). onLayout centres it
        // using this height.
        numberTextView.measure(
            MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(
                ChatUtils.getTextHeight(
                    numberTextView.text.toString(),
                    numberTextView.paint
                ) + getDp(5),
                MeasureSpec.EXACTLY
            )
        )
        val avatarSize = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
        avatarImageView.measure(
            MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY)
        )

        // The role view is exactly its text width plus getDp(2) wide and its text height plus
        // getDp(4) high. onLayout uses that width to reserve the label's edge.
        roleTextView.measure(
            MeasureSpec.makeMeasureSpec(
                ChatUtils.getTextWidth(
                    roleTextView.text.toString(),
                    roleTextView.paint
                ) + getDp(2),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                ChatUtils.getTextHeight(
                    roleTextView.text.toString(),
                    roleTextView.paint
                ) + getDp(4),
                MeasureSpec.EXACTLY
            )
        )
        // The bar is measured only once it exists, even while it is hidden.
        if (_progressBar != null) {
            progressBar.measure(
                MeasureSpec.makeMeasureSpec(progressBarWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(progressBarWidth, MeasureSpec.EXACTLY)
            )
        }

        // The row height is always itemHeight, whatever the height spec says.
        setMeasuredDimension(widthMeasureSpec, itemHeight)
    }

    /**
     * Passes the click straight to the delegate given to the constructor.
     */
    override fun onItemClicked(position: Int, item: SelectOwnerAdapterItem) {
        delegate.onItemClicked(position, item)
    }
}
