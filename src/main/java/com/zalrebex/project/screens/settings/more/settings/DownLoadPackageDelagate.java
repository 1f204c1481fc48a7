/*
 * Callback that receives a package request's service result so the implementer can build its view
 * from it.
 */
package com.zalrebex.project.screens.settings.more.settings;

import com.zalrebex.project.core.briliantengine.PackageRequest;
import com.zalrebex.project.core.model.http.ServiceResult;

interface DownLoadPackageDelagate {
    void createView(ServiceResult<PackageRequest> packageRequestServiceResult);
}
