package com.zalrebex.project.screens.sms.gallery

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.zalrebex.project.R
import com.zalrebex.project.core.getDp
import com.zalrebex.project.databinding.ActivityZangiImageEditBinding
import com.zalrebex.project.screens.sms.gallery.imageedit.ColorPaletteSeekBar
import com.zalrebex.project.screens.sms.gallery.imageedit.ImageEditViewPager
import java.lang.ref.WeakReference

/**
 * The views of the image edit screen (layout activity_zangi_image_edit) plus the bottom bar with
 * the confirm (send) button. Taps on the buttons go to the delegate by view id.
 */
class ImageEditActivityUi(context: Context) : FrameLayout(context) {

    interface ImageEditActivityUiDelegate {
        fun clickFunctionality(id: Int)
    }

    var delegate: WeakReference<ImageEditActivityUiDelegate>? = null

    private val binding = ActivityZangiImageEditBinding.inflate(LayoutInflater.from(context), this, true)

    val mViewPager: ImageEditViewPager get() = binding.viewPager
    val mRecyclerView: RecyclerView get() = binding.recyclerView
    val galleryButton: ImageView get() = binding.galleryButton
    val rotateImageBtn: ImageView get() = binding.rotateBtn
    val mStrokeWidthShow: ImageView get() = binding.strokeWidthShow
    val mStrokeWidthSeekBar: SeekBar get() = binding.strokeWidthSeekbar
    val mColorPaletteSeekBar: ColorPaletteSeekBar get() = binding.seekbarFont
    /** Colour and stroke tools shown while drawing. */
    val mDrawButtonsMenu: RelativeLayout get() = binding.drawButtonsMenu
    /** Done / cancel shown while cropping. */
    val drawButtonsMenu: RelativeLayout get() = binding.cropButtonsMenu

    /** The bar under the pictures with the confirm button that sends them. */
    val bottomBar = FrameLayout(context)
    val tvConfirm = TextView(context)

    init {
        tvConfirm.id = R.id.bottom_bar_confirm
        tvConfirm.setText(StringResourceIds.send)
        tvConfirm.setTextColor(Color.WHITE)
        tvConfirm.gravity = Gravity.CENTER
        tvConfirm.setPadding(getDp(16), 0, getDp(16), 0)
        bottomBar.setBackgroundColor(Color.parseColor("#80000000"))
        bottomBar.addView(tvConfirm, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, getDp(52), Gravity.BOTTOM))

        val click = OnClickListener { view: View -> delegate?.get()?.clickFunctionality(view.id) }
        tvConfirm.setOnClickListener(click)
        binding.doneDrawBtn.setOnClickListener(click)
        binding.cancelDrawBtn.setOnClickListener(click)
        binding.rotateBtn.setOnClickListener(click)
        binding.confirmBtn.setOnClickListener(click)
        binding.cancelCropBtn.setOnClickListener(click)
        binding.sendButton.setOnClickListener(click)
    }
}
