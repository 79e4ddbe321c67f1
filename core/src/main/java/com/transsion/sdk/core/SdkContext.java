package com.transsion.sdk.core;

import com.transsion.sdk.core.auth.TransCredentials;
import com.transsion.sdk.core.converter.Converter;
import com.transsion.sdk.core.provider.AccessTokenProvider;
import com.transsion.sdk.core.server.ServerDomain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * session context
 *
 */
@Builder
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class SdkContext {
    /**
     * Remote server url, scheme://host:port
     */
    private ServerDomain domain;
    /**
     * The authorize info when requesting remote
     */
    private TransCredentials credentials;
    /**
     * The result convert
     */
    private Converter converter;
    /**
     * The access token provider.
     */
    private AccessTokenProvider accessTokenProvider;
}
