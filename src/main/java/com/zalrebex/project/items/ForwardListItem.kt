/*
 * Builds one row of a forward-target list in code, choosing its view tree once in the constructor
 * from the row type. A title row gets a bold label and a thin separator; every other handled type
 * gets a base row with an avatar, a center area (group icon plus name, or name over a personal
 * caption for personal rows) and, except for create-contact rows, a checkbox. Callers then call
 * configureItem with the item and its position on each bind; it routes to a per-type fill method
 * and installs click listeners that flip the checkbox and report the stored position to a weakly
 * held delegate. Because the lateinit views exist only for the branch built in init, the item
 * passed in must match the constructor type.
 */
package com.zalrebex.project.items

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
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
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.screens.setSafeMarginEnd
import com.zalrebex.project.screens.widget.CustomCheckBox
import com.zalrebex.project.utils.ForwardItemInfo
import java.lang.ref.WeakReference

/**
 * Lint is told to skip its check for the standard view constructors, since a row cannot be built
 * without a type.
 */
@SuppressLint("ViewConstructor")
class ForwardListItem(context: Context, val type: ForwardItemInfo.ViewType) : LinearLayout(context) {

    /**
     * Root of every non-title row; it carries the row's click listener.
     */
    private lateinit var baseLayout: RelativeLayout
    private lateinit var centerLayout: LinearLayout
    private lateinit var avatarImageView: AvatarImageView
    private lateinit var groupImageView: ImageView
    private lateinit var nameTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var checkBox: CustomCheckBox
    /**
     * Built only for PERSONAL_TYPE, where it holds the name above the personal caption.
     */
    private lateinit var relative: RelativeLayout
    /**
     * Built only for TITLE_TYPE; the base-row fields stay uninitialized on such rows.
     */
    private lateinit var titleLayout: LinearLayout
    private lateinit var personalTextView: TextView

    /**
     * Overwritten on each bind; click listeners read it when the click happens, so a reused row
     * reports its latest position.
     */
    var position = 0
    /**
     * Held weakly so the row does not keep the delegate alive; once it is cleared or null, clicks
     * still toggle the checkbox but nothing is reported.
     */
    var delegate: WeakReference<ForwardListItemDelegate>? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Types not listed build nothing, so such a row has none of the views that configureItem
        // and the checkbox accessors touch.
        when (type) {
            ForwardItemInfo.ViewType.TITLE_TYPE -> createTitleLayout()
            ForwardItemInfo.ViewType.FAVORITE_TYPE,
            ForwardItemInfo.ViewType.CONTACT_TYPE,
            ForwardItemInfo.ViewType.CHAT_TYPE,
            ForwardItemInfo.ViewType.CREATE_CONTACT_TYPE,
            ForwardItemInfo.ViewType.PERSONAL_TYPE -> createBaseLayout()
            else -> {}
        }
    }

    /**
     * This row has no checkbox, so a click only reports the position.
     */
    private fun configureCreateContactItem() {
        avatarImageView.imageResource = DrawableIds.ic_create_new_contact
        avatarImageView.setBackgroundResource(DrawableIds.circle_create_new_contact)
        nameTextView.text = context.getString(StringResourceIds.create_new_contact)

        baseLayout.setOnClickListener {
            delegate?.get()?.onItemClicked(position, this)
        }
    }

    private fun configurePersonalItem(info: ForwardItemInfo) {
        val myProfile = ZangiProfileServiceImpl.getInstance().myProfile

        // Joined as "first last" with missing parts replaced by "", so a profile with neither name
        // gives " ", which the check below turns into the localized "you" string.
        var fullName: String? = ""
        myProfile?.let {
            fullName = "${it.firstName
                ?: ""} ${(it.lastName ?: "")}"
        }
        if (fullName == " ") {
            fullName = context.getString(StringResourceIds.you)
        }
        if (fullName == "null null") {
            fullName = context.getString(StringResourceIds.you)
        }
        // The number comes from the profile key, formatted to E.164 without the plus sign using
        // the current zip code; it also serves as the avatar key.
        val n = ZangiEngineUtils.getE164WithoutPlus(myProfile?.key, ZangiEngineUtils.getZipCode(), false)
        // A conversation with no jid gets this number written into it, which changes the shared
        // item; the !! throws if the number could not be derived.
        if (info.conversation?.conversationJid == null) {
            info.conversation?.conversationJid = n!!
        }
        avatarImageView.loadAvatar(n, false)

        nameTextView.ellipsize = TextUtils.TruncateAt.END
        nameTextView.text = fullName

        // The checkbox flips before the delegate is called, so the delegate sees the new state
        // through isChecked.
        baseLayout.setOnClickListener {
            checkBox.isCheked = !checkBox.isCheked
            delegate?.get()?.onItemClicked(position, this)
        }

        // Restored from the item on every bind, so a reused row does not keep its previous check
        // state.
        checkBox.isCheked = info.checkBoxFlag
        checkBox.setOnClickListener {
            checkBox.isCheked = !checkBox.isCheked
            delegate?.get()?.onItemClicked(position, this)
        }
    }

    private fun configureTitleItem(info: ForwardItemInfo) {
        // The label is always set from contentTypeName, so an empty name gives an empty label.
        if (info.contentTypeName == "") {
            titleTextView.text = info.contentTypeName
        } else {
            titleTextView.text = info.contentTypeName
        }
    }

    /**
     * The avatar's id is the anchor that the center layout's RIGHT_OF and END_OF rules point at.
     */
    private fun createAvatarImageView() {
        avatarImageView = AvatarImageView(context)

        with(avatarImageView) {
            id = ResourceIds.forward_list_item_avatar_icon
            isClickable = false
            isSaveEnabled = true
            imageResource = DrawableIds.chat_default_avatar

            // The avatar is a square of the SMALL avatar size. Both right and end margins are set,
            // so the gap applies in left-to-right and right-to-left layouts.
            val layoutParams = RelativeLayout.LayoutParams(AvatarManager.getAvatarSize(AvatarSizeType.SMALL), AvatarManager.getAvatarSize(AvatarSizeType.SMALL)).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
                marginEnd = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
            }

            setLayoutParams(layoutParams)
        }

        baseLayout.addView(avatarImageView)
    }

    /**
     * Padding is the dimension padding on the start side, 4dp top and bottom, and 10dp on the
     * right. Only create-contact rows also get a 3dp top margin.
     */
    private fun createBaseLayout() {
        baseLayout = RelativeLayout(context)

        with(baseLayout) {
            id = ResourceIds.forward_list_item_base_layout
            val padding = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0

            when (type) {
                ForwardItemInfo.ViewType.CREATE_CONTACT_TYPE -> {
                    setPadding(padding, 4.dp, 10.dp, 4.dp)
                }
                else -> {
                    setPadding(padding, 4.dp, 10.dp, 4.dp)
                }
            }

            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                if (type == ForwardItemInfo.ViewType.CREATE_CONTACT_TYPE) {
                    topMargin = 3.dp
                }
            }

            setLayoutParams(layoutParams)
        }

        // The checkbox is skipped for create-contact rows. RelativeLayout ignores a rule whose
        // anchor id is missing, so the center layout's LEFT_OF and START_OF rules then have no
        // effect.
        createAvatarImageView()
        createCenterLayout()

        if (type != ForwardItemInfo.ViewType.CREATE_CONTACT_TYPE) {
            createCheckBox()
        }

        addView(baseLayout)
    }

    private fun createCenterLayout() {
        centerLayout = LinearLayout(context)

        with(centerLayout) {
            id = ResourceIds.forward_list_item_center_layout
            orientation = HORIZONTAL

            // The center area fills the space between the avatar and the checkbox, so long names
            // are cut off before the checkbox.
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.RIGHT_OF, ResourceIds.forward_list_item_avatar_icon)
                addRule(RelativeLayout.LEFT_OF, ResourceIds.forward_list_item_checkbox)
                addRule(RelativeLayout.END_OF, ResourceIds.forward_list_item_avatar_icon)
                addRule(RelativeLayout.START_OF, ResourceIds.forward_list_item_checkbox)
            }

            setLayoutParams(layoutParams)
        }

        createGroupImageView()
        if (type == ForwardItemInfo.ViewType.PERSONAL_TYPE)
            createRelative()
        else
            createNameTextView()
        baseLayout.addView(centerLayout)
    }

    /**
     * The checkbox sits at the parent end, vertically centered. At creation it is neither
     * clickable nor focusable, so presses on the row reach baseLayout's listener.
     */
    private fun createCheckBox() {
        checkBox = CustomCheckBox(context)

        with(checkBox) {
            id = ResourceIds.forward_list_item_checkbox

            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }

            setLayoutParams(layoutParams)
            isClickable = false
            isFocusable = false
            isFocusableInTouchMode = false
        }

        baseLayout.addView(checkBox)
    }

    /**
     * Hidden by default; configureItem shows it only for conversations that have a group.
     */
    private fun createGroupImageView() {
        groupImageView = ImageView(context)

        with(groupImageView) {
            id = ResourceIds.forward_list_item_group_icon
            visibility = View.GONE
            setImageResource(DrawableIds.ic_group_icon)

            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                val padding = context?.resources?.getDimensionPixelOffset(DimensionIds.group_icon_right_margin) ?: 0
                this.setSafeMarginEnd(padding)
            }

            setLayoutParams(layoutParams)
        }

        centerLayout.addView(groupImageView)
    }

    /**
     * Kept to one line and cut off at the end with an ellipsis, so long names do not push the row
     * taller.
     */
    private fun createNameTextView() {
        nameTextView = TextView(context)

        with(nameTextView) {
            id = ResourceIds.forward_list_item_name
            setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
            textSize = 16f
            setEllipsize(TextUtils.TruncateAt.END)
            maxLines = 1
            val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setLayoutParams(layoutParams)
        }

        centerLayout.addView(nameTextView)
    }

    /**
     * The name spans the full width of the relative container, so the personal caption placed
     * BELOW it starts on its own line.
     */
    private fun createNameTextViewReleative() {
        nameTextView = TextView(context)

        with(nameTextView) {
            id = ResourceIds.forward_list_item_name
            isSingleLine = true
            setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_1))
            textSize = 16f
            setTypeface(typeface, Typeface.NORMAL)

            val layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setLayoutParams(layoutParams)
        }

        relative.addView(nameTextView)
    }

    private fun createPersonalTextView() {
        personalTextView = TextView(context)

        with(personalTextView) {
            id = ResourceIds.forward_list_item_personal
            isSingleLine = true
            text = context.getString(StringResourceIds.personal_messages)
            setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_2))
            textSize = 14f

            // Placed under the name by id, which requires the name view to be added to the same
            // RelativeLayout first, as createRelative does.
            val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.BELOW, ResourceIds.forward_list_item_name)
                rightMargin = 5.dp
                marginEnd = 5.dp
                marginStart = 1.dp
                leftMargin = 1.dp
            }

            setLayoutParams(layoutParams)
        }

        relative.addView(personalTextView)
    }

    private fun createRelative() {
        relative = RelativeLayout(context)

        val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.RIGHT_OF, ResourceIds.forward_list_item_avatar_icon)
            addRule(RelativeLayout.END_OF, ResourceIds.forward_list_item_avatar_icon)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }

        relative.setLayoutParams(layoutParams)
        // The name is created before the caption because the caption's BELOW rule refers to the
        // name's id.
        createNameTextViewReleative()
        createPersonalTextView()
        centerLayout.addView(relative)
    }

    private fun createTitleLayout() {
        titleLayout = LinearLayout(context)

        with(titleLayout) {
            id = ResourceIds.forward_list_item_layout_title
            orientation = LinearLayout.HORIZONTAL

            // The vertical margins of 9dp and 7dp space the section header from the rows around
            // it.
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = 9.dp
                bottomMargin = 7.dp
            }

            setLayoutParams(layoutParams)
        }

        titleTextView = TextView(context)

        with(titleTextView) {
            id = ResourceIds.forward_list_item_text_view_title
            setTextColor(ContextCompat.getColor(context, ColorResources.contact_tab_title_color))
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            val padding = context?.resources?.getDimensionPixelOffset(DimensionIds.settings_pages_style_7_row_right_margin) ?: 0
            setPadding(padding, 0, padding, 0)
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            setLayoutParams(layoutParams)
        }

        titleLayout.addView(titleTextView)
        // Thin separator line next to the title
        val view = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, ColorResources.menu_separator_thin_gray))

            // The separator has MATCH_PARENT width inside the horizontal layout, so it takes
            // whatever width the label leaves, 1dp tall and centered.
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 1.dp).apply {
                gravity = Gravity.CENTER
            }

            setLayoutParams(layoutParams)
        }

        titleLayout.addView(view)
        addView(titleLayout)
    }

    /**
     * System-message conversations skip avatar loading and keep whatever image the view already
     * shows; only the name is set.
     */
    private fun fillChatContact(conversation: Conversation) {
        val isSystemMessage = conversation.isSystemMessage

        if (!isSystemMessage) {
            // The lookup uses the jid and the display email, and its result matters only for
            // one-to-one, non-personal chats.
            val contact = ContactList.getContactByFullNumberOrEmail(conversation.conversationJid, conversation.displayEmail)
            if (conversation.isGroup) {
                // For group chats, the jid is passed with the group flag true. Personal chats use
                // the E.164 number. Other chats use the matched contact's identifier, or the E.164
                // number when no contact matches.
                avatarImageView.loadAvatar(conversation.conversationJid, true)
            } else {
                if (conversation.isPersonal) {
                    val e164 = conversation.e164number
                    avatarImageView.loadAvatar(e164, false)
                } else {
                    if (contact != null) {
                        avatarImageView.loadAvatar(contact.identifire)
                    } else {
                        avatarImageView.loadAvatar(conversation.e164number, false)
                    }
                }
            }
        }
        // The conversation name is set in every case, system messages included.
        nameTextView.text = conversation.name
    }

    fun configureItem(item: ForwardItemInfo, position: Int) {
        // Stored first so that the listeners installed by any of the branches below report this
        // position.
        this.position = position
        if (type == ForwardItemInfo.ViewType.TITLE_TYPE) {
            configureTitleItem(item)
            return
        }

        if (type == ForwardItemInfo.ViewType.CREATE_CONTACT_TYPE) {
            configureCreateContactItem()
            return
        }

        if (type == ForwardItemInfo.ViewType.PERSONAL_TYPE) {
            configurePersonalItem(item)
            return
        }

        // The group icon is shown only when the item has a conversation whose group is non-null;
        // contact-only items always hide it.
        if (item.conversation != null && item.conversation?.group != null) {
            groupImageView.visibility = View.VISIBLE
        } else {
            groupImageView.visibility = View.GONE
        }

        if (item.conversation == null) {
            groupImageView.visibility = View.GONE

            if (item.contact != null) {
                val contact = item.contact
                val name = contact?.name
                nameTextView.text = name ?: ""

                // The phone key is picked in order: ppUriSuffix if non-empty, else the first
                // number's fullNumber, else its raw number converted to E.164 without the plus
                // sign, else null. For example, an empty suffix, an empty fullNumber and the
                // number "5551234" gives the converted form of "5551234".
                val phone = if (!TextUtils.isEmpty(contact?.ppUriSuffix)) {
                    contact?.ppUriSuffix
                } else {
                    // The !! throws if the contact's number list is null; an empty list gives a
                    // null phone.
                    if (contact?.contactNumbers?.size!! > 0) {
                        val firstContactNumber = contact.getFirstContactNumber()!!
                        if (!TextUtils.isEmpty(firstContactNumber.fullNumber)) {
                            firstContactNumber.fullNumber
                        } else {
                            if (!TextUtils.isEmpty(firstContactNumber.number)) {
                                ZangiEngineUtils.getE164WithoutPlus(firstContactNumber.number, ZangiEngineUtils.getZipCode(), true)
                            } else {
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
                if (contact != null) {
                    avatarImageView.loadAvatar(contact.getIdentifire())
                } else {
                    avatarImageView.loadAvatar(phone, false)
                }
            }
        } else {
            fillChatContact(item.conversation!!)
        }
        // Replaced on every bind. It reads this.position when clicked, and it flips the checkbox
        // before calling the delegate.
        baseLayout.setOnClickListener {
            checkBox.isCheked = !checkBox.isCheked
            delegate?.get()?.onItemClicked(this.position, this)
        }

        if (type != ForwardItemInfo.ViewType.CREATE_CONTACT_TYPE)
            checkBox.isCheked = item.checkBoxFlag
    }

    /**
     * Only rows that built a checkbox (favorite, contact, chat and personal types) can use this or
     * setChecked; other rows hit an uninitialized lateinit field.
     */
    fun isChecked(): Boolean = checkBox.isCheked

    fun setChecked(checked: Boolean) {
        checkBox.isCheked = checked
    }

    /**
     * Receives the position last bound to the row and the row itself, after the row's checkbox has
     * already been flipped, except for create-contact rows, which have no checkbox.
     */
    interface ForwardListItemDelegate {
        fun onItemClicked(position: Int, item: ForwardListItem)
    }

    companion object {
        /**
         * Falls back to an empty string when the class has no canonical name.
         */
        val TAG: String = ForwardListItem::class.java.canonicalName ?: ""
    }
}
