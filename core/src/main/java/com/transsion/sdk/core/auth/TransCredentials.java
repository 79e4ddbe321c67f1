package com.transsion.sdk.core.auth;

/**
 * The interface to implement authentication
 */
public interface TransCredentials {

    /**
     * Supplies the key that identifies the caller; the secret from getAppSecret is kept alongside
     * it.
     */
    String getAppKey();

    String getAppSecret();

}
