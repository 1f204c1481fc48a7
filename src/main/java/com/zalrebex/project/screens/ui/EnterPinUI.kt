/*
 * Builds a fixed-column PIN entry screen as a FrameLayout whose children are placed by hand rather
 * than by layout params. The init block creates every child once and adds it in a fixed order, and
 * several of them start hidden. onMeasure lays out the variable text blocks with createLayout at
 * the column width, and stores their pixel heights in the mutable height fields. onLayout then
 * reads those fields and the children's current visibility to stack the rows top to bottom, so it
 * depends on a measure pass having run first. Callers fill in texts, toggle visibility and read
 * the views through the public fields.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zalrebex.project.core.getDp

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

class EnterPinUI(context: Context) : FrameLayout(context) {

    val PARENT_TOP_MARGIN = getDp(0)

    val TOP_MARGIN = getDp(15)

    /**
     * Width of the centred column that the title, info texts, buttons and change-number row share;
     * onMeasure also uses it as the wrap width when it computes text heights.
     */
    val WIGET_WIDTH = getDp(296)

    val WIGET_HEIGHT = getDp(44)

    val TIMER_TEXT_WIDTH_HEIGHT = getDp(40)

    /**
     * Base unit for several sizes. The PIN field is half of this tall and a third wider than this,
     * and the too-many-attempts block is twice this tall.
     */
    val VIEW_HEIGHT = getDp(100)

    /**
     * Reset at the start of every onLayout and built up while the rows are placed. At the end it
     * is replaced by a share of the height left below the content.
     */
    var heightView = 0

    /**
     * Holds this value only until the first onMeasure. After that it holds the measured height of
     * infoTextTitleText at the column width. The other height fields below follow the same
     * pattern.
     */
    var TOPTITLE_HEIGHT = getDp(60)

    var SUBTITLE_HEIGHT = getDp(70)

    var briliantInfoTextHeight = getDp(60)

    var brilliantBlockedUserInfoTextHeight = getDp(60)

    var titleText: TextView? = null
    var infoTextTitleText: TextView? = null
    var enterPinCode: EditText? = null
    var infoTextSubTitle: TextView? = null
    var sendEmailBtn: TextView? = null
    var audioPinBtn: TextView? = null
    var timerText: TextView? = null
    var changeNumber: TextView? = null
    var manyAtters: TextView? = null
    var brilliantInfoText: TextView? = null
    var brilliantBlockedUserInfoText: TextView? = null

    /**
     * Reassigned on every createLayout call, and it only holds the most recently built layout.
     */
    private lateinit var staticLayout: StaticLayout

    /**
     * Children are created and added in this order, so views added later draw above earlier ones
     * where their bounds overlap. onMeasure and onLayout only deal with views whose fields are set
     * here.
     */
    init {
        createTitle()
        createInfoTitle()
        createInfoNumberText()
        createBrilliantInfoText()
        createBrilliantBlockedUserInfoText()
        createEnterCodeEditText()
        createTimerText()
        createSendEmailBtn()
        createChakNum()
        createToManyAttems()
    }

    // Lays out the view's text at the given width to find its height.
    private fun createLayout(width: Int, textView: TextView?): StaticLayout? {
        // A null view makes each caller in onMeasure fall back to a fixed default height instead
        // of a measured one.
        if (textView == null)
            return null
        // Wraps the whole text at the given pixel width using the view's own paint, so the
        // resulting height reflects its current text, size and typeface. The view's padding is not
        // subtracted.
        staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(
                textView.text,
                0,
                textView.text.length,
                textView.paint,
                width
            ).build()
        } else {
            // Older platforms use the constructor with normal alignment, a spacing multiplier of
            // 1, no extra spacing and no font padding.
            @Suppress("DEPRECATION")
            StaticLayout(
                textView.text,
                0,
                textView.text.length,
                textView.paint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        }

        return staticLayout
    }

    fun createTitle() {
        titleText = TextView(context)
        titleText?.id = ResourceIds.tit
        titleText?.text = context.resources.getString(StringResourceIds.title_enter_pin)
        titleText?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black
            )
        )
        titleText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        // The `!!` cannot fail because titleText was just assigned. The style is applied after the
        // colour and size, so any of those it defines replaces the values set above.
        TextViewCompat.setTextAppearance(titleText!!,
            StyleIds.registrationTitleStyle)
        titleText?.gravity = Gravity.CENTER_HORIZONTAL
        addView(titleText)
    }

    fun createEnterCodeEditText() {
        enterPinCode = EditText(context)
        enterPinCode?.setTextColor(ContextCompat.getColor(context, ColorResources.enter_pin_text_color))
        enterPinCode?.setHintTextColor(ContextCompat.getColor(context, ColorResources.enter_pin_text_color))
        enterPinCode?.id = ResourceIds.pin_code
        enterPinCode?.gravity = Gravity.CENTER
        // Number input combined with a four-character LengthFilter limits the field to at most
        // four digits, whether typed or set through setText. The field starts disabled, so a
        // caller has to enable it before it accepts input.
        enterPinCode?.inputType = InputType.TYPE_CLASS_NUMBER
        enterPinCode?.isEnabled = false
        enterPinCode?.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        enterPinCode?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        addView(enterPinCode)
    }

    fun createBrilliantBlockedUserInfoText() {
        brilliantBlockedUserInfoText = TextView(context)
        brilliantBlockedUserInfoText?.id = ResourceIds.to_manyAttemps_textView
        brilliantBlockedUserInfoText?.text =
            context.resources.getString(StringResourceIds.blocket_user_pin_text)
        // Hidden at creation. onLayout only gives it a row when it is VISIBLE and sendEmailBtn and
        // brilliantInfoText are both GONE.
        brilliantBlockedUserInfoText?.visibility = View.GONE
        brilliantBlockedUserInfoText?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black
            )
        )
        brilliantBlockedUserInfoText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        brilliantBlockedUserInfoText?.gravity = Gravity.CENTER
        // The link string is searched for inside the full message, and the span covers its first
        // occurrence. Clicking it parses that same string as the URI for an ACTION_VIEW intent.
        val linkText = this.resources.getString(StringResourceIds.blocket_user_pin_link)
        val text =
            this.resources.getString(StringResourceIds.blocket_user_pin_text)
        val ss = SpannableString(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(linkText)))
            }
        }
        ss.setSpan(
            clickableSpan, text.indexOf(linkText), text.indexOf(
                linkText
            ) + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The spanned copy replaces the plain text set earlier, with identical characters.
        brilliantBlockedUserInfoText?.text = ss
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        brilliantBlockedUserInfoText?.movementMethod = LinkMovementMethod.getInstance()
        addView(brilliantBlockedUserInfoText)
    }

    fun createBrilliantInfoText() {
        brilliantInfoText = TextView(context)
        brilliantInfoText?.id = ResourceIds.to_manyAttemps_textView
        brilliantInfoText?.text =
            context.resources.getString(StringResourceIds.audio_pin_time_out_text)
        brilliantInfoText?.visibility = View.GONE
        brilliantInfoText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        brilliantInfoText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        brilliantInfoText?.gravity = Gravity.CENTER
        // Same span setup as the blocked-user text, but with the audio timeout message and its own
        // link string.
        val linkText = this.resources.getString(StringResourceIds.new_briliant_link_for_enter_pin_ui)
        val text =
            this.resources.getString(StringResourceIds.audio_pin_time_out_text)
        val ss = SpannableString(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(linkText)))
            }
        }
        ss.setSpan(
            clickableSpan, text.indexOf(linkText), text.indexOf(
                linkText
            ) + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        brilliantInfoText?.text = ss
        brilliantInfoText?.movementMethod = LinkMovementMethod.getInstance()
        addView(brilliantInfoText)
    }

    fun createInfoTitle() {
        infoTextTitleText = TextView(context)
        infoTextTitleText?.id = ResourceIds.info_text
        infoTextTitleText?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black
            )
        )
        infoTextTitleText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        // No text is set here, so its measured height comes from whatever text a caller sets
        // before the next measure pass.
        infoTextTitleText?.gravity = Gravity.CENTER_HORIZONTAL
        addView(infoTextTitleText)
    }

    fun createInfoNumberText() {
        infoTextSubTitle = TextView(context)
        infoTextSubTitle?.id = ResourceIds.registration_pin_sub_title
        infoTextSubTitle?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        infoTextSubTitle?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black
            )
        )
        infoTextSubTitle?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        addView(infoTextSubTitle)
    }

    fun createSendEmailBtn() {
        sendEmailBtn = TextView(context)
        sendEmailBtn?.id = ResourceIds.send_email_btn
        sendEmailBtn?.background =
            ContextCompat.getDrawable(context, DrawableIds.reg_continue_btn_shape_selector)
        sendEmailBtn?.text = context.resources.getString(StringResourceIds.email_sign_in)
        sendEmailBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        sendEmailBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        sendEmailBtn?.gravity = Gravity.CENTER
        // Starts GONE. Its visibility decides which of the later branches in onLayout place
        // changeNumber and the info texts.
        sendEmailBtn?.visibility = View.GONE
        addView(sendEmailBtn)
    }

    fun createCreatePinAudio() {
        audioPinBtn = TextView(context)
        audioPinBtn?.id = ResourceIds.send_audio_pin_btn
        audioPinBtn?.background =
            ContextCompat.getDrawable(context, DrawableIds.reg_continue_btn_shape_selector)
        audioPinBtn?.text =
            context.resources.getString(StringResourceIds.verify_number_txt)
        audioPinBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        audioPinBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        audioPinBtn?.gravity = Gravity.CENTER
        audioPinBtn?.visibility = View.GONE
        addView(audioPinBtn)
    }

    fun createTimerText() {
        timerText = TextView(context)
        timerText?.id = ResourceIds.timer_text
        timerText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        timerText?.gravity = Gravity.CENTER
        // Starts GONE. While it is VISIBLE, onLayout places changeNumber half a margin below the
        // circle instead of in the slot the circle would take.
        timerText?.visibility = View.GONE
        timerText?.background =
            ContextCompat.getDrawable(context, DrawableIds.circle_timer_bg)
        addView(timerText)
    }

    fun createChakNum() {
        changeNumber = TextView(context)
        changeNumber?.id = ResourceIds.change_number_textview
        changeNumber?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.wl_main_color
            )
        )
        changeNumber?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        changeNumber?.text =
            context.resources.getString(StringResourceIds.change_number)
        changeNumber?.gravity = Gravity.CENTER
        addView(changeNumber)
    }


    fun createToManyAttems() {
        manyAtters = TextView(context)
        manyAtters?.id = ResourceIds.to_manyAttemps_textView
        manyAtters?.text =
            context.resources.getString(StringResourceIds.audio_pin_limit_message)
        manyAtters?.visibility = View.GONE
        manyAtters?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        manyAtters?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        manyAtters?.gravity = Gravity.CENTER
        // Shares the link string with brilliantInfoText, inside the attempt-limit message.
        val linkText = this.resources.getString(StringResourceIds.new_briliant_link_for_enter_pin_ui)
        val text =
            this.resources.getString(StringResourceIds.audio_pin_limit_message)
        val ss = SpannableString(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(linkText)))
            }
        }
        ss.setSpan(
            clickableSpan, text.indexOf(linkText), text.indexOf(
                linkText
            ) + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        manyAtters?.text = ss
        manyAtters?.movementMethod = LinkMovementMethod.getInstance()
        addView(manyAtters)
    }

    @Suppress("SameParameterValue")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Reset here so a value left over from an earlier layout pass never carries into this one.
        heightView = 0

        val rsWidth = right - left
        val rsHeight = bottom - top

        // Centres the column horizontally. For example, a 1000-pixel-wide parent with a 600-pixel
        // column gives startewPos 200 and endViewPos 800.
        var startewPos = ((rsWidth - WIGET_WIDTH) / 2)
        var endViewPos = WIGET_WIDTH + startewPos

        titleText?.layout(startewPos, 0, startewPos + WIGET_WIDTH, WIGET_HEIGHT + getDp(5))

        // The info title starts 10dp below the title's nominal height and ends TOPTITLE_HEIGHT
        // plus 5dp further down, using the height onMeasure stored.
        var startPos = WIGET_HEIGHT + getDp(5) + getDp(5)
        var endPos = TOPTITLE_HEIGHT + startPos + getDp(5)
        infoTextTitleText?.layout(startewPos, startPos, endViewPos, endPos)

        // The PIN field is VIEW_HEIGHT plus a third wide, centred. With VIEW_HEIGHT 300 and a
        // 1000-pixel parent it is 400 wide, spanning 300 to 700, and 150 tall.
        startewPos = ((rsWidth - VIEW_HEIGHT) - (VIEW_HEIGHT / 3)) / 2
        startPos = endPos + TOP_MARGIN
        endPos = (VIEW_HEIGHT / 2) + startPos
        endViewPos = startewPos + VIEW_HEIGHT + (VIEW_HEIGHT / 3)
        enterPinCode?.layout(startewPos, startPos, endViewPos, endPos)

        startewPos = ((rsWidth - WIGET_WIDTH) / 2)
        startPos = endPos + getDp(10)
        endPos = SUBTITLE_HEIGHT + startPos
        endViewPos = WIGET_WIDTH + startewPos
        infoTextSubTitle?.layout(startewPos, startPos, endViewPos, endPos)

        // The timer circle is always given a centred square slot below the subtitle, even when
        // hidden. endPos is left at the bottom of that slot for the rows that follow.
        startewPos = ((rsWidth - TIMER_TEXT_WIDTH_HEIGHT) / 2)
        startPos = endPos + TOP_MARGIN
        endPos = startPos + TIMER_TEXT_WIDTH_HEIGHT
        endViewPos = TIMER_TEXT_WIDTH_HEIGHT + startewPos
        timerText?.layout(startewPos, startPos, endViewPos, endPos)

        // Sets startPos, the top of the lower block, which every later branch uses. Only when
        // sendEmailBtn is INVISIBLE does the changeNumber placement chosen here survive, because
        // the later branches override it when the button is VISIBLE or GONE.
        if (timerText?.visibility == View.VISIBLE) {
            startPos = endPos + TOP_MARGIN / 2
            startewPos = ((rsWidth - WIGET_WIDTH) / 2)
            endViewPos = WIGET_WIDTH + startewPos

            changeNumber?.layout(
                startewPos,
                startPos,
                endViewPos,
                startPos + WIGET_HEIGHT
            )
        } else {
            timerText?.visibility
            // Going back up by the circle's size starts the lower block roughly where the hidden
            // timer would have been. changeNumber is then placed one row lower than that.
            startPos = endPos + TOP_MARGIN - TIMER_TEXT_WIDTH_HEIGHT
            startewPos = ((rsWidth - WIGET_WIDTH) / 2)
            endViewPos = WIGET_WIDTH + startewPos

            changeNumber?.layout(startewPos, startPos + WIGET_HEIGHT, endViewPos, startPos + (WIGET_HEIGHT * 2))
            heightView = startPos + (WIGET_HEIGHT * 2)
        }

        // This branch and the one at the GONE check below are both overridden by the later checks
        // on the same visibility, so for VISIBLE and GONE only the later placements take effect.
        if (sendEmailBtn?.visibility == View.VISIBLE) {
            sendEmailBtn?.layout(
                startewPos,
                startPos + WIGET_HEIGHT + getDp(5),
                endViewPos,
                startPos + (WIGET_HEIGHT * 2) + getDp(5)
            )
            changeNumber?.layout(
                startewPos,
                startPos + (WIGET_HEIGHT * 2) + getDp(10),
                endViewPos,
                startPos + (WIGET_HEIGHT * 3) + getDp(10)
            )
            heightView = startPos + (WIGET_HEIGHT * 2)
        }

        if (sendEmailBtn?.visibility == View.GONE) {
            changeNumber?.layout(
                startewPos,
                startPos + WIGET_HEIGHT + getDp(5),
                endViewPos,
                startPos + (WIGET_HEIGHT * 2) + getDp(5)
            )
            heightView = startPos + startPos + (WIGET_HEIGHT * 2) + getDp(5)
        }

        // The final placement when the email button shows: the button sits at startPos, and
        // changeNumber sits one row plus 5dp below it. For example, with startPos 1200 and a
        // 130-pixel row, the button spans 1200 to 1330 and changeNumber starts at 1330 plus 5dp.
        if (sendEmailBtn?.visibility == View.VISIBLE) {
            sendEmailBtn?.layout(startewPos, startPos, endViewPos, startPos + WIGET_HEIGHT)
            changeNumber?.layout(
                startewPos,
                startPos + WIGET_HEIGHT + getDp(5),
                endViewPos,
                startPos + (WIGET_HEIGHT * 2) + getDp(5)
            )
            heightView = startPos + (WIGET_HEIGHT * 2) + getDp(5)
        }

        // The final default when the email button is hidden: changeNumber takes the row at
        // startPos. The two checks below may move it down again to make room for an info text.
        if (sendEmailBtn?.visibility == View.GONE) {
            changeNumber?.layout(
                startewPos,
                startPos,
                endViewPos,
                startPos + WIGET_HEIGHT
            )
            heightView = startPos + WIGET_HEIGHT
        }

        // brilliantInfoText takes precedence: the blocked-user text is only considered when this
        // one is GONE. In either case changeNumber moves below the measured text height plus 5dp.
        if (sendEmailBtn?.visibility == View.GONE) {
            if (brilliantInfoText?.visibility == View.VISIBLE) {
                brilliantInfoText?.layout(
                    startewPos,
                    startPos,
                    endViewPos,
                    startPos + briliantInfoTextHeight
                )
                changeNumber?.layout(
                    startewPos,
                    startPos + briliantInfoTextHeight + getDp(5),
                    endViewPos,
                    startPos + briliantInfoTextHeight + WIGET_HEIGHT + getDp(5)
                )
                heightView =
                    startPos + startPos + briliantInfoTextHeight + WIGET_HEIGHT + getDp(5)
            }
        }

        if (sendEmailBtn?.visibility == View.GONE) {
            if (brilliantInfoText?.visibility == View.GONE) {
                if (brilliantBlockedUserInfoText?.visibility == View.VISIBLE) {
                    brilliantBlockedUserInfoText?.layout(
                        startewPos,
                        startPos,
                        endViewPos,
                        startPos + brilliantBlockedUserInfoTextHeight
                    )
                    changeNumber?.layout(
                        startewPos,
                        startPos + brilliantBlockedUserInfoTextHeight + getDp(5),
                        endViewPos,
                        startPos + brilliantBlockedUserInfoTextHeight + WIGET_HEIGHT + getDp(5)
                    )
                    heightView =
                        startPos + startPos + brilliantBlockedUserInfoTextHeight + WIGET_HEIGHT + getDp(5)
                }
            }
        }

        // Placed at a fixed offset from the top of this view, TOP_MARGIN plus VIEW_HEIGHT, not
        // after the rows above. Its height is twice VIEW_HEIGHT plus 10dp, which matches the exact
        // height onMeasure gives it.
        if (manyAtters?.visibility == View.VISIBLE) {
            startewPos = ((rsWidth - WIGET_WIDTH) / 2)
            endViewPos = WIGET_WIDTH + startewPos
            manyAtters!!.layout(
                startewPos,
                TOP_MARGIN + VIEW_HEIGHT,
                endViewPos,
                TOP_MARGIN + VIEW_HEIGHT + VIEW_HEIGHT * 2 + getDp(10)
            )
            // Overrides whatever the earlier branches computed for heightView.
            heightView = TOP_MARGIN + (VIEW_HEIGHT / 2) + VIEW_HEIGHT * 2
        }

        // Turns heightView into a fraction of the space left below the content: an eighth in
        // landscape and a fifth otherwise. For example, a 2000-pixel-tall view with heightView
        // 1000 gives 200 in portrait and 125 in landscape. A negative remainder gives a negative
        // result.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heightView = ((rsHeight-heightView)/8)
        } else {
            heightView = ((rsHeight-heightView)/5)
        }

    }

    @Suppress("SuspiciousIndentation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view always reports the sizes carried by the parent's specs, whatever their modes,
        // so under an UNSPECIFIED spec it may report zero.
        val rsWidht = MeasureSpec.getSize(widthMeasureSpec)
        val rsHeight = MeasureSpec.getSize(heightMeasureSpec)

        var widthMeSpec = MeasureSpec.makeMeasureSpec(WIGET_WIDTH, MeasureSpec.EXACTLY)
        var heightMeSpec = MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY)
        titleText?.measure(widthMeSpec, heightMeSpec)


        // The text height is computed before measuring, and the child is then measured EXACTLY to
        // it. onLayout uses the same stored height, so the bounds and the measurement agree. The
        // fallback only applies when the field is null.
        var layout = createLayout(WIGET_WIDTH, infoTextTitleText)
        TOPTITLE_HEIGHT = if (layout != null) {
            layout.height
        } else {
            VIEW_HEIGHT / 2
        }

        var widthSize = MeasureSpec.makeMeasureSpec(WIGET_WIDTH, MeasureSpec.EXACTLY)
        var heightSize = MeasureSpec.makeMeasureSpec(TOPTITLE_HEIGHT, MeasureSpec.EXACTLY)
        infoTextTitleText?.measure(widthSize, heightSize)


        // The PIN field is measured at most VIEW_HEIGHT wide, while onLayout gives it VIEW_HEIGHT
        // plus a third. layout() sets the final bounds regardless of the measured width.
        widthSize = MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.AT_MOST)
        heightSize = MeasureSpec.makeMeasureSpec(VIEW_HEIGHT/2, MeasureSpec.EXACTLY)
        enterPinCode?.measure(widthSize, heightSize)

        // The subtitle height follows its current text. A longer text or a larger font pushes
        // every row below it further down on the next layout.
        layout = createLayout(WIGET_WIDTH, infoTextSubTitle)
        SUBTITLE_HEIGHT = if (layout != null) {
            layout.height
        } else {
            VIEW_HEIGHT
        }

        widthSize = MeasureSpec.makeMeasureSpec(WIGET_WIDTH, MeasureSpec.EXACTLY)
        heightSize = MeasureSpec.makeMeasureSpec(SUBTITLE_HEIGHT, MeasureSpec.EXACTLY)
        infoTextSubTitle?.measure(widthSize, heightSize)

        // The timer is measured as a fixed square, matching the circular slot onLayout gives it.
        widthSize = MeasureSpec.makeMeasureSpec(TIMER_TEXT_WIDTH_HEIGHT, MeasureSpec.EXACTLY)
        heightSize = MeasureSpec.makeMeasureSpec(TIMER_TEXT_WIDTH_HEIGHT, MeasureSpec.EXACTLY)
        timerText?.measure(widthSize, heightSize)

        widthMeSpec = MeasureSpec.makeMeasureSpec(WIGET_WIDTH, MeasureSpec.EXACTLY)
        heightMeSpec = MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY)
        sendEmailBtn?.measure(widthMeSpec, heightMeSpec)

        widthMeSpec = MeasureSpec.makeMeasureSpec(WIGET_WIDTH, MeasureSpec.EXACTLY)
        heightMeSpec = MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY)
        changeNumber?.measure(widthMeSpec, heightMeSpec)

        widthSize = MeasureSpec.makeMeasureSpec(WIGET_WIDTH, MeasureSpec.EXACTLY)
        // This exact height is twice VIEW_HEIGHT, which matches the block onLayout places at a
        // fixed top offset.
        heightSize = MeasureSpec.makeMeasureSpec(VIEW_HEIGHT * 2, MeasureSpec.EXACTLY)
        manyAtters?.measure(widthSize, heightSize)


        // Both link texts are measured even while GONE. Their stored heights are therefore ready
        // when a caller makes one VISIBLE and the next layout places it.
        layout = createLayout(WIGET_WIDTH, brilliantInfoText)
        briliantInfoTextHeight = if (layout != null) {
            layout.height
        } else {
            VIEW_HEIGHT
        }
        widthSize = MeasureSpec.makeMeasureSpec(WIGET_WIDTH, MeasureSpec.EXACTLY)
        heightSize = MeasureSpec.makeMeasureSpec(briliantInfoTextHeight, MeasureSpec.EXACTLY)
        brilliantInfoText?.measure(widthSize, heightSize)

        layout = createLayout(WIGET_WIDTH, brilliantBlockedUserInfoText)
        brilliantBlockedUserInfoTextHeight = if (layout != null) {
            layout.height
        } else {
            VIEW_HEIGHT
        }
        widthSize = MeasureSpec.makeMeasureSpec(WIGET_WIDTH, MeasureSpec.EXACTLY)
        heightSize =
            MeasureSpec.makeMeasureSpec(brilliantBlockedUserInfoTextHeight, MeasureSpec.EXACTLY)
        brilliantBlockedUserInfoText?.measure(widthSize, heightSize)

        // The size is set after all children are measured, using the parent's spec sizes rather
        // than the sum of the children's heights.
        setMeasuredDimension(rsWidht, rsHeight)


    }
}
