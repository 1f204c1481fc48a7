/*
 * Tags who requested a delete dialog: the image browser, the extended bar's delete button, or
 * neither.
 */
package com.zalrebex.project.mediabrowser;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShowDeleteDialogEnum {
    IS_FROM_IMAGE_BROWSER,
    IS_CALLED_FROM_EXTENDED_BAR_DELETE_CLICK,
    NONE;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
