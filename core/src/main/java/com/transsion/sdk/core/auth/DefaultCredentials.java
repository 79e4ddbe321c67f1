package com.transsion.sdk.core.auth;

/**
 * Credentials made of an app key and an app secret.
 */
public class DefaultCredentials implements TransCredentials {

    private final String appKey;
    private final String appSecret;

    public DefaultCredentials(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAppSecret() {
        return appSecret;
    }
}
