package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.getDp
import com.zalrebex.project.utils.ConversationAdapterHelper

/**
 * The row a conversation shows above its first unread message: the date header when the day
 * changes there, then the "new unread messages" strip. A tap on the row removes it (the adapter
 * sets that listener).
 */
class UnreadInfoItem(context: Context, private val conversationAdapterHelper: ConversationAdapterHelper?) : LinearLayout(context) {

    private var mSectionNameByDate: TextView? = null
    private val unreadTextView = TextView(context)
    var position: Int = 0
        private set

    /**
     * The date header, built the first time it is needed; the adapter shows or hides it.
     */
    val sectionNameByDate: TextView
        get() {
            var section = mSectionNameByDate
            if (section == null) {
                section = TextView(context)
                section.background = ContextCompat.getDrawable(context, DrawableIds.conversation_item_time_layout_background)
                section.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
                section.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelOffset(DimensionIds.group_layout_text_size).toFloat())
                section.typeface = FontManager.fontHindVadodaraBold()
                section.gravity = Gravity.CENTER
                section.setPadding(getDp(8), getDp(2), getDp(8), getDp(2))
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.topMargin = getDp(7)
                addView(section, 0, params)
                mSectionNameByDate = section
            }
            return section
        }

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        unreadTextView.setText(StringResourceIds.new_unread_messages)
        unreadTextView.gravity = Gravity.CENTER
        unreadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        unreadTextView.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        unreadTextView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        unreadTextView.setPadding(0, getDp(6), 0, getDp(6))
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = getDp(7)
        params.bottomMargin = getDp(7)
        addView(unreadTextView, params)
    }

    fun configure(position: Int) {
        this.position = position
    }
}
