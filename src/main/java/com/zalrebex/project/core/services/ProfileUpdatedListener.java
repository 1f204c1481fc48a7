/*
 * Listener with one no-argument callback, update; it carries no data, so an implementer has to
 * read any new profile state itself.
 */
package com.zalrebex.project.core.services;

public interface ProfileUpdatedListener {
    void update();
}
