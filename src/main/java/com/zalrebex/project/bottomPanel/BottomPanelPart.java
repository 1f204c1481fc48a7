/*
 * Empty abstract class that declares no state or behaviour.
 */
package com.zalrebex.project.bottomPanel;

public abstract class BottomPanelPart {
}
