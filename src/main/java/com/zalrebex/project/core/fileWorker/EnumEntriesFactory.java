/*
 * Declares an empty abstract class with no members; only subclasses can be instantiated.
 */
package com.zalrebex.project.core.fileWorker;

public abstract class EnumEntriesFactory {
}
