/*
 * Builds, entirely in code, a full-screen RelativeLayout for a picked video. It holds a container
 * with a video view, a centered play button, a cancel button and a progress bar, plus a hidden
 * file-not-found panel, and a description field pinned to the bottom and drawn over everything.
 * The init block runs the builders in a fixed order because the not-found panel is added into the
 * video container, which must already exist. Each builder stores its view in a lateinit field, so
 * callers can change visibility or read text. Once a model is set, onLayout places the group
 * member tag chooser registered for the model's gallery object at the description field, sized by
 * getGroupMemberTagChooseViewFrame.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.os.Build
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.ContextCompat

import com.zalrebex.project.bottomPanel.GroupMemberTagChooseView
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar
import com.zalrebex.project.screens.widget.PasteEditText

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class SelectedToEditVideoLayout(context: Context) : RelativeLayout(context) {

    /**
     * Stays null until a caller assigns it; while it is null, onLayout does not place the tag
     * chooser.
     */
    var model: ImageVideoTransferModel? = null
    /**
     * Vertical panel holding the icon, title and description; it is created GONE, so a caller has
     * to make it visible.
     */
    lateinit var fileNotFoundContainer: LinearLayout
    lateinit var tvFileNotFoundDesc: TextView
    lateinit var tvFileNotFound: TextView
    lateinit var defaultImageView: ImageView
    /**
     * Full-size holder for the video and its overlay controls; it also parents
     * fileNotFoundContainer, which is added last and so is drawn above the controls.
     */
    lateinit var filExistContainer: RelativeLayout

    /**
     * Centered 60dp spinner, created GONE, that occupies the same center spot as the play and
     * cancel buttons.
     */
    lateinit var mediaProgressBar: CircularProgressBar

    lateinit var mediaCancelButton : ImageView

    lateinit var  descriptionEditTextVideo : PasteEditText

    lateinit var videoView: VideoView

    lateinit var  playButtonVideoView: Button

    init {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.setLayoutParams(layoutParams)
        // Lets the layout take focus before its children; with focusable-in-touch-mode set, it can
        // hold focus itself instead of passing it to the description field.
        descendantFocusability = FOCUS_BEFORE_DESCENDANTS;
        isFocusableInTouchMode = true;
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.conversation_empty_screen_tv_color))
        // Order matters: the video container must exist before the not-found panel is added to it,
        // and the description field is added last so it is drawn over both.
        createFilExistContainer()
        createFileNotFoundContainer()
        createDescriptionEditText()
    }

    /**
     * Called only from createFileNotFoundContainer after the panel exists; it uses LinearLayout
     * params because the parent is a vertical LinearLayout, where gravity CENTER centers the icon
     * horizontally.
     */
    private fun createDefaultImageView() {
        defaultImageView = ImageView(context)
        defaultImageView.id = ResourceIds.default_image_view
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        defaultImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        defaultImageView.layoutParams = params
        // If loading the drawable through ContextCompat throws, the exception is swallowed and the
        // same resource is set by id instead.
        try {
            defaultImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.file_not_found))
        } catch (e: Exception) {
            defaultImageView.setImageResource(DrawableIds.file_not_found)
        }

        fileNotFoundContainer.addView(defaultImageView)
    }

    private fun createDescriptionEditText() {
        descriptionEditTextVideo= PasteEditText(context)
        descriptionEditTextVideo.id = ResourceIds.description_edit_text_video
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The negative 17dp margin pushes the field past the parent's bottom edge, while the 135dp
        // bottom padding below keeps the typed text well above it.
        params.bottomMargin = getDp(-17)
        params.addRule(ALIGN_PARENT_BOTTOM)
        descriptionEditTextVideo.layoutParams = params
        // setTextCursorDrawable(int) exists only from API 29, so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            descriptionEditTextVideo.setTextCursorDrawable(DrawableIds.cursor_drawable);
        }
        descriptionEditTextVideo.hint = context.resources.getText(StringResourceIds.file_picker_desc)
        descriptionEditTextVideo.setBackgroundColor(ContextCompat.getColor(context, ColorResources.transparent_action_bar_color));
        descriptionEditTextVideo.setPadding(getDp(20), getDp(5), getDp(50), getDp(135));
        descriptionEditTextVideo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F)
        // Text flags take effect only together with TYPE_CLASS_TEXT; the result is multi-line
        // input with sentence capitalisation and no suggestions.
        descriptionEditTextVideo.setInputType(InputType.TYPE_CLASS_TEXT
                or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        descriptionEditTextVideo.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        descriptionEditTextVideo.setHintTextColor(ContextCompat.getColor(context, ColorResources.color_white_trans_60))
        this.addView(descriptionEditTextVideo)
    }

    /**
     * Runs first in init; each helper adds its view here, so later views are drawn above earlier
     * ones: video, play button, cancel button, then progress bar.
     */
    private fun createFilExistContainer() {
        filExistContainer = RelativeLayout(context)
        filExistContainer.id = ResourceIds.file_exist_container
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        filExistContainer.layoutParams = params
        createVideoView()
        createPlayButtonVideoView()
        createMediaCancelButton()
        createMediaProgressBar()
        this.addView(filExistContainer)
    }

    /**
     * Requires filExistContainer to exist already; the children are stacked top to bottom as icon,
     * title, description because the LinearLayout is vertical.
     */
    private fun createFileNotFoundContainer() {
        fileNotFoundContainer = LinearLayout(context)
        fileNotFoundContainer.id = ResourceIds.file_not_found_container
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // -1 is RelativeLayout.TRUE; the BELOW rule has an effect only if a sibling with that id
        // exists in the same RelativeLayout.
        params.addRule(CENTER_IN_PARENT, -1);
        params.addRule(BELOW, ResourceIds.image_view)
        fileNotFoundContainer.orientation = LinearLayout.VERTICAL
        fileNotFoundContainer.visibility = GONE
        fileNotFoundContainer.layoutParams = params
        createDefaultImageView()
        createTvFileNotFound()
        createTvFileNotFoundDesc()
        filExistContainer.addView(fileNotFoundContainer)
    }

    /**
     * 60dp square centered in the video container and created GONE; its look comes from the
     * background drawable, not from an image source.
     */
    private fun createMediaCancelButton() {
        mediaCancelButton = ImageView(context)
        mediaCancelButton.id = ResourceIds.media_cancel_button
        val params = LayoutParams(getDp(60), getDp(60))
        params.addRule(CENTER_IN_PARENT, -1);
        mediaCancelButton.layoutParams = params
        mediaCancelButton.visibility = GONE
        mediaCancelButton.background = ContextCompat.getDrawable(context, DrawableIds.cancel_media_button)
        filExistContainer.addView(mediaCancelButton)
    }

    /**
     * Same size and center as the cancel button, so the two overlap; the spinner is added later
     * and so is drawn above it.
     */
    private fun createMediaProgressBar() {
        mediaProgressBar = CircularProgressBar(context)
        mediaProgressBar.id = ResourceIds.media_progress_bar
        mediaProgressBar.color = ContextCompat.getColor(context, ColorResources.color_white)
        val params = LayoutParams(getDp(60), getDp(60))
        params.addRule(CENTER_IN_PARENT, -1);
        mediaProgressBar.layoutParams = params
        mediaProgressBar.visibility = GONE
        filExistContainer.addView(mediaProgressBar)
    }

    /**
     * 60dp button centered over the video and visible from the start; the drawable replaces the
     * default button background, and no text is set.
     */
    private fun createPlayButtonVideoView() {
        playButtonVideoView = Button(context)
        videoView.id = ResourceIds.play_button_video_view
        val params = LayoutParams(getDp(60), getDp(60))
        params.addRule(CENTER_IN_PARENT, -1);
        playButtonVideoView.layoutParams = params
        playButtonVideoView.background = ContextCompat.getDrawable(context, DrawableIds.play_button)
        filExistContainer.addView(playButtonVideoView)
    }

    /**
     * Title line under the icon; only its top padding is changed, to 27dp, and the other paddings
     * are kept.
     */
    private fun createTvFileNotFound() {
        tvFileNotFound = TextView(context)
        tvFileNotFound.id = ResourceIds.tv_file_not_found
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        tvFileNotFound.gravity = Gravity.CENTER
        tvFileNotFound.layoutParams = params
        tvFileNotFound.setPadding(tvFileNotFound.paddingLeft, getDp(27), tvFileNotFound.paddingRight, tvFileNotFound.paddingBottom)
        tvFileNotFound.text = context.resources.getText(StringResourceIds.file_not_found)
        tvFileNotFound.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
        tvFileNotFound.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        fileNotFoundContainer.addView(tvFileNotFound)
    }

    /**
     * Fixed 180dp width with centered text and at least two lines, so the panel keeps its height
     * even for a short string.
     */
    private fun createTvFileNotFoundDesc() {
        tvFileNotFoundDesc = TextView(context)
        tvFileNotFoundDesc.id = ResourceIds.tv_file_not_found_desc
        val params = LayoutParams(getDp(180), LayoutParams.WRAP_CONTENT)
        tvFileNotFoundDesc.gravity = Gravity.CENTER
        tvFileNotFoundDesc.layoutParams = params
        tvFileNotFoundDesc.minLines = 2
        tvFileNotFoundDesc.setPadding(tvFileNotFoundDesc.paddingLeft, getDp(20), tvFileNotFoundDesc.paddingRight, tvFileNotFoundDesc.paddingBottom)
        tvFileNotFoundDesc.text = context.resources.getText(StringResourceIds.file_not_found_desc)
        tvFileNotFoundDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        tvFileNotFoundDesc.setTextColor(ContextCompat.getColor(context, ColorResources.color_white_trans_60))
        fileNotFoundContainer.addView(tvFileNotFoundDesc)
    }

    /**
     * VideoView can measure itself smaller than its parent to keep the video's aspect ratio, and
     * the center rule then keeps it centered.
     */
    private fun createVideoView() {
        videoView= VideoView(context)
        videoView.id = ResourceIds.media_cancel_button
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.addRule(CENTER_IN_PARENT, -1)
        videoView.layoutParams = params
        filExistContainer.addView(videoView)
    }


    /**
     * Adds nothing to RelativeLayout's own measuring.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {


        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


    }


    /**
     * Height is the cell count times the chooser's cell height, capped at the smaller of 176dp and
     * this view's height; width is this view's width. Example: 3 cells of 50 give 150, which stays
     * 150 if the cap is larger, while 6 cells give 300, which is cut to the cap. The origin's x is
     * 0 and its y equals the height.
     */
    fun getGroupMemberTagChooseViewFrame(model: ImageVideoTransferModel): CGRect {
        val frame = CGRect.getRectZero()
        // With no chooser registered for the model's gallery object, the count is 0 and the height
        // is 0.
        val cellCount: Int = GroupMemberTagChooseViewController.map.get(model.galleryObject)?.groupMembersTagDataSourceCount() ?: 0
        val cellHeight = cellCount.toFloat() * GroupMemberTagChooseView.Companion.groupMemberTagChooseViewCellHeight
        // getHeight is 0 before the first layout pass, which caps the height at 0.
        val maxHeight = Math.min(getDp(176), getHeight()).toFloat()
        val height = Math.min(cellHeight, maxHeight)
        frame.size.height = height
        frame.size.width = getWidth().toFloat()
        frame.origin.x = 0f
        frame.origin.y = height
        return frame
    }



    /**
     * After the children are laid out, spans the model's tag chooser from this view's left edge to
     * its right edge. Its top is the description field's top and its bottom is lower by the frame
     * height. Nothing happens without a model, without a registered chooser, or when the chooser
     * is hidden.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (this.model == null) {
            return
        }
        // A missing chooser makes the comparison null rather than false, so the branch is skipped;
        // model!! below holds because null was ruled out above.
        if (GroupMemberTagChooseViewController.map.get(this.model?.galleryObject)?.isHidden() == false) {
            GroupMemberTagChooseViewController.map.get(this.model?.galleryObject)?.layout(this.getLeft(), descriptionEditTextVideo.top , this.getRight(), descriptionEditTextVideo.top + getGroupMemberTagChooseViewFrame(this.model!!).height.toInt())
        }
    }
}
