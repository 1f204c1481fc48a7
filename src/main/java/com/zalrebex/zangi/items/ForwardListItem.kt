/*
 * Builds one row of a list of forward targets entirely in code, with the view tree fixed by the
 * ForwardItem.Type passed to the constructor: either a section title with a divider line, or an
 * avatar, name block and usually a checkbox. configureItem then fills those prebuilt views from a
 * ForwardItem and installs click listeners that report the row's position to a weakly held
 * OnItemClickListener. An instance only builds the views its own type needs, so it must only be
 * bound to items of that same type. Conversation titles that are not cached yet are built on a
 * background executor and posted back to the main thread. The shownConversation field stops such a
 * late result from overwriting a row that has since been rebound.
 */
package com.zalrebex.zangi.items

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zalrebex.zangi.DensityUtils
import com.zalrebex.zangi.EngineProvider
import com.zalrebex.zangi.ZangiApplication
import com.zalrebex.zangi.core.e.FileSizeFormatter
import com.zalrebex.zangi.core.e.IntentKeys
import com.zalrebex.zangi.core.model.contact.ZangiContact
import com.zalrebex.zangi.core.model.sms.Conversation
import com.zalrebex.zangi.utils.AvatarLoader
import com.zalrebex.zangi.utils.ForwardItem
import com.zalrebex.zangi.utils.HtmlUtils
import com.zalrebex.zangi.utils.UiTextView
import com.brilliant.connect.com.bd.R
import java.lang.ref.WeakReference

/**
 * The type is read once, in init, to choose which views to create, and again in configureItem to
 * choose how to fill them. The two must agree for every bind.
 */
class ForwardListItem(context: Context, val type: ForwardItem.Type) : LinearLayout(context) {

    /**
     * These lateinit views exist only for the types whose builder creates them. titleLayout and
     * titleTextView exist only for TITLE_TYPE, and checkBox exists for neither TITLE_TYPE nor
     * CREATE_CONTACT_TYPE. Reading one that was never built throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseLayout: RelativeLayout
    private lateinit var avatarImageView: ImageView
    private lateinit var centerLayout: LinearLayout
    private lateinit var groupImageView: ImageView
    private lateinit var checkBox: CheckBox
    private lateinit var nameTextView: UiTextView
    private lateinit var relative: RelativeLayout
    private lateinit var personalTextView: UiTextView
    private lateinit var titleTextView: UiTextView
    private lateinit var titleLayout: LinearLayout

    /**
     * Set on every bind. The click lambdas read it when the click happens, not when they are
     * created, so they report the latest bound position.
     */
    var position = 0

    /**
     * The conversation the row shows now, so a title built in the background for an earlier one
     * is not written into it.
     */
    private var shownConversation: Conversation? = null

    init {
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Every listed type except TITLE_TYPE shares the avatar/name/checkbox row. The per-type
        // differences are applied inside createBaseLayout and its helpers.
        when (type) {
            ForwardItem.Type.FAVORITE_TYPE, ForwardItem.Type.CONTACT_TYPE, ForwardItem.Type.CHAT_TYPE, ForwardItem.Type.CREATE_CONTACT_TYPE, ForwardItem.Type.PERSONAL_TYPE -> {
                createBaseLayout()
            }
            ForwardItem.Type.TITLE_TYPE -> {
                createTitleLayout()
            }
        }
    }

    /**
     * This reads and writes the checkbox directly, so it is usable only on row types that built
     * one. On TITLE_TYPE and CREATE_CONTACT_TYPE rows it throws.
     */
    var isChecked: Boolean
        get() = checkBox.isChecked
        set(isChecked) {
            checkBox.isChecked = isChecked
        }

    private fun createTitleLayout() {
        titleLayout = LinearLayout(context)
        titleLayout.id = R.id.forward_list_item_layout_title
        titleLayout.orientation = LinearLayout.HORIZONTAL
        val titleLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The uneven margins, DensityUtils.dp(9) above and DensityUtils.dp(7) below, separate a
        // section header from the rows around it.
        titleLayoutParams.topMargin = DensityUtils.dp(9)
        titleLayoutParams.bottomMargin = DensityUtils.dp(7)
        titleLayout.layoutParams = titleLayoutParams
        titleTextView = UiTextView(context)
        titleTextView.id = R.id.forward_list_item_text_view_title
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.contact_tab_title_color))
        titleTextView.textSize = 13f
        titleTextView.setTypeface(titleTextView.typeface, Typeface.BOLD)
        // The same dimension pads both sides of the title. It falls back to 0 if the resources
        // lookup yields null.
        titleTextView.setPadding(context?.resources?.getDimensionPixelOffset(R.dimen.settings_pages_style_7_row_right_margin)
                ?: 0, 0, context?.resources?.getDimensionPixelOffset(R.dimen.settings_pages_style_7_row_right_margin)
                ?: 0, 0)
        val titleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleTextView.layoutParams = titleParams
        titleLayout.addView(titleTextView)
        val divider = View(context)
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_separator_thin_gray))
        // The divider is MATCH_PARENT in a horizontal layout after a wrap-content title, so it
        // takes the width left beside the text. CENTER gravity puts the 1-pixel-high line at the
        // text's vertical middle.
        val dl = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(1))
        dl.gravity = Gravity.CENTER
        divider.layoutParams = dl
        titleLayout.addView(divider)
        addView(titleLayout)
    }

    private fun createBaseLayout() {
        baseLayout = RelativeLayout(context)
        baseLayout.id = R.id.forward_list_item_base_layout
        // The start side uses the shared R.dimen.padding value, while the other three sides use
        // fixed DensityUtils.dp amounts.
        baseLayout.setPadding(context?.resources?.getDimensionPixelOffset(R.dimen.padding)
                ?: 0, DensityUtils.dp(4), DensityUtils.dp(10), DensityUtils.dp(4))

        val baseLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only the create-contact row gets the extra top margin. Every other type keeps the
        // default of 0.
        when (type) {
            ForwardItem.Type.CREATE_CONTACT_TYPE -> baseLayoutParams.topMargin = DensityUtils.dp(3)
            else -> {
            }
        }
        baseLayout.layoutParams = baseLayoutParams

        createAvatarImageView()
        createCenterLayout()
        // The create-contact row is built without a checkbox, which is why
        // configureCreateContactItem never touches checkBox.
        if (type != ForwardItem.Type.CREATE_CONTACT_TYPE) {
            createCheckBox()
        }
        addView(baseLayout)
    }

    private fun createAvatarImageView() {
        avatarImageView = ImageView(context)
        avatarImageView.id = R.id.forward_list_item_avatar_icon
        avatarImageView.isClickable = false
        avatarImageView.isSaveEnabled = true
        avatarImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        avatarImageView.setImageResource(R.drawable.chat_default_avatar)

        // Width and height read the same dimension, so the avatar is square and CENTER_CROP fills
        // it.
        val w = context?.resources?.getDimensionPixelOffset(R.dimen.contact_tab_adapter_avatar_size)
                ?: 0
        val h = context?.resources?.getDimensionPixelOffset(R.dimen.contact_tab_adapter_avatar_size)
                ?: 0
        val avatarImageViewParams = RelativeLayout.LayoutParams(w, h)
        avatarImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL)
        avatarImageViewParams.rightMargin = context?.resources?.getDimensionPixelOffset(R.dimen.padding)
                ?: 0
        // From API 17 the end margin repeats the right margin so the gap also holds in
        // right-to-left layouts. Older versions use rightMargin alone.
        if (Build.VERSION.SDK_INT >= 17) {
            avatarImageViewParams.marginEnd = context?.resources?.getDimensionPixelOffset(R.dimen.padding)
                    ?: 0
        }
        avatarImageView.layoutParams = avatarImageViewParams
        baseLayout.addView(avatarImageView)
    }

    private fun createCenterLayout() {
        centerLayout = LinearLayout(context)
        centerLayout.id = R.id.forward_list_item_center_layout
        centerLayout.orientation = LinearLayout.HORIZONTAL

        // The center block stretches between the avatar, which is anchored by id, and the
        // checkbox. The API 17 START/END rules mirror LEFT/RIGHT for right-to-left layouts.
        val centerParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        centerParams.addRule(RelativeLayout.CENTER_VERTICAL)
        centerParams.addRule(RelativeLayout.RIGHT_OF, R.id.forward_list_item_avatar_icon)
        centerParams.addRule(RelativeLayout.LEFT_OF, R.id.forward_list_item_checkbox)

        if (Build.VERSION.SDK_INT >= 17) {
            centerParams.addRule(RelativeLayout.END_OF, R.id.forward_list_item_avatar_icon)
        }
        if (Build.VERSION.SDK_INT >= 17) {
            centerParams.addRule(RelativeLayout.START_OF, R.id.forward_list_item_checkbox)
        }
        centerLayout.layoutParams = centerParams

        createGroupImageView()
        // Personal rows get a two-line name-plus-subtitle block. All other row types get a single
        // name line.
        if (type == ForwardItem.Type.PERSONAL_TYPE) {
            createRelative()
        } else {
            createNameTextView()
        }
        baseLayout.addView(centerLayout)
    }

    private fun createGroupImageView() {
        groupImageView = ImageView(context)
        groupImageView.id = R.id.forward_list_item_group_icon
        // The group icon starts hidden. configureItem shows it only for conversations that carry a
        // zangiGroup.
        groupImageView.visibility = View.GONE
        groupImageView.setImageResource(R.drawable.group_icon)
        val groupImageViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        groupImageViewParams.gravity = Gravity.CENTER_VERTICAL
        groupImageViewParams.rightMargin = context?.resources?.getDimensionPixelOffset(R.dimen.conversation_audio_play_left_margin)
                ?: 0
        if (Build.VERSION.SDK_INT >= 17) {
            groupImageViewParams.marginEnd = context?.resources?.getDimensionPixelOffset(R.dimen.conversation_audio_play_left_margin)
                    ?: 0
        }
        groupImageView.layoutParams = groupImageViewParams
        centerLayout.addView(groupImageView)
    }

    private fun createNameTextView() {
        nameTextView = UiTextView(context)
        nameTextView.id = R.id.forward_list_item_name
        nameTextView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_in_settings_page))
        nameTextView.textSize = 16f
        // Long names are cut to one line with an ellipsis at the end.
        nameTextView.ellipsize = TextUtils.TruncateAt.END
        nameTextView.maxLines = 1
        val nameTextViewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nameTextView.layoutParams = nameTextViewParams
        centerLayout.addView(nameTextView)
    }

    private fun createRelative() {
        relative = RelativeLayout(context)
        val relativeParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        relativeParams.addRule(RelativeLayout.RIGHT_OF, R.id.forward_list_item_avatar_icon)
        if (Build.VERSION.SDK_INT >= 17) {
            relativeParams.addRule(RelativeLayout.END_OF, R.id.forward_list_item_avatar_icon)
        }
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL)
        relative.layoutParams = relativeParams
        createNameTextViewReleative()
        createPersonalTextView()
        centerLayout.addView(relative)
    }

    private fun createNameTextViewReleative() {
        nameTextView = UiTextView(context)
        nameTextView.id = R.id.forward_list_item_name
        // In the personal block the name is single-line and uses a different gray than the
        // ordinary name view.
        nameTextView.isSingleLine = true
        nameTextView.setTextColor(ContextCompat.getColor(context, R.color.app_gray_1))
        nameTextView.textSize = 16f
        nameTextView.setTypeface(nameTextView.typeface, Typeface.NORMAL)
        val nameTextViewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nameTextView.layoutParams = nameTextViewParams
        relative.addView(nameTextView)
    }

    private fun createPersonalTextView() {
        personalTextView = UiTextView(context)
        personalTextView.id = R.id.forward_list_item_personal
        personalTextView.isSingleLine = true
        // The subtitle text is fixed at creation and is never changed by configurePersonalItem.
        personalTextView.text = context.getString(R.string.personal_messages)
        personalTextView.setTextColor(ContextCompat.getColor(context, R.color.app_gray_2))
        personalTextView.textSize = 14f
        val personalTextViewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Positioned below the view with id forward_list_item_name, so the subtitle forms the
        // second line of the block.
        personalTextViewParams.addRule(RelativeLayout.BELOW, R.id.forward_list_item_name)
        personalTextViewParams.rightMargin = DensityUtils.dp(5)
        if (Build.VERSION.SDK_INT >= 17) {
            personalTextViewParams.marginEnd = DensityUtils.dp(5)
        }
        if (Build.VERSION.SDK_INT >= 17) {
            personalTextViewParams.marginStart = DensityUtils.dp(1)
        }
        // Both leftMargin and marginStart carry the DensityUtils.dp(1) inset, so it applies before
        // API 17 as well as in right-to-left layouts.
        personalTextViewParams.leftMargin = DensityUtils.dp(1)
        personalTextView.layoutParams = personalTextViewParams
        relative.addView(personalTextView)
    }

    private fun createCheckBox() {
        checkBox = CheckBox(context)
        checkBox.id = R.id.forward_list_item_checkbox
        checkBox.isChecked = false
        checkBox.isClickable = true

        // Making the checkbox unfocusable keeps it from taking focus away from the row it sits in.
        checkBox.isFocusable = false
        checkBox.isFocusableInTouchMode = false
        val checkParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The checkbox is pinned to the right edge, and from API 17 also to the end edge, and is
        // vertically centered.
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        if (Build.VERSION.SDK_INT >= 17) {
            checkParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        }
        checkParams.addRule(RelativeLayout.CENTER_VERTICAL)
        checkBox.layoutParams = checkParams
        baseLayout.addView(checkBox)
    }

    /**
     * Receives the row's position at click time and the row itself, so the listener can read
     * isChecked from it.
     */
    interface OnItemClickListener {
        fun onItemClick(postion: Int, view: ForwardListItem)
    }

    /**
     * Title, create-contact and personal rows are handled first and return early. Only favorite,
     * contact and chat rows reach the conversation/contact code below.
     */
    fun configureItem(item: ForwardItem, position: Int) {
        this.position = position
        if (type == ForwardItem.Type.TITLE_TYPE) {
            configureTitleItem(item)
            return
        }
        if (type == ForwardItem.Type.CREATE_CONTACT_TYPE) {
            configureCreateContactItem()
            return
        }
        if (type == ForwardItem.Type.PERSONAL_TYPE) {
            // When showPersonalMessages is false, the personal row is left exactly as built: no
            // name, avatar or listeners are set.
            if (IntentKeys.showPersonalMessages) {
                configurePersonalItem(item)
            }
            return
        }
        // Example of how the avatar key is chosen: if ppUriSuffix is "" and the first number has a
        // null fullNumber but a number of "5551234", the key becomes
        // FileSizeFormatter.formatNumber("5551234", default region, true). If there are no numbers
        // at all, the key stays null.
        var contactNumber: String? = null
        val conversation = item.conversation
        // This is recorded before branching, so for a contact-only row it becomes null and any
        // title still pending for an earlier conversation is dropped.
        shownConversation = conversation
        if (conversation != null) {
            groupImageView.visibility = if (conversation.zangiGroup != null) View.VISIBLE else View.GONE
        }
        // A contact row with no conversation hides the group icon. If item.contact is also null,
        // the name and avatar keep whatever the view last showed.
        if (conversation == null) {
            groupImageView.visibility = View.GONE
            val contact = item.contact
            if (contact != null) {
                nameTextView.text = contact.name
                if (!contact.ppUriSuffix.isNullOrEmpty()) {
                    contactNumber = contact.ppUriSuffix
                } else {
                    val numberList = contact.numbers
                    if (numberList != null && numberList.size > 0) {
                        if (!numberList[0].fullNumber.isNullOrEmpty()) {
                            contactNumber = numberList[0].fullNumber

                        } else if (!numberList[0].number.isNullOrEmpty()) {
                            contactNumber = FileSizeFormatter.formatNumber(numberList[0].number, FileSizeFormatter.getDefaultRegion(), true)
                        }
                    }
                }
                // The avatar is loaded by the chosen number key, with displayName passed alongside
                // and the chat default drawable as fallback.
                AvatarLoader.loadAvatar(context, avatarImageView, contactNumber, contact.displayName, false, R.drawable.chat_default_avatar, null)
            }
        } else {
            fillChatContact(conversation)
        }

        // Tapping the row flips the checkbox first and then notifies, so the listener sees the new
        // state.
        baseLayout.setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
            delegate?.get()?.onItemClick(this.position, this)
        }
        if (type != ForwardItem.Type.CREATE_CONTACT_TYPE) {
            checkBox.isChecked = item.isChecked
            // A direct tap on the checkbox is toggled by the CheckBox itself before this runs.
            // Both paths therefore flip the state exactly once before the listener is called.
            checkBox.setOnClickListener { delegate?.get()?.onItemClick(this.position, this) }
        }
    }

    private fun fillChatContact(conversation: Conversation) {
        // SMS conversations skip contact lookup and avatar loading and simply show the chat
        // default avatar.
        if (!conversation.isSms) {
            val engine = EngineProvider.getInstance()
            // The contact is looked up for every non-SMS conversation, but only the final branch,
            // neither group nor personal, uses the result.
            var contact: ZangiContact? = engine.getContactService().getContact(conversation.getContactId())
            // Only non-SMS conversations load an avatar here. SMS rows get the default set at
            // creation.
            if (conversation.isGroup) {
                val zangiGroup = conversation.zangiGroup
                // Group avatars are keyed by the group id and use the group default drawable.
                AvatarLoader.loadAvatar(context, avatarImageView, zangiGroup.getGroupId(), null, true, R.drawable.group_chat_default_avatar)
            } else if (conversation.isPersonal) {
                val avatarPath = conversation.avatarPath
                if (!avatarPath.isNullOrEmpty()) {
                    AvatarLoader.loadAvatar(context, avatarImageView, avatarPath, null, false, R.drawable.default_contact_avatar_big)

                } else {
                    avatarImageView.setImageResource(R.drawable.default_contact_avatar_big)
                }
            } else {
                if (contact != null) {
                    val avatarPath = conversation.avatarPath
                    if (!avatarPath.isNullOrEmpty()) {
                        AvatarLoader.loadAvatar(context, avatarImageView, avatarPath, null, false, R.drawable.default_contact_avatar_big)
                    } else {
                        avatarImageView.setImageResource(R.drawable.default_contact_avatar_big)
                    }
                    // A found contact is stored on the conversation, so later readers of that
                    // Conversation get it without another lookup.
                    conversation.setContact(contact)
                } else {
                    val avatarPath = conversation.avatarPath
                    if (!avatarPath.isNullOrEmpty()) {
                        AvatarLoader.loadAvatar(context, avatarImageView, avatarPath, null, false, R.drawable.default_contact_avatar_big)
                    } else {
                        avatarImageView.setImageResource(R.drawable.default_contact_avatar_big)
                    }
                }
            }
        } else {
            avatarImageView.setImageResource(R.drawable.chat_default_avatar)
        }
        // cachedName lives on the Conversation rather than on the row, so once it is built, every
        // later bind of that conversation takes the direct branch.
        if (conversation.cachedName == null) {
            // Build the title in the background, then show it on the main thread
            ZangiApplication.getMainExecutor_2().execute {
                // The title is stored on the executor thread before the post, so a bind that
                // happens after this line reuses it even if the post below is dropped.
                conversation.cachedName = HtmlUtils.buildTitle(context, conversation)
                // The view is touched only on the main thread, and only while the row still shows
                // this conversation; a row recycled for another item keeps that item's name.
                ZangiApplication.getMainHandler().post {
                    // Example: a row is bound to conversation A and then rebound to B before A's
                    // title finishes. shownConversation is now B, so the post for A changes
                    // nothing, and B's own path sets its name.
                    if (shownConversation === conversation) nameTextView.text = conversation.cachedName
                }
            }
        } else {
            nameTextView.text = conversation.cachedName
        }
    }

    private fun configurePersonalItem(item: ForwardItem) {
        val engine = EngineProvider.getInstance()
        val zangiProfileService = engine.getZangiProfileService()
        val personalProfile = zangiProfileService.profile

        // If both name parts are empty strings the result is a single space, which the check below
        // replaces with the localized "you" string.
        var name = personalProfile.firstName + " " + personalProfile.lastName

        if (name == " ") {
            name = context.getString(R.string.you)
        }
        // The profile number, formatted with the final flag false, is the key used to load the
        // user's own avatar.
        val personalNumber = FileSizeFormatter.formatNumber(personalProfile.number, FileSizeFormatter.getDefaultRegion(), false)
        AvatarLoader.loadAvatar(context, avatarImageView, personalNumber, null, false, R.drawable.default_contact_avatar_big)

        nameTextView.text = name

        // This uses the same toggle-then-notify order as configureItem, so personal rows behave
        // like contact rows when tapped.
        baseLayout.setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
            delegate?.get()?.onItemClick(position, this@ForwardListItem)
        }

        checkBox.isChecked = item.isChecked

        checkBox.setOnClickListener { delegate?.get()?.onItemClick(position, this@ForwardListItem) }

    }

    /**
     * Create-contact rows have no checkbox, so a tap only notifies the listener and carries no
     * checked state.
     */
    private fun configureCreateContactItem() {
        avatarImageView.setImageResource(R.drawable.ic_create_new_contact)
        // The icon is drawn over a circular background resource rather than loaded as an avatar.
        avatarImageView.setBackgroundResource(R.drawable.circle_create_new_contact)
        nameTextView.text = context.getString(R.string.create_new_contact)
        baseLayout.setOnClickListener {
            delegate?.get()?.onItemClick(position, this@ForwardListItem)
        }
    }

    /**
     * Title rows only receive their text. No listener is installed, so they do not report clicks.
     */
    private fun configureTitleItem(item: ForwardItem) {
        if (item.title == "") {
            titleTextView.text = item.title
        } else {
            titleTextView.text = item.title
        }
    }

    /**
     * Held weakly so the row does not keep the listener alive. When the reference is null or
     * cleared, a tap still toggles the checkbox but nothing is notified.
     */
    var delegate: WeakReference<OnItemClickListener>? = null

    companion object {
        private val TAG = ForwardListItem::class.java.canonicalName
    }


}
