/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.zalrebex.project.screens.sms.search;

public abstract class SearchBase {}
