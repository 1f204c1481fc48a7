/*
 * Contract for a view that can start and stop its animation.
 */
package com.zalrebex.project.items;

public interface ILoadingView {
    void startAnimation();

    void stopAnimation();
}
