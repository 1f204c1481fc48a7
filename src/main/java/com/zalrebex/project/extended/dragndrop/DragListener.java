/*
 * Receives a row drag's start, its pointer movements over the list, and its stop.
 */
package com.zalrebex.project.extended.dragndrop;

import android.view.View;
import android.widget.ListView;

public interface DragListener {

	void onDrag(int x, int y, ListView listView);

	void onStartDrag(View itemView);

	void onStopDrag(View itemView);
}
