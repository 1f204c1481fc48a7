/*
 * Callback types that hand a clicked or long-clicked view and its position to a listener.
 */
package com.zalrebex.project.adapter;

import android.view.View;

public interface RecyclerViewListener {
	@FunctionalInterface
	interface OnItemClickListener {
		void OnItemClick(View v, int position);
	}

	@FunctionalInterface
	interface OnItemLongClickListener {
		void OnItemLongClick(View v, int position);
	}
}
