/*
 * Abstract class with no members that only declares a type.
 */
package com.zalrebex.project.core.ZFramework;

public abstract class ZBasePlaceholderTwo {
}
