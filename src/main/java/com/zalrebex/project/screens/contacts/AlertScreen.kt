/*
 * Builds a vertical, dialog-style contact menu: a title followed by three tappable rows to create
 * a new contact, add to an existing one, and block or unblock. The init block sets this view's
 * margins and then calls the create helpers in order, and that call order is the top-to-bottom
 * order on screen. Each row is a horizontal LinearLayout holding an icon and a label, and a tap on
 * a row is forwarded to the matching method of the optional delegate. The block row's label is
 * chosen once, during construction, from the isBlocked value passed in.
 */
package com.zalrebex.project.screens.contacts

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setHorizontalPaddings

@SuppressLint("ViewConstructor")
class AlertScreen(context: Context, val title: String, private var isBlocked: Boolean) : LinearLayout(context) {
    /**
     * All of these are lateinit and are assigned by the create helpers during init. Each
     * icon/label helper adds to its row's container, so it must run after that container is
     * assigned, which its row builder ensures.
     */
    private lateinit var tvTitle: TextView
    private lateinit var createNewContactImage: ImageView
    private lateinit var blockContactImage: ImageView
    private lateinit var existingImage: ImageView
    private lateinit var createNewContactTextView: TextView
    private lateinit var blockContactText: TextView
    private lateinit var existingText: TextView
    private lateinit var layouCreateNewContact: LinearLayout
    private lateinit var layoutAddToExisting: LinearLayout
    private lateinit var blockContactLayout: LinearLayout

    /**
     * When delegate is null, row taps are silently ignored, so it can be set at any time after
     * construction.
     */
    var delegate: ALertScreenDelegate? = null

    init {
        orientation = VERTICAL
        // Full width, with 24dp top and side margins and 12dp at the bottom; each size goes
        // through getDp.
        val para = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        para.topMargin = getDp(24)
        para.leftMargin = getDp(24)
        para.rightMargin = getDp(24)
        para.bottomMargin = getDp(12)
        layoutParams = para
        // Order matters: the title is added first, and then the rows in the order they appear.
        createTitle()
        createNewContactLayout()
        createExistingLayout()
        createBlockContactLayout()
    }

    /**
     * There is one callback per row, and each is called from that row's click listener with no
     * arguments.
     */
    interface ALertScreenDelegate {
        fun clcickCreateNewConatc()
        fun clcikAddToExistingContact()
        fun clcikBlockContact()
    }


    /**
     * The title takes the constructor's title and is styled at 20sp with the FontManager Hind
     * Vadodara Medium face.
     */
    private fun createTitle() {
        tvTitle = TextView(context)
        tvTitle.text = title
        tvTitle.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        tvTitle.gravity = Gravity.NO_GRAVITY
        tvTitle.textSize = 20.0F
        tvTitle.typeface = Typeface.create(FontManager.fontHindVadodaraMedium(), Typeface.NORMAL)
        // These margins are inside this view and come on top of the 24dp side margins this view
        // sets on itself.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = getDp(16)
        layoutParams.topMargin = getDp(24)
        layoutParams.leftMargin = getDp(24)
        layoutParams.rightMargin = getDp(24)
        tvTitle.layoutParams = layoutParams
        addView(tvTitle)
    }

    /**
     * The row is 54dp tall and has a ripple background. Its 24dp inset comes from horizontal
     * padding, so the background spans the full row width.
     */
    private fun createNewContactLayout() {
        layouCreateNewContact = LinearLayout(context)
        layouCreateNewContact.background = ContextCompat.getDrawable(context, DrawableIds.custom_dialog_button_click_riple_hover)
        layouCreateNewContact.orientation = HORIZONTAL
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, getDp(54))
        layouCreateNewContact.setOnClickListener {
            delegate?.clcickCreateNewConatc()
        }
        layouCreateNewContact.setHorizontalPaddings(getDp(24))
        layouCreateNewContact.layoutParams = layoutParams
        createNewContactImageView()
        createNewContactText()
        addView(layouCreateNewContact)
    }

    /**
     * This icon is set as image content, while the other two rows set their icons as the view
     * background.
     */
    private fun createNewContactImageView() {
        createNewContactImage = ImageView(context)
        createNewContactImage.setImageResource(DrawableIds.ic_action_create_new_contact)
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        createNewContactImage.layoutParams = layoutParams
        layouCreateNewContact.addView(createNewContactImage)
    }

    /**
     * With MATCH_PARENT width, the label fills the row space left after the icon, minus its 16dp
     * margin on each side.
     */
    private fun createNewContactText() {
        createNewContactTextView = TextView(context)
        createNewContactTextView.text = context.getString(StringResourceIds.create_new_contact)
        createNewContactTextView.gravity = Gravity.CENTER_VERTICAL
        createNewContactTextView.textSize = 16.0F
        createNewContactTextView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = getDp(16)
        layoutParams.rightMargin = getDp(16)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        createNewContactTextView.layoutParams = layoutParams
        layouCreateNewContact.addView(createNewContactTextView)
    }

    /**
     * Unlike the other builders, this one is public. Calling it again would add another row below
     * and repoint layoutAddToExisting and its children at the new views.
     */
    fun createExistingLayout() {
        layoutAddToExisting = LinearLayout(context)
        layoutAddToExisting.orientation = HORIZONTAL
        layoutAddToExisting.setOnClickListener {
            delegate?.clcikAddToExistingContact()
        }
        // This row sets no background, and it uses 24dp margins instead of padding, so its icon
        // still lines up with the other rows 24dp in from the edges.
        val layoutParans = LayoutParams(LayoutParams.MATCH_PARENT, getDp(54))
        layoutParans.leftMargin = getDp(24)
        layoutParans.rightMargin = getDp(24)
        layoutAddToExisting.layoutParams = layoutParans
        createExistingImageView()
        createExistingText()
        addView(layoutAddToExisting)
    }

    private fun createExistingImageView() {
        existingImage = ImageView(context)
        existingImage.setBackgroundResource(DrawableIds.ic_action_add_to_existing_)
        val layotParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layotParams.gravity = Gravity.CENTER_VERTICAL
        existingImage.layoutParams = layotParams
        layoutAddToExisting.addView(existingImage)
    }

    private fun createExistingText() {
        existingText = TextView(context)
        existingText.text = context.getString(StringResourceIds.add_to_existing_contact)
        existingText.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        existingText.textSize = 16.0F
        val layoutParans = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParans.leftMargin = getDp(16)
        layoutParans.rightMargin = getDp(16)
        layoutParans.gravity = Gravity.CENTER_VERTICAL
        existingText.layoutParams = layoutParans
        layoutAddToExisting.addView(existingText)
    }

    /**
     * The last row carries a 12dp bottom margin under it, in addition to this view's own 12dp
     * bottom margin.
     */
    private fun createBlockContactLayout() {
        blockContactLayout = LinearLayout(context)
        blockContactLayout.background = ContextCompat.getDrawable(context, DrawableIds.custom_dialog_button_click_riple_hover)
        blockContactLayout.orientation = HORIZONTAL
        blockContactLayout.setOnClickListener {
            delegate?.clcikBlockContact()
        }
        val layoutParans = LayoutParams(LayoutParams.MATCH_PARENT, getDp(54))
        blockContactLayout.setHorizontalPaddings(getDp(24))
        layoutParans.bottomMargin = getDp(12)
        blockContactLayout.layoutParams = layoutParans
        createBlockContactImageView()
        createBlockContactTtext()
        addView(blockContactLayout)
    }

    private fun createBlockContactImageView() {
        blockContactImage = ImageView(context)
        blockContactImage.setBackgroundResource(DrawableIds.ic_action_block_contact_)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        blockContactImage.layoutParams = layoutParams
        blockContactLayout.addView(blockContactImage)
    }

    /**
     * When isBlocked is true the label reads unblock, otherwise it reads block. Both cases report
     * the tap through clcikBlockContact.
     */
    private fun createBlockContactTtext() {
        blockContactText = TextView(context)
        if (isBlocked) {
            blockContactText.text = context.getString(StringResourceIds.unblock_contact)
        } else {
            blockContactText.text = context.getString(StringResourceIds.block_contact)
        }
        blockContactText.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        blockContactText.textSize = 16.0F
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = getDp(16)
        layoutParams.rightMargin = getDp(16)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        blockContactText.layoutParams = layoutParams
        blockContactLayout.addView(blockContactText)
    }
}
