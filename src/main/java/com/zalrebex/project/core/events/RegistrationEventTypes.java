/*
 * Enum constants for the outcomes and status signals of registration, unregistration, login and
 * network connectivity.
 */
package com.zalrebex.project.core.events;

public enum RegistrationEventTypes {
	REGISTRATION_OK,
	REGISTRATION_NOK,
	REGISTRATION_INPROGRESS,
	UNREGISTRATION_OK,
	UNREGISTRATION_NOK,
	UNREGISTRATION_INPROGRESS,
	CONNECTION_NOK,
	UserPasswordCorrect,
	ResoureAcquired,
	NetworkStatusConnected,
	NetworkStatusDisconnected,
	ClientKickedForMultipleLogin,
	NoInternetConnection
}
