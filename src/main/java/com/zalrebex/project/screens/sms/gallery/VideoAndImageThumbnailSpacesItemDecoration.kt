/*
 * Adds spacing around grid thumbnails in a cycle of three based on layout position. Positions 0,
 * 3, 6 and so on fall into case 1 and get space on the left, right and bottom; all other positions
 * get bottom space only. For position 4, (4 + 1) % 3 is 2, so it gets bottom space only.
 */
package com.zalrebex.project.screens.sms.gallery

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VideoAndImageThumbnailSpacesItemDecoration(private val space: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        when ((parent.getChildLayoutPosition(view) + 1) % 3) {
            0 -> {
                outRect.left = 0
                outRect.top = 0
                outRect.right = 0
                outRect.bottom = space
            }

            1 -> {
                outRect.left = space
                outRect.top = 0
                outRect.right = space
                outRect.bottom = space
            }

            2 -> {
                outRect.left = 0
                outRect.top = 0
                outRect.right = 0
                outRect.bottom = space
            }
        }
    }
}
