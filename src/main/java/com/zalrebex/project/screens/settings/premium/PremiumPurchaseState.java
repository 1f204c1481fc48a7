/*
 * Empty abstract class with no fields or methods of its own.
 */
package com.zalrebex.project.screens.settings.premium;

public abstract class PremiumPurchaseState {}
