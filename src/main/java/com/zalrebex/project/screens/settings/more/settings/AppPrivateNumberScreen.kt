/*
 * Builds, in code only, a screen that shows the user's private number above a scrolling guide. The
 * header is a RelativeLayout holding an icon, a vertical title-and-number block and a copy button.
 * A RecyclerView fills the rest and is fed a fixed list of text and image models. Callers supply
 * the real number through setMyNumber and react to the copy button through onCopyItemClick. Both
 * work at any time after construction, because the constructor creates every view they touch.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.OrientationManager

import java.util.ArrayList

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

/**
 * A vertical LinearLayout whose children are the header row and then the guide list.
 */
class AppPrivateNumberScreen: LinearLayout {
    private var baseContainer: RelativeLayout? = null

    private var iconImageView: ImageView? = null

    private var numberAndTitleContainer: LinearLayout? = null
    private var titleTetView: TextView? = null
    private var numberTetView: TextView? = null

    private var soThatOneTetView: TextView? = null

    /**
     * Public so a host can reach the list directly. It is assigned once in createRecyclerView and
     * never replaced.
     */
    var recyclerView: RecyclerView? = null
    var adapter: HowToUseAppAdapter? = null

    private var howtoUseTetView: TextView? = null
    private var whyDoesTetView: TextView? = null

    private var copyTetView: TextView? = null

    constructor(context: Context) : this(context, null)

    /**
     * The order of the two create calls sets the order on screen. The header is added first, so it
     * sits above the list.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        orientation = VERTICAL
        // MATCH_PARENT in both directions, plus 16dp of padding on every side, so the screen fills
        // its parent.
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        setPadding(16.getDp(), 16.getDp(), 16.getDp(), 16.getDp())
        layoutParams = params

        createBaseContainer()
        createRecyclerView()
    }

    /**
     * The header is WRAP_CONTENT in height, so it is as tall as its tallest child. Its 16dp bottom
     * margin separates it from the list.
     */
    private fun createBaseContainer() {
        baseContainer = RelativeLayout(context)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        params.bottomMargin = 16.getDp()
        baseContainer?.layoutParams = params

        addView(baseContainer)

        createIconImageView()
        createNumberAndTitleContainer()
        createCopyTetView()
    }

    /**
     * The copy button gets the id ResourceIds.text_id. The title-and-number container depends on
     * this id for its LEFT_OF rule, so changing the id breaks the header layout.
     */
    private fun createCopyTetView() {
        copyTetView = TextView(context)
        copyTetView?.id = ResourceIds.text_id
        copyTetView?.setPadding(12.getDp(), 8.getDp(), 12.getDp(), 8.getDp())
        copyTetView?.gravity = Gravity.CENTER
        copyTetView?.background = ContextCompat.getDrawable(context, DrawableIds.copy_background_drawable)

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_VERTICAL)

        // Pins the button to the parent's end edge when the layout is not RTL, and to the start
        // edge when it is.
        if (!OrientationManager.isRtl) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_START)
        }
        params.leftMargin = 4.getDp()

        copyTetView?.layoutParams = params

        // Long localized labels stay on one line and are cut off with an ellipsis, so the header
        // height does not change.
        copyTetView?.isSingleLine = true
        copyTetView?.maxLines = 1
        copyTetView?.ellipsize = TextUtils.TruncateAt.END

        copyTetView?.text = context.resources.getString(StringResourceIds.copy_title)
        copyTetView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        copyTetView?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))

        baseContainer?.addView(copyTetView)
    }

    /**
     * Each call replaces the previous click listener. Only the most recent callback ever runs, and
     * it receives no arguments.
     */
    fun onCopyItemClick(callback: () -> Unit) {
        copyTetView?.setOnClickListener {
            callback.invoke()
        }
    }

    /**
     * Returns 12 models in the order the adapter receives them. The first is a bold 21sp heading.
     * Then come four groups, each made of a bold 20sp colored method title, a 17sp body text and
     * an image.
     */
    private fun createDataSource(): MutableList<HowToUseAppModel> {
        val list: MutableList<HowToUseAppModel> = ArrayList()

        // One variable is reused, but each step assigns it a new HowToUseAppModel. Every list
        // entry is therefore a separate object.
        var item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        item.textSize = 21f
        item.text = context.resources.getString(StringResourceIds.how_to_connect_with_friends_text)
        item.isBold = true
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        item.isBold = true
        item.textSize = 20f
        // Method titles join two strings with one space, for example the method_1 text, a space,
        // then the sharing text. Each group also sets its own textColor resource id.
        item.text = context.resources.getString(StringResourceIds.method_1_text) + " " + context.resources.getString(StringResourceIds.how_to_share_zangi_number_text)
        item.textColor = ColorResources.method_1
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        // Body entries set no textColor. Their color comes from whatever default HowToUseAppModel
        // holds.
        item.isBold = false
        item.textSize = 17f
        item.text = context.resources.getString(StringResourceIds.go_to_settings_your_zangi_number_text)
        list.add(item)

        item = HowToUseAppModel()
        // Image entries set only type and imageId. Their text fields keep their model defaults.
        item.type = HowToUseAppEnum.IMAGE_TYPE
        item.imageId = DrawableManager.how_to_use_app_image_3
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        item.isBold = true
        item.textSize = 20f
        item.text = context.resources.getString(StringResourceIds.method_2_text)+ " " +  context.resources.getString(StringResourceIds.title_invite_to_zangi)
        item.textColor = ColorResources.method_2
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        item.isBold = false
        item.textSize = 17f
        item.text = context.resources.getString(StringResourceIds.go_to_contacts_tap_on_invite_friends_text)
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.IMAGE_TYPE
        item.imageId = DrawableManager.how_to_use_app_image_4
        list.add(item)


        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        item.isBold = true
        item.textSize = 20f
        item.text = context.resources.getString(StringResourceIds.method_3_text)+ " " + context.resources.getString(StringResourceIds.how_to_call_your_friend_by_dialing_their_zangi_number_text)
        item.textColor = ColorResources.method_3
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        item.isBold = false
        item.textSize = 17f
        item.text = context.resources.getString(StringResourceIds.if_you_know_your_friends_zangi_number_text)
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.IMAGE_TYPE
        item.imageId = DrawableManager.how_to_use_app_image_5
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        item.isBold = true
        item.textSize = 20f
        item.text = context.resources.getString(StringResourceIds.method_4_text)+ " " + context.resources.getString(StringResourceIds.how_to_call_a_zangi_number_by_adding_the_number_text)
        item.textColor = ColorResources.method_4
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.TEXT_TYPE
        item.isBold = false
        item.textSize = 17f
        item.text = context.resources.getString(StringResourceIds.go_to_contacts_tap_on_the_contacts_name_to_open_their_contact_info_text)
        list.add(item)

        item = HowToUseAppModel()
        item.type = HowToUseAppEnum.IMAGE_TYPE
        item.imageId = DrawableManager.how_to_use_app_image_1
        list.add(item)

        return list
    }

    /**
     * Uses the framework id android.R.id.icon so the container can refer to it with RIGHT_OF.
     */
    private fun createIconImageView() {
        iconImageView = ImageView(context)
        iconImageView?.id = android.R.id.icon

        // A fixed 45dp square, vertically centered in the header.
        val params = RelativeLayout.LayoutParams(
            45.getDp(), 45.getDp()
        )

        // Anchored to the absolute left edge. The copy button, by contrast, switches sides with
        // RTL.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.rightMargin = 16.getDp()

        iconImageView?.layoutParams = params
        iconImageView?.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_zangi_number_drawable))
        baseContainer?.addView(iconImageView)
    }

    /**
     * Sits between the icon and the copy button, so a long number or title is squeezed between
     * them instead of overlapping either one.
     */
    private fun createNumberAndTitleContainer() {
        numberAndTitleContainer = LinearLayout(context)
        numberAndTitleContainer?.orientation = VERTICAL
        numberAndTitleContainer?.id = ResourceIds.container

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        // The icon already exists when this runs, so the elvis fallback of 0 applies only if
        // iconImageView were null.
        params.addRule(RelativeLayout.RIGHT_OF, iconImageView?.id ?: 0)
        params.addRule(RelativeLayout.LEFT_OF, ResourceIds.text_id)

        // Keeps a 16dp gap between the text block and the copy button.
        params.marginEnd = 16.getDp()

        numberAndTitleContainer?.layoutParams = params

        baseContainer?.addView(numberAndTitleContainer)

        // The title is added before the number, so the vertical container shows the title on top.
        createTleTetView()
        createNumberTetView()
    }

    /**
     * The gravity in these LayoutParams applies inside the vertical container. The text is single
     * line at 24sp.
     */
    private fun createNumberTetView() {
        numberTetView = TextView(context)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        numberTetView?.layoutParams = params
        // Sets the initial text through the same extension that setMyNumber uses. A later
        // setMyNumber call replaces it.
        numberTetView?.setTextWithDividerIfNeeded("15550100100")
        numberTetView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        numberTetView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        numberTetView?.isSingleLine = true

        numberAndTitleContainer?.addView(numberTetView)
    }

    private fun createTleTetView() {
        titleTetView = TextView(context)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        titleTetView?.layoutParams = params

        titleTetView?.setTypeface(Typeface.DEFAULT_BOLD)
        titleTetView?.text = context.resources.getString(StringResourceIds.your_zangi_private_text)
        titleTetView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleTetView?.setTextColor(ContextCompat.getColor(context, ColorResources.profie_sub_text_color))

        numberAndTitleContainer?.addView(titleTetView)
    }

    /**
     * The adapter is built with the full data list at construction time. The list is not rebuilt
     * later, so a locale change during this view's lifetime leaves the strings as they were first
     * loaded.
     */
    private fun createRecyclerView() {
        recyclerView = RecyclerView(context)
        adapter = HowToUseAppAdapter(context, createDataSource())
        recyclerView?.adapter = adapter
        // LinearLayoutManager lays out vertically by default, so the guide entries stack top to
        // bottom.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )

        addView(recyclerView)
    }

    private fun createSoThatOneTetView() {
        soThatOneTetView = TextView(context)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.topMargin = 16.getDp()
        params.gravity = Gravity.CENTER_VERTICAL
        soThatOneTetView?.layoutParams = params
        soThatOneTetView?.setText(context.getString(StringResourceIds.so_that_no_one_can_access_number_text))
        soThatOneTetView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        soThatOneTetView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))

        addView(soThatOneTetView)
    }

    /**
     * Works only on the number view created in the constructor. The string is passed through
     * setTextWithDividerIfNeeded unchanged, with no check for empty input here.
     */
    fun setMyNumber(myNumber: String) {
        numberTetView?.setTextWithDividerIfNeeded(myNumber)
    }
}
