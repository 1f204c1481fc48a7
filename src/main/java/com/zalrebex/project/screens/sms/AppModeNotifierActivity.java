package com.zalrebex.project.screens.sms;

import com.zalrebex.project.AbstractZangiActivity;

/**
 * Common base of the app's screens. Everything it offers (receivers, locale, pass code guard,
 * key handling, screen service) comes from AbstractZangiActivity; subclasses add their own
 * screens on top.
 */
public abstract class AppModeNotifierActivity extends AbstractZangiActivity {
}
