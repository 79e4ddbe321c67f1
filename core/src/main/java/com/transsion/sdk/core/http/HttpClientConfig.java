package com.transsion.sdk.core.http;

import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.enums.HttpClientType;

import lombok.Getter;
import lombok.Setter;

/**
 * The http client config
 */
@Getter
@Setter
public class HttpClientConfig {

    private HttpClientType clientType = HttpClientType.APACHE;

    /**
     * The caller's own client class, used when clientType is CUSTOM
     */
    private Class<? extends HttpClient> customClientClass;

    private int connectionTimeoutMillis = SdkConstants.CONNECT_TIMEOUT_MILLIS;

    private int readTimeoutMillis = SdkConstants.READ_TIMEOUT_MILLIS;

    public static HttpClientConfig createDefault() {
        return new HttpClientConfig();
    }
}
