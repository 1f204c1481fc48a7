/*
 * Builds a profile-entry screen as a FrameLayout whose child views are all created in code and
 * positioned by hand rather than by layout params. The init block creates each child and adds it
 * to the frame. onMeasure gives each child a fixed size that does not depend on the specs passed
 * in from the parent. onLayout then places every child at absolute pixel offsets: the progress bar
 * is centred in the whole view, and the other children share one column of VIEW_WIDTH centred
 * horizontally. At the end of each layout pass it recomputes heightView from the space left below
 * that column.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.screens.utils.getContinueButtonWith
import com.zalrebex.project.utils.ZProgressBar

class AddProfileUi(context: Context) : FrameLayout(context) {
    /**
     * Side of the square progress bar; both onMeasure and onLayout use it, so the measured and
     * laid-out sizes agree.
     */
    val PROGRESS_WIDTH_HEIGHT = getDp(50)

    /**
     * Base top offset that the vertical positions in onLayout add to; with 0, the title starts at
     * the top edge.
     */
    val PARENT_TOP_MARGIN = getDp(0)
    val TOP_MARGIN = getDp(10)
    /**
     * Row height for the avatar and name block: each name field is given half of it, and it is
     * also added to the column's left edge to place the name fields to the right of the avatar.
     */
    val EDIT_TEXT_CONTENER_HEIGHT = getDp(80)

    /**
     * Side of the square shared by iconImage and editPhoto, which are laid out in identical
     * bounds.
     */
    val IMAGE_HEIGHT = getDp(64)
    val EDIT_TEXT_WIDTH = getDp(218)

    /**
     * Column width; the centred children take their left edge as (width - VIEW_WIDTH) / 2.
     */
    val VIEW_WIDTH = getContinueButtonWith()

    val DESC_HEIGHT = getDp(50)


    var continueBtn: TextView? = null
    var editFirstName: EditText? = null
    var editLastName: EditText? = null
    var editPhoto: TextView? = null

    var iconImage: ImageView? = null
    var progress: ZProgressBar? = null
    var titleText: TextView? = null
    var infoText: TextView? = null
    var profileDescText: TextView? = null
    /**
     * Recomputed at the end of every onLayout from the view height and the height of the stacked
     * column; the result differs between portrait and landscape.
     */
    var heightView = 0

    /**
     * Call order sets drawing order in the frame: the progress bar is added first, so later
     * children draw over it, and editPhoto is added after iconImage, so the label draws on top of
     * the avatar that shares its bounds.
     */
    init {
        createProgressBar()
        createTitleText()
        createIconImage()
        createEditPhoto()
        createEditFirstName()
        createEditLastName()
        crretaeProfileDescText()
        createContinueBtn()
    }

    /**
     * Creates the bottom button; its 44-unit height and column width come from onMeasure, and the
     * background drawable supplies its shape.
     */
    private fun createContinueBtn() {
        continueBtn =
            TextView(context).apply {
                id = ResourceIds.continue_btn
            }
        continueBtn?.text = context.resources.getString(StringResourceIds.skip)
        continueBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        continueBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        continueBtn?.background = ContextCompat.getDrawable(context, DrawableIds.button_shape_in_sign_in_drawable)
        continueBtn?.gravity = Gravity.CENTER
        addView(continueBtn)
    }

    /**
     * Creates the first-name field as a single-line text input that capitalises each word and
     * whose keyboard action moves focus onward.
     */
    private fun createEditFirstName() {
        editFirstName =
            EditText(context).apply {
                id = ResourceIds.edit_first_name
            }
        editFirstName?.hint = this.context.resources.getString(StringResourceIds.first_name)
        editFirstName?.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_1))
        editFirstName?.setHintTextColor(
            ContextCompat.getColor(context, ColorResources.message_input_hint_color),
        )
        editFirstName?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        editFirstName?.maxLines = 1
        editFirstName?.imeOptions = EditorInfo.IME_ACTION_NEXT
        editFirstName?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        // Assigning this one-element array replaces any filters the field already had, so the
        // 30-character LengthFilter is the only filter, and typing or pasting past 30 characters
        // is cut off.
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(30)
        editFirstName?.filters = FilterArray
        addView(editFirstName)
    }

    /**
     * Configured the same way as the first-name field, including the 30-character cap; it is laid
     * out directly below that field.
     */
    private fun createEditLastName() {
        editLastName =
            EditText(context).apply {
                id = ResourceIds.edit_last_name
            }
        editLastName?.hint = this.context.resources.getString(StringResourceIds.last_name)
        editLastName?.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_1))
        editLastName?.setHintTextColor(
            ContextCompat.getColor(context, ColorResources.message_input_hint_color),
        )
        editLastName?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        editLastName?.maxLines = 1
        editLastName?.imeOptions = EditorInfo.IME_ACTION_NEXT
        editLastName?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(30)
        editLastName?.filters = FilterArray
        addView(editLastName)
    }

    /**
     * Creates the circular label that sits over the avatar; onMeasure gives it exactly
     * IMAGE_HEIGHT by IMAGE_HEIGHT, so the circle background fills the whole square.
     */
    private fun createEditPhoto() {
        editPhoto =
            TextView(context).apply {
                id = ResourceIds.edit_photo
            }
        editPhoto?.text = context.resources.getText(StringResourceIds.add_button)
        editPhoto?.background = ContextCompat.getDrawable(context, DrawableIds.circle_colored_bg)
        editPhoto?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        editPhoto?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        editPhoto?.typeface = Typeface.DEFAULT_BOLD
        editPhoto?.gravity = Gravity.CENTER
        addView(editPhoto)
    }

    /**
     * CENTER_CROP scales the default avatar to cover its square, cropping whatever does not fit.
     */
    private fun createIconImage() {
        iconImage =
            ImageView(context).apply {
                id = ResourceIds.account_icon_id
            }
        iconImage?.scaleType = ImageView.ScaleType.CENTER_CROP
        iconImage?.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.default_contact_avatar_big))
        addView(iconImage)
    }

    private fun createInfoText() {
        infoText = TextView(context)
        infoText?.text = this.context.resources.getString(StringResourceIds.first_name_is_required)
        infoText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        TextViewCompat.setTextAppearance(infoText!!, StyleIds.registrationTitleStyle)
        infoText?.gravity = Gravity.CENTER
        infoText?.visibility = View.GONE
        infoText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        addView(infoText)
    }

    /**
     * The progress bar starts GONE, and its background colour fills its square once it is shown.
     */
    private fun createProgressBar() {
        progress =
            ZProgressBar(context).apply {
                id = ResourceIds.add_profile_progress_bar_rel
            }
        progress?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        progress?.visibility = View.GONE
        addView(progress)
    }

    private fun createTitleText() {
        titleText = TextView(context)
        titleText?.text = this.context.resources.getString(StringResourceIds.your_profile)
        titleText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        // The style is applied before setTextSize, so the explicit 28-unit size below wins over
        // any size the style sets.
        TextViewCompat.setTextAppearance(titleText!!, StyleIds.registrationTitleStyle)
        titleText?.gravity = Gravity.CENTER
        titleText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        addView(titleText)
    }

    /**
     * Creates the description text placed between the name block and the button; it is given
     * DESC_HEIGHT plus 34 units of height so it has room for several lines.
     */
    private fun crretaeProfileDescText() {
        profileDescText =
            TextView(context).apply {
                id = ResourceIds.profile_desc_text
            }
        profileDescText?.text = context.resources.getString(StringResourceIds.edit_profile)
        if (AppUserManager.isHaveEmail) {
            profileDescText?.text = context.resources.getString(StringResourceIds.edit_profile)
        }
        profileDescText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        profileDescText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        profileDescText?.gravity = Gravity.CENTER
        addView(profileDescText)
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // FrameLayout first places the children with its own rules; every layout call below then
        // overwrites those bounds with explicit ones.
        super.onLayout(changed, left, top, right, bottom)

        val height = bottom - top
        val width = right - left

        val textMargin = getDp(25)

        val progressLeft = (width - PROGRESS_WIDTH_HEIGHT) / 2
        val progressTop = (height - PROGRESS_WIDTH_HEIGHT) / 2
        progress?.layout(
            progressLeft,
            progressTop,
            progressLeft + PROGRESS_WIDTH_HEIGHT,
            progressTop + PROGRESS_WIDTH_HEIGHT,
        )

        val titleLeft = (width - VIEW_WIDTH) / 2
        titleText?.layout(
            titleLeft,
            PARENT_TOP_MARGIN,
            titleLeft + VIEW_WIDTH,
            PARENT_TOP_MARGIN + DESC_HEIGHT + textMargin,
        )

        val infoTextTopMargin = getDp(52)

        val infoTextLeft = (width - VIEW_WIDTH) / 2
        infoText?.layout(
            infoTextLeft,
            PARENT_TOP_MARGIN + infoTextTopMargin,
            infoTextLeft + VIEW_WIDTH,
            PARENT_TOP_MARGIN + DESC_HEIGHT / 3 + textMargin + infoTextTopMargin,
        )

        val iconImageLeft = (width - VIEW_WIDTH) / 2
        // Centres the 64-unit image vertically in the 80-unit row: (80 - 64) / 2 = 8.
        val topOffset = (EDIT_TEXT_CONTENER_HEIGHT - IMAGE_HEIGHT) / 2
        iconImage?.layout(
            iconImageLeft,
            PARENT_TOP_MARGIN + DESC_HEIGHT + textMargin + TOP_MARGIN + topOffset,
            iconImageLeft + IMAGE_HEIGHT,
            PARENT_TOP_MARGIN +
                DESC_HEIGHT + textMargin + TOP_MARGIN + topOffset + IMAGE_HEIGHT,
        )

        val editPhotoLeft = (width - VIEW_WIDTH) / 2
        editPhoto?.layout(
            editPhotoLeft,
            PARENT_TOP_MARGIN + DESC_HEIGHT + textMargin + TOP_MARGIN + topOffset,
            editPhotoLeft + IMAGE_HEIGHT,
            PARENT_TOP_MARGIN +
                DESC_HEIGHT + textMargin + TOP_MARGIN + topOffset + IMAGE_HEIGHT,
        )

        val editFirstNameTopMargin = getDp(2)

        // The name fields start past the avatar row: the column's left edge plus
        // EDIT_TEXT_CONTENER_HEIGHT plus a 2-unit gap, and each is EDIT_TEXT_WIDTH wide.
        val editFirstNameLeft = (width - VIEW_WIDTH) / 2 + EDIT_TEXT_CONTENER_HEIGHT + editFirstNameTopMargin
        // In getDp arguments, the top is 50 - 25 + 10 + 52 = 87 and the bottom is 50 + 25 + 10 +
        // 40 = 125.
        editFirstName?.layout(
            editFirstNameLeft,
            PARENT_TOP_MARGIN + DESC_HEIGHT - textMargin + TOP_MARGIN + infoTextTopMargin,
            editFirstNameLeft + EDIT_TEXT_WIDTH,
            PARENT_TOP_MARGIN +
                DESC_HEIGHT + textMargin + TOP_MARGIN + EDIT_TEXT_CONTENER_HEIGHT / 2,
        )

        // Shares the first-name field's left and right edges; its top is 50 - 25 + 10 + 40 + 52 =
        // 127 and its bottom is 50 + 25 + 10 + 80 = 165.
        editLastName?.layout(
            editFirstNameLeft,
            DESC_HEIGHT - textMargin + TOP_MARGIN + EDIT_TEXT_CONTENER_HEIGHT / 2 + infoTextTopMargin,
            editFirstNameLeft + EDIT_TEXT_WIDTH,
            PARENT_TOP_MARGIN + DESC_HEIGHT + textMargin + TOP_MARGIN + EDIT_TEXT_CONTENER_HEIGHT,
        )

        val lastButtonLeft = (width - VIEW_WIDTH) / 2
        // Starts TOP_MARGIN below the avatar row (50 + 25 + 10 + 80 + 10 = 175) and ends at 259,
        // matching the 84-unit height from onMeasure.
        profileDescText?.layout(
            lastButtonLeft,
            PARENT_TOP_MARGIN +
                DESC_HEIGHT + textMargin + TOP_MARGIN + EDIT_TEXT_CONTENER_HEIGHT + TOP_MARGIN,
            lastButtonLeft + VIEW_WIDTH,
            PARENT_TOP_MARGIN + DESC_HEIGHT +
                textMargin + TOP_MARGIN + EDIT_TEXT_CONTENER_HEIGHT +
                DESC_HEIGHT + getDp(10) + getDp(34),
        )

        val lastBtnLeft = (width - VIEW_WIDTH) / 2
        // Top is 50 + 25 + 10 + 80 + 50 + 10 + 10 + 34 = 269 and bottom is 313, matching the
        // 44-unit height from onMeasure.
        continueBtn?.layout(
            lastBtnLeft,
            PARENT_TOP_MARGIN + DESC_HEIGHT + textMargin + TOP_MARGIN + EDIT_TEXT_CONTENER_HEIGHT +
                DESC_HEIGHT + getDp(10) + TOP_MARGIN + getDp(34),
            lastBtnLeft + VIEW_WIDTH,
            PARENT_TOP_MARGIN + DESC_HEIGHT +
                textMargin + TOP_MARGIN + getDp(34) + EDIT_TEXT_CONTENER_HEIGHT +
                DESC_HEIGHT + getDp(10) + TOP_MARGIN + getDp(44),
        )

        // The sum is the same 313 units as the button's bottom edge, that is, the full height of
        // the stacked column.
        heightView =
            PARENT_TOP_MARGIN + DESC_HEIGHT + textMargin + TOP_MARGIN + EDIT_TEXT_CONTENER_HEIGHT +
                DESC_HEIGHT + getDp(10) + TOP_MARGIN + getDp(44) + getDp(34)

        // Turns that height into a share of the leftover vertical space: one tenth in landscape
        // and one fifth otherwise. For example, with an 1800 px view and a 939 px column, portrait
        // gives (1800 - 939) / 5 = 172 by integer division. The result is negative when the view
        // is shorter than the column.
        heightView = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) (height - heightView) / 10 else (height - heightView) / 5
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // Every child is measured with fixed sizes, mostly EXACTLY, whatever the parent allows, so
        // the constants above fully determine the children's sizes.
        progress?.measure(
            MeasureSpec.makeMeasureSpec(
                PROGRESS_WIDTH_HEIGHT,
                MeasureSpec.EXACTLY,
            ),
            MeasureSpec.makeMeasureSpec(PROGRESS_WIDTH_HEIGHT, MeasureSpec.EXACTLY),
        )
        titleText?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(DESC_HEIGHT, MeasureSpec.EXACTLY),
        )
        infoText?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(DESC_HEIGHT / 3, MeasureSpec.EXACTLY),
        )
        // With AT_MOST width the image may measure narrower than its height, but onLayout still
        // gives it the full IMAGE_HEIGHT square.
        iconImage?.measure(
            MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY),
        )
        editPhoto?.measure(
            MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY),
        )

        editFirstName?.measure(
            MeasureSpec.makeMeasureSpec(EDIT_TEXT_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(EDIT_TEXT_CONTENER_HEIGHT / 2, MeasureSpec.EXACTLY),
        )
        editLastName?.measure(
            MeasureSpec.makeMeasureSpec(EDIT_TEXT_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(EDIT_TEXT_CONTENER_HEIGHT / 2, MeasureSpec.EXACTLY),
        )

        profileDescText?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(DESC_HEIGHT + getDp(34), MeasureSpec.EXACTLY),
        )

        continueBtn?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(44), MeasureSpec.EXACTLY),
        )
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
