/*
 * Holds one request's url, form parameters, result kind and handler, all fixed by the constructor,
 * and turns them into a text key. The handler is kept as a plain Object. The three handler
 * interfaces match the three request types by the result they take: Object, String or byte[].
 */
package com.belvirio.android.system.network;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * One request for BelvirioRequestQueue: url, form parameters, the kind of result
 * and the handler that gets it.
 */
public class BelvirioHttpRequestInstance {
    public static enum BelvirioRequestType {
        REQUEST_JSON, REQUEST_STRING, REQUEST_BYTES
    }

    public static interface ResponseJsonHandler {
        void getResponseData(Object result, BelvirioHttpRequestInstance instance);
    }

    public static interface ResponseBytesHandler {
        void getResponseData(byte[] result, BelvirioHttpRequestInstance instance);
    }

    public static interface ResponseStringHandler {
        void getResponseData(String result, BelvirioHttpRequestInstance instance);
    }

    private String url;
    private HashMap<String, String> paramMap;
    private BelvirioRequestType requestType;
    private Object responseHandler;

    public BelvirioHttpRequestInstance(String url, HashMap<String, String> paramMap,
                                       BelvirioRequestType requestType, Object responseHandler) {
        this.url = url;
        this.paramMap = paramMap;
        this.requestType = requestType;
        this.responseHandler = responseHandler;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParamMap() {
        return paramMap;
    }

    public BelvirioRequestType getRequestType() {
        return requestType;
    }

    public Object getResponseHandler() {
        return responseHandler;
    }

    /** The queue's cache key: the same for the same type, url and parameters. */
    @Override
    public String toString() {
        return requestType + " " + url + " "
                + (paramMap == null ? "{}" : new TreeMap<String, String>(paramMap).toString());
    }
}
