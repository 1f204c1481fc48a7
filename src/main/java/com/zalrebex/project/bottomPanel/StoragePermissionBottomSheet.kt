package com.zalrebex.project.bottomPanel

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.managers.CheckStoragePermissionManager

/**
 * Sheet behind the "Manage" button of the limited-gallery banner: pick more photos and videos
 * (asks the system again) or open the app's settings page to allow all. Either way the flag in
 * CheckStoragePermissionManager is raised, so the gallery reloads its list when it comes back.
 */
class StoragePermissionBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(0, getDp(8), 0, getDp(8))
        layout.addView(createRow(StringResourceIds.select_more_photos) { selectMorePhotos() })
        layout.addView(createRow(StringResourceIds.go_to_settings) { openSettings() })
        return layout
    }

    private fun createRow(textRes: Int, onClick: () -> Unit): TextView {
        val row = TextView(requireContext())
        row.setText(textRes)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        row.setTextColor(ContextCompat.getColor(requireContext(), ColorResources.color_black))
        row.setPadding(getDp(20), 0, getDp(20), 0)
        row.setDefaultSelectableBackground()
        row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(52))
        row.setOnClickListener {
            onClick()
            dismiss()
        }
        return row
    }

    private fun selectMorePhotos() {
        val activity = activity ?: return
        CheckStoragePermissionManager.INSTANCE.setStoragePermissionBottomSheetShow(true)
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        } else {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        }
        activity.requestPermissions(permissions, REQUEST_CODE)
    }

    private fun openSettings() {
        CheckStoragePermissionManager.INSTANCE.setStoragePermissionBottomSheetShow(true)
        CheckStoragePermissionManager.INSTANCE.gotToSettings(context)
    }

    companion object {
        const val REQUEST_CODE = 1021
    }
}
