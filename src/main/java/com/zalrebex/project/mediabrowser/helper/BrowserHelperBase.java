/*
 * Empty abstract class with no members, usable only by subclassing.
 */
package com.zalrebex.project.mediabrowser.helper;

public abstract class BrowserHelperBase {

}
