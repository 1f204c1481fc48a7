package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

/**
 * The background behind a text label's letters, chosen in the text editor; a transparent colour
 * means no background.
 */
class BackgroundColorSpan(color: Int) : android.text.style.BackgroundColorSpan(color)
