/*
 * Simple mutable ClientProfile holder. A new instance starts with HttpClientConfig.createDefault()
 * and has no access token provider until one is set.
 */
package com.transsion.sdk.core.profile;

import com.transsion.sdk.core.http.HttpClientConfig;
import com.transsion.sdk.core.provider.AccessTokenProvider;

public class DefaultProfile implements ClientProfile {

    private HttpClientConfig httpClientConfig;
    private AccessTokenProvider accessTokenProvider;
    private static DefaultProfile instance = null;

    public DefaultProfile(){
        this.httpClientConfig = HttpClientConfig.createDefault();
    }

    /**
     * Lazily creates one shared profile. The method is synchronized, so concurrent first calls
     * still get the same object. Setter calls on it affect every caller of getDefault; use the
     * public constructor for an independent profile.
     */
    public static synchronized DefaultProfile getDefault(){
        if (null == instance) {
            instance = new DefaultProfile();
        }
        return instance;
    }

    @Override
    public HttpClientConfig getHttpClientConfig() {
        return httpClientConfig;
    }

    @Override
    public void setHttpClientConfig(HttpClientConfig httpClientConfig) {
        this.httpClientConfig = httpClientConfig;
    }

    @Override
    public AccessTokenProvider getAccessTokenProvider() {
        return accessTokenProvider;
    }

    @Override
    public void setAccessTokenProvider(AccessTokenProvider accessTokenProvider) {
        this.accessTokenProvider = accessTokenProvider;
    }
}
