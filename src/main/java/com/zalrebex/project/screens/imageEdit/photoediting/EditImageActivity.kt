/*
 * Runs a full-screen image editor that loads the chosen gallery item and lets the user draw, add
 * text, pick colors with a pipette, crop, apply filters and tune color adjustments before saving
 * and sending the result. The activity implements the editor, cropper, adapter and seek bar
 * listener interfaces, so most input arrives here as callbacks and is forwarded to PhotoEditor or
 * PhotoEditorView. Bottom panels are swapped by switchTab, which animates between panels and
 * tracks the shown and pending tab indexes. originalBitmap is the working image and tempBitmap a
 * copy with the color adjustments baked in. These two, the editor cache and isChangeFilter decide
 * whether leaving or cropping must first ask to save.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.resources2.AnimationResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainActivity
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.ConversationManager
import com.canhub.cropper.CropImageView
import com.zalrebex.project.screens.imageEdit.cropper.clearAutoZoom
import com.zalrebex.project.screens.imageEdit.cropper.cropViewRectF
import com.zalrebex.project.screens.imageEdit.cropper.setImageBitmapNotInitCropView
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.ColorPickerPanelAdapterDelegate
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.ContrastChangeAdapter
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.EditingActionsAdapter
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.EditingToolsAdapter
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.OnItemSelected
import com.zalrebex.project.screens.imageEdit.photoediting.filters.FilterListener
import com.zalrebex.project.screens.imageEdit.photoediting.filters.FilterViewAdapter
import com.zalrebex.project.screens.imageEdit.photoediting.models.ColorPickerPanelModel
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.BackgroundColorSpan
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.BitmapUtil
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.OnPhotoEditorListener
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PhotoEditor
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PhotoEditorView
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PhotoFilter
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.SaveSettings
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.TextStyleBuilder
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.ViewType
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.shape.ShapeBuilder
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.shape.ShapeType
import com.zalrebex.project.screens.imageEdit.photoediting.types.ActionType
import com.zalrebex.project.screens.imageEdit.photoediting.types.ContrastType
import com.zalrebex.project.screens.imageEdit.photoediting.types.SelectedViewType
import com.zalrebex.project.screens.imageEdit.photoediting.types.ToolType
import com.zalrebex.project.screens.sms.gallery.imageedit.ColorPaletteSeekBar
import com.zalrebex.project.screens.sms.gallery.imageedit.ColorPaletteSeekBarListener
import com.zalrebex.project.screens.imageEdit.photoediting.views.ColorPickerPanelLayout
import com.zalrebex.project.screens.imageEdit.photoediting.views.CubicBezierInterpolator
import com.zalrebex.project.screens.imageEdit.photoediting.views.NonScrollableGridLayoutManager
import com.zalrebex.project.screens.imageEdit.photoediting.views.PaintWeightChooserView
import com.zalrebex.project.screens.imageEdit.photoediting.views.StartPointSeekBar
import com.zalrebex.project.screens.photoediting.FileSaveHelper
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils
import com.zalrebex.project.utils.ProjectUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap

import kotlin.math.min

/**
 * The activity passes itself as the listener to the tools, actions, contrast and filter adapters,
 * the color panel, the seek bars and the cropper, so each interface listed here has its callback
 * in this class.
 */
class EditImageActivity : AppModeNotifierActivity(), OnPhotoEditorListener, View.OnClickListener,
    OnItemSelected, FilterListener, ColorPaletteSeekBarListener, EditingActionsAdapter.OnActionItemSelected,
    CropImageView.OnCropImageCompleteListener, CropImageView.OnSetCropOverlayReleasedListener,
    CropImageView.OnSetCropOverlayMovedListener,
    ColorPickerPanelAdapterDelegate {

    /**
     * Built in onCreate after initViews; any use before onCreate throws because the property is
     * lateinit.
     */
    lateinit var mPhotoEditor: PhotoEditor

    /**
     * Its source is the cropper view that shows the image; crop overlay, crop label and bitmap
     * changes all go through it.
     */
    internal lateinit var mPhotoEditorView: PhotoEditorView

    private lateinit var mRvTools: RecyclerView
    private lateinit var mRvActions: RecyclerView
    /**
     * These adapters are created during field initialization with this activity as callback
     * target, before any view exists; they are attached to their RecyclerViews in onCreate.
     */
    internal val mEditingToolsAdapter = EditingToolsAdapter(this)
    private val mEditingContrastAdapter = ContrastChangeAdapter(this)
    internal val mEditingActionAdapter = EditingActionsAdapter(this)

    private val mConstraintSet = ConstraintSet()

    private lateinit var mRvFilters: RecyclerView
    private var mFilterViewAdapter: FilterViewAdapter? = null
    /**
     * Set to true on any filter selection and reset only by clear all; it counts as an unsaved
     * change in onBackPressed and onActionSelected.
     */
    internal var isChangeFilter = false

    internal lateinit var brushSize: PaintWeightChooserView
    internal lateinit var cropContainer: FrameLayout
    private lateinit var contrastContainer: RelativeLayout
    private lateinit var contrastName: TextView
    private lateinit var startPointSeekBar: StartPointSeekBar

    private lateinit var mTxtCurrentTool: TextView
    private lateinit var colorPickerPanelLayout: ColorPickerPanelLayout

    /**
     * The color filter that onStopTrackingTouch bakes into tempBitmap when a contrast drag ends.
     */
    internal var mColorFilter: ColorMatrixColorFilter? = null
    /**
     * The working image: replaced by crop results and by tempBitmap when a contrast change is
     * committed, and reset to startBitmap by clear all.
     */
    internal var originalBitmap: Bitmap? = null
    /**
     * The first image loaded in handleBitmap, kept so clear all can restore it.
     */
    private var startBitmap: Bitmap? = null
    /**
     * Image with the committed color adjustments drawn in; a non-null value marks unsaved contrast
     * work and is promoted to originalBitmap when leaving the contrast tab.
     */
    internal var tempBitmap: Bitmap? = null

    private lateinit var mShapeBuilder: ShapeBuilder
    private var addTextEditText: EditText? = null

    internal lateinit var clearAll: TextView
    private lateinit var rotateImage: ImageView
    private lateinit var changeOrientation: ImageView
    internal lateinit var doneBtn: TextView
    internal lateinit var closeBtn: TextView
    private lateinit var bottomBar: RelativeLayout
    private lateinit var mRvContrast: RecyclerView
    internal lateinit var mColorPaletteSeekBar: ColorPaletteSeekBar

    internal lateinit var mSaveFileHelper: FileSaveHelper
    internal lateinit var rootView: View

    private val deltaWidth = ProjectUtils.dpToPx(5)

    private var mIsFilterVisible = false

    private var destinationNumber: String? = null
    /**
     * Index into the gallery selection list that picks the image to edit; read from the intent
     * extras, defaulting to 0.
     */
    internal var itemPosition = 0
    /**
     * Index of the panel currently shown under the image; compared against SelectedViewType
     * values.
     */
    internal var tabsSelectedIndex = 0
    /**
     * Index of the panel an animation is moving to, or -1 when no switch is pending; switchTab
     * uses it to ignore repeated requests for the same target.
     */
    internal var tabsNewSelectedIndex = -1
    private var textRenderContainer: RelativeLayout? = null
    /**
     * Raw animator value from 0 to 1 of the running panel switch.
     */
    private var tabsSelectionProgress = 0f
    internal var tabsSelectionAnimator: ValueAnimator? = null
    /**
     * Path of the image being edited; the edited copy wins over the original path when one exists.
     */
    private var imagePath = ""
    /**
     * Crop rectangle from the last completed crop; cleared by clear all.
     */
    private var rectC: Rect? = null
    /**
     * When true the loading dialog shows the sending text instead of the saving text.
     */
    internal var isFromImageBrowser = false
    /**
     * Initialized from originalBitmap's value at construction time, which is null then; it is
     * replaced with a screenshot, or originalBitmap as a fallback, whenever the pipette tool is
     * chosen.
     */
    private var pipetteBitmap: Bitmap? = originalBitmap

    var mSaveImageUri: Uri? = null
    /**
     * Contrast adjustment the seek bar currently edits; changed by onContrastSelected.
     */
    var currentContrastType = ContrastType.BRIGHTNESS
    /**
     * Committed seek bar progress per adjustment type; an empty map means nothing is stored, which
     * makes the next drag start from default intensities.
     */
    var contrastMap = HashMap<ContrastType, Int>()

    /**
     * On SDK versions above 28 the URI is returned as is; otherwise its file path is wrapped in a
     * content URI from this app's FileProvider authority.
     */
    private fun buildFileProviderUri(uri: Uri): Uri {
        return if (FileSaveHelper.isSdkHigherThan28()) {
            uri
        } else {
            // A URI without a path throws IllegalArgumentException instead of building a File from
            // null.
            FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, File(uri.path ?: throw  IllegalArgumentException("URI Path Expected")))
        }
    }

    /**
     * Updates the shape color first, then tints the icon of the first tool cell, but only when
     * that cell is the COLOR tool.
     */
    private fun changeBrushColor(color: Int) {
        onColorChanged(color)
        val tool = mEditingToolsAdapter.mToolList
        if ((tool[0] as EditingToolsAdapter.ToolModel).mToolType == ToolType.COLOR) {
            // The holder is null when position 0 is not laid out; the tint is then skipped while
            // the notify below still runs.
            val holder = mRvTools.findViewHolderForAdapterPosition(0) as? EditingToolsAdapter.ViewHolder
            val imgToolIcon = holder?.imgToolIcon

            val imgToolIconDrawable = imgToolIcon?.background
            val it = imgToolIconDrawable as? GradientDrawable

            it?.setColor(color)

            mRvTools.adapter?.notifyItemChanged(0)
        }
    }

    /**
     * Asks for confirmation and only on yes resets every edit: stored adjustments, color filter,
     * crop rectangle, filter flag, baked bitmap and overlay views, restoring the first loaded
     * bitmap.
     */
    internal fun clearAllChages() {
        AlertDialogUtils.showAlertWithMessage(this, 0,
            StringResourceIds.msg_clear_all_changes, StringResourceIds.yes,
            StringResourceIds.cancel,
            DialogInterface.OnClickListener { _, _ ->
                contrastMap.clear()

                mPhotoEditorView.clearColorFilter()
                originalBitmap = startBitmap
                // 20 is the same default position onContrastSelected uses when no value is stored
                // for a type.
                startPointSeekBar.progress = 20
                mPhotoEditorView.source.setImageBitmap(startBitmap)
                rectC = null
                isChangeFilter = false
                tempBitmap = null
                mPhotoEditor.clearAllViews()
                mPhotoEditorView.hideFilterView()
            },
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }, true)
    }

    /**
     * Tells the conversation screen its image browser is open, but only when the screen reference
     * exists, the fragment is visible with a view that has a visible rectangle, and the main
     * activity instance is alive.
     */
    internal fun closeImageBrowser() {
        if (ConversationManager.conversationScreenRef != null) {
            val view = ConversationManager.conversationScreenRef!!.get()

            if (view != null && view.isVisible) {
                val activity = MainActivity.getInstance()?.get()
                val bRect = Rect()
                if (view.view != null && view.requireView().getGlobalVisibleRect(bRect) && activity != null) {
                    view.imageBrowserIsOpen(activity)
                }
            }
        }
    }

    /**
     * Maps a SelectedViewType value to the panel that represents it, so switchTab can animate
     * between panels; NONE maps to the bottom bar and unknown values to null.
     */
    private fun getBarView(index: Int): View? {
        return when(index) {
           SelectedViewType.TOOLS.value -> mRvTools
           SelectedViewType.CROP_CONTAINER.value -> cropContainer
           SelectedViewType.FILTERS.value -> mRvFilters
           SelectedViewType.CONTRAST_CONTAINER.value -> contrastContainer
           SelectedViewType.COLOR_PICKER.value -> colorPickerPanelLayout
           SelectedViewType.NONE.value -> bottomBar
           else -> null
       }
    }

    /**
     * Looks up the conversation in order: current chat of the messaging service, then the current
     * JID, then the destination number extra of the intent; null when none yields one.
     */
    private fun getConversationId(): String? {
        val currChat = ZangiMessagingService.getInstance().currChat
        if (currChat != null)    {
            Log.i(TAG, "getConversationId currChat = " + currChat.conversationId)
            return currChat.conversationId
        } else if (ConversationManager.getCurrentJid() != null) {
            Log.i(TAG, "getConversationId currentJid = " + ConversationManager.getCurrentJid())
            return ConversationManager.getCurrentJid()
        } else if (intent != null) {
            val intent = intent
            val bundle = intent.extras
            Log.i(TAG, "getConversationId intent = " + bundle?.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY))
            return bundle?.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY)
        }
        Log.i(TAG, "getConversationId null")
        return null
    }


    /**
     * Samples the pipette bitmap; any exception, including a null bitmap or coordinates outside
     * its bounds, yields black.
     */
    private fun getPixelColor(x: Int, y: Int): Int {
        var color = Color.BLACK
        try {
            color = pipetteBitmap!!.getPixel(x, y)
        } catch (ignore: Exception) {
        }
        return color
    }

    /**
     * A null argument makes it decode and scale the image at imagePath instead.
     */
    internal fun handleBitmap(bitmap: Bitmap?) {
        originalBitmap = bitmap ?: ZangiFileUtils.scaleImageWithPerformance(
            imagePath, ZangiImageEditActivity.IMAGE_MAX_SIZE
        )
        startBitmap = originalBitmap
        // finish only schedules closing, so the launch below still runs with the null bitmap.
        if (originalBitmap == null) {
            finish()
        }

        // The image is set on the main dispatcher because this can be called from a bitmap loading
        // callback.
        GlobalScope.launch(Dispatchers.Main) {
            mPhotoEditorView.source.setImageBitmap(originalBitmap)
        }
    }

    /**
     * Edit actions load the intent data synchronously through MediaStore; any other action loads
     * asynchronously, and only for an image MIME type with non-null data.
     */
    private fun handleIntentImage(source: CropImageView) {
        if (intent == null) {
            return
        }

        when (intent.action) {
            ACTION_NEXTGEN_EDIT, Intent.ACTION_EDIT -> {
                try {
                    val uri = intent.data
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    source.setImageBitmap(bitmap)
                } catch (e: IOException) {
                    // A failed read is only printed, leaving the view without a new image.
                    e.printStackTrace()
                }

            }
            else -> {
                val intentType = intent.type
                if (intentType != null && intentType.startsWith("image/")) {
                    val imageUri = intent.data
                    if (imageUri != null) {
                        source.setImageUriAsync(imageUri)
                    }
                }
            }
        }
    }

    internal fun hideLoading() {
        ProgressDialogUtils.dismissCurrentDialog()
    }

    /**
     * Looks up every view from the layout built in onCreate and attaches click and change
     * listeners; it must run before PhotoEditor is built because the builder takes
     * mPhotoEditorView.
     */
    private fun initViews() {
        mPhotoEditorView = findViewById(ResourceIds.photoEditorView)
        bottomBar = findViewById(ResourceIds.bottom_bar)
        colorPickerPanelLayout = findViewById(ResourceIds.color_picker_view)
        colorPickerPanelLayout.setInitDelegate(WeakReference(this))

        mTxtCurrentTool = findViewById(ResourceIds.txtCurrentTool)

        clearAll = findViewById(ResourceIds.clear_all)
        clearAll.setOnClickListener(this)
        doneBtn = findViewById(ResourceIds.done_btn)
        doneBtn.setOnClickListener(this)
        closeBtn = findViewById(ResourceIds.close_button)
        closeBtn.setOnClickListener(this)

        mRvTools = findViewById(ResourceIds.rvConstraintTools)
        mRvActions = findViewById(ResourceIds.rvConstraintActions)

        brushSize = findViewById(ResourceIds.brush_size)
        brushSize.bringToFront()
        cropContainer = findViewById(ResourceIds.crop_tools_container)

        rotateImage = findViewById(ResourceIds.rotate_image)
        rotateImage.setOnClickListener(this)
        changeOrientation = findViewById(ResourceIds.change_orientation)
        changeOrientation.setOnClickListener(this)

        contrastContainer = findViewById(ResourceIds.contrast_container)
        mRvContrast = findViewById(ResourceIds.rvContrast)
        startPointSeekBar = findViewById(ResourceIds.start_point_seek_bar)
        contrastName = findViewById(ResourceIds.contrast_name)
        mRvFilters = findViewById(ResourceIds.rvFilterView)

        mColorPaletteSeekBar = findViewById(ResourceIds.seekbar_font)
        mColorPaletteSeekBar.minimumHeight = 10.dp
        mColorPaletteSeekBar.thumb = ContextCompat.getDrawable(this, DrawableIds.gradient_seekbar_thumb)
        // Rotating by 90 degrees makes the horizontal palette bar stand vertically.
        mColorPaletteSeekBar.rotation = 90f
        mColorPaletteSeekBar.progress = 0
        mColorPaletteSeekBar.setListener(this)
        mColorPaletteSeekBar.bringToFront()

        // The weight chooser reads the editor's brush size and, on change, sets both the shape
        // size and the brush and eraser size.
        brushSize.setValueOverride(object : PaintWeightChooserView.ValueOverride {
            override fun get(): Float {
                return mPhotoEditor.brushSize
            }

            override fun set(value: Float) {
                onShapeSizeChanged(value.toInt())
                mPhotoEditor.setBrushEraserSize(value)
            }
        })


        // These locals are captured by the listener below and live for the whole activity; they
        // go back to their defaults when a drag starts while no contrast value is stored.
        var isTouch = false
        // Brightness and the other intensities start at their neutral values; highlights is
        // neutral at 0 and tint and temperature at progress 20.
        var brightnessIntensity: Float = 1F
        var exposeIntensity: Float = 1F
        var saturationIntensity: Float = 1F
        var highlightIntensity = 0F
        var shadowIntensity: Float = 1F
        var tintIntensity = 20
        var temperatureIntensity = 20

        startPointSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic progress changes from onContrastSelected or clear all arrive with
                // isTouch false, so they never recompute the filter.
                if (seekBar == null || originalBitmap == null) {
                    return
                }
                if (isTouch) {
                    when (currentContrastType) {
                        ContrastType.BRIGHTNESS -> {
                            // Centers the range on the middle of the bar and doubles it: if max
                            // were 40, progress 30 gives (30 - 20) * 2 = 20 and progress 10 gives
                            // -20.
                            brightnessIntensity = (progress.toFloat() - seekBar.max / 2) * 2
                            // The exact middle would give 0, which is replaced by 1.
                            if (brightnessIntensity == 0F) {
                                brightnessIntensity = 1F
                            }
                        }

                        // Ratio to the half range: if max were 40, progress 30 gives 30 / 20 = 1.5
                        // and the middle gives 1.0; saturation and shadow use the same formula.
                        ContrastType.EXPOSE -> exposeIntensity = progress.toFloat() / (seekBar.max / 2)


                        ContrastType.SATURATION -> saturationIntensity = progress.toFloat() / (seekBar.max / 2)


                        ContrastType.SHADOW -> shadowIntensity = progress.toFloat() / (seekBar.max / 2)


                        ContrastType.TINT -> tintIntensity = progress


                        ContrastType.TEMPERATURE -> temperatureIntensity = progress

                        // Offset from the middle divided by the full range, so values span about
                        // -0.5 to 0.5: if max were 40, progress 30 gives 10 / 40 = 0.25.
                        ContrastType.HIGHLIGHTS -> highlightIntensity = (progress - seekBar.max / 2).toFloat() / seekBar.max

                        else -> {}
                    }

                    // Every intensity is passed on each change, so earlier adjustments from this
                    // session stay applied while another one is being dragged.
                    BitmapUtil.adjustColorMatrixColorFilterAsync(
                        originalBitmap!!, brightnessIntensity, exposeIntensity, saturationIntensity, shadowIntensity, tintIntensity, temperatureIntensity, highlightIntensity,
                        ColorFilterProgressListener(this@EditImageActivity)
                    )
                }
            }

            // Only an empty map resets the intensities, so after clear all or a committed contrast
            // change a new drag starts from neutral values.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTouch = true
                if (contrastMap.isEmpty()) {
                    brightnessIntensity = 1F
                    exposeIntensity = 1F
                    saturationIntensity = 1F
                    highlightIntensity = 0F
                    shadowIntensity = 1F
                    tintIntensity = 20
                    temperatureIntensity = 20
                }
                // The filter preview layer is hidden so the live color result on the source image
                // is what the user sees.
                mPhotoEditorView.hideFilterView()
                Log.i(TAG, "onStartTrackingTouch")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isTouch = false
                // The non-null assertion means a null seek bar here throws.
                contrastMap[currentContrastType] = seekBar!!.progress

                if (originalBitmap != null) {
                    // Bakes the current color filter into a new bitmap; a non-null tempBitmap
                    // later counts as an unsaved change.
                    tempBitmap = BitmapUtil.drawBitmapByColorFilter(originalBitmap!!, mColorFilter)
                }
                Log.i(TAG, "onStopTrackingTouch" + seekBar.progress.toFloat())
            }
        })
    }

    /**
     * requestWindowFeature has to be called before content is set, so this only works when called
     * before setContentView.
     */
    private fun makeFullScreen() {
        //make full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Null or empty IDs are ignored; the main activity is preferred with its drawer layout,
     * otherwise the conversation manager's stored activity is used without a container.
     */
    private fun openConversation(conversationJid: String?) {
        if (TextUtils.isEmpty(conversationJid)) {
            return
        }
        val intent = Intent()
        intent.putExtra(
            "com.brilliant.connect.com.bd.c_jid",
            conversationJid
        )
        val activity = MainActivity.getInstance()?.get()
        if (activity != null) {
            ConversationManager.openConversationWithIntent(intent, activity, ResourceIds.drawer_layout)
        } else {
            ConversationManager.openConversationWithIntent(intent, ConversationManager.activity?.get() as FragmentActivity?, null)
        }
    }

    internal fun resetCrop() {
        mPhotoEditorView.source.resetCropRect()
    }

    /**
     * Commits the work of the current panel before moving on: two indexes save the composed image,
     * one completes a crop, and one promotes the baked contrast bitmap. It then goes to the tools
     * panel or replays the pending action.
     */
    private fun saveTabChangeWhenSwitchTab(isBottomSelectedView: Boolean, selectedActionType: ActionType?) {
        val index = tabsSelectedIndex
        if (index == 0 || index == 3) {
            // The pipette is removed and the crop overlay hidden before saving, so neither is
            // drawn into the saved bitmap.
            GlobalScope.launch(Dispatchers.Main) {
                val saveSettings = SaveSettings.Builder()
                    .setClearViewsEnabled(true)
                    .setTransparencyEnabled(true)
                    .build()
                mPhotoEditor.removePipetteView(null)
                mPhotoEditorView.source.isShowCropOverlay = false
                mPhotoEditorView.source.isShowCropLabel = false
                mPhotoEditor.saveAsBitmap(saveSettings, SaveBitmapForTabChangeListener(this@EditImageActivity, isBottomSelectedView, selectedActionType))
            }
        } else if (index == 2) {
            // croppedBitmap finishes asynchronously through onCropImageComplete, which this
            // registration routes back to this activity.
            mPhotoEditorView.source.setOnCropImageCompleteListener(this)
            mPhotoEditor.croppedBitmap()
            mPhotoEditorView.source.isShowCropOverlay = false
            mPhotoEditorView.source.isShowCropLabel = false
        } else if (index == 4) {
            mPhotoEditorView.source.isShowCropOverlay = false
            mPhotoEditorView.source.isShowCropLabel = false
            // Clearing the map means the next contrast drag starts from neutral values on top of
            // the promoted bitmap.
            contrastMap.clear()

            if (tempBitmap != null) {
                originalBitmap = tempBitmap
                mPhotoEditorView.source.setImageBitmap(originalBitmap)
            }
        }
        if (isBottomSelectedView) {
            switchTab(SelectedViewType.TOOLS.value)
        } else {
            // onActionClick runs with the pending action only when one was passed.
            selectedActionType?.let { onActionClick(selectedActionType) }
        }
    }

    /**
     * Ignores a null fragment or one that is already added, so a second tap cannot show the same
     * dialog twice.
     */
    private fun showBottomSheetDialogFragment(fragment: DialogFragment?) {
        if (fragment == null || fragment.isAdded) {
            return
        }
        fragment.show(this@EditImageActivity.supportFragmentManager, fragment.tag)
    }

    private fun showLoading(message: String) {
        ProgressDialogUtils.showDialog(this, message)
    }

    @SuppressLint("MissingPermission")
    private fun showSaveDialog() {
        AlertDialogUtils.showAlertWithMessage(this, 0,
            StringResourceIds.msg_save_image_without_exit,
            StringResourceIds.yes, StringResourceIds.cancel,
            DialogInterface.OnClickListener { _, _ ->
                finish()
            },
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }, true)
    }

    /**
     * The done button passes true, which commits without asking; action clicks go through a save
     * confirmation first.
     */
    private fun showSaveTabChangeWhenSwitchTabDialog(isBottomSelectedView: Boolean = false,selectedActionType: ActionType?) {
        if (isBottomSelectedView) {
            saveTabChangeWhenSwitchTab(isBottomSelectedView, selectedActionType)
        } else {
            AlertDialogUtils.showAlertWithMessage(this, 0,
                StringResourceIds.msg_save_image_before_crop, StringResourceIds.save,
                StringResourceIds.cancel,
                DialogInterface.OnClickListener { _, _ ->
                    mPhotoEditorView.clearColorFilter()
                    mPhotoEditor.removePipetteView(null)
                    // Saving when leaving for a crop also removes the live color filter and
                    // pipette first.
                    saveBitmapWenCrop(selectedActionType)
                },
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }, true)
        }
    }

    /**
     * Cross-fades from the current panel to the requested one over 300 ms. A request for the panel
     * already shown or already targeted is ignored, and a running switch is cancelled first.
     */
    private fun switchTab(newSelectedIndex: Int) {
        if (tabsSelectedIndex == newSelectedIndex || tabsNewSelectedIndex == newSelectedIndex) {
            return
        }
        if (tabsSelectionAnimator != null) {
            tabsSelectionAnimator?.cancel()
        }
        var fromView: View? = getBarView(tabsSelectedIndex)
        var toView = getBarView(newSelectedIndex)
        // The color picker always replaces the bottom bar, and NONE swaps them back, whatever
        // index is current.
        if (newSelectedIndex == SelectedViewType.COLOR_PICKER.value) {
            fromView = bottomBar
            toView = colorPickerPanelLayout
            tabsNewSelectedIndex = newSelectedIndex
        } else if (newSelectedIndex == SelectedViewType.NONE.value) {
            fromView = colorPickerPanelLayout
            toView = bottomBar
            // Closing the picker lands on index 0; newSelectedIndex stays NONE, so
            // onAnimationEnd promotes 0 to tabsSelectedIndex when it is still the target.
            tabsNewSelectedIndex = 0
        } else {
            tabsNewSelectedIndex = newSelectedIndex
        }
        // The update listener maps progress t to scale, offset and alpha.
        tabsSelectionAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
        if (newSelectedIndex == SelectedViewType.COLOR_PICKER.value || newSelectedIndex == SelectedViewType.NONE.value) {
            tabsSelectionAnimator!!.interpolator = CubicBezierInterpolator.EASE_OUT
        } else {
            tabsSelectionAnimator!!.interpolator = CubicBezierInterpolator.DEFAULT
        }
        tabsSelectionAnimator!!.addUpdateListener { animation ->
            tabsSelectionProgress = animation.animatedValue as Float
            cropContainer.invalidate()
            // The animator value is passed through the DEFAULT curve again before driving the
            // views.
            val t = CubicBezierInterpolator.DEFAULT.getInterpolation(tabsSelectionProgress)
            fromView?.let { view ->
                view.scaleX = 0.6f + (1f - t) * 0.4f
                view.scaleY = 0.6f + (1f - t) * 0.4f
                view.translationY = ProjectUtils.dp(16f) * min(t, 0.25f) / 0.25f
                view.alpha = 1f - min(t, 0.25f) / 0.25f
            }
            toView?.let { view ->
                view.scaleX = 0.6f + t * 0.4f
                view.scaleY = 0.6f + t * 0.4f
                view.translationY = -ProjectUtils.dp(16f).toFloat() * min(1f - t, 0.25f) / 0.25f
                view.alpha = 1f - min(1f - t, 0.25f) / 0.25f
            }
        }
        tabsSelectionAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                toView?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                fromView?.visibility = View.GONE
                // The index is promoted only when this animation still matches the pending target,
                // so a cancelled switch does not overwrite a newer one.
                if (tabsNewSelectedIndex == newSelectedIndex ||
                    (newSelectedIndex == SelectedViewType.NONE.value && tabsNewSelectedIndex == 0)) {
                    tabsSelectedIndex = tabsNewSelectedIndex
                    tabsNewSelectedIndex = -1
                }
            }
        })
        tabsSelectionAnimator!!.start()
    }

    /**
     * Captures the window's root view through its drawing cache; any Throwable is logged and
     * yields null.
     */
    private fun takeScreenshot(v: View): Bitmap? {
        return try {
            val view = window.decorView.rootView ?: v
            view.isDrawingCacheEnabled = true
            val screenshot = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false
            screenshot
        } catch (error: Throwable) {
            Log.i(TAG, "takeScreenshot  $error")
            null
        }
    }

    /**
     * Samples the pixel, then feeds it to the brush color, the tool icon and the pipette preview.
     */
    private fun updateColor(x: Int, y: Int) {
        val color = getPixelColor(x, y)
        changeBrushColor(color)
        mPhotoEditor.updatePipetteColor(color)
    }

    /**
     * Fades the view out over 500 ms; the listener handles what happens when the fade ends.
     */
    private fun viewGoneAnimator(view: View) {
        view.animate()
            .alpha(0.0f)
            .setDuration(500)
            .setListener(ViewGoneAnimatorListener(view))
    }

    private fun viewVisibleAnimator(view: View) {
        view.animate()
            .alpha(1f)
            .setDuration(100)
            .setListener(ViewVisibleAnimatorListener(view))
    }

    /**
     * A stored language code other than "default" sets that locale; otherwise the system locale's
     * language is applied, before the base context is attached.
     */
    override fun attachBaseContext(newBase: Context?) {
        val languageCode = ZangiConfigurationService.getString(Constants.LANGUAGE_CODE, "default") ?: ""
        val context = if (languageCode != "default") {
            SystemServiceManager.setLocale(newBase, languageCode)
        } else {
            val locale = Resources.getSystem().configuration.locale
            SystemServiceManager.setLocale(newBase, locale.language, locale)
        }
        super.attachBaseContext(context)
    }

    /**
     * Runs a bottom action: the pipette is removed first and the crop overlay hidden for every
     * action except CLOSE.
     */
    fun onActionClick(actionType: ActionType) {
        mPhotoEditor.removePipetteView(null)

        if (actionType != ActionType.CLOSE) {
            mPhotoEditorView.source.isShowCropOverlay = false
            mPhotoEditorView.source.isShowCropLabel = false
        }

        // Leaving the contrast panel with a baked bitmap shows that bitmap and drops the live
        // color filter, so the adjustment is not applied twice.
        if (tabsSelectedIndex == SelectedViewType.CONTRAST_CONTAINER.value && tempBitmap != null) {
            mPhotoEditorView.source.setImageBitmap(tempBitmap ?: originalBitmap)
            mPhotoEditorView.clearColorFilter()
        }

        when (actionType) {

            ActionType.CLOSE -> {
                onBackPressed()
            }

            //set brush mode active
            ActionType.DRAW -> {
                // Runs on the main dispatcher, which defers these steps until after this call
                // returns.
                GlobalScope.launch(Dispatchers.Main) {
                    mPhotoEditorView.saveFilterNotComplete()
                    mPhotoEditor.setBrushDrawingMode(true)
                    mPhotoEditor.setShape(mShapeBuilder)
                    changeBrushColor(mPhotoEditor.brushColor)
                    switchTab(SelectedViewType.TOOLS.value)
                    mEditingActionAdapter.updateIcon(0)
                    mEditingToolsAdapter.updateIcon(1)
                }
            }

            ActionType.TEXT -> {

                // The actions row and done button are hidden while the text dialog is open; onDone
                // shows the row again.
                mRvActions.visibility = View.GONE
                switchTab(SelectedViewType.TEXT.value)
                mPhotoEditor.setBrushDrawingMode(false)
                mEditingActionAdapter.updateIcon(1)
                doneBtn.visibility = View.GONE

                val textEditorDialogFragment: TextEditorDialogFragment =
                    TextEditorDialogFragment.show(this@EditImageActivity)

                textEditorDialogFragment
                    .setOnTextEditorListener(object : TextEditorDialogFragment.TextEditorListener {
                        override fun onDone(inputText: String, colorCode: Int, backgroundColorSpan: BackgroundColorSpan, textFontName: String, gravity: Int, textSize: Float) {
                            mRvActions.visibility = View.VISIBLE
                            switchTab(SelectedViewType.TOOLS.value)
                            // Empty input adds no text view.
                            if (!TextUtils.isEmpty(inputText)) {
                                val styleBuilder = TextStyleBuilder()
                                styleBuilder.withTextColor(colorCode)
                                styleBuilder.withTextSpan(backgroundColorSpan)
                                styleBuilder.withTextStyleByName(textFontName)
                                styleBuilder.withGravity(gravity)
                                styleBuilder.withTextSize(textSize)
                                mPhotoEditor.addText(inputText, styleBuilder)
                            }
                        }
                    })

            }

            ActionType.CROP -> {
                mPhotoEditorView.source.setOnSetCropOverlayMovedListener(this)
                mPhotoEditorView.source.setOnSetCropOverlayReleasedListener(this)
                mPhotoEditorView.source.isShowCropOverlay = true
                mPhotoEditorView.source.isShowCropLabel = true
                // An empty rectangle is assigned before the crop panel opens.
                mPhotoEditorView.source.cropRect = android.graphics.Rect()
                mPhotoEditor.setBrushDrawingMode(false)
                mEditingActionAdapter.updateIcon(2)
                switchTab(SelectedViewType.CROP_CONTAINER.value)
            }

            ActionType.FILTER -> {
                // The filter adapter is built in onCreate, possibly before the image has loaded,
                // so its bitmap is filled here on first use.
                if (mFilterViewAdapter?.originalBitmap == null) {
                    mFilterViewAdapter?.originalBitmap = originalBitmap
                    mFilterViewAdapter?.notifyDataSetChanged()
                }
                mPhotoEditor.setBrushDrawingMode(false)
                switchTab(SelectedViewType.FILTERS.value)
                mEditingActionAdapter.updateIcon(3)
            }

            ActionType.CONTRAST -> {
                GlobalScope.launch(Dispatchers.Main) {
                    mPhotoEditor.setBrushDrawingMode(false)
                    switchTab(SelectedViewType.CONTRAST_CONTAINER.value)
                    mEditingActionAdapter.updateIcon(4)
                }
            }

            ActionType.DONE -> {
                saveImageAndSend()
                mEditingActionAdapter.updateIcon(4)
            }

            else -> {}
        }

    }

    override fun onActionSelected(position: Int, actionType: ActionType) {
        // Any action other than CROP runs at once; CROP runs at once only when there is no unsaved
        // drawing, baked contrast or filter change, otherwise a save dialog comes first.
        if ((mPhotoEditor.isCacheEmpty() && tempBitmap == null && !isChangeFilter) || actionType != ActionType.CROP ) {
            mPhotoEditorView.source.clearAutoZoom()
            onActionClick(actionType)
            // CLOSE and DONE do not become the highlighted action.
            if (actionType != ActionType.CLOSE && actionType != ActionType.DONE) {
                mEditingActionAdapter.updateIcon(position)
            }
        } else {
            showSaveTabChangeWhenSwitchTabDialog(selectedActionType = actionType)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            CAMERA_REQUEST -> {
                // The camera result carries a bitmap in the "data" extra; a missing one makes the
                // cast yield null.
                val photo = data?.extras?.get("data") as Bitmap?
                mPhotoEditorView.source.setImageBitmap(photo)
            }

            PICK_REQUEST -> try {
                val uri = data?.data
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                Log.i("haaaaayk", "     " + bitmap.width + "     " + bitmap.height)
                mPhotoEditorView.source.setImageBitmap(bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            else -> {}
        }
    }

    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d(
            TAG, "onAddViewListener() called with: viewType = [" + viewType
                    + "], numberOfAddedViews = [" + numberOfAddedViews + "]"
        )
        // A new pipette starts by sampling the center of the pipette bitmap.
        if (viewType == ViewType.PIPETTE && pipetteBitmap != null) {
            updateColor(this.pipetteBitmap!!.width / 2, this.pipetteBitmap!!.height / 2)
        }
    }

    override fun onBackClickColorPicker() {
        switchTab(SelectedViewType.NONE.value)
    }

    /**
     * An open color picker is closed first; otherwise the screen closes directly only with no
     * unsaved drawing, contrast bake, filter change or visible crop overlay, and asks first in all
     * other cases.
     */
    override fun onBackPressed() {
        if (colorPickerPanelLayout.visibility == View.VISIBLE) {
            switchTab(SelectedViewType.NONE.value)
            return
        }
        if (mPhotoEditor.isCacheEmpty() && tempBitmap == null && !isChangeFilter
            && !mPhotoEditorView.source.isShowCropOverlay) {
            super.onBackPressed()
            overridePendingTransition(0, AnimationResources.fade_out)
        } else {
            showSaveDialog()
        }
    }

    @SuppressLint("NonConstantResourceId", "MissingPermission")
    override fun onClick(view: View) {
        when (view.id) {

            ResourceIds.clear_all -> {
                clearAllChages()
            }

            ResourceIds.done_btn -> {
                // In the crop panel, done first commits the crop, then returns to the tools panel
                // without saving the file.
                if (tabsSelectedIndex == SelectedViewType.CROP_CONTAINER.value)
                    showSaveTabChangeWhenSwitchTabDialog(true, null)
                else saveImageAndSend()
            }

            ResourceIds.close_button -> {
                onBackPressed()
            }

            ResourceIds.rotate_image -> {
                mPhotoEditor.rotateImage(90)
            }

            ResourceIds.change_orientation -> {
                mPhotoEditor.changeOrientationImage()
            }

            else -> {}
        }
    }

    /**
     * ShapeBuilder's with-methods are applied to the stored builder and the result is set on the
     * editor again; the opacity, type and size handlers below follow the same pattern.
     */
    fun onColorChanged(colorCode: Int) {
        mPhotoEditor.setShape(mShapeBuilder.withShapeColor(colorCode))
    }

    /**
     * Commits pending contrast work, hides the crop overlay and saves the composed image; the
     * listener receives the action to continue with.
     */
    private fun saveBitmapWenCrop(selectedActionType: ActionType?) {
        GlobalScope.launch(Dispatchers.Main) {
            val saveSettings = SaveSettings.Builder()
                .setClearViewsEnabled(true)
                .setTransparencyEnabled(true)
                .build()
            mPhotoEditorView.source.isShowCropOverlay = false
            mPhotoEditorView.source.isShowCropLabel = false
            contrastMap.clear()
            if (tempBitmap != null) {
                originalBitmap = tempBitmap
                mPhotoEditorView.source.setImageBitmap(originalBitmap)
            }
            mPhotoEditor.saveAsBitmap(saveSettings, SaveBitmapForCropListener(this@EditImageActivity, selectedActionType))
        }
    }

    /**
     * The loading dialog stays up until the save path dismisses it through hideLoading.
     */
    private fun saveImageAndSend() {
        val fileName = getUniqueImageName()
        if (isFromImageBrowser) {
            showLoading(getString(StringResourceIds.sending))
        } else {
            showLoading(getString(StringResourceIds.saving))
        }

        mSaveFileHelper.createFile(fileName, object: FileSaveHelper.OnFileCreateResult {
            override fun onFileCreateResult(created: Boolean, filePath: String?, error: String?, uri: Uri?) {
                lifecycleScope.launch {
                    // lifecycleScope ties the save to the activity, and a null URI is replaced
                    // with Uri.EMPTY.
                    saveEditedFileAndSend(created, filePath, uri ?: Uri.EMPTY)
                }
            }
        })
    }

    override fun onContrastSelected(contrastValue: String, contrastType: ContrastType) {
        contrastName.text = contrastValue
        currentContrastType = contrastType
        // Restores the stored position for the type, or the default 20; with isTouch false this
        // does not trigger a recompute.
        startPointSeekBar.progress = contrastMap[contrastType] ?: 20

        when(contrastType) {
            ContrastType.BRIGHTNESS -> {

            }

            ContrastType.EXPOSE ->  {

            }

            ContrastType.SATURATION -> {

            }

            ContrastType.SHADOW -> {

            }

            ContrastType.TINT -> {

            }

            ContrastType.TEMPERATURE -> {

            }

            ContrastType.HIGHLIGHTS -> {

            }

            else -> {}
        }
    }

    /**
     * Builds the layout, wires the views, then builds the editor and starts loading the chosen
     * gallery image asynchronously. Panels are configured last, and it ends in brush mode with
     * black.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        window.setStatusBarColor(Color.BLACK)
        rootView = EditImageActivityUI(this)
        setContentView(rootView)

        initViews()

        intent.extras?.let {
            destinationNumber = it.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY)
            itemPosition = it.getInt(ZangiFileGalleryActivity.ITEM_POSITION, 0)
            isFromImageBrowser = it.getBoolean(ZangiFileGalleryActivity.IS_FROM_IMAGE_BROWSER_PAGE, false)
        }

        // Pinch scaling of text defaults to true when the extra is absent.
        val pinchTextScalable = intent.getBooleanExtra(PINCH_TEXT_SCALABLE_INTENT_KEY, true)

        mPhotoEditor = PhotoEditor.Builder(this, mPhotoEditorView)
            .setPinchTextScalable(pinchTextScalable)
            .build() // build photo editor sdk


        if (GallerySelectedManager.gallerySelectedArray.isNotEmpty()) {
            // An itemPosition outside the selection list throws here.
            val mediaItem = GallerySelectedManager.gallerySelectedArray[itemPosition]
            val photoEntry = mediaItem.galleryObject as PhotoEntry

            // A non-empty edited path is preferred; either path is asserted non-null.
            imagePath = if (TextUtils.isEmpty(
                    photoEntry.editedPath
                )
            ) photoEntry.path!! else photoEntry.editedPath!!

            // The bitmap arrives later through the callback, which hands it to handleBitmap.
            mPhotoEditor.getImageBitmapByPath(
                imagePath, HandleBitmapFunction(this@EditImageActivity)
            )
        }




        //Set Tools Recyclerview
        val tools = NonScrollableGridLayoutManager(this, 6)
        mRvTools.layoutManager = tools
        mRvTools.adapter = mEditingToolsAdapter

        //Set Contrast Recyclerview
        val contrast = NonScrollableGridLayoutManager(this, 7)
        mRvContrast.layoutManager = contrast
        mRvContrast.adapter = mEditingContrastAdapter

        //Set Actions Recyclerview
        val actions = NonScrollableGridLayoutManager(this, 5)
        mRvActions.layoutManager = actions
        mRvActions.adapter = mEditingActionAdapter

        //Set Filter View
        LinearLayoutManager(this@EditImageActivity, LinearLayoutManager.HORIZONTAL, true)

        val filters = GridLayoutManager(
            this@EditImageActivity,
            1, LinearLayoutManager.HORIZONTAL, false
        )
        mRvFilters.layoutManager = filters

        // originalBitmap may still be null here because loading is asynchronous; the FILTER action
        // fills it in later.
        mFilterViewAdapter = FilterViewAdapter(originalBitmap, this@EditImageActivity)

        mRvFilters.adapter = mFilterViewAdapter

        mPhotoEditor.setOnPhotoEditorListener(this)

        //Shape
        mShapeBuilder = ShapeBuilder()
        mPhotoEditor.setShape(mShapeBuilder)
        mPhotoEditorView.source.isShowCropOverlay = false
        mPhotoEditorView.source.isShowCropLabel = false

        mSaveFileHelper = FileSaveHelper(this)

        mPhotoEditor.setBrushDrawingMode(true)
        changeBrushColor(Color.BLACK)
    }

    /**
     * Makes the cropped bitmap the working image, clears the horizontal flip, and resizes the
     * drawing layer to match.
     */
    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        originalBitmap = result.bitmap
        view.isFlippedHorizontally = false
        view.setImageBitmapNotInitCropView(originalBitmap)
        mPhotoEditorView.mImageFilterView.setSourceBitmap(originalBitmap)

        val cropRect = view.cropViewRectF ?: RectF()
        rectC = result.cropRect
        val currentCrop = Rect()
        currentCrop.top = cropRect.top.toInt()
        currentCrop.left = cropRect.left.toInt()
        currentCrop.bottom = cropRect.bottom.toInt()
        currentCrop.right = cropRect.right.toInt()

        val drawingView = mPhotoEditorView.drawingView
        var size = drawingView.getLayoutParams() as RelativeLayout.LayoutParams

        // The drawing layer is never smaller than the bitmap: a crop rectangle 300 px wide on a
        // 800 px wide bitmap gives width 800.
        var width = currentCrop.right - currentCrop.left
        var height = currentCrop.bottom - currentCrop.top

        if (width < originalBitmap?.width ?: 0) {
            width = (originalBitmap?.width ?: 0)
        }
        if (height < originalBitmap?.height ?: 0) {
            height = (originalBitmap?.height ?: 0)
        }

        size.width = width 
        size.height = height
        drawingView.setLayoutParams(size)
    }

    override fun onCropOverlayMoved(rect: Rect?) {
    }

    override fun onCropOverlayReleased(rect: Rect?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the color of the shape and the tool icon when the screen is destroyed.
        changeBrushColor(Color.BLACK)
    }

    /**
     * Opens the text dialog prefilled with the tapped text's current style and replaces that
     * view's content on done; unlike the add path, empty text is passed on too.
     */
    override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int,
        textFontName: String?, backgroundColorSpan: BackgroundColorSpan?, gravity: Int, textSize: Float) {

        mRvActions.visibility = View.GONE
        switchTab(SelectedViewType.TEXT.value)
        mPhotoEditor.setBrushDrawingMode(false)
        mEditingActionAdapter.updateIcon(1)
        doneBtn.visibility = View.GONE

        val textEditorDialogFragment =
            TextEditorDialogFragment.show(this@EditImageActivity, text, colorCode, backgroundColorSpan, textFontName, gravity, textSize)

        textEditorDialogFragment
            .setOnTextEditorListener(object : TextEditorDialogFragment.TextEditorListener {
                override fun onDone(inputText: String, colorCode: Int, backgroundColorSpan: BackgroundColorSpan,
                                    textFontName: String, gravity: Int, textSize: Float) {
                    mRvActions.visibility = View.VISIBLE
                    switchTab(SelectedViewType.TOOLS.value)
                    val styleBuilder = TextStyleBuilder()
                    // The builder's values are cleared before the new style is applied, so it
                    // holds only the styles set here.
                    styleBuilder.values.clear()
                    styleBuilder.withTextColor(colorCode)
                    styleBuilder.withTextSpan(backgroundColorSpan)
                    styleBuilder.withTextStyleByName(textFontName)
                    styleBuilder.withGravity(gravity)
                    styleBuilder.withTextSize(textSize)
                    mPhotoEditor.editText(rootView, inputText, styleBuilder)
                }
            })
    }

    override fun onFilterSelected(photoFilter: PhotoFilter) {
        isChangeFilter = true
        // Choosing NONE first restores the source bitmap to originalBitmap, so the filter is
        // applied to the unfiltered image.
        if (PhotoFilter.NONE == photoFilter) {
            mPhotoEditor.setSourceBitmap(originalBitmap)
        }
        mPhotoEditor.setFilterEffect(photoFilter)
    }

    override fun onItemClick(model: ColorPickerPanelModel) {
        // The model holds a color resource, which is resolved to a color value here.
        val color = ContextCompat.getColor(this, model.color)
        changeBrushColor(color)

        mEditingToolsAdapter.updateIcon(1)

        mPhotoEditor.setBrushDrawingMode(true)
        switchTab(SelectedViewType.NONE.value)
    }

    /**
     * Dragging a pipette or a text view hides the bottom bar; the pipette drag also samples the
     * color under it.
     */
    override fun onMoveViewChangeListener(x: Int, y: Int, viewType: ViewType) {
        if (viewType == ViewType.PIPETTE) {
            updateColor(x, y)
            viewGoneAnimator(bottomBar)
        } else if (viewType == ViewType.TEXT) {
            viewGoneAnimator(bottomBar)
        }
    }

    fun onOpacityChanged(opacity: Int) {
        mPhotoEditor.setShape(mShapeBuilder.withShapeOpacity(opacity))
    }

    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d(
            TAG, "onRemoveViewListener() called with: viewType = [" + viewType
                    + "], numberOfAddedViews = [" + numberOfAddedViews + "]"
        )
    }

    fun onShapePicked(shapeType: ShapeType) {
        mPhotoEditor.setShape(mShapeBuilder.withShapeType(shapeType))
    }

    fun onShapeSizeChanged(shapeSize: Int) {
        mPhotoEditor.setShape(mShapeBuilder.withShapeSize(shapeSize.toFloat()))
    }

    override fun onStartViewChangeListener(viewType: ViewType) {
        // The helper box stays for text and pipette views and is cleared for all others.
        if (viewType != ViewType.TEXT && viewType != ViewType.PIPETTE) {
            mPhotoEditor.clearHelperBox()
        }
        Log.d(
            TAG,
            "onStartViewChangeListener() called with: viewType = [$viewType]"
        )
    }

    override fun onStopViewChangeListener(rootView: View?, viewType: ViewType) {
        Log.d(
            TAG,
            "onStopViewChangeListener() called with: viewType = [$viewType]"
        )

        // Ending a pipette drag shows the bar, removes the pipette, and goes back to brush mode
        // with the sampled color.
        if (viewType == ViewType.PIPETTE && rootView != null) {
            viewVisibleAnimator(bottomBar)
            mPhotoEditor.removePipetteView(rootView)
            mEditingToolsAdapter.updateIcon(1)
            mPhotoEditor.setBrushDrawingMode(true)
        } else if (viewType == ViewType.TEXT) {
            viewVisibleAnimator(bottomBar)
        }
    }

    //**************** Adapter and Listeners region ****************//

    override fun onToolSelected(toolType: ToolType) {
        // Each tool first removes any pipette, so at most one is on screen.
        mPhotoEditor.removePipetteView(null)
        when (toolType) {
            ToolType.BRUSH -> {
                mPhotoEditor.clearHelperBox()
                mPhotoEditor.setBrushDrawingMode(true)
            }

            ToolType.COLOR -> {
                switchTab(SelectedViewType.COLOR_PICKER.value)
            }

            ToolType.ERASER -> {
                mPhotoEditor.clearHelperBox()
                mPhotoEditor.brushEraser()
            }

            ToolType.PIPETTE -> {
                // The screenshot becomes the sampling source so colors come from what is on
                // screen; if it fails, originalBitmap is used.
                lifecycleScope.launch {
                    val view = rootView
                    val screenshot: Bitmap? = takeScreenshot(view)
                    pipetteBitmap = screenshot ?: originalBitmap
                    mPhotoEditor.setBrushDrawingMode(false)
                    mPhotoEditor.addPipette()
                    colorPickerPanelLayout.unSelectedColor()
                }
            }

            ToolType.UNDO -> {
                mPhotoEditor.clearHelperBox()
                mPhotoEditor.undo()
            }

            ToolType.REUNDO -> {
                mPhotoEditor.clearHelperBox()
                mPhotoEditor.redo()
            }

            ToolType.SHAPE -> {
                mPhotoEditor.setBrushDrawingMode(true)
                // A fresh ShapeBuilder resets size, opacity and type before black is applied.
                mShapeBuilder = ShapeBuilder()
                mPhotoEditor.setShape(mShapeBuilder)
                changeBrushColor(Color.BLACK)
            }
            else -> {}
        }
    }

    override fun onTouchSourceImage(event: MotionEvent) {
        Log.d(
            TAG,
            "onTouchView() called with: event = [$event]"
        )
    }

    override fun pluseBtnClickColorPicker() {
        mColorPaletteSeekBar.visibility = View.VISIBLE
        mEditingToolsAdapter.updateIcon(1)
        mPhotoEditor.setBrushDrawingMode(true)
    }

    override fun setColorChange(color: Int) {
        colorPickerPanelLayout.unSelectedColor()
        changeBrushColor(color)
    }

    override fun setStrokeWidthChange(strokeWidth: Int) {
    }

    companion object {
        const val ACTION_NEXTGEN_EDIT = "action_nextgen_edit"
        private const val TAG = "EditImageActivity"
        private const val CAMERA_REQUEST = 52
        private const val PICK_REQUEST = 53

        const val PINCH_TEXT_SCALABLE_INTENT_KEY = "PINCH_TEXT_SCALABLE"
        const val FILE_PROVIDER_AUTHORITY = "com.zalrebex.project.screens.photoediting.fileprovider"

        /**
         * Builds a name from the edit prefix and the current time in milliseconds: a 13-digit
         * value keeps characters 3 through 11, dropping the first three and the last digit.
         */
        private fun getUniqueImageName(): String {
            val cl = System.currentTimeMillis().toString()
            return ZangiImageEditActivity.ZANGI_EDIT + cl.substring(3, cl.length - 1) + ".jpg"
        }
    }
}
