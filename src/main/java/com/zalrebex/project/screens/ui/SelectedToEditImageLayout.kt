/*
 * Builds in code a full-screen screen for one picked image. It has a drawing area holding a touch
 * image view with a hidden "file not found" panel centred over it, and a description text field
 * pinned to the bottom. The create helpers must run in the order the constructor and
 * createDrawingLayout call them, because each one adds its view to a container assigned by an
 * earlier helper. Once model is set, each layout pass looks up the tag-chooser controller
 * registered for the model's gallery object. It places that controller at the text field's top
 * edge, with the height from getGroupMemberTagChooseViewFrame.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.os.Build
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseView
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.contactutils.Utils
import com.zalrebex.project.screens.sms.TouchImageView
import com.zalrebex.project.screens.widget.PasteEditText
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class SelectedToEditImageLayout(context: Context) : RelativeLayout(context) {
    lateinit var drawingLayout: RelativeLayout
    lateinit var fileNotFoundContainer: LinearLayout
    lateinit var defaultImageView: ImageView
    lateinit var tvFileNotFound: TextView
    lateinit var tvFileNotFoundDesc: TextView
    lateinit var imageView: TouchImageView
    lateinit var descriptionEditText: PasteEditText
    /**
     * While this is null, onLayout returns straight after the base layout and no tag chooser is
     * placed. Its galleryObject is the key into the controller map.
     */
    var model: ImageVideoTransferModel? = null

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // With FOCUS_BEFORE_DESCENDANTS and focusable-in-touch-mode, this layout itself can take
        // focus before its children, so the description field is not forced to be the first focus
        // target.
        descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        isFocusableInTouchMode = true
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.conversation_empty_screen_tv_color))
        // The drawing layout is added before the text field, so the text field is drawn above the
        // image area. descriptionEditText is not initialised until the next call returns.
        createDrawingLayout()
        createDescriptionEditText()
    }

    /**
     * Needs fileNotFoundContainer to be assigned already, which is why only
     * createFileNotFoundContainer calls it. It uses LinearLayout params to match that container.
     */
    private fun createDefaultImageView() {
        defaultImageView = ImageView(context)
        defaultImageView.id = ResourceIds.default_image_view
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        defaultImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        defaultImageView.layoutParams = layoutParams
        // If loading the drawable through ContextCompat throws, the same drawable id is set
        // directly as a resource instead.
        try {
            defaultImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.file_not_found))
        } catch (e: Exception) {
            defaultImageView.setImageResource(DrawableIds.file_not_found)
        }
        fileNotFoundContainer.addView(defaultImageView)
    }

    private fun createDescriptionEditText() {
        val context = context
        descriptionEditText = PasteEditText(context)
        descriptionEditText.id = ResourceIds.description_edit_text
        // The field is 190dp tall and its -14dp bottom margin pushes it 14dp past the parent's
        // bottom edge. With 5dp top and 135dp bottom padding, about 50dp of the height is left for
        // the text.
        val height: Int = 190.getDp()
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        layoutParams.bottomMargin = (-14).getDp()
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        descriptionEditText.layoutParams = layoutParams
        // setTextCursorDrawable(int) only exists from API 29 (Q). Older versions keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            descriptionEditText.setTextCursorDrawable(DrawableIds.cursor_drawable)
        }
        descriptionEditText.hint = context.resources.getText(StringResourceIds.file_picker_desc)
        descriptionEditText.setBackgroundColor(ContextCompat.getColor(context, ColorResources.transparent_action_bar_color))
        descriptionEditText.setPadding(20.getDp(), 5.getDp(), 50.getDp(), 135.getDp())
        descriptionEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.toFloat())
        // The text input class is set with the caps-sentences, multi-line and no-suggestions
        // flags.
        descriptionEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        descriptionEditText.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        descriptionEditText.setHintTextColor(ContextCompat.getColor(context, ColorResources.color_white_trans_60))
        addView(descriptionEditText)
    }

    private fun createDrawingLayout() {
        drawingLayout = RelativeLayout(context)
        drawingLayout.id = ResourceIds.drawing_layout
        val paramsDrawingLayout = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The top margin equals the status bar height and the bottom margin is 48dp, so the image
        // area starts below the status bar. The 190dp description field overlaps the lower part of
        // this area.
        paramsDrawingLayout.setMargins(0, Utils.statusBarHeight(), 0, 48.getDp())
        drawingLayout.layoutParams = paramsDrawingLayout
        createImageView()
        createFileNotFoundContainer()
        addView(drawingLayout)
    }

    /**
     * Must run after createImageView so the container is added later and drawn on top.
     */
    private fun createFileNotFoundContainer() {
        fileNotFoundContainer = LinearLayout(context)
        fileNotFoundContainer.id = ResourceIds.file_not_found_container
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        // The container is centred in the parent, over the image view that createDrawingLayout
        // builds first.
        fileNotFoundContainer.orientation = LinearLayout.VERTICAL
        // Starting as GONE, the panel takes no space and is not drawn until its visibility is
        // changed.
        fileNotFoundContainer.visibility = GONE
        fileNotFoundContainer.layoutParams = layoutParams
        // The LinearLayout stacks these vertically in call order: icon, title, then description.
        createDefaultImageView()
        createTvFileNotFound()
        createTvFileNotFoundDesc()
        drawingLayout.addView(fileNotFoundContainer)
    }

    private fun createImageView() {
        imageView = TouchImageView(context)
        imageView.id = ResourceIds.image_view
        val imageViewParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // FIT_CENTER with adjustViewBounds lets the view shrink to the image's aspect ratio while
        // staying centred in the drawing layout.
        imageViewParams.addRule(CENTER_IN_PARENT, TRUE)
        imageView.adjustViewBounds = true
        imageView.layoutParams = imageViewParams
        drawingLayout.addView(imageView)
    }

    private fun createTvFileNotFound() {
        tvFileNotFound = TextView(context)
        tvFileNotFound.id = ResourceIds.tv_file_not_found
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvFileNotFound.gravity = Gravity.CENTER
        tvFileNotFound.layoutParams = layoutParams
        // The 27dp top padding sets the title apart from the icon above it. Other padding is kept
        // as is.
        tvFileNotFound.setPadding(tvFileNotFound.paddingLeft, 27.getDp(), tvFileNotFound.paddingRight, tvFileNotFound.paddingBottom)
        tvFileNotFound.text = context.resources.getText(StringResourceIds.file_not_found)
        tvFileNotFound.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.toFloat())
        tvFileNotFound.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        fileNotFoundContainer.addView(tvFileNotFound)
    }

    private fun createTvFileNotFoundDesc() {
        tvFileNotFoundDesc = TextView(context)
        tvFileNotFoundDesc.id = ResourceIds.tv_file_not_found_desc
        // A fixed 180dp width makes longer text wrap, and minLines reserves at least two lines of
        // height.
        val layoutParams = LayoutParams(180.getDp(), ViewGroup.LayoutParams.WRAP_CONTENT)
        tvFileNotFoundDesc.gravity = Gravity.CENTER
        tvFileNotFoundDesc.layoutParams = layoutParams
        tvFileNotFoundDesc.minLines = 2
        tvFileNotFoundDesc.setPadding(tvFileNotFoundDesc.paddingLeft, 20.getDp(), tvFileNotFoundDesc.paddingRight, tvFileNotFoundDesc.paddingBottom)
        tvFileNotFoundDesc.text = context.resources.getText(StringResourceIds.file_not_found_desc)
        tvFileNotFoundDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.toFloat())
        tvFileNotFoundDesc.setTextColor(ContextCompat.getColor(context, ColorResources.color_white_trans_60))
        fileNotFoundContainer.addView(tvFileNotFoundDesc)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    /**
     * The height is the member count times the chooser cell height. If no controller is registered
     * for the gallery object, the count is 0 and the height is 0. Width is this view's width, x is
     * 0, and y is set equal to the height. Only the height is read in onLayout.
     */
    fun getGroupMemberTagChooseViewFrame(model: ImageVideoTransferModel): CGRect {
        var rect = CGRect.rectZero
        val controller = GroupMemberTagChooseViewController.map[model.galleryObject]
        val count = controller?.groupMembersTagDataSourceCount() ?: 0
        // Example: with 5 members, a 50px cell and density 3 (176dp = 528px), the height stays
        // 250px. With 20 members, the 1000px result drops to 528px, or to this view's height if
        // that is smaller.
        var height = count * GroupMemberTagChooseView.groupMemberTagChooseViewCellHeight
        // Limited to 176dp and to this view's own height
        height = height.coerceAtMost(176.getDp().coerceAtMost(this.height))
        rect.size.height = height.toFloat()
        rect.size.width = this.width.toFloat()
        rect.origin.x = 0f
        rect.origin.y = height.toFloat()
        return rect
    }

    /**
     * Runs after the children are laid out, so descriptionEditText.top already holds its final
     * value for this pass.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (model == null) {
            return
        }

        val controller = GroupMemberTagChooseViewController.map[model?.galleryObject]
        // A hidden controller keeps its previous position, and no layout call is made for it.
        if (controller != null && !controller.isHidden()) {
            val controller = GroupMemberTagChooseViewController.map[model?.galleryObject] ?: return
            // Gives the controller this view's left and right, the text field's top, and that top
            // plus the frame height as the bottom. model was checked for null at the start of this
            // method.
            controller.layout(left, descriptionEditText.top, right, descriptionEditText.top + this@SelectedToEditImageLayout.getGroupMemberTagChooseViewFrame(model!!).height.toInt())
        }

    }
}
