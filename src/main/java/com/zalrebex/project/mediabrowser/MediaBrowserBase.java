/*
 * Empty abstract base with no members; it cannot be instantiated directly.
 */
package com.zalrebex.project.mediabrowser;

public abstract class MediaBrowserBase {

}
