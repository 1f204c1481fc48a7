/*
 * Holds only a private constant tag string, "ScreenIncomingCall", and no other members.
 */
package com.zalrebex.project.screens.phone;

public final class ScreenIncomingCallKt {
	private static final String TAG = "ScreenIncomingCall";
}
