/*
 * Maps each HTTP client choice to the class that implements it; CUSTOM carries a null class, so
 * getClazz returns null for it.
 */
package com.transsion.sdk.core.enums;

import com.transsion.sdk.core.http.HttpClient;
import com.transsion.sdk.core.http.clients.ApacheHttpClient;

/**
 * The HTTP client implementation type
 */
public enum HttpClientType {

    /**
     * Apache HTTP Client
     */
    APACHE(ApacheHttpClient.class),

    /**
     * Customized
     */
    CUSTOM(null);

    private Class<? extends HttpClient> clazz;

    public Class<? extends HttpClient> getClazz() {
        return clazz;
    }

    HttpClientType(Class<? extends HttpClient> clazz) {
        this.clazz = clazz;
    }
}
