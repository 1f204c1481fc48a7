package com.zalrebex.project.screens.imageEdit.photoediting.types;

/**
 * The drawing tools of EditingToolsAdapter; SHAPE resets the shape settings to their defaults.
 */
public enum ToolType {
    COLOR,
    BRUSH,
    ERASER,
    PIPETTE,
    UNDO,
    REUNDO,
    SHAPE
}
