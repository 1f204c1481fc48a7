/*
 * Click callback that receives the SmileTag of the smile button.
 */
package com.zalrebex.project.bottomPanel;

public interface SmileButtonDelegate {
    void onSmileButtonClick(SmileTag smileTag);
}
