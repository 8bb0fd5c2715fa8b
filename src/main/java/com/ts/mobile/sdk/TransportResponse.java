/*
 * Holds the server's reply to a TransportRequest as plain mutable fields (status, method, JSON
 * body and headers), each set and read with no checks.
 */
package com.ts.mobile.sdk;

import java.util.List;

/**
 * The server's answer to a {@link TransportRequest}.
 */
public abstract class TransportResponse {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TransportResponse";

    // region Members

    private Integer mStatus;

    private String mMethod;

    private String mBodyJson;

    private List<TransportHeader> mHeaders;

    /**
     * The status is a boxed Integer, so it is null until set, and unboxing it to int would then
     * throw.
     */
    public Integer getStatus() {
        return mStatus;
    }

    public void setStatus(Integer status) {
        mStatus = status;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public String getBodyJson() {
        return mBodyJson;
    }

    public void setBodyJson(String bodyJson) {
        mBodyJson = bodyJson;
    }

    public List<TransportHeader> getHeaders() {
        return mHeaders;
    }

    /**
     * The list is kept by reference as passed in.
     */
    public void setHeaders(List<TransportHeader> headers) {
        mHeaders = headers;
    }

    // endregion
}
