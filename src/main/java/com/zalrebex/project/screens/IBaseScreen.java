package com.zalrebex.project.screens;

import android.view.Menu;

/**
 * Screens that can supply an options menu and a string identifier.
 */
public interface IBaseScreen {
	boolean hasMenu();
	boolean createOptionsMenu(Menu menu);
	  String getStringId();
}
