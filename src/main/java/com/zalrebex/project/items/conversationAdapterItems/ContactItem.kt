/*
 * Draws a conversation item for a shared contact card: an avatar, the contact's name and a right
 * arrow, with the date and reactions that BaseItem manages. updateItem binds a message and adapter
 * position, picks the number whose avatar to show and remembers it in loadedNumber. The
 * PROFILE_CHANGED observer, registered in init and removed on detach, compares against
 * loadedNumber to reload the avatar. onMeasure fixes the item at 250x63 dp plus the reaction
 * height. onLayout places the children and copies their bounds into three Rects, which itemClick
 * uses to decide whether a tap hit the contact widgets or the bubble; onTouchEvent turns raw
 * events into these taps and into delayed long presses tracked through longPressBean.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.model.FORWICHSCREEN
import com.zalrebex.project.core.model.ModelForContactInfoFragment
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.shared.media.SharedMediaActivity
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.CountryListUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.managers.VoiceManager
import kotlin.math.abs

class ContactItem(context: Context) : BaseItem(context) {

    /**
     * Used as both the width and the height of the square avatar, in onLayout and when onMeasure
     * works out the room left for the name.
     */
    private val imageAvatarWidthHeight: Int = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
    private val imageAvatarLeftPadding: Int = context.resources?.getDimensionPixelOffset(DimensionIds.voice_file_contact_icon_left_padding) ?: 0
    private val imageAvatarTopPadding: Int = context.resources?.getDimensionPixelOffset(DimensionIds.voice_file_contact_icon_top_padding) ?: 0

    private val messageContactNameRightPadding: Int = getDp(25)
    private val messageContactNameLeftPadding: Int = getDp(10)

    /**
     * These bounds are written only in onLayout and read in itemClick, so before the first layout
     * they are empty and any tap falls through to the bubble click.
     */
    private val imageAvatarRect = Rect()
    private val messageContactNameRect = Rect()
    private val imageArrowRightRect = Rect()

    private var imageAvatar: AvatarImageView? = null
    private var messageContactName: TextView? = null
    private var imageArrowRight: ImageView? = null

    /**
     * Stays -1 until updateItem runs; every delegate callback from this item passes it on.
     */
    private var position = -1
    /**
     * Holds the key last given to loadAvatar, so the profile-change observer reloads only when the
     * changed profile is the one shown.
     */
    private var loadedNumber: String? = null

    val TAG = "ContactItem"

    /**
     * Sizes are set before the children are created, and the observer is registered as soon as the
     * item is built, not when it is attached.
     */
    init {
        baseItemHeight = getDp(63)
        baseItemWidth = getDp(250)

        createView()
        addObservers()
    }

    private fun createImageArrowRight() {
        imageArrowRight = ImageView(context).apply {
            background = ContextCompat.getDrawable(context, DrawableIds.arrow_right)
        }
        addView(imageArrowRight)
    }

    /**
     * createView adds the children in the order avatar, name, arrow; none of the layout code
     * depends on that order.
     */
    private fun createImageAvatar() {
        imageAvatar = AvatarImageView(context).apply {
            id = ResourceIds.contact_row_image_avatar
        }
        imageAvatar?.avatarSizeType = AvatarSizeType.SMALL
        imageAvatar?.defaultImageResId = DrawableIds.ic_default_contact_avatar
        addView(imageAvatar)
    }

    private fun createMessageContactName() {
        messageContactName = TextView(context).apply {
            id = ResourceIds.contact_row_contact_name
        }
        // setTextAppearance(int) exists only from API 23, so older devices keep the default style,
        // while the size, colour, single line and ellipsis below still apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageContactName?.setTextAppearance(StyleIds.MediumStyleWithoutParams)
        }
        messageContactName?.maxLines = 1
        messageContactName?.gravity = Gravity.CENTER_VERTICAL
        // The dimension is already resolved to pixels, so the size is set in raw pixel units to
        // avoid scaling it twice.
        messageContactName?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_messages_text_size)?.toFloat() ?: 0f
        )
        messageContactName?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black_text_color
            )
        )
        messageContactName?.ellipsize = TextUtils.TruncateAt.END
        addView(messageContactName)
    }

    private fun createView() {
        createImageAvatar()
        createMessageContactName()
        createImageArrowRight()
    }

    /**
     * Hit-tests the event point in the item's own coordinates. For example, a tap inside the
     * avatar, name or arrow bounds goes to widgetClicks, and a tap elsewhere in the bubble goes to
     * bubbleClick, but only once a message is bound. Returns true in both cases, so the event is
     * consumed.
     */
    private fun itemClick(event: MotionEvent): Boolean {
        if (imageAvatarRect.contains(event.x.toInt(), event.y.toInt())
            || messageContactNameRect.contains(event.x.toInt(), event.y.toInt())
            || imageArrowRightRect.contains(event.x.toInt(), event.y.toInt())
        ) {
            widgetClicks()
        } else {
            message?.let { me ->
                delegate?.bubbleClick(position, me)
            }
        }
        return true
    }

    private fun itemLongClick(event: MotionEvent): Boolean {
        delegate?.itemsOnLongClickFunctionality(position)
        return true
    }

    private fun loadContactAvatar(message: ZangiMessage) {
        // Prefers the first Zangi contact's number, then the first contact's e-mail or numbers
        var number: String? = ""
        // Example: entries [non-Zangi with email "a@b", Zangi with null fullNumber and number
        // "123"] give "123". With no Zangi entry the first entry's email is used, then its
        // fullNumber, then its number. An empty list leaves "" as the key.
        if (message.contactMessageInfo.isNotEmpty()) {
            val size = message.contactMessageInfo.size

            for (index in 0 until size) {
                if (message.contactMessageInfo[index].zangi == true) {
                    number = message.contactMessageInfo[index].fullNumber

                    if (number == null || number == "") number =
                        message.contactMessageInfo[index].number

                    break
                }
            }

            if (number == null || number == "") {
                number = if (!TextUtils.isEmpty(message.contactMessageInfo[0].email)) {
                    message.contactMessageInfo[0].email
                } else {
                    message.contactMessageInfo[0].fullNumber
                }
            }

            if (number == null || number == "") {
                number = message.contactMessageInfo[0].number
            }

        }

        // Stored before loading so the PROFILE_CHANGED observer can match later broadcasts against
        // the same key.
        loadedNumber = number
        imageAvatar?.loadAvatar(number, message.isGroup)
    }

    /**
     * Binds view listeners that capture the index and message. When the list is in selection mode,
     * a tap on any of the three widgets toggles selection through itemsOnClickFunctionality
     * instead of opening the contact page, and a long press on any of them starts the long-click
     * behaviour.
     */
    private fun makeClickListeners(i: Int, message: ZangiMessage) {
        setOnClickListener {
            delegate?.bubbleClick(i, message)
        }
        setOnLongClickListener {
            delegate?.itemsOnLongClickFunctionality(i)

            true
        }
        imageAvatar?.setOnLongClickListener {
            delegate?.itemsOnLongClickFunctionality(i)

            true
        }
        imageAvatar?.setOnClickListener {
            baseItemDelegate?.get()?.let {
                if (it.isItemInSelectedMode()) {
                    delegate?.itemsOnClickFunctionality(i)

                    return@setOnClickListener
                }
            }

            openContactInfoPage(message)
        }
        messageContactName?.setOnLongClickListener {
            delegate?.itemsOnLongClickFunctionality(i)

            true
        }
        messageContactName?.setOnClickListener {
            baseItemDelegate?.get()?.let {
                if (it.isItemInSelectedMode()) {
                    delegate?.itemsOnClickFunctionality(i)

                    return@setOnClickListener
                }
            }

            openContactInfoPage(message)
        }
        imageArrowRight?.setOnLongClickListener {
            delegate?.itemsOnLongClickFunctionality(i)

            true
        }
        imageArrowRight?.setOnClickListener {
            baseItemDelegate?.get()?.let {
                if (it.isItemInSelectedMode()) {
                    delegate?.itemsOnClickFunctionality(i)

                    return@setOnClickListener
                }
            }

            openContactInfoPage(message)
        }
    }

    /**
     * Each call bumps the generation, and the delayed runnable gives up unless its generation is
     * still the latest, so only the most recent DOWN can fire. Clearing isLongPressed on UP,
     * CANCEL or a move also stops it. It fires only when no options menu is already open.
     */
    private fun makeLongPressIfNeeded(load: Boolean, event: MotionEvent?) {
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed({
            if (generation != longPressBean.generation) return@postDelayed
            if (longPressBean.isLongPressed) {
                if (load && !ZConversationOptionsMenuManager.isMenuCreated) {
                    ImpactFeedbackGeneratorManager.playByDuration(48L)
                    delegate?.itemsOnLongClickFunctionality(position)

                    longPressBean.isLongPressed = false
                }
            }
        }, longPressBean.defaultLongPressTimeout)
    }

    /**
     * Builds the contact-info model from the message's entries and stores it in
     * ContactsManagerHelper before the contact info activity is started. displayNumber starts as
     * the first entry's number, and each Zangi entry then overwrites it with its normalized
     * number, so the last Zangi entry wins.
     */
    private fun openContactInfoPage(message: ZangiMessage) {
        val modelForContactInfoFragment = ModelForContactInfoFragment()

        modelForContactInfoFragment.date = System.currentTimeMillis()
        modelForContactInfoFragment.displayName = message.msg

        if (message.contactMessageInfo.isNotEmpty()) {
            modelForContactInfoFragment.displayNumber = message.contactMessageInfo[0].number
        }

        modelForContactInfoFragment.isInternal = message.isZangi()
        modelForContactInfoFragment.forWichScreen = FORWICHSCREEN.BUBLE_CLICK

        val list = mutableListOf<ContactNumber>()

        for (index in 0 until message.contactMessageInfo.size) {
            val contactNumber = ContactNumber()

            var fullNumber = message.contactMessageInfo[index].fullNumber

            // A null full number becomes an empty string, so each ContactNumber gets a non-null
            // value.
            if (fullNumber == null) fullNumber = ""

            contactNumber.fullNumber = fullNumber
            contactNumber.number = message.contactMessageInfo[index].number
            contactNumber.email = message.contactMessageInfo[index].email
            contactNumber.label = message.contactMessageInfo[index].type
            // A contact entry with a null zangi flag counts as not Zangi.
            contactNumber.isZangi = if (message.contactMessageInfo[index].zangi == true) 1 else 0

            list.add(contactNumber)
        }

        modelForContactInfoFragment.numbers = list

        // numbers is the same list built above, so indexing list with its indices stays in range.
        for (index in modelForContactInfoFragment.numbers!!.indices) {
            if (list[index].isZangi == 1) {
                val countryCode =
                    CountryListUtils.getInstance().getCountryCodeFromNumber(list[index].number)
                // Example: entries [non-Zangi "555", Zangi "37400"] show the second entry, passed
                // through the country code lookup and E.164 conversion, not "555".
                modelForContactInfoFragment.displayNumber =
                    ZangiEngineUtils.getE164WithoutPlusAndShortNumbers(
                        list[index].number,
                        countryCode
                    )
            }
        }

        ContactsManagerHelper.contactInfo = modelForContactInfoFragment

        var contact: Contact? = null

        // The model's own number takes priority for the lookup; otherwise the first entry's number
        // is used. The contact is kept as the current contact only when it is internal.
        if (modelForContactInfoFragment.number != null) {
            contact = ContactsManager.getContactByNumber(modelForContactInfoFragment.number)
        } else if (!modelForContactInfoFragment.numbers.isNullOrEmpty()) {
            contact = ContactsManager.getContactByNumber(modelForContactInfoFragment.numbers!![0].number)
        }

        if (contact != null && contact.isInternal) {
            ContactsManagerHelper.zangiCurrentContact = contact
        }

        // Started from the application context rather than the item's context.
        AbstractZangiActivity.startContactInfoACtivity(MainApplication.mainContext, true)
    }

    /**
     * Opens shared media for one number, passed as a one-element array under the key the shared
     * media screen receives. An empty number does nothing.
     */
    private fun openPersonalSharedMedia(mediaNumber: String) {
        if (mediaNumber.isEmpty()) return

        val mediaNumberArray = arrayOf(mediaNumber)
        val sharedMediaIntent = Intent(context, SharedMediaActivity::class.java)
        sharedMediaIntent.putExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA, mediaNumberArray)

        context.startActivity(sharedMediaIntent)
    }

    /**
     * Runs on UP and CANCEL. It clears the gesture flags and sets isTouchDowned, so the next DOWN
     * records its start point.
     */
    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
        longPressBean.isScrolled = false
    }

    /**
     * Records where a press began, which MOVE events measure their drift against, and marks the
     * start as taken.
     */
    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * In selection mode a tap only toggles selection. Otherwise, if the first entry's number
     * equals the user's own number, the user's shared media opens; any other number opens the
     * contact page. A message with no entries does nothing.
     */
    private fun widgetClicks() {
        baseItemDelegate?.get()?.let {
            if (it.isItemInSelectedMode()) {
                delegate?.itemsOnClickFunctionality(position)

                return
            }
        }

        message?.let { message ->
            if (message.contactMessageInfo.isEmpty()) return

            // A null number becomes "". If that matched the user number, openPersonalSharedMedia
            // would return at once.
            var itemNumber = message.contactMessageInfo[0].number ?: ""

            if (itemNumber == AppUserManager.userNumber) {
                openPersonalSharedMedia(itemNumber)
            } else {
                openContactInfoPage(message)
            }
        }
    }

    /**
     * The broadcast's number is compared with loadedNumber, and a match re-runs the whole
     * selection in loadContactAvatar against the current message.
     */
    fun addObservers() {
        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.PROFILE_CHANGED
        ) { intent ->
            val number = (intent as Intent).getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
            if (number == loadedNumber && message != null) {
                message?.let {
                    loadContactAvatar(it)
                }
            }
        }
    }

    @Override
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Drops every observer registered with this item as owner, including the profile one added
        // in init.
        NotificationCenter.removeObserver(this)
    }

    @Override
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Example: with left padding L, top padding T and avatar size S, the avatar occupies (L,
        // T, L+S, T+S), and the name starts 10 dp to its right.
        val l_imageAvatar = imageAvatarLeftPadding
        val r_imageAvatar = l_imageAvatar + imageAvatarWidthHeight
        val t_imageAvatar = imageAvatarTopPadding
        val b_imageAvatar = t_imageAvatar + imageAvatarWidthHeight

        imageAvatar?.layout(l_imageAvatar, t_imageAvatar, r_imageAvatar, b_imageAvatar)
        imageAvatarRect.set(l_imageAvatar, t_imageAvatar, r_imageAvatar, b_imageAvatar)

        val l_name = r_imageAvatar + messageContactNameLeftPadding
        // Centres one text line between the item's top and the avatar's bottom. For example, T=10,
        // S=40 and a 20 px line height give (50-20)/2 = 15.
        val t_name = (b_imageAvatar - (messageContactName?.lineHeight ?: 0)) / 2
        // The name ends 25 dp from the right, exactly where the arrow's slot begins, so the two
        // never overlap.
        val r_name = baseItemWidth - messageContactNameRightPadding
        val b_name = b_imageAvatar

        messageContactName?.layout(l_name, t_name, r_name, b_name)
        messageContactNameRect.set(l_name, t_name, r_name, b_name)

        // The arrow gets a slot 20 dp wide, from 25 dp to 5 dp before the right edge, so the
        // layout stretches the image beyond its 10 dp measured size.
        val l_arrow = baseItemWidth - getDp(25)
        val t_arrow = t_name
        val r_arrow = baseItemWidth - getDp(5)
        val b_arrow = b_name - getDp(10)

        imageArrowRight?.layout(l_arrow, t_arrow, r_arrow, b_arrow)
        imageArrowRightRect.set(l_arrow, t_arrow, r_arrow, b_arrow)

        // The date is anchored to the bottom-right corner using its measured size and the paddings
        // chosen in updateItem.
        messageDate.layout(
            baseItemWidth - messageDate.measuredWidth - timeRightPadding,
            height - messageDate.measuredHeight - timeBottomPadding,
            baseItemWidth - timeRightPadding,
            height - timeBottomPadding
        )

        layoutReactionView()
    }

    @Override
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size is reset on every pass, so adding the reaction height below does not pile up
        // over repeated measures.
        val width = MeasureSpec.getSize(widthMeasureSpec)

        baseItemHeight = getDp(63)
        baseItemWidth = getDp(250)

        imageAvatar?.measure(getDp(40), getDp(40))

        // The name gets an exact width of 250 dp minus the avatar, its left padding and the 10 dp
        // and 25 dp name paddings. For example, a 40 dp avatar with 10 dp padding leaves 250-50-35
        // = 165 dp, and the height is the measured height of the current text.
        messageContactName?.measure(
            MeasureSpec.makeMeasureSpec(
                (baseItemWidth
                        - (imageAvatarWidthHeight + imageAvatarLeftPadding)
                        - messageContactNameLeftPadding - messageContactNameRightPadding),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                getTextHeight(messageContactName!!.text.toString(), messageContactName!!.paint),
                MeasureSpec.EXACTLY
            )
        )

        imageArrowRight?.measure(
            MeasureSpec.makeMeasureSpec(getDp(10), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(10), MeasureSpec.EXACTLY)
        )

        // The date may be as wide as its text plus the gap for its right drawable, and exactly as
        // tall as its text.
        messageDate.measure(
            MeasureSpec.makeMeasureSpec(
                messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding,
                MeasureSpec.AT_MOST
            ),
            MeasureSpec.makeMeasureSpec(messageDate.getTextHeightPaint(), MeasureSpec.EXACTLY)
        )

        // maxBaseItemWidth reserves room for the date and a reaction margin on each side.
        val designLtWidth = messageDate.measuredWidth + ZReactionMessageView.REACTION_MARGIN * 2
        maxBaseItemWidth = baseItemWidth - designLtWidth

        measureReactionView()

        // Reactions extend the fixed 63 dp height; the width stays fixed.
        baseItemHeight += getReactionMarginHeight()

        setMeasuredDimension(baseItemWidth, baseItemHeight)
    }

    @Override
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // While a voice recording is in progress the item ignores touches entirely.
        if (VoiceManager.isRecording()) return false
        event?.let { e ->
            if (e.action == MotionEvent.ACTION_CANCEL || e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_POINTER_UP) {
                val eventTime = (e.eventTime - e.downTime)

                restartTouchedPositionForLongPress(0f, 0f)

                // Only a release that came after its DOWN and sooner than the system long-press
                // timeout counts as a tap; CANCEL never produces one.
                if (eventTime > 0 && eventTime < ViewConfiguration.getLongPressTimeout()) {
                    if (!longPressBean.isScrolled && e.action != MotionEvent.ACTION_CANCEL) {
                        return itemClick(e)
                    }
                }
            }
            if (e.action == MotionEvent.ACTION_SCROLL || e.action == MotionEvent.ACTION_HOVER_MOVE || e.action == MotionEvent.ACTION_MOVE) {
                longPressBean.dx = abs(e.x - longPressBean._x)
                longPressBean.dy = abs(e.y - longPressBean._y)
                // Example: a drift of 3 dp across and 2 dp down is still a press, while 6 dp in
                // either axis marks the gesture as scrolled and cancels the pending long press.
                if (longPressBean.dx < getDp(5f) && longPressBean.dy < getDp(5f)) {
                    longPressBean.isScrolled = false
                    return false
                } else {
                    longPressBean.isScrolled = true
                    longPressBean.isLongPressed = false
                    return false
                }
            } else if (e.action == MotionEvent.ACTION_DOWN) {
                if (longPressBean.isTouchDowned) {
                    saveTouchedPositionForLongPress(e.x, e.y)
                }

                // Returns true so the item keeps getting the MOVE and UP events of this gesture.
                makeLongPressIfNeeded(true, e)

                return true
            }
            return super.onTouchEvent(e)
        }
        return false
    }

    fun updateItem(
        message: ZangiMessage,
        position: Int,
        conversationAdapterHelper: ConversationAdapterHelper,
        lastMessage: Boolean,
        highlightData: String?
    ) {
        // Position and message are stored before any other step, because itemClick, widgetClicks
        // and the delayed long press read them later.
        this.position = position
        this.message = message
        this.isLastMessage = lastMessage

        loadContactAvatar(message)

        // A null, empty or literal "null" name hides the name view, so only the avatar and arrow
        // remain.
        if (message.msg == null || message.msg!!.isEmpty() || message.msg == "null") {
            messageContactName?.visibility = View.GONE
        } else {
            // Without highlight text the name is set plainly; otherwise ProjectUtils marks the
            // matching text in a spannable.
            if (TextUtils.isEmpty(highlightData)) {
                messageContactName?.text = message.msg
            } else {
                ProjectUtils.highlightText(
                    messageContactName,
                    message.msg,
                    highlightData,
                    TextView.BufferType.SPANNABLE
                )
            }

            messageContactName?.visibility = View.VISIBLE
        }

        // Outgoing messages leave a gap for a drawable to the right of the date and use the
        // outgoing end padding. Incoming ones have no gap and use the incoming padding, and
        // onMeasure and onLayout read both values.
        if (!message.isIncoming) {
            timeRightDrawableLeftPadding = context.resources?.getDimensionPixelOffset(
                DimensionIds.conversation_messages_date_right_drawable_left_padding
            ) ?: 0

            timeRightPadding = context.resources?.getDimensionPixelOffset(
                DimensionIds.conversation_outgoing_messages_date_right_end_padding
            ) ?: 0
        } else {
            timeRightDrawableLeftPadding = 0
            timeRightPadding = context.resources?.getDimensionPixelOffset(
                DimensionIds.conversation_incoming_messages_date_right_end_padding
            ) ?: 0
        }

        // Runs last, once message and position are bound, so the reaction view sees the current
        // message.
        initReactionView()
    }
}
