/*
 * Three constants choosing a contacts permission button, or none.
 */
package com.zalrebex.project.screens.contacts;

public enum AskPermissionButtonType {
    SHOW_CONTACTS_PERMISSION_BUTTON,
    SHOW_GO_TO_CONTACTS_BUTTON,
    NONE
}
