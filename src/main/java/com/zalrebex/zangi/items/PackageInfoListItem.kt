/*
 * Builds a vertical list row for a calling package entirely in code. The row has three parts: a
 * block with a flag image, a description and countries; a row with minutes and price; and a day
 * line. A second group is created only the first time it is shown and is appended after the
 * children built in init: a divider, a credit message, an action button and a footer.
 * configureItem copies a PackageInfo into the views, chooses which blocks are visible and, for
 * expanded items, fills the credit texts from balance and price. Taps on the row and on the button
 * reach the weakly held ItemActionListener, and a row tap also flips the item's expanded flag.
 */
package com.zalrebex.zangi.items

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalrebex.zangi.DensityUtils
import com.zalrebex.zangi.utils.UiTextView
import com.brilliant.connect.com.bd.R
import java.lang.ref.WeakReference

class PackageInfoListItem(context: Context?) : LinearLayout(context) {

    private lateinit var mainRlayout: RelativeLayout
    lateinit var mixedPackageImage: ImageView
    lateinit var mixedPackageDescription: TextView
    lateinit var mixedPackagesCountries: TextView
    lateinit var layoutMixedPackageFlag: LinearLayout
    lateinit var mixedPackageslayout: LinearLayout
    private lateinit var minutesTextView: UiTextView
    private lateinit var codeTextView: UiTextView
    private lateinit var divider: View
    /**
     * Stays null until the credit group is first shown, so a non-null value also means divider,
     * button and footerDesc exist; reading any of those three earlier throws
     * UninitializedPropertyAccessException.
     */
    private var _getCrediteDesc: UiTextView? = null
    private lateinit var button: Button
    private lateinit var footerDesc: UiTextView
    private lateinit var dayTextView: UiTextView
    /**
     * Held weakly, so the row does not keep its listener alive; once the listener is collected,
     * get() returns null and taps are silently dropped.
     */
    var delegate: WeakReference<ItemActionListener>? = null
    /**
     * Set only by configureItem and read with !! in the row click, so an item must be configured
     * before it can be tapped.
     */
    var source: PackageInfo? = null

    init {
        id = R.id.package_info_list_item
        orientation = LinearLayout.VERTICAL

        minimumHeight = context?.resources?.getDimensionPixelOffset(R.dimen.list_item_hight) ?: 0
        // A tap first shows the credit group, creating it on the first tap, then flips the
        // expanded flag on source, and only then notifies the delegate, which therefore sees the
        // new flag value.
        setOnClickListener {
            getLayoutVisability(true)
            source!!.setExpanded(!source!!.isExpanded())

            delegate?.get()?.onItemClick(this)
        }

        layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT)

        // These three calls fix the child order: package block, then minutes and price row, then
        // day line; the lazy group lands below all of them.
        createMixedPackagesLayout()

        createMainRLayout()

        createDayTextView()
    }

    // The credit views are created lazily on first access.
    private val getCrediteDesc: UiTextView
        get() {
            // The four creators run in this order because each appends with addView, so the order
            // here is the on-screen order: divider, message, button, footer.
            if (_getCrediteDesc == null) {

                createDivider()

                createGetCrediteDesc()

                createButton()

                createFooterDesc()

            }
            return _getCrediteDesc!!
        }

    /**
     * Each create method builds a new view, adds it and repoints its field, so calling one again
     * adds a second copy and leaves the first on screen; they are meant to run once, from init or
     * the getter.
     */
    fun createMixedPackagesLayout() {
        mixedPackageslayout = LinearLayout(context)
        mixedPackageslayout.orientation = LinearLayout.VERTICAL
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mixedPackageslayout.layoutParams = params

        // The flag row is added inside mixedPackageslayout before the countries text, so hiding
        // mixedPackageslayout hides both.
        createLayoutMixedPackageFlag()

        createMixedPackageCountries()
        addView(mixedPackageslayout)
    }

    fun createLayoutMixedPackageFlag() {
        layoutMixedPackageFlag = LinearLayout(context)
        layoutMixedPackageFlag.orientation = LinearLayout.HORIZONTAL
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DensityUtils.dpToPx(10)
        layoutMixedPackageFlag.layoutParams = params

        createMixedPackageImage()
        createMixedPackageDescription()
        mixedPackageslayout.addView(layoutMixedPackageFlag)
    }

    fun createMixedPackageImage() {
        mixedPackageImage = ImageView(context)
        mixedPackageImage.setImageResource(R.drawable.mixed_package)
        var params = LinearLayout.LayoutParams(DensityUtils.dpToPx(40), DensityUtils.dpToPx(40))
        mixedPackageImage.layoutParams = params
        layoutMixedPackageFlag.addView(mixedPackageImage)
    }

    fun createMixedPackageDescription() {
        mixedPackageDescription = TextView(context)
        mixedPackageDescription.text = ""
        mixedPackageDescription.textSize = 16f
        mixedPackageDescription.setTextColor(ContextCompat.getColor(context, R.color.color_black))
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.rightMargin = DensityUtils.dpToPx(16)
        params.leftMargin = DensityUtils.dpToPx(16)
        params.gravity = Gravity.CENTER_VERTICAL
        mixedPackageDescription.layoutParams = params
        layoutMixedPackageFlag.addView(mixedPackageDescription)
    }

    fun createMixedPackageCountries() {
        mixedPackagesCountries = TextView(context)
        mixedPackagesCountries.text = ""
        mixedPackagesCountries.textSize = 16f
        mixedPackagesCountries.setTextColor(ContextCompat.getColor(context, R.color.color_black))
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DensityUtils.dpToPx(10)
        mixedPackagesCountries.layoutParams = params
        mixedPackageslayout.addView(mixedPackagesCountries)
    }

    fun createMainRLayout() {
        mainRlayout = RelativeLayout(context)
        mainRlayout.id = R.id.package_info_list_item_main_rlayout
        var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DensityUtils.dpToPx(10)
        mainRlayout.layoutParams = params

        createMinutesTextView()

        createCodeTextView()

        addView(mainRlayout)
    }

    fun createMinutesTextView() {
        minutesTextView = UiTextView(context)
        minutesTextView.id = R.id.package_info_list_item_minutes_text_view
        minutesTextView.setTextColor(ContextCompat.getColor(context, R.color.color_black))
        minutesTextView.textSize = 16f
        var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.START_OF)
        params.bottomMargin = DensityUtils.dpToPx(5)
        minutesTextView.layoutParams = params
        mainRlayout.addView(minutesTextView)
    }

    fun createCodeTextView() {
        codeTextView = UiTextView(context)
        codeTextView.id = R.id.package_info_list_item_code_text_view
        codeTextView.setTextColor(ContextCompat.getColor(context, R.color.color_black_sub_text_color))
        codeTextView.textSize = 14f
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // The END-relative rule exists only from API 17, so older devices fall back to aligning to
        // the right edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        params.addRule(RelativeLayout.START_OF)
        codeTextView.layoutParams = params
        mainRlayout.addView(codeTextView)
    }

    fun createDivider() {
        divider = View(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1))
        params.topMargin = DensityUtils.dpToPx(5)
        params.bottomMargin = DensityUtils.dpToPx(5)
        divider.layoutParams = params
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.main_tab_color))
        addView(divider)
    }

    fun createDayTextView() {
        dayTextView = UiTextView(context)
        dayTextView.id = R.id.package_info_list_item_day_text_view
        dayTextView.setAllCaps(true)
        dayTextView.setTextColor(ContextCompat.getColor(context, R.color.color_black_sub_text_color))
        dayTextView.textSize = 14f
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = DensityUtils.dpToPx(5)
        dayTextView.layoutParams = params
        addView(dayTextView)
    }

    fun createGetCrediteDesc() {
        _getCrediteDesc = UiTextView(context)
        _getCrediteDesc!!.text = ""
        _getCrediteDesc!!.gravity = Gravity.CENTER_HORIZONTAL
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        _getCrediteDesc!!.layoutParams = params
        addView(_getCrediteDesc)
    }

    fun createButton() {
        button = Button(context)
        button.setBackgroundResource(R.drawable.verification_andr_user_promotion_button)
        button.text = context.getString(R.string.get)
        button.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        button.setOnClickListener {
            delegate?.get()?.onButtonClick(this@PackageInfoListItem)
        }
        // The first LayoutParams value is the width, taken from a dimension resource, or 0 when
        // there is no context.
        val buttonWeight = context?.resources?.getDimensionPixelOffset(R.dimen._116sdp) ?: 0
        val buttonHeight = DensityUtils.dpToPx(0)
        val param = LinearLayout.LayoutParams(buttonWeight, buttonHeight)
        param.topMargin = DensityUtils.dpToPx(15)
        param.bottomMargin = DensityUtils.dpToPx(15)
        // The height is 0 with weight 5, so in this vertical layout the button's height comes from
        // the space left over after the other children are measured.
        param.weight = 5f
        param.gravity = Gravity.CENTER_HORIZONTAL
        button.layoutParams = param
        addView(button)
    }

    fun createFooterDesc() {
        footerDesc = UiTextView(context)
        footerDesc.text = ""
        footerDesc.gravity = Gravity.CENTER_HORIZONTAL
        val params = LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = DensityUtils.dpToPx(5)
        params.gravity = Gravity.CENTER_HORIZONTAL
        footerDesc.layoutParams = params
        addView(footerDesc)
    }

    fun configureItem(item: PackageInfo) {
        source = item
        minutesTextView.text = item.getMinutes()
        // For example, a price that prints as 2.5 with the currency USD gives "2.5 USD".
        codeTextView.text = item.getPrice().toString() + " " + item.getCurrency()
        dayTextView.text = item.getDays()
        mixedPackageDescription.text = item.getDescription()
        mixedPackagesCountries.text = item.getCountries()

        // An empty countries string hides the whole package block, the flag and description row
        // included, whatever the description holds.
        if (item.getCountries().isEmpty()) {
            mixedPackageslayout.visibility = View.GONE
        } else {
            mixedPackageslayout.visibility = View.VISIBLE
        }

        // The literal "noDescription" is the marker that hides the flag and description row; any
        // other text, including empty, shows it.
        if (item.getDescription().isNotEmpty() && item.getDescription() == "noDescription") {
            layoutMixedPackageFlag.visibility = View.GONE
        } else {
            layoutMixedPackageFlag.visibility = View.VISIBLE
        }

        // An expanded item creates the credit group if needed before buttonText runs, because
        // buttonText dereferences _getCrediteDesc with !!.
        if (item.isExpanded()) {
            getLayoutVisability(true)

            buttonText(item)

        } else if (_getCrediteDesc != null) {
            getLayoutVisability(false)
        }
    }

    fun buttonText(item: PackageInfo) {
        // The check is strict: a balance of 5 against a price of 5 takes the add-credit branch,
        // and only a balance of 5.01 or more counts as sufficient.
        if (item.getBalance() > item.getPrice()) {
            button.text = context.getString(R.string.get)
            footerDesc.text = context.getString(R.string.The_amount_will_be_charged_from_your_credit)
            _getCrediteDesc!!.text = context.getString(R.string.sufficient_credit)
        } else {
            button.text = context.getString(R.string.call_out_add_credit)
            footerDesc.text = context.getString(R.string.please_add_credit)
            _getCrediteDesc!!.text = context.getString(R.string.not_sufficient_credit)
        }
    }

    //////////////////////////////////////////////////////////////
    //**************************  Listener *********************//
    /////////////////////////////////////////////////////////////

    interface ItemActionListener {
        /**
         * Sent from the action button; it does not change the expanded flag.
         */
        fun onButtonClick(item: PackageInfoListItem)
        /**
         * Sent from a row tap after source's expanded flag has already been flipped.
         */
        fun onItemClick(item: PackageInfoListItem)
    }

    /**
     * Every view passed here is shown when visible is true, and reading getCrediteDesc first
     * creates all four views on first use.
     */
    fun getLayoutVisability(visible: Boolean) {
        // All four views are set to the same state, so the credit group is always shown or hidden
        // as one unit.
        DensityUtils.setViewVisibility(getCrediteDesc, visible)
        DensityUtils.setViewVisibility(button, visible)
        DensityUtils.setViewVisibility(footerDesc, visible)
        DensityUtils.setViewVisibility(divider, visible)
    }

}
