package com.zalrebex.project.screens.contacts

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list without predictive item animations ("Npa"), for a list whose adapter is
 * refreshed with notifyDataSetChanged from background filtering: RecyclerView's predictive pass
 * can otherwise see stale positions ("Inconsistency detected") while the data changes under it.
 */
class NpaLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
