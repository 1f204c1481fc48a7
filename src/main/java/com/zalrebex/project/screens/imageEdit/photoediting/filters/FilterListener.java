/*
 * Declares one callback that gives the implementer the PhotoFilter value that was selected.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.filters;

import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PhotoFilter;

public interface FilterListener {
    void onFilterSelected(PhotoFilter photoFilter);
}
