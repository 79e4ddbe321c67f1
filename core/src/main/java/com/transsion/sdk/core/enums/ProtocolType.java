/*
 * Pairs each protocol choice with its lowercase scheme name, as returned by getProtocol.
 */
package com.transsion.sdk.core.enums;

/**
 * The client request protocol
 */
public enum ProtocolType {
    HTTP("http"),
    HTTPS("https"),
    ;

    private String protocol;

    public String getProtocol() {
        return protocol;
    }

    ProtocolType(String protocol) {
        this.protocol = protocol;
    }
}
