/*
 * Lifecycle base for the services: start and stop each return a boolean.
 */
package com.zalrebex.project.core.services;

public interface IBaseService {
	boolean start();
	boolean stop();
}
