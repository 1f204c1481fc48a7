/*
 * Empty abstract class with no members; it holds no state and defines no behavior.
 */
package com.zalrebex.project.core.utils;

public abstract class UtilsExtraMarker {
}
