/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalrebex.project;

public class AppConfig {
}
