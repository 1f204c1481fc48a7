package com.zalrebex.project.core.emojiArrays

import com.zalrebex.project.core.emojies.EmojiData

import java.util.Locale

/**
 * The emoji search table (emoji_us): every emoji of the picker under its Unicode character name,
 * e.g. "grinning face" for U+1F600. Sequences are named by their code points joined with spaces.
 */
class EmojiUS {
    fun getEmojiUS(): List<EmojiUsModel> {
        val result = ArrayList<EmojiUsModel>()
        for (page in EmojiData.dataColored) {
            for (emoji in page) {
                val names = ArrayList<String>()
                var i = 0
                while (i < emoji.length) {
                    val codePoint = emoji.codePointAt(i)
                    // Variation selectors and joiners carry no name of their own.
                    if (codePoint != 0xFE0F && codePoint != 0x200D) {
                        Character.getName(codePoint)?.let { names.add(it.lowercase(Locale.ENGLISH)) }
                    }
                    i += Character.charCount(codePoint)
                }
                if (names.isNotEmpty()) {
                    result.add(EmojiUsModel(names.joinToString(" "), emoji))
                }
            }
        }
        return result
    }
}
