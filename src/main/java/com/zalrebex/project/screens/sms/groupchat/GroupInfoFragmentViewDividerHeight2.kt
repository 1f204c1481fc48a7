/*
 * Single shared instance that computes 0.8 dp in pixels on each call; toInt truncates, so 2.4 px
 * becomes 2.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.utils.ProjectUtils
import kotlin.jvm.internal.Lambda

internal object GroupInfoFragmentViewDividerHeight2 : Lambda<Int>(0), () -> Int {
    override fun invoke(): Int {
    return ProjectUtils.dpToPx(0.8f).toInt()
    }
}
