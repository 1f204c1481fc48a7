/*
 * Builds a scrolling how-to screen in code. createDataSource turns string and drawable resources
 * into an ordered list of text and image rows, HowToUseAppAdapter renders them, and a vertical
 * RecyclerView that fills the frame is added during construction. The class also holds a
 * VoiceRecButton and a ZButton. Tapping the ZButton rounds the voice button and animates it into a
 * larger frame, and each frame getter returns a fresh CGRect measured in dp. The tap handler reads
 * the lateinit button, so createTestButton must run before that handler can fire.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.getDp
import com.zalrebex.project.voice.ui.VoiceRecButton

/**
 * Only a single-argument constructor exists, so this view is created in code; XML inflation needs
 * a Context plus AttributeSet constructor.
 */
class HowToUseAppScreen : FrameLayout {

    /**
     * The constructor does not set this, so reading it before createTestButton runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var button: VoiceRecButton
    private lateinit var secButton: ZButton

    /**
     * Both stay null only until createRecyclerView runs inside the constructor, so after
     * construction they hold the list and its adapter.
     */
    var recyclerView: RecyclerView? = null
    var adapter: HowToUseAppAdapter? = null


    constructor(context: Context) : super(context) {
        // The background is set on the frame before the list is added, so it shows anywhere the
        // list draws no rows.
        setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createRecyclerView()
    }


    /**
     * Rows are built in display order, and this exact list is what the adapter receives. Each of
     * the four methods is a bold size-20 colored heading, then a regular size-17 instruction line,
     * then an image. Strings are resolved once, here, from the view's context, so they follow the
     * configuration that was active at construction.
     */
    private fun createDataSource(): List<HowToUseAppModel> {
        val data = ArrayList<HowToUseAppModel>()

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = true
            this.textSize = 20F
            this.text = context.resources.getString(StringResourceIds.how_to_connect_with_friends_text)
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = true
            this.textSize = 20F
            // The heading is the method label and the method title joined by one space: label "A"
            // and title "B" give "A B".
            this.text = context.resources.getString(StringResourceIds.method_1_text) + " " + context.resources.getString(StringResourceIds.how_to_share_zangi_number_text)
            // Only the numbered headings set textColor; the other text rows leave it at the
            // model's default.
            this.textColor = ColorResources.method_1
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = false
            this.textSize = 17F
            this.text = context.resources.getString(StringResourceIds.go_to_settings_your_zangi_number_text)
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            // Image rows set only type and imageId and leave the text fields at their defaults.
            this.type = HowToUseAppEnum.IMAGE_TYPE
            this.imageId = DrawableManager.how_to_use_app_image_3
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = true
            this.textSize = 20F
            this.text = context.resources.getString(StringResourceIds.method_2_text) + " " + context.resources.getString(StringResourceIds.title_invite_to_zangi)
            this.textColor = ColorResources.method_2
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = false
            this.textSize = 17F
            this.text = context.resources.getString(StringResourceIds.go_to_contacts_tap_on_invite_friends_text)
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.IMAGE_TYPE
            this.imageId = DrawableManager.how_to_use_app_image_4
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = true
            this.textSize = 20F
            this.text = context.resources.getString(StringResourceIds.method_3_text) + " " + context.resources.getString(StringResourceIds.how_to_call_your_friend_by_dialing_their_zangi_number_text)
            this.textColor = ColorResources.method_3
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.text = context.resources.getString(StringResourceIds.how_to_call_your_friend_by_dialing_their_zangi_number_text)
            this.isBold = true
            this.textSize = 20F
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = false
            this.textSize = 17F
            this.text = context.resources.getString(StringResourceIds.if_you_know_your_friends_zangi_number_text)
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.IMAGE_TYPE
            this.imageId = DrawableManager.how_to_use_app_image_5
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = true
            this.textSize = 20F
            this.text = context.resources.getString(StringResourceIds.method_4_text) + " " + context.resources.getString(StringResourceIds.how_to_call_a_zangi_number_by_adding_the_number_text)
            this.textColor = ColorResources.method_4
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.TEXT_TYPE
            this.isBold = false
            this.textSize = 17F
            this.text = context.resources.getString(StringResourceIds.go_to_contacts_tap_on_the_contacts_name_to_open_their_contact_info_text)
        }.also { data.add(it) }

        HowToUseAppModel().apply {
            this.type = HowToUseAppEnum.IMAGE_TYPE
            this.imageId = DrawableManager.how_to_use_app_image_1
        }.also { data.add(it) }

        return data
    }

    private fun createRecyclerView() {
        recyclerView = RecyclerView(context)

        val dataSource = createDataSource()
        adapter = HowToUseAppAdapter(context, dataSource)
        recyclerView?.adapter = adapter
        // A RecyclerView with no layout manager lays out no children, so this is required for any
        // row to appear; LinearLayoutManager is vertical by default.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // MATCH_PARENT in both directions makes the list fill the frame, and it scrolls once the
        // rows are taller than that.
        recyclerView?.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)

        this.addView(recyclerView)
    }

    // Test buttons for trying out the frame animation; not added by the constructor.
    private fun createSecondTestButton() {
        // The button is placed at secondButtonFrame: 100dp from the left, 4.5dp from the top, 50dp
        // square.
        secButton = ZButton(secondButtonFrame, context)
        secButton.setBackgroundColor(UIColor.white)
        // On tap, the radius is first set to half the current height. The animation block then
        // moves the button to buttonAnimatedFrame and recomputes the radius from the new height,
        // 150dp / 2 = 75dp, so the button stays round at its new size.
        secButton.addTarget {
            button.layer.cornerRadius = button.frame.size.height / 2
            AnimationManager.animate(2f, 0f, 0.6f, 6f, {
                button.frame = buttonAnimatedFrame
                button.layer.cornerRadius = button.frame.size.height / 2
            })
        }

        addView(secButton)
    }

    private fun createTestButton() {
        button = VoiceRecButton(context)
        button.image = UIImage(DrawableIds.keyboard_mic_active)
        // The button starts from buttonFrame, which is 0dp in every field.
        button.frame = buttonFrame
        addView(button)
    }

    /**
     * Each frame getter builds a new CGRect on every read, so changing a returned frame never
     * alters later reads.
     */
    private val secondButtonFrame: CGRect
        get() {
            val frame = CGRect()
            frame.origin.x = getDp(100f)
            frame.origin.y = getDp(4.5f)
            frame.size.width = getDp(50f)
            frame.size.height = getDp(50f)
            return frame
        }

    private val buttonFrame: CGRect
        get() {
            val frame = CGRect()
            frame.origin.x = getDp(0f)
            frame.origin.y = getDp(0f)
            frame.size.width = getDp(0f)
            frame.size.height = getDp(0f)
            return frame
        }

    private val buttonAnimatedFrame1: CGRect
        get() {
            val frame = CGRect()
            frame.origin.x = getDp(200f)
            frame.origin.y = getDp(300f)
            frame.size.width = getDp(300f)
            frame.size.height = getDp(300f)
            return frame
        }

    /**
     * Marked internal so code in the same module can read the target frame: origin 100dp, 100dp,
     * size 150dp by 150dp.
     */
    internal val buttonAnimatedFrame: CGRect
        get() {
            val frame = CGRect()
            frame.origin.x = getDp(100f)
            frame.origin.y = getDp(100f)
            frame.size.width = getDp(150f)
            frame.size.height = getDp(150f)
            return frame
        }
}
