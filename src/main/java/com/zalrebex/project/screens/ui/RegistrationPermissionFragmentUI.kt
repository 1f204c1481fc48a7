/*
 * Builds a permission request screen as a FrameLayout that places its own children by hand: a
 * title, an image, a description whose privacy policy phrase is a tappable link, a hidden
 * secondary text, and either one continue button or an approve and decline pair. All children are
 * created and added in the constructor. onMeasure measures the description texts with StaticLayout
 * and stores their heights in fields. onLayout then stacks the children using those heights, so
 * layout relies on a measure pass having run first. The hasContinueBtn flag picks which button set
 * is measured and placed.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.custom.NonScrollingTextView
import com.zalrebex.project.screens.BaseScreen

import com.zalrebex.project.R

class RegistrationPermissionFragmentUI(context: Context) : FrameLayout(context) {

    val TAG: String = "RegistrationPermissionFragmentUI"

    /**
     * Added to the top of every child, so at zero the stack starts at the view's upper edge.
     */
    val PARENT_TOP_MARGIN = getDp(0)

    /**
     * Shared width of the title, the texts and the continue button, each centered horizontally in
     * onLayout.
     */
    val VIEW_WIDTH = getDp(296)
    val VIEW_HEIGHT = getDp(50)
    val TOP_MARGIN = getDp(15)
    val IMAGE_SIZE = getDp(150)

    /**
     * Read only in onMeasure and onLayout, so a change takes effect at the next measure and layout
     * pass and needs requestLayout to show.
     */
    var hasContinueBtn = false

    var titleTextView: TextView? = null
    var imageView: ImageView? = null
    var permissionDesc: NonScrollingTextView? = null
    var permissionDesclink: TextView? = null
    var approveBtn: TextView? = null
    var declineBtn: TextView? = null

    var continueBtn: TextView? = null


    /**
     * Half of the vertical space left under the stacked content, recomputed at the end of each
     * onLayout.
     */
    var heightView: Int = 0

    /**
     * Text heights computed in onMeasure and reused by onLayout and the button rect helpers to
     * place everything below the description.
     */
    var permissionDescStaticLayout: StaticLayout? = null
    var permissionDescHeight = 0
    var permissionDescLinkStaticLayout: StaticLayout? = null
    var permissionDescHeightLink = 0

    /**
     * Creation order is also child order, so later children draw above earlier ones where their
     * bounds overlap.
     */
    init {
        createTitleTextView()
        createImageView()
        createPermissionDesc()
        createPermissionDescLink()
        createContinueBtn()
        createApproveBtn()
        createDeclineBtn()
    }

    /**
     * Wraps str in a builder and makes the first case-sensitive occurrence of trim an underlined
     * clickable span that opens the privacy policy page. A null trim gives a zero-length span at
     * index 0. If trim does not occur in str, indexOf gives -1 and setSpan throws; the catch logs
     * it and the method returns null, so the description shows no text.
     */
    private fun changeColorWithTrimmedCorner(str: String?, trim: String?): SpannableStringBuilder?{
        try {
            val ss = SpannableString(str)
            val ssb = SpannableStringBuilder(ss)
            val clickableSpan: ClickableSpan =  object : ClickableSpan() {
                override fun onClick(v: View) {

                    val url = "https://www.company.example/privacy_policy.php"
                    onLinkClick(url)
                }

                // The link color is set before super, which copies linkColor into the paint color;
                // the underline is forced after super.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.link_color)
                    ds.linkColor = ContextCompat.getColor(context, R.color.link_color)
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }
            }
            val firstIndex = str?.indexOf(trim?: "", 0, false) ?: 0
            ssb.setSpan(clickableSpan, firstIndex, (firstIndex + (trim?.length ?: 0)), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            return ssb
        }catch (e: Exception) {
            Log.i(TAG, e.message.toString())
        }
        return null
    }

    /**
     * Lays out the view's current text at maxWidth so its height is known before the child is
     * measured. A null view returns null, which makes callers use their fallback heights. The
     * Builder is used from API 23, and the deprecated constructor is used below that.
     */
    private fun createLayout(maxWidth: Int, textView: TextView?): StaticLayout? {
        if (textView == null) {
            return null
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(
                textView.text,
                0,
                textView.text.length,
                textView.paint,
                maxWidth
            ).build()
        } else {
            @Suppress("DEPRECATION")
            StaticLayout(
                textView.text,
                0,
                textView.text.length,
                textView.paint,
                maxWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        }
    }

    /**
     * Right half of the button row. With width 1080 and getDp(16) returning 48, left = 540 + 24 =
     * 564 and right = 1080 - 48 = 1032, leaving a 48 px gap to the decline button and a 48 px
     * margin to the edge. The top matches the continue button: everything above plus two 10 dp
     * gaps, and the row is 44 dp tall.
     */
    private fun getApproveBtnRect(): Rect {
        val d = getDp(16)
        val w = width
        val x1 = width / 2 + d / 2
        val y1 = PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight +  permissionDescHeightLink + getDp(10) + getDp(10)
        val x2 = w - d
        val y2 = PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight +  permissionDescHeightLink + getDp(10) + getDp(10) + getDp(44)
        return Rect(x1, y1, x2, y2)
    }

    /**
     * Mirror of the approve rect on the left half: with the same numbers it spans 48 to 516.
     */
    private fun getDeclineBtnRect(): Rect  {
        val d = getDp(16)
        val x1 = d
        val y1 = PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight + permissionDescHeightLink + getDp(10) + getDp(10)
        val x2 = width / 2 - d / 2
        val y2 = PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight +  permissionDescHeightLink + getDp(10) + getDp(10) + getDp(44)
        return Rect(x1, y1, x2, y2)
    }

    /**
     * Opens the link in an external viewer only when the network check reports online, and
     * otherwise shows a not-connected toast. A failure to start the activity, such as no app
     * handling the intent, is caught and logged.
     */
    private fun onLinkClick(link: String) {
        try {
            if (ZangiNetworkService.isOnline()) {
                val uri = Uri.parse(link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            } else if (this.context != null) {
                BaseScreen.showCustomToast(this.context, R.string.not_connected)
            }
        } catch (e: Exception) {
            Log.i(TAG, "openWebPage error = " + e.message)
        }
    }

    /**
     * Approve and decline share one look and sit side by side when hasContinueBtn is false.
     */
    fun createApproveBtn() {
        approveBtn = TextView(context)
        approveBtn?.text = context.resources.getString(R.string.user_answer_button)
        approveBtn?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        approveBtn?.textSize = 14f
        approveBtn?.background = ContextCompat.getDrawable(context, R.drawable.reg_continue_btn_shape_selector)
        approveBtn?.gravity = Gravity.CENTER

        addView(approveBtn)
    }

    /**
     * Single full-width button used in place of the approve and decline pair when hasContinueBtn
     * is true.
     */
    fun createContinueBtn() {
        continueBtn = TextView(context)
        continueBtn?.id = R.id.continue_btn
        continueBtn?.text = context.resources.getString(R.string.continue_txt)
        continueBtn?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        continueBtn?.textSize = 14f
        continueBtn?.background = ContextCompat.getDrawable(context, R.drawable.button_shape_in_sign_in_drawable)
        continueBtn?.gravity = Gravity.CENTER

        addView(continueBtn)
    }

    fun createDeclineBtn() {
        declineBtn = TextView(context)
        declineBtn?.text = context.resources.getString(R.string.decline_btn)
        declineBtn?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        declineBtn?.textSize = 14f
        declineBtn?.background = ContextCompat.getDrawable(context, R.drawable.reg_continue_btn_shape_selector)
        declineBtn?.gravity = Gravity.CENTER
        addView(declineBtn)
    }

    fun createImageView() {
        imageView = ImageView(context)
        imageView?.id = R.id.permission_image

        addView(imageView)
    }

    fun createPermissionDesc() {
        permissionDesc = NonScrollingTextView(context)

        permissionDesc?.id = R.id.permission_desc

        val message = context.resources.getString(R.string.permission_contact)
        val str = context.resources.getString(R.string.privacy_policy_text)

        // The privacy policy phrase is looked up inside the permission message; if the message
        // does not contain it, the builder returns null.
        val spanned = changeColorWithTrimmedCorner(message, str)
        permissionDesc?.text = spanned
        // Without this movement method the ClickableSpan never receives taps.
        permissionDesc?.movementMethod = LinkMovementMethod.getInstance()

        permissionDesc?.setTextColor(ContextCompat.getColor(context, R.color.color_black_text_color))
        permissionDesc?.textSize = 14f
        permissionDesc?.gravity = Gravity.CENTER

        addView(permissionDesc)
    }

    fun createPermissionDescLink() {
        permissionDesclink = TextView(context)

        context.resources.getString(R.string.contact_lern_more)

        permissionDesclink?.movementMethod = LinkMovementMethod.getInstance()

        permissionDesclink?.setTextColor(ContextCompat.getColor(context, R.color.color_black_text_color))
        permissionDesclink?.textSize = 14f
        permissionDesclink?.gravity = Gravity.CENTER
        // Hidden, yet onMeasure and onLayout still reserve its measured height between the
        // description and the buttons.
        permissionDesclink?.visibility = View.GONE

        addView(permissionDesclink)
    }


    fun createTitleTextView() {
        titleTextView = TextView(context).apply {
            id = R.id.header_tv
            text = context.resources.getString(R.string.permission_contact_title)
            setTextColor(ContextCompat.getColor(context, R.color.color_black_text_color))
            textSize = 28f
            gravity = Gravity.CENTER
            // Applied after the explicit size and color, so any size or color the style defines
            // replaces them.
            TextViewCompat.setTextAppearance(this, R.style.registrationTitleStyle)
            addView(this)
        }
    }

    /**
     * Stacks the children top to bottom, each centered horizontally: width 1080 with VIEW_WIDTH
     * 888 puts the title at x 96 to 984. Vertical offsets add up the title slot (VIEW_HEIGHT + 30
     * dp), the image, and the description and link heights from onMeasure, then a 20 dp gap before
     * the 44 dp button row.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val width = right - left
        heightView = 0

        titleTextView?.layout((width - VIEW_WIDTH) / 2 , PARENT_TOP_MARGIN, VIEW_WIDTH + ((width - VIEW_WIDTH) / 2), VIEW_HEIGHT + PARENT_TOP_MARGIN + getDp(30))
        imageView?.layout((width - IMAGE_SIZE) / 2 , PARENT_TOP_MARGIN + VIEW_HEIGHT + getDp(30), IMAGE_SIZE + ((width - IMAGE_SIZE) / 2), PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30))
        permissionDesc?.layout((width - VIEW_WIDTH) / 2 , PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30), VIEW_WIDTH + ((width - VIEW_WIDTH) / 2), PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight)
        permissionDesclink?.layout((width - VIEW_WIDTH) / 2 , PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight, VIEW_WIDTH + ((width - VIEW_WIDTH) / 2), PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight + permissionDescHeightLink)

        if (hasContinueBtn) {
            continueBtn?.layout((width - VIEW_WIDTH) / 2 , PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight +  permissionDescHeightLink + getDp(10) + getDp(10), VIEW_WIDTH + ((width - VIEW_WIDTH) / 2), PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight +  permissionDescHeightLink + getDp(10) + getDp(10) + getDp(44))
        } else {
            val approveRect = getApproveBtnRect()
            val declineRect = getDeclineBtnRect()
            approveBtn?.layout(approveRect.left, approveRect.top, approveRect.right, approveRect.bottom)
            declineBtn?.layout(declineRect.left, declineRect.top, declineRect.right, declineRect.bottom)
        }
        // getDp(20) here equals the two 10 dp gaps above the buttons; the result is negative when
        // the content is taller than the view.
        heightView = (height - (PARENT_TOP_MARGIN + VIEW_HEIGHT + IMAGE_SIZE + getDp(30) + permissionDescHeight + getDp(20) + getDp(44) + permissionDescHeightLink  ) ) / 2
    }

    /**
     * Children get exact sizes regardless of the incoming specs, except the description and link
     * heights, which come from StaticLayout measurements.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        titleTextView?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        imageView?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY))
        permissionDescStaticLayout = createLayout(VIEW_WIDTH, permissionDesc)
        // Adds 10 dp below the text; with no view, falls back to twice VIEW_HEIGHT plus 5 dp.
        permissionDescHeight = (permissionDescStaticLayout?.height ?: (VIEW_HEIGHT * 2 + getDp(5))) + getDp(10)
        permissionDesc?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(permissionDescHeight, MeasureSpec.EXACTLY))

        permissionDescLinkStaticLayout = createLayout(VIEW_WIDTH, permissionDesclink)
        // No extra padding is added here, and the fallback is 20 dp plus 5 dp.
        permissionDescHeightLink = permissionDescLinkStaticLayout?.height ?: (getDp(20) + getDp(5))
        permissionDesclink?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(permissionDescHeightLink, MeasureSpec.EXACTLY))

        // Only the active button set is measured, matching the branch in onLayout.
        if (hasContinueBtn) {
            continueBtn?.measure(
                MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getDp(44), MeasureSpec.EXACTLY))
        } else {
            approveBtn?.measure(
                MeasureSpec.makeMeasureSpec(VIEW_WIDTH / 2 + getDp(16), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getDp(44), MeasureSpec.EXACTLY))
            declineBtn?.measure(
                MeasureSpec.makeMeasureSpec(VIEW_WIDTH / 2 + getDp(16), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getDp(44), MeasureSpec.EXACTLY))
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
