/*
 * Lets a conversation cell model expose a float progress value and its progress view's id.
 */
package com.zalrebex.project.core.UI.Custom;

public interface IConversationCellProgressModel {
    float getProgress();

    String getProgressViewId();

    void setProgress(float progress);
}
