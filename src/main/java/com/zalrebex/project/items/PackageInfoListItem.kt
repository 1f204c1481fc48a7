/*
 * Builds, in code, a vertical list row that shows a package's minutes, price and days, an optional
 * mixed-package section, and an expandable lower section with a credit message, a button and a
 * footer. The init block builds the views that are always present. getGetCrediteDesc builds the
 * lower section the first time it is needed and appends it after the day text. configureItem
 * copies a PackageInfoListItemSource into the views and, when the source is open, shows the lower
 * section and picks its texts through buttonText. Row clicks and button clicks go to a weakly held
 * delegate, and a row click also flips the source's isOpen flag.
 */
package com.zalrebex.project.items

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.hidden
import java.lang.ref.WeakReference

/*
PackageInfoListItem()
  .mixedPackageslayout: LinearLayout
      .layoutMixedPackageFlag: LinearLayout
          .mixedPackageImage: ImageView
          .mixedPackageDescription: TextView
      .mixedPackagesCountries: TextView
  .mainRlayout: RelativeLayout
      .minutesTextView: TextView
      .codeTextView: TextView
  .dayTextView: TextView
  .divider: View
  .getCrediteDesc: TextView
  .button: Button
  .footerDesc: TextView
*/
class PackageInfoListItem(context: Context?) : LinearLayout(context) {
    private lateinit var dayTextView: TextView
    private lateinit var divider: View
    /**
     * Stays null until the lower section is built. Its being non-null is the only sign that
     * divider, button and footerDesc exist, so those lateinit fields must not be read while this
     * is null.
     */
    private var _getCrediteDesc: TextView? = null
    private lateinit var button: Button
    private lateinit var footerDesc: TextView
    /**
     * configureItem sets this, and the row click listener reads it with !!, so the row must be
     * configured before it can be clicked.
     */
    var source: PackageInfoListItemSource? = null
    /**
     * Held weakly, so once the delegate has been collected both click callbacks are silently
     * dropped.
     */
    var delegate: WeakReference<PackageInfoListItemDelegate>? = null
    private lateinit var mainRlayout: RelativeLayout
    private lateinit var minutesTextView: TextView
    private lateinit var codeTextView: TextView
    lateinit var mixedPackageslayout: LinearLayout
    lateinit var mixedPackageImage: ImageView
    lateinit var mixedPackageDescription: TextView
    lateinit var mixedPackagesCountries: TextView
    lateinit var layoutMixedPackageFlag: LinearLayout

    /**
     * Both callbacks pass the clicked row, so one delegate can serve many rows and read each row's
     * source.
     */
    interface PackageInfoListItemDelegate {
        fun onButtonClick(item: PackageInfoListItem)
        fun onItemClick(item: PackageInfoListItem)
    }

    /**
     * On the first call this builds the lower section, adding the divider, credit text, button and
     * footer in that order so they stack below the views made in init. Later calls only return the
     * existing credit text.
     */
    private fun getGetCrediteDesc(): TextView {
        if (_getCrediteDesc == null) {
            createDivider()
            createGetCrediteDesc()
            createButton()
            createFooterDesc()
        }
        return _getCrediteDesc!!
    }

    /**
     * The lower section must already exist, because this writes straight to button, footerDesc and
     * the credit text. configureItem calls it only after getLayoutVisability(true) has built them.
     */
    fun buttonText(item: PackageInfoListItemSource) {
        // The test is strict: with balance 10 and code 10 the else branch runs, so the row shows
        // the add-credit texts.
        if (item.balance > item.code) {
            button.text = context.getString(StringResourceIds.get)
            footerDesc.text = context.getString(StringResourceIds.The_amount_will_be_charged_from_your_credit)
            _getCrediteDesc!!.text = context.getString(StringResourceIds.sufficient_credit)
        } else {
            button.text = context.getString(StringResourceIds.call_out_add_credit)
            footerDesc.text = context.getString(StringResourceIds.please_add_credit)
            _getCrediteDesc!!.text = context.getString(StringResourceIds.not_sufficient_credit)
        }
    }

    fun configureItem(item: PackageInfoListItemSource) {
        // Kept so the row click listener can flip isOpen on the item now shown by this row.
        this.source = item
        minutesTextView.text = item.minutes
        codeTextView.text = "${item.code} ${item.currencyCode}"
        dayTextView.text = item.days
        mixedPackageDescription.text = item.mixPackageDescription
        mixedPackagesCountries.text = item.mixPackageCountries
        // The section is shown again when this view is later configured with an item that has
        // countries.
        if (item.mixPackageCountries.isNullOrEmpty()) {
            mixedPackageslayout.visibility = View.GONE
        } else {
            mixedPackageslayout.visibility = View.VISIBLE
        }
        // The literal "noDescription" hides only the flag row; the countries text under it stays
        // visible. As above, the row is shown again for any other description.
        if (!item.mixPackageDescription.isNullOrEmpty() && item.mixPackageDescription == "noDescription") {
            layoutMixedPackageFlag.visibility = View.GONE
        } else {
            layoutMixedPackageFlag.visibility = View.VISIBLE
        }
        // An open item shows and fills the lower section, building it if needed. A closed item
        // hides the section only when it has already been built, so rows that stay closed never
        // create those views.
        if (item.isOpen) {
            getLayoutVisability(true)
            buttonText(item)
        } else {
            if (_getCrediteDesc != null) {
                getLayoutVisability(false)
            }
        }
    }

    fun createButton() {
        button = Button(context)
        button.setBackgroundResource(DrawableIds.verification_andr_user_promotion_button)
        button.text = context.getString(StringResourceIds.get)
        button.setOnClickListener {
            delegate?.get()?.onButtonClick(this)
        }
        button.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        // Width is fixed at 116dp. The zero height with weight 5 means the button's height comes
        // from its weighted share of the row's spare vertical space.
        val lp = LinearLayout.LayoutParams(116.dp, 0.dp)
        lp.topMargin = 15.dp
        lp.bottomMargin = 15.dp
        lp.weight = 5f
        lp.gravity = Gravity.CENTER_HORIZONTAL
        button.layoutParams = lp
        addView(button)
    }

    fun createCodeTextView() {
        codeTextView = TextView(context)
        codeTextView.id = ResourceIds.package_info_list_item_code_text_view
        codeTextView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_sub_text_color))
        codeTextView.textSize = 14f
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Pins the price text to the end edge of mainRlayout, while minutesTextView keeps the
        // default start position.
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        lp.addRule(RelativeLayout.START_OF)
        codeTextView.layoutParams = lp
        mainRlayout.addView(codeTextView)
    }

    fun createDayTextView() {
        dayTextView = TextView(context)
        dayTextView.id = ResourceIds.package_info_list_item_day_text_view
        dayTextView.isSingleLine = true
        dayTextView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_sub_text_color))
        dayTextView.textSize = 14f
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = 5.dp
        dayTextView.layoutParams = lp
        addView(dayTextView)
    }

    fun createDivider() {
        divider = View(context)
        // A full-width 1dp line with 5dp above and below that separates the day text from the
        // credit text.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1.dp)
        lp.topMargin = 5.dp
        lp.bottomMargin = 5.dp
        divider.layoutParams = lp
        divider.setBackgroundColor(ContextCompat.getColor(context, ColorResources.main_tab_color))
        addView(divider)
    }

    fun createFooterDesc() {
        footerDesc = TextView(context)
        // Starts empty; buttonText fills it whenever the item is open.
        footerDesc.text = ""
        footerDesc.gravity = Gravity.CENTER_HORIZONTAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = 5.dp
        lp.gravity = Gravity.CENTER_HORIZONTAL
        footerDesc.layoutParams = lp
        addView(footerDesc)
    }

    fun createGetCrediteDesc() {
        // Assigning the field first is what later marks the lower section as built for
        // getGetCrediteDesc and configureItem.
        _getCrediteDesc = TextView(context)
        _getCrediteDesc?.text = ""
        _getCrediteDesc?.gravity = Gravity.CENTER_HORIZONTAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        _getCrediteDesc?.layoutParams = lp
        addView(_getCrediteDesc)
    }

    /**
     * Creates the flag row and its image and description, then adds the row to
     * mixedPackageslayout, so mixedPackageslayout must already exist. createMixedPackagesLayout
     * ensures this by calling this only after it has created that layout.
     */
    fun createLayoutMixedPackageFlag() {
        layoutMixedPackageFlag = LinearLayout(context)
        layoutMixedPackageFlag.orientation = HORIZONTAL
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.topMargin = 10.dp
        layoutMixedPackageFlag.layoutParams = lp
        createMixedPackageImage()
        createMixedPackageDescription()
        mixedPackageslayout.addView(layoutMixedPackageFlag)
    }

    /**
     * The minutes and price views are added before mainRlayout joins the row, which places it
     * right after the mixed-package block.
     */
    fun createMainRLayout() {
        mainRlayout = RelativeLayout(context)
        mainRlayout.id = ResourceIds.package_info_list_item_main_rlayout
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.topMargin = 10.dp
        mainRlayout.layoutParams = lp
        createMinutesTextView()
        createCodeTextView()
        addView(mainRlayout)
    }

    fun createMinutesTextView() {
        minutesTextView = TextView(context)
        minutesTextView.id = ResourceIds.package_info_list_item_minutes_text_view
        minutesTextView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        minutesTextView.textSize = 16f
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.START_OF)
        lp.bottomMargin = 5.dp
        minutesTextView.layoutParams = lp
        mainRlayout.addView(minutesTextView)
    }

    fun createMixedPackageCountries() {
        mixedPackagesCountries = TextView(context)
        mixedPackagesCountries.text = ""
        mixedPackagesCountries.textSize = 16f
        mixedPackagesCountries.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.topMargin = 10.dp
        mixedPackagesCountries.layoutParams = lp
        mixedPackageslayout.addView(mixedPackagesCountries)
    }

    fun createMixedPackageDescription() {
        mixedPackageDescription = TextView(context)
        mixedPackageDescription.text = ""
        mixedPackageDescription.textSize = 16f
        mixedPackageDescription.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.rightMargin = 16.dp
        lp.leftMargin = 16.dp
        lp.gravity = Gravity.CENTER_VERTICAL
        mixedPackageDescription.layoutParams = lp
        layoutMixedPackageFlag.addView(mixedPackageDescription)
    }

    fun createMixedPackageImage() {
        mixedPackageImage = ImageView(context)
        mixedPackageImage.setImageResource(DrawableIds.mixed_package)
        // A fixed 40dp square icon; the description next to it in the flag row fills the remaining
        // width.
        val lp = LinearLayout.LayoutParams(40.dp, 40.dp)
        mixedPackageImage.layoutParams = lp
        layoutMixedPackageFlag.addView(mixedPackageImage)
    }

    /**
     * The flag row is created before the countries text, so the countries sit below the icon and
     * description inside this block.
     */
    fun createMixedPackagesLayout() {
        mixedPackageslayout = LinearLayout(context)
        mixedPackageslayout.orientation = VERTICAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mixedPackageslayout.layoutParams = lp
        createLayoutMixedPackageFlag()
        createMixedPackageCountries()
        addView(mixedPackageslayout)
    }

    /**
     * getGetCrediteDesc is called first because it builds the lower section if it is missing. That
     * order keeps the following reads of the lateinit fields button, footerDesc and divider valid
     * on the very first call.
     */
    fun getLayoutVisability(visble: Boolean) {
        getGetCrediteDesc().hidden(!visble)
        button.hidden(!visble)
        footerDesc.hidden(!visble)
      divider.hidden(!visble)
    }

    init {
        id = ResourceIds.package_info_list_item
        orientation = VERTICAL
        // Without a context, the minimum height falls back to 0.
        val heightPadding = context?.resources?.getDimensionPixelOffset(DimensionIds.list_item_hight) ?: 0
        minimumHeight = heightPadding
        // Every click shows the lower section, even a click that flips isOpen to false. The
        // section is hidden again only when configureItem later runs with a closed item. The
        // delegate is notified after the flip, so it sees the new state.
        setOnClickListener {
            getLayoutVisability(true)
            source!!.isOpen = !source!!.isOpen
            delegate?.get()?.onItemClick(this@PackageInfoListItem)
        }
        // AbsListView parameters are the layout type a list view expects for its child rows.
        layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT)
        // Creation order sets the vertical order: the mixed-package block, then minutes and price,
        // then days. The lazily built lower section is appended after all of these.
        createMixedPackagesLayout()
        createMainRLayout()
        createDayTextView()
    }
}
