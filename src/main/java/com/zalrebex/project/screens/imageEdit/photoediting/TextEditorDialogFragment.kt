package com.zalrebex.project.screens.imageEdit.photoediting

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.ChangeFontAdapter
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.ColorPickerPanelAdapterDelegate
import com.zalrebex.project.screens.imageEdit.photoediting.models.ColorPickerPanelModel
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.BackgroundColorSpan
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PaintTypeface
import com.zalrebex.project.screens.imageEdit.photoediting.views.ColorPickerPanelLayout
import com.zalrebex.project.screens.imageEdit.photoediting.views.PaintWeightChooserView
import com.zalrebex.project.screens.imageEdit.photoediting.views.TextEditDialogUI
import java.lang.ref.WeakReference

/**
 * The full-screen text editor of the photo editor (TextEditDialogUI): the text, its colour from
 * the colour panel, alignment (start, centre, end), a background behind the letters, the font and
 * the size (the side slider, in pixels). Done hands them to the TextEditorListener and closes.
 */
class TextEditorDialogFragment : DialogFragment(), ColorPickerPanelAdapterDelegate {

    interface TextEditorListener {
        fun onDone(inputText: String, colorCode: Int, backgroundColorSpan: BackgroundColorSpan, textFontName: String, gravity: Int, textSize: Float)
    }

    private var listener: TextEditorListener? = null
    private lateinit var editText: EditText
    private lateinit var colorPanel: ColorPickerPanelLayout
    private lateinit var fontName: TextView
    private lateinit var fontList: RecyclerView

    private var colorCode = Color.WHITE
    private var gravity = Gravity.START
    private var hasBackground = false
    private var textFontName = DEFAULT_FONT
    private var textSize = 0f

    fun setOnTextEditorListener(listener: TextEditorListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(ALPHA_BLACK))
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextEditDialogUI(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        editText = ViewCompat.requireViewById(view, ResourceIds.add_text_edit_text)
        colorPanel = ViewCompat.requireViewById(view, ResourceIds.color_picker_view)
        fontName = ViewCompat.requireViewById(view, ResourceIds.change_font_text_view)
        fontList = ViewCompat.requireViewById(view, ResourceIds.change_font_recyclerview)
        val sizeChooser = ViewCompat.requireViewById<PaintWeightChooserView>(view, ResourceIds.brush_size)

        editText.setText(args.getString(EXTRA_INPUT_TEXT, ""))
        editText.setSelection(editText.text.length)
        colorCode = args.getInt(EXTRA_COLOR_CODE, Color.WHITE)
        gravity = args.getInt(EXTRA_GRAVITY, Gravity.START)
        hasBackground = args.getBoolean(EXTRA_HAS_BACKGROUND, false)
        textFontName = args.getString(EXTRA_FONT_NAME) ?: DEFAULT_FONT
        textSize = args.getFloat(EXTRA_TEXT_SIZE, editText.textSize)

        sizeChooser.setValueOverride(object : PaintWeightChooserView.ValueOverride {
            override fun get(): Float = textSize

            override fun set(value: Float) {
                textSize = value
                applyStyle()
            }
        })

        colorPanel.setInitDelegate(WeakReference(this))
        ViewCompat.requireViewById<ImageView>(view, ResourceIds.color_indicator_drawable).setOnClickListener {
            colorPanel.visibility = if (colorPanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        val alignment = ViewCompat.requireViewById<ImageView>(view, ResourceIds.edit_text_aligment)
        alignment.setOnClickListener {
            gravity = when (gravity) {
                Gravity.START -> Gravity.CENTER
                Gravity.CENTER -> Gravity.END
                else -> Gravity.START
            }
            applyStyle()
        }
        ViewCompat.requireViewById<ImageView>(view, ResourceIds.edit_text_background).setOnClickListener {
            hasBackground = !hasBackground
            applyStyle()
        }

        val fontAdapter = ChangeFontAdapter(requireContext())
        fontAdapter.setOnChangeFontClickListener(object : ChangeFontAdapter.OnChangeFontClickListener {
            override fun onChangeFontClickListener(name: String, paintTypeface: PaintTypeface?) {
                textFontName = name
                fontList.visibility = View.GONE
                applyStyle()
            }
        })
        fontList.layoutManager = LinearLayoutManager(requireContext())
        fontList.adapter = fontAdapter
        fontName.setOnClickListener {
            fontList.visibility = if (fontList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        ViewCompat.requireViewById<TextView>(view, ResourceIds.add_text_done_tv).setOnClickListener {
            listener?.onDone(editText.text.toString(), colorCode, backgroundSpan(), textFontName, gravity, textSize)
            dismiss()
        }
        applyStyle()
        editText.requestFocus()
    }

    /** The chosen colour behind the letters, or none. */
    private fun backgroundSpan(): BackgroundColorSpan =
        BackgroundColorSpan(if (hasBackground) colorCode else Color.TRANSPARENT)

    private fun applyStyle() {
        editText.gravity = gravity or Gravity.CENTER_VERTICAL
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        editText.typeface = PaintTypeface.find(textFontName)?.typeface
        editText.setTextColor(if (hasBackground) contrastingColor(colorCode) else colorCode)
        editText.setBackgroundColor(if (hasBackground) colorCode else Color.TRANSPARENT)
        fontName.text = textFontName
    }

    /** With a background on, the letters are black or white, whichever reads on it. */
    private fun contrastingColor(color: Int): Int {
        val luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)
        return if (luminance > 160) Color.BLACK else Color.WHITE
    }

    override fun onBackClickColorPicker() {
        colorPanel.visibility = View.GONE
    }

    override fun onItemClick(colorPickerPanelModel: ColorPickerPanelModel) {
        colorCode = ContextCompat.getColor(requireContext(), colorPickerPanelModel.color)
        view?.let { ViewCompat.requireViewById<ImageView>(it, ResourceIds.color_indicator_drawable).background?.setTint(colorCode) }
        applyStyle()
    }

    override fun pluseBtnClickColorPicker() {
        colorPanel.visibility = View.GONE
    }

    companion object {
        const val TAG = "TextEditorDialogFragment"
        private const val EXTRA_INPUT_TEXT = "extra_input_text"
        private const val EXTRA_COLOR_CODE = "extra_color_code"
        private const val EXTRA_HAS_BACKGROUND = "extra_has_background"
        private const val EXTRA_FONT_NAME = "extra_font_name"
        private const val EXTRA_GRAVITY = "extra_gravity"
        private const val EXTRA_TEXT_SIZE = "extra_text_size"
        private const val DEFAULT_FONT = "Serif"
        private const val ALPHA_BLACK = 0x99000000.toInt()

        /** Opens the editor empty, in white. */
        fun show(activity: AppCompatActivity): TextEditorDialogFragment =
            show(activity, "", Color.WHITE, null, null, Gravity.START, 0f)

        /** Opens the editor on an existing label's text and style. */
        fun show(
            activity: AppCompatActivity,
            inputText: String,
            colorCode: Int,
            backgroundColorSpan: BackgroundColorSpan?,
            textFontName: String?,
            gravity: Int,
            textSize: Float,
        ): TextEditorDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_INPUT_TEXT, inputText)
            args.putInt(EXTRA_COLOR_CODE, colorCode)
            args.putBoolean(EXTRA_HAS_BACKGROUND, backgroundColorSpan != null && backgroundColorSpan.backgroundColor != Color.TRANSPARENT)
            args.putString(EXTRA_FONT_NAME, textFontName)
            args.putInt(EXTRA_GRAVITY, gravity)
            if (textSize > 0f) {
                args.putFloat(EXTRA_TEXT_SIZE, textSize)
            }
            val fragment = TextEditorDialogFragment()
            fragment.arguments = args
            fragment.show(activity.supportFragmentManager, TAG)
            return fragment
        }
    }
}
