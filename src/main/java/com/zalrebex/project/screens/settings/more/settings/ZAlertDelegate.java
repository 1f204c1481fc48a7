/*
 * Callback reporting which radio button, identified by an int, was chosen.
 */
package com.zalrebex.project.screens.settings.more.settings;

public interface ZAlertDelegate {
    void onRadioButtonClick(int button);
}
