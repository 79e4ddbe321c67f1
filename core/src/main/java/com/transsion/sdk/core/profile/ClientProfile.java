/*
 * Contract for the mutable settings a client reads: its HTTP client configuration and the provider
 * it asks for access tokens. Each has a matching getter and setter.
 */
package com.transsion.sdk.core.profile;

import com.transsion.sdk.core.http.HttpClientConfig;
import com.transsion.sdk.core.provider.AccessTokenProvider;

public interface ClientProfile {

    /**
     * 获取httpClient配置
     */
    HttpClientConfig getHttpClientConfig();

    /**
     * 设置httpClient配置
     * @param httpClientConfig
     */
    void setHttpClientConfig(HttpClientConfig httpClientConfig);

    /**
     * 获取accessToken提供者
     */
    AccessTokenProvider getAccessTokenProvider();

    /**
     * 设置accessToken提供者
     * @param accessTokenProvider
     */
    void setAccessTokenProvider(AccessTokenProvider accessTokenProvider);
}
