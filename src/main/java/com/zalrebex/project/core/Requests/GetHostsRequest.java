/*
 * A GET request whose URL comes from ProjectWrapperHolder for the HOST_URL type. It asks for raw
 * response data and sends no authorization. It turns the returned bytes into a HashMap through the
 * shared Json helper, or yields null.
 */
package com.zalrebex.project.core.Requests;

import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.fileWorker.HttpMethod;
import com.zalrebex.project.core.fileWorker.RequestService;
import com.zalrebex.project.core.fileWorker.ResponseContent;
import com.zalrebex.project.core.utils.Json;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

public final class GetHostsRequest extends RequestService {
    public GetHostsRequest() {
        // The lookup key is the ordinal of HOST_URL, so reordering UrlConfigType constants changes
        // the int passed here.
        setupRequestService(ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.HOST_URL.ordinal()));
        setResponseContent(ResponseContent.RC_DATA);
        setHttpMethod(HttpMethod.GET);
        setNeedAutorization(false);
    }

    @Override
    public Object createResponseObjectWithData(byte[] data) {
        if (data == null) {
            return null;
        }
        Json.Companion companion = Json.Companion;
        // The response body is parsed as a JSON object of host entries
        TypeReference<HashMap<String, Object>> typeReference = new TypeReference<HashMap<String, Object>>() {
        };
        Object object = companion.jsonObject(data, typeReference);
        // Any result that is not a HashMap, null included, yields null instead of a cast failure.
        if (object instanceof HashMap) {
            return (HashMap) object;
        }
        return null;
    }
}
