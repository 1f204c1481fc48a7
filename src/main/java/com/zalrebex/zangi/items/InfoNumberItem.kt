/*
 * Builds, entirely in code, a clickable list row for one phone number, showing its formatted
 * number, type label, status text, a favorite star, an internal-user icon and a tappable rates
 * button. The constructor styles the row and then runs a chain of create methods that nest the
 * views. A RelativeLayout holds a vertical column and the rates button: the column's top row has
 * the number and star, its bottom row has the type, icon and status. configureItem later fills and
 * shows or hides these views from a NumberItemSource. Row taps, long presses and rates taps go to
 * a listener that is held only weakly.
 */
package com.zalrebex.zangi.items

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zalrebex.zangi.DensityUtils
import com.zalrebex.zangi.core.utils.FileSizeFormatter
import com.zalrebex.zangi.utils.NumberUtils
import com.zalrebex.zangi.utils.UiTextView
import com.brilliant.connect.com.bd.R
import java.lang.ref.WeakReference

class InfoNumberItem : LinearLayout {
    /**
     * Held through a WeakReference, so the row does not keep the listener alive; if this is null
     * or the referent is gone, every click handler below does nothing because of the safe calls.
     */
    var delegate: WeakReference<ItemActionListener>? = null
    /**
     * Public so that a listener, which only receives this row in its callbacks, can read back the
     * source it was last configured with.
     */
    var itemSource: NumberItemSource? = null

    /**
     * All these lateinit views are assigned by the create chain that the constructor starts, so
     * they are ready before configureItem can be called.
     */
    private lateinit var mainLayout: LinearLayout
    private lateinit var topL: LinearLayout
    private lateinit var bottomL: LinearLayout
    private lateinit var moreLayout: LinearLayout
    private lateinit var moreTextView: UiTextView
    private lateinit var generalLayout: RelativeLayout
    private lateinit var numberTextView: UiTextView
    private lateinit var favoriteImageView: ImageView
    /**
     * Despite its name this holds an icon image, not text.
     */
    private lateinit var internalTextView: ImageView
    private lateinit var numberTypeTextView: UiTextView
    private lateinit var statusTextView: UiTextView

    constructor(context: Context?) : super(context) {
        setBackgroundResource(R.drawable.list_item_or_button_click_riple_hover)
        isClickable = true
        orientation = LinearLayout.VERTICAL
        // The row height comes from a dimension resource; if context is null the elvis operator
        // falls back to a height of 0.
        val mLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context?.resources?.getDimensionPixelOffset(R.dimen.contact_info_number_list_item_size) ?: 0)
        mLayoutParams.gravity = Gravity.CENTER
        layoutParams = mLayoutParams

        setOnClickListener { delegate?.get()?.onItemClick(this@InfoNumberItem) }
        // Returning true marks the long press as consumed, so the plain click listener is not also
        // fired when the finger lifts.
        setOnLongClickListener {
            delegate?.get()?.onItemLongClick(this@InfoNumberItem)
            true
        }

        // Building the whole hierarchy here ensures configureItem never touches an unassigned
        // lateinit view.
        createGeneralLayout()
    }

    private fun createGeneralLayout() {
        // generalLayout must be assigned before the two create calls below, because each of them
        // adds its layout into it.
        generalLayout = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = DensityUtils.dpToPx(6)
        params.bottomMargin = DensityUtils.dpToPx(6)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        generalLayout.layoutParams = params

        // The column is added before the rates layout, so the rates layout is the later child and
        // is drawn on top if the two overlap.
        createMainLayout()
        createMoreLayout()

        addView(generalLayout)
    }

    private fun createMainLayout() {
        mainLayout = LinearLayout(context)
        mainLayout.id = R.id.info_number_item_main_layout
        mainLayout.orientation = LinearLayout.VERTICAL
        val mLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        mainLayout.layoutParams = mLayoutParams

        // topL is added before bottomL, so in the vertical column the number row sits above the
        // type and status row.
        createTopL()
        createBottomL()

        generalLayout.addView(mainLayout)
    }

    private fun createTopL() {
        topL = LinearLayout(context)
        topL.orientation = LinearLayout.HORIZONTAL
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        topL.layoutParams = params

        // Adding the number first puts the star after it in the horizontal row.
        createNumberTextView()

        createFavoriteImageView()

        mainLayout.addView(topL)
    }

    private fun createNumberTextView() {
        numberTextView = UiTextView(context)
        numberTextView.id = R.id.info_number_item_number_text_view
        numberTextView.maxLines = 1
        numberTextView.setTextColor(ContextCompat.getColor(context, R.color.color_black))
        numberTextView.textSize = 16f
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A 4dp gap separates the number from the type and status row below it.
        params.bottomMargin = DensityUtils.dpToPx(4)
        numberTextView.layoutParams = params

        topL.addView(numberTextView)
    }

    private fun createFavoriteImageView() {
        favoriteImageView = ImageView(context)
        favoriteImageView.id = R.id.info_number_item_favorite_image_view
        // Hidden by default; configureItem changes its visibility from the item's favorite flag.
        favoriteImageView.visibility = View.GONE
        favoriteImageView.setImageResource(R.drawable.favorite_star)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = context?.resources?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0

        // On API 17 and up marginStart is set as well, so the gap follows the layout direction;
        // older versions only have leftMargin.
        if (Build.VERSION.SDK_INT >= 17) {
            params.marginStart = context?.resources?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0
        }

        favoriteImageView.layoutParams = params

        topL.addView(favoriteImageView)
    }

    private fun createBottomL() {
        bottomL = LinearLayout(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        bottomL.layoutParams = params

        // The add order fixes the left-to-right order in the bottom row: type label, then icon,
        // then status.
        createNumberTypeTextView()

        createInternalTextView()

        createStatusTextView()

        mainLayout.addView(bottomL)
    }

    private fun createNumberTypeTextView() {
        numberTypeTextView = UiTextView(context)
        numberTypeTextView.id = R.id.info_number_item_number_type_text_view
        // Placeholder label; configureItem overwrites it, falling back to this same string when
        // the item has no type.
        numberTypeTextView.text = context?.getString(R.string.title_mobile)
        numberTypeTextView.setTextColor(ContextCompat.getColor(context, R.color.contact_info_call_button_grey_color))
        numberTypeTextView.textSize = 13f

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Right margin (end margin on API 17+) keeps the type label apart from the icon next to
        // it.
        params.rightMargin = context?.resources?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0
        if (Build.VERSION.SDK_INT >= 17) {
            params.marginEnd = context?.resources?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0
        }

        numberTypeTextView.layoutParams = params

        bottomL.addView(numberTypeTextView)
    }

    private fun createInternalTextView() {
        internalTextView = ImageView(context)
        internalTextView.id = R.id.info_number_item_internal_text_view
        // 10dp of horizontal padding on each side of the icon.
        internalTextView.setPadding(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0)
        internalTextView.setImageResource(R.drawable.app_user_icon_info)

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        internalTextView.layoutParams = params

        bottomL.addView(internalTextView)
    }

    private fun createStatusTextView() {
        statusTextView = UiTextView(context)
        statusTextView.id = R.id.info_number_item_status_text_view
        // Placeholder text; setStatus replaces it or hides the view.
        statusTextView.text = context?.getString(R.string.online)
        statusTextView.setTextColor(ContextCompat.getColor(context, R.color.contact_info_call_button_grey_color))
        statusTextView.textSize = 13f

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (Build.VERSION.SDK_INT >= 17) {
            params.marginStart = context?.resources?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0
        }
        params.leftMargin = context?.resources?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0

        statusTextView.layoutParams = params

        bottomL.addView(statusTextView)
    }

    private fun createMoreLayout() {
        moreLayout = LinearLayout(context)
        moreLayout.id = R.id.info_number_item_more_layout
        moreLayout.setBackgroundResource(R.drawable.list_item_or_button_click_riple_hover)
        moreLayout.isClickable = true
        // The minimum height, taken from a dimension resource, keeps the rates button a usable tap
        // target even though its content only wraps the text.
        moreLayout.minimumHeight = context?.resources?.getDimensionPixelOffset(R.dimen.sub_title_height) ?: 0

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Pinned to the right edge (and end edge on API 17+) and centered vertically, so it sits
        // opposite the number column.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        if (Build.VERSION.SDK_INT >= 17) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        moreLayout.layoutParams = params
        // Because moreLayout is itself clickable it takes its own touches, so tapping the rates
        // button reports onMoreClick and not the row's onItemClick.
        moreLayout.setOnClickListener { delegate?.get()?.onMoreClick(this@InfoNumberItem) }

        createMoreTextView()

        generalLayout.addView(moreLayout)
    }

    private fun createMoreTextView() {
        moreTextView = UiTextView(context)
        moreTextView.text = context?.getString(R.string.rates_title)
        moreTextView.setTextColor(ContextCompat.getColor(context, R.color.app_main_color))
        moreTextView.textSize = 14f

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (Build.VERSION.SDK_INT >= 17) {
            params.marginStart = context?.resources?.getDimensionPixelOffset(R.dimen.padding) ?: 0
        }
        params.leftMargin = context?.resources?.getDimensionPixelOffset(R.dimen.padding) ?: 0
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        moreTextView.layoutParams = params

        moreLayout.addView(moreTextView)
    }

    /**
     * Can be called again on the same row; every branch below sets the text, color or visibility
     * it touches, so nothing from a previous item is left behind.
     */
    fun configureItem(item: NumberItemSource) {
        itemSource = item
        val number = NumberUtils.formatNumber(item.number)
        numberTextView.text = number
        // TextUtils.isEmpty treats null and "" the same, so both fall back to the mobile label;
        // any other value is mapped through NumberUtils.getNumberTypeLabel.
        if (TextUtils.isEmpty(item.numberType)) {
            numberTypeTextView.text = context?.getString(R.string.title_mobile)
        } else {
            val numberType = NumberUtils.getNumberTypeLabel(item.numberType, context)
            numberTypeTextView.text = numberType
        }
        // The negated flags are passed to setGone, so the icon and star visibility follow
        // isInternal and isFavorite.
        DensityUtils.setGone(internalTextView, !item.isInternal)
        DensityUtils.setGone(favoriteImageView, !item.isFavorite)
        // The rates button is only shown when a lookup result exists for the number
        if (FileSizeFormatter.lookupNumber(item.number, FileSizeFormatter.getDefaultCode(), false) != null) {
            DensityUtils.showView(moreLayout)
        } else {
            DensityUtils.hideView(moreLayout)
        }
        // The status is applied before the number color; the two use separate views and do not
        // depend on each other.
        setStatus(item.status)
        // Both branches set a color, so a row reconfigured with a non-highlighted item does not
        // keep the highlight color.
        if (item.isHighlighted) {
            numberTextView.setTextColor(ContextCompat.getColor(context, R.color.app_main_color))
        } else {
            numberTextView.setTextColor(ContextCompat.getColor(context, R.color.def_text_color))
        }
    }

    /**
     * A null status hides the view and returns early, leaving the old text in place. Otherwise the
     * status is compared with the localized online string: an exact match is shown in the main
     * color, and any other value, including an empty string, uses the default text color.
     */
    private fun setStatus(status: String?) {
        if (status == null) {
            DensityUtils.hideView(statusTextView)
            return
        }
        if (status == context.resources.getString(R.string.online)) {
            statusTextView.setTextColor(ContextCompat.getColor(context, R.color.app_main_color))
        } else {
            statusTextView.setTextColor(ContextCompat.getColor(context, R.color.def_text_color))
        }
        // Shown explicitly because an earlier null status may have hidden this view.
        DensityUtils.showView(statusTextView)
        statusTextView.text = status
    }

    /**
     * Each callback receives the row itself; a listener can read itemSource from it to learn which
     * number was acted on.
     */
    interface ItemActionListener {

        fun onItemClick(item: InfoNumberItem)

        fun onItemLongClick(item: InfoNumberItem)

        fun onMoreClick(item: InfoNumberItem)
    }

}
