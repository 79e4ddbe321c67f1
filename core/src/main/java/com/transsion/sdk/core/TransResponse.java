package com.transsion.sdk.core;

/**
 * The base response; the client stamps the request id of the call on it.
 */
public abstract class TransResponse {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
