/*
 * Empty abstract class that declares no fields, methods or constructors.
 */
package com.zalrebex.project.core.services.impl;

public abstract class ServiceMarkerU {
}
