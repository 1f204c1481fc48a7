/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.zalrebex.project.screens.interfaces;

public interface ContactInfoPrInt {
}
