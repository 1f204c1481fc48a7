/*
 * Empty supertype extended by the signaling payload classes; it declares no fields or methods.
 */
package com.zalrebex.project.core.Signaling;

public class SignalingBase {
}
