/*
 * Builds, entirely in code, a full-screen transparent overlay for typing text onto an image: a
 * done button at top start, a centred multi-line edit field, colour and size controls at the right
 * edge, a black tool bar along the bottom, a font list and a colour picker panel. The init block
 * creates each child through a small factory that sets its id, RelativeLayout rules and margins,
 * then addViewsToLayout attaches them. Attachment order matters: RIGHT_OF rules look up sibling
 * ids inside the same parent, and later children draw above earlier ones. The colour seek bar,
 * font list and colour picker start hidden.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setPaddingBottom
import com.zalrebex.project.core.setPaddingLeft
import com.zalrebex.project.core.setPaddingRight
import com.zalrebex.project.core.setPaddingTop
import com.zalrebex.project.screens.sms.gallery.imageedit.ColorPaletteSeekBar

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class TextEditDialogUI(context: Context) : RelativeLayout(context) {

    /**
     * All of these are assigned exactly once in init, in the order their factories are called
     * there.
     */
    private val doneTextView: TextView
    private val positionView: View
    private val colorPaletteSeekBar: ColorPaletteSeekBar
    private val brushSizeChooserView: PaintWeightChooserView
    private val addTextEdit: EditText
    private val toolsBackgroundRelativeLayout: RelativeLayout
    private val colorIndicatorDrawableImageView: ImageView
    private val editTextAlignmentImageView: ImageView
    private val editTextBackgroundImageView: ImageView
    private val changeFontTextView: TextView
    private val changeFontRecyclerView: RecyclerView
    private val colorPickerPanelLayout: ColorPickerPanelLayout

    init {
        // Requests the whole parent area; a parent that adds this view with its own params
        // replaces these.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.TRANSPARENT)


        // Margins are 16 on every side; passing add_text_done_tv as the id is what makes
        // createTextView align this button to top start and give it wrap-content height instead of
        // the 28 used for the font label.
        doneTextView = createTextView(context.getString(StringResourceIds.done_btn), ResourceIds.add_text_done_tv, 16, 16, 16, 16, 15f)
        doneTextView.background = ContextCompat.getDrawable(context, DrawableIds.edit_screen_buttons_selecting_background_drawable)
        // Zero-size view centred horizontally; with all margins 0 it takes no space.
        positionView = createView(ResourceIds.position,  0, 0, 0, 0)
        // 270 is the seek bar's length before createSeekBar rotates it upright.
        colorPaletteSeekBar = createSeekBar(ResourceIds.seekbar_color, getDp(270))
        brushSizeChooserView = createBrushSizeChooserView(ResourceIds.brush_size)
        brushSizeChooserView.setShowPreview(false)
        // The field is centred in the parent with margins of 46 left, 100 top, 36 right and 50
        // bottom, and text size 26f.
        addTextEdit = createEditText(ResourceIds.add_text_edit_text, 46, 100, 36, 50, 26f)

        // Its children below take their numeric arguments as width, height, then left, top, right
        // and bottom margins, each passed through getDp.
        toolsBackgroundRelativeLayout = createToolsBackgroundRelativeLayout(16, 16, 16, 16)
        // The indicator gets only a background drawable and the next two only an image, because
        // createImageView skips any resource argument of 0.
        colorIndicatorDrawableImageView = createImageView(ResourceIds.color_indicator_drawable, 25, 25, 10, 4, 4, 4, backgroundRes = DrawableIds.color_indicator_drawable_white)
        editTextAlignmentImageView = createImageView(ResourceIds.edit_text_aligment, 25, 25, 26, 4, 4, 4, imageRes = DrawableIds.ic_edit_text_aligment_start)
        editTextBackgroundImageView = createImageView(ResourceIds.edit_text_background, 27, 27, 26, 4, 4, 4, imageRes = DrawableIds.ic_edit_text_size)
        changeFontTextView = createTextView("Serif", ResourceIds.change_font_text_view, 4, 4, 16, 4, 12f, backgroundRes = DrawableIds.rounded_border_text_view, drawableEndRes = DrawableIds.ic_edit_photo_expand)
        changeFontRecyclerView = createRecyclerView(ResourceIds.change_font_recyclerview, 16, 100, 16, 16, DrawableIds.choose_typeface_background)

        // The panel is pinned to the bottom like the tool bar and attached after it, so when made
        // visible it is drawn over the bar.
        colorPickerPanelLayout = ColorPickerPanelLayout(context).apply {
            id = ResourceIds.color_picker_view
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
                setMargins(getDp(16), getDp(16), getDp(16), getDp(16))
            }
            visibility = GONE
        }
        // Must run after every field is assigned, since it attaches them all.
        addViewsToLayout()
    }

    /**
     * The three icons and the font label go into the tool bar, not this layout; their RIGHT_OF and
     * ALIGN_PARENT rules resolve against siblings and the parent inside that bar.
     */
    private fun addViewsToLayout() {
        this.addView(doneTextView)
        this.addView(positionView)
        this.addView(colorPaletteSeekBar)
        this.addView(brushSizeChooserView)
        this.addView(addTextEdit)
        this.addView(toolsBackgroundRelativeLayout)
        toolsBackgroundRelativeLayout.addView(colorIndicatorDrawableImageView)
        toolsBackgroundRelativeLayout.addView(editTextAlignmentImageView)
        toolsBackgroundRelativeLayout.addView(editTextBackgroundImageView)
        toolsBackgroundRelativeLayout.addView(changeFontTextView)
        this.addView(changeFontRecyclerView)
        this.addView(colorPickerPanelLayout)
    }

    private fun createView(id: Int, left: Int, top: Int, right: Int, bottom: Int): View {
        val view = View(context)
        view.id = id
        val layoutParams = LayoutParams(0, 0)
        layoutParams.addRule(CENTER_HORIZONTAL)
        layoutParams.setMargins(getDp(left), getDp(top), getDp(right), getDp(bottom))
        view.layoutParams = layoutParams
        return view
    }

    /**
     * textSize is assigned through the textSize property, so it is read as sp.
     */
    private fun createEditText(id: Int, left: Int, top: Int, right: Int, bottom: Int, textSize: Float): EditText {
        val editText = EditText(context)
        editText.id = id
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(CENTER_IN_PARENT)
        layoutParams.setMargins(getDp(left), getDp(top), getDp(right), getDp(bottom))
        editText.layoutParams = layoutParams
        // Removes the platform's default field background so only the text and hint show.
        editText.background = null
        editText.setHint(editText.context.getString(StringResourceIds.add_text))
        // The text class is set together with the flag bits. Multi-line input is kept by also clearing
        // isSingleLine below.
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        editText.isSingleLine = false
        editText.textAlignment = TEXT_ALIGNMENT_TEXT_START
        editText.setHintTextColor(ContextCompat.getColor(editText.context, ColorResources.text_hint_color))
        editText.textSize = textSize
        editText.visibility = VISIBLE

        return editText
    }

    /**
     * Places the seek bar at the right edge, vertically centred, then rotates it 90 degrees so it
     * runs top to bottom. Rotation turns the view about its centre after layout, so the 270-wide
     * box is shifted with a right margin of -115: its right edge lies 115 past the parent's edge
     * and its centre 135 − 115 = 20 inside it, where the rotated bar shows as a vertical strip.
     */
    @SuppressLint("RtlHardcoded")
    private fun createSeekBar(id: Int, width: Int): ColorPaletteSeekBar {
        val seekBar = ColorPaletteSeekBar(context)
        seekBar.id = id
        val layoutParams = LayoutParams(
            width,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.addRule(ALIGN_PARENT_END)
        layoutParams.addRule(CENTER_VERTICAL)
        layoutParams.setMargins(0, 0, getDp(-115), 0)
        seekBar.layoutParams = layoutParams
        seekBar.thumb = ContextCompat.getDrawable(seekBar.context, DrawableIds.gradient_seekbar_thumb)
        seekBar.rotation = 90f
        seekBar.minimumHeight = getDp(10)
        // setMaxHeight on progress bars exists only from API 29, so older devices get just the
        // minimum height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            seekBar.maxHeight = getDp(10)
        }
        seekBar.visibility = GONE
        return seekBar
    }

    @SuppressLint("RtlHardcoded")
    private fun createBrushSizeChooserView(id: Int): PaintWeightChooserView {
        // The chooser is visible from the start, unlike the hidden colour seek bar that shares the
        // same right-edge, vertically centred position.
        val chooserView = PaintWeightChooserView(context, getDp(250))
        chooserView.id = id
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.addRule(ALIGN_PARENT_END)
        layoutParams.addRule(CENTER_VERTICAL)
        chooserView.layoutParams = layoutParams
        chooserView.setMinMax(50f, 180f)
        chooserView.visibility = VISIBLE
        return chooserView
    }

    /**
     * Shared factory for the done button and the font label, told apart only by comparing id with
     * add_text_done_tv. Example: the done button gets wrap-content height, start/top alignment and
     * top/bottom padding of 1 and 2; any other id gets a 28-high view aligned to the parent end.
     * Resource arguments of 0 mean none.
     */
    private fun createTextView(text: String, id: Int, left: Int, top: Int, right: Int, bottom: Int, textSize: Float, backgroundRes: Int = 0, drawableEndRes: Int = 0): TextView {
        val textView = TextView(context)
        textView.id = id
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            if (id == ResourceIds.add_text_done_tv) LayoutParams.WRAP_CONTENT else getDp(28)
        )
        if (id == ResourceIds.add_text_done_tv) {
            layoutParams.addRule(ALIGN_PARENT_START)
            layoutParams.addRule(ALIGN_PARENT_TOP)
        } else layoutParams.addRule(ALIGN_PARENT_END)

        layoutParams.setMargins(getDp(left), getDp(top), getDp(right), getDp(bottom))
        textView.layoutParams = layoutParams
        textView.text = text
        textView.setTextColor(Color.WHITE)
        textView.textSize = textSize
        textView.textAlignment = TEXT_ALIGNMENT_CENTER
        if (backgroundRes != 0) textView.setBackgroundResource(backgroundRes)
        if (drawableEndRes != 0) {
            // The drawable goes on the right side at its intrinsic size, 2 away from the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableEndRes, 0)
            textView.compoundDrawablePadding = getDp(2)
        }
        textView.setPaddingLeft(getDp(12))
        textView.setPaddingRight(getDp(12))

        if (id == ResourceIds.add_text_done_tv) {
            textView.setPaddingTop(getDp(1))
            textView.setPaddingBottom(getDp(2))
        }
        return textView
    }

    /**
     * Positions icons in a left-to-right chain: any id not listed (the colour indicator) aligns to
     * the parent start, the alignment icon sits right of the indicator, and the background icon
     * right of the alignment icon. RIGHT_OF refers to sibling ids, so the chain only resolves when
     * all three share one parent.
     */
    private fun createImageView(id: Int, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int, imageRes: Int = 0, backgroundRes: Int = 0): ImageView {
        val imageView = ImageView(context)
        imageView.id = id
        val layoutParams = LayoutParams(
            getDp(width),
            getDp(height)
        ).apply {
            setMargins(getDp(left), getDp(top), getDp(right), getDp(bottom))
            when(id) {
                ResourceIds.edit_text_aligment -> {
                    addRule(RIGHT_OF, ResourceIds.color_indicator_drawable)
                }

                ResourceIds.edit_text_background -> {
                    addRule(RIGHT_OF, ResourceIds.edit_text_aligment)
                }

                else -> {
                    addRule(ALIGN_PARENT_START)
                }
            }
        }
        imageView.layoutParams = layoutParams
        // A 0 argument means none, so each icon can get an image, a background, or neither.
        if (imageRes != 0) imageView.setImageResource(imageRes)
        if (backgroundRes != 0) imageView.background = ContextCompat.getDrawable(context, backgroundRes)

        return imageView
    }

    /**
     * The list is 400 tall and wrap-content wide, anchored to the bottom end with margins from the
     * caller and padding of 16 horizontally and 4 vertically; it starts hidden.
     */
    private fun createRecyclerView(id: Int, left: Int, top: Int, right: Int, bottom: Int, backgroundRes: Int): RecyclerView {
        val recyclerView = RecyclerView(context)
        recyclerView.id = id
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            getDp(400)
        ).apply {
            addRule(ALIGN_PARENT_END)
            addRule(ALIGN_PARENT_BOTTOM)
            setMargins(getDp(left), getDp(top), getDp(right), getDp(bottom))
        }
        recyclerView.layoutParams = layoutParams
        recyclerView.background = ContextCompat.getDrawable(recyclerView.context, backgroundRes)
        recyclerView.setPadding(getDp(16), getDp(4), getDp(16), getDp(4))
        recyclerView.visibility = GONE

        return recyclerView
    }

    /**
     * A black bar 50 tall across the full width at the bottom; its padding of 16, 8, 16 and 4
     * offsets every icon and the font label placed in it.
     */
    private fun createToolsBackgroundRelativeLayout(left: Int, top: Int, right: Int, bottom: Int): RelativeLayout {
        val view = RelativeLayout(context)
        view.id = ResourceIds.tool_bar_layout
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            getDp(50)
        )
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        gravity = Gravity.CENTER_VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        view.layoutParams = layoutParams
        view.setBackgroundColor(Color.BLACK)
        view.setPadding(getDp(16), getDp(8), getDp(16), getDp(4))

        return view
    }
}
