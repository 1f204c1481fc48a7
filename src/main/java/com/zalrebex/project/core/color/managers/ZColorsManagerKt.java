/*
 * Declares an empty final class that has no fields, methods or state.
 */
package com.zalrebex.project.core.color.managers;

public final class ZColorsManagerKt {
}
