package com.zalrebex.project.core.wrapper;

public final class ProjectWrapperHolderKt {
    /**
     * Tag built from the simple name of ProjectWrapperHolder.
     */
    final static String TAG = ProjectWrapperHolder.class.getSimpleName();
}
