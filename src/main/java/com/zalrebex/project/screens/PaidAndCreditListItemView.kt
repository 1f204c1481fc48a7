/*
 * Builds a list row for a paid-call entry or a credit entry. The row creates its child views in
 * code and then sizes and places them in its own onMeasure and onLayout. One of the two
 * configuration methods fills the texts and sets which children are visible. Measuring and layout
 * then read that visibility to pick the row height and the divider position. isRtl picks the
 * mirrored arrangement (isLeft) or the normal one (isRight). The children are created once in
 * init, so a row can be configured again for a different item.
 */
package com.zalrebex.project.screens

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.country.CountryCodes
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.CreditListInoItem
import com.zalrebex.project.core.utils.PaidListInfoItem
import com.zalrebex.project.utils.ProjectUtils
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * isRtl is nullable, but onLayout dereferences it with !!, so it must be non-null before the first
 * layout pass.
 */
class PaidAndCreditListItemView(context: Context, var isRtl: Boolean?) : RelativeLayout(context) {
    var PARENT_VIEW_HEIGHT = getDp(82)
    /**
     * Flag width in pixels, used by measure and layout. The flag's height and some offsets use
     * getDp(36) directly, so changing only this value resizes only some of the measurements.
     */
    var IMAGE_SIZE = getDp(36)
    lateinit var tvCallee: TextView
    lateinit var tvEventDate: TextView
    lateinit var tvAmount: TextView
    lateinit var tvduration: TextView

    lateinit var countryFlag: ImageView
    lateinit var tvCountryName: TextView
    lateinit var tvBalance : TextView
    /**
     * Scratch layout shared by every createLayout call. Each call overwrites it, so onMeasure must
     * read its height right after building it for the same child, before measuring the next one.
     */
    private lateinit var staticLayout: StaticLayout

    lateinit var devider: View

    /**
     * Fills every lateinit child before any configure, measure or layout call can run. The addView
     * order sets the child order, so the divider, added last, draws over the others.
     */
    init {

        creatvCallee()
        createTvEventDate()
        createtvAmount()
        createTvDuration()

        createCountryFlug()
        createTvCountryName()
        createTvBalance()
        createDevider()
    }

    private fun createCountryFlug() {
        countryFlag = ImageView(context)
        addView(countryFlag)
    }

    /**
     * Lays out the view's current text at the full row width, so staticLayout.height is the height
     * that text needs when wrapped. It uses the Builder on API 23 and later and the older
     * constructor otherwise. The result is always true and callers ignore it.
     */
    private fun createLayout(width: Int, view: TextView): Boolean {
            staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                StaticLayout.Builder.obtain(view.text, 0, view.text.length, view.paint, width).build()
            else {
                StaticLayout(view.text, 0, view.text.length, view.paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            }
        return true
    }

    private fun createTvBalance() {
        tvBalance = TextView(context)
        tvBalance.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_3))
        tvBalance.textSize = 12f
        tvBalance.ellipsize = TextUtils.TruncateAt.END
        tvBalance.maxLines = 1
        addView(tvBalance)
    }

    private fun createTvDuration() {
        tvduration = TextView(context)
        tvduration.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_3))
        tvduration.textSize = 12f
        tvduration.ellipsize = TextUtils.TruncateAt.END
        tvduration.maxLines = 1
        addView(tvduration)
    }

    private fun createTvEventDate() {
        tvEventDate = TextView(context)
        tvEventDate.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_3))
        tvEventDate.textSize = 12f
        addView(tvEventDate)
    }

    private fun createtvAmount() {
        tvAmount = TextView(context)
        tvAmount.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        tvAmount.textSize = 16f
        tvAmount.includeFontPadding = false
        tvAmount.ellipsize = TextUtils.TruncateAt.END
        tvAmount.maxLines = 1
        addView(tvAmount)
    }

    private fun creatvCallee() {
        tvCallee = TextView(context)
        tvCallee.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        tvCallee.textSize = 16f
        tvCallee.includeFontPadding = false
        tvCallee.ellipsize = TextUtils.TruncateAt.END
        tvCallee.maxLines = 1
        addView(tvCallee)
    }

    /**
     * Shows the text in textView and, when the query occurs in it, applies the color object as a
     * span over the match. For example, "Alice" with query "li" gives location [1, 2], so the span
     * covers indices 1 to 3. It returns false for null text or when the query is not found, and
     * true when it is found or the query is empty. Null text leaves the view unchanged.
     */
    private fun highlightText(
        textView: TextView, text: CharSequence?, query: String, color: Any, bufferType: TextView.BufferType
    ): Boolean {
        if (text == null) {
            return false
        }
        val location = indexOfSearchQuery(text.toString(), query)
        val isFounded: Boolean
        // -1 covers both an empty query and a query indexOf did not find, so the text is set
        // unstyled in both cases.
        if (location[0] == -1) {
            textView.setText(text, bufferType)
            isFounded = TextUtils.isEmpty(query)
        } else {
            val word = SpannableString(text)
            word.setSpan(color, location[0], location[0] + location[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.setText(word, bufferType)
            isFounded = true
        }
        return isFounded
    }

    // Returns the start index of the query in the name (case-insensitive) and the query length; -1 as start when the query is empty
    private fun indexOfSearchQuery(name: String, query: String): IntArray {
        val location = IntArray(2)
        if (!TextUtils.isEmpty(query)) {
            val names = name.lowercase(Locale.getDefault())
            val queryNames = query.lowercase(Locale.getDefault())
            if (names.startsWith(queryNames)) {
                location[0] = 0
            } else {
                location[0] = names.indexOf(queryNames)
            }
            location[1] = queryNames.length
        } else {
            location[0] = -1
        }
        return location
    }


    @SuppressLint("SetTextI18n")
    fun configurationCreditItem(item: CreditListInoItem?, balance: String?, searchText: String) {
        countryFlag.visibility = View.GONE
        tvCountryName.visibility = View.GONE
        tvBalance.visibility = View.GONE
        tvduration.visibility = View.GONE
        if (searchText.isEmpty()) {
            tvCallee.text = item?.method
        } else
            highlightText(tvCallee, item?.method, searchText, ProjectUtils.highlightTextSpankeyPad, TextView.BufferType.SPANNABLE)

        // item and its paymentDate must be non-null, or this throws a NullPointerException. The
        // value is read as epoch milliseconds and formatted with the default locale.
        val date = Date(item?.paymentDate!!)
        val simpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm")
        val sdf = simpleDateFormat.format(date)
        tvEventDate.text = sdf

        val amountt = item?.amount

        // An amount that is null or not numeric is shown as 0.0000 rather than failing. For
        // example, "12.5" becomes "12.5000" with an English decimal point.
        var doubleValue = 0.0
        try {
            if (amountt != null) {
                doubleValue = amountt.toDouble()
            }
        } catch (e: Exception) {

        }

        val amount = String.format(Locale.ENGLISH, "%.4f", doubleValue)

        val amnt = "$amount ${item?.currency}"
        val balanceText = this.context.getString(StringResourceIds.balance)

        tvAmount.text = amnt
        tvduration.text = "$balanceText: $balance"

    }

    @SuppressLint("SetTextI18n")
    fun configurationPaidItem(item: PaidListInfoItem?, balance: String?, searchText: String) {
        countryFlag.visibility = View.VISIBLE
        tvCountryName.visibility = View.VISIBLE
        tvduration.visibility = View.VISIBLE
        tvBalance.visibility = View.GONE
        val codes = CountryCodes.getInstance()
        // The country code looked up here from the country name later selects the flag asset.
        val code = codes.getCode(item?.countryName)

        val balanceCurency = StorageService.getStringSetting(Constants.CURRENCY_CODE_VALUE, "")

        var doubleValue = 0.0
        try {
            item?.amount?.let {
                doubleValue = it.toDouble()
            }
        } catch (e: Exception) {

        }

        val amount = String.format(Locale.ENGLISH, "%.4f", doubleValue)
        tvAmount.text = "$amount $balanceCurency"

        // item and eventDate must be non-null, or this throws.
        val date = Date(item?.eventDate!!)
        val simpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm")
        val sdf = simpleDateFormat.format(date)
        tvEventDate.text = sdf

        // Duration is read as minutes with a fraction. A null or unparseable value is caught,
        // including the NPE from !!, and leaves 0, which displays as 00:00:00.
        var duration = 0.0
        try {
            duration = item?.duration!!.toDouble()
        } catch (e: Exception) {
        }
        val secText = this.context.getString(StringResourceIds.value_sec).replace("/", "")

        // Above one minute, the whole minutes and the fraction times 60 as seconds are added up.
        // For example, 2.5 gives 2 min plus 30 s, which is 150000 ms and shows as 00:02:30.
        // Otherwise the whole value becomes seconds: 0.75 gives 45 s, shown as 00:00:45.
        if (duration > 1) {
            tvduration.text = convertMillisToHMS(
                TimeUnit.MINUTES.toMillis(duration.toLong()) + TimeUnit.SECONDS.toMillis(
                    ((duration - duration.toLong()) * 60).toLong()
                )
            )
        } else {
            tvduration.text = convertMillisToHMS(TimeUnit.SECONDS.toMillis((duration * 60).toInt().toLong()))
        }

        // With a search active, the country/operator line and the callee are highlighted
        // separately, so a match can show in either one.
        if (searchText.isEmpty()) {
            tvCountryName.text = "${item?.countryName} (${item?.operator})"
            tvCallee.text = item?.callee
        } else {
            highlightText(tvCountryName, "${item?.countryName} (${item?.operator})", searchText, ProjectUtils.highlightTextSpankeyPad, TextView.BufferType.SPANNABLE)
            highlightText(tvCallee, item?.callee, searchText, ProjectUtils.highlightTextSpankeyPad, TextView.BufferType.SPANNABLE)
        }

        val balanceText = this.context.getString(StringResourceIds.balance)
        tvBalance.text = "$balanceText: $balance"

        // Uses the asset flag for the code when it exists; otherwise the ImageView gets the
        // resource passed on the last line.
        val bp = ProjectUtils.getFlagFromAssets(code)

        if (bp != null) {
            countryFlag.setImageBitmap(bp)
            return
        }
        countryFlag.setImageResource(ColorResources.app_main_color)
    }

    /**
     * Formats total hours, then the minutes and seconds left after removing whole hours and whole
     * minutes. For example, 3723000 ms becomes 01:02:03. Hours are not capped at 24.
     */
    fun convertMillisToHMS(millis: Long): String {
        return String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    millis
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(
                    millis
                )
            )
        )
    }

    fun createDevider() {
        devider = View(context)
        devider.setBackgroundColor(ContextCompat.getColor(context, ColorResources.divider_color))
        addView(devider)
    }

    fun createTvCountryName() {
        tvCountryName = TextView(context)
        tvCountryName.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_3))
        tvCountryName.textSize = 12f
        tvCountryName.ellipsize = TextUtils.TruncateAt.END
        tvCountryName.maxLines = 1
        tvCountryName.includeFontPadding = false
        addView(tvCountryName)
    }

    // Right-to-left arrangement: callee, date and flag on the right, amount and duration on the left
    fun isLeft(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val dp18 = getDp(18)
        val dp5 = getDp(5)
        val dp8 = getDp(8)
        val dp6 = getDp(6)

        tvCallee.layout(
            (right - left) - dp18 - tvCallee.measuredWidth, dp5, (right - left) - dp18, dp5 + tvCallee.measuredHeight
        )

        tvEventDate.layout(
            (right - left) - dp18 - tvEventDate.measuredWidth,
            dp5 + tvCallee.measuredHeight + dp5,
            (right - left) - dp18,
            dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight
        )

        tvAmount.layout(dp18, dp5, dp18 + tvAmount.measuredWidth, dp5 + tvAmount.measuredHeight)

        tvduration.layout(
            dp18, dp5 + tvCallee.measuredHeight + dp5, dp18 + tvduration.measuredWidth, dp5 + tvCallee.measuredHeight + dp5 + tvduration.measuredHeight
        )

        countryFlag.layout(
            (right - left) - dp18 - getDp(36),
            dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight + dp5,
            (right - left) - dp18,
            dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight + dp5 + getDp(36)
        )

        val dp18PlusFlag = dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight + dp5 + dp18
        // The top and bottom are placed half the measured height above and below the centre, so an
        // odd height loses one pixel.
        val countryTop = dp18PlusFlag - tvCountryName.measuredHeight/2
        val countryBottom = dp18PlusFlag + tvCountryName.measuredHeight/2

        tvCountryName.layout(
            (right - left) - dp18 - IMAGE_SIZE - dp8 - tvCountryName.measuredWidth,
            countryTop,
            (right - left) - dp18 - IMAGE_SIZE - dp8,
            countryBottom
        )

        tvBalance.layout(
            dp18,
            countryTop,
            dp18 + tvBalance.measuredWidth,
            countryBottom
        )

        val flagTop = dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight + dp5
        val flagBottom = flagTop + getDp(36)
        val dp5FlagBottom = flagBottom + dp5

        // Without a flag, the divider starts where the flag would have been and is 6dp tall. With
        // a flag, it starts 5dp below the flag and ends 6dp below it, so it is 1dp tall.
        if (countryFlag.visibility == View.GONE){
            devider.layout(0, flagTop, (right - left) - dp18, flagTop + dp6)
        } else {
            devider.layout(0, dp5FlagBottom, (right - left) - dp18, flagBottom + dp6)
        }
    }

    // Left-to-right arrangement: callee, date and flag on the left, amount and duration on the right
    fun isRight(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val dp18 = getDp(18)
        val dp5 = getDp(5)
        val dp8 = getDp(8)
        val dp6 = getDp(6)

        tvCallee.layout(
            dp18, dp5, width - dp18 - tvAmount.measuredWidth, dp5 + tvCallee.measuredHeight
        )

        tvEventDate.layout(
            dp18,
            dp5 + tvCallee.measuredHeight + dp5,
            width - dp18 - tvduration.measuredWidth,
            dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight
        )

        tvAmount.layout(
            width - dp18 - tvAmount.measuredWidth,
            dp5,
            width - dp18,
            dp5 + tvAmount.measuredHeight
        )

        tvduration.layout(
            width - dp18 - tvduration.measuredWidth,
            dp5 + tvCallee.measuredHeight + dp5,
            width - dp18,
            dp5 + tvCallee.measuredHeight + dp5 + tvduration.measuredHeight
        )

        val dp5bot = dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight + dp5
        val dp5bottom =
            dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight + dp5 + getDp(36)

        countryFlag.layout(
            dp18,
            dp5bot,
            dp18 + IMAGE_SIZE,
            dp5bottom
        )

        val dp18PlusFlag = dp5 + tvCallee.measuredHeight + dp5 + tvEventDate.measuredHeight + dp5 + dp18
        val countryTop = dp18PlusFlag - tvCountryName.measuredHeight/2
        val countryBottom = dp18PlusFlag + tvCountryName.measuredHeight/2
        // The country name ends before the balance only when the balance is visible. Otherwise it
        // extends to the right margin.
        val rightBalance = if (tvBalance.visibility == View.VISIBLE){
            width - dp18 - tvBalance.measuredWidth
        } else {
            width - dp18
        }

        tvCountryName.layout(
            dp18 + IMAGE_SIZE + dp8,
            countryTop,
            rightBalance,
            countryBottom
        )

        tvBalance.layout(
            width - dp18 - tvBalance.measuredWidth,
            countryTop,
            width - dp18,
            countryBottom
        )

        val dpDev =
            dp5bottom + dp5

        if (countryFlag.visibility == View.GONE){
            // Same divider rule as the mirrored layout: the divider sits at the flag's top when
            // there is no flag and just under the flag otherwise.
            devider.layout(dp18, dp5bot, width, dp5bot + dp6)
        } else {
            devider.layout(dp18, dpDev, width, dp5bottom + dp6)
        }
    }

    /**
     * The view's own bounds are passed, but the arrangements only use right - left, so the
     * children are placed relative to this view.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (isRtl!!){
            isLeft(changed, this.left, this.top, this.right, this.bottom)
        } else {
            isRight(changed, this.left, this.top, this.right, this.bottom)
        }
    }

    /**
     * The width minus 36dp of margins is split into thirds. The callee and date get two thirds,
     * and the amount and duration get one third. For example, a width of 336 with dp at density 1
     * gives 300, so 200 for the callee and 100 for the amount. Each text's height is capped by its
     * text wrapped at the full width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        createLayout(width, tvCallee)
        val calleeWidth =
            (width - getDp(36)) - (width - getDp(36)) / 3
        tvCallee.measure(
            MeasureSpec.makeMeasureSpec(calleeWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(staticLayout.height, MeasureSpec.AT_MOST)
        )

        createLayout(width, tvEventDate)
        tvEventDate.measure(
            MeasureSpec.makeMeasureSpec(calleeWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(staticLayout.height, MeasureSpec.AT_MOST)
        )

        val amountWidth = (width - getDp(36)) / 3

        createLayout(width, tvAmount)
        tvAmount.measure(
            MeasureSpec.makeMeasureSpec(amountWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(staticLayout.height, MeasureSpec.AT_MOST)
        )

        createLayout(width, tvduration)
        tvduration.measure(
            MeasureSpec.makeMeasureSpec(amountWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(staticLayout.height, MeasureSpec.AT_MOST)
        )

        countryFlag.measure(
            MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.AT_MOST)
        )

        createLayout(width, tvCountryName)
        // When the balance is visible, the country name also gives up the balance's width plus
        // 16dp.
        val countryNameWidth = if (tvBalance.visibility == View.GONE) {
            width - IMAGE_SIZE - getDp(36)
        } else {
            width - IMAGE_SIZE - getDp(36) - getDp(16) - ((width - IMAGE_SIZE - getDp(36)) / 3 + getDp(18))
        }
        tvCountryName.measure(
            MeasureSpec.makeMeasureSpec(countryNameWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(staticLayout.height, MeasureSpec.AT_MOST)
        )

        createLayout(width, tvBalance)

        val balanceWidth = ((width - IMAGE_SIZE - getDp(36)) / 3) + getDp(18)
        tvBalance.measure(
            MeasureSpec.makeMeasureSpec(balanceWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(staticLayout.height, MeasureSpec.AT_MOST)
        )

        devider.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(1), MeasureSpec.EXACTLY)
        )

        // The parent's height spec is ignored. Height comes from the visibility the configuration
        // methods set, so the row must be configured before it is measured to get the right
        // height.
        height = if (countryFlag.visibility == View.GONE) {
            getDp(16) + tvCallee.measuredHeight + tvduration.measuredHeight
        } else {
            getDp(22) + getDp(36) + tvCallee.measuredHeight + tvduration.measuredHeight
        }

        setMeasuredDimension(widthMeasureSpec, height)
    }
}
