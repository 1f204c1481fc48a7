/*
 * Builds and lays out one contact-list row by hand: an avatar, a name line and optional parts such
 * as a section letter with a divider, an invite label, a search-result line, a check box, a
 * last-seen line, a spinner and, for the user's own row, the own number and a help icon. The
 * constructor creates the fixed children, and the getters create the optional ones and add them
 * the first time they are asked for. onMeasure gives the row a fixed height chosen from its mode
 * and measures each child that exists. onLayout then places the children with one of two mirrored
 * routines, picked by layout direction, using those measured sizes. Flags such as isSingleLetter,
 * isSortByLastSeen, isInviteFreand and isPersonalContact change both passes, and while attached
 * the row listens for profile notifications to refresh the own-contact row.
 */
package com.zalrebex.project.items

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.isShow
import com.zalrebex.project.core.toBitmap
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.contacts.ScreenTabContacts.ForWhichScreen
import com.zalrebex.project.screens.settings.more.settings.HowToUseAppFragment
import com.zalrebex.project.screens.widget.CustomCheckBox
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.ZProgressBar

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

/**
 * Implements ILoadingView so a list can show a spinner in place of the invite label while work
 * runs; forWhichScreen is read only in init, to decide whether a check box is created up front.
 */
@SuppressLint("ViewConstructor")
class ContactTabAdapterItem(context: Context, forWhichScreen: ForWhichScreen) : FrameLayout(context), ILoadingView {

    /**
     * Help icon and its larger transparent tap target; both exist only when the how-to-use flag is
     * on, are made visible only for the personal row, and are set to null for other rows by
     * configureItem(false).
     */
    var infoImageView: ImageView? = null
    var infoImageViewBackLayout: FrameLayout? = null
    /**
     * Assigned in init by createImageView, before any measure or layout pass reads it.
     */
    lateinit var imageView: AvatarImageView
    /**
     * True when the row shows the user's own profile; it fixes the height at 50dp in onMeasure,
     * enlarges the avatar bounds and makes onLayout lift the name by 12dp.
     */
    private var isPersonalContact = false
    /**
     * Own number shown under the name on the personal row; created hidden in init.
     */
    var personalNumberTextView: TextView? = null

    /**
     * Assigned in init by createTextView; holds the contact name.
     */
    lateinit var textView: SimpleTextView
    /**
     * Set only by setIsInviteFreand and never cleared; it adds a 10dp top strip, pins the avatar
     * 15dp from the top and pushes the name down 5dp.
     */
    private var isInviteFreand = false
    /**
     * These stay null until their getters create them; measure and layout check each for null, so
     * a row that never asked for one reserves no space for it.
     */
    var mLabelTextView: SimpleTextView? = null
    var mLetterTextView: SimpleTextView? = null
    var checkBox: CustomCheckBox? = null
    var mTvTapToSelect: SimpleTextView? = null
    var mSelectedImageView: ImageView? = null
    var mSeperatorLineView: View? = null
    var mSearchTextView: TextView? = null
    /**
     * Created in init, but measured and placed only for invite rows, where it fills the top 10dp.
     */
    private var topWhiteDividerView: View? = null
    /**
     * Optional second line under the name; when it is shown, the name and this line are centred
     * vertically as a pair.
     */
    private var mPersonalSimpleTextView: SimpleTextView? = null
    /**
     * Size cap for the avatar; the width budgets in onMeasure also subtract it as the avatar's
     * share of the row.
     */
    private val IMAGE_HEIGHT = getDp(40)
    /**
     * toInt applies to the font scale before the multiplication, so a scale of 1.5 counts as 1;
     * the product is then passed through getDp a second time.
     */
    private val TEXT_VIEW_HEIGHT =
        getDp(getDp(20) * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f).toInt())
    /**
     * Exact height given to the section letter and the invite label in onMeasure.
     */
    private val LABEL_TEXT_VIEW_HEIGHT = getDp(14)
    /**
     * Used both as the inset from the row edges and as the gap between avatar and text.
     */
    private val LEFT_MARGIN = getDp(16)
    private val LETTER_LEFT_MARGIN = getDp(14)
    lateinit var onlineStatusTextView: SimpleTextView
    private val progressBarWidthHeight = getDp(24)
    private var _progressBar: ZProgressBar? = null
    /**
     * Read once when the row is built; onLayout and the lazy getters use this cached value.
     */
    private val isRtl: Boolean = OrientationManager.isRtl
    /**
     * Pixels the plain name is lifted so the last-seen line fits below it;
     * hideOrShowOnlineStatusTextView sets it to 12dp or 0.
     */
    var marginByByLastSeen = 0
    var isPremiumUser = false
    /**
     * The setter applies the status line's visibility and lift before storing, so assigning the
     * same value again still reapplies them.
     */
    var isSortByLastSeen: Boolean = false
        set(value) {
            hideOrShowOnlineStatusTextView(value)
            field = value
        }
    /**
     * Header mode: the row shows only the section letter and its divider at 30dp height.
     */
    var isSingleLetter: Boolean = false
        set(value) {
            // Only a real change touches visibility; turning the mode off restores the name and
            // avatar but leaves the label as it was.
            if (value != field) {
                if (value) {
                    // Calling the getters creates the letter and divider on first use.
                    getLetterTextView().visibility = View.VISIBLE
                    getSeperatorLineView().visibility = View.VISIBLE
                    textView.visibility = View.GONE
                    imageView.visibility = View.GONE
                    mLabelTextView?.visibility = View.GONE
                } else {
                    textView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                }
            }
            field = value
        }

    /**
     * Own number while this is the personal row, empty otherwise; the PROFILE_CHANGED observer
     * compares against it.
     */
    private var fullNumber: String = ""
    var viewType = 0
    /**
     * Recomputed at the start of every onLayout: 12dp for the personal row, 0 otherwise, and
     * subtracted from the name's top and bottom.
     */
    var personalNumberTextViewTopMargin = 0


    /**
     * Child add order is drawing order in a FrameLayout, so views added later, including lazily
     * created ones, draw above the avatar and name.
     */
    init {
        createImageView()
        createTextView()
        createOnlineStatusTextView()
        createView()
        // Selection screens get the check box now; other screens create it later in configureItem
        // when isInvite is true.
        if (forWhichScreen == ForWhichScreen.SINGLE_CHAT ||
            forWhichScreen == ForWhichScreen.GROUP_INFO ||
            forWhichScreen == ForWhichScreen.GROUP_CALL ||
            forWhichScreen == ForWhichScreen.GROUP_CHAT
        ) {
            createCheckBox()
        }
        if (Constants.IS_HOW_TO_USE_ZANGI_ENABLED) {
            createInfoImageView()
            createInfoImageViewBackLayout()
        }
        createPersonalNumberTextView()
    }

    /**
     * Loads the avatar for the user's own chat. It builds the own number from the profile key,
     * normalises it to E.164 without a plus, or falls back to the stored user number when there is
     * no profile. It then finds or creates the single-chat conversation for that number and loads
     * the app icon for system-message chats, the conversation JID's avatar when no contact is
     * linked, or else the first linked contact's avatar.
     */
    private fun configurePersonalAvatar() {
        imageView.visibility = View.VISIBLE
        imageView.avatarSizeType = AvatarSizeType.MIDDLE

        var myNumber: String?
        val myProfile = ZangiProfileServiceImpl.getInstance().myProfile
        myNumber = if (myProfile != null) {
            val key: String? = myProfile.key
            // A key without a plus that is not a dummy number gets one prepended, for example
            // "123" becomes "+123", before normalisation.
            val value: String =
                if (key!!.contains("+") || ContactsManager.isDummyNumber(myProfile.key)) myProfile.key else "+" + myProfile.key
            ZangiEngineUtils.getE164WithoutPlus(value, ZangiEngineUtils.getZipCode(), false)
        } else {
            AppUserManager.userNumber
        }
        Log.i(TAG, "!!!!!Start conversation with $myNumber")
        // With no number the avatar keeps whatever it had and only a toast is shown.
        if (myNumber == null) {
            Toast.makeText(context, StringResourceIds.invalid_number, Toast.LENGTH_SHORT).show()
            return
        }
        var conversationItem = StorageService.getConversationItemByChat(myNumber)

        // When no stored conversation exists, a new one is built so the branch below always has
        // flags and a JID to read.
        if (conversationItem == null) {
            conversationItem = Conversation()
            conversationItem.createSingleChat(myNumber)
        }

        if (conversationItem.isSystemMessage) {
            // The background is cleared so the app icon bitmap is not drawn over the default
            // avatar background.
            imageView.setBackgroundResource(0)
            val drawable = BitmapFactory.decodeResource(context.resources, DrawableIds.zangi_icon)
            imageView.setBitmapToView(drawable)
        } else {
            val contactList =
                if (conversationItem!!.contactNumber == null) null else conversationItem!!.contactNumber!!.contacts
            // A conversation with no linked contacts loads by JID, passing isGroup so group chats
            // get their own avatar handling.
            if (contactList == null || contactList.isEmpty()) {
                val identifire = conversationItem!!.conversationJid
                imageView.loadAvatar(identifire, conversationItem.isGroup)
            } else {
                // Only the first linked contact is used for the avatar.
                val contactIdentify = conversationItem!!.contactNumber!!.contacts[0] as Contact
                val identifire = contactIdentify.identifire
                imageView.loadAvatar(identifire)
            }
        }
    }

    /**
     * Sets the name's compound drawables with null first and the premium bitmap second, so a null
     * bitmap removes the icon.
     */
    private fun configurePremiumIconIfNeeded(simpleTextView: SimpleTextView, isPremiumUser: Boolean) {
        simpleTextView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            getPremiumIconIfNeeded(isPremiumUser)
        )
    }

    /**
     * Hidden until isSortByLastSeen is set; the size is 16 scaled by the font scale and truncated,
     * for example 1.25 gives 20.
     */
    private fun createOnlineStatusTextView() {
        onlineStatusTextView = SimpleTextView(context)
        onlineStatusTextView.textColor = ContextCompat.getColor(context, ColorsManger.user_last_visit_color)
        onlineStatusTextView.visibility = View.GONE
        onlineStatusTextView.textSize =
            (16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toInt()
        addView(onlineStatusTextView)
    }

    /**
     * The number text is computed once here from the stored user number; the view stays hidden
     * until configureItem(true).
     */
    private fun createPersonalNumberTextView() {
        personalNumberTextView = TextView(context)
        personalNumberTextView!!.setTextColor(ContextCompat.getColor(context, ColorResources.contact_tab_title_color))
        personalNumberTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        personalNumberTextView!!.visibility = View.GONE
        personalNumberTextView!!.text = ContactsManager.getAndChangeNumberIfNeeded(
            ContactsManager.getNumberWithPlusIfNeeded(
                AppUserManager.userNumber,
                AppUserManager.isHaveEmail, null
            )
        )
        // TEXT_DIRECTION_ANY_RTL makes the text right-to-left if it contains any strong RTL
        // character, otherwise left-to-right.
        personalNumberTextView!!.textDirection = View.TEXT_DIRECTION_ANY_RTL
        addView(personalNumberTextView)
    }

    /**
     * Name line in the contact-name colour, sized 16 times the font scale like the status line.
     */
    private fun createTextView() {
        textView = SimpleTextView(context)
        textView.textColor = ContextCompat.getColor(context, ColorsManger.contact_name_color)
        textView.textSize =
            (16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toInt()
        addView(textView)
    }


    /**
     * Lays out the mirrored row, used by onLayout when isRtl is true: letter and avatar at the
     * right edge, the name to the avatar's left, and the check box, label, help icon and spinner
     * toward the left edge. l, t, r and b are the row's bounds in its parent, so r - l is the row
     * width and b - t its height, while children get row-local coordinates with top and left at 0.
     */
    private fun isLeft(l: Int, t: Int, r: Int, b: Int) {
        val parentTop = 0
        val parentLeft = 0
        val parentRight = r - l
        val topSeperatorLinePadding = 16
        val seperatorLineHeight = 1
        // Centres the divider on the letter; 16 is raw pixels here, and seperatorLineHeight / 2 is
        // integer 0, so a 28px letter and a 2px line give 16 + 13 = 29.
        val lineTop = topSeperatorLinePadding + parentTop + ((mLetterTextView?.measuredHeight
            ?: 0) - context.resources.getDimensionPixelOffset(DimensionIds.horizontal_line_height)) / 2 + seperatorLineHeight / 2
        val lineLeft = parentLeft + LEFT_MARGIN
        // The line is shortened by the letter's measured height.
        val lineRight =
            lineLeft + (mSeperatorLineView?.measuredWidth ?: 0) - (mLetterTextView?.measuredHeight ?: 0)
        val lineBottom = lineTop + (mSeperatorLineView?.measuredHeight ?: 0)
        mSeperatorLineView?.layout(lineLeft, lineTop, lineRight, lineBottom)

        val letterTextViewTop = 16
        val letterTextViewRight = parentRight - LEFT_MARGIN
        val letterTextViewLeft = letterTextViewRight - (mLetterTextView?.measuredWidth ?: 0)
        val letterTextViewBottom = letterTextViewTop + (mLetterTextView?.measuredHeight ?: 0)
        mLetterTextView?.layout(
            letterTextViewLeft,
            letterTextViewTop,
            letterTextViewRight,
            letterTextViewBottom
        )

        // Header rows stop here; the name, avatar and label are GONE in that mode.
        if (isSingleLetter) return

        // With a visible letter everything below moves down by its height minus 3dp; the letter is
        // measured at exactly 14dp, so the shift is 11dp.
        val marginTopByAbcLetter = if (mLetterTextView != null && mLetterTextView?.visibility == View.VISIBLE) {
            val margin = (mLetterTextView?.measuredHeight
                ?: 0) - getDp(3)
            margin
        } else {
            0
        }

        // In this routine imageBottom holds the avatar's top edge and imageTop its bottom edge, as
        // the layout call below shows; a 48dp row with a 40dp avatar puts the top at 4dp plus the
        // letter shift.
        var imageRight = parentRight - LEFT_MARGIN
        var imageLeft = imageRight - (imageView.measuredWidth)
        var imageBottom =
            marginTopByAbcLetter + parentTop + (b - t - (imageView.measuredHeight)) / 2

        // Invite rows draw the 10dp strip and pin the avatar at 15dp instead of centring it.
        if (isInviteFreand) {
            topWhiteDividerView?.layout(parentLeft, parentTop, parentRight, getDp(10))
            imageBottom = parentTop + getDp(15)
        }
        var imageTop = imageBottom + (imageView.measuredHeight)

        // The personal avatar box grows 5dp to the left and top and 50dp to the right and bottom
        // of its measured box.
        if (isPersonalContact) {
            imageView.layout(
                imageLeft - getDp(5),
                imageBottom - getDp(5),
                imageRight + getDp(50),
                imageTop + getDp(50)
            )
        } else {
            imageView.layout(imageLeft, imageBottom, imageRight, imageTop)
        }

        // The label is centred, raised 6dp and given 10dp of extra height; labelTextViewRight
        // holds its left edge and labelTextViewLeft its right edge.
        val labelTextViewTop = parentTop + (b - t - (mLabelTextView?.measuredHeight ?: 0)) / 2 - getDp(6)
        val labelTextViewRight = parentLeft + LETTER_LEFT_MARGIN
        val labelTextViewLeft = labelTextViewRight + (mLabelTextView?.measuredWidth ?: 0)
        val labelTextViewBottom =
            labelTextViewTop + (mLabelTextView?.measuredHeight ?: 0) + getDp(10)
        mLabelTextView?.layout(
            labelTextViewRight,
            labelTextViewTop,
            labelTextViewLeft,
            labelTextViewBottom
        )

        var textRight: Int
        var textLeft: Int
        var textViewTop: Int
        // Search mode shows the search text in place of the name, ending just left of the avatar;
        // with width 360, search text 200, margin 16 and avatar 40 it starts at 360 - 200 - 32 -
        // 40 = 88.
        if (mSearchTextView != null && mSearchTextView!!.isShow) {
            textViewTop = marginTopByAbcLetter + parentTop + (b - t - textView.getTextHeightPaint()) / 2
            textLeft = parentRight - (mSearchTextView?.measuredWidth ?: 0) - 2 * LEFT_MARGIN - imageView.measuredWidth
            textRight = textLeft + mSearchTextView!!.measuredWidth
            val textBottom = textViewTop + textView.getTextHeightPaint() + getDp(8)
            mSearchTextView!!.gravity = Gravity.END
            mSearchTextView!!.layout(textLeft, textViewTop, textRight, textBottom)

            // The check box sits at the left inset, top-aligned with the text.
            checkBox?.let {
                val boxRight = LEFT_MARGIN + l
                val boxLeft = boxRight + it.widthHeight
                val boxBottom = parentTop + textViewTop + it.widthHeight
                it.layout(boxRight, parentTop + textViewTop, boxLeft, boxBottom)
            }
        } else {
            textViewTop = marginTopByAbcLetter + parentTop + (b - t - textView.getTextHeightPaint()) / 2
            textLeft = parentRight - textView.measuredWidth - 2 * LEFT_MARGIN - imageView.measuredWidth

            // Name plus second line: the pair is centred together, for example a 50px row with two
            // 16px lines starts the name at 9px plus the letter shift.
            if (mPersonalSimpleTextView != null && mPersonalSimpleTextView!!.isShow) {
                val topOffset = (b - t - textView.getTextHeightPaint() - getPersonalSimpleTextView().getTextHeightPaint()) / 2
                textViewTop = topOffset + marginTopByAbcLetter
                textRight = textLeft + textView.measuredWidth
                var textBottom = textViewTop + textView.getTextHeightPaint() + getDp(5)

                textView.layout(textLeft, textViewTop - personalNumberTextViewTopMargin, textRight, textBottom - personalNumberTextViewTopMargin)
                checkBox?.let {
                    val boxRight = LEFT_MARGIN + l
                    val boxLeft = boxRight + it.widthHeight
                    val boxBottom = parentTop + textViewTop + it.widthHeight
                    it.layout(boxRight, textViewTop, boxLeft, boxBottom)
                }

                // The second line starts right under the name's measured height and takes the
                // name's left edge.
                textViewTop += textView.measuredHeight
                textRight = textLeft + getPersonalSimpleTextView().measuredWidth
                textBottom = textViewTop + getPersonalSimpleTextView().measuredHeight
                getPersonalSimpleTextView().layout(textLeft, textViewTop, textRight, textBottom)
            } else {
                // Invite rows push the name down 5dp to clear the top strip.
                if (isInviteFreand) textViewTop += getDp(5)
                // Tap-to-select mode: the name aligns with the avatar's top and the hint sits 2dp
                // under the name's painted height.
                if (mTvTapToSelect?.visibility == View.VISIBLE && !isInviteFreand) {
                    val TWO_TOP = getDp(2)
                    // part1
                    textView.layout(
                        textLeft,
                        imageBottom - personalNumberTextViewTopMargin,
                        (textLeft + textView.measuredWidth),
                        imageBottom + textView.getTextHeightPaint() - personalNumberTextViewTopMargin
                    )
                    // In this mode the check box is centred on the whole row, not on the name.
                    textViewTop = (b - t - textView.getTextHeightPaint()) / 2
                    checkBox?.let {
                        val boxRight = LEFT_MARGIN + l
                        val boxLeft = boxRight + it.widthHeight
                        val boxBottom = parentTop + textViewTop + it.widthHeight
                        it.layout(boxRight, textViewTop, boxLeft, boxBottom)
                    }

                    // part2
                    textViewTop = imageBottom + textView.getTextHeightPaint() + TWO_TOP
                    textRight = textLeft + (mTvTapToSelect?.measuredWidth ?: 0)
                    mTvTapToSelect?.layout(
                        textLeft,
                        textViewTop,
                        textRight,
                        textViewTop + (mTvTapToSelect?.measuredHeight ?: 0) + TWO_TOP
                    )
                } else {
                    // Plain mode places the name by its painted width so it ends against the
                    // avatar; width 360, avatar 40, margin 16 and text 250 give 38.
                    textLeft = (parentRight - IMAGE_HEIGHT - 2 * LEFT_MARGIN - textView.getTextWidthPaint())
                    // A start left of the label's painted width moves to three margins plus that
                    // width: 38 < 60 gives 48 + 60 = 108; with no label only negative starts move,
                    // and -2 * LEFT_MARGIN makes the result 16.
                    textLeft = if (textLeft < (mLabelTextView?.getTextWidthPaint() ?: 0)) 3 * LEFT_MARGIN + (mLabelTextView?.getTextWidthPaint() ?: -2 * LEFT_MARGIN) else textLeft
                    textRight = textLeft + textView.getTextWidthPaint()
                    val textBottom = textViewTop + textView.getTextHeightPaint() + getDp(6)

                    // The name is lifted by the last-seen margin and the personal-row margin.
                    textView.layout(
                        textLeft,
                        textViewTop - marginByByLastSeen - personalNumberTextViewTopMargin,
                        textRight,
                        textBottom - marginByByLastSeen - personalNumberTextViewTopMargin
                    )

                    checkBox?.let {
                        val boxRight = LEFT_MARGIN + l
                        val boxLeft = boxRight + it.widthHeight
                        val boxBottom = parentTop + textViewTop + it.widthHeight
                        it.layout(boxRight, textViewTop, boxLeft, boxBottom)
                    }
                }
            }

        }
        // The last-seen line starts 10dp below the text top and takes its own measured width,
        // with its right edge lined up with the name's.
        if(isSortByLastSeen){
            // textViewTop holds whatever the branch above left in it: the hint's top in
            // tap-to-select mode, the second line's top when that line is shown, and otherwise the
            // name's top.
            val statusRight = textLeft + textView.getTextWidthPaint()
            onlineStatusTextView.layout(statusRight - onlineStatusTextView.measuredWidth, getDp(10) + textViewTop, statusRight, (getDp(10) + textViewTop) + onlineStatusTextView.getTextHeightPaint() + getDp(6))
        }

        personalNumberTextView?.let {
            // getLineWidth(0) is the width of the number's first rendered line, so the number's
            // right edge matches the name's.
            val lineWidth = it.layout?.getLineWidth(0)
            it.layout((textLeft + textView.getTextWidthPaint()) - lineWidth!!.toInt(), getDp(10) + textViewTop, textLeft + textView.getTextWidthPaint(), getDp(20) + textViewTop + getDp(30))
        }

        // How-to-use info icon.
        val TOP = 10
        // The transparent tap target reaches 18dp beyond the icon on each side and 40dp above and
        // below it, extending past the row's top edge.
        infoImageViewBackLayout?.let {
            val left = parentLeft + LEFT_MARGIN - getDp(18)
            val top = parentTop + getDp(TOP) - getDp(40)
            val right = parentLeft + LEFT_MARGIN + getDp(25) + getDp(18)
            val bottom = parentTop + getDp(TOP + 25) + getDp(40)
            it.layout(left, top, right, bottom)
        }

        // The icon itself is a 25dp square, 12dp from the top, starting at the left inset.
        infoImageView?.let {
            val left = parentLeft + LEFT_MARGIN
            val top =  parentTop + getDp(TOP + 2)
            val right = parentLeft + LEFT_MARGIN + getDp(25)
            val bottom = parentTop + getDp(TOP + 27)
            it.layout(left, top, right, bottom)
        }

        // The spinner is placed only once it has been created: 20dp from the left and centred
        // vertically, so a 48dp row with a 24dp spinner puts it at 12dp.
        if (_progressBar != null) {
            val offset = getDp(20)
            val boxLeft = offset
            val boxTop = (measuredHeight - progressBarWidthHeight) / 2
            val boxRight = boxLeft + progressBarWidthHeight
            getProgressBar().layout(
                boxLeft,
                boxTop,
                boxRight,
                boxTop + progressBarWidthHeight
            )
        }
    }


    /**
     * Lays out the left-to-right row, used by onLayout when isRtl is false: letter, divider and
     * avatar start at the left inset, the name follows the avatar, and the label, check box, help
     * icon and spinner move to the right edge. It goes through the same branches as isLeft (search
     * result, second line, tap-to-select, plain name), and the status and number lines below read
     * the textViewTop that the chosen branch leaves.
     */
    private fun isRight(l: Int, t: Int, r: Int, b: Int) {
        val parentTop = 0
        val parentLeft = 0
        val parentRight = r - l

        // 16 is raw pixels, matching the mirrored routine.
        val textTopMargin = 16
        val dividerHeight = 1
        val letterRight = parentLeft + LEFT_MARGIN + (mLetterTextView?.measuredWidth ?: 0)
        val letterTop = parentTop + textTopMargin
        val letterBottom = parentTop + textTopMargin + (mLetterTextView?.measuredHeight ?: 0)
        mLetterTextView?.layout(parentLeft + LEFT_MARGIN, letterTop, letterRight, letterBottom)

        // The divider is centred on the letter and starts half a margin after it.
        val dividerTop = letterTop + ((mLetterTextView?.measuredHeight
            ?: 0) - context.resources.getDimensionPixelOffset(DimensionIds.horizontal_line_height)) / 2 + dividerHeight / 2
        val dividerLeft = letterRight + LEFT_MARGIN/2
        val dividerRight = dividerLeft + LEFT_MARGIN/2 + (mSeperatorLineView?.measuredWidth ?: 0)
        val dividerBottom = dividerTop + (mSeperatorLineView?.measuredHeight ?: 0)
        mSeperatorLineView?.layout(dividerLeft, dividerTop, dividerRight, dividerBottom)

        if (isSingleLetter) return

        // Same letter shift as the mirrored routine: 14dp letter minus 3dp gives 11dp.
        val topMarginForAbcLetter = if (mLetterTextView != null && mLetterTextView?.visibility == View.VISIBLE) {
            val margin = (mLetterTextView?.measuredHeight
                ?: 0) - getDp(3)
            margin
        } else {
            0
        }

        val imageViewLeft = parentLeft + LEFT_MARGIN
        val imageViewRight = imageViewLeft + imageView.measuredWidth
        // A 58dp row with a visible letter and a 40dp avatar gives (58 - 40) / 2 = 9dp plus 11dp,
        // so the avatar top is at 20dp.
        var imageViewTop = parentTop + topMarginForAbcLetter + (b - t - imageView.measuredHeight) / 2
        var imageViewBottom = imageViewTop + imageView.measuredHeight
        if (isInviteFreand) {
            topWhiteDividerView?.layout(parentLeft, parentTop, parentRight, getDp(10))
            imageViewTop = parentTop + getDp(15)
            imageViewBottom = imageViewTop + imageView.measuredHeight
        }
        // The personal contact's avatar gets extra room around it
        if (isPersonalContact) {
            imageView.layout(imageViewLeft-getDp(5), imageViewTop-getDp(5), imageViewRight+getDp(50), imageViewBottom+getDp(50))
        } else {
            imageView.layout(imageViewLeft, imageViewTop, imageViewRight, imageViewBottom)
        }
        // The label sits 14dp from the right edge, centred, raised 6dp and 10dp taller than
        // measured.
        val labelTextViewTop = parentTop + (b - t - (mLabelTextView?.measuredHeight ?: 0)) / 2 - getDp(6)
        val labelTextViewRight = parentRight - LETTER_LEFT_MARGIN
        val labelTextViewLeft = labelTextViewRight - (mLabelTextView?.measuredWidth ?: 0)
        val labelTextViewBottom = labelTextViewTop + (mLabelTextView?.measuredHeight ?: 0) + getDp(10)
        mLabelTextView?.layout(labelTextViewLeft, labelTextViewTop, labelTextViewRight, labelTextViewBottom)
        var textViewLeft: Int
        var textViewTop: Int
        var textViewRight: Int
        var textViewBottom: Int
        // Search text starts after two margins plus the avatar width, for example 32 + 40 = 72 px.
        if (mSearchTextView != null && mSearchTextView!!.isShow) {
            textViewTop = parentTop + topMarginForAbcLetter + (b - t - textView.getTextHeightPaint()) / 2
            textViewLeft = LEFT_MARGIN * 2 + imageView.measuredWidth
            textViewRight = textViewLeft + mSearchTextView!!.measuredWidth
            textViewBottom = textViewTop + textView.getTextHeightPaint() + getDp(8)
            mSearchTextView!!.layout(textViewLeft, textViewTop, textViewRight, textViewBottom)

            checkBox?.let {
                // The check box sits at the right inset, top-aligned with the text.
                val boxLeft = r - LEFT_MARGIN - it.widthHeight
                val boxRight = r - LEFT_MARGIN
                val boxBottom = it.widthHeight + textViewTop
                it.layout(boxLeft, textViewTop, boxRight, boxBottom)
            }
        } else {
            textViewTop = parentTop + topMarginForAbcLetter + (b - t - textView.getTextHeightPaint()) / 2
            textViewLeft = LEFT_MARGIN * 2 + imageView.measuredWidth

            // Name plus second line centred as a pair, the second line starting right under the
            // name.
            if (mPersonalSimpleTextView != null && mPersonalSimpleTextView!!.isShow) {
                val topOffset = (b - t - textView.getTextHeightPaint()  - getPersonalSimpleTextView().getTextHeightPaint()) / 2
                textViewTop = topOffset + topMarginForAbcLetter
                textViewRight = textViewLeft + (textView.measuredWidth)
                val textBottom = textViewTop + textView.getTextHeightPaint() + getDp(5)

                textView.layout(textViewLeft - personalNumberTextViewTopMargin, textViewTop, textViewRight, textBottom - personalNumberTextViewTopMargin)
                checkBox?.let {
                    val boxRight = r - LEFT_MARGIN
                    val boxLeft = boxRight - it.widthHeight
                    val boxBottom = parentTop + textViewTop + it.widthHeight
                    it.layout(boxLeft, textViewTop, boxRight, boxBottom)
                }

                textViewTop += textView.measuredHeight

                textViewRight = textViewLeft + getPersonalSimpleTextView().measuredWidth
                textViewBottom = textViewTop + getPersonalSimpleTextView().measuredHeight
                getPersonalSimpleTextView().layout(textViewLeft, textViewTop, textViewRight, textViewBottom)
            } else {
                if (isInviteFreand) textViewTop += getDp(5)
                // Tap-to-select mode: the name takes the avatar's top and the hint follows 2dp
                // below the name's painted height.
                if (mTvTapToSelect?.visibility == View.VISIBLE && !isInviteFreand) {
                    val space = getDp(2)
                    // part1
                    textViewTop = imageViewTop
                    textViewRight = textViewLeft + textView.measuredWidth
                    textViewBottom = textViewTop + textView.getTextHeightPaint() + getDp(6)

                    textView.layout(textViewLeft, textViewTop - personalNumberTextViewTopMargin, textViewRight, textViewBottom - personalNumberTextViewTopMargin)

                    // The check box is centred on the whole row in this mode.
                    textViewTop = (b - t - textView.getTextHeightPaint()) / 2
                    checkBox?.let {
                        val boxRight = r - LEFT_MARGIN
                        val boxLeft = boxRight - it.widthHeight
                        val boxBottom = parentTop + textViewTop + it.widthHeight
                        it.layout(boxLeft, textViewTop, boxRight, boxBottom)
                    }

                    //part2
                    textViewTop = imageViewTop + textView.getTextHeightPaint() + space
                    textViewRight = textViewLeft + (mTvTapToSelect?.measuredWidth ?: 0)
                    mTvTapToSelect?.layout(
                        textViewLeft,
                        textViewTop,
                        textViewRight,
                        textViewTop + space + (mTvTapToSelect?.measuredHeight ?: 0) + space
                    )
                } else {

                    // Plain mode: the name follows the avatar, lifted by the last-seen and
                    // personal-row margins.
                    textView.layout(
                        textViewLeft,
                        textViewTop - marginByByLastSeen - personalNumberTextViewTopMargin,
                        textViewLeft + textView.measuredWidth,
                        textViewTop + textView.getTextHeightPaint() + getDp(6) - marginByByLastSeen - personalNumberTextViewTopMargin
                    )

                    checkBox?.let {
                        val boxRight = r - LEFT_MARGIN
                        val boxLeft = boxRight - it.widthHeight
                        val boxBottom = parentTop + textViewTop + it.widthHeight
                        it.layout(boxLeft, textViewTop, boxRight, boxBottom)
                    }
                }
            }
        }
        // The own number starts at the name's left, 10dp below textViewTop, with its right edge at
        // a fixed 300dp.
        personalNumberTextView?.let {
            it.layout(textViewLeft, getDp(10) + textViewTop, getDp(300), getDp(20) + textViewTop + getDp(30))
        }

        if(isSortByLastSeen){
            // The status line starts at the name's left, 10dp below textViewTop, and is as wide as
            // measured.
            onlineStatusTextView.layout(textViewLeft, getDp(10) + textViewTop, textViewLeft + onlineStatusTextView.measuredWidth, (getDp(10) + textViewTop) + onlineStatusTextView.getTextHeightPaint() + getDp(6))
        }

        val TOP_INFO = 10

        // The help icon's tap target mirrors the other routine, now anchored to the right edge.
        infoImageViewBackLayout?.let {
            val left = parentRight - getDp(25) - LEFT_MARGIN - getDp(18)
            val top = parentTop + getDp(TOP_INFO) - getDp(40)
            val right = parentRight - LEFT_MARGIN + getDp(18)
            val bottom = parentTop + getDp(TOP_INFO + 25) + getDp(40)
            it.layout(left, top, right, bottom)
        }

        infoImageView?.let {
            val left = parentRight - getDp(25) - LEFT_MARGIN
            val top = parentTop + getDp(TOP_INFO + 2)
            val right = parentRight - LEFT_MARGIN
            val bottom = parentTop + getDp(TOP_INFO + 27)
            it.layout(left, top, right, bottom)
        }

        // The spinner sits 20dp in from the right edge, centred vertically.
        if (_progressBar != null) {
            val offset = getDp(20)
            val boxTop = (measuredHeight - progressBarWidthHeight) / 2
            val boxLeft = measuredWidth - progressBarWidthHeight - offset
            val boxRight = boxLeft + progressBarWidthHeight
            getProgressBar().layout(
                boxLeft,
                boxTop,
                boxRight,
                boxTop + progressBarWidthHeight
            )
        }
    }


    /**
     * Only colour and text change here; whether the line is shown is controlled by
     * isSortByLastSeen.
     */
    fun changeOnlineStatusText(onlineStatus :String, isOnline: Boolean){
        if(isOnline){
            onlineStatusTextView.textColor = ContextCompat.getColor(context, ColorsManger.user_online_color)
        }else{
            onlineStatusTextView.textColor = ContextCompat.getColor(context, ColorsManger.user_last_visit_color)
        }

        val user = onlineStatus
        onlineStatusTextView.text = user
    }

    /**
     * Fills the name and avatar drawable. Invite rows get a check box, created if missing and
     * reset to unchecked, plus the tap-to-select hint; other rows hide both. Clearing fullNumber
     * stops the PROFILE_CHANGED observer from matching until configureItem(true) sets it again.
     */
    fun configureItem(text: CharSequence, drawable: Drawable?, isInvite: Boolean) {
        textView.text = text
        if (isInvite) {
            if (checkBox == null) createCheckBox()
            checkBox?.isCheked = false
            getTvTapToSelect().visibility = visibility
        } else {
            getTvTapToSelect().visibility = View.GONE
            checkBox?.visibility = View.GONE
        }

        imageView.imageDrawable = drawable
        fullNumber = ""
    }



    /**
     * The box ignores clicks and focus so taps reach the row. Each call adds another child, so
     * callers check for null first, as configureItem does.
     */
    fun createCheckBox() {
        checkBox = CustomCheckBox(context)
        checkBox!!.isClickable = false
        checkBox!!.isFocusable = false
        checkBox!!.isFocusableInTouchMode = false
        checkBox!!.visibility = View.VISIBLE
        addView(checkBox)
    }

    /**
     * Shows the default contact avatar until a drawable or loaded avatar replaces it.
     */
    fun createImageView() {
        imageView = AvatarImageView(context)
        imageView.defaultImageResId = DrawableIds.ic_default_contact_avatar
        addView(imageView)
    }

    /**
     * Created hidden; configureItem(true) makes it visible.
     */
    fun createInfoImageView() {
        infoImageView = ImageView(context)
        infoImageView!!.scaleType = ImageView.ScaleType.CENTER
        infoImageView?.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_infoicon_drawable))
        infoImageView?.visibility = View.GONE
        addView(infoImageView)
    }

    /**
     * Tapping the transparent area opens the how-to-use screen through the screen service.
     */
    fun createInfoImageViewBackLayout() {
        infoImageViewBackLayout = FrameLayout(context)
        infoImageViewBackLayout!!.setBackgroundColor(Color.TRANSPARENT)
        infoImageViewBackLayout?.setOnClickListener {
            BaseScreen.getScreenService().showFragment(HowToUseAppFragment::class.java)
        }
        infoImageViewBackLayout?.visibility = View.GONE

        addView(infoImageViewBackLayout)
    }


    /**
     * Drawn in the background colour; measured and placed only for invite rows.
     */
    fun createView() {
        topWhiteDividerView = View(context)
        topWhiteDividerView!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        addView(topWhiteDividerView)
    }

    /**
     * Creates the invite label on first call; from then on onMeasure sizes it, and the name's
     * width budget shrinks by its painted width plus 5dp.
     */
    fun getLabelTextView(): SimpleTextView {
        if (mLabelTextView == null) {
            mLabelTextView = SimpleTextView(context)
            mLabelTextView?.offsetY = 11f
            mLabelTextView?.background = ContextCompat.getDrawable(context, DrawableIds.invite_button_rect_ripple_background)
            mLabelTextView?.textColor = ContextCompat.getColor(context, ColorResources.tab_icon_active_color)
            mLabelTextView?.textSize = 14
            mLabelTextView?.textSize = 14
            mLabelTextView?.text = context.resources.getString(StringResourceIds.invite)
            addView(mLabelTextView)
        }

        return mLabelTextView!!
    }

    /**
     * Section letter in bold 12; once it exists and is visible, the row grows to 58dp and the
     * content below shifts down.
     */
    fun getLetterTextView(): SimpleTextView {
        if (mLetterTextView == null) {
            mLetterTextView = SimpleTextView(context)
            mLetterTextView?.setId(ResourceIds.abc_letter)
            mLetterTextView?.textColor = ContextCompat.getColor(context, ColorResources.dark_blue_color)
            mLetterTextView?.textSize = 12
            mLetterTextView?.typeface = Typeface.DEFAULT_BOLD
            mLetterTextView?.isClickable = false
            if (isRtl) {
                mLetterTextView?.gravity = Gravity.START
            }
            addView(mLetterTextView)
        }

        return mLetterTextView!!
    }

    /**
     * Single-line search text ellipsized at the end; measure and layout use it only while its
     * isShow check passes.
     */
    fun getSearchTextView(): TextView {
        if (mSearchTextView == null) {
            mSearchTextView = TextView(context)
            mSearchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            mSearchTextView?.gravity = Gravity.START
            mSearchTextView?.maxLines = 1
            mSearchTextView?.ellipsize = TextUtils.TruncateAt.END
            mSearchTextView?.setTextColor(ContextCompat.getColor(context, ColorsManger.contact_name_color))
            addView(mSearchTextView)
        }

        return mSearchTextView!!
    }

    /**
     * Creates the selection mark image on first call and adds it as a child with a fixed id.
     */
    fun getSelectedImageView(): ImageView {
        if (mSelectedImageView == null) {
            mSelectedImageView = ImageView(context)
            mSelectedImageView?.setId(ResourceIds.selected_image)
            mSelectedImageView?.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.roaming_set))
            addView(mSelectedImageView)
        }

        return mSelectedImageView!!
    }

    /**
     * Divider beside the letter; onMeasure makes it the row width minus the letter and two
     * margins, at the resource line height.
     */
    fun getSeperatorLineView(): View {
        if (mSeperatorLineView == null) {
            mSeperatorLineView = View(context)
            mSeperatorLineView?.setId(ResourceIds.contact_item_divider)
            mSeperatorLineView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.divider_color))
            mSeperatorLineView?.isClickable = false
            addView(mSeperatorLineView)
        }

        return mSeperatorLineView!!
    }

    /**
     * Hint created hidden; its gravity flips to END for right-to-left layouts.
     */
    private fun getTvTapToSelect(): SimpleTextView {
        if (mTvTapToSelect == null) {
            mTvTapToSelect = SimpleTextView(context)
            mTvTapToSelect?.textSize = 14
            mTvTapToSelect?.gravity = Gravity.START
            if (isRtl) {
                mTvTapToSelect?.gravity = Gravity.END
            }
            mTvTapToSelect?.textColor = ContextCompat.getColor(context, ColorResources.app_gray_3)
            mTvTapToSelect?.text = context.resources.getString(StringResourceIds.tap_to_select)
            mTvTapToSelect?.visibility = View.GONE
            addView(mTvTapToSelect)
        }

        return mTvTapToSelect!!
    }

    /**
     * Returns null unless the user is premium and the icon drawable resolves; the drawable is then
     * rendered to a bitmap.
     */
    private fun getPremiumIconIfNeeded(isPremiumUser: Boolean): Bitmap? {
        var bitmap: Bitmap? = null
        if (isPremiumUser) {
            val drawable = ContextCompat.getDrawable(
                context, DrawableIds.ic_premium_user_icon)

            if (drawable != null) {
                bitmap = drawable.toBitmap()
            }
        }

        return bitmap
    }

    /**
     * Measure and layout only reach this getter after checking the field, so layout never creates
     * the view.
     */
    private fun getPersonalSimpleTextView(): SimpleTextView {
        if (mPersonalSimpleTextView == null) {
            mPersonalSimpleTextView = SimpleTextView(context)
            mPersonalSimpleTextView!!.id = ResourceIds.number
            mPersonalSimpleTextView?.textColor = ContextCompat.getColor(context, ColorResources.app_gray_2)
            mPersonalSimpleTextView?.textSize = 13
            if (isRtl) {
                mPersonalSimpleTextView?.gravity = Gravity.END
            }
            addView(mPersonalSimpleTextView)
        }

        return mPersonalSimpleTextView!!
    }

    /**
     * Created hidden on first use, which startAnimation triggers; measure and layout handle it
     * only after that.
     */
    private fun getProgressBar(): ZProgressBar {
        if (_progressBar == null) {
            _progressBar = ZProgressBar(context)
            _progressBar!!.visibility = View.GONE
            addView(_progressBar!!)
        }

        return _progressBar!!
    }

    /**
     * Showing the status line also lifts the plain name by 12dp so both fit in the row.
     */
    fun hideOrShowOnlineStatusTextView(show: Boolean) {
        if (show) {
            val SHIFT_BY_ONLINE_STATUS = 12
            marginByByLastSeen = getDp(SHIFT_BY_ONLINE_STATUS)
            onlineStatusTextView.visibility = View.VISIBLE
        } else {
            marginByByLastSeen = 0
            onlineStatusTextView.visibility = View.GONE
        }
    }

    /**
     * Observers are registered on attach and dropped on detach, so a row only reacts while it is
     * on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.PROFILE_IMAGE_CHANGE) {
            // For the personal row the cached middle-size own avatar is removed first, so the
            // reload does not reuse the old image.
            if (isPersonalContact) {
                CacheManager.removeFromCache("com.brilliant.connect.com.bd.PROFILE_IMAGE_KEY" + AvatarManager.getAvatarSize(AvatarSizeType.MIDDLE))
                configurePersonalAvatar()
            }
        }
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.PROFILE_CHANGED) { object1 ->
            val intent = object1 as? Intent

            val userNumber = intent?.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
            // Reconfigures only when this row shows the own number and the change is for that same
            // number.
            if (userNumber == fullNumber && fullNumber == AppUserManager.userNumber) {
                configureItem(true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes every observer registered for this row.
        NotificationCenter.removeObserver(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Set before the layout routine runs, since both routines subtract it from the name's
        // position.
        personalNumberTextViewTopMargin = if (isPersonalContact) getDp(12) else 0
        if (isRtl) {
            isLeft(left, top, right, bottom)
        } else {
            isRight(left, top, right, bottom)
        }
    }


    /**
     * Height depends on mode: 50dp for the personal row, 30dp for a header, 58dp with a visible
     * letter, otherwise 48dp, plus 10dp for invite rows. Width is the spec size whatever the mode.
     * Each child is measured only if it exists, and text budgets take the avatar width and margins
     * from the row width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height: Int
        height = if (!isPersonalContact) {
            if (isSingleLetter) {
                getDp(30)
            } else {
                if (mLetterTextView != null) {
                    if (mLetterTextView?.visibility == View.VISIBLE) {
                        getDp(58)
                    } else {
                        getDp(48)
                    }
                } else {
                    getDp(48)
                }
            }
        } else {
            getDp(50)
        }
        // The 10dp top strip adds to the row height only for invite rows.
        if (isInviteFreand) {
            topWhiteDividerView?.measure(
                MeasureSpec.makeMeasureSpec(
                    width,
                    MeasureSpec.AT_MOST
                ), MeasureSpec.makeMeasureSpec(getDp(10), MeasureSpec.EXACTLY)
            )

            height += getDp(10)
        }
        if (checkBox != null) {
            checkBox!!.measure(checkBox?.widthHeight ?: 0, checkBox?.widthHeight ?: 0)
        }


        // Letter and label widths come from their painted text width, at most.
        if (mLetterTextView != null) {
            mLetterTextView!!.measure(
                MeasureSpec.makeMeasureSpec(
                    mLetterTextView!!.getTextWidthPaint(), MeasureSpec.AT_MOST
                ), MeasureSpec.makeMeasureSpec(LABEL_TEXT_VIEW_HEIGHT, MeasureSpec.EXACTLY)
            )
        }

        if (mSeperatorLineView != null) {
            mSeperatorLineView!!.measure(
                MeasureSpec.makeMeasureSpec(
                    width - (mLetterTextView?.measuredWidth
                        ?: 0) - 2 * LEFT_MARGIN, MeasureSpec.AT_MOST
                ), MeasureSpec.makeMeasureSpec(
                    context.resources.getDimensionPixelOffset(
                        DimensionIds.horizontal_line_height
                    ), MeasureSpec.EXACTLY
                )
            )
        }
        // Header rows skip every content child; only the letter, divider, check box and fixed
        // extras are measured.
        if (!isSingleLetter) {

            imageView.measure(
                MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.AT_MOST)
            )

            if (mLabelTextView != null) {
                mLabelTextView!!.measure(
                    MeasureSpec.makeMeasureSpec(
                        mLabelTextView!!.getTextWidthPaint(), MeasureSpec.AT_MOST
                    ), MeasureSpec.makeMeasureSpec(LABEL_TEXT_VIEW_HEIGHT, MeasureSpec.EXACTLY)
                )
            }

            if (mSearchTextView != null && mSearchTextView!!.isShow) {
                if (mLabelTextView != null) {
                    // With a label the text budget is width - 40 - 4 margins - label - 5dp; at
                    // density 1 with width 360 and a 60px label that is 360 - 40 - 64 - 65 = 191.
                    mSearchTextView!!.measure(
                        MeasureSpec.makeMeasureSpec(
                            width - IMAGE_HEIGHT - 4 * LEFT_MARGIN - (mLabelTextView!!.getTextWidthPaint() + getDp(5)),
                            MeasureSpec.AT_MOST
                        ),
                        MeasureSpec.makeMeasureSpec(TEXT_VIEW_HEIGHT, MeasureSpec.EXACTLY)
                    )
                } else {
                    // Without a label the check box takes the label's place: 360 - 40 - 24 - 48 =
                    // 248 with a 24px box.
                    mSearchTextView!!.measure(
                        MeasureSpec.makeMeasureSpec(
                            width - IMAGE_HEIGHT - (checkBox?.widthHeight
                                ?: 0) - 3 * LEFT_MARGIN, MeasureSpec.AT_MOST
                        ),
                        MeasureSpec.makeMeasureSpec(TEXT_VIEW_HEIGHT, MeasureSpec.EXACTLY)
                    )
                }
            } else {
                if (mLabelTextView != null) {
                    textView.measure(
                        MeasureSpec.makeMeasureSpec(
                            width - IMAGE_HEIGHT - 4 * LEFT_MARGIN - (mLabelTextView!!.getTextWidthPaint() + getDp(
                                5
                            )), MeasureSpec.AT_MOST
                        ), MeasureSpec.makeMeasureSpec(TEXT_VIEW_HEIGHT, MeasureSpec.EXACTLY)
                    )
                } else {
                    textView.measure(
                        MeasureSpec.makeMeasureSpec(
                            width - IMAGE_HEIGHT - (checkBox?.widthHeight
                                ?: 0) - 3 * LEFT_MARGIN, MeasureSpec.AT_MOST
                        ), MeasureSpec.makeMeasureSpec(TEXT_VIEW_HEIGHT, MeasureSpec.EXACTLY)
                    )

                    // The hint is measured only when it is visible and the row is not an invite
                    // row, matching the layout branch that places it.
                    if (mTvTapToSelect != null && mTvTapToSelect?.visibility == View.VISIBLE && !isInviteFreand) {
                        mTvTapToSelect?.measure(
                            MeasureSpec.makeMeasureSpec(
                                width - IMAGE_HEIGHT - (checkBox?.widthHeight
                                    ?: 0) - 3 * LEFT_MARGIN, MeasureSpec.AT_MOST
                            ), MeasureSpec.makeMeasureSpec(getDp(15), MeasureSpec.AT_MOST)
                        )
                    }
                }
            }

            // The second line is given the name's measured width and height.
            mPersonalSimpleTextView?.measure(textView.measuredWidth, textView.measuredHeight)

            // The status line gets the same width budget as the name without a label.
            onlineStatusTextView.measure(
                MeasureSpec.makeMeasureSpec(
                    width - IMAGE_HEIGHT - (checkBox?.widthHeight
                        ?: 0) - 3 * LEFT_MARGIN, MeasureSpec.AT_MOST
                ), MeasureSpec.makeMeasureSpec(TEXT_VIEW_HEIGHT, MeasureSpec.EXACTLY)
            )
        }

        if (_progressBar != null) {
            getProgressBar().measure(progressBarWidthHeight, progressBarWidthHeight)
        }

        personalNumberTextView?.measure(100, 100)
        infoImageViewBackLayout?.measure(getDp(65), getDp(65))

        infoImageView?.measure(getDp(25), getDp(25))

        // The row always reports the chosen fixed height, whatever the children measured.
        setMeasuredDimension(width, height)
    }

    /**
     * One-way switch; there is no call here that turns invite mode off.
     */
    fun setIsInviteFreand() {
        isInviteFreand = true
    }

    /**
     * The spinner takes the label's place while loading.
     */
    override fun startAnimation() {
        getProgressBar().visibility = View.VISIBLE
        mLabelTextView?.visibility = View.GONE
    }

    /**
     * The label comes back only when inviting friends is enabled.
     */
    override fun stopAnimation() {
        _progressBar?.visibility = View.GONE
        mLabelTextView?.visibility = if (Constants.HAS_INVITE_FRIENDS) View.VISIBLE else View.GONE
    }

    /**
     * Sets up the own-profile row or resets a reused row. The name comes from the profile's first
     * and last names, with the "you" string as fallback. For the personal row it stores the own
     * number, bolds the name, shows the help and number views and reloads the avatar. Otherwise it
     * nulls those optional fields, so measure and layout skip them while the views stay added as
     * children.
     */
    fun configureItem(isPersonalContact: Boolean) {
        val userProfile = AppUserManager.userProfile
        var text: CharSequence
        // First "Ann" and last null give "Ann " trimmed to "Ann"; both null give an empty name,
        // replaced by the "you" string below.
        text = if (userProfile != null) {
            ((if (userProfile.firstName != null) userProfile.firstName else "")
                + " "
                + (if (userProfile.lastName != null) userProfile.lastName else "")
                ).trim()
        } else {
            ""
        }
        if (text.isEmpty()) text = context.resources.getString(StringResourceIds.you)

        val drawable = ContextCompat.getDrawable(context, DrawableIds.chat_default_avatar)!!
        // This call clears fullNumber, so the personal branch below must set it afterwards.
        configureItem(text, drawable, false)

        this.isPersonalContact = isPersonalContact

        if (isPersonalContact) {
            marginByByLastSeen = 0
            // Assigning through the setter also hides the status line and resets its lift.
            isSortByLastSeen = false
            fullNumber = AppUserManager.userNumber ?: ""
            textView.typeface = Typeface.DEFAULT_BOLD

            infoImageView?.visibility = View.VISIBLE
            infoImageViewBackLayout?.visibility = View.VISIBLE
            personalNumberTextView?.visibility = View.VISIBLE
            configurePersonalAvatar()
        } else {
            fullNumber = ""
            infoImageView = null
            personalNumberTextView = null
            infoImageViewBackLayout = null
        }

        // The premium icon is always removed here.
        configurePremiumIconIfNeeded(textView, false)
        requestLayout()
    }

    /**
     * Resets isPremiumUser to false, removes the premium icon from the name and requests a new
     * layout.
     */
    fun setPremiumUserIconIfNeeded(contact: Contact) {
        contact.isPremium
        isPremiumUser = false
        configurePremiumIconIfNeeded(textView, false)
        requestLayout()
    }

    companion object {
        /**
         * Tag used for log output.
         */
        const val TAG = "ContactTabAdapterItem"
    }
}
