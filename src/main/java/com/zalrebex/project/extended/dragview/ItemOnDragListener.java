/*
 * Handles drag events on one list row, which is identified by the DragItem it is bound to.
 * Entering the row tints it and leaving restores it. A drop reads the PassObject from the local
 * state and moves the dragged item from its source list to this row's index in the target list. It
 * then refreshes both adapters and saves each bucket in the target list. The parents of both the
 * dragged view and this row must be ListViews backed by StickerSettingsListAdapter, or the casts
 * fail.
 */
package com.zalrebex.project.extended.dragview;

import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.screens.stikers.StickerSettingsListAdapter;

import java.util.List;

public class ItemOnDragListener implements View.OnDragListener {

	int resumeColor;
	DragItem me;

	public ItemOnDragListener(DragItem me) {
		// The colour restored whenever the highlight is cleared. It is read once from the
		// application context.
		resumeColor = MainApplication.Companion.getMainContext().getResources().getColor(android.R.color.background_light);
		this.me = me;
	}

	private boolean removeItemToList(List<DragItem> list, DragItem item) {

		return list.remove(item);

	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		int action = event.getAction();
		switch (action) {
		case DragEvent.ACTION_DRAG_ENTERED:
			v.setBackgroundColor(0x30000000);
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			v.setBackgroundColor(resumeColor);
			break;
		case DragEvent.ACTION_DROP:
			PassObject dragObject = (PassObject) event.getLocalState();
			View dragView = dragObject.view;
			DragItem dragItem = dragObject.item;
			List<DragItem> sourceList = dragObject.srcList;

			ListView oldParent = (ListView) dragView.getParent();
			StickerSettingsListAdapter oldAdapter = (StickerSettingsListAdapter) oldParent
					.getAdapter();

			ListView newParent = (ListView) v.getParent();
			StickerSettingsListAdapter newAdapter = (StickerSettingsListAdapter) newParent
					.getAdapter();

			List<DragItem> targetList = newAdapter.getList();
			// Both indexes are taken before the removal, so targetPosition is this row's index in
			// the list as it stood before the move.
			int sourcPosition = sourceList.indexOf(dragItem);
			int targetPosition = targetList.indexOf(me);

			if (sourceList != targetList || sourcPosition != targetPosition) {
				if(removeItemToList(sourceList, dragItem)){
					targetList.add(targetPosition, dragItem);
				} 
				oldAdapter.notifyDataSetChanged();
				newAdapter.notifyDataSetChanged();

			}
			
			// persist every bucket of the target list so the new order is saved
			for (int i = 0; i < targetList.size(); i++) {
				Bucket bucket = ZangiStickerServiceImpl.getInstance().getBucketByKey(targetList.get(i).getBucketId());
				ZangiStickerServiceImpl.getInstance().saveBucketWithAllData(bucket);
			}

			v.setBackgroundColor(resumeColor);
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			v.setBackgroundColor(resumeColor);
			
			break;
		default:
			break;
		}
		return true;
	}
}
