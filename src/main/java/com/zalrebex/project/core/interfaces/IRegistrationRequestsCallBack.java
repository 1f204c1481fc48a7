/*
 * Two-method callback whose onPostExecute receives a ServiceResult of any type, plus a no-argument
 * onPreExecute; both return Object.
 */
package com.zalrebex.project.core.interfaces;

import com.zalrebex.project.core.model.http.ServiceResult;

public interface IRegistrationRequestsCallBack {

    public Object onPostExecute(ServiceResult<?> retVal);
    public Object onPreExecute();
}
