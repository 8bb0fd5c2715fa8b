package com.ts.mobile.sdk;

import java.util.List;

/**
 * A request the SDK sends to the server through its {@link TransportProvider}.
 */
public abstract class TransportRequest {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TransportRequest";

    // region Members

    private String mUrl;

    private String mMethod;

    private String mBodyJson;

    private List<TransportHeader> mHeaders;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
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

    public void setHeaders(List<TransportHeader> headers) {
        mHeaders = headers;
    }

    // endregion
}
