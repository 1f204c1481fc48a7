/*
 * Empty abstract base that service implementations extend to get IBaseService.
 */
package com.zalrebex.project.core.services.impl;

import com.zalrebex.project.core.services.IBaseService;

public abstract class BaseService implements IBaseService {
}
