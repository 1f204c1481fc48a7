package com.zalrebex.project.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.utils.contactutils.ContactList

/**
 * One row of ZReactionMembersListAdapter: the member's avatar (filled by the adapter's image
 * loader), the member's name (the contact's display name, or the number when the member is not
 * a contact) and the emoji the member reacted with.
 */
class ZReactionMembersListItem(context: Context) : LinearLayout(context) {
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    val avatarImageView: ImageView = ImageView(context)
    private val nameView: TextView = TextView(context)
    private val emojiView: TextView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(16), dp(8), dp(16), dp(8))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(avatarImageView, LayoutParams(dp(40), dp(40)))
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        nameView.maxLines = 1
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(12) })
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        addView(emojiView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun configure(reaction: MessageReaction) {
        val number = reaction.userNumber
        val contact = ContactList.getContactByFullNumberOrEmail(number, null)
        nameView.text = contact?.displayName ?: number ?: ""
        emojiView.text = reaction.emoji ?: ""
    }
}
