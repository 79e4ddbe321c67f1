/*
 * Builds the HttpClient named by a profile's HttpClientConfig. The CUSTOM type takes the caller's
 * customClientClass, and any other type takes the class its enum constant carries. The class is
 * created through its no-arg constructor and then given the config through init. Any reflection
 * failure becomes an unchecked IllegalStateException that names the class.
 */
package com.transsion.sdk.core.http;

import com.transsion.sdk.core.enums.HttpClientType;
import com.transsion.sdk.core.profile.ClientProfile;
import com.transsion.sdk.core.utils.ReflectUtil;

/**
 * Creates the http client that a profile's config names
 */
public abstract class HttpClientFactory {

    public static HttpClient createHttpClient(ClientProfile clientProfile) {
        HttpClientConfig config = clientProfile.getHttpClientConfig();
        Class<? extends HttpClient> clazz = HttpClientType.CUSTOM == config.getClientType()
                ? config.getCustomClientClass() : config.getClientType().getClazz();
        try {
            // init runs only after construction succeeds, so a client is never handed back without
            // its config applied.
            HttpClient httpClient = ReflectUtil.getConstructor(clazz).newInstance();
            httpClient.init(config);
            return httpClient;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create http client " + clazz, e);
        }
    }
}
