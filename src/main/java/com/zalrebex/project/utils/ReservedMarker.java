/*
 * An empty abstract class with no members, so subclasses inherit nothing from it.
 */
package com.zalrebex.project.utils;

public abstract class ReservedMarker {
}
