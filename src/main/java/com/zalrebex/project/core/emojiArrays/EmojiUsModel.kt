package com.zalrebex.project.core.emojiArrays

/**
 * One row of the emoji search table: a lower-case English name and the emoji it finds.
 */
class EmojiUsModel(val name: String, val code: String)
