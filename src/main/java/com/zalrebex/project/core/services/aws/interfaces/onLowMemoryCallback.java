/*
 * Tells an implementer that memory is low, passing an integer level.
 */
package com.zalrebex.project.core.services.aws.interfaces;

public interface onLowMemoryCallback {
    void onLowMemory(int level);
}
