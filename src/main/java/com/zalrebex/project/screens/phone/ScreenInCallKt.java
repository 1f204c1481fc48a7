/*
 * Holds only a private constant tag string, "ScreenInCall", and no other members.
 */
package com.zalrebex.project.screens.phone;

public final class ScreenInCallKt {
	private static final String TAG = "ScreenInCall";
}
