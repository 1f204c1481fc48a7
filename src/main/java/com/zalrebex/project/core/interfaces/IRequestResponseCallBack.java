/*
 * Two-method callback whose onPostExecute receives a RequestResponse of any type, plus a
 * no-argument onPreExecute; both return Object.
 */
package com.zalrebex.project.core.interfaces;

import com.zalrebex.project.core.services.impl.RequestResponse;

public interface IRequestResponseCallBack {

    public Object onPostExecute(RequestResponse<?> retVal);
    public Object onPreExecute();
}
