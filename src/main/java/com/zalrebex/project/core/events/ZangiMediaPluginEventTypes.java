/*
 * Enum constants for the success and failure result of each media plugin step.
 */
package com.zalrebex.project.core.events;

public enum ZangiMediaPluginEventTypes {
	PREPARED_OK,
	PREPARED_NOK,
	STARTED_OK,
	STARTED_NOK,
	STOPPED_OK,
	STOPPED_NOK,
	PAUSED_OK,
	PAUSED_NOK,
}
