/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.zalrebex.project.screens.register;

public abstract class RegistrationBase {
}
