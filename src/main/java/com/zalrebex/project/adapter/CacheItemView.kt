/*
 * A fixed-height list row that places an avatar, an optional group badge, a name label, a
 * cache-size label, a progress spinner and a bottom divider by hand. The constructor builds the
 * children once; onMeasure sizes each one from the dp constants and the cache label's painted text
 * size, then onLayout picks a mirrored placement from isRTL. Both passes read the group icon's
 * visibility to decide how wide the name may be, so toggling that icon needs a new measure and
 * layout. The row's measured height is always VIEW_HEIGHT, whatever the parent offers.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getPx
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.ZProgressBar

/**
 * isRTL must be non-null: it is unwrapped with !! during construction and again on every layout
 * pass.
 */
class CacheItemView(var _context: Context, var isRTL: Boolean?) : FrameLayout(_context) {
    /**
     * Pixel sizes are computed once per instance from getDp; LINE_HEIGHT comes from getPx instead.
     */
    val IMAGE_SIZE: Int = getDp(40)
    val ICON_SIZE: Int = getDp(15)
    val MARGIN: Int = getDp(16)
    val VIEW_HEIGHT: Int = getDp(50)
    val LINE_HEIGHT: Int = getPx(1)

    var avatar: AvatarImageView? = null
    var groupIcon: AvatarImageView? = null
    var userName: TextView? = null
    var cacheSize: SimpleTextView? = null
    var line: View? = null

    var progress: ZProgressBar? = null

    /**
     * Children are added in this order, and FrameLayout draws them in that order, so the progress
     * bar draws over the labels and the divider draws last.
     */
    init {
        setBackground(ContextCompat.getDrawable(_context, DrawableIds.list_item_or_button_click_riple_hover))
        createAvater()
        createGroupIcon()
        createUserNameText()
        createCacheSize()
        createProgressBar()

        createLine()
    }

    fun createAvater() {
        avatar = AvatarImageView(_context).apply {
            setId(ResourceIds.cache_avatar)
        }
        addView(avatar)
    }

    fun createCacheSize() {
        cacheSize = SimpleTextView(_context).apply { setId(ResourceIds.cache_size) }
        // The label starts hidden with the clear-cache text, but its painted width and height
        // still drive how the name is measured and placed while it is GONE.
        cacheSize?.text = _context.getResources().getString(StringResourceIds.clear_cache)
        cacheSize?.textColor = (ContextCompat.getColor(_context, ColorsManger.app_main_blue_color))
        cacheSize?.setVisibility(View.GONE)
        cacheSize?.isElipSizeEnd = false
        // The configured FONT_SCALE_SIZE (default 1) scales the size, and the result is truncated
        // to Int: a scale of 1.3 gives 20.8, stored as 20. The name label keeps the float.
        cacheSize?.textSize = ((16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toInt())
        cacheSize?.typeface = Typeface.SANS_SERIF
        addView(cacheSize)
    }

    fun createGroupIcon() {
        groupIcon = AvatarImageView(_context).apply {
            setId(ResourceIds.cache_group_icon)
        }
        groupIcon?.setVisibility(View.GONE)
        groupIcon?.imageResource = DrawableIds.group_icon
        addView(groupIcon)
    }

    fun createLine() {
        line = View(_context).apply {
            setBackgroundColor(ContextCompat.getColor(_context, ColorsManger.divider_color))
        }
        addView(line)
    }

    fun createProgressBar() {
        progress = ZProgressBar(_context).apply {
            setId(ResourceIds.cache_progress_adapter)
        }
        addView(progress)
    }
    fun createUserNameText() {
        userName = TextView(_context).apply {
            setId(ResourceIds.cache_name)
            setGravity(Gravity.CENTER_VERTICAL)
            setTextColor(ContextCompat.getColor(_context, ColorsManger.primary_text_color_in_settings_page))
            setTextSize((16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toFloat())
            setTypeface(Typeface.SANS_SERIF)
            setSingleLine(true)
            includeFontPadding = false
            ellipsize = TextUtils.TruncateAt.END
            maxWidth = getDp(400)
        }
        // Each branch assigns gravity twice. The second value replaces the first and also the
        // CENTER_VERTICAL set above, so the label ends with RIGHT for RTL and LEFT otherwise.
        if (isRTL!!) {
            userName?.gravity = Gravity.END
            userName?.gravity = Gravity.RIGHT
        } else {
            userName?.gravity = Gravity.START
            userName?.gravity = Gravity.LEFT

        }
        addView(userName)
    }

    // Layout used for right-to-left: avatar on the right, cache size on the left.
    fun isLeft(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // If MARGIN were 16 and IMAGE_SIZE 40 pixels, a 360-wide row would put the avatar at x
        // 304..344 and y 5..45 in a 50-high row.
        val width = right - left
        var l = width - MARGIN - IMAGE_SIZE
        var t = (VIEW_HEIGHT - IMAGE_SIZE) / 2
        var r = width - MARGIN
        var b = t + IMAGE_SIZE
        avatar?.layout(l, t, r, b)

        // The group icon sits one MARGIN to the left of the avatar and is centred vertically.
        t = (VIEW_HEIGHT - ICON_SIZE) / 2
        b = t + ICON_SIZE
        l = width - MARGIN * 2 - IMAGE_SIZE - ICON_SIZE
        r = width - MARGIN * 2 - IMAGE_SIZE

        groupIcon?.layout(l, t, r, b)
        // The text top is centred on the cache label's painted height. The name then gets 2dp more
        // above and 6dp more below.
        t = (VIEW_HEIGHT - (cacheSize?.getTextHeightPaint() ?: 0)) / 2
        if (groupIcon?.getVisibility() == View.GONE) {
            // The name runs from just past the cache label to the avatar's margin. With the icon
            // visible, its right edge moves in by ICON_SIZE to the icon's left edge.
            userName?.layout(MARGIN * 2 + cacheSize!!.getTextWidthPaint(), t - getDp(2), width - (MARGIN * 2 + IMAGE_SIZE), t + cacheSize!!.getTextHeightPaint() + getDp(6))
        } else {
            userName?.layout(MARGIN * 2 + cacheSize!!.getTextWidthPaint(), t - getDp(2), width - (MARGIN * 2 + IMAGE_SIZE) - ICON_SIZE, t + cacheSize!!.getTextHeightPaint() + getDp(6))
        }
        cacheSize?.layout(MARGIN, t, MARGIN + cacheSize!!.getTextWidthPaint(), t + cacheSize!!.getTextHeightPaint() + getDp(2))
        // The spinner is a VIEW_HEIGHT square on the same side as the cache label, overlapping it.
        progress?.layout(MARGIN, 0, MARGIN + VIEW_HEIGHT, VIEW_HEIGHT)

        // The divider starts 2 px above VIEW_HEIGHT and ends LINE_HEIGHT below it.
        line?.layout(0, VIEW_HEIGHT - getPx(2), width, VIEW_HEIGHT + LINE_HEIGHT)
    }

    // Layout used for left-to-right: avatar on the left, cache size on the right.
    fun isRight(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        var l: Int
        var t = (VIEW_HEIGHT - IMAGE_SIZE) / 2
        l = MARGIN
        var r = l + IMAGE_SIZE
        var b = t + IMAGE_SIZE
        avatar?.layout(l, t, r, b)

        // This mirrors isLeft: the group icon sits one MARGIN right of the avatar.
        l = MARGIN * 2 + IMAGE_SIZE
        t = (VIEW_HEIGHT - ICON_SIZE) / 2
        r = l + ICON_SIZE
        b = t + ICON_SIZE
        groupIcon?.layout(l, t, r, b)

        t = (VIEW_HEIGHT - cacheSize!!.getTextHeightPaint()) / 2
        if (groupIcon?.getVisibility() == View.GONE) {
            l = MARGIN * 2 + IMAGE_SIZE
            userName?.layout(l, t - getDp(2), width - MARGIN * 2 + IMAGE_SIZE - cacheSize?.getTextWidthPaint()!! - getDp(30), t + cacheSize!!.getTextHeightPaint() + getDp(6))
        } else {
            // With the icon showing, the name starts after the icon plus a 5dp gap.
            l = MARGIN * 2 + IMAGE_SIZE + ICON_SIZE + getDp(5)
            userName?.layout(l, t - getDp(2), width - MARGIN * 2 + IMAGE_SIZE - ICON_SIZE - getDp(10) - cacheSize?.getTextWidthPaint()!!, t + cacheSize!!.getTextHeightPaint() + getDp(6))
        }
        // getDp(16) matches MARGIN, so the label's width equals its painted text width, aligned
        // against the right margin.
        cacheSize?.layout(width - getDp(16) - cacheSize?.getTextWidthPaint()!!, t, width - MARGIN, t + cacheSize!!.getTextHeightPaint() + getDp(2))
        progress?.layout(width - MARGIN - VIEW_HEIGHT, 0, width - MARGIN, VIEW_HEIGHT)
        line?.layout(0, VIEW_HEIGHT - getPx(2), width, VIEW_HEIGHT + LINE_HEIGHT)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only left and right are used, to get the width. Children are placed in this view's own
        // coordinates.
        if (isRTL!!) isLeft(changed, left, top, right, bottom) else isRight(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        avatar?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY))
        groupIcon?.measure(MeasureSpec.makeMeasureSpec(ICON_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ICON_SIZE, MeasureSpec.EXACTLY))
        cacheSize?.measure(MeasureSpec.makeMeasureSpec(cacheSize!!.getTextWidthPaint(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(cacheSize!!.getTextHeightPaint(), MeasureSpec.AT_MOST))
        if (groupIcon?.getVisibility() == View.GONE) {
            // The name may be at most the width minus four margins, the avatar and the cache text.
            // For example, 360 − (64+40) − 100 gives 156, and less ICON_SIZE when the icon shows.
            userName?.measure(MeasureSpec.makeMeasureSpec(width - (MARGIN * 4 + IMAGE_SIZE) - (cacheSize?.getTextWidthPaint() ?: 0), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(cacheSize!!.getTextHeightPaint(), MeasureSpec.AT_MOST))
        } else {
            userName?.measure(MeasureSpec.makeMeasureSpec(width - (MARGIN * 4 + IMAGE_SIZE) - (cacheSize?.getTextWidthPaint() ?: 0) - ICON_SIZE, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(cacheSize!!.getTextHeightPaint(), MeasureSpec.AT_MOST))
        }
        progress?.measure(MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        line?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(LINE_HEIGHT, MeasureSpec.EXACTLY))

        // The width is taken from the spec size whatever its mode.
        setMeasuredDimension(width, VIEW_HEIGHT)
    }
}
