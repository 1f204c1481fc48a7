/*
 * Empty abstract class that declares no members.
 */
package com.zalrebex.project.bottomPanel;

public abstract class BottomPanelBase {
}
