/*
 * Bundles what a drop needs to know about a drag: the dragged row view, its DragItem and the list
 * it came from, so the receiving listener can remove the item from that list.
 */
package com.zalrebex.project.extended.dragview;

import android.view.View;

import java.util.List;

public class PassObject {
	
	View view;
	DragItem item;
	List<DragItem> srcList;
	
	
	public PassObject(View view, DragItem item, List<DragItem> srcList) {
		this.view = view;
		this.item = item;
		this.srcList = srcList;
	}


	public DragItem getItem() {
		return item;
	}


	public List<DragItem> getSrcList() {
		return srcList;
	}


	public View getView() {
		return view;
	}


	public void setItem(DragItem item) {
		this.item = item;
	}


	public void setSrcList(List<DragItem> srcList) {
		this.srcList = srcList;
	}


	public void setView(View view) {
		this.view = view;
	}
	
	
		
	

}
