/*
 * Draws a sign-in screen mostly on the canvas: a title, a wrapped and centred description, two
 * buttons with labels, a Google icon, and a tappable line of text near the bottom. One child
 * ImageView shows the logo. Label sizes are measured once at construction, the description layout
 * is rebuilt in onMeasure, and every position is worked out from the current width and height on
 * each dispatchDraw. Drawing stores the button drawables' bounds and the previous-info position,
 * and onTouchEvent hit-tests against those stored values, so taps register only after a draw has
 * run. Hits are forwarded to the delegate.
 */
package com.zalrebex.project.screens.register

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.screens.utils.getContinueButtonHeight
import com.zalrebex.project.screens.utils.getContinueButtonWith
import com.zalrebex.project.screens.utils.getToolbarHeight

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

/**
 * The delegate is a constructor argument, so this view has no constructor that XML inflation could
 * use; the lint check about that is suppressed.
 */
@SuppressLint("ViewConstructor")
class SignInScreenView(context: Context, val delegate: SignInScreenViewDelegate) : FrameLayout(context) {
    private val buttonWith = getContinueButtonWith()
    private val buttonHeight = getContinueButtonHeight()
    /**
     * Filled in init with each label's text bounds; their widths and heights are used to centre
     * the labels when drawing.
     */
    private val tvSignInRect = Rect()
    private val tvPreviousInfoRect = Rect()
    private val emailRect = Rect()
    private val googleButtonRect = Rect()
    private lateinit var titlePaint: TextPaint
    private lateinit var descriptionPaint: TextPaint
    private lateinit var googleTextPaint: TextPaint
    private val emailPaint = PaintManager.getClosePaintInCallErrorScreen()
    private val previousInfoPaint = PaintManager.getMuteUnMutePaintInMemeberItem()
    private val titleText = MainApplication.mainContext.getString(StringResourceIds.signi_in_page_title)
    private val previousInfoText = MainApplication.mainContext.getString(StringResourceIds.previous_info_from_login)
    private val emailButtonText = MainApplication.mainContext.getString(StringResourceIds.email)
    private val googleButtonText = MainApplication.mainContext.getString(StringResourceIds.sign_in_with_google)
    private var isPreviousInfoTextSingleLine = true
    private var staticLayout: StaticLayout? = null
    private var iconImageView: ImageView? = null
    /**
     * Falls back to 56dp when getToolbarHeight reports 0. Half of this value is the bottom margin
     * for both the previous-info text and the logo.
     */
    private var toolBarHeight = getToolbarHeight(context).let { if (it == 0) getDp(56) else it }
    /**
     * Written in dispatchDraw and read by onTouchEvent; both stay 0 until the first draw.
     */
    private var previousInfoLeft: Int = 0
    private var previousInfoTop: Int = 0
    /**
     * The bounds of these button drawables are set on every draw and also serve as their touch
     * targets.
     */
    private var emailDrawable: Drawable? = ContextCompat.getDrawable(context, DrawableIds.button_shape_in_sign_in)
    private var googleButtonDrawable: Drawable? = ContextCompat.getDrawable(context, DrawableIds.email_btn_shape)
    private var googleDrawable: Drawable? = ContextCompat.getDrawable(context, DrawableIds.ic_google_btn)

    /**
     * createPaints must run first, because the three lateinit paints are read by the getTextBounds
     * calls below. emailPaint and previousInfoPaint already exist from their property
     * initializers.
     */
    init {
        createPaints()
        titlePaint.getTextBounds(titleText, 0, titleText.length, tvSignInRect)
        emailPaint.getTextBounds(emailButtonText, 0, emailButtonText.length, emailRect)
        googleTextPaint.getTextBounds(googleButtonText, 0, googleButtonText.length, googleButtonRect)
        previousInfoPaint.getTextBounds(previousInfoText, 0, previousInfoText.length, tvPreviousInfoRect)
        createIconImageView()
    }

    /**
     * Adds the logo as the only child view; onMeasure gives it a size and onLayout places it.
     */
    private fun createIconImageView() {
        iconImageView = ImageView(context).apply {
            val drawable = ContextCompat.getDrawable(context ?: MainApplication.mainContext, DrawableIds.main_logo)
            drawable?.let {
                val wrapDrawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context ?: MainApplication.mainContext, ColorResources.app_main_blue_color))
                setImageDrawable(it)
            }
        }
        addView(iconImageView)
    }

    private fun createPaints() {
        descriptionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = getDp(14f).toFloat()
            color = ContextCompat.getColor(context ?: MainApplication.mainContext, ColorResources.conversation_messages_text_color)
        }

        googleTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context ?: MainApplication.mainContext, ColorResources.tab_icon_active_color)
            textSize = getDp(14f).toFloat()
        }

        titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = getDp(28f).toFloat()
            color = ContextCompat.getColor(context ?: MainApplication.mainContext, ColorResources.conversation_messages_text_color)
        }
    }

    /**
     * Centre-aligned with spacing multiplier 1, no extra spacing and no font padding. It is called
     * from onMeasure, so line wrapping follows the width passed there.
     */
    private fun createStaticLayout(description: String, textWidth: Int) {
        staticLayout = StaticLayout(
            description, 0, description.length, descriptionPaint, textWidth,
            Layout.Alignment.ALIGN_CENTER, 1f, 0f, false
        )
    }

    /**
     * The description's top edge sits getDp(16) below the title baseline computed in dispatchDraw.
     * It is centred horizontally using the layout's width.
     */
    private fun drawDescription(canvas: Canvas, startY: Float) {
        val descriptionTopY = height / 2f - getDp(16) - buttonHeight * 2
        val descriptionStartX = (width - staticLayout!!.width) / 2
        // save/restore keeps the translation from shifting the buttons and text drawn after this.
        canvas.save()
        canvas.translate(descriptionStartX.toFloat(), descriptionTopY)
        staticLayout?.draw(canvas)
        canvas.restore()
    }

    private fun drawEmailButton(canvas: Canvas) {
        emailDrawable?.let { drawable ->
            val emailBtnTopY = (height / 2 + getDp(32)) - buttonHeight
            val emailBtnLeftX = (width - buttonWith) / 2
            drawable.setBounds(emailBtnLeftX, emailBtnTopY, buttonWith + emailBtnLeftX, buttonHeight + emailBtnTopY)
            drawable.draw(canvas)
            // Puts the centre of the text bounds on the button's centre. The baseline is the top
            // gap plus the text height: a top of 464, button height 100 and text height 30 give
            // 464+35+30=529.
            val textStartY = emailBtnTopY + (buttonHeight - emailRect.height()) / 2 + emailRect.height()
            val textStartX = (width - emailRect.width()) / 2
            canvas.drawText(emailButtonText, textStartX.toFloat(), textStartY.toFloat(), emailPaint)
        }
    }

    private fun drawGoogleButton(canvas: Canvas) {
        googleButtonDrawable?.let { drawable ->
            val buttonTopY = (height / 2 + getDp(32)) + getDp(16)
            val buttonLeftX = (width - buttonWith) / 2
            drawable.setBounds(buttonLeftX, buttonTopY, buttonWith + buttonLeftX, buttonHeight + buttonTopY)
            drawable.draw(canvas)
            // The baseline is half a text height below the button centre, nudged up by 2dp.
            val textStartY = buttonTopY + (buttonHeight / 2) + (googleButtonRect.height() / 2) - getDp(2)
            val textStartX = (width - googleButtonRect.width()) / 2

            canvas.drawText(googleButtonText, textStartX.toFloat(), textStartY.toFloat(), googleTextPaint)
            // The icon is a 24dp square placed 12dp left of the label. The label stays centred on
            // its own, so the icon sits outside that centring, and the icon is vertically centred
            // in the button.
            val googleLeft = textStartX - getDp(12) - getDp(24)
            val googleTop = buttonTopY + (buttonHeight - getDp(24)) / 2
            googleDrawable?.setBounds(googleLeft, googleTop, googleLeft + getDp(24), googleTop + getDp(24))
            googleDrawable?.draw(canvas)
        }
    }

    private fun getIconImageRect(): Rect {
        val rect = Rect()
        // The logo box is 164x92dp, centred horizontally, with its bottom at the top of the
        // previous-info text.
        rect.left = (width - getDp(164)) / 2
        rect.right = rect.left + getDp(164)
        // Keep this in step with previousInfoTop in dispatchDraw, which subtracts one text height
        // instead of two.
        rect.bottom = height - tvPreviousInfoRect.height() * 2 - toolBarHeight / 2
        rect.top = rect.bottom - getDp(92)
        return rect
    }

    /**
     * The canvas content is drawn first and super.dispatchDraw last, so the logo child paints over
     * anything it overlaps.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // The title baseline is 16dp above the description top used in drawDescription.
        val titleStartY = height / 2f - getDp(16) - buttonHeight * 2 - getDp(16)
        val titleStartX = (width - tvSignInRect.width()) / 2
        canvas.drawText(titleText, titleStartX.toFloat(), titleStartY, titlePaint)
        // staticLayout is null only before the first onMeasure.
        if (staticLayout != null) {
            drawDescription(canvas, titleStartY)
        }
        drawEmailButton(canvas)
        drawGoogleButton(canvas)
        // The baseline is one text height plus toolBarHeight/2 above the bottom edge. It is stored
        // for onTouchEvent.
        previousInfoTop = height - tvPreviousInfoRect.height() - toolBarHeight / 2
        previousInfoLeft = (width - tvPreviousInfoRect.width()) / 2
        canvas.drawText(previousInfoText, previousInfoLeft.toFloat(), previousInfoTop.toFloat(), previousInfoPaint)
        super.dispatchDraw(canvas)
    }

    /**
     * getIconImageRect reads tvPreviousInfoRect, which init has already filled, and the current
     * width and height.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val iconImageRect = getIconImageRect()
        iconImageView?.layout(iconImageRect.left, iconImageRect.top, iconImageRect.right, iconImageRect.bottom)
    }

    /**
     * Takes the full size from both specs whatever their mode, and rebuilds the description layout
     * on every measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measureHeight = MeasureSpec.getSize(heightMeasureSpec)
        val descriptionText = MainApplication.mainContext.getString(StringResourceIds.sign_in_page_description)
        // The wrap width is 30dp narrower than the buttons.
        createStaticLayout(descriptionText, buttonWith - getDp(30))
        iconImageView?.measure(getDp(164), getDp(92))
        setMeasuredDimension(measureWidth, measureHeight)
    }

    /**
     * Only ACTION_DOWN is handled. A hit calls the delegate at once and consumes the event, while
     * misses and other actions go to FrameLayout. Google is tested before email, so if the two
     * rectangles overlapped, the Google action would win.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            // Drawable bounds are empty until the first draw, so contains returns false before
            // then.
            if (googleButtonDrawable?.bounds?.contains(event.x.toInt(), event.y.toInt()) == true) {
                delegate.googleButtonClick()
                return true
            }

            if (emailDrawable?.bounds?.contains(event.x.toInt(), event.y.toInt()) == true) {
                delegate.emailButtonClick()
                return true
            }

            // Enlarges the target around the previous-info text, measured from the stored
            // baseline. The left, right and top sides grow by 2×offset and the bottom by offset.
            // With offset 10, a left of 100, width 200, a top of 900 and height 30, the target is
            // 80..320 by 880..940.
            val offset = getDp(10)
            val previousInfoBounds = Rect(
                previousInfoLeft - offset * 2,
                previousInfoTop - offset * 2,
                previousInfoLeft + tvPreviousInfoRect.width() + offset * 2,
                previousInfoTop + tvPreviousInfoRect.height() + offset
            )
            if (previousInfoBounds.contains(event.x.toInt(), event.y.toInt())) {
                delegate.previousInfoTextClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
