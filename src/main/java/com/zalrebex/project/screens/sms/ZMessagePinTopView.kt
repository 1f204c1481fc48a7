package com.zalrebex.project.screens.sms

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.sms.ZangiMessage

/**
 * The bar over a conversation that shows one pinned message: a column of bars telling how many
 * messages are pinned and which one is shown, the "pinned message" title and the message text.
 */
class ZMessagePinTopView(context: Context) : LinearLayout(context) {

    private val countIndicatorView = ZMessagePinCountIndicatorView(context)
    private val titleView = TextView(context)
    private val contentView = TextView(context)
    private var currentPosition = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, HEIGHT)
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        setPadding(12.getDp(), 6.getDp(), 12.getDp(), 6.getDp())

        addView(countIndicatorView, LayoutParams(2.getDp(), LayoutParams.MATCH_PARENT))

        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        val textsParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        textsParams.marginStart = 8.getDp()
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        titleView.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        titleView.setText(StringResourceIds.pinned_message_text)
        titleView.maxLines = 1
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        contentView.maxLines = 1
        contentView.ellipsize = TextUtils.TruncateAt.END
        texts.addView(titleView)
        texts.addView(contentView)
        addView(texts, textsParams)
    }

    fun setContentString(content: String) {
        contentView.text = content
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    fun setCount(count: Int, position: Int) {
        countIndicatorView.setCount(count, position)
    }

    /**
     * Messages with no text show only the title.
     */
    fun configureView(message: ZangiMessage) {
        contentView.visibility = if (TextUtils.isEmpty(message.msg)) GONE else VISIBLE
    }

    companion object {
        val HEIGHT = 48.getDp()
    }
}
