/*
 * Receives a ServiceResult of CallBackCallOutPriceName when a request completes, so the view can
 * update.
 */
package com.zalrebex.project.screens.settings;

import com.zalrebex.project.core.model.http.CallBackCallOutPriceName;
import com.zalrebex.project.core.model.http.ServiceResult;

public interface ViewUpdate {
    public void updateOnPostExecute(ServiceResult<CallBackCallOutPriceName> result);

}
