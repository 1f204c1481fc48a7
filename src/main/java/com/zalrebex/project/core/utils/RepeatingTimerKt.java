/*
 * Declares an empty final class with no members or behavior.
 */
package com.zalrebex.project.core.utils;

public final class RepeatingTimerKt {
}
