/*
 * Adds no methods, so an HTTP service exposes only start and stop from IBaseService.
 */
package com.zalrebex.project.core.services;

public interface IZangiHTTPService extends IBaseService{
}
