/*
 * The dimmed full-screen root of the options overlay, holding one fixed-width
 * ZConversationOptionsMenuContainer and positioning it through margins. Each margin property
 * stores its value and writes it into the container's FrameLayout params, which lets the manager
 * place the box after creation. configure forwards the entries to the container, but the height
 * comes from the manager's shared list.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.core.getDp
import java.lang.ref.WeakReference

class ZConversationOptionsMenuScreen @JvmOverloads constructor(
    context: Context,
    delegate: WeakReference<ZConversationOptionsMenuDelegate>? = null,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Declared before init, so it is already set when createMemberContainer runs.
     */
    var delegate: WeakReference<ZConversationOptionsMenuDelegate>? = delegate

    /**
     * Has no effect on layout if the container or its FrameLayout params are missing.
     */
    var containerLeftMargin = 0
    set(value) {
        field = value
        (optionsContainer?.layoutParams as? LayoutParams)?.leftMargin=value
    }

    var containerTopMargin = 0
        set(value) {
            field = value
            (optionsContainer?.layoutParams as? LayoutParams)?.topMargin=value
        }

    var containerBottomMargin = 0
        set(value) {
            field = value
            (optionsContainer?.layoutParams as? LayoutParams)?.bottomMargin=value
        }

    var containerStartMargin = 0
        set(value) {
            field = value
            (optionsContainer?.layoutParams as? LayoutParams)?.marginStart=value
        }

    var optionsContainer: ZConversationOptionsMenuContainer? = null

    /**
     * Uses 45 dp per entry, so 4 entries give 180 dp; it matches the shown box only when configure
     * received the manager's list.
     */
    val containerHeight: Int
        get() = ZConversationOptionsMenuManager.list.size * getDp(45)
    val containerWidth: Int
        get() = ZConversationOptionsMenuContainer.WIDTH


    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.selected_reaction_member_list_background_color))
        createMemberContainer()
    }

    private fun createMemberContainer() {
        optionsContainer = ZConversationOptionsMenuContainer(context, delegate)
        optionsContainer?.alpha = 1f
        // The width is fixed, while the height wraps the entries.
        optionsContainer?.layoutParams = LayoutParams(containerWidth, LayoutParams.WRAP_CONTENT)
        addView(optionsContainer)
    }

    fun configure(list: MutableList<ZConversationOptionsMenuModel>) {
        optionsContainer?.configure(list)
    }
}
