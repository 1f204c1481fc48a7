/*
 * Two outcomes of an internet connection check, carried by ZangiNetworkChangeEventArgs.
 */
package com.zalrebex.project.core.events;

public enum ZangiNetworkChangeTypes {
	INTERNET_CONECTED,
	INTERNET_CONECTION_FAILED
}
