package com.zalrebex.project.screens.sms

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager
import java.lang.ref.WeakReference

/**
 * The rounded panel of the message options menu: one 45dp row per entry, icon and title, or a
 * thin line for a DIVIDER entry. A tap on a row closes the menu and hands the entry to the
 * delegate.
 */
class ZConversationOptionsMenuContainer @JvmOverloads constructor(
    context: Context,
    var delegate: WeakReference<ZConversationOptionsMenuDelegate>? = null,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        val WIDTH = 250.getDp()
        private val ROW_HEIGHT = 45.getDp()
    }

    private val bgCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgCornerRectF = RectF()

    init {
        orientation = VERTICAL
        layoutDirection = if (OrientationManager.isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        bgCornerPaint.color = ContextCompat.getColor(context, ColorResources.reaction_menu_container_background_color)
        setWillNotDraw(false)
        isClickable = true
    }

    fun configure(list: MutableList<ZConversationOptionsMenuModel>) {
        removeAllViews()
        for (model in list) {
            if (model.type == ZOptionsMenuModelType.DIVIDER) {
                val line = View(context)
                line.setBackgroundColor(ContextCompat.getColor(context, ColorResources.conversationview_unread_message_divider_line_color))
                addView(line, LayoutParams(LayoutParams.MATCH_PARENT, 1.getDp()))
                continue
            }
            addView(createRow(model), LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT))
        }
    }

    private fun createRow(model: ZConversationOptionsMenuModel): View {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(16.getDp(), 0, 16.getDp(), 0)
        if (model.icon != -1) {
            val icon = ImageView(context)
            icon.setImageResource(model.icon)
            val iconParams = LayoutParams(24.getDp(), 24.getDp())
            iconParams.marginEnd = 16.getDp()
            row.addView(icon, iconParams)
        }
        val title = TextView(context)
        title.text = model.titleString
        title.maxLines = 1
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        title.setTextColor(ContextCompat.getColor(context, ColorResources.color_text_dark))
        row.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.setOnClickListener {
            ZConversationOptionsMenuManager.hide()
            delegate?.get()?.onItemClick(model)
        }
        return row
    }

    override fun onDraw(canvas: Canvas) {
        bgCornerRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(bgCornerRectF, 12.getDp().toFloat(), 12.getDp().toFloat(), bgCornerPaint)
        super.onDraw(canvas)
    }
}
