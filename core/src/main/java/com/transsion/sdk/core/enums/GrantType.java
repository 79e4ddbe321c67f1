package com.transsion.sdk.core.enums;

/**
 * Authorization type
 */
public enum GrantType {

    /** Authorization Code
     *  authorization code for 3-legged OAuth
     * */
    AUTHORIZATION_CODE("authorization_code"),

    /** implicit authorization	implicit	none (publicly exposed) how the Implicit grant type works */
    IMPLICIT("implicit"),

    /** Password resource_owner_password_
     * credentials	username and password of the user native (publicly exposed) Password Credentials grant type */
    RESOURCE_OWNER_PASSWORD("resource_owner_password_credentials"),

    /** Client credentials	client_credentials	client Id and secret (confidentially exposed) Client Credentials grant type */
    CLIENT("client_credentials"),

    /** Refresh token	refresh_token	no client application information (confidentially exposed)	 */
    REFRESH_TOKEN("refresh_token"),
    /**
     * Trailing semicolon after the comma lets constants be added without editing the previous
     * line.
     */
    ;

    private String type;

    GrantType(String type) {
        this.type = type;
    }

    /**
     * Returns the wire value sent as grant_type, e.g. CLIENT gives "client_credentials".
     */
    public String getType() {
        return type;
    }
}
