package com.zalrebex.project.screens;

/**
 * Host that stores the rate/share/invite prompt state.
 */
public interface IRateShareInviteActivity {
    void saveState(int counter, long time, boolean dontShow);
}
