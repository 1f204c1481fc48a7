/*
 * Empty abstract class with no members, so it cannot be instantiated directly.
 */
package com.zalrebex.project.core.managers;

public abstract class ManagerStubO {
}
