/*
 * Builds a wrapping row of filter chips. A caller invokes setupFilterButtonsAndListener, which
 * stores the listener and then, through setupButtons, creates one CustomFilterButton per model and
 * adds it with spacing margins. The inherited FlowLayout wraps the rows. When no list is passed,
 * the seven built-in filters in defaultLIst are used.
 */
package com.zalrebex.project.screens.sms.search.simplesearchview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.sms.search.enums.FilterType
import com.zalrebex.project.screens.sms.search.simplesearchview.models.FilterButtonsModel
import com.zalrebex.project.screens.sms.search.simplesearchview.utils.FilterButtonClickListener

class CustomButtonContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {
    var clickListener: FilterButtonClickListener? = null
    /**
     * Labels are read with context.getString once, when the container is constructed, so they
     * follow the configuration active at that moment.
     */
    var defaultLIst: List<FilterButtonsModel> =
        listOf(
            FilterButtonsModel(
                text = context.getString(StringResourceIds.unread),
                iconResId = DrawableIds.ic_search_unread_black,
                filterType = FilterType.UNREAD,
            ),
            FilterButtonsModel(
                text = context.getString(StringResourceIds.photos),
                iconResId = DrawableIds.ic_search_image_black,
                filterType = FilterType.PHOTOS,
            ),
            FilterButtonsModel(
                text = context.getString(StringResourceIds.videos),
                iconResId = DrawableIds.ic_search_video_black,
                filterType = FilterType.VIDEOS,
            ),
            FilterButtonsModel(
                text = context.getString(StringResourceIds.shared_media_tab_links),
                iconResId = DrawableIds.ic_search_linl_icon_black,
                filterType = FilterType.LINKS,
            ),
            FilterButtonsModel(
                text = context.getString(StringResourceIds.gifs),
                iconResId = DrawableIds.ic_search_gif_black,
                filterType = FilterType.GIF,
            ),
            FilterButtonsModel(
                text = context.getString(StringResourceIds.audio_title),
                iconResId = DrawableIds.ic_search_audio_black,
                filterType = FilterType.AUDIO,
            ),
            FilterButtonsModel(
                text = context.getString(StringResourceIds.shared_media_tab_documents),
                iconResId = DrawableIds.ic_search_document_black,
                filterType = FilterType.DOCUMENT,
            )
        )

    /**
     * Each call appends a new set of buttons after any existing children and removes none first.
     * Every button receives the listener value held at this moment, so reassigning clickListener
     * afterwards does not reach buttons already added.
     */
    private fun setupButtons(list: List<FilterButtonsModel>) {
        list.map {
            CustomFilterButton(context).apply {
                setOnClickListener(clickListener)
                configureButton(it)
            }
        }.forEach {
            // FlowLayout counts the 6dp top and bottom margins into each row's height, so a row is
            // the tallest button plus 12dp.
            addView(it, MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = getDp(8)
                topMargin = getDp(6)
                bottomMargin = getDp(6)
            })
        }
    }

    fun setupFilterButtonsAndListener(
        buttonModels: List<FilterButtonsModel> = defaultLIst,
        clickListener: FilterButtonClickListener?
    ) {
        // Assigned before setupButtons runs because that method reads this field for every new
        // button.
        this.clickListener = clickListener
        setupButtons(buttonModels)
    }
}
