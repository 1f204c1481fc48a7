/*
 * Declares drawing callbacks: start and stop events that carry no data, and add and remove events
 * that each carry the affected DrawingView.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools;

public interface BrushViewChangeListener {
    void onStartDrawing();

    void onStopDrawing();

    void onViewAdd(DrawingView drawingView);

    void onViewRemoved(DrawingView drawingView);
}
