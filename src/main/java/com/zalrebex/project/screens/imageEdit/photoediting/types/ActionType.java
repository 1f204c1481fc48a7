package com.zalrebex.project.screens.imageEdit.photoediting.types;

/**
 * The actions of the editor's top row (EditingActionsAdapter), plus CLOSE and DONE, which leave
 * the editor.
 */
public enum ActionType {
    DRAW,
    TEXT,
    CROP,
    FILTER,
    CONTRAST,
    CLOSE,
    DONE
}
