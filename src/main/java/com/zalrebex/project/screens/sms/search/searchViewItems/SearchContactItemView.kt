/*
 * Shows one contact search result as a row with an avatar, a single-line name with the search key
 * highlighted, and a small label on the trailing side. The constructor builds the three children
 * in code and adds them. onMeasure sizes them, and the name gets whatever width the avatar, the
 * label and the paddings leave. onLayout first stores the row's own bounds in frame, then asks
 * three rect helpers for child positions; each helper reads frame and the children's measured
 * sizes, so they are only meaningful after measuring. Every rect is passed through
 * OrientationManager.getOrientedFrameLeftHand with frame before the child is laid out.
 * fillContactView fills the children from a Contact.
 */
package com.zalrebex.project.screens.sms.search.searchViewItems

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.utils.ProjectUtils

class SearchContactItemView : RelativeLayout {

    /**
     * Pixel paddings from getDp. onMeasure subtracts the left one twice around the avatar and the
     * right one twice around the label.
     */
    private val PADDINGLEFT = getDp(16)
    private val PADDINGRIGHT = getDp(16)
    private val PADDINGTOP = getDp(16)

    private val avatarIcon: AvatarImageView
    private val contactName: TextView
    private val zangiIcon: TextView
    /**
     * Row bounds from the latest onLayout: size is right−left by bottom−top, and origin is the
     * left/top offset given by the parent. The rect helpers read only its size.
     */
    var frame: CGRect = CGRect()

    /**
     * Last contact accepted by fillContactView. A null contact or an empty identifire leaves it
     * unchanged.
     */
    private var mContact: Contact? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        background = context?.let { ContextCompat.getDrawable(it, DrawableIds.list_item_or_button_click_riple_hover) }

        // The context!! throws for a null context, even though the background line above tolerates
        // null.
        avatarIcon = AvatarImageView(context!!).apply {
            id = View.generateViewId()
            avatarSizeType = AvatarSizeType.SMALL
            defaultImageResId = DrawableIds.ic_default_contact_avatar

        }

        // The label starts with the titel_zangi_lowCase text; fillContactView later picks that
        // text or the invite text.
        zangiIcon = TextView(context).apply {
            id = View.generateViewId()
            text = context?.getString(StringResourceIds.titel_zangi_lowCase)
            setBackgroundResource(DrawableIds.zangi_number_icon_grey)
            setTextColor(Color.WHITE)
            textSize = 10f
            visibility = View.VISIBLE
        }

        contactName = TextView(context).apply {
            id = View.generateViewId()
            setMaxLines(1)
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            textSize = 16f
            setTextColor(ContextCompat.getColor(context!!, ColorResources.color_black))
            setTypeface(null, Typeface.NORMAL)
        }

        // Children are added as avatar, name, label, so they are drawn in that order.
        addView(avatarIcon)
        addView(contactName)
        addView(zangiIcon)
    }

    /**
     * A 40dp square at the left padding, centred in the height below the top padding. With a 16px
     * top padding, a 72px row and a 40px avatar: y = 16 + (72 − 16 − 40) / 2 = 24.
     */
    private fun geAvatarIconRect(): CGRect {
        var frame = CGRect()
        val avatarIconWidth = getDp(40f)
        frame.origin.x = PADDINGLEFT.toFloat()
        frame.origin.y =
            (PADDINGTOP + (this.frame.size.height - PADDINGTOP - avatarIcon.measuredHeight) / 2).toFloat()
        frame.size.width = avatarIconWidth
        frame.size.height = avatarIconWidth
        frame = OrientationManager.getOrientedFrameLeftHand(frame, this.frame)
        return frame
    }

    private fun getContactNameRect(): CGRect {
        var frame = CGRect()
        // Starts after the avatar's measured width, before orientation mirroring, like the
        // avatar rect.
        frame.origin.x = (PADDINGLEFT + avatarIcon.measuredWidth + PADDINGLEFT).toFloat()
        frame.origin.y =
            (PADDINGTOP + (this.frame.size.height - PADDINGTOP - contactName.measuredHeight) / 2).toFloat()
        frame.size.width = contactName.measuredWidth.toFloat()
        frame.size.height = contactName.measuredHeight.toFloat()
        frame = OrientationManager.getOrientedFrameLeftHand(frame, this.frame)
        return frame
    }

    /**
     * Right-aligned: x = row width − label width − PADDINGRIGHT, with the same vertical centring
     * as the avatar.
     */
    private fun getZangiIconRect(): CGRect {
        var frame = CGRect()
        frame.origin.x = this.frame.size.width - zangiIcon.measuredWidth - PADDINGRIGHT
        frame.origin.y =
            (PADDINGTOP + (this.frame.size.height - PADDINGTOP - zangiIcon.measuredHeight) / 2).toFloat()
        frame.size.width = zangiIcon.measuredWidth.toFloat()
        frame.size.height = zangiIcon.measuredHeight.toFloat()
        frame = OrientationManager.getOrientedFrameLeftHand(frame, this.frame)
        return frame
    }

    /**
     * Returns early for a null contact or an empty identifire. The children then keep whatever the
     * previous call put in them.
     */
    fun fillContactView(mContact: Contact?, searchKey: String) {
        if (mContact == null) {
            return
        }
        if (mContact.identifire == "") {
            return
        }
        this.mContact = mContact

        // The avatar is loaded only when the contact has a profile suffix or a usable number
        val ppUriSuffix = if (!TextUtils.isEmpty(mContact.ppUriSuffix)) {
            mContact.ppUriSuffix
        } else if (mContact.getContactNumbers() != null && mContact.getContactNumbers().size > 0) {
            if (!TextUtils.isEmpty(mContact.getContactNumbers().get(0).fullNumber))
                mContact.getContactNumbers().get(0).fullNumber
            else if (!TextUtils.isEmpty(mContact.getContactNumbers().get(0).number))
                ZangiEngineUtils.getE164WithoutPlus(mContact.getContactNumbers().get(0).number, ZangiEngineUtils.getZipCode(), true)
            else
                null
        } else {
            null
        }

        // With no suffix or number, nothing is loaded: the previous contact's pending load is
        // dropped and the default avatar is shown.
        if (ppUriSuffix != null) {
            avatarIcon.loadAvatar(mContact.identifire)
        } else {
            avatarIcon.task?.cancel()
            avatarIcon.setBitmapToView(null)
        }

        // Internal contacts get the lowercase title text, and all others get the invite text.
        if (mContact.isInternal()) {
            zangiIcon.setText(context?.getString(StringResourceIds.titel_zangi_lowCase))
        } else {
            zangiIcon.setText(context?.getString(StringResourceIds.invite))
        }

        var strContact = ProjectUtils.localeFormatNumber(mContact.name)

        // The name is shown with a SPANNABLE buffer so that matches of searchKey can be styled.
        ProjectUtils.highlightText(contactName, strContact, searchKey, TextView.BufferType.SPANNABLE)
    }

    /**
     * frame must be set before the helpers run, because each one reads its size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        frame.size.width = (right - left).toFloat()
        frame.size.height = (bottom - top).toFloat()
        frame.origin.x = left.toFloat()
        frame.origin.y = top.toFloat()

        var rect = geAvatarIconRect()
        avatarIcon.layout(rect.left, rect.top, rect.right, rect.bottom)

        rect = getContactNameRect()
        contactName.layout(rect.left, rect.top, rect.right, rect.bottom)

        rect = getZangiIconRect()
        zangiIcon.layout(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * The avatar is forced to exactly 40dp square. The label is measured with the parent's specs,
     * and the name gets the remaining width in the parent's width mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        avatarIcon.measure(
            MeasureSpec.makeMeasureSpec(
                getDp(40),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                getDp(40),
                MeasureSpec.EXACTLY
            )
        )
        measureChild(zangiIcon, widthMeasureSpec, heightMeasureSpec)
        // Example: a 1080px width with 16px paddings, a 40px avatar and a 60px label gives 1080 −
        // 16 − 40 − 16 − 16 − 60 − 16 = 916. maxOf keeps the result at 0 or more when the row is
        // too narrow.
        val nameWidth = maxOf(
            0,
            MeasureSpec.getSize(widthMeasureSpec) - PADDINGLEFT - avatarIcon.measuredWidth - PADDINGLEFT -
                PADDINGRIGHT - zangiIcon.measuredWidth - PADDINGRIGHT
        )
        measureChild(
            contactName,
            MeasureSpec.makeMeasureSpec(nameWidth, MeasureSpec.getMode(widthMeasureSpec)),
            heightMeasureSpec
        )
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is the top padding plus the tallest child plus the view's own paddingBottom
        // property, not one of the constants.
        val height =
            PADDINGTOP + maxOf(
                avatarIcon.measuredHeight,
                maxOf(contactName.measuredHeight, zangiIcon.measuredHeight)
            ) + paddingBottom

        // resolveSize keeps the parent's EXACTLY size and caps the height at an AT_MOST limit.
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }
}
