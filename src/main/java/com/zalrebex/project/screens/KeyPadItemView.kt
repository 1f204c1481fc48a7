/*
 * Shows one row of a keypad search list: either a matched contact with avatar, name and a
 * search-highlighted number, or a fixed icon with a description line. The children are created
 * once in init. configItem then fills them and switches their visibility for the row kind.
 * onMeasure sizes each child from fixed dp values and a StaticLayout held in descriptionLayout.
 * onLayout places every child by hand inside a row of fixed height PARENT_VIEW_HEIGHT, and isRtl
 * decides whether the row is mirrored.
 */
package com.zalrebex.project.screens

import android.annotation.SuppressLint
import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getPx
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.screens.utils.KeyPadContactModel
import com.zalrebex.project.utils.ProjectUtils
import java.util.Locale

/**
 * The only constructor takes isRtl, so this view is built in code and not inflated from XML; isRtl
 * picks which of isLeft or isRight onLayout runs.
 */
@SuppressLint("ViewConstructor")
class KeyPadItemView(context: Context, var isRtl: Boolean) : FrameLayout(context) {

    /**
     * Side of the square avatar box; it is also subtracted when the widths and x offsets of the
     * text columns are worked out.
     */
    val IMAGE_SIZE: Int = getDp(40)
    val LINE_HEIGHT = getPx(1)
    /**
     * Used as the measured height whatever heightMeasureSpec says, and every vertical position in
     * the layout methods is derived from it, so change it before the next measure pass.
     */
    var PARENT_VIEW_HEIGHT: Int = getDp(48)
    lateinit var defaultImage: ImageView
    lateinit var name: TextView
    lateinit var number: TextView
    lateinit var avatarImageView: AvatarImageView
    var position: Int? = null
    lateinit var divider: View
    /**
     * Overwritten by each createLayout call, so onMeasure must read it right after the call for
     * the TextView it was built from.
     */
    private lateinit var descriptionLayout: StaticLayout

    /**
     * The addView order sets child order and drawing order: avatar, default image, name, number,
     * then divider on top.
     */
    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        this.createAvatarImageView()
        createDefaultImage()
        this.createNameText()
        this.createNumber()
        this.createDivider()
    }

    private fun createAvatarImageView() {
        avatarImageView = AvatarImageView(context)
        this.addView(this.avatarImageView)
    }

    private fun createDefaultImage() {
        defaultImage = ImageView(context)
        defaultImage.setImageResource(DrawableIds.ic_action_create_new_contact)
        this.addView(this.defaultImage)
    }

    private fun createDivider() {
        divider = View(context)
        divider.setBackgroundResource(ColorResources.divider_color)
        this.addView(divider)
    }

    /**
     * Lays out the view's whole text at the full row width, with spacing multiplier 1, no extra
     * spacing and no font padding; onMeasure uses its height as the AT_MOST cap and its width for
     * number. Always returns true.
     */
    private fun createLayout(width: Int, textView: TextView): Boolean {
        descriptionLayout = StaticLayout(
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
        return true
    }

    private fun createNameText() {
        name = TextView(context)
        name.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.primary_text_color_in_settings_page
            )
        )
        // The name size comes from a dimension resource in raw pixels, while number below uses the
        // textSize setter, which reads 13 as sp.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.register_text_size))
        name.gravity = Gravity.TOP
        name.ellipsize = TextUtils.TruncateAt.END
        name.maxLines = 1
        this.addView(this.name)
    }

    private fun createNumber() {
        number = TextView(context)
        number.textSize = 13F
        number.ellipsize = TextUtils.TruncateAt.END
        number.maxLines = 1
        number.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.additional_text_color_in_settings_page
            )
        )
        this.addView(this.number)
    }

    /**
     * Returns false for a null source without touching textView. If nothing matches, it sets the
     * plain text and returns true only when the query was empty. If there is a match, it spans the
     * query length from the match start. Example: source "+37455123" and query "551" give the span
     * [4, 7).
     */
    private fun highlightText(textView: TextView, sourceString: CharSequence?, text: String, style: Any, bufferType: TextView.BufferType): Boolean {
        if (sourceString == null) {
            return false
        }

        val textStringIndex = this.indexOfSearchQuery(sourceString.toString(), text)
        return if (textStringIndex[0] == -1) {
            textView.setText(sourceString, bufferType)
            TextUtils.isEmpty(text)
        } else {
            val highlightedString = SpannableString(sourceString)
            highlightedString.setSpan(
                style,
                textStringIndex[0],
                textStringIndex[1] + textStringIndex[0],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.setText(highlightedString, bufferType)
            true
        }
    }

    /**
     * Returns {start, length} of a match that ignores case under the default locale; start is -1
     * for an empty query or for no match, because indexOf gives -1.
     */
    private fun indexOfSearchQuery(whole: String, searchPart: String): IntArray {
        val result = IntArray(2)
        if (!TextUtils.isEmpty(searchPart)) {
            val lowerCaseWhole = whole.lowercase(Locale.getDefault())
            val lowerCaseSearchPart = searchPart.lowercase(Locale.getDefault())
            if (lowerCaseWhole.startsWith(lowerCaseSearchPart)) {
                result[0] = 0
            } else {
                result[0] = lowerCaseWhole.indexOf(lowerCaseSearchPart)
            }
            result[1] = lowerCaseSearchPart.length
        } else {
            result[0] = -1
        }
        return result
    }

    /**
     * Only the size of widthMeasureSpec is used, whatever its mode; each StaticLayout is rebuilt
     * from current text, so configItem must run before measuring.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        this.avatarImageView.measure(
                MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY)
        )
        this.defaultImage.measure(
            MeasureSpec.makeMeasureSpec(getDp(24), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(24), MeasureSpec.EXACTLY)
        )
        // Example: row width 1080 px with 40 dp = 120 px and 18 dp = 54 px gives name 1080 - 120 -
        // 162 = 798 px wide.
        createLayout(width, name)
        name.measure(
                MeasureSpec.makeMeasureSpec(width - IMAGE_SIZE - getDp(18) * 3, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this.descriptionLayout.height, MeasureSpec.AT_MOST)
        )

        // number gets the full-width layout width minus 18 dp, so in the example above it is 1026
        // px, wider than name.
        createLayout(width, number)
        number.measure(MeasureSpec.makeMeasureSpec(descriptionLayout.width - getDp(18), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(descriptionLayout.height, MeasureSpec.AT_MOST))
        divider.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(LINE_HEIGHT, MeasureSpec.EXACTLY)
        )
        this.setMeasuredDimension(widthMeasureSpec, PARENT_VIEW_HEIGHT)
    }

    /**
     * Contact rows need a non-null firstContactNumber, or the !! throws. The email is preferred
     * over fullNumber as both avatar key and shown text, and an empty string is used when both are
     * missing.
     */
    fun configItem(item: KeyPadContactModel, position: Int, searchKey: String) {
        val zangiContact = item.zangiContact

        if (zangiContact != null) {
            var zangiNumber = zangiContact.firstContactNumber!!
            var idOrNumber = zangiNumber.email
            if (idOrNumber.isNullOrEmpty()) {
                idOrNumber = zangiNumber.fullNumber ?: ""
            }

            // Both branches set visibility on every toggled child, so a view reconfigured from one
            // row kind to the other shows only the right children.
            defaultImage.visibility = View.GONE
            avatarImageView.visibility = View.VISIBLE
            avatarImageView.loadAvatar(idOrNumber, false)
            var zangiContactName = zangiContact.displayNameWithoutNumber
            name.text = zangiContactName

            number.visibility = View.VISIBLE
            // An empty key shows the raw id or number; otherwise the key is converted by one of
            // two ContactsManager calls, chosen by whether idOrNumber starts with "10". The result
            // is then matched against the converted number.
            if (searchKey.isEmpty()) {
                number.text = idOrNumber
            } else {
                val search: String
                if (ContactsManager.isNumberStartWithGivenKey(
                        idOrNumber,
                        "10"
                    )
                ) {
                    search = ContactsManager.getAndChangeNumberIfNeeded(
                        searchKey) ?: ""
                } else {
                    search = ContactsManager.getAndReChangeNumberIfNeeded(
                        searchKey) ?: ""
                }
                highlightText(number,
                    ContactsManager.getAndChangeNumberIfNeeded(
                            idOrNumber), search, ProjectUtils.highlightTextSpankeyPad, TextView.BufferType.SPANNABLE)
            }
        } else {
            // Non-contact rows hide number, which makes both layout methods center name
            // vertically.
            defaultImage.visibility = View.VISIBLE
            avatarImageView.visibility = View.GONE
            name.text = item.description
            number.visibility = View.GONE
        }
    }

    /**
     * Runs when isRtl is true. The avatar sits 18 dp from the right edge, and name and number are
     * right-aligned, ending 36 dp plus IMAGE_SIZE from that edge.
     */
    fun isLeft(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        // Centers the avatar vertically: with 48 dp height and 40 dp image, it is 4 dp from the
        // top.
        var x = (PARENT_VIEW_HEIGHT - IMAGE_SIZE) / 2
        avatarImageView.layout(width - getDp(18) - IMAGE_SIZE, x, width - getDp(18), x + IMAGE_SIZE)
        defaultImage.layout(
            width - getDp(26) - IMAGE_SIZE, (PARENT_VIEW_HEIGHT - getDp(24)) / 2, width - getDp(26), (PARENT_VIEW_HEIGHT - getDp(24)) / 2 + getDp(24)
        )

        if (number.visibility == View.GONE) {
            x = (PARENT_VIEW_HEIGHT - name.measuredWidth) / 2
        }

        // With number visible, name fills the band just above the row's middle and number starts
        // below it.
        var leftForVisible = PARENT_VIEW_HEIGHT / 2 - name.measuredHeight
        var rightForVisible = PARENT_VIEW_HEIGHT / 2
        if (number.visibility == View.GONE) {
            // Example at 3 px per dp: height 144 and name height 50 give top 144 - 47 - 50 = 47
            // and bottom 144 - 47 - 6 = 91.
            leftForVisible =
                PARENT_VIEW_HEIGHT - ((PARENT_VIEW_HEIGHT - name.measuredHeight) / 2) - name.measuredHeight
            rightForVisible =
                PARENT_VIEW_HEIGHT - ((PARENT_VIEW_HEIGHT - name.measuredHeight) / 2) - getDp(2)
        }
        name.layout(
            width - getDp(36) - IMAGE_SIZE - name.measuredWidth,
            leftForVisible,
            width - getDp(36) - IMAGE_SIZE,
            rightForVisible
        )

        number.gravity = Gravity.END
        number.gravity = Gravity.RIGHT
        number.layout(
            width - getDp(36) - IMAGE_SIZE - number.measuredWidth,
            x + (name.measuredHeight + getDp(2)),
            width - getDp(36) - IMAGE_SIZE,
            PARENT_VIEW_HEIGHT
        )
        // Runs from the left edge to 72 dp short of the right edge, leaving no line under the
        // avatar side.
        divider.layout(
            0,
            PARENT_VIEW_HEIGHT - (getPx(2)),
            width - getDp(72),
            PARENT_VIEW_HEIGHT + LINE_HEIGHT
        )
    }

    /**
     * Runs when isRtl is false: the avatar sits 18 dp from the left, and the text column spans
     * from IMAGE_SIZE plus 36 dp to 18 dp before the right edge.
     */
    fun isRight(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val x = (PARENT_VIEW_HEIGHT - IMAGE_SIZE) / 2
        avatarImageView.layout(
            getDp(18), x, getDp(18) + IMAGE_SIZE, x + IMAGE_SIZE
        )
        defaultImage.layout(
            getDp(16),
            (PARENT_VIEW_HEIGHT - getDp(24)) / 2,
            getDp(18) + IMAGE_SIZE,
            (PARENT_VIEW_HEIGHT - getDp(24)) / 2 + getDp(24)
        )
        var leftForVisible = PARENT_VIEW_HEIGHT / 2 - name.measuredHeight
        var rightForVisible = PARENT_VIEW_HEIGHT / 2
        if (number.visibility == View.GONE) {
            // Without number, name is centered on the middle line, with 2 dp extra at the bottom.
            leftForVisible = (PARENT_VIEW_HEIGHT / 2) - (name.measuredHeight / 2)
            rightForVisible =
                (PARENT_VIEW_HEIGHT / 2) + (name.measuredHeight / 2) + (getDp(2))
        }
        name.layout(
            IMAGE_SIZE + getDp(18) * 2,
            leftForVisible,
            width - getDp(18),
            rightForVisible
        )
        number.layout(
            IMAGE_SIZE + getDp(18) * 2,
            PARENT_VIEW_HEIGHT / 2,
            width - getDp(18),
            PARENT_VIEW_HEIGHT + number.measuredHeight - getDp(1)
        )
        // Starts at the text column and extends a full width beyond it, so the line reaches the
        // right edge whatever the row width.
        divider.layout(
            IMAGE_SIZE + getDp(18) * 2,
            PARENT_VIEW_HEIGHT - getPx(2),
            IMAGE_SIZE + getDp(18) * 2 + width,
            PARENT_VIEW_HEIGHT + LINE_HEIGHT
        )
    }

    /**
     * The positions depend only on right - left, because children are laid out in this view's own
     * coordinates.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (isRtl) {
            isLeft(changed, left, top, right, bottom)
        } else {
            isRight(changed, left, top, right, bottom)
        }
    }
}
