/*
 * Keeps each conversation's unsent draft and turns it back into styled text for the input field.
 * On save, the typed text gets tagPrefix and the group member tag ranges appended, but only when
 * the tag chooser for that conversation holds tags. On load, that suffix is split off, HTML and
 * emoji markup are turned into spans, and the tags can be rebuilt and coloured again. A draft
 * placed in incompleteText is used once by the next load and then cleared.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.graphics.Paint
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.utils.ProjectUtils

object DraftTextManager {
    /**
     * One-shot pending draft. When it is non-empty it replaces the conversation's stored draft on
     * the next load and is then reset to empty.
     */
    var incompleteText: String = ""
    private const val tagPrefix = "\n\n\\tg"

    /**
     * Returns an empty builder when the conversation is missing, its jid is empty, or context is
     * null. If fmi is null or the parsed HTML is empty, emoji are not replaced and the earlier
     * builder is returned.
     */
    fun getIncompleteText(conversation: Conversation?, context: Context?, fmi: Paint.FontMetricsInt?, shouldSetGroupMemberTags: Boolean = false): Editable {
        var spannable = SpannableStringBuilder()
        if (conversation != null && conversation.conversationJid != "" && context != null) {
            val string = getConversationText(conversation)
            // parseEmojisResult fills spannable. When it reports failure, the plain draft string
            // is used instead.
            if (!SmileGetterItem.parseEmojisResult(string, spannable) && string !== "") {
                spannable = SpannableStringBuilder(string)
            }
            val mediaGetter = SmileGetterItem(context.resources, false)
            val spanned = Html.fromHtml(spannable.toString(), mediaGetter, null)
            setCentredSpan(spannable.length, spanned)
            if (spanned.isNotEmpty() && fmi != null) {
                Emoji.replaceEmoji(spanned, fmi, ProjectUtils.dpToPx(18), false, true)
                spannable = SpannableStringBuilder(spanned)
            }
            if (shouldSetGroupMemberTags) {
                setGroupMembersTagsIfNedded(conversation, spannable)
            }
        }
        return spannable
    }

    /**
     * Rebuilds the tag models from the tags stored in the draft and colours them in the text, but
     * only if at least one tag model results. Nothing happens if the chooser map has no entry for
     * this conversation.
     */
    private fun setGroupMembersTagsIfNedded(conversation: Conversation, spannable: Editable) {
        GroupMemberTagChooseViewController.map.get(conversation)?.tagModelsArray =
            GroupMemberTagChooseViewController.map.get(conversation)?.getGroupMembersTagModels(getGroupMembersTagsString(conversation)) ?: arrayListOf()
        if (GroupMemberTagChooseViewController.map.get(conversation) != null && GroupMemberTagChooseViewController.map.get(conversation)!!.tagModelsArray.size > 0) {
            GroupMemberTagChooseViewController.map.get(conversation)?.apply { setTagsColors(spannable) }
        }
    }

    /**
     * Removes the tag suffix. For example, a draft "hi" + tagPrefix + "X" has tag string "X", so
     * splitting on tagPrefix + "X" leaves "hi". A draft without tagPrefix is returned as it is.
     */
    private fun getDraftText(conversation: Conversation): String? {
        conversation.incompleteText?.let {
            if (it.contains(tagPrefix)) {
                val sab = "$tagPrefix${getGroupMembersTagsString(conversation)}"
                val list = conversation.incompleteText?.split(sab)
                if (list == null || list.isEmpty()) {
                    return conversation.incompleteText
                } else {
                    return list[0]
                }
            } else {
                return conversation.incompleteText
            }
        }
        return conversation.incompleteText
    }

    /**
     * Returns the text after the first tagPrefix, or "" when there is no draft or no prefix.
     */
    private fun getGroupMembersTagsString(conversation: Conversation): String {
        val list = conversation.incompleteText?.split(tagPrefix)
        return if (list == null || list.size <= 1) {
            ""
        } else {
            list[1]
        }
    }

    private fun getConversationText(conversation: Conversation): String {
        // The pending text is copied onto the conversation and cleared before it is returned. It
        // is returned as it is, without the tag suffix being removed.
        return if (incompleteText != "") {
            val text = incompleteText
            conversation.incompleteText = text
            incompleteText = ""
            text
        } else {
            getDraftText(conversation) ?: ""
        }
    }

    /**
     * Saves nothing if any argument is null or the jid is empty. Empty text is still saved, and
     * never gets a tag suffix.
     */
    fun saveIncompleteAndDraftText(charSequence: CharSequence?, conversation: Conversation?, presenter: IConversationPresenter?) {
        if (charSequence != null && conversation != null && conversation.conversationJid != "" && presenter != null) {
            var text = charSequence.toString()
            if (text != "") {
                val tagModelsSize = GroupMemberTagChooseViewController.map[conversation]?.tagModelsArray?.size ?: 0
                if (tagModelsSize > 0) {
                    text = "$text$tagPrefix${GroupMemberTagChooseViewController.map[conversation]?.getTagRanges()}"
                }
            }
            presenter.saveIncompleteAndDraftText(conversation, text)
        }
    }
}
