package com.zalrebex.project.core.events;

/**
 * Open and close requests for the connecting toast, carried by ZangiToastEventArgs.
 */
public enum ZangiToastEventTypes {
	OPEN_CONNECTING_TOAST,
	CLOSE_CONNECTING_TOAST
}
