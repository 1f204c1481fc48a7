/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.zalrebex.project.screens.ui;

public abstract class UiScreenBase {
}
