/*
 * Builds one row of the reaction member list: an avatar at the start, a vertical column with the
 * reactor's name above the reaction time, and the reaction emoji at the end. The init block
 * creates these children in a fixed order. configure fills them from a MessageReaction by looking
 * up the contact, formatting the timestamp and rendering the emoji. The name column's margins keep
 * its text clear of the avatar and the emoji, which are laid over the same FrameLayout.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.resources2.ColorResources

import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.setPaddingEnd
import com.zalrebex.project.core.setPaddingStart
import com.zalrebex.project.core.setPaddings
import com.zalrebex.project.utils.DateTimeUtils

import java.util.GregorianCalendar

internal class ZReactionSelectedMemberItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var avatarImageView : ImageView? = null
    var nameAndDateContainer : LinearLayout? = null
    var dateTextView : TextView? = null
    private var emojiTextView : TextView? = null
    private var numberTextView : TextView? = null


    /**
     * Used for both the avatar's size and the name column's margins, so changing it shifts both.
     */
    val avatarSize = 36.getDp()

    init {
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPaddings(6.getDp())
        layoutParams  = params
        // creating views
        createNameAndNumberContainer()
        // Added after the name column and before the avatar, so it draws above the column where
        // they overlap.
        createEmojiTextView()
        createAvatarImageView()

        this.setDefaultSelectableBackground()
    }

    private fun createDateTextView() {
        dateTextView = TextView(context)

        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dateTextView?.layoutParams = params
        params.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        dateTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        dateTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
        nameAndDateContainer?.addView(dateTextView)
    }

    private fun createEmojiTextView() {
        emojiTextView = TextView(context)

        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        emojiTextView?.layoutParams = params
        emojiTextView?.setPaddingEnd(3.getDp())

        emojiTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        emojiTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        // Empty until configure runs, so a newly created row shows no emoji.
        emojiTextView?.text = ""
        addView(emojiTextView)
    }

    private fun createNameAndNumberContainer() {
        nameAndDateContainer = LinearLayout(context)

        nameAndDateContainer?.orientation = LinearLayout.VERTICAL

        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With the 36 dp avatar this gives 44 dp at the start and 26 dp at the end, which leaves
        // room for the avatar and the end-aligned emoji.
        params.marginStart = avatarSize + 8.getDp()
        params.marginEnd = avatarSize - 10.getDp()
        params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        nameAndDateContainer?.layoutParams = params
        addView(nameAndDateContainer)
        // Name is added before date, so the date sits under the name in the vertical column.
        createNumberTextView()
        createDateTextView()
    }


    private fun createNumberTextView() {
        numberTextView = TextView(context)

        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        numberTextView?.layoutParams = params
        params.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        numberTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        numberTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        // Single line with an end ellipsis truncates long names inside the margin-bounded column
        // instead of wrapping them.
        numberTextView?.isSingleLine = true
        numberTextView?.ellipsize =  TextUtils.TruncateAt.END
        nameAndDateContainer?.addView(numberTextView)
    }

    fun configure(model: MessageReaction) {
        val contact = ContactNumberDao.getContactNumber(model.userNumber)

        // Falls back to the raw number when no contact is found for it.
        numberTextView?.text = contact?.displayName ?: model.userNumber

        val cal = GregorianCalendar()
        // reactionTime is treated as milliseconds since the epoch, the unit Date expects.
        cal.time = java.util.Date(model.reactionTime)
        val dateString = DateTimeUtils.getConversationTitleFriendlyOnlineDateString(context, cal)
        dateTextView?.text = dateString

        val result = IntArray(1)
        val emoji = model.emoji
        val fontMetricsInt = emojiTextView?.paint?.fontMetricsInt
        val text = Emoji.replaceEmoji(emoji, fontMetricsInt, false, 70.getDp(), result, true)
        // If the replacement comes back null or empty, the raw emoji string is shown as it is.
        emojiTextView?.text = if (TextUtils.isEmpty(text)) model.emoji else text
    }

    fun createAvatarImageView() {
        // left avatar view
        avatarImageView = ImageView(this.context)
        avatarImageView?.setPaddingStart(3.getDp())

        val params = LayoutParams(avatarSize, avatarSize)
        params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        avatarImageView?.layoutParams = LayoutParams(avatarSize, avatarSize)
        addView(avatarImageView)
    }

}
