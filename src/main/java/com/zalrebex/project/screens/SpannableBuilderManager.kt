/*
 * Builds SpannableStringBuilders in which text framed by marker characters becomes an underlined
 * ClickableSpan, with the markers removed from the result. Each method finds the first and last
 * marker in the original string and sets the span from the first marker up to, but not including,
 * the last. It then deletes the markers from a SpannableStringBuilder. Deleting characters shifts
 * span bounds automatically, so the span ends up covering exactly the framed words. The text must
 * contain exactly two of each marker it uses; with fewer, a -1 index reaches setSpan or replace.
 */
package com.zalrebex.project.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.resources2.StringResourceIds

/**
 * Stateless singleton; every call builds a new builder from the given text.
 */
object SpannableBuilderManager {

    private fun openBrowser(activity: Activity, url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)

        val packageManager = activity.packageManager
        // The intent is started only if some activity can handle it, which avoids
        // ActivityNotFoundException when no browser exists.
        if (packageManager != null && browserIntent.resolveActivity(packageManager) != null) {
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(browserIntent)
        }
    }

    // The text between the first and the last '@' becomes clickable; both markers are then removed.
    fun getManageStoragePermissionText(txt: String, action: () -> Unit = {}): SpannableStringBuilder {
        // Worked example: "Go to @Settings@ now" gives start 6 and end 15, so the span is [6,15).
        // Removing index 6 shifts it to [6,14), and removing the second '@' (now at 14) leaves "Go
        // to Settings now" with "Settings" clickable.
        var startTagIndex = -1
        var endTagIndex = -1
        var firstIndexNeedRemove = -1
        var secondIndexNeedRemove = -1

        // The loop runs through the whole string but keeps only the first match, because
        // startTagIndex is set just once.
        txt.forEachIndexed { index, c ->
            if (c == '@' && startTagIndex == -1) {
                startTagIndex = index
            }
        }
        // Scans backwards so that the first hit is the last '@'.
        for (i in txt.length-1 downTo  0) {
            if (txt[i] == '@') {
                endTagIndex = i
                break
            }
        }
        val spannableString = SpannableString(txt)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                action.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }

        }, startTagIndex, endTagIndex, 0)
        val builder = SpannableStringBuilder(spannableString)
        builder.forEachIndexed { index, c ->
                if (c == '@' && firstIndexNeedRemove == -1) {
                    firstIndexNeedRemove = index
                }
        }
        // The first '@' is at the span start, so deleting it only pulls the span end back by one.
        builder.replace(firstIndexNeedRemove, firstIndexNeedRemove + 1, "")
        // Found after the first deletion, so this is the closing marker at its shifted index. With
        // more than two '@', it would be a middle one instead.
        secondIndexNeedRemove = builder.indexOf("@")
        builder.replace(secondIndexNeedRemove, secondIndexNeedRemove + 1, "")
        return builder
    }

    // Text between '$' markers links to the terms of use, text between '@' markers to the privacy policy.
    fun getPrivacyPolicySpannableBuilder(txt: String, termsOfUseClick: () -> Unit, privacyPolicyClick: () -> Unit): SpannableStringBuilder {
        // Both marker pairs are located in the original text, before any deletion.
        var startTagIndex = -1
        var endTagIndex = -1
        var startTagIndex2 = -1
        var endTagIndex2 = -1
        var firstIndexNeedRemove = -1
        var secondIndexNeedRemove = -1
        var thirdIndexNeedRemove = -1

        txt.forEachIndexed { index, c ->
            if (c == '$' && startTagIndex == -1) {
                startTagIndex = index
            }
        }
        for (i in txt.length-1 downTo  0) {
            if (txt[i] == '$') {
                endTagIndex = i
                break
            }
        }
        txt.forEachIndexed { index, c ->
            if (c == '@' && startTagIndex2 == -1) {
                startTagIndex2 = index
            }
        }
        for (i in txt.length-1 downTo  0) {
            if (txt[i] == '@') {
                endTagIndex2 = i
                break
            }
        }
        // Example: in "Read $Terms$ and @Privacy@" the spans are [5,11) and [17,25). After the
        // four deletions the text is "Read Terms and Privacy", with "Terms" at [5,10) and
        // "Privacy" at [15,22).
        val spannableString = SpannableString(txt)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                termsOfUseClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }

        }, startTagIndex, endTagIndex, 0)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyPolicyClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }

        }, startTagIndex2, endTagIndex2, 0)
        val builder = SpannableStringBuilder(spannableString)
        // Using the original index is valid here only because nothing has been removed yet. The
        // later markers are searched for again in the builder, because each deletion shifts them.
        firstIndexNeedRemove = startTagIndex
        builder.replace(firstIndexNeedRemove, firstIndexNeedRemove + 1, "")
        secondIndexNeedRemove = builder.indexOf("$")
        builder.replace(secondIndexNeedRemove, secondIndexNeedRemove + 1, "")
        // Each '@' is located after both '$' markers are gone, so its index already reflects those
        // two deletions. The order of the two pairs in the text does not matter.
        builder.forEachIndexed { index, c ->
            if (c == '@' && thirdIndexNeedRemove == -1) {
                thirdIndexNeedRemove = index
            }
        }
        builder.replace(thirdIndexNeedRemove, thirdIndexNeedRemove + 1, "")
        val endIndex = builder.indexOf("@")
        builder.replace(endIndex, endIndex + 1, "")
        return builder
    }

    /**
     * Same '@' handling as getManageStoragePermissionText, except that the click opens the privacy
     * policy link from string resources in a browser.
     */
    fun getPrivacyPolicySpannableBuilder(activity: Activity, txt: String): SpannableStringBuilder {
        var startTagIndex = -1
        var endTagIndex = -1
        var firstIndexNeedRemove = -1
        var secondIndexNeedRemove = -1

        txt.forEachIndexed { index, c ->
            if (c == '@' && startTagIndex == -1) {
                     startTagIndex = index
            }
        }
        for (i in txt.length-1 downTo  0) {
            if (txt[i] == '@') {
                        endTagIndex = i
                        break
            }
        }
        val spannableString = SpannableString(txt)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The URL is read at click time through the activity passed in, and that activity
                // is also used to start the browser.
                openBrowser(activity, activity.resources.getString(StringResourceIds.privacy_policy_link))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }

        }, startTagIndex, endTagIndex, 0)
        val builder = SpannableStringBuilder(spannableString)
        builder.forEachIndexed { index, c ->
            if (c == '@' && firstIndexNeedRemove == -1) {
                firstIndexNeedRemove = index
            }
        }
        builder.replace(firstIndexNeedRemove, firstIndexNeedRemove + 1, "")
        secondIndexNeedRemove = builder.indexOf("@")
        builder.replace(secondIndexNeedRemove, secondIndexNeedRemove + 1, "")
        return builder
    }
}
