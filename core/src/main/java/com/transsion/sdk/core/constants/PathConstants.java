package com.transsion.sdk.core.constants;

/**
 * Path URL Constants
 */
public interface PathConstants {

    /** Authentication URL */
    String OAUTH_TOKEN_PATH = "oauth/token";

}
