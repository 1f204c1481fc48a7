/*
 * Builds one page view entirely in code with three children. The first is a vertical list. The
 * second is a full-size overlay with a centered ZProgressBar. The third is a no-data panel with a
 * large title above smaller text. The panel starts GONE and the overlay visible. The public fields
 * expose each part so its texts, adapter and visibility can be set from outside.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.ResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.utils.ZProgressBar
import com.intuit.sdp.R.dimen as SdpDimens

class PaindAndCreditPageView : RelativeLayout {

    lateinit var progressLayout: FrameLayout;
    lateinit var progressBar: ZProgressBar;
    lateinit var recyclearView: RecyclerView;
    lateinit var noDataLayout: RelativeLayout
    lateinit var noDataTextTitle: TextView
    lateinit var noDataTex: TextView

    constructor(context: Context) : super(context) {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Order matters for drawing: later children of a RelativeLayout are drawn on top, so the
        // list lies beneath the progress overlay, which lies beneath the no-data panel.
        createRecyclerarView();
        createProgressLayout();
        createNoDataLayout();
    }

    private fun createNoDataLayout() {
        // These sizes come from sdp dimensions, which scale with screen size: the title sits
        // 145sdp below the panel's top and the text 20sdp below the title.
        val topMargin = context.resources.getDimension(SdpDimens._145sdp).toInt()
        val textTopMargin = context.resources.getDimension(SdpDimens._20sdp).toInt()
        noDataLayout = RelativeLayout(context)
        var noDataLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noDataLayoutParams.addRule(CENTER_HORIZONTAL)
        noDataLayout.layoutParams = noDataLayoutParams
        // Starts hidden; while GONE it takes no space and is not drawn over the list.
        noDataLayout.visibility = GONE
        createNoDataTextTitle(topMargin);
        createNoDataText(textTopMargin);
        addView(noDataLayout);
    }

    private fun createNoDataText(topMargin: Int) {
        noDataTex = TextView(context)
        var noDataTextLayoutparams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            );
        noDataTextLayoutparams.topMargin = topMargin
        noDataTextLayoutparams.addRule(CENTER_HORIZONTAL)
        noDataTextLayoutparams.leftMargin = getDp(40)
        noDataTextLayoutparams.rightMargin = getDp(40)
        // The text is placed by the title's id, not by add order, so this rule holds only while
        // the title keeps ResourceIds.paind_and_call_no_data_title_id.
        noDataTextLayoutparams.addRule(
            BELOW,
            ResourceIds.paind_and_call_no_data_title_id.toInt()
        )
        noDataTex.layoutParams = noDataTextLayoutparams
        noDataTex.gravity = Gravity.CENTER
        noDataTex.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black_text_color
            )
        )
        // TextView.textSize is in scaled pixels, so this 14 and the title's 30 follow the user's
        // font scale.
        noDataTex.textSize = 14f
        noDataLayout.addView(noDataTex);
    }

    private fun createNoDataTextTitle(topMargin: Int) {
        noDataTextTitle = TextView(context)
        noDataTextTitle.id = ResourceIds.paind_and_call_no_data_title_id
        var noDataTextTitleLayoutparams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            );
        noDataTextTitleLayoutparams.topMargin = topMargin
        noDataTextTitleLayoutparams.addRule(CENTER_HORIZONTAL)
        noDataTextTitle.layoutParams = noDataTextTitleLayoutparams
        noDataTextTitle.gravity = Gravity.CENTER
        noDataTextTitle.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black_text_color
            )
        )
        noDataTextTitle.textSize = 30f
        noDataLayout.addView(noDataTextTitle);
    }

    private fun createProgressBar() {
        progressBar = ZProgressBar(context)
        val progressBarLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        progressBarLayoutParams.gravity = Gravity.CENTER
        progressBar.layoutParams = progressBarLayoutParams
        // Gravity.CENTER on FrameLayout params centers the bar inside the full-size overlay.
        progressLayout.addView(progressBar)
    }

    private fun createProgressLayout() {
        progressLayout = FrameLayout(context)
        var progressLayoutParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            );
        progressLayout.layoutParams = progressLayoutParams;
        // createProgressBar adds the bar into progressLayout, so it can only run after
        // progressLayout is assigned above; called earlier, the lateinit read would throw.
        createProgressBar();
        addView(progressLayout);
    }

    private fun createRecyclerarView() {
        recyclearView = RecyclerView(context)
        var recycleViewLayoutParam: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        recyclearView.layoutParams = recycleViewLayoutParam;

        // A LinearLayoutManager built from only a context lays items out vertically; no adapter is
        // attached here, so the list shows nothing until one is set on recyclearView.
        val layoutManager = LinearLayoutManager(context);
        recyclearView.layoutManager = layoutManager

        addView(recyclearView);
    }
}
