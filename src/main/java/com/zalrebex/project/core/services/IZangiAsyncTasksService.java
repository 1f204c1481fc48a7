/*
 * Async tasks service that adds a single settings request to start and stop.
 */
package com.zalrebex.project.core.services;

public interface IZangiAsyncTasksService extends IBaseService{
    void getSettings();
}
