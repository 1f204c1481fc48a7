/*
 * Callback that asks for cleanup of whatever is tied to an integer id.
 */
package com.zalrebex.project.core.services.aws.interfaces;

public interface ListenerCleanCallback {
    void clean(int id);
}
