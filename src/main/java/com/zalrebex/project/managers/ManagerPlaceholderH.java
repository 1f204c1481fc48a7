/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.zalrebex.project.managers;

public abstract class ManagerPlaceholderH {
}
