package com.zalrebex.project.screens.imageEdit.photoediting.types;

/**
 * The panels of the editor's bottom bar. Values 0 to 4 follow the order of the actions (draw,
 * text, crop, filter, contrast), and EditImageActivity compares them with raw tab indices.
 */
public enum SelectedViewType {
    TOOLS(0),
    TEXT(1),
    CROP_CONTAINER(2),
    FILTERS(3),
    CONTRAST_CONTAINER(4),
    COLOR_PICKER(5),
    NONE(6);

    private final int value;

    SelectedViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
