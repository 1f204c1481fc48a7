/*
 * Builds the whole photo-editing screen in code as a RelativeLayout, with no XML. A row of three
 * text buttons sits at the top. A PhotoEditorView fills the screen, and a 160dp bottom bar holds
 * the tool, action, filter, contrast and crop controls. A vertical colour seek bar, a brush-size
 * chooser and a colour picker panel sit over the screen. The init block creates every view first
 * and then attaches them all in addViewsToLayout. Views placed relative to one another refer to
 * sibling ids such as rvConstraintActions, so those ids must stay unique inside each parent.
 * changePhotoViewParamsIfNeeded is the only public method, and it switches the editor between
 * full-screen and inset placement.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.dp
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PhotoEditorView
import com.zalrebex.project.screens.sms.gallery.imageedit.ColorPaletteSeekBar
import com.zalrebex.project.screens.imageEdit.photoediting.views.ColorPickerPanelLayout
import com.zalrebex.project.screens.imageEdit.photoediting.views.PaintWeightChooserView
import com.zalrebex.project.screens.imageEdit.photoediting.views.StartPointSeekBar

class EditImageActivityUI(
    context: Context
) : RelativeLayout(context) {

    /**
     * The three top buttons are pinned to the parent's top edge and brought to the front after
     * layout, so the full-screen editor view cannot cover them.
     */
    private val clearAllTextView: TextView
    private val saveBtnTextView: TextView
    private val closeBtnTextView: TextView

    /**
     * The editor view starts at MATCH_PARENT with zero margins; changePhotoViewParamsIfNeeded
     * relies on that zero left margin to tell which placement is active.
     */
    private val photoEditorView: PhotoEditorView
    private val bottomBar: RelativeLayout
    private val toolsRecyclerView: RecyclerView
    private val actionsRecyclerView: RecyclerView
    private val currentToolTextView: TextView
    private val colorPaletteSeekBar: ColorPaletteSeekBar
    private val brushSizeChooserView: PaintWeightChooserView
    private val filterRecyclerView: RecyclerView
    /**
     * This container groups the contrast list, its seek bar and the name label, so all three can
     * be shown or hidden together.
     */
    private val contrastContainer: RelativeLayout
    private val contrastRecyclerView: RecyclerView
    private val startPointSeekBar: StartPointSeekBar
    private val contrastNameTextView: TextView
    /**
     * Holds the rotate and flip buttons, which createImageView adds while building them.
     */
    private val cropToolsContainer: FrameLayout
    private val rotateImageView: ImageView
    private val changeOrientationImageView: ImageView
    private val colorPickerPanelLayout: ColorPickerPanelLayout

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The match-parent params here are replaced by the parent's own params when this view is
        // attached, if that parent's layout supplies them.
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.image_edit_background_color))

        // Passing centerHorizontal = true wins over alignEnd in createTextView's when block, so
        // clear-all is centred even though the other buttons sit at the sides.
        clearAllTextView = createTextView(ResourceIds.clear_all, StringResourceIds.clear_all, false, true).apply {
            background = ContextCompat.getDrawable(context, DrawableIds.edit_screen_buttons_selecting_background_drawable)
        }

        saveBtnTextView = createTextView(ResourceIds.done_btn, StringResourceIds.done_btn, alignEnd = true).apply {
            isVisible = true
            background = ContextCompat.getDrawable(context, DrawableIds.edit_screen_buttons_selecting_background_drawable)
        }

        closeBtnTextView = createTextView(ResourceIds.close_button, StringResourceIds.close, false).apply {
            isVisible = true
            background = ContextCompat.getDrawable(context, DrawableIds.edit_screen_buttons_selecting_background_drawable)

        }

        photoEditorView = PhotoEditorView(context).apply {
            id = ResourceIds.photoEditorView
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                setMargins(0.dp, 0.dp, 0.dp, 0.dp)
            }
            isVisible = true
        }

        // Each bottom-bar child is created with rules that point at rvConstraintActions, so all of
        // them must end up in bottomBar next to the actions list.
        bottomBar = createBottomBar()
        // Heights are passed to createRecyclerView already converted to pixels, or as
        // WRAP_CONTENT, and are used as they are.
        toolsRecyclerView = createRecyclerView(ResourceIds.rvConstraintTools, 50.dp)
        actionsRecyclerView = createRecyclerView(ResourceIds.rvConstraintActions, LayoutParams.WRAP_CONTENT)
        currentToolTextView = createTextView(ResourceIds.txtCurrentTool, StringResourceIds.app_name, false).apply {
            isVisible = false
        }
        // 270.dp is already in pixels here, unlike createImageView, which converts its own width
        // and height arguments.
        colorPaletteSeekBar = createSeekBar(ResourceIds.seekbar_font, 270.dp)
        brushSizeChooserView = PaintWeightChooserView(context).apply {
            id = ResourceIds.brush_size
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
        }
        filterRecyclerView = createRecyclerView(ResourceIds.rvFilterView, 75.dp).apply {
            isVisible = false
        }

        contrastContainer = createContrastContainer()
        contrastRecyclerView = createRecyclerView(ResourceIds.rvContrast, 50.dp).apply {
            setNestedScrollingEnabled(false)
        }
        // The seek bar sits above the contrast list inside contrastContainer and starts at 20, the
        // middle of its 0 to 40 range.
        startPointSeekBar = StartPointSeekBar(context).apply {
            id = ResourceIds.start_point_seek_bar
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                12.dp
            ).apply {
                addRule(ABOVE, ResourceIds.rvContrast)
                setMargins(0.dp, 0.dp, 0.dp, 6.dp)
            }
            setPadding(8.dp, 0.dp, 8.dp, 0.dp)
            max = 40
            progress = 20
            thumb = ContextCompat.getDrawable(context, DrawableIds.seek_bar_tumb)
        }
        // The label is stacked above the seek bar, which is above the contrast list, so the three
        // form a column from the container's bottom upward.
        contrastNameTextView = TextView(context).apply {
            id = ResourceIds.contrast_name
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ABOVE, ResourceIds.start_point_seek_bar)
                setMargins(16.dp, 0.dp, 16.dp, 3.dp)
            }
            text = "Brightness"
            background = ContextCompat.getDrawable(context, DrawableIds.edit_image_btn_background)
            includeFontPadding = false
            setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorResources.color_white
                )
            )
        }
        // The crop container must exist before the two createImageView calls below, because
        // createImageView adds each button to cropToolsContainer; reordering these lines would hit
        // an uninitialised property.
        cropToolsContainer = createCropToolsContainer()
        rotateImageView = createImageView(ResourceIds.rotate_image, 35, 35)
        changeOrientationImageView = createImageView(ResourceIds.change_orientation, 35, 35)
        // Aligned to the bottom and hidden at first; it is added last, so when shown it draws over
        // the bottom bar.
        colorPickerPanelLayout = ColorPickerPanelLayout(context).apply {
            id = ResourceIds.color_picker_view
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_PARENT_BOTTOM)
            }
            isVisible = false
        }

        addViewsToLayout()
        // bringToFront moves each button to the end of the child list. They then draw above
        // photoEditorView, which was added after them, and get touches before it.
        clearAllTextView.bringToFront()
        saveBtnTextView.bringToFront()
        closeBtnTextView.bringToFront()
    }

    /**
     * The order of adding decides drawing order, with later children drawn on top. Views whose
     * rules refer to each other must share a parent: the contrast list, seek bar and label live
     * inside contrastContainer, and the rest of the bottom controls live in bottomBar.
     */
    private fun addViewsToLayout() {
        addView(clearAllTextView)
        addView(saveBtnTextView)
        addView(closeBtnTextView)
        addView(photoEditorView)
        addView(bottomBar)
        bottomBar.addView(toolsRecyclerView)
        bottomBar.addView(actionsRecyclerView)
        bottomBar.addView(contrastContainer)
        contrastContainer.addView(contrastRecyclerView)
        contrastContainer.addView(startPointSeekBar)
        contrastContainer.addView(contrastNameTextView)
        addView(currentToolTextView)
        addView(colorPaletteSeekBar)
        addView(brushSizeChooserView)
        bottomBar.addView(filterRecyclerView)
        bottomBar.addView(cropToolsContainer)
        addView(colorPickerPanelLayout)
    }

    /**
     * Fixed at 160dp and aligned to the bottom; the 160dp bottom margin in
     * changePhotoViewParamsIfNeeded matches this height, so the inset image clears the bar.
     */
    private fun createBottomBar(): RelativeLayout {
        return RelativeLayout(context).apply {
            id = ResourceIds.bottom_bar
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                160.dp
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
            }
        }
    }

    /**
     * Placed above the actions list inside bottomBar with 16dp side margins, and hidden until
     * shown.
     */
    private fun createContrastContainer(): RelativeLayout {
        return RelativeLayout(context).apply {
            id = ResourceIds.contrast_container
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ABOVE, ResourceIds.rvConstraintActions)
                setMargins(16.dp, 0.dp, 16.dp, 0.dp)
            }
            isVisible = false
        }
    }

    /**
     * Also placed above the actions list, so it takes the same slot as the contrast container and
     * the tool and filter lists; hidden at first.
     */
    private fun createCropToolsContainer(): FrameLayout {
        return FrameLayout(context).apply {
            id = ResourceIds.crop_tools_container
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                50.dp
            ).apply {
                addRule(ABOVE, ResourceIds.rvConstraintActions)
                setMargins(16.dp, 0.dp, 16.dp, 0.dp)
            }
            setPadding(
                16.dp,
                4.dp,
                6.dp,
                4.dp,
            )
            isVisible = false
        }
    }

    // Builds a crop tool button and adds it to the crop tools container
    private fun createImageView(id: Int, width: Int, height: Int): ImageView {
        return ImageView(context).apply {
            this.id = id
            layoutParams = FrameLayout.LayoutParams(width.dp, height.dp)
                .apply { gravity = Gravity.CENTER }
            // Both buttons are centred in the FrameLayout, and the margins push them apart. Rotate
            // gets a 56dp right margin and moves 28dp left; flip gets a 56dp left margin and moves
            // 28dp right. With 35dp buttons, that leaves a 21dp gap between them.
            if (id == ResourceIds.rotate_image) {
                (layoutParams as FrameLayout.LayoutParams).setMargins(
                    0,
                    4.dp,
                    56.dp,
                    4.dp
                )
            } else if (id == ResourceIds.change_orientation) {
                (layoutParams as FrameLayout.LayoutParams).setMargins(
                    56.dp,
                    4.dp,
                    0,
                    4.dp
                )
            }
            setPadding(
                7.dp,
                7.dp,
                7.dp,
                7.dp
            )
            // Any id other than rotate_image gets the flip icon.
            if (id == ResourceIds.rotate_image) {
                setImageResource(DrawableIds.ic_edit_rotate)
            } else {
                setImageResource(DrawableIds.ic_edit_flip_image)
            }
            setBackgroundResource(DrawableIds.edit_screen_buttons_selecting_background_drawable)
            cropToolsContainer.addView(this)
        }
    }

    /**
     * Placement depends on the id. rvContrast aligns to the bottom of its container.
     * rvConstraintActions aligns to the bottom of the bar with 8dp above and 5dp below. Every
     * other id is stacked above the actions list with 16dp side margins. All of them stretch from
     * the start edge to the end edge.
     */
    private fun createRecyclerView(id: Int, height: Int): RecyclerView {
        return RecyclerView(context).apply {
            this.id = id
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                height
            ).apply {
                if (id == ResourceIds.rvContrast) {
                    addRule(ALIGN_PARENT_BOTTOM)
                } else {
                    if (id != ResourceIds.rvConstraintActions) {
                        addRule(ABOVE, ResourceIds.rvConstraintActions)
                        setMargins(16.dp, 0.dp, 16.dp, 0.dp)
                    } else {
                        addRule(ALIGN_PARENT_BOTTOM)
                        topMargin = 8.dp
                        bottomMargin = 5.dp
                    }
                }
                addRule(ALIGN_PARENT_START)
                addRule(ALIGN_PARENT_END)
            }
            // Padding also depends on the id; the actions list has no end padding, so its items
            // can scroll to the edge. Ids that match none of the branches keep the default
            // padding.
            if (id == ResourceIds.rvConstraintActions) {
                setPadding(
                    16.dp,
                    4.dp,
                    0.dp,
                    4.dp,
                )
            } else if (id == ResourceIds.rvContrast || id == ResourceIds.rvConstraintTools) {
                setPadding(
                    16.dp,
                    3.dp,
                    16.dp,
                    4.dp,
                )
                setScrollContainer(false)
            } else if (id == ResourceIds.rvFilterView) {
                setPadding(
                    16.dp,
                    4.dp,
                    16.dp,
                    4.dp,
                )
            }
            isVisible = true
        }
    }

    /**
     * The bar is laid out horizontally and then rotated 90 degrees about its centre. Worked
     * example: with a 270dp width and a -115dp right margin, the centre sits 135 - 115 = 20dp from
     * the right edge, so the rotated bar runs vertically close to that edge.
     */
    private fun createSeekBar(id: Int, width: Int): ColorPaletteSeekBar {
        return ColorPaletteSeekBar(context).apply {
            this.id = id
            layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(ALIGN_PARENT_END)
                addRule(CENTER_VERTICAL)
                setMargins(0, 0, (-115).dp, 0)
            }
            thumb = ContextCompat.getDrawable(context, DrawableIds.gradient_seekbar_thumb)
            rotation = 90f
            minimumHeight = 10.dp
            // The maxHeight setter of the platform progress bar exists only from API 29 (Q), so
            // older devices get just the 10dp minimum height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                maxHeight = 10.dp
            }
            isVisible = false
        }
    }

    /**
     * The when block takes its first true branch, so centerHorizontal overrides alignEnd. Both the
     * start/end and left/right rules are added, so the position holds in either layout direction.
     * Every button is pinned to the top with 16dp margins.
     */
    private fun createTextView(id: Int, textRes: Int, alignEnd: Boolean, centerHorizontal: Boolean = false): TextView {
        return TextView(context).apply {
            this.id = id
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                when {
                    centerHorizontal -> addRule(CENTER_HORIZONTAL)
                    alignEnd -> {
                        addRule(ALIGN_PARENT_END)
                        addRule(ALIGN_PARENT_RIGHT)
                    }
                    else -> {
                        addRule(ALIGN_PARENT_START)
                        addRule(ALIGN_PARENT_LEFT)
                    }
                }
                addRule(ALIGN_PARENT_TOP)
                setMargins(
                    16.dp,
                    16.dp,
                    16.dp,
                    16.dp
                )
            }
            setPadding(
                12.dp,
                1.dp,
                12.dp,
                2.dp
            )
            text = context.getString(textRes)
            setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        }
    }

    /**
     * When true, the editor is placed below the clear-all button and centred, with a 160dp bottom
     * margin to clear the bottom bar. When false, it resets only if the left margin is non-zero,
     * which only the true branch sets. The reset clears the margins and rules, and gives the
     * editor's source view fresh match-parent params. Calling it with false on a view that was
     * never inset does nothing.
     */
    fun changePhotoViewParamsIfNeeded(anImage: Boolean) {
        val params = photoEditorView.layoutParams as LayoutParams
        if (anImage) {
            params.addRule(BELOW, ResourceIds.clear_all)
            params.addRule(CENTER_IN_PARENT)
            params.setMargins(26.dp, 16.dp, 26.dp, 160.dp)
            // Assigning the changed params back makes the view take the new rules and margins in
            // its next layout.
            photoEditorView.layoutParams = params
        } else if (params.leftMargin != 0.dp) {
            params.setMargins(0.dp, 0.dp, 0.dp, 0.dp)
            val imgViewParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.removeRule(BELOW)
            params.removeRule(CENTER_IN_PARENT)
            photoEditorView.source.layoutParams = imgViewParams
            photoEditorView.layoutParams = params
        }
    }

}
